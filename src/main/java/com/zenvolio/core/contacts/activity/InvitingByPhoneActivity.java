/*
 * Invites a phone number: the user types a number, can pick an invite permission level, confirms a
 * prefilled SMS text in a dialog, and then the SMS app opens while the server is told of the
 * invite with the chosen level. The levels come from the current role's interest scopes, filtered
 * in initView. limit holds the level that is sent and chooseLimit the label that is shown; the
 * default choice and the picker update both together. The send button is enabled only while the
 * number field has text.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestScope;
import com.zenvolio.core.network.restful.api.request.account.RolesMobileInviteParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.SelectListDialog;

import java.util.ArrayList;
import java.util.List;

public class InvitingByPhoneActivity extends AppBarActivity {

    private EditText phoneNumEdt;
    private TextView limitTv;
    private SelectListDialog chooseLimitDialog;
    /**
     * Label of the selected scope; kept in step with limit.
     */
    private String chooseLimit = "";
    /**
     * Labels for the picker, filled on first open in the same order as scopes, so a picked index
     * maps straight back to its scope.
     */
    private List<String> choosesLimit = new ArrayList<>();
    private List<InterestScope> scopes = new ArrayList<>();
    private Button sendBtn;
    /**
     * Permission level sent with the invite; it stays 1 when no scope passes the filter.
     */
    private int limit = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_invite);
        setAppBarTitle("通过手机号码邀请");
        initView();
    }

    private void initView() {
        phoneNumEdt = findViewById(R.id.phone_num_tv);
        limitTv = findViewById(R.id.limit_tv);
        sendBtn = findViewById(R.id.send_btn);
        findViewById(R.id.choose_limit).setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        sendBtn.setEnabled(false);

        phoneNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    phoneNumEdt.setBackgroundResource(R.drawable.input_normal);
                    sendBtn.setEnabled(false);
                } else {
                    phoneNumEdt.setBackgroundResource(R.drawable.skin_input_bg_focus);
                    sendBtn.setEnabled(true);
                }
            }
        });

        Integer roleType = BaseApplication.getCurrentUserRole(bindIid).getType();
        List<InterestScope> inviteScopes = BaseApplication.getCurrentUserRole(bindIid).getInterest().getScopes();
        if (inviteScopes != null) {
            // Example: with roleType 3 and scopes at levels 1, 2 and 3, only levels 1 and 2 are
            // kept, in their original order.
            for(InterestScope scope : inviteScopes) {
                //只保留低于当前角色类型的邀请权限
                if(scope.getScopeLevel()<roleType) {
                    scopes.add(scope);
                }
            }
        }
        // The last kept scope becomes the default, so the label and the level start out on the
        // same entry.
        if (scopes!=null&&scopes.size() > 0) {
            chooseLimit = scopes.get(scopes.size() - 1).getScope();
            limitTv.setText(chooseLimit);
            limit = scopes.get(scopes.size() - 1).getScopeLevel();
        }


        // The picker row is shown only for role types above 2 that have at least two scopes to
        // choose from; otherwise the default stands.
        if(roleType!=null&&roleType>2) {
            if (scopes!=null&&scopes.size() >= 2) {
                findViewById(R.id.choose_limit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.choose_limit).setVisibility(View.GONE);
                if(scopes!=null&&scopes.size()==1) {
                    // With exactly one scope this is the same level the default already set.
                    limit = scopes.get(0).getScopeLevel();
                }
            }
        } else {
            findViewById(R.id.choose_limit).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.send_btn) {
            String phoneNum = phoneNumEdt.getText().toString();
            if (!TextUtils.isEmpty(phoneNum)) {
                String smsContent = "";
                // Company builds share a download link that carries the company interest id; other
                // builds name the current role's interest and ask the invitee to register with
                // their phone number.
                if(BaseUtils.isCompanyVersion(this)) {
                    smsContent = "我定制了一款名字为"+getString(R.string.app_name)+"的APP，下载地址https://m.app-download.example/down.html?channel=company&iid="+ BaseUtils.getCompanyInterestId(this)+",赶紧下载一起玩。";
                } else {
                    smsContent = "我在" + getString(R.string.app_name) + "的" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + "社团，下载" + getString(R.string.app_name) + "用手机号码注册，就可以找到我。APP下载地址https://m.app-download.example/down.html?from=app";
                }
                // Nothing is sent yet; the dialog shows the text and waits for confirmation.
                showChooseLimitDialog("邀请",smsContent,phoneNum);
            } else {
                BaseUtils.showToast(this, "请输入手机号");
            }
        } else if (id == R.id.choose_limit) {
            // Filled only once, because scopes does not change after initView; filling it again
            // would duplicate the labels.
            if (choosesLimit.size() == 0) {
                for (InterestScope scope : scopes) {
                    choosesLimit.add(scope.getScope());
                }
            }

            // A new dialog is built on each click and marked with the current choice.
            chooseLimitDialog = new SelectListDialog().create(this);
            chooseLimitDialog.setTitle("选择权限");
            chooseLimitDialog.setChooses(choosesLimit);
            chooseLimitDialog.setChoose(chooseLimit);
            chooseLimitDialog.setItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i is valid in both lists because choosesLimit mirrors scopes.
                    chooseLimit = choosesLimit.get(i);
                    chooseLimitDialog.setChoose(chooseLimit);
                    limit = scopes.get(i).getScopeLevel();
                    limitTv.setText(chooseLimit);
                    chooseLimitDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the SMS confirmation dialog: contactName fills the header and smsContent the editable
     * body. Edits to the body are not read back; confirming sends the original smsContent.
     */
    private void showChooseLimitDialog(String contactName,final String smsContent,final String phoneNum) {
        final Dialog dialog = new Dialog(this,R.style.MyDialog);
        View view = layoutInflater.inflate(R.layout.dialog_send_sms,null);
        TextView contactsTv = view.findViewById(R.id.contacts_tv);
        EditText contentEdt = view.findViewById(R.id.content_et);
        contactsTv.setText(contactName);
        contentEdt.setText(smsContent);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg(phoneNum,smsContent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The width is four fifths of the screen, so 1080 px gives 864 px; the height wraps the
        // content.
        dialog.getWindow().setLayout(BaseUtils.getScreenInfo(this).widthPixels*4/5, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reports the invite to the server with the number string and the current limit; success shows
     * a toast, and failures are left to the base error listener.
     */
    private void invite(String phoneNumbers) {
        RolesMobileInviteParam params = new RolesMobileInviteParam(BaseApplication.getAccessToken());
        params.setApiMobiles(phoneNumbers);
        params.setApiInvitePower(limit);
        ApiRequest request = new ApiRequest(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    BaseUtils.showToast(InvitingByPhoneActivity.this,"邀请成功");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Opens an SMS app addressed to the number, with the body prefilled through the sms_body
     * extra; the user still sends the message there.
     */
    private void sendSms(String phoneNum,String content) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body",content);
        startActivity(intent);
    }

    private void sendMsg(String phoneNum,String content) {
        // The invite request goes out right after the SMS screen is launched, whether or not the
        // SMS is then sent.
        sendSms(phoneNum,content);
        invite(phoneNum);
    }

}
