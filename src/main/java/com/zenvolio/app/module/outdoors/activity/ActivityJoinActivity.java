/*
 * Builds a sign-up form in code and posts a single contact entry to one of three join endpoints.
 * onCreate reads the target's id, iid and title from the "obj" JSON, then prefills the name and
 * sex from the role bound to the screen. join checks the fields, looks up the role again (by the
 * target's iid when it is positive) and picks the URL from the separate "type" int extra.
 * newIntent sets only "obj", so unless the caller also adds "type", the join goes to the activity
 * endpoint.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinActivityResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up (报名) for what "obj" holds as JSON: an activity ("type" 0), a simple activity (1) or a
 * meet-up (2). The form takes the joiner's name, phone and sex; "selected_group" (JSON) is the
 * group chosen on the page, if any. A successful join closes the screen with RESULT_OK.
 */
public class ActivityJoinActivity extends AppBarActivity {

    /**
     * The target's id from "obj"; optLong gives 0 when the key is missing.
     */
    private long id;
    /**
     * The target's interest id, 0 when missing; join then looks up the role by getBindIid instead.
     */
    private long iid;
    private int type;
    private EditText nameEt;
    private EditText phoneEt;
    private RadioButton manRb;

    public static Intent newIntent(Context context, String json) {
        Intent intent = new Intent(context, ActivityJoinActivity.class);
        intent.putExtra("obj", json);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent itself, not from the "obj" JSON.
        type = getIntent().getIntExtra("type", 0);
        try {
            JSONObject obj = new JSONObject(getIntent().getStringExtra("obj"));
            id = obj.optLong("id");
            iid = obj.optLong("iid");
            setAppBarTitle(obj.optString("title", "报名"));
        } catch (JSONException e) {
            BaseUtils.showToast(this, "数据加载失败");
            finish();
            return;
        }

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Padding is one twenty-fourth of the screen width on every side; for example, a
        // 1080-pixel-wide screen gives 45 pixels.
        int padding = getResources().getDisplayMetrics().widthPixels / 24;
        form.setPadding(padding, padding, padding, padding);
        nameEt = new EditText(this);
        nameEt.setHint("姓名");
        form.addView(nameEt);
        phoneEt = new EditText(this);
        phoneEt.setHint("手机号");
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        form.addView(phoneEt);
        RadioGroup sexGroup = new RadioGroup(this);
        sexGroup.setOrientation(RadioGroup.HORIZONTAL);
        manRb = new RadioButton(this);
        manRb.setText("男");
        RadioButton womanRb = new RadioButton(this);
        womanRb.setText("女");
        sexGroup.addView(manRb);
        sexGroup.addView(womanRb);
        form.addView(sexGroup);
        Button submit = new Button(this);
        submit.setText("提交报名");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
        form.addView(submit);
        setContentView(form);

        // The prefill always uses the bound iid, while join prefers the target's iid, so the two
        // lookups can return different roles.
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        if (role != null) {
            nameEt.setText(role.getNickname());
            // Any sex value other than 1 checks 女. With no role, neither button is checked, and
            // join then sends sex 2.
            if (role.getSex() == 1) {
                manRb.setChecked(true);
            } else {
                womanRb.setChecked(true);
            }
        }
    }

    private void join() {
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            BaseUtils.showToast(this, "请填写姓名和手机号");
            return;
        }
        UserRole role = AppApplication.getCurrentUserRole(iid > 0 ? iid : getBindIid());
        if (role == null) {
            BaseUtils.showToast(this, "请先加入该社团");
            return;
        }
        ActivityContactInfo info = new ActivityContactInfo();
        info.setName(name);
        info.setPhone(phone);
        // 1 when 男 is checked and 2 in every other case, including when nothing is checked.
        info.setSex(manRb.isChecked() ? 1 : 2);
        // The request takes the entries as a JSON array string; this form always sends exactly
        // one.
        List<ActivityContactInfo> infos = new ArrayList<>();
        infos.add(info);

        ApiParam param = new ApiParam();
        // Type 2 uses the meet-up URL, type 1 the simple-activity URL, and any other value the
        // activity URL.
        if (type == 2) {
            param.setUrl(Url.JOINED_MATE_URL);
        } else if (type == 1) {
            param.setUrl(Url.JOIN_SIMPLE_ACTIVITY_URL);
        } else {
            param.setUrl(Url.JOIN_ACTIVITY_URL);
        }
        param.setResponseClazz(JoinActivityResponse.class);
        param.putParam("id", id);
        // The iid sent comes from the role found above, not from the iid field.
        param.putParam("iid", role.getInterestId());
        param.putParam("rid", role.getId());
        param.putParam("uid", role.getUid());
        param.putParam("infos", MyGsonUtils.toJson(infos));
        String group = getIntent().getStringExtra("selected_group");
        // The group JSON is passed through unchanged, and only when it is non-empty.
        if (!TextUtils.isEmpty(group)) {
            param.putParam("group", group);
        }
        executeRequest(new ApiRequest<>(param, new MyResponseListener<JoinActivityResponse>(this) {
            @Override
            public void onResponse(JoinActivityResponse response) {
                super.onResponse(response);
                // A non-success response leaves the form open with its input, so the user can
                // submit again.
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
