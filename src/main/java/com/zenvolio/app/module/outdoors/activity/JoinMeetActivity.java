/*
 * Shows a sign-up form for a mate entry that arrives as JSON in the "obj" extra, with the entry's
 * title in the app bar. The name and sex fields start from the current user's role for the bound
 * id. On submit the form is validated, the role for the entry's own iid is looked up, and when
 * that role exists the values are passed to joinMate.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;

public class JoinMeetActivity extends AppBarActivity {

    private MateInfo mateInfo;
    private EditText mEtName;
    private EditText mEtPhoneNum;
    private RadioButton rbMan;
    private RadioButton rbWoMan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meet);
        String str = getIntent().getStringExtra("obj");
        // Parsed first because the title, and later the submit, read mateInfo.
        mateInfo = MyGsonUtils.fromJson(str, MateInfo.class);
        setAppBarTitle(mateInfo.getTitle());
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        rbMan = (RadioButton) findViewById(R.id.manRdt);
        rbWoMan = (RadioButton) findViewById(R.id.womanRdt);
        btnSubmit.setOnClickListener(this);

        fillDefaultData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                if (checkContentComplish()) {
                    // Sex code is 1 when the man button is checked and 2 otherwise. Validation has
                    // already made sure that one of the two is checked.
                    int sex = rbMan.isChecked() ? 1 : 2;
                    // The role is looked up by the entry's iid, not by the bound id used for the
                    // prefill. Without a role the tap does nothing.
                    UserRole role = AppApplication.getCurrentUserRole(mateInfo.getIid());
                    if (role == null) {
                        break;
                    }
                    joinMate(mateInfo.getId(),mateInfo.getIid(), role.getUid(), role.getId(), mEtName.getText().toString()
                            , mEtPhoneNum.getText().toString(), role.getBackgroundImgPath()
                            , sex);
                }
                break;
        }
    }

    /**
     * 填写默认数据
     */
    private void fillDefaultData() {
        // A role sex of 1 checks the man button, and any other value checks the woman button. With
        // no role neither is checked, and the sex check in validation then applies.
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        if (role != null) {
            mEtName.setText(role.getNickname());
            if (role.getSex() == 1) {
                rbMan.setChecked(true);
                rbWoMan.setChecked(false);
            } else {
                rbWoMan.setChecked(true);
                rbMan.setChecked(false);
            }
        }
    }

    /**
     * Checks name, then sex, then phone, and shows a toast only for the first missing item.
     * Returns true only when all three are present. Only emptiness is tested, so text made of
     * spaces counts as filled.
     */
    private boolean checkContentComplish() {
        boolean result = false;
        if (TextUtils.isEmpty(mEtName.getText())) {
            BaseUtils.showToast(this, "姓名不能为空");
        } else if (!rbMan.isChecked() && !rbWoMan.isChecked()) {
            BaseUtils.showToast(this, "请选择性别");
        } else if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机号码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Wraps the name, phone and sex in one ActivityContactInfo inside a list.
     */
    private void joinMate(long mateId,long iid, long uid, long rid, String name, String phone, String headUrl, int sex) {
        ArrayList<ActivityContactInfo> activityContactInfos = new ArrayList<>();
        ActivityContactInfo contactInfo = new ActivityContactInfo();
        contactInfo.setName(name);
        contactInfo.setPhone(phone);
        contactInfo.setSex(sex);
        activityContactInfos.add(contactInfo);
    }
}
