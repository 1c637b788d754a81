/*
 * Shows the current store's coupons in three tabs, one CouponsListFragment for each of the status
 * values 1, 2 and 3, labeled from the title array in the same order. onCreate reads a flag from
 * the current user role to decide what the app bar's right button does: open a coupon-code dialog,
 * or open a store coupon web page. When the server accepts a code sent through checkCode,
 * updateCouponsList switches to the first tab and reloads it.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.fragment.CouponsListFragment;
import com.zenvolio.app.network.restful.api.request.business.CouponCheckParam;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CouponsListActivity extends AppBarActivity {

    private List<CouponsListFragment> fragments;
    /**
     * Tab titles indexed by pager position; the order must match the fragments added in onCreate.
     */
    private final static int[] title = {R.string.coupons_un_used, R.string.coupons_used, R.string.coupons_overdue};
    private long iid;
    private ViewPager vpCoupon;
    private boolean showCheck;

    public static Intent newIntent(Activity activity,long iid,long rid){
        Intent intent = new Intent(activity, CouponsListActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.my_account_title));

        // The result of getFlagDigitPosition for position 9 of the role's interest flag decides
        // both the right-button text and what onAppBarRightClick does.
        showCheck = BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getInterest().getFlag(), 9);

        if (!showCheck){
            setAppBarRightText(getString(R.string.shop_rule));
        }else {
            setAppBarRightText(getString(R.string.conversion));
        }

        long rid = getIntent().getLongExtra("role_id",-1);
        iid = getIntent().getLongExtra("intrest_id",-1);

        setContentView(R.layout.activity_joined_activities);

        vpCoupon = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.blue));

        // Status values 1, 2 and 3 line up with the unused, used and overdue titles at indices 0,
        // 1 and 2.
        fragments = new ArrayList<CouponsListFragment>(3);
        fragments.add(CouponsListFragment.newInstance(rid, iid, 1));
        fragments.add(CouponsListFragment.newInstance(rid, iid, 2));
        fragments.add(CouponsListFragment.newInstance(rid, iid, 3));

        FragmentPagerAdapter adapter = new CouponAdapter(getSupportFragmentManager(),fragments);
        // An offscreen limit equal to the tab count keeps all three fragments alive, so switching
        // tabs does not rebuild any of them.
        vpCoupon.setOffscreenPageLimit(fragments.size());
        vpCoupon.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(vpCoupon);

    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (showCheck){
            final EditTextDialog dialog = new EditTextDialog(this);
            dialog.setTitle("兑换优惠券");
            // The key listener limits input to ASCII letters and digits and the dialog caps it at
            // 10 characters; the right button still checks the length before sending.
            dialog.setMaxLength(10);
            dialog.setHint("输入优惠券码");
            String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
            dialog.getInputEditText().setKeyListener(DigitsKeyListener.getInstance(digits));
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.getInputText().length()>10){
                        BaseUtils.showToastTop(CouponsListActivity.this, "优惠券码过长");
                    }else {
                        dialog.dismiss();
                        checkCode(dialog.getInputText());
                    }
                }
            });
            dialog.show();
        }else {
            String ACT_URL_HEAD = "https://m.shop.example/app/store/"+iid+"/coupon";
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("url", ACT_URL_HEAD);
            startActivity(intent);
        }
    }


    /**
     * Sends the code with bindIid, not the iid extra. On success the first tab is reloaded; on
     * failure the error listener's inherited handling is all that runs.
     */
    private void checkCode(String code){
        CouponCheckParam couponParam = new CouponCheckParam();
        couponParam.setIid(bindIid);
        couponParam.setCode(code);
        ApiRequest request = new ApiRequest(couponParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    updateCouponsList();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    /**
     * Jumps to the first tab and asks its fragment to reload; the null guard covers calls made
     * before onCreate has built the pager.
     */
    public void updateCouponsList(){
        if (vpCoupon!=null){
            vpCoupon.setCurrentItem(0);
            fragments.get(0).updateData(null);
        }
    }


    class CouponAdapter extends FragmentPagerAdapter {

        private List<CouponsListFragment> couponsListFragments;

        public CouponAdapter(FragmentManager fm, List<CouponsListFragment> orderListFragments) {
            super(fm);
            this.couponsListFragments = orderListFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return couponsListFragments.get(position);
        }

        /**
         * Stores the fragment that the FragmentManager actually returns. After the activity is
         * recreated this is the restored instance, not the one built in onCreate, so
         * fragments.get(0) in updateCouponsList still reaches the live fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CouponsListFragment fragment = (CouponsListFragment) super.instantiateItem(container, position);
            couponsListFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return couponsListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(title[position]);
        }
    }
}
