/*
 * Base fragment that binds each screen to its host SuperActivity and cancels the network work it
 * started once the fragment is destroyed. onAttach caches the host activity, an inflater and a
 * ReLoadNotify target. executeRequest queues Gson requests tagged with this fragment, and
 * cancelTaskOnDestroy registers OSS tasks under the same key. onDestroy cancels stored calls,
 * queued requests and uploads for that tag, then hands the fragment to the leak watcher.
 */
package com.zenvolio.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Base fragment that binds to the host SuperActivity and cancels its pending requests on destroy.
 */
public class SuperFragment extends Fragment implements View.OnClickListener {

	/**
	 * Activity相关
	 */
	public SuperActivity activity;
	protected LayoutInflater layoutInflater;

	/**
	 * 父fragment接口，子Fragment可以与父fragment通信
	 */
	public interface ReLoadNotify {
		void backParent(SuperFragment fragment);
	}

	/**
	 * log标签，当前类名
	 */

	protected final String TAG = getClass().getSimpleName();


	/**
	 * RESTful相关属性
	 */
	private ArrayList<Call> calls;

	/**
	 * view
	 */
	protected View rootView;
	protected ReLoadNotify notify;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Ties Glide's request lifecycle to this fragment; the returned manager is not kept.
		Glide.with(this);
		if (activity instanceof SuperActivity) {
			this.activity = (SuperActivity) activity;
		}
		// The service is read from this.activity, so the host is expected to be a SuperActivity
		// here.
		layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent fragment wins as notify target; the activity is used only when there is no
		// parent or the parent does not implement ReLoadNotify.
		if (getParentFragment() != null && getParentFragment() instanceof ReLoadNotify) {
			notify = (ReLoadNotify) getParentFragment();
		} else if (activity instanceof ReLoadNotify) {
			notify = (ReLoadNotify) activity;
		}
	}

	@Override
	public void onDestroy() {
		if (calls != null) {
			for (Call call : calls) {
				call.cancel();
			}
		}
		RequestManager.cancelPendingRequests(this);
		UploadDownloadManager.cancelRequest(this);
		super.onDestroy();
		// After teardown the fragment is given to LeakCanary's watcher, which reports it if it is
		// not collected later.
		RefWatcher refWatcher = BaseApplication.getRefWatcher(getActivity());
		refWatcher.watch(this);
	}

	/**
	 * RESTful相关
	 */
	public void executeRequest(GsonRequest request, boolean isShowDialog) {
		if (isShowDialog) {
			activity.showProgress();
		}
		// The request is tagged with the role id for the host's bound iid, or 0 when no role
		// exists.
		if (BaseApplication.getCurrentUserRole(activity.getBindIid())!=null) {
			RequestManager.addToRequestQueue(request,
					this, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
		} else {
			RequestManager.addToRequestQueue(request, this, 0l);
		}
	}

	public void executeRequest(GsonRequest request) {
		executeRequest(request, true);
	}

	/**
	 * Stores the task under this fragment so that UploadDownloadManager.cancelRequest(this) in
	 * onDestroy can cancel it.
	 */
	public void cancelTaskOnDestroy(OSSAsyncTask request){
		UploadDownloadManager.putRequestToMap(this, request);
	}

	public void updateData(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {

	}
}
