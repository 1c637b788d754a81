/*
 * Loads a package's detail from the server and shows it in a vertical list with a booking button.
 * onViewCreated reads the package id and a check-in time from the arguments and starts the
 * request. The success callback stores the bean, titles the app bar and hands the bean to the
 * adapter. The check-in time lives in onlyClickTime, which a returning result can replace. A tap
 * on the booking button sends the package id, that time and the bean's count to the order
 * confirmation screen.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.adapter.PackageH5Adapter;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageDetailResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.GuestUtils;

public class PackageH5Fragment extends SuperFragment implements View.OnClickListener {

    /**
     * packageId is fixed once from the arguments. onlyClickTime starts as the extra_time argument
     * and can later be replaced by a start time returned from another screen; it is the check-in
     * time the next booking uses.
     */
    private long packageId, onlyClickTime;

    private RecyclerView nodeList;
    private PackageH5Adapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Null until a successful detail response arrives, and the booking click does nothing while it
     * is null.
     */
    private BnbPackageDetailBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_packge_h5, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nodeList = rootView.findViewById(R.id.nodeList);
        rootView.findViewById(R.id.bookBnb).setOnClickListener(this);
        adapter = new PackageH5Adapter(layoutInflater, this);
        linearLayoutManager = new LinearLayoutManager(activity);
        nodeList.setLayoutManager(linearLayoutManager);
        nodeList.setHasFixedSize(true);
        nodeList.addItemDecoration(new DividerItemDecoration(activity, R.color.transparent, DeviceUtils.dip2px(0.33f), false, true));
        nodeList.setAdapter(adapter);

        // Both values fall back to 0 when their key is absent. getArguments() must not be null
        // here, so the fragment needs arguments set before its view is created.
        packageId = getArguments().getLong("bnb_package_id");
        onlyClickTime = getArguments().getLong("extra_time");
        getBNBDetail(packageId, onlyClickTime);
    }

    private void getBNBDetail(long packageId, long checkIn) {
        ApiParam param = new ApiParam();
        param.putParam("packageId", packageId);
        param.putParam("checkIn", checkIn);
        param.putParam("iid", activity.getBindIid());
        // The role id comes from the current user's role for the bound iid, so that role lookup
        // must return a non-null role here.
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/package/detail/get");
        param.setResponseClazz(BnbPackageDetailResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<BnbPackageDetailResponse>(activity, false) {
            @Override
            public void onResponse(BnbPackageDetailResponse response) {
                super.onResponse(response);
                // Progress is dismissed on a successful response, an unsuccessful one and a
                // network error alike, because both callbacks call it.
                activity.dismissProgress();
                if (response.isSuccess()) {
                    bean = response.getPack();
                    // Only an AppBarActivity host gets the package name as its title; any other
                    // host keeps its own.
                    if (activity instanceof AppBarActivity)
                        ((AppBarActivity) activity).setAppBarTitle(bean.getName());
                    if (adapter != null)
                        adapter.setBean(bean);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                activity.dismissProgress();
            }
        });
        executeRequest(request);
    }

    /**
     * The adapter is given this fragment when it is built. This getter exposes the current
     * check-in time, which onActivityResult may have replaced since the first request.
     */
    public long getOnlyClickTime() {
        return onlyClickTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 103 is handled. Its start_time extra, or 0 if it is
        // absent, replaces onlyClickTime and the list is redrawn. If the adapter is still null,
        // the new time is not stored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103)
                if (adapter != null) {
                    onlyClickTime = data.getLongExtra("start_time", 0);
                    adapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    public void onClick(View v) {
        // When checkLogin returns true the click ends here and no booking screen opens.
        if (GuestUtils.checkLogin(activity)) return;
        if(bean != null)
            BnbOrderConfirmActivity.startActivityForMating(activity, packageId, onlyClickTime, 1, bean.getNum());
    }
}
