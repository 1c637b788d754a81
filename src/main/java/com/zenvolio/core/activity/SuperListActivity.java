/*
 * Provides a list screen that loads pages on demand. onCreate sets the list layout, and initView
 * adds a loading footer, attaches the subclass adapter and asks for the next page when the last
 * item becomes visible. The footer state gates loading, so a subclass must return it to Idle
 * before another page can be requested.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.view.LoadMoreListView;
import com.zenvolio.core.view.LoadingFooter;

/**
 * @描述 ListView的基类 带加载更多
 */
public abstract class SuperListActivity<T> extends AppBarActivity {
    protected LoadMoreListView listView;
    protected LoadingFooter loadingFooter;
    protected SuperAdapter<T> adapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_list);
        initView();
    }

    /**
     * 初始化Listview 添加适配器和设置监听
     * */
    protected void initView() {
        listView = (LoadMoreListView) findViewById(R.id.list_view);
        /** 添加FooterView */
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only Idle starts a load. Setting Loading first stops repeat calls while the last
                // item stays visible.
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    /** 开始加载 */
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    onLoadMore();
                }
            }
        });
        // Called from onCreate, so subclass fields set after super.onCreate are not yet available
        // here.
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 需子类完成的方法:
     * 1.创建适配器
     * 2.加载下一页
     * */
    protected abstract SuperAdapter<T> createAdapter();//适配器创建
    protected abstract void onLoadMore();//加载监听
}
