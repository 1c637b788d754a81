package com.zenvolio.app.module.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.dialog.TextDialog;

/**
 * One trip card in a pager. The owner of the trip sees edit and delete icons; other users see the
 * site count and distance instead.
 */
public class TripCordFragment extends SuperFragment {

    private RoundedCornersTransformation transformation;

    private MyTripBean site;

    private TextView loockNumTv;

    private TextView pointNumTv;

    private TextView disNumTv;

    private int index;


    /**
     * The trip must be Serializable, because it travels in the arguments bundle and is restored
     * after recreation. The index identifies this card to its host for removal.
     */
    public static TripCordFragment newInstance(MyTripBean site, int index) {
        TripCordFragment tripCordFragment = new TripCordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", site);
        bundle.putInt("id", index);
        tripCordFragment.setArguments(bundle);
        return tripCordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        site = (MyTripBean) getArguments().getSerializable("obj");
        index = getArguments().getInt("id");
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.33f));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_cord, container, false);
        ImageView coverImageView = (ImageView) view.findViewById(R.id.image_cover);
        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = TripDetailActivity.newIntent(activity, site.getId());
                // Started from the hosting activity, so request code 1000 comes back to the
                // activity, not to this fragment.
                activity.startActivityForResult(it, 1000);
            }
        });
        loockNumTv = (TextView) view.findViewById(R.id.loockNumTv);
        pointNumTv = (TextView) view.findViewById(R.id.pointNumTv);
        disNumTv = (TextView) view.findViewById(R.id.disNumTv);

        loockNumTv.setText(String.valueOf(site.getPageViews()));

        // Ownership is decided by comparing the trip's role id with the user's role for the bound
        // interest.
        if (site.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {
            pointNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_redact, 0, 0, 0);
            disNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_delete, 0, 0, 0);
            disNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTrip();
                }
            });

        } else {
            pointNumTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_map, 0, 0, 0);
            disNumTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            pointNumTv.setText(String.valueOf(site.getSiteNum()));
            // Distances of 1000 or more are formatted by getDistance with a "km" suffix; smaller
            // values show raw metres, for example 850 gives "850m".
            if (site.getDistance() >= 1000) {
                disNumTv.setText(BaseUtils.getDistance(site.getDistance()) + "km");
            } else {
                disNumTv.setText(String.valueOf(site.getDistance()) + "m");
            }
        }

        Glide.with(this).load(site.getImage()).placeholder(R.color.default_img).bitmapTransform(transformation).into(coverImageView);
        return view;
    }

    private void delTrip() {
        // Outside touches do not dismiss, so the user must choose a button explicitly.
        final TextDialog textWithButtonsDialog = new TextDialog().create(activity);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("确定删除此足迹？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                delResponse();
            }
        });
    }

    private void delResponse() {
        ApiParam param = new ApiParam();
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", site.getId());
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.TRIP_DELETE);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // On success the card is removed from its host list only when the host is
                // MyPublishTripListActivity. Other screens learn of the deletion through the
                // "delete_trip" broadcast carrying the trip id.
                if (response.isSuccess()) {
                    if (activity instanceof MyPublishTripListActivity) {
                        ((MyPublishTripListActivity) activity).reMoveFragment(index);
                    }
                    Intent it = new Intent("delete_trip");
                    it.putExtra("id", site.getId());
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "删除成功");
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(activity, "删除失败");
            }
        }));
    }
}
