/*
 * Lets a user open a store by entering an invitation code, or go to the screen for applying for
 * one. On submit, a non-blank code is sent with the role id from the launching intent and the
 * current access token as a DistributorApplyParam request. On success a dialog sends the user to
 * the shopkeeper login and closes this screen. If the reply's subcode says no phone is bound, the
 * user is offered the bind-phone screen instead.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.signin.ApplyInviteActivity;
import com.zenvolio.app.module.shopping.activity.signin.ShopKeeperLoginActivity;
import com.zenvolio.app.network.restful.api.request.business.DistributorApplyParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.account.activity.BindPhoneActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;

public class OpenStoreActivity extends AppBarActivity {

    private TextView tvInvitationCode;
    /**
     * Read in onCreate from the "role_id" extra and -1 when that extra is missing; applyBuyer
     * sends it as the request's rid.
     */
    private long roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我要开店");
        roleId = getIntent().getLongExtra("role_id",-1);
        setContentView(R.layout.activity_shopping_open_shop);
        initView();
    }

    /**
     * Puts rid under the same "role_id" key that onCreate reads, so starting the screen any other
     * way leaves roleId at -1.
     */
    public static Intent newIntent(Activity activity,long rid){
        Intent intent = new Intent(activity,OpenStoreActivity.class);
        intent.putExtra("role_id",rid);
        return intent;
    }

    private void initView() {
        tvInvitationCode = (TextView) findViewById(R.id.tv_code);
        // Both buttons call this activity's onClick, which picks the action from the view id.
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    /**
     * Sends the code and roleId in one request, and only two outcomes get a dialog: success and
     * the unbound-phone subcode. Any other failed reply gets only what super.onResponse does, and
     * transport errors go to MyResponseErrorListener.
     */
    private void applyBuyer(String code){
        DistributorApplyParam param = new DistributorApplyParam(AppApplication.getAccessToken());
        param.setApiCode(code);
        param.setApiRid(roleId);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // The dialog's only button opens the shopkeeper login and finishes this
                    // activity, so Back does not return to the code form after a store is opened.
                    final TextDialog dialog = new TextDialog().create(OpenStoreActivity.this);
                    dialog.setHead("开店成功");
                    dialog.setTitle("恭喜你！开店成功！请重新登录卖家版");
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(OpenStoreActivity.this, ShopKeeperLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }else{
                    // The constant is on the left, so a null subcode simply matches nothing and no
                    // dialog is shown.
                    if("not_mobile_cannot_be_seller".equals(response.getSubCode())){
                        final TextDialog dialog = new TextDialog().create(OpenStoreActivity.this);
                        dialog.setHead("请绑定手机号码");
                        dialog.setTitle("您的账户未绑定手机号码，请绑定手机号码");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("去绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // This activity is not finished, so after binding a phone the user
                                // comes back here and must submit the code again.
                                Intent intent = BindPhoneActivity.newBindIntent(OpenStoreActivity.this);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        },new MyResponseErrorListener(this));
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.btn_commit:
                // The first test catches empty text and the second catches text that is only
                // whitespace, such as "   ". The code passed on below is the untrimmed text, so "
                // ab " is sent with its spaces.
                if(TextUtils.isEmpty(tvInvitationCode.getText()) ||
                        TextUtils.isEmpty(tvInvitationCode.getText().toString().trim())){
                    BaseUtils.showToast(this, "邀请码不能为空");
                    return;
                }
                applyBuyer(tvInvitationCode.getText().toString());
                break;

            case R.id.btn_apply:
                // Reads the stored bound phone, defaulting to empty. Only a non-empty number is
                // passed on, under "apply_mobile_number".
                String bindPhone = SharedPreferencesUtils.getString("account_bind_phone","");
                Intent intent = new Intent(this, ApplyInviteActivity.class);
                if(!TextUtils.isEmpty(bindPhone))
                    intent.putExtra("apply_mobile_number",bindPhone);
                startActivity(intent);
                break;
        }
    }
}
