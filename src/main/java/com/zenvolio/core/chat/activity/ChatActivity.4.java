package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleForbiddenHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsNoticeGetParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsNoticeGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceMember;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener,
		EmojiconBaseFragment.OnEmojiconClickedListener,EmojiconBaseFragment.OnEmoticonClickedListener,
		EmoticonFragment.OnEmojiconBackspaceClickedListener{

	private MessageConversation msgConversation;
	private Club chatClub;

	private int type;
	private boolean isCircleChat;
	private boolean isConversationFromOtherWord;
	private int unReadNumbers;
	private Button btnRecord;
	public View rlBottom;
	private LinearLayout moreView;
	private ImageView moreIv;
	private ImageView ivExpress;
	private EmojiconEditText editTextContent;
	private View emotionFragment;
	private TextView sendBtn;
	private ImageView ivVoiceOrKeyboardBtn;
	private ListView listView;
	private MessageListAdapter adapter;
	private ProgressBar messageProgress;
	private List<MessageObj> messageObjList = new ArrayList<>();
	private List<Long> msgIdList = new ArrayList<>();

	private View deleteView;
	private ImageView ivAtAvatar;
	private View viewAtMe;
	private View viewShowNewMsgs;
	private View llClubNotice;
	private ImageView clubNoticeImg;
	private TextView clubNoticeText;
	private View clubNoticeRedDot;

	private CountDownTimer countDownTimer;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
		startActivity(intent);
	}

	private void sendSystemMessage(int type, String text) {
		MessageBody messageBody = new MessageBody();
		messageBody.type = type;
		messageBody.text = text;
		sendMessage(messageBody);
	}

	private void setCircleChatIcon() {
		// In this mode the notice icon takes the first app-bar slot, so the red dot is looked up
		// beside the first icon; otherwise settings takes that slot and the dot sits beside the
		// second icon.
		if (isConversationFromOtherWord) {
			setAppBarRightIcon(R.drawable.circle_chat_notice_show);
			clubNoticeRedDot = findViewById(R.id.rightIconRightTopDot);
		} else {
			clubNoticeRedDot = findViewById(R.id.rightIcon2RightTopDot);
			setAppBarRightIcon(R.drawable.circle_chat_setting);
			setAppBarRightIcon2(R.drawable.circle_chat_notice_show);
		}
	}

	private String getCircleNoticeSPKey() {
		String myRoleId;
		if (isConversationFromOtherWord && msgConversation!=null) {
			myRoleId = msgConversation.getRoleId()+"";
		} else {
			myRoleId = BaseApplication.getCurrentUserRole(bindIid).getId() + "";
		}
		// The key is scoped by role and club so different roles in the same club keep separate
		// notice caches.
		return "club_noitce_" + myRoleId + "_" + chatClub.getId();
	}

	private CircleNotice getCacheCircleNotice() {
		String json = SharedPreferencesUtils.getString(getCircleNoticeSPKey(), null);
		CircleNotice clubNotice = null;
		if (!TextUtils.isEmpty(json)) {
			clubNotice = MyGsonUtils.gson.fromJson(json,CircleNotice.class);
		}
		return clubNotice;
	}
	
	private CircleNotice getCircleNotice(){
		CircleNotice clubNotice = getCacheCircleNotice();
		long cacheNoticeTime;
		if (clubNotice==null){
			cacheNoticeTime = 0;
		}else {
			cacheNoticeTime = clubNotice.getNoticeTime();
		}

		ClubsNoticeGetParam param = new ClubsNoticeGetParam(BaseApplication.getAccessToken());
		param.setApiCid(chatClub.getId());
		// The cached notice time is sent so the server can reply with only a newer notice; 0 is
		// sent when nothing is cached.
		param.setApiNoticeTime(cacheNoticeTime);
		ApiRequest request = new ApiRequest<ClubsNoticeGetResponse>(param, new MyResponseListener<ClubsNoticeGetResponse>(this) {
			@Override
			public void onResponse(ClubsNoticeGetResponse clubsNoticeGetResponse) {
				super.onResponse(clubsNoticeGetResponse);
				if (clubsNoticeGetResponse.isSuccess()) {
					String announcement = clubsNoticeGetResponse.getAnnouncement();
					String noticeImg = clubsNoticeGetResponse.getNoticeImg();
					long noticeTime = clubsNoticeGetResponse.getNoticeTime();
					// A notice time of 0 means there is nothing newer than the cached time sent in
					// the request, so the cache and the display are left unchanged.
					if(noticeTime!=0){
						CircleNotice cn = new CircleNotice();
						cn.setAnnouncement(announcement);
						cn.setNoticeImg(noticeImg);
						cn.setNoticeTime(noticeTime);
						SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(cn));
						showNoticeContent(cn);
					}
				}
			}
		}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		});
		executeRequest(request, false);
		// Returns the cached notice at once; the network reply arrives later and updates the cache
		// and display by itself.
		return clubNotice;
	}

	private void initMoreView() {
		int[] menus;
		if(isConversationFromOtherWord){
			menus = new int[]{R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvSearchMsg};
		}else{
			// The live video entry is added only when the company interest type is 16 and the chat
			// type is 2 or 3.
			if(BaseUtils.getCompanyInterestType(this) == 16 && (type == 3 || type == 2)){
				menus = new int[]{R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvCard, R.id.tvFavorite, R.id.tvVideoLive};
			}else{
				menus = new int[]{R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvCard, R.id.tvFavorite};
			}
		}
		LinearLayout line = null;
		for(int i = 0; i < menus.length; i++){
			// Menu items are laid out four per row; each row has weight sum 4 and every item
			// weight 1, so a short last row keeps the same item width.
			if(i % 4 == 0){
				line = new LinearLayout(this);
				moreView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setWeightSum(4);
				int paddingS = getResources().getDimensionPixelSize(R.dimen.chat_menu_padding);
				int paddingM = getResources().getDimensionPixelOffset(R.dimen.chat_menu_margin);
				int paddingE = getResources().getDimensionPixelSize(R.dimen.chat_menu_padding);
				// Bottom padding is added only to the last row. For example, 6 items give 2 rows,
				// and once the second row is added the child count equals 6/4 + 1 = 2.
				line.setPadding(paddingS, paddingM, paddingE, moreView.getChildCount() == (menus.length / 4 + (menus.length % 4 == 0 ? 0 : 1)) ? getResources().getDimensionPixelOffset(R.dimen.chat_menu_margin) : 0);
			}
			if(menus[i] == R.id.tvChoosePhoto){
				addMenuItem(menus[i], R.string.photos, R.drawable.chat_menu_photo_selector, line);
			}else if(menus[i] == R.id.tvVideo){
				addMenuItem(menus[i], R.string.video, R.drawable.chat_menu_video_selector, line);
			}else if(menus[i] == R.id.tvLocation){
				addMenuItem(menus[i], R.string.position, R.drawable.chat_menu_location_selector, line);
			}else if(menus[i] == R.id.tvCard){
				addMenuItem(menus[i], R.string.card, R.drawable.chat_menu_card_selector, line);
			}else if(menus[i] == R.id.tvFavorite){
				addMenuItem(menus[i], R.string.my_collect, R.drawable.chat_menu_favorite_selector, line);
			}else if(menus[i] == R.id.tvVideoLive){
				addMenuItem(menus[i], R.string.video_live, R.drawable.chat_menu_live_selector, line);
			}
		}
	}

	private void addMenuItem(int id, int text, int drawable,LinearLayout line){
		TextView item = (TextView) getLayoutInflater().inflate(R.layout.chat_list_item_menu, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		line.addView(item, params);
		item.setId(id);
		item.setText(getString(text));
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
	}

	private void initView(){
		setEmojiconFragment(false);
		emotionFragment = findViewById(R.id.emojicons);
		moreView = (LinearLayout)findViewById(R.id.more_view);
		initMoreView();
		sendBtn = (TextView) findViewById(R.id.send_iv);
		moreIv = (ImageView) findViewById(R.id.btnMore);
		ivVoiceOrKeyboardBtn = (ImageView) findViewById(R.id.ivVoiceOrKeyboard);
		View headerView = layoutInflater.inflate(R.layout.layout_chat_progress, null); //加载图标
		messageProgress = (ProgressBar) headerView.findViewById(R.id.message_progress);

		setHeaderViewVisible(false);

		deleteView = findViewById(R.id.delete_v);

		ivAtAvatar = (ImageView) findViewById(R.id.ivAtAvatar);
		viewAtMe =  findViewById(R.id.llAtMe);
		viewShowNewMsgs = findViewById(R.id.llShowNewMsgs);
		llClubNotice = findViewById(R.id.llClubNotice);
		clubNoticeImg = (ImageView) llClubNotice.findViewById(R.id.ivNoticeImage);
		clubNoticeText = (TextView) llClubNotice.findViewById(R.id.tvNoticeText);

		ImageView ivAtMeUp = (ImageView) viewAtMe.findViewById(R.id.ivAtMeUp);
		ivAtMeUp.setColorFilter(getResources().getColor(R.color.blue));
		ImageView ivNewMsgUp = (ImageView) viewShowNewMsgs.findViewById(R.id.ivNewMsgUp);
		ivNewMsgUp.setColorFilter(getResources().getColor(R.color.blue));
		TextView tvShowNewMsgs = (TextView) findViewById(R.id.tvShowNewMsgs);

		// The "mentioned me" banner takes priority; the new-message banner is shown only when
		// there are no mentions and more than 10 unread messages.
		if(msgIdList.size() > 0){
			viewAtMe.setVisibility(View.VISIBLE);
		}else{
			viewAtMe.setVisibility(View.GONE);
			if(unReadNumbers > 10){
				tvShowNewMsgs.setText(unReadNumbers + "条新消息");
				viewShowNewMsgs.setVisibility(View.VISIBLE);
			}else{
				viewShowNewMsgs.setVisibility(View.GONE);
			}
		}
		rlBottom = findViewById(R.id.rl_bottom);
		editTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
		// A saved draft is restored with the cursor placed at its end, and the send button
		// replaces the more button because there is text to send.
		if(msgConversation != null){
			if(!TextUtils.isEmpty(msgConversation.getDraft())){
				editTextContent.setText(msgConversation.getDraft());
				editTextContent.setSelection(editTextContent.getText().length());
				moreIv.setVisibility(View.GONE);
				sendBtn.setVisibility(View.VISIBLE);
			}
		}
		ivExpress = (ImageView) findViewById(R.id.ivExpress);
		btnRecord = (Button) findViewById(R.id.btn_yuyin);
		listView = (ListView) findViewById(R.id.listView);
		listView.addHeaderView(headerView);
		adapter = new MessageListAdapter(ChatActivity.this, messageObjList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
					if(llClubNotice.getVisibility()==View.VISIBLE){
						llClubNotice.setVisibility(View.GONE);
					}
					moreView.setVisibility(View.GONE);
					ivExpress.setImageResource(R.drawable.ic_emotion_selector);
					emotionFragment.setVisibility(View.GONE);
					BaseUtils.hideKeyBoard(ChatActivity.this);
				}
				// Returns false so the list still gets the touch for scrolling and item clicks; on
				// release it only closes the panels and hides the keyboard.
				return false;
			}
		});

		// Runs after every input view has been looked up, because applying the silence state
		// touches the edit box, the buttons and the panels.
		handleCircleForbidden(true);

		initCircleNotice();
	}
	
	private void initCircleNotice(){
		// Notices are fetched only for circle chats, and not when the conversation's
		// existInChannelStatus is 1.
		if (isCircleChat && (msgConversation==null || msgConversation.getExistInChannelStatus()!=1)) {
			CircleNotice clubNotice = getCircleNotice();
			if (clubNotice != null) {
				if (clubNotice.isUnRead()){
					// clubNoticeRedDot is set in setCircleChatIcon, which has to run before this
					// so the reference is not null.
					clubNoticeRedDot.setVisibility(View.VISIBLE);
				}
				if (clubNotice.isAutoShow()) {
					// The auto-show flag is cleared and saved before the notice is displayed, so
					// the notice pops up automatically only once.
					clubNotice.setIsAutoShow(false);
					SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(clubNotice));
					showNoticeContent(clubNotice);
				}
			}
		}
	}



	private void handleCircleForbidden(boolean isNeedUserServerData) {
		if (isCircleChat) {
			long roleId;
			// The role used here must match the one in getCircleNoticeSPKey so both the notice
			// cache and the silence records refer to the same identity.
			if (isConversationFromOtherWord && msgConversation!=null) {
				roleId = msgConversation.getRoleId();
			}else {
				roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
			}
			// Cached local state is applied first so the input bar reflects the last known silence
			// immediately, before the server reply arrives.
			ClubForbidden clubForbidden = CircleForbiddenHandler.getClubForbidden(chatClub.getId(), roleId);
			if(clubForbidden!=null){
				handleCircleForbidden(clubForbidden);
			}
			if (isNeedUserServerData) {
				SilenceGetParam param = new SilenceGetParam(BaseApplication.getAccessToken());
				param.setApiCid(chatClub.getId());
				param.setApiModifyRid(roleId);
				ApiRequest request = new ApiRequest<SilenceGetResponse>(
						param, new MyResponseListener<SilenceGetResponse>(this) {
					@Override
					public void onResponse(SilenceGetResponse silenceGetResponse) {
						super.onResponse(silenceGetResponse);
						if (silenceGetResponse.isSuccess()) {
							// The silence list is read by size: one entry with rid 0 is a
							// group-wide silence, one entry with any other rid is a personal
							// silence, and two entries mean both apply. Any other size, including
							// null or empty, clears both flags.
							if (silenceGetResponse.getList() != null && silenceGetResponse.getList().size() >= 1 && silenceGetResponse.getList().size() <= 2) {
								SilenceMember silenceMember0 = silenceGetResponse.getList().get(0);
								SilenceMember silenceMember1 = null;
								if (silenceGetResponse.getList().size() == 2) {
									silenceMember1 = silenceGetResponse.getList().get(1);
								}

								if (silenceMember1 == null) { //返回的列表只有一个 rid=0表示全员禁言。rid=自己表示个人禁言,需要判断用户问题和活动群主才可发言
									if (silenceMember0.getRid() == 0) {
										ClubForbidden clubForbidden = new ClubForbidden();
										clubForbidden.setClubId(chatClub.getId());
										clubForbidden.setMyRoleId(roleId);
										// Club roles 1 and 2 are exempt from a group-wide silence,
										// so the all-forbidden flag is stored as false for them
										// even when rid 0 is returned.
										if (silenceGetResponse.getClubRole() == 1 || silenceGetResponse.getClubRole() == 2) {
											clubForbidden.setIsAllForbidden(false);
										} else {
											clubForbidden.setIsAllForbidden(true);
										}
										// The second argument selects which record is written: 1
										// is the personal-silence record and 2 is the group-wide
										// one. Both are written on every branch so a stale flag
										// from an earlier response is overwritten.
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);

										ClubForbidden clubForbiddenPercon = new ClubForbidden();
										clubForbiddenPercon.setIsSingleForbidden(false);
										clubForbiddenPercon.setClubId(chatClub.getId());
										clubForbiddenPercon.setMyRoleId(roleId);
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);
									} else {
										ClubForbidden clubForbiddenPercon = new ClubForbidden();
										clubForbiddenPercon.setIsSingleForbidden(true);
										clubForbiddenPercon.setClubId(chatClub.getId());
										clubForbiddenPercon.setMyRoleId(roleId);
										clubForbiddenPercon.setForbiddenStartTime(silenceMember0.getOpenTime());
										clubForbiddenPercon.setForbiddenPeriod(silenceMember0.getRemainTime());
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);

										ClubForbidden clubForbidden = new ClubForbidden();
										clubForbidden.setClubId(chatClub.getId());
										clubForbidden.setMyRoleId(roleId);
										clubForbidden.setIsAllForbidden(false);
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
									}
								} else {  //返回的列表是两个，表示即全员禁言有个人禁言。
									ClubForbidden clubForbidden = new ClubForbidden();
									clubForbidden.setClubId(chatClub.getId());
									clubForbidden.setMyRoleId(roleId);
									if (silenceGetResponse.getClubRole() == 1 || silenceGetResponse.getClubRole() == 2) {
										clubForbidden.setIsAllForbidden(false);
									} else {
										clubForbidden.setIsAllForbidden(true);
									}
									CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);

									ClubForbidden clubForbiddenPercon = new ClubForbidden();
									clubForbiddenPercon.setIsSingleForbidden(true);
									clubForbiddenPercon.setClubId(chatClub.getId());
									clubForbiddenPercon.setMyRoleId(roleId);
									// With two entries the order is not assumed; whichever entry
									// does not have rid 0 supplies the personal start time and
									// remaining period.
									if (silenceMember0.getRid() == 0) {
										clubForbiddenPercon.setForbiddenStartTime(silenceMember1.getOpenTime());
										clubForbiddenPercon.setForbiddenPeriod(silenceMember1.getRemainTime());
									} else {
										clubForbiddenPercon.setForbiddenStartTime(silenceMember0.getOpenTime());
										clubForbiddenPercon.setForbiddenPeriod(silenceMember0.getRemainTime());
									}
									CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);
								}
							} else {
								ClubForbidden clubForbiddenPercon = new ClubForbidden();
								clubForbiddenPercon.setClubId(chatClub.getId());
								clubForbiddenPercon.setMyRoleId(roleId);
								clubForbiddenPercon.setIsSingleForbidden(false);
								clubForbiddenPercon.setIsAllForbidden(false);
								CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);
								// The same object is saved under both kinds, so both the personal
								// and group-wide flags end up false.
								CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 2);
							}

							// Re-runs with false so the freshly saved local records drive the UI
							// without issuing another server request, which would otherwise loop.
							handleCircleForbidden(false);
						}
					}
				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
					}
				});
				executeRequest(request, false);
			}
		}
	}

	private void handleCircleForbidden(final ClubForbidden clubForbidden) {
		// While silenced the text box is cleared and hidden and the record button is shown
		// disabled, because its text is used as the status label.
		if (clubForbidden.getIsSingleForbidden() || clubForbidden.getIsAllForbidden()) {
			editTextContent.setText("");

			btnRecord.setEnabled(false);
			ivVoiceOrKeyboardBtn.setEnabled(false);
			moreIv.setEnabled(false);
			moreView.setVisibility(View.GONE);
			ivExpress.setEnabled(false);
			emotionFragment.setVisibility(View.GONE);
			BaseUtils.hideKeyBoard(ChatActivity.this);

			editTextContent.setVisibility(View.GONE);
			btnRecord.setVisibility(View.VISIBLE);
			ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_keyboard_selector);
			ivExpress.setImageResource(R.drawable.ic_emotion_selector);
		} else {
			btnRecord.setEnabled(true);
			ivVoiceOrKeyboardBtn.setEnabled(true);
			moreIv.setEnabled(true);
			ivExpress.setEnabled(true);

			editTextContent.setVisibility(View.VISIBLE);
			editTextContent.requestFocus();
			btnRecord.setVisibility(View.GONE);
			ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
		}

		// A group-wide silence takes precedence over a personal one and shows no countdown, so any
		// running personal timer is cancelled.
		if (clubForbidden.getIsAllForbidden()) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			btnRecord.setText("全员禁言中");
		}else if (clubForbidden.getIsSingleForbidden()) {
			long forbiddenTime = clubForbidden.getForbiddenPeriod();
			btnRecord.setText(CommonDateUtils.getCircleForbiddenTime(forbiddenTime));
			// Cancelled before creating a new timer so two timers never update the same button.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// Counts down the remaining personal silence, refreshing the label every 2 seconds;
			// for example 60000 ms gives about 30 updates.
			countDownTimer = new CountDownTimer(forbiddenTime, 2000) {

				@Override
				public void onTick(long millisUntilFinished) {
					btnRecord.setText(CommonDateUtils.getCircleForbiddenTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					// Only the personal flag is cleared locally; passing true next asks the server
					// again, so a group-wide silence or a renewed personal one is picked up.
					ClubForbidden clubForbidden1 = new ClubForbidden();
					clubForbidden1.setClubId(clubForbidden.getClubId());
					clubForbidden1.setMyRoleId(clubForbidden.getMyRoleId());
					clubForbidden1.setIsSingleForbidden(false);
					CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden1, 1);

					handleCircleForbidden(true);

					countDownTimer = null;
				}
			};
			countDownTimer.start();
		}
	}



}
