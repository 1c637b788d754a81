/*
 * Lets a member enter a name, a description and a place for a new circle, then sends them in one
 * create request when the app bar's right button is pressed. The name must be non-empty after
 * trimming; the other two may be empty. On success it shows a toast, sets RESULT_OK and closes; on
 * failure or a network error the screen stays open with what was entered.
 */
package com.zenvolio.core.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsCreateParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsCreateResponse;
import com.zenvolio.core.util.BaseUtils;

/**
 * Creates a circle from a name, a description and a place; returns RESULT_OK once the server has
 * created it, so the list that opened this screen reloads.
 */
public class CircleCreateActivity extends AppBarActivity {

    private EditText etName;
    private EditText etDesc;
    private EditText etLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_create);
        setAppBarTitle("创建圈子");
        setAppBarRightText("完成");
        etName = (EditText) findViewById(R.id.etName);
        etDesc = (EditText) findViewById(R.id.etDesc);
        etLoc = (EditText) findViewById(R.id.etLoc);
    }

    @Override
    public void onAppBarRightClick() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = etName.getText().toString().trim();
        // An empty name stops here with a toast, before any request is built.
        if (TextUtils.isEmpty(name)) {
            BaseUtils.showToast(this, "请输入圈子名称");
            return;
        }
        ClubsCreateParam param = new ClubsCreateParam(BaseApplication.getAccessToken());
        param.setApiClubName(name);
        // Description and place are trimmed but may be empty; only the name is checked.
        param.setApiClubDesc(etDesc.getText().toString().trim());
        param.setApiLoc(etLoc.getText().toString().trim());
        // bindIid is a field of the base activity; the new circle is created under it.
        param.setApiInterestId(bindIid);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ClubsCreateResponse>(this) {
            @Override
            public void onResponse(ClubsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(CircleCreateActivity.this, "创建成功");
                    // RESULT_OK is set only after a successful reply, so the caller reloads only
                    // when a circle exists.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }
}
