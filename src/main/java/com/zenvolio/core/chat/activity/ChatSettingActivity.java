/*
 * Settings screen for one chat channel, with switches for pinning the chat and for new-message
 * notices, the contact's display name and avatar, and actions to add contacts, search history or
 * clear messages. Switch state comes from the stored MessageConversation for the current role and
 * channel, or from a blank one if none is stored. Each switch change and each confirmed clear
 * writes through ConversationHandler or MessageHandler, then calls every callback in the static
 * sCallHandlerList. Other screens add callbacks with addCallHandler and drop them with
 * removeCallHandler. back() returns, as the result, whether messages were cleared and the name
 * shown.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.handler.MyCallback;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.dialog.TextDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingActivity extends AppBarActivity {

    private String channelId;
    private Contact contact;
    private MessageConversation msgConversation;

    private SwitchButton setTopSwitchButton;
    private SwitchButton notifyNewMsgSwitchButton;
    private TextView nameTv;

    /**
     * Set only after a confirmed clear, and reported to the caller through back().
     */
    private boolean isClearMsg;

    /**
     * Static, so it is shared by every instance and keeps its callbacks after this screen
     * finishes, until removeCallHandler drops them.
     */
    private static List<MyCallback> sCallHandlerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        setAppBarTitle("详情");

        channelId = getIntent().getStringExtra("channel_id");
        contact = (Contact) getIntent().getSerializableExtra("obj");

        msgConversation = ConversationHandler.getConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (msgConversation == null) {
            // A blank conversation stands in when none is stored, so the getters in initView have
            // an object to read.
            msgConversation = new MessageConversation();
        }
        initView();
    }

    protected void initView() {
        setTopSwitchButton = (SwitchButton) findViewById(R.id.setTopSwitchButton);
        // The initial state is set before the listener is attached, so opening the screen does not
        // trigger a write or the callbacks.
        setTopSwitchButton.setCheckedImmediately(msgConversation.getTopOrder() > 0);
        setTopSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, false);
                } else {
                    // msgConversation is read once in onCreate and never reloaded, so turning
                    // pinning back on passes the order read then, or true if that order was 0.
                    if (msgConversation.getTopOrder() == 0) {
                        ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, true);
                    } else {
                        ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, msgConversation.getTopOrder());
                    }
                }
                // Callbacks run after the database write, so the registered screens read the
                // updated state.
                if (sCallHandlerList != null && sCallHandlerList.size() > 0) {
                    for (MyCallback callHandler : sCallHandlerList) {
                        if (callHandler != null) {
                            callHandler.call();
                        }
                    }
                }
            }
        });

        // The notify switch, like the pin switch, has its initial state set before its listener is
        // attached.
        notifyNewMsgSwitchButton = (SwitchButton) findViewById(R.id.notifyNewMsgSwitchButton);
        if (msgConversation.getIsNotify()) {
            notifyNewMsgSwitchButton.setCheckedImmediately(true);
        } else {
            notifyNewMsgSwitchButton.setCheckedImmediately(false);
        }
        notifyNewMsgSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new checked state is written straight through, then the same callbacks run
                // as for pinning.
                ConversationHandler.updateConversationNotify(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
                if (sCallHandlerList != null && sCallHandlerList.size() > 0) {
                    for (MyCallback callHandler : sCallHandlerList) {
                        if (callHandler != null) {
                            callHandler.call();
                        }
                    }
                }
            }
        });
        nameTv = (TextView) findViewById(R.id.tvName);
        setName();
        ImageView avatarIv = (ImageView) findViewById(R.id.ivAvatar);
            // Contact user id 1000 gets the system icon tinted blue instead of a loaded avatar.
            // contact comes from the "obj" extra and is dereferenced here without a check.
            if (contact.getUserId() == 1000) {
                //系统消息头像用图标代替
                Drawable drawable = ContextCompat.getDrawable(this,R.drawable.icon_system).mutate();
                Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.blue));
                avatarIv.setImageDrawable(drawable);
            } else {
                // The avatar URL is requested at 62 by 62, circle-cropped, with a circular
                // placeholder.
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(contact.getImgPath(), 62,62))
                        .placeholder(R.drawable.placeholder_circle)
                        .bitmapTransform(new CircleCropTransformation(this))
                        .into(avatarIv);
            }

        // These views all route to the onClick override below.
        findViewById(R.id.ivPlus).setOnClickListener(this);
        findViewById(R.id.ivAvatar).setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
    }

    private void setName() {
        // A remark is looked up for the current role under type 1 and the contact's id as a
        // string. An empty or null remark falls back to the nickname.
        String remarks = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(bindIid).getId(), 1, contact.getId()+"");
        if (TextUtils.isEmpty(remarks)) {
            nameTv.setText(contact.getNickename());
        } else {
            nameTv.setText(remarks);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the profile page opened from the avatar. The name is reloaded
        // whatever the result code, since a remark may have changed there.
        if (100 == requestCode) {
            setName();
        }
    }

    @Override
    public void onClick(View v) {
        // The left app bar icon goes through back() so the result extras are set before finishing.
        if (v.getId() == R.id.leftIcon) {  //返回
            back();
        } else if (v.getId() == R.id.ivAvatar) {   //点击头像
            // The system contact (user id 1000) has no profile page, so avatar taps on it do
            // nothing.
            if (contact.getUserId() != 1000) {
                LogUtils.e(TAG, "contact:" + contact.getUserId());
                Intent intent = PersonalPageManager.newIntent(this, contact.getId());
                startActivityForResult(intent, 100);
            }
        } else if (v.getId() == R.id.ivPlus) {
            Intent intent = new Intent(this, ContactsChooseActivity.class);
            intent.putExtra("from", 100);
            intent.putExtra("obj", contact);
            startActivity(intent);
        } else if (v.getId() == R.id.setTopPanel) {
            // Tapping a panel toggles its switch, which fires the switch's listener and so
            // performs the same write as tapping the switch.
            setTopSwitchButton.toggle();
        } else if (v.getId() == R.id.notifyMsgPanel) {
            notifyNewMsgSwitchButton.toggle();
        } else if (v.getId() == R.id.tvSearchMsg) {
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            // Uses the conversation's stored role id, falling back to the current user's role when
            // that id is 0.
            intent.putExtra("role_id", msgConversation.getRoleId() != 0 ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivity(intent);
        } else if (v.getId() == R.id.tvClearMsg) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定清空当前聊天记录？");
            dialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Deletes the channel's messages, then resets the conversation's latest info
                    // with an empty string and 1, before flagging the clear and notifying
                    // callbacks.
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    ConversationHandler.updateConversationLatestInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, "", 1);
                    isClearMsg = true;
                    BaseUtils.showToast(ChatSettingActivity.this, "清空聊天记录成功");
                    if (sCallHandlerList != null && sCallHandlerList.size() > 0) {
                        for (MyCallback callHandler : sCallHandlerList) {
                            if (callHandler != null) {
                                callHandler.call();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Always returns RESULT_OK, with the clear flag and the name currently on screen, for both the
     * app bar back icon and the system back button.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("isClearMsg", isClearMsg);
        intent.putExtra("showName", nameTv.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Duplicates are rejected through contains, so adding the same callback twice still calls it
     * once per change.
     */
    public static void addCallHandler(MyCallback callHandler) {
        if (!sCallHandlerList.contains(callHandler)) {
            sCallHandlerList.add(callHandler);
        }
    }

    /**
     * Removes a callback only if it is non-null and registered; otherwise does nothing.
     */
    public static void removeCallHandler(MyCallback callHandler) {
        if (callHandler != null && sCallHandlerList != null && sCallHandlerList.contains(callHandler)) {
            sCallHandlerList.remove(callHandler);
        }
    }
}
