/*
 * Shows an account page with six entries, each opening a screen after a login check, plus badges
 * for the cart count and the order count. The cart badge is read locally from CartUtils when the
 * view is built and again on every local cart-update broadcast. The order badge comes from a
 * network request made when the view is built or whenever updateOrderNum is called. Both counts
 * are keyed by the current role for the activity's bind id.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsFootprintsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsOrdersActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingCartActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.homepage.GetOrderNumParam;
import com.zenvolio.app.network.restful.api.request.homepage.GetOrderNumResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.GuestUtils;

/**
 *  帐号管理
 */

public class AccountFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Badge views found in initView, which must run before either update method touches them.
     */
    private TextView cartNewsTv,orderNewTv;
    private LocalBroadcastManager broadcastManager;
    /**
     * Kept so onDestroyView can unregister the same instance that initView registered.
     */
    private CartNumChangeReceiver cartChangeReceiver;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the layoutInflater field rather than the inflater parameter and stores the
        // result in rootView, which initView reads.
        rootView = layoutInflater.inflate(R.layout.fragment_account, container, false);
        initView();

        return rootView;
    }



    private void initView() {

        cartNewsTv = (TextView) rootView.findViewById(R.id.cartNewsTv);
        orderNewTv=(TextView) rootView.findViewById(R.id.orderNewTv);

        // All six entries share this fragment's onClick, which switches on the clicked view's id.
        rootView.findViewById(R.id.outdoor_cart).setOnClickListener(this);

        rootView.findViewById(R.id.outdoor_order).setOnClickListener(this);

        rootView.findViewById(R.id.outdoor_account).setOnClickListener(this);

        rootView.findViewById(R.id.outdoor_address).setOnClickListener(this);

        rootView.findViewById(R.id.outdoor_collect).setOnClickListener(this);

        rootView.findViewById(R.id.outdoor_footprint).setOnClickListener(this);



        //初始化并注册监听广播
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        // The receiver is registered once per view creation and unregistered when the view goes.
        IntentFilter cartfilter = new IntentFilter("action_shopping_cart_number_update");
        cartChangeReceiver = new CartNumChangeReceiver();
        broadcastManager.registerReceiver(cartChangeReceiver, cartfilter);

        // Fills both badges immediately rather than waiting for the first broadcast or a later
        // call.
        updateCartNum();
        updateOrderNum();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in initView; without it the broadcast manager would keep
        // calling into a fragment whose views are gone.
        broadcastManager.unregisterReceiver(cartChangeReceiver);
    }

    private void updateCartNum() {
        // Reads the count stored under the id of the current role for the activity's bind id. A
        // count above 0 is shown as text (3 shows "3"), while 0 or below hides the badge.
        int unReadNum = CartUtils.getShoppingCartNumber(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (unReadNum > 0) {
            cartNewsTv.setVisibility(View.VISIBLE);
            cartNewsTv.setText(String.valueOf(unReadNum));
        } else {
            cartNewsTv.setVisibility(View.GONE);
        }

    }


    public void updateOrderNum(){

        // Skips the request when the fragment has no activity, leaving the badge as it was.
        if (activity != null) {
            // The request carries the bind id as iid and the current role's id as rid.
            GetOrderNumParam param=new GetOrderNumParam();
            param.setIid(activity.getBindIid());
            param.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());

            executeRequest(new ApiRequest(param, new MyResponseListener<GetOrderNumResponse>(getActivity()){
                @Override
                public void onResponse(GetOrderNumResponse response) {
                    super.onResponse(response);
                    // Only a successful response changes the badge: ret above 0 is shown as text
                    // and anything else hides it. An unsuccessful response leaves the previous
                    // state.
                    if (response.isSuccess()) {
                        if (response.getRet() > 0) {
                            orderNewTv.setVisibility(View.VISIBLE);
                            orderNewTv.setText(String.valueOf(response.getRet()));
                        } else {
                            orderNewTv.setVisibility(View.GONE);
                        }
                    }

                }
            }, new MyResponseErrorListener(getActivity()){
                // Errors get only the base listener's handling, and the badge keeps its current
                // state.
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), false);

        }

    }

    public class CartNumChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter registers only this one, then rereads the
            // count from CartUtils.
            if ("action_shopping_cart_number_update".equals(intent.getAction())) {
                updateCartNum();
            }
        }
    }


    @Override
    public void onClick(View v) {

        // Every case first calls GuestUtils.checkLogin and returns without navigating when it
        // reports true. The intent declared in the cart case is reused by later cases because all
        // cases of a switch share one scope.
        switch (v.getId()){

            case R.id.outdoor_cart: //进入购物车
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);

                break;

            case R.id.outdoor_order: //进入我的订单
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                // The orders, coupons and footprints screens receive the bind id and the current
                // role's id, while the cart and address screens get plain intents.
                intent = GoodsOrdersActivity.newIntent(getActivity(),activity.getBindIid(),
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                startActivity(intent);

                break;

            case R.id.outdoor_account://进入我的优惠券
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                intent = CouponsListActivity.newIntent(getActivity(),activity.getBindIid(),
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                startActivity(intent);
                break;

            case R.id.outdoor_address://进入我的地址
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                intent = new Intent(getActivity(), AddressManageActivity.class);
                startActivity(intent);

                break;

            case R.id.outdoor_collect://进入我的收藏
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                // Unlike the other entries, favorites is opened with the activity field as context
                // and an integer type extra.
                intent = new Intent(activity, FavoriteActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;

            case R.id.outdoor_footprint://进入足迹
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                intent = GoodsFootprintsActivity.newIntent(getActivity(),activity.getBindIid(),
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                startActivity(intent);
                break;

        }
    }

}
