/*
 * Abstract base for tabbed pull-to-refresh list screens: subclasses supply search filtering,
 * network loading and location reload, while this class holds the list, footer, article module and
 * tab position. setListener subscribes the fragment to article comment notifications and preloads
 * the notify record for the current user role. onDestroy removes that subscription before the base
 * teardown cancels requests.
 */
package com.zenvolio.core.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class SuperTabListFragment extends SuperFragment
		implements AdapterView.OnItemClickListener, ArticleCommentNotifyHandler.CommentNotifyListener {

	protected LoadingFooter loadingFooter;
	protected PullToRefreshListView listView;
	protected View emptyView;
	protected ArticleModule module;
	/**
	 * Stays -1 until setPosition is called.
	 */
	protected int position = -1;
	protected ArticleCommentNotify commentNotify;

	public abstract void filterSearch(String keyWord);

	public abstract void loadNetWorkData();

	/**
	 * 更新本地位置
	 */
	public abstract void reloadLocation(double longitude, double latitude);

	/**
	 * 滤镜选择
	 */
	public void filterMixture(String filterName) {

	}

	public void stopChildFragment(boolean isRefresh) {

	}


	/**
	 * 设置标签位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	protected void setEmptyView(String text) {
		// The empty view is built only once; later calls find one already set and keep the first
		// text.
		if (listView.getRefreshableView().getEmptyView() == null) {
			emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,R.drawable.empty_ic_find,text);
			emptyView.setBackgroundColor(Color.WHITE);
			listView.setEmptyView(emptyView);
		}
	}

	public void setModule(ArticleModule module) {
		this.module = module;
	}

	public ArticleModule getModule() {
		return module;
	}

	/**
	 * Needs onAttach to have set activity, because the role lookup uses its bound iid.
	 */
	public void setListener() {
		ArticleCommentNotifyHandler.addListener(this);
		// Loads the comment notify only when a current user role exists for the bound iid.
		if (BaseApplication.getCurrentUserRole(activity.getBindIid()) != null) {
			commentNotify = ArticleCommentNotifyHandler.getCommentNotify(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
		}
	}


	public void moveToTop(){
		if(listView!=null){
			// Scrolls the inner ListView; listView is null until a subclass assigns it, hence the
			// check.
			listView.getRefreshableView().smoothScrollToPosition(0);
		}
	}


	@Override
	public void onDestroy() {
		// Undoes the addListener call made in setListener.
		ArticleCommentNotifyHandler.removeListener(this);
		super.onDestroy();
	}


}
