/*
 * Lets the user find roles by nickname and open the radar, phone invite, contacts invite and phone
 * contacts screens. Each edit in the search box runs afterTextChanged, which strips spaces and
 * calls searchContacts, either at once or after one second if a search is already running.
 * searchContacts skips a repeat of the last name while its results are visible, and its response
 * refills userRoles, which backs the anonymous adapter. The response also switches between the
 * entry panel (nextView), the result list and the no-match text. canShowSearchResult and
 * searchName together discard responses for text that is no longer in the box.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesNicknameSearchParam;
import com.zenvolio.core.network.restful.api.request.account.RolesNicknameSearchResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends AppBarActivity {

    private AutoCompleteTextView insertSearchEdt;

    private LinearLayout listLayout;

    private TextView searchTv, searchResultTv;

    private ImageView clearIv;

    private View nextView;

    /**
     * Read from the "new_friend" extra, cleared before opening phone contacts, and handed back
     * through setResult.
     */
    private boolean isNewFriend;

    /**
     * False once the box is emptied, so late responses are not shown.
     */
    private boolean canShowSearchResult = true;//是否显示搜索结果

    /**
     * Latest space-stripped box text; a response is applied only if its query equals this value.
     */
    private String searchName;
    /**
     * Last name sent to the server; starts empty, so the first non-empty search always passes the
     * repeat check.
     */
    private String lastSearchName = "";
    private boolean isSearching;//是否在搜索过程中

    /**
     * Backs the adapter; cleared and refilled by each accepted response.
     */
    private List<UserRole> userRoles = new ArrayList<>();

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        setAppBarTitle("添加朋友");
        isNewFriend = getIntent().getBooleanExtra("new_friend",false);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        nextView = findViewById(R.id.next_view);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        listLayout = (LinearLayout) findViewById(R.id.list_v);
        searchTv = (TextView) findViewById(R.id.insert_search_tv);
        searchResultTv = (TextView) findViewById(R.id.search_result_tv);
        insertSearchEdt = (AutoCompleteTextView) findViewById(R.id.insert_search_at);
        // These clicks are handled by onClick below, and any other id falls through to the
        // superclass.
        clearIv.setOnClickListener(this);
        searchResultTv.setOnClickListener(this);
        findViewById(R.id.phone_invite_v).setOnClickListener(this);
        findViewById(R.id.leida_add_friend).setOnClickListener(this);
        findViewById(R.id.contacts_invite_v).setOnClickListener(this);
        findViewById(R.id.add_phone_contacts).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.friends_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so position indexes userRoles directly; entries with id
                // 0 open nothing.
                if (userRoles.get(position).getId()!=0) {
                    Intent intent = PersonalPageManager.newIntent(FriendAddActivity.this,
                            (userRoles.get(position)).getId());
                    startActivity(intent);
                }
            }
        });

        insertSearchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                insertSearchEdt.setCursorVisible(true);
            }
        });

        insertSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = insertSearchEdt.getText().toString();
                if (!TextUtils.isEmpty(name)){
                    canShowSearchResult = true;
                    insertSearchEdt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.GONE);
                    searchResultTv.setText("");
                    searchResultTv.setVisibility(View.VISIBLE);
                    // Spaces are removed before searching, so "a b " searches "ab"; text made only
                    // of spaces becomes empty and shows a toast instead.
                    searchName = insertSearchEdt.getText().toString().replaceAll(" ","");
                    if (!TextUtils.isEmpty(searchName)) {
                        // While a request runs, the search is retried after 1000 ms and reads
                        // searchName when it fires, so it searches the latest text; the repeat
                        // check in searchContacts drops retries for a name already on screen.
                        if (isSearching) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchContacts(searchName);
                                }
                            }, 1000);
                        } else {
                            isSearching = true;
                            searchContacts(searchName);
                        }
                    } else {
                        BaseUtils.showToast(FriendAddActivity.this,"请输入查询内容");
                    }
                }else {
                    // An empty box restores the entry panel and hides both the results and the
                    // result text.
                    canShowSearchResult = false;
                    clearIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.VISIBLE);
                    insertSearchEdt.setCursorVisible(false);
                    searchResultTv.setVisibility(View.GONE);
                    nextView.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
            }
        });
        // adapter is a field initializer, so it already exists when initView runs from onCreate.
        listView.setAdapter(adapter);
    }

    /**
     * 跳往通讯录导入
     */
    private void startAddPhoneContactsActivity() {
        // Clears the flag before storing the result, so the caller receives false.
        isNewFriend = false;
        setResult();

        Intent intent = new Intent(this,PhoneContactsAddActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leida_add_friend){//跳转至雷达界面
            Intent intent = new Intent(this, RadarActivity.class);
            startActivity(intent);

        } else if (id == R.id.add_phone_contacts){
            startAddPhoneContactsActivity();

        } else if (id == R.id.clear_iv){//清除输入框的内容
            // Setting empty text triggers the watcher's empty branch, which resets the panels.
            insertSearchEdt.setText("");

        } else if (id == R.id.contacts_invite_v){ //跳转至通讯录邀请界面
            Intent intent = new Intent(this,PhoneContactInviteActivity.class);
            startActivity(intent);

        } else if (id == R.id.phone_invite_v){//跳转至电话邀请界面
            Intent intent = new Intent(this, InvitingByPhoneActivity.class);
            startActivity(intent);

        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden entry panel means results are showing; back returns to the panel and clears the
        // box instead of leaving.
        if (nextView.getVisibility() == View.GONE){
            nextView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            insertSearchEdt.setText("");
            return;
        }
        super.onBackPressed();
    }

    public void searchContacts(final String s) {
        // A name equal to the last one is sent again only when the list is hidden. For example,
        // "ab" while results for "ab" are shown does nothing, but after a no-match result it is
        // resent.
        if (!s.equals(lastSearchName) || listLayout.getVisibility() != View.VISIBLE) {
            lastSearchName = s;
            RolesNicknameSearchParam param = new RolesNicknameSearchParam(BaseApplication.getAccessToken());
            // Asks for the first page with up to 60 roles, limited to the current role's interest
            // id.
            param.setApiPageNo(0);
            param.setApiPageSize(60);
            param.setApiNickname(s);
            param.setApiInterestId(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
            ApiRequest<RolesNicknameSearchResponse> request = new ApiRequest<>(param, new MyResponseListener<RolesNicknameSearchResponse>(this) {
                @Override
                public void onResponse(RolesNicknameSearchResponse response) {
                    super.onResponse(response);
                    // Cleared on every response, successful or not, so the next edit can search
                    // directly.
                    isSearching = false;
                    // Results are ignored if the box was emptied or the name changed while the request ran.
                    if (response.isSuccess() && FriendAddActivity.this.canShowSearchResult
                            && s.equals(FriendAddActivity.this.searchName)) {
                        userRoles.clear();
                        userRoles.addAll(response.getRoles());
                        // Matches replace the entry panel with the list; no match shows the
                        // no-match text and hides the list, leaving the entry panel as it was.
                        if (userRoles.size() > 0) {
                            adapter.notifyDataSetChanged();
                            nextView.setVisibility(View.GONE);
                            searchResultTv.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                        } else {
                            searchResultTv.setVisibility(View.VISIBLE);
                            searchResultTv.setText(getString(R.string.no_match_data));
                            listLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors also clear the flag, otherwise later edits would only ever take the
                    // delayed path.
                    isSearching = false;
                    super.onErrorResponse(error);
                }
            });
            executeRequest(request);
        }
    }

    /**
     * 返回添加新好友的信息
     */
    private void setResult(){
        Intent intent = new Intent();
        // The caller reads the "new_friend" flag from the RESULT_OK intent.
        intent.putExtra("new_friend",isNewFriend);
        setResult(RESULT_OK,intent);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count reads userRoles each time, so notifyDataSetChanged after the refill is
            // enough to show new results.
            return userRoles == null ? 0 : userRoles.size();
        }

        @Override
        public Object getItem(int position) {
            return userRoles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions; nothing in this screen uses them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_insert_friend_contact, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            UserRole user = userRoles.get(position);
            holder.contactName.setText(user.getNickname());
            // The avatar URL is resized to 40 by 40 and cropped to a circle, with a placeholder
            // shown until it loads.
            Glide.with(FriendAddActivity.this)
                    .load(BaseUtils.transformImageUrl(user.getImgPath(), 40, 40))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(FriendAddActivity.this)).into(holder.contactAvatar);
            return convertView;
        }
    };

    /**
     * Caches the name and avatar views of a recycled row, so findViewById runs once per row view.
     */
    private static class ViewHolder {
        ImageView contactAvatar;
        TextView contactName;

        public ViewHolder(View view) {
            contactName = (TextView) view.findViewById(R.id.tvName);
            contactAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        }
    }

    private ViewHolder getViewHolder(View convertView) {
        // The holder is created on the first bind of a row view and stored in its tag for reuse.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }
}
