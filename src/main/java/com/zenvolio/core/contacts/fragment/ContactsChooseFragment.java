/*
 * Lets the user pick contacts from an alphabetically grouped list, with a letter strip for
 * jumping, a search box, and a row of selected names above a confirm button. Once the views are
 * wired, a background task loads the contacts for the current user role's id. It marks each
 * contact as unselectable, selected or unselected according to the inherited type, and buckets it
 * by title into contactsMap. On completion the buckets are flattened in letter order into
 * contactList. Row taps toggle membership in the inherited selectContacts list and rebuild the
 * selected row. The confirm button then dispatches on type to group creation, invitation, sending,
 * or opening a chat.
 */
package com.zenvolio.core.contacts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.contacts.adapter.ContactListAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsChooseFragment extends BaseContactsListFragment {
	private View llLetterView;
	private TextView toastTv;
	private ListView listView;
	private TextView clubSearchTv;
	private ImageView clearIv;
	private LinearLayout llSelectedContacts;
	private HorizontalScrollView horizontalScrollView;
	private Button btnConfirm;
	/**
	 * Holds the filtered matches shown while a search is active; it is refilled only when a
	 * finished search is still current.
	 */
	private List<Contact> searchList = new ArrayList<>();//搜索表
	/**
	 * Contacts flattened in letterList order once loading finishes; the adapter, letter jumps and
	 * searches all read from it.
	 */
	private List<Contact> contactList = new ArrayList<>();
	/**
	 * One bucket per letterList entry; loadData must fill it with empty lists before loadContacts
	 * runs, since the loader appends straight into them.
	 */
	private HashMap<String, ArrayList<Contact>> contactsMap = new HashMap<>();
	private ContactListAdapter adapter;
	private AutoCompleteTextView clubSearchAt;
	/**
	 * Sets the order of the groups, and "#" also collects contacts whose title has no bucket of
	 * its own.
	 */
	private String[] letterList = { "*", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	/**
	 * True while the search box holds text; a selection made in that state clears the search.
	 */
	private boolean isSearch;
	/**
	 * Only the contact-loading task is kept here, so onDestroy can cancel it.
	 */
	private android.os.AsyncTask asyncTask;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.activity_select_contacts, container, false);
		return rootView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must be found before listeners attach to them, and the loader later
		// sets the adapter on listView.
		initView();
		dealEvents();
		loadData();
	}

	private void initView() {
		llLetterView = rootView.findViewById(R.id.llLetter);
		toastTv = (TextView) rootView.findViewById(R.id.toast_tv);
		listView = (ListView) rootView.findViewById(R.id.section_list_view);
		// 清空按钮
		clearIv = (ImageView) rootView.findViewById(R.id.clear_iv);
		// listView的没数据时显示的view
		View empty_v = EmptyListLayoutUtils.getEmptyView(layoutInflater,
				R.drawable.empty_ic_find,
				"你还没有添加任何好友");
		((RelativeLayout) listView.getParent()).addView(empty_v);
		listView.setEmptyView(empty_v);
		// 设置emptyView水平居中
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) empty_v
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		empty_v.setLayoutParams(params);
		clubSearchTv = (TextView) rootView.findViewById(R.id.club_search_tv);
		llSelectedContacts = (LinearLayout) rootView
				.findViewById(R.id.llSelectedContacts);
		horizontalScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontalScrollView);
		btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
		btnConfirm.setEnabled(false);
		clearIv.setOnClickListener(this);
		clubSearchAt = (AutoCompleteTextView) rootView
				.findViewById(R.id.club_search_at);
		clubSearchAt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearIv.setVisibility(View.GONE);
				clubSearchTv.setVisibility(View.GONE);
				clubSearchAt.setCursorVisible(true);
				// Returning false lets the text view still handle the touch itself, so focus and
				// editing work as usual.
				return false;
			}
		});
		clubSearchAt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				// Runs on every edit: empty text restores the full list and the hint, while
				// non-empty text starts a background substring filter.
				searchList.clear();
				if (TextUtils.isEmpty(s)) {
					listView.setEmptyView(empty_v);
					if (adapter != null) {
						adapter.setContacts(contactList);
					}
					clubSearchAt.setCursorVisible(false);
					clearIv.setVisibility(View.GONE);
					clubSearchTv.setVisibility(View.VISIBLE);
					isSearch = false;
					BaseUtils.hideKeyBoard(activity);
				} else {
					final String query = s.toString();
					isSearch = true;
					// A blank placeholder replaces the no-friends view, so a search with no hits
					// does not show that message.
					listView.setEmptyView(new View(activity));
					clubSearchTv.setVisibility(View.GONE);
					clubSearchAt.setCursorVisible(true);
					clearIv.setVisibility(View.VISIBLE);
					if (contactList != null) {
						BaseUtils.executeAsyncTask(new android.os.AsyncTask<Void, Void, Void>() {
							private final List<Contact> results = new ArrayList<>();
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								activity.showProgress();
							}
							@Override
							protected Void doInBackground(Void... params) {
								for (Contact contact : contactList) {
									// Case-sensitive substring match on the nickname, e.g. query
									// "an" matches "Dan" but not "ANNA".
									if (contact.getNickename().contains(query)) {
										results.add(contact);
									}
								}
								return null;
							}
							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								activity.dismissProgress();
								// Searches can finish out of order when typing quickly; results
								// are applied only if their query still equals the box text, so an
								// older, slower search cannot overwrite a newer one.
								if (adapter != null && query.equals(clubSearchAt.getText().toString())) {
									searchList.clear();
									searchList.addAll(results);
									adapter.setContacts(searchList);
								}
							}
						});
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void dealEvents() {
		btnConfirm.setOnClickListener(this);
		llLetterView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				try {
					// ACTION_MOVE has no case here but still reaches onTouchLetter, so dragging
					// along the strip keeps jumping between groups.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						toastTv.setVisibility(View.VISIBLE);
						break;

					case MotionEvent.ACTION_CANCEL:
						toastTv.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_UP:
						toastTv.setVisibility(View.GONE);
						break;
					}
					onTouchLetter(event);
				} catch (Exception e) {
				}
				// Returning true claims the gesture so later MOVE and UP events keep arriving; any
				// exception raised while handling is ignored.
				return true;
			}
		});
	}

	private void loadData() {
		// 构造字母分组hashmap
		for (int i = 0; i < letterList.length; i++) {
			contactsMap.put(letterList[i], new ArrayList<Contact>());
		}
		loadContacts();
	}

	private void loadContacts() {
		BaseUtils.executeAsyncTask(asyncTask = new android.os.AsyncTask<Object, Object, List<Contact>>() {

			@Override
			protected List<Contact> doInBackground(Object... params) {
				List<Contact> contacts = ContactHandler.getInstance()
                        .getContacts(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
				if (contacts != null) {
					for (int i = 0; i < contacts.size(); i++) {
						Contact contact = contacts.get(i);
						// States as this class uses them: 0 is not selectable (clicks are
						// ignored), 1 is selected and 2 is unselected. Every contact starts at 2
						// before the type may change it.
						contact.setIsChecked(2);
						switch (type){
							case 100:
								//排除当前联系人
								if (contact.getId() ==  ContactsChooseFragment.this.contact.getId()){
									contact.setIsChecked(0);
								}
								break;
							case 102:
								//预先选中已选择的联系人
								for (Contact getSelecter : getSelecters) {
									if (contact.getId() == getSelecter.getId()) {
										contact.setIsChecked(1);
										selectContacts.add(contact);
										break;
									}
								}
								break;
							case 101:
								// Type 101 disables contacts already present as members, matched
								// on rid; type 104 below does the same against clubIds.
								for (GroupChatMember groupChatMember : groupChatMembers) {
									if (contact.getId() == groupChatMember.rid) {
										contact.setIsChecked(0);
										break;
									}
								}

								break;
							case 104:
								for (Long cid : clubIds) {
									if (contact.getId() == cid) {
										contact.setIsChecked(0);
										break;
									}
								}
								break;
						}

						ArrayList<Contact> list = contactsMap.get(contact
								.getTitle());
						if (list == null) {
							// A title that is not a key, e.g. "7", falls into the "#" bucket.
							list = contactsMap.get("#");
						}
						list.add(contact);
					}
				}
				return contacts;
			}

			@Override
			protected void onPostExecute(List<Contact> contacts) {
				// When the handler returns null, no adapter is set and the list stays empty.
				if (contacts != null) {
					for (int i = 0; i < letterList.length; i++) {
						ArrayList<Contact> contactsList = contactsMap
								.get(letterList[i]);
						if (contactsList.size() > 0) {
							// Walking letterList instead of the map keeps the "*", A to Z, "#"
							// order, since HashMap iteration order is unspecified.
							contactList.addAll(contactsList);
						}
					}

					adapter = new ContactListAdapter(activity, activity
							.getLayoutInflater(), contactList, true);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(itemclick);

					if (type == 102) {
						// Shows the pre-selected contacts straight away so the confirm button and
						// chips match them.
						showSelectedList(selectContacts);
					}
				}
			}
		});
	}

	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Contact contact = (Contact) parent.getAdapter().getItem(position);
			int checkState = contact.getIsChecked();
			// Rows in state 0 ignore clicks entirely.
			if (checkState != 0) {
				// Looks up the checkbox view tagged with this contact's id inside the list.
				final ImageView checkIv = (ImageView) parent.findViewWithTag(contact.getId());
				int checkType = R.drawable.check_box_unchecked;
				switch (checkState){
					case 1:
						checkType = R.drawable.check_box_unchecked;
						selectContacts.remove(contact);
						contact.setIsChecked(2);
						break;
					case 2:
						checkType = R.drawable.check_box_checked;
						//如果大于最大选择个数leftMebs
						if (selectContacts.size() >= leftMebs) {
							switch (type){
								case 102:
									BaseUtils.showToast(activity.getApplicationContext(),"最多选择10个人");
									return;
								case 104:
									if(leftMebs == 10){
										BaseUtils.showToast(activity.getApplicationContext(),"邀请人数不能超过10个人");
									}else{
										BaseUtils.showToast(activity.getApplicationContext(),"您的圈子人数已到达上限");
									}
									break;
								default:
									BaseUtils.showToast(activity.getApplicationContext(),"您的群聊人数已到达上限");
									break;
							}
							return;
						}
						selectContacts.add(contact);
						contact.setIsChecked(1);
						break;
				}
				checkIv.setImageResource(checkType);
				//底部按钮显示用户数量
				showSelectedList(selectContacts);
				if (isSearch) {
					//搜索状态下重置搜索框
					searchReset();
				}
			}
		}
	};

	/**
	 * 返回字母在列表中第一次出现的位置
	 * @param letter 字母
	 * @return
	 */
	private int getPosition(String letter) {
		// Returns -1 when no contact carries that title; because contactList is grouped, the first
		// match is the start of that letter's group.
		int position = -1;
		for (Contact contact : contactList) {
			String title = contact.getTitle();
			if (letter.equals(title)) {
				position = contactList.indexOf(contact);
				break;
			}
		}
		return position;
	}

	/**
	 * 字母表点击事件
	 *
	 * @param e2
	 */
	private void onTouchLetter(MotionEvent e2) {
		// The strip is split into 27 equal slots, e.g. height 540 gives 20 px slots, so a touch at
		// y=45 yields index 2 and, with the +1 offset, letterList[3] "C". The offset skips "*",
		// mapping slots to "A" through "#".
		int index = (int) (e2.getY() / (llLetterView.getHeight() / 27f));
		if (index >= 0) {
			toastTv.setText("" + letterList[index + 1]);
			int _index = getPosition("" + letterList[index + 1]);
			// Letters with no contacts leave the list where it is, though the bubble still shows
			// the letter.
			if (_index != -1) {
				listView.setSelection(_index);
			}
		}
	}

	private void showSelectedList(List<Contact> selectedCotacts) {
		// Confirm is enabled only with at least one selection, except for type 102, which is
		// re-enabled below even when the list is empty.
		if (selectedCotacts.size() <= 0) {
			btnConfirm.setEnabled(false);
		} else {
			btnConfirm.setEnabled(true);
		}
		// 显示用户数量
		btnConfirm.setText("确定 ( " + selectedCotacts.size() + " )");
		/** 选择好友发帖部分 **/
		// 点击确定状态与选择完好友逻辑
		if (type == 102) {
			btnConfirm.setEnabled(true);
		}
		// 滑动条选择好友部分
		llSelectedContacts.removeAllViews();
		for (int i = 0; i < selectedCotacts.size(); i++) {
			final Contact contact = selectedCotacts.get(i);

			EmojiconTextView tv = new EmojiconTextView(
					activity.getApplicationContext());
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.new_text_size_small));
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a chip deselects that contact; notifyDataSetChanged redraws the list
					// checkboxes, since no row view is touched directly here.
					contact.setIsChecked(2);
					selectContacts.remove(contact);
					showSelectedList(selectContacts);
					adapter.notifyDataSetChanged();
				}
			});
			int _p = DeviceUtils.dip2px(3);
			tv.setPadding(_p, _p, _p, _p);
			tv.setText(contact.getNickename());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.leftMargin = DeviceUtils.dip2px(5);
			llSelectedContacts.addView(tv, params);
		}

		// Jumps right at once, then after 5 ms smooth-scrolls to the right edge of the first child
		// so the end of the chip row is in view.
		horizontalScrollView.scrollTo(
				DeviceUtils.getDeviceInfo(activity)[0], 0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView
						.smoothScrollTo(
								horizontalScrollView.getChildAt(0)
										.getRight(), 0);
			}
		}, 5);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.btnConfirm) {
			switch (type) {
				case 100:// 选择好友来创建群聊
					// Confirm is disabled before each action so repeated taps cannot start it
					// twice; setConfirmBtnToEnable turns it back on. Type 104 leaves the button
					// enabled.
					btnConfirm.setEnabled(false);
					createGroup();
					break;
				case 101:// 选择好友来邀请进入群聊
					btnConfirm.setEnabled(false);
					addMembersToChannel();
					break;
				case 102:// 发帖选择好友
					btnConfirm.setEnabled(false);
					sendContacts();
					break;
				case 103:// 单聊
					btnConfirm.setEnabled(false);
					// Exactly one contact opens a one-to-one chat and closes this screen; zero or
					// several contacts go to createGroup.
					if (selectContacts.size() == 1) {
						Intent it = new Intent(activity, ChatActivity.class);
						it.putExtra("from", 1);
						it.putExtra("contact", selectContacts.get(0));
						it.putExtra("type", 1);
						startActivity(it);
						activity.finish();
					} else {
						createGroup();
					}
					break;
				case 104:
					clubInvite();
					break;
				default:
					break;
			}
		} else if (viewId == R.id.clear_iv) {

			// Empty text makes the watcher restore the full list and hint.
			clubSearchAt.setText("");
		}
	}
	@Override
	public void applyFriendChange(ApplyFriend applyFriend) {

	}

	@Override
	public void onChange(int type, Contact contact) {

	}
	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			// A cancelled AsyncTask does not deliver onPostExecute, so the list is not populated
			// after the fragment is gone.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	private void searchReset() {
		clubSearchAt.setText("");
	}

	@Override
	protected void setConfirmBtnToEnable() {
		// Turns confirm back on after onClick disabled it.
		btnConfirm.setEnabled(true);
	}
}
