/*
 * Lets the user edit a verification message and send a friend request to the role id passed in the
 * intent, optionally tied to the interest id also passed in. The app-bar right text starts the
 * request; on success the screen reports RESULT_OK, notifies the me page through a local broadcast
 * and closes.
 */
package com.zenvolio.core.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

public class FriendApplyVerifyActivity extends AppBarActivity {

    private EditText verifyEdt;
    /**
     * Interest id from the "interest_id" extra; it is -1 when the extra is absent, and then it is
     * left out of the request.
     */
    private long iid;
    private long roleId = -1; //通过直接Role_id添加

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        setAppBarTitle("好友申请验证");
        setAppBarLeftIcon(R.drawable.appbar_back_white_selector);
        setAppBarRightText("发送");
        iid = getIntent().getLongExtra("interest_id",-1);
        roleId = getIntent().getLongExtra("role_id",-1);
        verifyEdt = findViewById(R.id.verify_content_et);
        // Pre-fills the message with "我是" plus the nickname of the current role for bindIid, so
        // the user starts from a ready message.
        verifyEdt.setText("我是"+BaseApplication.getCurrentUserRole(bindIid).getNickname());
        // Moves the cursor after the prefilled text so that typing adds to it instead of replacing
        // it.
        verifyEdt.setSelection(verifyEdt.length());
        findViewById(R.id.clear_iv).setOnClickListener(this);
    }

    @Override
    public void onAppBarRightClick() {
        applyAddFriends(roleId,iid);
    }

    /**
     * Builds the apply request from the access token, the target role id as given (including -1)
     * and the current message text, then runs it through executeRequest.
     */
    private void applyAddFriends(long roleId,long iid) {
        FriendsApplyParam params = new FriendsApplyParam(BaseApplication.getAccessToken());
        params.setApiApplyId(roleId);
        params.setApiMessage(verifyEdt.getText().toString());
        // Only a real interest id is attached; -1 means the extra was not supplied.
        if(iid!=-1) {
            params.setApiWorldRid(iid);
        }
        ApiRequest request = new ApiRequest(params, new MyResponseListener<FriendsApplyResponse>(this) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                // A response that is not a success leaves the screen open with the message intact,
                // and nothing is shown here beyond what the base listener does.
                if(response.isSuccess()) {
                    BaseUtils.showToast(FriendApplyVerifyActivity.this,"好友申请已发送");
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network or server errors keep the screen open so the user can send again.
                BaseUtils.showToast(FriendApplyVerifyActivity.this,"好友申请发送失败");
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.clear_iv) {
            // The clear icon empties the message; sending an empty message is not blocked here.
            verifyEdt.setText("");
        }
    }

}
