/*
 * Shows the invitation code for one role and interest pair, and lets the user copy or share it.
 * newIntent packs the ids, image path and name into extras, and onCreate unpacks them. onCreate
 * then hides the content and requests the code, and a successful response fills the text and shows
 * the content again. A long press offers a copy action. The apply button builds a share card from
 * the name, image and ids.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.InvitationCodeGetParam;
import com.zenvolio.app.network.restful.api.request.business.InvitationCodeGetResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.ListDialog;

import org.json.JSONObject;

/*
我的邀请码
 */


public class ShoppingInvitationFriendActivity extends AppBarActivity {

    private TextView tvInvitationCode;
    /**
     * Comes from the "intrest_id" extra, or -1 when absent, and is sent with the request and in
     * the share payload.
     */
    private long interestWorldId;
    private long userRid;
    /**
     * Used as the share card's image.
     */
    private String imagePath;
    /**
     * Inserted into the share card description.
     */
    private String name;

    /**
     * Extra keys here must match the ones read in onCreate, including the "intrest_id" spelling.
     */
    public static Intent newIntent(Activity activity, long rid, long iid,String imagePath,String name,String clubDesc) {
        Intent intent = new Intent(activity, ShoppingInvitationFriendActivity.class);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("imageUrl",imagePath);
        intent.putExtra("name",name);
        intent.putExtra("club_desc",clubDesc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.invite_friend));
        // Hidden until the invitation code arrives, and the success callback makes it visible
        // again.
        findViewById(R.id.content).setVisibility(View.GONE);
        setContentView(R.layout.activity_invitation_friend);
        tvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
        // The activity handles both the long press (onLongClick) and the apply button (onClick).
        findViewById(R.id.rl_content).setOnLongClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        interestWorldId =  getIntent().getLongExtra("intrest_id", -1);
        userRid = getIntent().getLongExtra("role_id",-1);
        imagePath = getIntent().getStringExtra("imageUrl");
        name = getIntent().getStringExtra("name");
        // Called last because the request reads the ids set just above.
        getInvitationCode();
    }


    /**
     * Sends both ids as strings, and the response's ret value is the code text.
     */
    private void getInvitationCode() {
        InvitationCodeGetParam param = new InvitationCodeGetParam();
        param.setRid(String.valueOf(userRid));
        param.setIid(String.valueOf(interestWorldId));
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<InvitationCodeGetResponse>(this) {
            @Override
            public void onResponse(InvitationCodeGetResponse invitationCodeGetResponse) {
                super.onResponse(invitationCodeGetResponse);
                // If isSuccess is false the content stays hidden, and request errors go to the
                // error listener.
                if (invitationCodeGetResponse.isSuccess()) {
                    tvInvitationCode.setText(invitationCodeGetResponse.getRet());
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(apiRequest);
    }


    @Override
    public boolean onLongClick(View v) {
        // Builds a one-item dialog whose action copies whatever the code view currently shows.
        final ListDialog dialog = new ListDialog();
        dialog.create(this);
        dialog.addItem(getString(R.string.copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.copyText(tvInvitationCode.getText().toString(), AppApplication.getContext().getString(R.string.has_copy));
                dialog.dismiss();
            }
        });
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The superclass gets the click first, and this method only adds handling for the apply
        // button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply: {
                try {
                    CommonCard shareCommonCard = new CommonCard();
                    shareCommonCard.setCardTitle("和我一起，轻松赚提成！");
                    // The title, card type and wording are fixed, and the description embeds the
                    // app name and the name extra.
                    shareCommonCard.setCardType(2001);
                    shareCommonCard.setCardDescr("我在"+getString(R.string.app_name)+"开店啦："+name+" ！有货、有指导、更有提成+奖金！");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rid", userRid);
                    jsonObject.put("iid", interestWorldId);
                    shareCommonCard.setCardImage(imagePath);
                    // The click payload is a JSON string carrying the role id and interest id.
                    shareCommonCard.setCardClick(jsonObject.toString());
                    ShareDialogManager.getShareDialog().show(this, shareCommonCard);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

        }
    }
}
