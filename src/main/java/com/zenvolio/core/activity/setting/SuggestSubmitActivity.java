/*
 * Feedback form with a single text box whose content is posted to the report URL when the app
 * bar's right button is tapped. A text watcher shows that button in a grey colour while the box is
 * empty and with a selector otherwise. onAppBarRightClick rejects empty text with a toast before
 * calling reportSuggest. A successful response thanks the user and closes the screen; an
 * unsuccessful one leaves the text in place so it can be sent again.
 */
package com.zenvolio.core.activity.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

public class SuggestSubmitActivity extends AppBarActivity {

    private EditText feedbackEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_submit);
        setAppBarTitle("意见反馈");
        // Starts grey because the box is empty when the screen is created.
        setAppBarRightText("确定", ContextCompat.getColor(this, R.color.navigation_text_disabled),0,0);
        feedbackEdt = (EditText) findViewById(R.id.feedbackEdt);
        feedbackEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so deleting the last character turns the button back to
                // grey.
                if (feedbackEdt.getText().toString().equals("")) {
                    setAppBarRightText("确定", ContextCompat.getColor(SuggestSubmitActivity.this, R.color.navigation_text_disabled),0,0);
                } else
                    setAppBarRightText("确定", ContextCompat.getColorStateList(SuggestSubmitActivity.this, R.color.appbar_text_selector),0,0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        String s = feedbackEdt.getText().toString();
        // The button colour does not block the tap; this check is what stops an empty submission
        // from reaching reportSuggest.
        if (TextUtils.isEmpty(s)) {
            BaseUtils.showToast(getApplicationContext(),"请输入您的意见");
        }else{
            reportSuggest(s);
        }
    }

    /**
     * Sends the text as the "content" parameter and parses the reply as a plain ApiResponse, of
     * which only the success flag is checked.
     */
    private void reportSuggest(String s){
        ApiParam param = new ApiParam();
        param.setUrl(Url.APP_REPORT_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("content", s);
        ApiRequest<ApiResponse> request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    BaseUtils.showToast(SuggestSubmitActivity.this, "感谢您的宝贵意见");
                    // The screen closes only on success.
                    finish();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }
}
