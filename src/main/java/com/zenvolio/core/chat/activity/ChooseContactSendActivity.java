/*
 * Builds the contact-picker screen for a share. It reads the share type from the launching intent
 * and copies the matching payload onto the contact list fragment, either parsed from JSON or taken
 * as a plain string or URL. It then installs that fragment in the container. The fragment has to
 * be fully configured before the closing transaction, because this activity passes it nothing
 * afterward.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.manager.ContactListManager;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;

public class ChooseContactSendActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message_for_contacts);
        setAppBarTitle(getString(R.string.choose_contacts));
        // Share type; decides which payload is passed on to the contact list
        int type = getIntent().getIntExtra("type", -1);
        // The fragment comes from ContactListManager rather than being constructed here, so its
        // concrete class is decided there.
        BaseContactsListFragment baseContactsListFragment = ContactListManager.getContactListFragment();
        baseContactsListFragment.setType(type);
        // Types with no case here leave the fragment with only its type set and no payload; this
        // includes the -1 default for a missing extra.
        switch (type) {
            case 2:
                Feed feed = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("feed_string"), Feed.class);
                baseContactsListFragment.setFeed(feed);
                break;
            case 4:
                String messageBody = getIntent().getStringExtra("obj");
                baseContactsListFragment.setMessageBody(messageBody);
                break;
            case 5:
                OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("obj"), OperateShareMsg.class);
                baseContactsListFragment.setOperateShareMsg(operateShareMsg);
                break;
            case 6:
                String imageUrl = getIntent().getStringExtra("imageUrl");
                baseContactsListFragment.setImageUrl(imageUrl);
                break;
            case 7:
                String url = getIntent().getStringExtra("url");
                baseContactsListFragment.setUrl(url);
                break;
            case 8:
                CommonCard commonCard = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("card_obj"), CommonCard.class);
                baseContactsListFragment.setCommonCard(commonCard);
                break;
            case 9:
                // imageUrl reuses the local declared in case 6, because all cases of a switch
                // share one scope; the video length defaults to 0 when the extra is absent.
                imageUrl = getIntent().getStringExtra("imageUrl");
                String videoUrl = getIntent().getStringExtra("video_url");
                long length = getIntent().getLongExtra("video_length", 0);
                baseContactsListFragment.setImageUrl(imageUrl);
                baseContactsListFragment.setVideoLength(length);
                baseContactsListFragment.setVideoUrl(videoUrl);
                break;
        }
        // replace removes whatever fragment is already in the container, so a recreated activity
        // still shows a single list.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, baseContactsListFragment).commit();
    }
}
