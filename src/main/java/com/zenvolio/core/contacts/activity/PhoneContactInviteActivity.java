/*
 * Shows the device's phone contacts in letter-grouped order and lets the user pick up to ten of
 * them to invite by SMS and through a server invite call. loadData reads contacts off the main
 * thread (from the local store, or from the device, which then fills the store), buckets them by
 * the upper-cased first letter returned by SpellUtils and hands the flat list to
 * PhoneContactAdapter. Typing in the search box swaps the list to a second adapter over a filtered
 * copy, and dontShowSearchData records which list row positions refer to. Row taps and the chip
 * strip share selectedContacts, which drives the confirm button; confirming builds the message,
 * opens an SMS composer per contact and then posts the numbers with the chosen invite level.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.PhoneContactAdapter;
import com.zenvolio.core.contacts.util.PhoneContactUtils;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.handler.PhoneContactHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestScope;
import com.zenvolio.core.network.restful.api.request.account.RolesMobileInviteParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.view.dialog.SelectListDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContactInviteActivity extends AppBarActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Bucket keys in display order; 28 entries. The side letter strip has 27 equal blocks that map
     * to indices 1..27 (A..Z and #), so "*" is never reached by touch but still sorts first when a
     * name's first letter is "*".
     */
    private static final String[] CHARS = new String[]
            {"*","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                    "X", "Y", "Z", "#"};

    /**
     * Invite level sent to the server. It stays 2 only when no scope below the current role's type
     * exists; otherwise initView or the scope dialog replaces it.
     */
    private int limit = 2;

    private String chooseScope = "";

    /**
     * True while the search box is empty; onItemClick and onPostExecute read it to know whether
     * rows come from contacts or searchContacts.
     */
    private boolean dontShowSearchData = true;//是否不显示搜索的数据

    private TextView limitTv;

    private EditText searchEdt;

    private View searchTv, clearIv;

    private SelectListDialog chooseLimitDialog;

    private List<String> limitDialogChooses = new ArrayList<>();

    private List<InterestScope> scopes = new ArrayList<>();

    private ListView listView;

    /**
     * Flat list in bucket order, replaced wholesale by each load.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();//所有数据

    private ArrayList<Contact> searchContacts = new ArrayList<>();//搜索数据

    /**
     * Contacts picked for inviting, capped at ten by onItemClick; each member also has isChecked
     * set.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<>();

    private Map<String, ArrayList<Contact>> charContactMap = new HashMap<>();

    private TextView toastTv;

    private PhoneContactAdapter contactAdapter;

    private LinearLayout selectLayout, letterView;

    private Button confirmBtn;

    private View toastView;

    /**
     * Kept so onDestroy can cancel the latest load; a second loadData overwrites it.
     */
    private AsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_manager);
        // From API 23 read access must be granted at run time; permissionsResult reloads the list
        // once the answer arrives.
        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions = new String[]{Manifest.permission.READ_CONTACTS};
            checkPermissions(needPermissions);
        }
        setAppBarTitle("邀请手机联系人");
        initView();
        showProgress();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void permissionsResult(boolean grant) {
        super.permissionsResult(grant);
        // Reloads after the permission answer, so contacts read from the device appear once access
        // is granted.
        loadData();
    }

    private void initView() {
        listView = ((ListView) findViewById(R.id.invite_listView));
        selectLayout = ((LinearLayout) findViewById(R.id.layout));
        letterView = ((LinearLayout) findViewById(R.id.llLetter));
        listView.setOnItemClickListener(this);
        toastView = findViewById(R.id.toast_v);
        // Consumes every touch on the letter overlay so the list underneath does not react while
        // it is shown.
        toastView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        toastTv = ((TextView) findViewById(R.id.toast_tv));
        confirmBtn = ((Button) findViewById(R.id.send_sure_btn));
        confirmBtn.setOnClickListener(this);
        confirmBtn.setText("邀请(0/" + 10 + ")");
        confirmBtn.setEnabled(false);
        // Only scopes ranked below the current role's type may be granted; e.g. with type 3,
        // scopes of level 1 and 2 are kept and 3 or higher are dropped.
        List<InterestScope> scopeList = BaseApplication.getCurrentUserRole(bindIid).getInterest().getScopes();
        if (scopeList != null) {
            for (InterestScope scope : scopeList) {
                if (scope.getScopeLevel() < BaseApplication.getCurrentUserRole(bindIid).getType()) {
                    scopes.add(scope);
                }
            }
        }

        limitTv = ((TextView) findViewById(R.id.limit_tv));
        //默认选中列表中最后一个可邀请的权限
        if (scopes != null && scopes.size() > 0) {
            // The last kept scope becomes the default, so the order from getScopes decides which
            // level is preselected.
            chooseScope = scopes.get(scopes.size() - 1).getScope();
            limitTv.setText(chooseScope);
            limit = scopes.get(scopes.size() - 1).getScopeLevel();
        }

        // The scope chooser is shown only for role types above 2 with at least two choices; with
        // exactly one scope its level is used without asking.
        if (BaseApplication.getCurrentUserRole(bindIid).getType() > 2) {
            if (scopes != null && scopes.size() >= 2) {
                findViewById(R.id.choose_limit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.choose_limit).setVisibility(View.GONE);
                if (scopes != null && scopes.size() == 1) {
                    limit = scopes.get(0).getScopeLevel();
                }
            }
        } else {
            findViewById(R.id.choose_limit).setVisibility(View.GONE);
        }
        findViewById(R.id.choose_limit).setOnClickListener(this);

        clearIv = findViewById(R.id.clear_iv);
        clearIv.setOnClickListener(this);

        searchTv = findViewById(R.id.insert_search_tv);
        searchEdt = ((AutoCompleteTextView) findViewById(R.id.insert_search_at));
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
                // Filtering is a case-sensitive substring match on the name over the full list,
                // rerun on every edit.
                String name = searchEdt.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    dontShowSearchData = false;
                    searchEdt.setCursorVisible(true);
                    clearIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.GONE);
                    searchContacts.clear();
                    for (Contact contact : contacts) {
                        if (contact.name.contains(name)) {
                            searchContacts.add(contact);
                        }
                    }
                    // A non-empty query shows the search adapter; clearing the text restores
                    // contactAdapter and hides the clear icon.
                    listView.setAdapter(adapter);
                } else {
                    dontShowSearchData = true;
                    searchEdt.setCursorVisible(false);
                    clearIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.VISIBLE);
                    listView.setAdapter(contactAdapter);
                }
            }
        });

        letterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            toastView.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            toastView.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_UP:
                            toastView.setVisibility(View.GONE);
                            break;
                    }
                    // Every touch event, including moves, scrolls the list to the letter under the
                    // finger.
                    onTouchLetterView(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    private void loadData() {
        asyncTask = new AsyncTask<Object, Object, ArrayList<Contact>>() {
            @Override
            protected ArrayList<Contact> doInBackground(Object... objects) {
                // The local store is tried first; only an empty or null result triggers a device
                // read, and that result is saved so later loads skip it.
                List<PhoneContact> phones = PhoneContactHandler.getPhoneContactList();
                if (phones == null || phones.size() == 0) {
                    phones = PhoneContactUtils.getPhoneContacts(getApplicationContext());
                    PhoneContactHandler.saveAllPhoneContactList(phones);
                }
                if (phones.size() > 0) {
                    // Local map and list shadow the fields so the UI thread's data is untouched
                    // until onPostExecute swaps them in.
                    Map<String, ArrayList<Contact>> charContactMap = new HashMap<>();
                    ArrayList<Contact> contacts = new ArrayList<>();
                    for (int i = 0; i < CHARS.length; i++) {
                        charContactMap.put(CHARS[i], new ArrayList<Contact>());
                    }

                    for (PhoneContact pc : phones) {
                        Contact c = new Contact();
                        c.name = pc.getName();
                        c.phoneNum = pc.getPhoneNum();
                        String pinyinName = SpellUtils.converterToFirstSpell(c.name);
                        // Title is the upper-cased first character of the first-letter spelling,
                        // or "#" when that spelling is empty; e.g. a name spelled "zs" gets "Z".
                        c.title = TextUtils.isEmpty(pinyinName) ? "#" : pinyinName.toUpperCase().charAt(0) + "";
                        c.isChecked = false;
                        ArrayList<Contact> ts = charContactMap.get(c.title);
                        // Titles that are no bucket key (digits, symbols) are rewritten to "#" so
                        // getListViewPosition matches them under "#".
                        if (ts == null) {
                            c.title = "#";
                            charContactMap.get("#").add(c);
                        } else {
                            ts.add(c);
                        }
                    }
                    // Flattening in CHARS order yields "*" first, then A..Z, then "#"; within a
                    // bucket the source order is kept.
                    for (int i = 0; i < CHARS.length; i++) {
                        ArrayList<Contact> ts = charContactMap.get(CHARS[i]);
                        if (ts.size() != 0) {
                            contacts.addAll(ts);
                        }
                    }
                    return contacts;
                }
                // With no contacts found the activity's current list is returned, so onPostExecute
                // rebuilds the adapter over it unchanged.
                return contacts;
            }

            @Override
            protected void onPostExecute(ArrayList<Contact> cons) {
                dismissProgress();
                contacts = cons;
                contactAdapter = new PhoneContactAdapter(contacts, PhoneContactInviteActivity.this);
                if (dontShowSearchData) {
                    listView.setAdapter(contactAdapter);
                } else {
                    // Setting the same text fires afterTextChanged, rerunning the filter against
                    // the freshly loaded contacts; setText moves the cursor, so it is put back at
                    // the end.
                    searchEdt.setText(searchEdt.getText().toString());
                    searchEdt.setSelection(searchEdt.length());
                }
                super.onPostExecute(cons);
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }

    private void showSendSmsDialog(String name, final String content, final String phone) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = layoutInflater.inflate(R.layout.dialog_send_sms, null);
        TextView contactsTv = ((TextView) view.findViewById(R.id.contacts_tv));
        contactsTv.setText(name);
        EditText contentEdt = ((EditText) view.findViewById(R.id.content_et));
        contentEdt.setText(content);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm opens one SMS composer per selected contact, each with the content passed in,
        // then posts all numbers to the server once.
        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Contact contact : selectedContacts) {
                    sendMsg(contact.phoneNum, content);
                }
                invitePhones(phone);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Dialog width is four fifths of the screen, e.g. 864 px on a 1080 px wide display.
        dialog.getWindow().setLayout(BaseUtils.getScreenInfo(this).widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void sendMsg(String phoneNum, String content) {
        sendSMS(phoneNum, content);
    }

    private void sendSMS(String phoneNum, String content) {
        // ACTION_SENDTO with an smsto: URI hands the message to an SMS app for the user to send;
        // nothing is sent directly from here.
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_limit) {
            // Names are copied once in scopes order, so a position in limitDialogChooses indexes
            // the same scope in scopes.
            if (limitDialogChooses.size() == 0) {
                for (InterestScope scope : scopes) {
                    limitDialogChooses.add(scope.getScope());
                }
            }

            chooseLimitDialog = new SelectListDialog().create(this);
            chooseLimitDialog.setTitle("选择权限");
            chooseLimitDialog.setChooses(limitDialogChooses);
            chooseLimitDialog.setChoose(chooseScope);
            chooseLimitDialog.setItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseScope = limitDialogChooses.get(position);
                    chooseLimitDialog.setChoose(chooseScope);
                    // The level comes from scopes at the same position, keeping limit in step with
                    // the label shown.
                    limit = scopes.get(position).getScopeLevel();
                    limitTv.setText(chooseScope);
                    chooseLimitDialog.dismiss();
                }
            });
        } else if (id == R.id.send_sure_btn) {
            if (selectedContacts.size() == 0) {
                BaseUtils.showToast(getApplicationContext(), "请选择好友");
            } else {
                // Builds display and numbers as comma lists; e.g. Ann 111 and Bob 222 give
                // "Ann,Bob;" and "111,222" after the last comma is trimmed or replaced.
                String name = "";
                String phoneNum = "";
                for (Contact contact : selectedContacts) {
                    name += contact.name + ",";
                    phoneNum += contact.phoneNum + ",";
                }
                name = name.substring(0, name.length() - 1) + ";";
                phoneNum = phoneNum.substring(0, phoneNum.length() - 1);
                String content;
                // Company builds link to a download page carrying the company interest id; other
                // builds name the current role's interest group instead.
                if (BaseUtils.isCompanyVersion(this)){
                    content="我定制了一款名字为"+getString(R.string.app_name)+"的APP，下载地址https://m.invite-app.example/app/info/down?channel=company&iid="
                            +BaseUtils.getCompanyInterestId(this)+",赶紧下载一起玩。";
                }else {
                    content = "我在" + getString(R.string.app_name) + "的" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + "社团" + "，" +
                            "下载" + getString(R.string.app_name) + "用手机号码注册，就可以找到我。APP下载地址https://m.invite-app.example/app/info/down?from=app";
                }
                showSendSmsDialog(name, content, phoneNum);
            }
        } else if (id == R.id.clear_iv) {
            searchEdt.setText("");
        } else {
            super.onClick(v);
        }
    }

    /**
     * Adapter for search results; it hides the letter title because the filtered rows are no
     * longer grouped.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return searchContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_contact_phone, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            Contact contact = searchContacts.get(position);
            holder.titleTv.setVisibility(View.GONE);
            holder.contactNameTv.setText(contact.name);
            holder.phoneNumTv.setText(contact.phoneNum);
            // The check image is tagged with the phone number so onItemClick can find it with
            // findViewWithTag.
            holder.chooseIv.setTag(contact.phoneNum);
            if (contact.isChecked) {
                holder.chooseIv.setImageResource(R.drawable.check_box_checked);
            } else {
                holder.chooseIv.setImageResource(R.drawable.check_box_unchecked);
            }
            return convertView;
        }
    };

    private void onTouchLetterView(MotionEvent event) {
        // Each of 27 equal blocks of the strip's height maps to one letter; e.g. on a 540 px strip
        // a touch at y=45 gives block 2 and letter "C".
        int blockHeight = (int) (event.getY() / (letterView.getHeight() / 27f));
        if (blockHeight >= 0) {
            toastTv.setText("" + CHARS[blockHeight + 1]);
            int position = getListViewPosition("" + CHARS[blockHeight + 1]);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * Returns the index of the first contact in the flat list with the given title, or -1 when
     * that bucket is empty so the list does not scroll.
     */
    private int getListViewPosition(String contactTitle) {
        int position = -1;
        for (Contact contact : contacts) {
            if (contactTitle.equals(contact.title)) {
                position = contacts.indexOf(contact);
                break;
            }
        }
        return position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Contact contact;
        if (dontShowSearchData) {
            contact = contacts.get(position);
        } else {
            contact = searchContacts.get(position);
        }

        // The row's check image is found by phone number tag; if no view carries it the tap
        // changes nothing.
        ImageView imageView = (ImageView) view.findViewWithTag(contact.phoneNum);
        if (imageView != null) {
            if (contact.isChecked) {
                contact.isChecked = false;
                selectedContacts.remove(contact);
                if (selectedContacts.size() == 0) {
                    confirmBtn.setEnabled(false);
                }
                imageView.setImageResource(R.drawable.check_box_unchecked);
                refreshLayout();
            } else {
                // The cap of ten matches the "x/10" counter on the confirm button; an eleventh
                // pick only shows a toast.
                if (selectedContacts.size() < 10) {
                    contact.isChecked = true;
                    selectedContacts.add(contact);
                    if (selectedContacts.size() > 0) {
                        confirmBtn.setEnabled(true);
                    }
                    imageView.setImageResource(R.drawable.check_box_checked);
                    refreshLayout();
                } else {
                    BaseUtils.showToast(this, "一次只能邀请" + 10 + "个朋友");
                }
            }
        }
    }

    /**
     * Rebuilds the whole chip row from selectedContacts and refreshes the button counter; call it
     * after every change to the selection.
     */
    private void refreshLayout() {
        selectLayout.removeAllViews();
        for (final Contact contact : selectedContacts) {
            EmojiconTextView textView = new EmojiconTextView(getApplicationContext());
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip unselects that contact and refreshes the full list adapter so
                    // its check box clears.
                    contact.isChecked = false;
                    contactAdapter.notifyDataSetChanged();
                    selectedContacts.remove(contact);
                    if (selectedContacts.size() == 0) {
                        confirmBtn.setEnabled(false);
                    }
                    refreshLayout();
                }
            });
            int padding = DeviceUtils.dip2px(3);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(contact.name);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DeviceUtils.dip2px(5);
            selectLayout.addView(textView, lp);
        }
        confirmBtn.setText("邀请(" + selectedContacts.size() + "/" + 10 + ")");
    }

    /**
     * Sends the comma-joined numbers with the chosen level; only success shows a toast, and
     * failures are left to the base error listener.
     */
    private void invitePhones(String phone) {
        RolesMobileInviteParam param = new RolesMobileInviteParam(BaseApplication.getAccessToken());
        param.setApiMobiles(phone);
        param.setApiInvitePower(limit);
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(PhoneContactInviteActivity.this, "邀请成功");
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onDestroy() {
        if (asyncTask != null) {
            // Cancelling stops onPostExecute from running after the activity is gone.
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * One list row; title holds the bucket key used for letter jumps, and isChecked mirrors
     * membership in selectedContacts.
     */
    public class Contact {
        public String name;
        public String title;
        public String phoneNum;
        public boolean isChecked;
    }

    private static class ViewHolder {
        TextView titleTv, contactNameTv, phoneNumTv;
        ImageView chooseIv;

        public ViewHolder(View view) {
            titleTv = ((TextView) view.findViewById(R.id.title_tv));
            chooseIv = ((ImageView) view.findViewById(R.id.choose_iv));
            contactNameTv = ((TextView) view.findViewById(R.id.contact_name_tv));
            phoneNumTv = ((TextView) view.findViewById(R.id.contact_phone_num_tv));
        }
    }

    /**
     * Caches the holder in the row view's tag so recycled rows skip the findViewById lookups.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
