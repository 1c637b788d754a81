/*
 * Shows the phone-book contacts that the server matched to app accounts, and lets the user send
 * friend requests to them. On creation it asks for the contacts permission on Android M and up,
 * then findPhoneContact either reads the phone book on a background task and passes it to
 * uploadContacts, which calls loadContacts on success, or calls loadContacts directly.
 * loadContacts rebuilds searchContactList as the master copy, and contactList holds the rows the
 * adapter shows. The search field's watcher refills contactList from searchContactList. Add
 * buttons either apply directly through applyFriend or open another screen, and onActivityResult
 * uses clickedPosition to update that row when the user returns.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.bean.LocalUserContacts;
import com.zenvolio.core.contacts.util.PhoneContactUtils;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.handler.PhoneContactHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserContacts;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsListParam;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsListResponse;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsUploadParam;
import com.zenvolio.core.network.restful.api.request.account.UsersContactsUploadResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsAddActivity extends AppBarActivity {
    /**
     * Rows the adapter draws: a filtered copy of searchContactList while search text is present,
     * and the full list otherwise.
     */
    private ArrayList<LocalUserContacts> contactList = new ArrayList<>();
    /**
     * Full result of the last successful loadContacts, with non-friends ahead of friends; search
     * filtering always reads from here and never changes it.
     */
    private ArrayList<LocalUserContacts> searchContactList = new ArrayList<>();
    private AutoCompleteTextView searchEdt;
    private ListView listView;
    /**
     * Background phone-book task, kept so onDestroy can cancel it.
     */
    private AsyncTask asyncTask;
    private ImageView clearIv;
    /**
     * Position in contactList of the row whose button or item was last tapped; onActivityResult
     * reads it back to update that row.
     */
    private int clickedPosition;
    private TextView searchTv;

    /**
     * Draws contactList. Each row shows the avatar, the phone-book name, the app nickname and an
     * add button whose look follows the contact's friend and pending flags.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reused views keep their ViewHolder in the view tag, so only newly inflated rows
                // look up their children.
                convertView = layoutInflater.inflate(R.layout.list_item_contact_add, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            final LocalUserContacts contacts = contactList.get(position);
            // Requests the avatar at the normal avatar size in both dimensions, shows a
            // placeholder while loading and crops it to a circle.
            Glide.with(PhoneContactsAddActivity.this)
                    .load(BaseUtils.transformImageUrl(contacts.getHeadImg(), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144)
                    .bitmapTransform(new CircleCropTransformation(PhoneContactsAddActivity.this))
                    .into(holder.avatarIv);
            holder.nicknameTv.setText(contacts.getContactsName());
            // Friend status is checked before the pending flag, so a contact with both set shows
            // as added. Both disabled states drop the button background; only the third state is
            // clickable.
            if (contacts.isFriend()) {
                holder.addContactTv.setTextColor(getResources().getColor(R.color.navigation_text_disabled));
                holder.addContactTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.addContactTv.setText("已添加");
                holder.addContactTv.setEnabled(false);
            } else if (contacts.isWait) {
                holder.addContactTv.setTextColor(getResources().getColor(R.color.navigation_text_disabled));
                holder.addContactTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.addContactTv.setText("等待验证");
                holder.addContactTv.setEnabled(false);
            } else {
                holder.addContactTv.setTextColor(getResources().getColor(R.color.blue));
                holder.addContactTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                holder.addContactTv.setText("添加");
                holder.addContactTv.setEnabled(true);
            }
            // Rebound on every getView because recycled views would otherwise keep an earlier
            // row's contact and position.
            holder.addContactTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Followers get a request at once with no message. Anyone else opens the
                    // verification screen with request code 100, and onActivityResult then marks
                    // the row as pending.
                    if (contacts.isFollower()) {
                        applyFriend(contacts);
                    } else {
                        clickedPosition = position;
                        Intent intent = new Intent(PhoneContactsAddActivity.this, FriendApplyVerifyActivity.class);
                        intent.putExtra("role_id", contacts.getRid());
                        startActivityForResult(intent, 100);
                    }
                }
            });
            // applyFriend finds this button later by this role id through findViewWithTag.
            holder.addContactTv.setTag(contacts.getRid());
            // Shows the app name and a colon, followed by the app nickname.
            holder.nameTv.setText(getString(R.string.app_name) + ":");
            holder.nameTv.append(contacts.getNickname());
            return convertView;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_phone_contacts);
        setAppBarTitle("添加手机联系人");
        // Only M and up checks at runtime; permissionsResult then runs findPhoneContact again,
        // whatever the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.READ_CONTACTS};
            checkPermissions(needPermissions);
        }
        clearIv = (ImageView) findViewById(R.id.clear_iv);

        listView = (ListView) findViewById(R.id.listViewAddPhone);
        searchTv = (TextView) findViewById(R.id.insert_search_tv);
        searchEdt = (AutoCompleteTextView) findViewById(R.id.insert_search_at);

        // The empty view's button opens the invite screen. It is added to the list's parent so it
        // is part of the layout and can be shown when the adapter is empty.
        View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "手机通讯录中的朋友没有加入当前App，去邀请他加入吧", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneContactsAddActivity.this, PhoneContactInviteActivity.class);
                startActivity(intent);
            }
        }, "邀请");
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        // Opens the contact's personal page with request code 101; a returned type of 1 marks the
        // row as a friend and 2 marks it as pending.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition = position;
                Intent intent = PersonalPageManager.newIntent(PhoneContactsAddActivity.this, contactList.get(position).getRid(), false, 1);
                startActivityForResult(intent, 101);
            }
        });
        listView.setAdapter(adapter);
        // The clear icon is handled in this activity's onClick override.
        clearIv.setOnClickListener(this);
        // Tapping the field hides the hint label and shows the clear icon and the cursor.
        searchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                searchEdt.setCursorVisible(true);
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-sensitive substring test on the phone-book name: typing "an"
                // keeps "Zhang" but not "JANE". Empty text restores the full list, hides the clear
                // icon and shows the hint label again.
                String name = searchEdt.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    searchEdt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.GONE);
                    List<LocalUserContacts> contactsList = new ArrayList<LocalUserContacts>();
                    for (LocalUserContacts contacts : searchContactList) {
                        if (contacts.getContactsName().contains(name)) {
                            contactsList.add(contacts);
                        }
                    }
                    contactList.clear();
                    contactList.addAll(contactsList);
                    adapter.notifyDataSetChanged();
                }else {
                    clearIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.VISIBLE);
                    searchEdt.setCursorVisible(false);
                    contactList.clear();
                    contactList.addAll(searchContactList);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Progress is shown after the lookup starts; only loadContacts' callbacks dismiss it.
        findPhoneContact();

        showProgress();
    }

    /**
     * "last_uid" is written only after a successful upload, so after a failed upload the next call
     * reads and uploads again.
     */
    private void findPhoneContact() {
        // Read and upload the phone book on first run or after the user changed; otherwise only fetch the matches
        if(SharedPreferencesUtils.getBoolean("read_contact_first", true) ||
                BaseApplication.getLoginUserId().longValue() != SharedPreferencesUtils.getLong("last_uid", 0L)){

            // Stored in asyncTask so onDestroy can cancel it. The contact list cached in the
            // database is reused while it is non-empty; the device phone book is read and cached
            // only when that list is null or empty.
            BaseUtils.executeAsyncTask( asyncTask= new AsyncTask<Object, Object, List<PhoneContact>>() {

                @Override
                protected List<PhoneContact> doInBackground(Object[] params) {
                    List<PhoneContact> contacts = PhoneContactHandler.getPhoneContactList();
                    if(contacts == null || contacts.size() == 0){
                        contacts = PhoneContactUtils.getPhoneContacts(PhoneContactsAddActivity.this);
                        PhoneContactHandler.saveAllPhoneContactList(contacts);
                    }
                    // Cleared whatever the upload later returns; from then on, only the stored
                    // user id decides whether to upload.
                    SharedPreferencesUtils.put("read_contact_first", false);
                    return contacts;
                }

                @Override
                protected void onPostExecute(List<PhoneContact> contacts) {
                    // Runs on the main thread, so the upload request is queued from the UI thread.
                    uploadContacts(contacts);
                    super.onPostExecute(contacts);
                }
            });

        }else {
            loadContacts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void permissionsResult(boolean result) {
        super.permissionsResult(result);
        // Called whatever result holds, so the lookup also runs when the permission was refused.
        findPhoneContact();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.clear_iv) {
            // Clearing the text fires afterTextChanged's empty branch, which restores the full
            // list.
            searchEdt.setText("");
        }
    }

    private void loadContacts() {
        // The device UUID is sent alongside the access token.
        String deviceId = new UuidUtils(this).getDeviceUuid().toString();
        UsersContactsListParam params = new UsersContactsListParam(BaseApplication.getAccessToken());
        params.setApiImei(deviceId);
        ApiRequest request = new ApiRequest<UsersContactsListResponse>(params, new MyResponseListener<UsersContactsListResponse>(this) {
            @Override
            public void onResponse(UsersContactsListResponse response) {
                super.onResponse(response);
                dismissProgress();
                // Both lists are rebuilt only for a successful response with a contact list;
                // otherwise the earlier rows stay.
                if (response.isSuccess() && response.getContacts() != null) {
                    searchContactList.clear();
                    contactList.clear();
                    List<UserContacts> contactsList = response.getContacts();
                    for(UserContacts contacts : contactsList) {
                        // Converts each item by a Gson round trip, which copies the fields whose
                        // JSON names match into a new LocalUserContacts.
                        LocalUserContacts userContacts = MyGsonUtils.gson.fromJson(MyGsonUtils.gson.toJson(contacts), LocalUserContacts.class);
                        // Non-friends go to the front and friends to the back. Server order
                        // A(friend), B, C(friend), D becomes D, B, A, C, so non-friends appear in
                        // reverse order and friends keep theirs.
                        if(userContacts.isFriend()) {
                            searchContactList.add(userContacts);
                        }else {
                            searchContactList.add(0, userContacts);
                        }
                    }
                    contactList.addAll(searchContactList);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgress();
            }
        });
        executeRequest(request, false);
    }

    private void uploadContacts(List<PhoneContact> contacts) {
        String deviceId = new UuidUtils(this).getDeviceUuid().toString();
        // Each entry is followed by a comma: numbers "111" and " 222 " give "111,222,". Names are
        // not trimmed. Both strings keep the same order, so the Nth name belongs to the Nth
        // number, and an empty list sends two empty strings.
        String phoneNum = "";
        String contactName = "";
        for(PhoneContact contact : contacts) {
            phoneNum += contact.getPhoneNum().trim() + ",";
            contactName += contact.getName() + ",";
        }
        UsersContactsUploadParam params = new UsersContactsUploadParam(BaseApplication.getAccessToken());
        params.setApiImei(deviceId);
        params.setApiMobiles(phoneNum);
        params.setApiContactsNames(contactName);
        ApiRequest request = new ApiRequest<UsersContactsUploadResponse>(params, new MyResponseListener<UsersContactsUploadResponse>(this) {
            @Override
            public void onResponse(UsersContactsUploadResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Only on success is the user id stored and the match list fetched; on failure
                    // neither happens.
                    SharedPreferencesUtils.put("last_uid", BaseApplication.getLoginUserId().longValue());
                    loadContacts();
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * The adapter passes a LocalUserContacts here. The request carries an empty message and the
     * target's role id.
     */
    private void applyFriend(final UserContacts contacts) {
        FriendsApplyParam params = new FriendsApplyParam(BaseApplication.getAccessToken());
        params.setApiMessage("");
        params.setApiApplyId(contacts.getRid());
        ApiRequest<FriendsApplyResponse> request = new ApiRequest<FriendsApplyResponse>(params, new MyResponseListener<FriendsApplyResponse>(this) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The button is found by its role-id tag and can be null if its row has
                    // scrolled off; the model flag is set regardless, so getView later draws the
                    // row as added.
                    TextView textView = (TextView) listView.findViewWithTag(contacts.getRid());
                    contacts.setFriend(true);
                    if (textView != null) {
                        textView.setText("已添加");
                        textView.setEnabled(false);
                        textView.setBackgroundColor(Color.TRANSPARENT);
                        textView.setTextColor(getResources().getColor(R.color.navigation_text_disabled));
                    }
                    // Tells the "me" page that its data changed, then shows a success toast.
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(PhoneContactsAddActivity.this, "添加好友成功");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(PhoneContactsAddActivity.this, "好友申请发送失败");
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling means onPostExecute is not called afterwards, so no upload starts once the
        // activity is gone.
        if(asyncTask != null){
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                if(resultCode == Activity.RESULT_OK){
                    // The verification screen reported success, so the row is redrawn as pending.
                    contactList.get(clickedPosition).isWait = true;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 101:
                if(resultCode == Activity.RESULT_OK){
                    // A missing extra gives 0, which matches neither branch and leaves the row
                    // unchanged.
                    int type = data.getIntExtra("type", 0);
                    if(type == 1){
                        contactList.get(clickedPosition).setFriend(true);
                        adapter.notifyDataSetChanged();
                    }else if(type == 2){
                        contactList.get(clickedPosition).isWait = true;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Caches the ViewHolder in the row view's tag so the child lookups run once per inflated view.
     */
    private ViewHolder getViewHolder(View view){
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder == null){
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        return holder;
    }

    /**
     * Holds a row's child views; built once per inflated row by getViewHolder.
     */
    private static class ViewHolder{
        TextView nameTv;
        ImageView avatarIv;
        TextView nicknameTv;
        TextView addContactTv;

        public ViewHolder(View view){
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            avatarIv = (ImageView) view.findViewById(R.id.avatar_iv);
            nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
            addContactTv = (TextView) view.findViewById(R.id.add_contact_tv);
        }
    }
}
