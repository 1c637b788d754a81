/*
 * Shows a club's avatar, name and description in a dialog with one button that either follows the
 * club or, when the user already has a role in it, enters it. The constructor fills the views and
 * picks the button label from AppApplication.getRoleByInterestId, and onClick repeats that lookup
 * to choose between a join request and changeRole. Entering resets the conversation receive id,
 * zeroes the role's unread counts, queues a friend-list request, makes the role current and opens
 * IndexActivity. When the friend list arrives, a background task turns it into Contact rows,
 * replaces the role's stored contacts and then broadcasts a contacts-update intent.
 */
package com.zenvolio.app.module.trip.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailDialog extends Dialog implements View.OnClickListener{

    private SuperActivity superActivity;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvFollow;

    /**
     * Fraction of the screen width given to the dialog in onCreate; on a 1080 px wide screen it
     * yields 702 px.
     */
    private float widthScale = 0.65f;
    private int width;

    /**
     * Interest id parsed from the constructor's id string; both the label choice and onClick look
     * up the user's role with it.
     */
    private long iid;

    public ClubDetailDialog(SuperActivity context,String title,String desc,String imagUrl,String id) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_club_detail);
        this.superActivity = context;
        ivAvatar = (CircleImageView)findViewById(R.id.ivAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDesc = (TextView)findViewById(R.id.tvDesc);
        tvFollow = (TextView)findViewById(R.id.tvFollow);
        tvFollow.setOnClickListener(this);
        // The image URL goes through transformImageUrl with 70 by 70 before loading, and Glide
        // crops the result to a circle before placing it in ivAvatar.
        Glide
                .with(context)
                .load(BaseUtils.transformImageUrl(imagUrl, 70f, 70f))
                .bitmapTransform(
                        new CircleCropTransformation(context)).into(ivAvatar);
        tvName.setText(title);
        tvDesc.setText(desc);
        // id must be a decimal long: Long.parseLong throws NumberFormatException for null, empty
        // or non-numeric text, and then the constructor does not complete.
        iid = Long.parseLong(id);
        // No role for this interest means the user has not joined, so the button reads Follow;
        // otherwise it reads Enter.
        if(AppApplication.getRoleByInterestId(iid)==null) {
            tvFollow.setText("关    注");
        }else{
            tvFollow.setText("进    入");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is taken from the current screen width, and only the window's width and height
        // are overwritten; the other window attributes keep their values.
        width = (int)(DeviceUtils.getScreenWidth() * widthScale);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度自适应内容
        p.width = width;    //宽度设置为屏幕的0.65
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        // The branch comes from a fresh role lookup, not from the button text, so the action
        // follows whatever AppApplication holds at click time.
        if(AppApplication.getRoleByInterestId(iid)==null)
            JoinInInterestUtil.JoinInInterestRequest(superActivity, iid,new JoinInInterestUtil.JoinInListener(){
                @Override
                public void back(int flag,List<UserRole> roleList) {
                    // Only flag 0 relabels the button to Enter and notifies the sliding menu; any
                    // other flag leaves the dialog unchanged, and roleList is not used here.
                    if (flag == 0) {
                        tvFollow.setText("进    入");
                        LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                    }
                }
            });
        else{
            // The dialog is dismissed before changeRole starts IndexActivity.
            dismiss();
            UserRole changeRole = AppApplication.getRoleByInterestId(iid);
            changeRole(changeRole);
        }

    }

    /**
     * changeRole must be non-null. A RoleNewsCount with zero messages and zero chats is stored for
     * its id, the friend refresh is queued, and the role becomes current with a false flag before
     * IndexActivity is started from the hosting activity.
     */
    private void changeRole(UserRole changeRole) {

        //切换到另外一个俱乐部，清空列表数据
        ConversationHandler.resetConversationReceiveId();

        //清楚记录局部未读消息数
        RoleNewsCount rnc = new RoleNewsCount();
        rnc.setRoleId(changeRole.getId());
        rnc.setCount(0);
        rnc.setChatCount(0);
        AccountHandler.saveOrUpdateRoleNewsCount(rnc);

        // getFriends only queues a request; the contact rows are written later, in the background
        // task started from the response.
        getFriends(changeRole);

        AppApplication.setCurrentUserRole(changeRole, false);

        Intent homeIntent = new Intent(superActivity, IndexActivity.class);
        superActivity.startActivity(homeIntent);
    }

    /**
     * Requests every friend of changeRole using the current access token and the role id as the
     * API role id. The image path, role id and interest id are copied into final locals so the
     * anonymous listener and task can read them.
     */
    private void getFriends(final UserRole changeRole) {

        final String avatarUrl = changeRole.getImgPath();
        final long roleId = changeRole.getId();
        FriendsAllParam rpm = new FriendsAllParam(AppApplication.getAccessToken());
        rpm.setApiRid(roleId);
        final long interestId = changeRole.getInterestId();

        MyResponseListener<FriendsAllResponse> myResponseListener = new MyResponseListener<FriendsAllResponse>(superActivity,
                false) {
            @Override
            public void onResponse(FriendsAllResponse response) {

                super.onResponse(response);

                // A response that is not successful is ignored, leaving the stored contacts and
                // the saved avatar unchanged.
                if (response.isSuccess()) {
                    final List<Contact> contacts = new ArrayList<Contact>();

                    final List<RoleFriend> roles = response.getFriends();

                    // Preference and database writes run off the UI thread through
                    // executeAsyncTask; onPostExecute, which sends the broadcast, runs back on the
                    // UI thread as AsyncTask defines.
                    com.zenvolio.core.util.BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {

                            // An empty image path keeps the previously saved avatar_url, but
                            // updateAccount below still receives avatarUrl as it is, empty or null
                            // included.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            }

                            //更新Account
                            String username = SharedPreferencesUtils.getString("login_username", null);
                            HAHandler.updateAccount(username, avatarUrl);

                            if (roles != null) {
                                for (RoleFriend rf : roles) {

                                    Contact c = new Contact();
                                    // Each optional field is copied only when it is non-zero or
                                    // non-null, so Contact keeps its own defaults for values the
                                    // server leaves out.
                                    if (0 != rf.getAddTime()) {
                                        c.setAddtime(rf.getAddTime());
                                    }
                                    if (rf.getSource() != 0) {
                                        c.setSource(rf.getSource());
                                    }
                                    UserRole u = rf.getRole();
                                    // A friend without a role ends the whole task at once: no
                                    // contact is deleted or saved, yet onPostExecute still sends
                                    // the broadcast.
                                    if (u == null) {
                                        return null;
                                    }
                                    c.setId(u.getId());
                                    if (u.getImgPath() != null) {
                                        c.setImgPath(u.getImgPath());
                                    }
                                    if (0 != u.getBirthdate()) {
                                        c.setBirthdate(u.getBirthdate());
                                    }
                                    if (u.getNickname() != null) {
                                        c.setNickename(u.getNickname());
                                        String nick = SpellUtils.converterToFirstSpell(c
                                                .getNickename());
                                        // The title is the uppercased first character of the
                                        // spelled initials, e.g. initials "zs" give "Z". Empty
                                        // initials, or a first character that isChar rejects, give
                                        // "#". Without a nickname the title stays unset.
                                        c.setTitle(TextUtils.isEmpty(nick) ? "#" : nick.toUpperCase().charAt(0) + "");
                                        if (!com.zenvolio.core.util.BaseUtils.isChar(c.getTitle())) {
                                            c.setTitle("#");
                                        }
                                    }

                                    if (0 != u.getInterestId()) {
                                        c.setInterestId(u.getInterestId());
                                    }
                                    if (u.getSex() != 0) {
                                        c.setSex(u.getSex());
                                    }
                                    if (u.getLevel() != 0) {
                                        c.setLevel(u.getLevel());
                                    }
                                    if (0 != u.getUid()) {
                                        c.setUserId(u.getUid());
                                    }
                                    // Each contact is tied to the switched-to role through
                                    // setMyRoleId, and the label is copied even when null.
                                    c.setMyRoleId(roleId);
                                    c.setLabel(u.getLabel());
                                    contacts.add(c);
                                }
                            }

                            // The role's old contacts are deleted before saving, so the stored
                            // list is replaced, not merged; a null or empty friend list leaves the
                            // role with no contacts.
                            ContactHandler.getInstance().deleteAll(roleId);
                            if (contacts.size() != 0) {
                                ContactHandler.getInstance().saveContactList(contacts, roleId);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object roles) {
                            // Receivers of this action get the interest id under the extra key
                            // intrest_id, spelled as written here.
                            Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                            intent.putExtra("intrest_id", interestId);
                            LocalBroadcastManager.getInstance(AppApplication.getContext())
                                    .sendBroadcast(intent);
                        }
                    });
                }
            }
        };

        // Errors go only to the base listener; no contacts or preferences are touched on failure.
        MyResponseErrorListener myResponseErrorListener = new MyResponseErrorListener(
                superActivity, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        };

        ApiRequest<FriendsAllResponse> request = new ApiRequest<FriendsAllResponse>(rpm,
                myResponseListener, myResponseErrorListener);
        RequestManager.addToRequestQueue(request,roleId);
    }
}
