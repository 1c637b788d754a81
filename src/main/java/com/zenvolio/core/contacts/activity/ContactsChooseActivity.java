/*
 * Opens a contact picker. It reads a "from" mode from the launching intent and hands that mode,
 * plus the extras that belong to it, to the fragment supplied by ContactListChooseManager. Only
 * then does it add the fragment to R.id.container. Each known mode also sets leftMebs, the count
 * passed on through setLeftMebs.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.manager.ContactListChooseManager;
import com.zenvolio.core.database.bean.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsChooseActivity extends AppBarActivity {

    private int from = 1;
    private long apiCid;
    private List<GroupChatMember> groupChatMembers;
    private Contact contact;
    private String channelId;
    private int leftMebs;//还可以选择的好友数量
    private List<Contact> getSelecters = new ArrayList<>();
    private ArrayList<Long> clubIds =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_friends);

        setAppBarTitle(getString(R.string.choose_contacts));
        Intent it = getIntent();
        // getIntExtra falls back to 0 when the extra is absent, replacing the field's initial 1.
        // Both 0 and any value outside 100–104 match no case, so the fragment gets only setType,
        // and leftMebs stays 0.
        from = it.getIntExtra("from", 0);

        BaseContactsListFragment fragment = ContactListChooseManager.getContactListChooseFragment();
        fragment.setType(from);
        switch (from) {
            case 100:
                contact = (Contact) it.getSerializableExtra("obj");
                // Fixed count: 150 - 2 gives 148, whatever contact is passed.
                leftMebs = 150 - 2;
                fragment.setContact(contact);
                fragment.setLeftMebs(leftMebs);
                break;
            case 101:
                channelId = it.getStringExtra("channel_id");
                groupChatMembers = (List<GroupChatMember>) it
                        .getSerializableExtra("list");
                // The "list" extra is required here, because a missing one is null and size()
                // throws. With 40 current members, the fragment is told 110.
                leftMebs = 150 - groupChatMembers.size();
                fragment.setChannelId(channelId);
                fragment.setGroupChatMembers(groupChatMembers);
                fragment.setLeftMebs(leftMebs);
                break;
            case 102:
                getSelecters = (List<Contact>) it.getSerializableExtra("list");
                leftMebs = 10;
                fragment.setGetSelecters(getSelecters);
                fragment.setLeftMebs(leftMebs);
                break;
            case 103:
                leftMebs = 150;
                fragment.setLeftMebs(leftMebs);
                break;
            case 104:
                clubIds = (ArrayList<Long>) it.getSerializableExtra("club_id");
                apiCid = it.getLongExtra("apiCid",0L);
                leftMebs = Integer.MAX_VALUE;
                fragment.setClubIds(clubIds);
                fragment.setApiCid(apiCid);
                fragment.setLeftMebs(leftMebs);
                break;
        }

        // Added only after every setter above has run, so the fragment has its mode and data
        // before its own lifecycle starts; commit() schedules the transaction rather than running
        // it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                .commit();
    }

}
