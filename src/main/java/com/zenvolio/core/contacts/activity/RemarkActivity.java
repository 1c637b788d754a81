/*
 * A screen for editing one remark, identified by a type and a key passed in the launch intent,
 * with the current remark prefilled. A text watcher keeps a character counter up to date and, for
 * some types, disables the app bar's done button while the field is empty. Pressing done posts the
 * trimmed text to the server. Only a successful response stores the remark locally, broadcasts the
 * change, returns the text to the caller and closes the screen.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.profile.Remark;
import com.zenvolio.core.util.BaseUtils;

public class RemarkActivity extends AppBarActivity{

    /**
     * Decides the empty-text rule in afterTextChanged and is sent as-is to the server; it is -1
     * when the launch intent has no type.
     */
    private int type;
    private String key;
    private String oldMark;

    private EditText etText;
    private TextView tvLimit;
    private ImageView ivClear;

    /**
     * A static overload beside Activity.getIntent(); its extra keys must match the ones onCreate
     * reads back.
     */
    public static Intent getIntent(Context context, int type, String key, String oldRemark){
        Intent it = new Intent(context, RemarkActivity.class);
        it.putExtra("arg_type", type);
        it.putExtra("arg_key", key);
        it.putExtra("arg_current_remark", oldRemark);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        setAppBarTitle("修改备注");
        setAppBarRightText("完成");
        Intent intent = getIntent();
        type = intent.getIntExtra("arg_type", -1);
        key = intent.getStringExtra("arg_key");
        oldMark = intent.getStringExtra("arg_current_remark");
        // Setting null to "" lets initView call oldMark.length() without a null check.
        if(oldMark == null)
            oldMark = "";
        // Views must be looked up before listeners are attached. Because initView sets the text
        // before the watcher exists, afterTextChanged does not run for the prefilled remark.
        initView();
        setListener();
    }

    private void setListener() {
        ivClear.setOnClickListener(this);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // types 2 and 3 require a non-empty remark
                if(type == 2 || type == 3){
                    if(TextUtils.isEmpty(s.toString()))
                        setAppBarRightEnable(false);
                    else
                        setAppBarRightEnable(true);
                }else{
                    setAppBarRightEnable(true);
                }
                // The counter shows the untrimmed length, e.g. "hello" gives "5/10".
                tvLimit.setText(s.length() + "/10");
            }
        });
    }

    private void initView() {
        etText = (EditText) findViewById(R.id.etText);
        tvLimit = (TextView) findViewById(R.id.tvLimit);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        etText.setText(oldMark);
        // Puts the cursor after the prefilled text rather than at its start.
        etText.setSelection(etText.getText().length());
        tvLimit.setText(oldMark.length() + "/10");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivClear) {
            // This goes through the watcher, so the counter shows "0/10", and for types 2 and 3
            // the done button is disabled.
            etText.setText("");
        }
    }

    @Override
    public void onAppBarRightClick() {
        addMark();
    }

    /**
     * Builds the add-remark request and hands it to executeRequest. Errors go to
     * MyResponseErrorListener, and the activity stays open.
     */
    private void addMark(){
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.ADD_REMARK);
        param.setResponseClazz(ApiResponse.class);
        // Trimmed before sending, so " ab " shows 4 on the counter but is saved as "ab".
        final String remarkContent = etText.getText().toString().trim();
        param.putParam("uid",BaseApplication.getLoginUserId().longValue());
        param.putParam("rid",BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("type",type);
        param.putParam("key",key);
        param.putParam("remark",remarkContent);

        ApiRequest<ApiResponse> request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // A response that is not a success changes nothing locally and leaves the screen
                // open.
                if(apiResponse.isSuccess()){
                    Remark remark = new Remark();
                    remark.setKey(key);
                    remark.setRemark(remarkContent);
                    remark.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
                    remark.setUid(BaseApplication.getLoginUserId());
                    remark.setType(type);
                    // Uses the device clock, not a time from the server.
                    remark.setTime(System.currentTimeMillis());
                    RemarksHandler.addOrUpdateRemark(remark);
                    BaseUtils.showToast(RemarkActivity.this, "修改成功");
                    // Receivers in the same process get the key, type and role id but not the new
                    // text.
                    Intent intent = new Intent("action_remark_change");
                    intent.putExtra("arg_key", key);
                    intent.putExtra("arg_type", type);
                    intent.putExtra("arg_rid", BaseApplication.getCurrentUserRole(bindIid).getId());
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
                    Intent it = new Intent();
                    it.putExtra("result_new_remark", remarkContent);
                    // The caller can read result_new_remark from the returned intent.
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        },new MyResponseErrorListener(this));
        executeRequest(request);
    }

}
