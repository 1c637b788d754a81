/*
 * Shows the current role's contacts as one scrolling list with a letter index bar, a search over
 * nicknames and remarks, and, when multi-select is on, a bar of picked contacts with a confirm
 * button. onCreateView registers a local broadcast receiver, and onActivityCreated posts to
 * handler, which builds the views, wires the letter bar and starts loadTask. The load sorts
 * contacts into the per-letter buckets of contactsMap and into the nickname index contactMaps, and
 * init flattens the buckets into contactList behind fixed header rows chosen by type. Broadcasts
 * and ContactHandler callbacks then patch these collections or reload them. isInit and isUpdate
 * make sure a reload asked for while one is running is replayed once the running one ends.
 */
package com.zenvolio.core.contacts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatGroupListActivity;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.contacts.adapter.ContactListAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.Remarks;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ListViewUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields such as type, canMultiplyChoose, selectContacts, activity and rootView are not declared
 * here, so they come from BaseContactsListFragment; type picks both the header rows built by init
 * and what a row click does.
 */
public class ContactsListFragment extends BaseContactsListFragment {

    /**
     * Holds one bucket per letterArray entry; a contact whose title matches no key is put in the
     * "#" bucket, so every stored contact lands in some bucket.
     */
    private HashMap<String, ArrayList<Contact>> contactsMap = new HashMap<>();
    private HorizontalScrollView horizontalScrollView;
    /**
     * Holds 28 entries whose order is both the section order of contactList and the slot order of
     * the letter bar; onTouchLetter divides the bar height by 28, so the two must stay in step.
     */
    private String[] letterArray = {"↑", "A", "B", "C", "D", "E", "F", "G"
            , "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R"
            , "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private EmojiconEditText searchEt;
    private EmojiconEditText searchEt2;
    private View clearIv;
    private TextView toastTv;
    private ListView listView;
    private ListView searchListView;
    private View searchView;
    private View letterView;
    private View toastView;
    private TextView tvW;
    private Button confirmBtn;

    /**
     * Holds the rows SearchAdapter shows. It is rebuilt on each change to searchEt and indexed
     * directly by search-list position, because that list has no header.
     */
    private List<Contact> searchContacts = new ArrayList<>();
    /**
     * Holds the header rows first and then the buckets in letterArray order. Its index is the list
     * position minus one, because of the search header added in viewInit.
     */
    private List<Contact> contactList = new ArrayList<>();
    /**
     * Maps nickname to contact and is the source for nickname search. When two contacts share a
     * nickname, only the last one put stays, so search finds only that one.
     */
    private Map<String, Contact> contactMaps = new HashMap<>();
    /**
     * Scratch list reused by the remark search; it holds the contactList rows the nickname search
     * has not already found.
     */
    private List<Contact> remarkSearchList = new ArrayList<>();
    private ContactListAdapter contactAdapter;
    private LinearLayout llSelectedContacts;
    /**
     * True once a load has finished, so a new reload may start at once; it is set false while a
     * broadcast-triggered reload runs.
     */
    private boolean isInit;
    /**
     * Records that an update broadcast came in while a load was running. finishRefresh and
     * initAdapter check it and run one more reload.
     */
    private boolean isUpdate;
    private AsyncTask loadTask;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Set by onScroll from the change of the first visible position; the snap logic reads it to
     * decide whether to hide or show the search header.
     */
    private boolean isScrollToUp;
    private int lastVisibleItemPosition;
    /**
     * Set by init to 1, 2 or 3 according to which header rows it built, and passed to
     * ContactListAdapter.
     */
    private int adapterType;
    private LayoutInflater inflater;
    private SearchAdapter searchAdapter;

    /**
     * Handles three local actions: overlay dismissal, contact list updates for the current role,
     * and remark changes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the letter overlay. If the inline search box is empty, it also shows the
            // placeholder again and hides the cursor, giving the same idle state that onBackDown
            // restores.
            if ("com.zenvolio.app.toast".equals(intent.getAction())) {
                if (toastView != null) {
                    toastView.setVisibility(View.GONE);
                }
                if (searchEt != null && searchEt2.getText().toString().length() == 0) {
                    if (tvW != null) {
                        tvW.setVisibility(View.VISIBLE);
                    }
                    searchEt2.setCursorVisible(false);
                }
            } else if ("com.zenvolio.app.contactsupdate".equals(intent.getAction())
                    && (intent.getLongExtra("intrest_id", -1) == BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()
                    || intent.getLongExtra("role_id", -1) == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId())) {
                // When no load is running, this starts a refresh at once and clears isInit so
                // further broadcasts are only recorded; otherwise the request is parked in
                // isUpdate.
                if (isInit) {
                    isInit = false;
                    isUpdate = false;
                    loadTask(true);
                } else {
                    isUpdate = true;
                }
            } else if ("action_remark_change".equals(intent.getAction())
                    && intent.getLongExtra("arg_rid", 0) == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()
                    && intent.getIntExtra("arg_type", 0) == 1 && contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so it is live for the
        // whole time between the two.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.app.toast");
        filter.addAction("com.zenvolio.app.contactsupdate");
        //标注
        filter.addAction("action_remark_change");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(receiver, filter);
        inflater = layoutInflater;
        rootView = layoutInflater.inflate(R.layout.fragment_friends_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defers view setup to a later pass of the message loop. Any message to handler runs
        // viewInit, dealEvents and loadTask in that order, so the message code does not matter.
        handler.sendEmptyMessage(0);
    }

    /**
     * Besides the first setup message, this handler is used to post adapter refreshes from the
     * ContactHandler and ApplyFriendHandler callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewInit();
            dealEvents();
            loadTask(false);
        }
    };

    /**
     * Looks up all views, adds the inline search header to the list and wires the search views. It
     * must run before dealEvents and loadTask, because both use the views it assigns.
     */
    private void viewInit() {
        letterView = rootView.findViewById(R.id.llLetter);
        listView = (ListView) rootView.findViewById(R.id.section_list_view);
        // Snaps the search header when a drag stops at the top: if child 0 is only partly shown,
        // the list scrolls to show it fully or to hide it fully.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean onTouch = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Marks a drag so that only user scrolls snap. The flag stays set through a
                // following fling, but programmatic scrolls, including the snap itself, never set
                // it, so the snap does not trigger itself again.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    onTouch = true;
                }
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() == 0 && onTouch) {
                        // Posting lets layout finish, so child 0's top and height are current when
                        // they are read.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                View v = view.getChildAt(0);
                                if (v != null) {
                                    int top = v.getTop();
                                    int mHeight = v.getMeasuredHeight();
                                    if (top != 0) {
                                        // Example with a header 90 px high: at top -50 the
                                        // threshold is -60, so unless the last move was upward it
                                        // snaps back to 0; at top -70, or after an upward move, it
                                        // scrolls to -90 and hides the header.
                                        if (!isScrollToUp && top >= -mHeight * 2 / 3) {
                                            view.smoothScrollToPositionFromTop(0, 0, 200);
                                        } else {
                                            view.smoothScrollToPositionFromTop(0, -mHeight, 200);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    onTouch = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares with the last first-visible position: a larger value means content
                // moved up. If the value is unchanged it returns early, keeping both the direction
                // and the stored position.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    isScrollToUp = true;
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    isScrollToUp = false;
                } else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
        // The header takes list position 0, so every click handler on listView subtracts one to
        // index contactList.
        View contactSearchView = inflater.inflate(R.layout.layout_contact_search_view, null);
        listView.addHeaderView(contactSearchView);
        // searchEt is the top search box that drives filtering; searchEt2 sits in the list header
        // and forwards its text to searchEt through textWatcher2.
        searchView = rootView.findViewById(R.id.search_v);
        searchEt = (EmojiconEditText) rootView.findViewById(R.id.search_tv);
        clearIv = rootView.findViewById(R.id.clear_iv);
        searchEt.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        toastTv = (TextView) rootView.findViewById(R.id.toast_tv);


        searchEt2 = (EmojiconEditText) contactSearchView.findViewById(R.id.search_tv2);
        searchEt2.setOnClickListener(this);
        tvW = (TextView) contactSearchView.findViewById(R.id.tv2);
        tvW.setOnClickListener(this);
        searchEt.addTextChangedListener(textWatcher);
        searchListView = (ListView) rootView.findViewById(R.id.search_list);
        searchAdapter = new SearchAdapter(this);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(searchItemClickListener);
        // Long-pressing a search result opens the contact dialog only in type 0, and in every type
        // the press is consumed.
        searchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    Contact contact = searchContacts.get(position);
                    showDialog(contact);
                }
                return true;
            }
        });
        searchEt2.addTextChangedListener(textWatcher2);
        toastView = rootView.findViewById(R.id.toast_v);
        // Consumes every touch so the letter overlay blocks the list under it while it is shown.
        toastView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        searchEt2.requestFocus();
        llSelectedContacts = (LinearLayout) rootView.findViewById(R.id.llSelectedContacts);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        confirmBtn = (Button) rootView.findViewById(R.id.btnConfirm);

        // In multi-select mode this shows the 48 dp bottom bar and pads the main list and the
        // search list by the same amount, so their last rows are not hidden behind the bar.
        if (canMultiplyChoose) {
            rootView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            listView.setPadding(0, 0, 0, DeviceUtils.dip2px(48));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchListView.getLayoutParams();
            params.setMargins(0, DeviceUtils.dip2px(-0.33f), 0, DeviceUtils.dip2px(48));
            searchListView.setLayoutParams(params);
        }
    }

    /**
     * Wires the confirm button and the letter bar; it needs viewInit to have run first.
     */
    private void dealEvents() {
        confirmBtn.setOnClickListener(this);
        letterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // A second finger hides the overlay and returns false, so multi-touch on the bar
                // does no letter jumping.
                if (event.getPointerCount() != 1) {
                    toastView.setVisibility(View.GONE);
                } else {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                toastView.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_UP:
                                toastView.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                toastView.setVisibility(View.GONE);
                                break;
                        }
                        // Runs for every action, MOVE included, so dragging along the bar keeps
                        // moving the list; an exception from the lookup is caught and the touch is
                        // still consumed.
                        onTouchLetter(event);
                    } catch (Exception e) {
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Loads the role's contacts on a background task. If there is no current role, nothing is
     * loaded and neither flag changes. isRefresh picks between a first build (load) and an
     * in-place update (updateContacts).
     */
    private void loadTask(final boolean isRefresh) {
        if (BaseApplication.getCurrentUserRole(activity.getBindIid()) != null) {
            BaseUtils.executeAsyncTask(loadTask = new AsyncTask<Object, Object, List<Contact>>() {
                @Override
                protected List<Contact> doInBackground(Object... params) {
                    // Empties the existing buckets, or creates missing ones, so a reload does not
                    // duplicate contacts and every letter key exists before bucketing.
                    for (int i = 0; i < letterArray.length; i++) {
                        if (contactsMap.get(letterArray[i]) != null) {
                            contactsMap.get(letterArray[i]).clear();
                        } else {
                            contactsMap.put(letterArray[i], new ArrayList<Contact>());
                        }
                    }
                    // Marks each fetched contact with checked state 2, which dealItemClick and
                    // SearchAdapter treat as selectable but not selected.
                    List<Contact> contacts = ContactHandler.getInstance().getContacts(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    if (contacts != null && contacts.size() > 0) {
                        for (Contact contact : contacts) {
                            if (contact != null) {
                                contact.setIsChecked(2);
                            }
                        }
                    }
                    return contacts;
                }

                @Override
                protected void onPostExecute(List<Contact> contacts) {
                    super.onPostExecute(contacts);
                    // With no contacts, a first load still runs load so the header rows and
                    // adapter appear, while a refresh just ends through finishRefresh.
                    if (contacts == null || contacts.size() == 0) {
                        if (!isRefresh) {
                            load();
                        } else {
                            finishRefresh();
                        }
                        return;
                    }
                    // Contacts with an empty nickname are left out of both the buckets and the
                    // nickname index. A title with no bucket, for example "5", is rewritten to "#"
                    // and filed there.
                    for (Contact contact : contacts) {
                        if (!TextUtils.isEmpty(contact.getNickename())) {
                            ArrayList<Contact> list = contactsMap.get(contact.getTitle());
                            if (list == null) {
                                list = contactsMap.get("#");
                                contact.setTitle("#");
                            }
                            list.add(contact);
                            // contactMaps is not cleared before a reload, so an existing nickname
                            // key is overwritten with the new object.
                            contactMaps.put(contact.getNickename(), contact);
                        }
                    }
                    if (!isRefresh) {
                        load();
                    } else {
                        updateContacts();
                    }
                }
            });
        }
    }

    /**
     * Cancels a running load and detaches the receiver and both handler listeners, so no callback
     * reaches this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (receiver != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
        ContactHandler.getInstance().removeListener(this);
        ApplyFriendHandler.instance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Used for the first load only: it builds contactList and then creates the adapter.
     */
    private void load() {
        init();
        initAdapter();
    }

    /**
     * Used by refreshes: it rebuilds contactList in place and redraws the existing adapter, so
     * scroll position and listeners stay.
     */
    private void updateContacts() {
        init();
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        finishRefresh();
    }

    /**
     * Marks the load as done and, if an update broadcast came in meanwhile, starts exactly one
     * more refresh.
     */
    private void finishRefresh() {
        isInit = true;
        if (isUpdate) {
            isUpdate = false;
            loadTask(true);
        }
    }

    /**
     * Rebuilds contactList from the buckets, putting header rows for the current type at the "↑"
     * slot.
     */
    private void init() {
        contactList.clear();
        // For these types the "↑" bucket is dropped, so the else branch below finds nothing for
        // "↑" and adds only its fixed rows.
        if (type == 1 || type == 2 || type == 4 || type == 5 || type == 6 || type == 9 || type == 7 || type == 8) {
            contactsMap.remove("↑");
        }
        for (int i = 0; i < letterArray.length; i++) {
            // Any type outside 1, 2 and 4–9 (for example 0) gets the full header: rows -2, -3, -4
            // and, when one exists, the current interest's avatar entry. The "↑" bucket itself is
            // never appended here.
            if ("↑".equals(letterArray[i]) && type != 1 && type != 2 && type != 4 && type != 5 && type != 6 && type != 9 && type != 7 && type != 8) {
                Contact item = new Contact();
                item.setId(-2);
                item.setNickename("新的朋友");
                item.setTitle("↑");
                contactList.add(item);

                item = new Contact();
                item.setId(-3);
                item.setNickename("群聊");
                item.setTitle("↑");
                contactList.add(item);

                item = new Contact();
                item.setId(-4);
                item.setTitle("↑");
                item.setNickename("圈子");
                contactList.add(item);

                // Unlike the fixed rows, the avatar row carries a real id and user id, so a click
                // opens a personal page for it.
                Avatar avatar = BaseApplication.getAvatarByInterestId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                if (avatar != null) {
                    item = new Contact();
                    item.setId(avatar.getId());
                    item.setNickename(avatar.getNickname());
                    item.setUserId(avatar.getUid());
                    item.setImgPath(avatar.getImgPath());
                    item.setTitle("↑");
                    contactList.add(item);
                }
                adapterType = 2;
            } else {
                // Types 2 and 4–9 get only the -3 and -4 rows (adapterType 1); type 1 gets only -4
                // (adapterType 3).
                if ("↑".equals(letterArray[i]) && (type == 2 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9)) {
                    Contact item = new Contact();
                    item.setId(-3);
                    item.setNickename("群聊");
                    item.setTitle("↑");
                    contactList.add(item);

                    item = new Contact();
                    item.setId(-4);
                    item.setTitle("↑");
                    item.setNickename("圈子");
                    contactList.add(item);
                    adapterType = 1;
                } else if ("↑".equals(letterArray[i]) && type == 1) {
                    Contact item = new Contact();
                    item.setId(-4);
                    item.setTitle("↑");
                    item.setNickename("圈子");
                    contactList.add(item);
                    adapterType = 3;
                }
                // Appends the bucket for this letter after any header rows; because it walks
                // letterArray in order, sections come out "↑", A–Z, then "#".
                ArrayList<Contact> contactsGroupByLetter = contactsMap.get(letterArray[i]);
                if (contactsGroupByLetter != null) {
                    contactList.addAll(contactsGroupByLetter);
                }
            }
        }
    }

    /**
     * Creates the adapter over contactList, subscribes to contact and friend-request changes, and
     * asks ApplyFriendHandler to notify at once. Last, it opens the way for reloads and replays
     * any update that came in during the first load.
     */
    private void initAdapter() {
        contactAdapter = new ContactListAdapter(this, activity.getLayoutInflater(), contactList, canMultiplyChoose, adapterType);
        listView.setAdapter(contactAdapter);
        ContactHandler.getInstance().addListener(this);
        ApplyFriendHandler.instance().setListener(this);
        ApplyFriendHandler.instance().notifyChange(null);
        listView.setOnItemClickListener(itemClickListener2);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header, so only real rows, and only in type 0, open the
                // dialog.
                if (type == 0 && position >= 1) {
                    Contact contact = contactList.get(position - 1);
                    showDialog(contact);
                }
                return true;
            }
        });
        isInit = true;
        if (isUpdate) {
            isUpdate = false;
            loadTask(true);
        }
    }

    /**
     * Returns the first contactList index whose title equals the given letter, or -1 when that
     * section is empty.
     */
    private int getPosition(String title) {
        int position = -1;
        for (Contact contact : contactList) {
            if (title.equals(contact.getTitle())) {
                position = contactList.indexOf(contact);
                break;
            }
        }
        return position;
    }

    /**
     * Maps the touch y to one of 28 equal slots on the letter bar. Example: a bar 560 px high
     * gives 20 px slots, so y = 45 selects slot 2, "B". A small negative y truncates to slot 0,
     * while a larger negative y gives a negative index and is ignored.
     */
    private void onTouchLetter(MotionEvent e2) {
        int i = (int) (e2.getY() / (letterView.getHeight() / 28f));
        if (i >= 0) {
            toastTv.setText(letterArray[i] + "");
            int position = getPosition(letterArray[i] + "");
            // Index 0 selects the search header itself. Any other found index is shifted by one
            // for the header: if "A" starts at contactList index 4, list position 5 is selected.
            if (position == 0) {
                listView.setSelection(0);
            } else if (position != -1) {
                listView.setSelection(position + 1);
            }
        }
    }

    /**
     * Filters on the text of searchEt: by nickname through contactMaps, then adds contacts whose
     * remark matches.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = searchEt.getText().toString();
            // An empty query shows the main list and letter bar again. Clearing searchEt2 sends
            // textWatcher2 into its empty branch, which shows the placeholder and closes the
            // keyboard.
            if (TextUtils.isEmpty(content)) {
                searchListView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                searchContacts.clear();
                letterView.setVisibility(View.VISIBLE);
                searchEt2.setText("");
            } else {
                searchListView.setVisibility(View.VISIBLE);
                clearIv.setVisibility(View.VISIBLE);
                // Case-insensitive substring match on nicknames; the query "an" matches both "Ann"
                // and "Diana". Results come in the HashMap's key order.
                Set<String> maps = contactMaps.keySet();
                searchContacts.clear();
                for (String nickName : maps) {
                    if (nickName.toLowerCase().contains(content.toLowerCase())) {
                        searchContacts.add(contactMaps.get(nickName));
                    }
                }
                //标注
                List<Remarks> remarksList = RemarksHandler.searchRemarks(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, content);
                // Runs only when RemarksHandler returns some matches for this role, kind 1 and the
                // query.
                if (remarksList != null && remarksList.size() > 0) {
                    // Gathers the contactList rows not already matched by id, so a contact
                    // matching on both nickname and remark is listed once.
                    remarkSearchList.clear();
                    //过滤重复
                    for (Contact contact : contactList) {
                        boolean hasMatched = false;
                        for (Contact contact1 : searchContacts) {
                            if (contact.getId() == contact1.getId()) {
                                hasMatched = true;
                                break;
                            }
                        }
                        if (!hasMatched) {
                            remarkSearchList.add(contact);
                        }
                    }
                    // A remark matches a row when its key equals the contact id as a decimal
                    // string; each remark adds at most one row.
                    for (Remarks remarks : remarksList) {
                        for (Contact contact : remarkSearchList) {
                            if (remarks.getKey().equals(contact.getId() + "")) {
                                searchContacts.add(contact);
                                break;
                            }
                        }
                    }
                }
                searchAdapter.notifyDataSetChanged();
                // Sizes the search list to its rows after the data change.
                ListViewUtils.setListViewHeight(searchListView);
            }
        }
    };
    /**
     * Turns typing in the header box into search mode: it hides the main list and letter bar and
     * copies the text into searchEt, whose watcher then runs the filter. Emptying the box shows
     * the placeholder again and closes the keyboard.
     */
    private TextWatcher textWatcher2 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = searchEt2.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                listView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.VISIBLE);
                letterView.setVisibility(View.GONE);
                searchEt.requestFocus();
                searchEt.setText(content);
                // Puts the cursor after the copied text, so further typing continues in the top
                // box.
                searchEt.setSelection(content.length());
                searchEt.setFocusable(true);
            } else {
                tvW.setVisibility(View.VISIBLE);
                searchEt2.setCursorVisible(false);
                searchEt2.requestFocus();
                closeBoard(getActivity());
            }
        }
    };

    /**
     * Clearing searchEt triggers the restore branch of textWatcher, and clearing searchEt2
     * triggers the placeholder branch of textWatcher2.
     */
    private void clickClearIv() {
        searchEt.setText("");
        searchEt2.setText("");
        clearIv.setVisibility(View.GONE);
        closeBoard(getActivity());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_iv) {
            clickClearIv();
        } else if (id == R.id.search_tv2 || id == R.id.tv2) {
            tvW.setVisibility(View.GONE);
            searchEt2.setCursorVisible(true);
            searchEt2.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) searchEt2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchEt2, 0);
        } else if (id == R.id.btnConfirm) {
            confirmBtn.setEnabled(false);
            boolean isP2pChat = selectContacts.size() == 1;
            if (isP2pChat) {
                goToP2pChat(selectContacts.get(0));
            } else {
                goToGroupChat();
            }
        }
    }

    /**
     * The null check covers calls made before viewInit has assigned the button.
     */
    @Override
    protected void setConfirmBtnToEnable() {
        if (confirmBtn != null) {
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * Applies a single contact change: 0 adds it, 1 removes it by id, and 2 reloads everything.
     * The contact's checked state is reset to selectable before any branch runs.
     */
    @Override
    public void onChange(int type, final Contact contact) {
        if (contact != null) {
            contact.setIsChecked(2);
        }
        switch (type) {
            case 0:
                // An added contact is kept only if it has a nickname and belongs to the current
                // role's interest. Since init clears contactList itself, the explicit clear is
                // redundant but harmless.
                if (!TextUtils.isEmpty(contact.getNickename()) &&
                        contact.getInterestId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()) {
                    ArrayList<Contact> list = contactsMap.get(contact.getTitle());
                    // An unknown title goes to "#" here without the title being rewritten, unlike
                    // in onPostExecute.
                    if (list == null) {
                        list = contactsMap.get("#");
                    }
                    list.add(contact);
                    contactMaps.put(contact.getNickename(), contact);
                    contactList.clear();
                    init();
                    // The redraw is posted to handler rather than run inline, so the adapter is
                    // notified from the handler's message loop.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contactAdapter != null) {
                                contactAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
            case 1:
                // Removes the first bucket entry with the same id, then the nickname entry only
                // when it points at that same id. That way a different contact sharing the
                // nickname keeps its index entry.
                List<Contact> lists = contactsMap.get(contact.getTitle());
                if (lists == null) {
                    lists = contactsMap.get("#");
                }
                int size = lists.size();
                for (int i = 0; i < size; i++) {
                    if (contact.getId() == lists.get(i).getId()) {
                        lists.remove(i);
                        break;
                    }
                }
                Contact indexed = contactMaps.get(contact.getNickename());
                if (indexed != null && indexed.getId() == contact.getId()) {
                    contactMaps.remove(contact.getNickename());
                }
                // Also removes the row from contactList directly, so no full init is needed for a
                // deletion.
                size = contactList.size();
                for (int i = 0; i < size; i++) {
                    if (contact.getId() == contactList.get(i).getId()) {
                        contactList.remove(i);
                        break;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contactAdapter != null) {
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case 2:
                loadTask(true);
                break;
        }
    }

    /**
     * A friend-request change only redraws rows, through a post to handler.
     */
    @Override
    public void applyFriendChange(ApplyFriend friend) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns true when it used the back press: the header box is empty and its placeholder is
     * hidden, so the placeholder and hidden cursor come back. Otherwise it returns false and
     * leaves the press to the caller.
     */
    public boolean onBackDown() {
        if (searchEt != null
                && searchEt2.getText().toString().length() == 0
                && tvW.getVisibility() == View.GONE) {
            tvW.setVisibility(View.VISIBLE);
            searchEt2.setCursorVisible(false);
            return true;
        }
        return false;
    }

    public void requestFos() {
        if (searchEt2 != null) {
            searchEt2.requestFocus();
        }
    }

    /**
     * Search positions index searchContacts directly, with no header offset. Type 0 opens the
     * profile, type 1 sends the contact as a card, and every other type closes the search and
     * toggles the selection.
     */
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Contact contact = searchContacts.get(position);
            switch (type) {
                case 0:
                    Intent intent = PersonalPageManager.newIntent(activity, contact.getId());
                    activity.startActivity(intent);
                    break;
                case 1:
                    sendContactCard(contact, null, 0);
                    break;
                default:
                    clickClearIv();
                    dealItemClick(contact);
                    break;
            }
        }
    };

    /**
     * Handles clicks on the main list. For each type, rows -3 and -4 open a group-chat or circle
     * picker for result, and other rows act on the contact. No branch exists for type 3, so a
     * click does nothing there.
     */
    private AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the search header
            if (position < 1) {
                return;
            }
            Contact contact = contactList.get(position - 1);
            switch (type) {
                case 0:
                    // In type 0, rows -2, -3 and -4 open their own screens; -2 also hides the
                    // adapter's tip. Any other row opens a personal page.
                    if (contact.getId() == -2) {
                        contactAdapter.setTipVisible(false);
                        toNewFriendsActivity(1);
                    } else if (contact.getId() == -3) {
                        toChatGroupListActivity();
                    } else if (contact.getId() == -4) {
                        toCircleListActivity();
                    } else {
                        // The third argument is true only for a contact whose user id is 1000.
                        Intent intent = PersonalPageManager.newIntent(getActivity(), contact.getId(), contact.getUserId() == 1000);
                        startActivity(intent);
                    }
                    break;
                // Type 1 has only the -4 header row, which opens the circle picker with mode 4;
                // any contact row is sent as a card at once.
                case 1:
                    if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 4);
                        startActivityForResult(intent, 208);
                    } else {
                        sendContactCard(contact, null, 0);
                    }
                    break;
                // From this case on the pattern repeats: -3 opens ChatGroupListActivity with
                // "type" set to this case's type, -4 opens CircleListActivity with "type" 3 and
                // "club_send_type" set to this case's type, and other rows toggle selection. Each
                // case attaches its own payload and request code.
                case 2:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 2);
                        // Type 2 passes feed serialized to JSON.
                        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
                        startActivityForResult(intent, 203);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("club_send_type", 2);
                        intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 203);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
                // Type 4 passes messageBody as is under "obj".
                case 4:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("obj", messageBody);
                        startActivityForResult(intent, 201);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        intent.putExtra("club_send_type", 4);
                        intent.putExtra("obj", messageBody);
                        startActivityForResult(intent, 201);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
                // Type 5 passes operateShareMsg as JSON under "obj".
                case 5:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 5);
                        intent.putExtra("obj", MyGsonUtils.toJson(operateShareMsg));
                        startActivityForResult(intent, 204);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        intent.putExtra("club_send_type", 5);
                        intent.putExtra("obj", MyGsonUtils.toJson(operateShareMsg));
                        startActivityForResult(intent, 204);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
                // Type 6 passes only imageUrl.
                case 6:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 6);
                        intent.putExtra("imageUrl", imageUrl);
                        startActivityForResult(intent, 205);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        intent.putExtra("club_send_type", 6);
                        intent.putExtra("imageUrl", imageUrl);
                        startActivityForResult(intent, 205);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
                // Type 7 passes url.
                case 7:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 7);
                        intent.putExtra("url", url);
                        startActivityForResult(intent, 206);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        intent.putExtra("club_send_type", 7);
                        intent.putExtra("url", url);
                        startActivityForResult(intent, 206);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
                // Type 9 passes imageUrl together with the video url and length.
                case 9:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 9);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("video_url", videoUrl);
                        intent.putExtra("video_length", videoLength);
                        startActivityForResult(intent, 209);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        intent.putExtra("club_send_type", 9);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("video_url", videoUrl);
                        intent.putExtra("video_length", videoLength);
                        startActivityForResult(intent, 209);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
                // Type 8 passes commonCard as JSON under "card_obj".
                case 8:
                    if (contact.getId() == -3) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("type", 8);
                        intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
                        startActivityForResult(intent, 207);
                    } else if (contact.getId() == -4) {
                        Intent intent = new Intent(getActivity(), CircleListActivity.class);
                        intent.putExtra("extra_title", "选择圈子");
                        intent.putExtra("club_send_type", 8);
                        intent.putExtra("card_obj", MyGsonUtils.toJson(commonCard));
                        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 207);
                    } else {
                        dealItemClick(contact);
                    }
                    break;
            }
        }
    };

    /**
     * Toggles selection: state 1 becomes 2 and leaves selectContacts, state 2 becomes 1 and joins
     * it, and state 0 is ignored. The checkbox is found by its id tag and updated only if it is
     * currently shown; the picked-contacts bar is then rebuilt.
     */
    private void dealItemClick(Contact contact) {
        ImageView ivChecked = (ImageView) listView.findViewWithTag(contact.getId());
        if (contact.getIsChecked() != 0) {
            int drawableResource = R.drawable.check_box_unchecked;
            switch (contact.getIsChecked()) {
                case 1:
                    selectContacts.remove(contact);
                    drawableResource = R.drawable.check_box_unchecked;
                    contact.setIsChecked(2);
                    break;
                case 2:
                    // With 149 contacts already selected, the 150th tap shows a toast and returns
                    // with nothing changed.
                    if (selectContacts.size() >= 149) {
                        BaseUtils.showToast(activity, "已达群聊最大人数");
                        return;
                    }
                    selectContacts.add(contact);
                    drawableResource = R.drawable.check_box_checked;
                    contact.setIsChecked(1);
                    break;
            }
            if (ivChecked != null) {
                ivChecked.setImageResource(drawableResource);
            }
            showSelectedList(selectContacts);
        }
    }

    /**
     * Rebuilds the picked-contacts bar from scratch and enables confirm only for a non-empty list.
     * Example: three selections give a label ending in "( 3 )" and three name chips.
     */
    private void showSelectedList(List<Contact> selectedContacts) {
        if (selectedContacts.size() <= 0) {
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setEnabled(true);
        }
        confirmBtn.setText("确定 " + "( " + selectedContacts.size() + " )");
        llSelectedContacts.removeAllViews();
        for (int i = 0; i < selectedContacts.size(); i++) {
            final Contact contact = selectedContacts.get(i);
            EmojiconTextView tv = new EmojiconTextView(activity);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            // Tapping a chip deselects its contact, rebuilds this bar and redraws the main list so
            // the checkbox clears.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contact.setIsChecked(2);
                    selectContacts.remove(contact);
                    showSelectedList(selectContacts);
                    contactAdapter.notifyDataSetChanged();
                }
            });
            int padding = DeviceUtils.dip2px(3);
            tv.setPadding(padding, padding, padding, padding);
            tv.setText(contact.getNickename());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DeviceUtils.dip2px(5);
            llSelectedContacts.addView(tv, params);
        }

        // First jumps by the first value from DeviceUtils.getDeviceInfo, then 5 ms later
        // smooth-scrolls to the right edge of the chip row, so the newest chip is visible after
        // layout.
        horizontalScrollView.scrollTo(DeviceUtils.getDeviceInfo(activity)[0], 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.smoothScrollTo(horizontalScrollView.getChildAt(0).getRight(), 0);
            }
        }, 5);
    }


    /**
     * Binds searchContacts as it stands; callers must notify it after changing the list. Item ids
     * are just positions.
     */
    private class SearchAdapter extends BaseAdapter {

        private ContactsListFragment mFragment;

        public SearchAdapter(ContactsListFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public int getCount() {
            return searchContacts == null ? 0 : searchContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return searchContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reads the contact before the view is recycled or created; the position is assumed to
            // be within searchContacts.
            Contact contact = searchContacts.get(position);
            if(convertView == null) {
                holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.layout_search_contact, null);
                holder.ivContact = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.tvContactName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_user_label);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            //头像
            Glide.with(mFragment).load(BaseUtils.transformImageUrl(contact.getImgPath()
                    , getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)
                    , getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144)
                    .bitmapTransform(new CircleCropTransformation(getActivity()))
                    .into(holder.ivContact);
            //姓名
            holder.tvContactName.setText(contact.getNickename());
            // Shows the label line only when the contact has a label, so a recycled row never
            // keeps an earlier label.
            if(TextUtils.isEmpty(contact.getLabel())){
                holder.tvLabel.setVisibility(View.GONE);
            }else{
                holder.tvLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText(contact.getLabel());
            }
            // Tags the checkbox with the contact id, the key dealItemClick looks up with
            // findViewWithTag.
            holder.ivCheck.setTag(contact.getId());
            if(canMultiplyChoose){
                holder.ivCheck.setVisibility(View.VISIBLE);
            }else{
                holder.ivCheck.setVisibility(View.GONE);
            }
            // Resets enabled first because a recycled row may have been disabled for a state-0
            // contact.
            holder.ivCheck.setEnabled(true);
            switch (contact.getIsChecked()) {
                case 0:
                    holder.ivCheck.setImageResource(R.drawable.check_box_disabled);
                    holder.ivCheck.setEnabled(false);
                    break;
                case 1:
                    holder.ivCheck.setImageResource(R.drawable.check_box_checked);
                    break;
                case 2:
                    holder.ivCheck.setImageResource(R.drawable.check_box_unchecked);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views in the row tag, so getView looks them up only once per inflated
     * row.
     */
    private static class Holder {
        ImageView ivContact;    //头像
        TextView tvContactName; //姓名
        ImageView ivCheck;
        TextView tvLabel;
    }
}
