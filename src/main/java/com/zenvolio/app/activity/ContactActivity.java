/*
 * Shows a ContactFragment in the content area, under a transparent app bar that sits behind a
 * light-mode status bar, and wires the app bar's right icon to that fragment's popup. When the
 * launching intent carries a MessageConversation as JSON, that conversation is opened in chat
 * through the contact fragment's first child, shortly after the fragment is added.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.fragment.ConversationListFragment;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.flyn.Eyes;

public class ContactActivity extends AppBarActivity {

    private ContactFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_module_page);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        changeStatusBar = Eyes.setStatusBarLightMode(this);
        initView();
    }

    private void initView() {
        getAppBar().setClickable(false);
        fragment =new ContactFragment();
        replaceFragment(fragment,R.id.content_layout,"content");
        setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_add_selector);
        String messageConversation = getIntent().getStringExtra("MessageConversation");
        if (!TextUtils.isEmpty(messageConversation)) {
            // commit only schedules the transaction, so the chat is opened 300 ms later rather
            // than at once. The extra is parsed with Gson only at that point, and a missing or
            // empty extra skips this step entirely.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ConversationListFragment) fragment.baseFragments[0])
                            .goToChat(MyGsonUtils.gson.fromJson(messageConversation, MessageConversation.class));
                }
            },300);
        }
    }

    private void replaceFragment(Fragment fragment, int layutRes,String id){
        FragmentTransaction transition=getSupportFragmentManager().beginTransaction();
        transition.replace(layutRes,fragment,id).commit();
    }

    @Override
    public void onAppBarRightClick() {
        // The popup is sized from 202 dp, converted to pixels for this device.
        fragment.getPopupWindowView(DeviceUtils.dip2px(202));
    }
}
