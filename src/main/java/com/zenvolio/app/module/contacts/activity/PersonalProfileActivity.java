/*
 * Hosts a person's profile page for the role id passed in the intent and lets the user edit a
 * remark for that role. onCreate picks one of three fragments: BuyerInfoFragment when the current
 * user role's interest operate type is 15, otherwise HxyProfileFragment when bindIid is 1000, and
 * ProfileFragmentV2 in every other case. setRemark turns on the right app bar text and stores the
 * role id and current remark. Tapping that text opens RemarkActivity, and the new remark that
 * comes back is handed to whichever fragment field is set.
 */
package com.zenvolio.app.module.contacts.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.HxyProfileFragment;
import com.zenvolio.app.fragment.ProfileFragmentV2;
import com.zenvolio.app.module.shopping.fragment.BuyerInfoFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.util.GuestUtils;

public class PersonalProfileActivity extends AppBarActivity {

    private String currentMark;
    private long roleId;
    private ProfileFragmentV2 profileFragment;
    private BuyerInfoFragment buyerInfoFragment;
    private HxyProfileFragment hxyPorfileFragment;

    /**
     * Besides showing the right app bar text, this overwrites roleId read from the intent and
     * stores the remark that onAppBarRightClick sends to RemarkActivity.
     */
    public void setRemark(long roleId, String remark){
        if (bindIid==1000l){
            setAppBarRightTextColor(getResources().getColor(R.color.white));
        }
        setAppBarRightText("修改备注");
        this.roleId=roleId;
        currentMark=remark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        if (bindIid == 1000l) {
            setAppBarLeftIcon(R.drawable.appbar_feed_back);
        } else {
            setAppBarLeftIcon(R.drawable.appbar_back_white_selector);
        }
        // When checkLogin returns true the activity finishes without setting a layout or adding a
        // fragment.
        if(GuestUtils.checkLogin(this)) {
            finish();
        }else {
            setContentView(R.layout.activity_personal_page);

            int from = getIntent().getIntExtra("from",0);
            boolean isSystemRole = getIntent().getBooleanExtra("is_system_role", false);
            // role_id is required; the -1 default means it was absent, and the activity fails
            // immediately.
            roleId = getIntent().getLongExtra("role_id", -1);
            if (roleId == -1) {
                throw new IllegalArgumentException("please set role id.");
            }
            // Fragments are only added on first creation, because after a restore the fragment
            // manager re-adds them itself. In that case the fragment fields are taken from the
            // re-added fragment in the container.
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                args.putLong("roleId", roleId);
                args.putBoolean("wheat", isSystemRole);
                // from is passed on only when non-zero, so fragments see it absent rather than 0.
                if(from!=0) {
                    args.putInt("from", from);
                }
                if (AppApplication.getCurrentUserRole(bindIid).getInterest().getOperateType() == 15) {
                    buyerInfoFragment = new BuyerInfoFragment();
                    buyerInfoFragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, buyerInfoFragment).commit();
                } else {
                    if(bindIid == 1000l){
                        hxyPorfileFragment = new HxyProfileFragment();
                        hxyPorfileFragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, hxyPorfileFragment).commit();
                    }else {
                        profileFragment = new ProfileFragmentV2();
                        profileFragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).commit();
                    }
                }
            } else {
                // Maps the restored fragment back onto its typed field so remark results still
                // reach it.
                Object restored = getSupportFragmentManager().findFragmentById(R.id.container);
                if (restored instanceof BuyerInfoFragment) {
                    buyerInfoFragment = (BuyerInfoFragment) restored;
                } else if (restored instanceof HxyProfileFragment) {
                    hxyPorfileFragment = (HxyProfileFragment) restored;
                } else if (restored instanceof ProfileFragmentV2) {
                    profileFragment = (ProfileFragmentV2) restored;
                }
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The role id is passed as a string, and request code 100 is what onActivityResult
        // matches.
        Intent it = RemarkActivity.getIntent(this, 1, "" + roleId, currentMark);
        startActivityForResult(it, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is read; at most one of the three fragment fields is set, so
        // each is null-checked.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String remark=data.getStringExtra("result_new_remark");
                if (buyerInfoFragment != null) {
                    buyerInfoFragment.setRemark(remark);
                }
                if (profileFragment != null) {
                    profileFragment.setRemark(remark);
                }
                if(hxyPorfileFragment!=null){
                    hxyPorfileFragment.setRemark(remark);
                }
            }
        }
    }
}
