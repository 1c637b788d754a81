package com.zenvolio.core.chat.activity;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UploadProgressManager;
import com.zenvolio.core.util.handler.CurrentCidCheckCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.SendMsgResultCallback;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class ChatActivity extends AppBarActivity implements
		View.OnLongClickListener, View.OnTouchListener, EmojiconBaseFragment.OnEmojiconClickedListener,EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

	//公用初始化变量
	private int from;  //欲进入该聊天的数据源
	
	//频道ID
	private String channelId;
	//头像/会标
	private String avatar;
	//会话名称，圈名或联系人名称
	private String conversationName;
	//类型
	private int type;
	//单聊对方的用户id
	private long chatObjId;
	//单聊对方的角色id
	private long chatObjRoleId;
	//是否是圈子请求
	private boolean isCircleChat;
	//消息会话
	private MessageConversation msgConversation;
	//是不是由外站进入
	private boolean isConversationFromOtherWord;
	//圈子对象
	private Club chatClub;
	//进入该界面的Intent，保存数据用途
	private Intent fromIntent;

	//圈公告栏
	private View llClubNotice;
	//公告图片
	private ImageView clubNoticeImg;
	//公告文本
	private TextView clubNoticeText;
	//公告未读红点
	private View clubNoticeRedDot;
	//view其他世界聊天提示界面
	private View llOtherWorldMention;
	
	private MessageListAdapter adapter;
	private List<MessageObj> messageObjList = new ArrayList<>();
	private boolean hasNext = true;
	private int unReadNumbers; //未读消息个数;
	private boolean isLoadForNewMessages;
	private ProgressBar messageProgress;
	private MediaPlayer media;

	//集合listener，退出时用于刷新会话草稿
	private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();
	
	//是否是救援圈
	private boolean isRescueCircle;
	
	//@我的消息id，加载后换算成列表中的位置
	private List<Long> msgIdList = new ArrayList<>();
	private List<Integer> msgPositionList = new ArrayList<>();

	//输入区及消息列表控件
	private TextView sendBtn;
	private EmojiconEditText editTextContent;
	private ImageView  moreIv, ivAtAvatar;
	private Button btnRecord;
	private ImageView ivVoiceOrKeyboardBtn;
	private ImageView ivExpress;
	private View viewAtMe;
	private View viewShowNewMsgs;
	private ListView listView;
	private LocalBroadcastManager mLocalBroadcastManager;
	private CountDownTimer countDownTimer;
	private long tempId = -1;
	private Map<Long, String> maps = new HashMap<>();

	//标志加载数据的Task，退出界面要cancel掉
	private AsyncTask loadDataTask;

	//聊天图片的宽高信息，按tempId缓存
	public String getWxH(long tempId) { return maps.get(tempId);	}
	
	//是否是当前频道检测订阅者
	private CurrentCidCheckCallback currentChannelDetectHandler = new CurrentCidCheckCallback() {
		
		@Override
		public boolean isCurrentChannel(String cid) {
			// The channel only counts as current while the activity is resumed, so messages
			// arriving while it is paused are not treated as already seen.
			return channelId.equals(cid) && isOnResume;
		}
	};

	//发送消息结果的订阅者
	private SendMsgResultCallback msgSendResultHandler = new SendMsgResultCallback() {

		@Override
		public void onResult(JSONObject jsonParams,
							 MetallicaMessage.Message result) {

			MessageObj messageObj = MyGsonUtils.gson.fromJson(jsonParams.toString(), MessageObj.class);
			handleSendMsg(messageObj, result);
		}
	};

	//设置各控件的监听事件
	private void setListeners() {
		llClubNotice.setOnClickListener(this);
		editTextContent.setOnClickListener(this);
		editTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only a single typed "@" in group chat (type 2) or circle chat (type 3) opens the
				// picker. Pasted text that contains "@" has count > 1 and does not open it. The
				// picker result comes back with request code 108.
				if (count == 1
						&& "@".equals(String.valueOf(s.charAt(start)))
						&& (type == 2 || type == 3)) {
					Intent it = new Intent(ChatActivity.this,
							ChatAtSomeoneListActivity.class);
					switch (type) {
					case 2:
						it.putExtra("channel_id", channelId);
						break;
					case 3:
						it.putExtra("id", chatClub.getId());
						break;
					}
					it.putExtra("type", type);
					
					// A conversation entered from another world uses its own role id. Otherwise
					// the current user's role is used.
					it.putExtra("role_id", isConversationFromOtherWord && null != msgConversation ? msgConversation
							.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
					startActivityForResult(it, 108);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = editTextContent.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					moreIv.setVisibility(View.GONE);
					sendBtn.setVisibility(View.VISIBLE);
				} else {
					moreIv.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
				}

			}
		});
		sendBtn.setOnClickListener(this);
		moreIv.setOnClickListener(this);
		ivExpress.setOnClickListener(this);
		ivVoiceOrKeyboardBtn.setOnClickListener(this);
		btnRecord.setOnTouchListener(this);
		viewAtMe.setOnClickListener(this);
		viewShowNewMsgs.setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		findViewById(R.id.tvChoosePhoto).setOnClickListener(this);
		findViewById(R.id.tvVideo).setOnClickListener(this);
		findViewById(R.id.tvLocation).setOnClickListener(this);

		if (!isConversationFromOtherWord) {
			findViewById(R.id.tvCard).setOnClickListener(this);
			findViewById(R.id.tvFavorite).setOnClickListener(this);

			if (null != findViewById(R.id.tvVideoLive))
				findViewById(R.id.tvVideoLive).setOnClickListener(this);
		}
	}

	//显示@我的消息发送者头像
	private void showAtAvatar(int position) {
		// Both bounds checks make an out-of-range position a no-op.
		if (msgPositionList.size() > position) {
			int msgPosition = msgPositionList.get(position);
			if (messageObjList.size() > msgPosition) {
				String avatar = messageObjList.get(msgPosition).content.sender.avatar;
				Glide.with(this).load(BaseUtils.transformImageUrl(avatar,DeviceUtils.dip2px(27.33f),DeviceUtils.dip2px(27.33f)))
						.placeholder(R.drawable.placeholder_circle_head_image).centerCrop()
						.bitmapTransform(new CircleCropTransformation(this))
						.into(ivAtAvatar);
			}
		}
	}

	private void load(final long roleId, final long id, final int pageSize) {
		setHeaderViewVisible(true);
		loadDataTask = new AsyncTask<Object, Object, List<MessageObj>>() {
			@Override
			protected List<MessageObj> doInBackground(Object... params) {
				List<Long> autoIds = new ArrayList<>();
				// The ids of rows already shown are passed to the query so that the next page
				// leaves them out. This runs on a background thread while reading the list the UI
				// thread owns.
				if (ChatActivity.this.messageObjList != null && ChatActivity.this.messageObjList.size() > 0) {
					for (MessageObj obj : ChatActivity.this.messageObjList) {
						if (obj.autoID != null) autoIds.add(obj.autoID);
					}
				}
				List<MessageObj> messageObjList = MessageHandler
						.getMessageObjListByChannelId(roleId, channelId, id,
								pageSize, autoIds);
				List<MessageObj> unread_msgs = new ArrayList<>();
				for (MessageObj entity : messageObjList) {
					if (entity.isUnRead) {
						// 收集未读消息，稍后标为已读
						if (entity.content.body.type != 3) {
							unread_msgs.add(entity);
						}
					}

					// Messages still waiting in the send queue or still uploading are in progress,
					// so the failure icon is hidden for them.
					if (MessageQueueManager.getInstance().isTempIdInSendQueue(entity.content.tempID)) {
						entity.content.body.isShowFailureIcon = false;
					}
					
					if(UploadProgressManager.newInstance().getListener(entity.content.tempID)!=null){
						entity.content.body.isShowFailureIcon = false;
						changeListener(entity);
					}
					// Image sizes are computed off the UI thread and cached by tempId, so the
					// adapter can read them through getWxH. A 100dp by 100dp square is used when
					// no size can be derived.
					if(!TextUtils.isEmpty(entity.content.body.imageUrl)){
						int[] wh = new int[2];
						int[] wxh = MessageListAdapter.getProperWidthAndHeight(ChatActivity.this, entity.content.body.imageUrl);
						if(wxh == null){
							wh[0] = DeviceUtils.dip2px(100);
							wh[1] = DeviceUtils.dip2px(100);
						}else{
							wh[0] = wxh[0];
							wh[1] = wxh[1];
						}
						maps.put(entity.content.tempID, wh[0]+"x"+wh[1]);
					}
				}
				// Only the first load sets tempId: with -1 as the "unset" marker, later pages
				// never change it. The loop does not break, so the last matching entry wins: the
				// last message in this page sent by someone other than the current user whose body
				// type is not 9.
				if(tempId == -1){
					for(MessageObj entity:messageObjList){
						if (entity.content.sender.uid != BaseApplication
								.getUserId_2())
							if(entity.content.body.type != 9){
								tempId = entity.content.tempID;
							}
					}
				}
				for (MessageObj msg : unread_msgs) {
					MessageHandler.readMessageObj(msg);
				}
				return messageObjList;
			}

			@Override
			protected void onPostExecute(List<MessageObj> messageObjList) {
				super.onPostExecute(messageObjList);
				setHeaderViewVisible(false);
				if (messageObjList != null && messageObjList.size() > 0) {
					// A page shorter than 10 is taken as the last page. A load that returns
					// nothing leaves hasNext unchanged.
					hasNext = messageObjList.size() >= 10;
					ChatActivity.this.messageObjList.addAll(0, messageObjList); //所有新数据插入到最上面
					// The "new messages" banner is hidden only once more than 10 messages were
					// unread and the list now holds at least that many rows. For example, with 25
					// unread it stays visible until 25 or more rows are loaded.
					if (unReadNumbers > 10) {
						if ((ChatActivity.this.messageObjList.size() >= unReadNumbers))
							viewShowNewMsgs.setVisibility(View.GONE);
					}

					if (isLoadForNewMessages) {
						//首条显示时间，并在最上面插入分隔项
						ChatActivity.this.messageObjList.get(0).content.body.isShowSendTime = true;

						// A synthetic type 9 row is put at the top as a separator. It copies the
						// id of the first real row so that id lookups still land next to it. Type
						// 9 rows are also skipped when tempId is picked.
						MessageObj messageObj = new MessageObj();
						messageObj.content = new MessageContent();
						messageObj.content.body = new MessageBody();
						messageObj.content.body.type = 9;
						messageObj.content.body.text = "";
						messageObj.id = ChatActivity.this.messageObjList.get(0).id;
						messageObj.content.body.time = -1604;
						messageObj.content.body.isShowSendTime = false;
						ChatActivity.this.messageObjList.add(0, messageObj);
					}

					adapter.notifyDataSetChanged();

					if (isLoadForNewMessages) {
						isLoadForNewMessages = false;
						listView.setSelection(0);
						// After jumping to the unread messages, hasNext is forced true so that
						// scrolling up can still page back past them.
						hasNext = true;
					} else {
						//定位到加载前的第一条，留出进度条高度和5dp间距
						listView.setSelectionFromTop(messageObjList.size(), messageProgress.getHeight()+ DeviceUtils.dip2px(5));
					}

					// Each @-me message id is turned into its current list index. Ids not in the
					// loaded rows are dropped, because msgIdList is cleared either way. Sorting
					// puts the earliest position first, so showAtAvatar(0) shows the topmost
					// mention.
					if(msgIdList.size()>0){
						Iterator<Long> iterator = msgIdList.iterator();
						while (iterator.hasNext()) {
							long msgId = iterator.next();
							for(int i = 0 ;i< ChatActivity.this.messageObjList.size();i++){
								MessageObj mObj = ChatActivity.this.messageObjList.get(i);
								if(msgId==mObj.id){
									msgPositionList.add(i);
									break;
								}
							}
						}
						Collections.sort(msgPositionList);
						msgIdList.clear();
						showAtAvatar(0);
					}
				}

				// Automatic sends with from == 2 run after every load completion, including page
				// loads. getExtras() must be non-null when from is 2.
				if (from == 2
						&& fromIntent.getExtras().containsKey("send_text_auto")
						&& !TextUtils.isEmpty(fromIntent.getStringExtra("send_text_auto"))) {

					sendTextMessage(
							fromIntent.getStringExtra("send_text_auto"),
							1);
				}

				if (from == 2
						&& fromIntent.getExtras().containsKey("send_card_auto")) {
					MessageBody msgBody = new MessageBody();
					msgBody.cardString = (CommonCard) fromIntent.getSerializableExtra("send_card_auto");
					msgBody.type = 12;
					sendMessage(msgBody);
				}
			}

		}; BaseUtils.executeAsyncTask(loadDataTask);
	}

	private void setHeaderViewVisible(boolean isVisible) {
		messageProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		if (loadDataTask != null)
			loadDataTask.cancel(true);

		//草稿未变化时不处理，否则保存草稿到会话
		if (((null != msgConversation && TextUtils.isEmpty(msgConversation.getDraft()) && null != editTextContent && TextUtils
				.isEmpty(editTextContent.getText()))
				|| (null != msgConversation && !TextUtils.isEmpty(msgConversation
						.getDraft()) && null != editTextContent && msgConversation.getDraft().equals(
				editTextContent.getText().toString())))) {

		} else {
			// A new conversation is created only for single chat (type 1) or circle chat (type 3),
			// and only when there is unsaved text. It is saved only if none already exists for
			// this role and channel.
			if (null == msgConversation
					&& (type == 1 || type == 3)
					&& !TextUtils.isEmpty(editTextContent.getText())) {  //有草稿但没有会话时创建会话
				msgConversation = new MessageConversation();
				msgConversation.setChannelId(channelId);
				msgConversation.setName(conversationName);
				msgConversation.setAvatar(avatar);
				msgConversation.setType(type);
				msgConversation.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
				msgConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
				msgConversation.setIsNotify(true);

				if(null == ConversationHandler.getConversationByChannelId(msgConversation.getRoleId(), msgConversation.getChannelId()))
					ConversationHandler.saveConversation(msgConversation);
			}

			if (null != msgConversation) {
				String unicEmojiStr = editTextContent.getText().toString();
				ConversationHandler.updateConversationDraft(msgConversation.getRoleId(), channelId, unicEmojiStr);

				for (RefreshCallback.RefreshListener listener: listeners) {
					listener.refreshDraft(msgConversation, unicEmojiStr);
				}
			}

		}
		
		// All ChatService subscriptions are removed here. Without this, the static service would
		// keep calling back into a destroyed activity.
		ChatService.removeChatMsgHandler(chatMsgHandler);
		ChatService.removeSystemMsgListener(systemMsgHandler);
		ChatService.removeCurrentChannelDetectHandler(currentChannelDetectHandler);
		ChatService.removeMsgSendSuccessHandler(msgSendResultHandler);


		if (mLocalBroadcastManager != null && commonBroadcastReceiver != null)
			mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);

		if (media != null) {
			media.stop();
			media.release();
		}
		
		// This runs before super.onDestroy().
		setSendingFailure();
		
		super.onDestroy();
	}

	@Override
	public void onAppBarLeftClick() {
		// While multi-select is showing, the back arrow only leaves selection mode and does not
		// close the screen.
		if (MessageListAdapter.IS_SHOW_CHECKED)
			cancelRightCheckBoxList();
		else {
			goBack();
			super.onAppBarLeftClick();
		}
	}

	/**
	 * The unread-count broadcast is sent before finishing, so the conversation list can refresh
	 * for this channel.
	 */
	private void goBack() {
		//发送广播通知会话列表刷新未读数
		Intent it = new Intent("com.zenvolio.app.fragment.ConversationListFragment.MSG_UNREAD_COUNT_ACTION");
    	it.putExtra("channel_id", channelId);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    	
		setResult(Activity.RESULT_OK);
	}
	
	private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmoticonFragment.newInstance(useSystemDefault))
                .commit();
    }
	
	private void showNoticeContent(CircleNotice clubNotice) {
		llClubNotice.setVisibility(View.VISIBLE);
		if (null != llOtherWorldMention) 
			llOtherWorldMention.setVisibility(View.GONE);

		if (null != clubNotice) {
			if (!TextUtils.isEmpty(clubNotice.getNoticeImg())) {
				clubNoticeImg.setVisibility(View.VISIBLE);
				Glide.with(this).load(BaseUtils.transformImageUrl(clubNotice.getNoticeImg(),DeviceUtils.dip2px(56.67f),DeviceUtils.dip2px(56.67f)))
						.placeholder(R.drawable.placeholder_picture)
						.into(clubNoticeImg);
			} else {
				clubNoticeImg.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(clubNotice.getAnnouncement())) {
				clubNoticeText.setText(clubNotice.getAnnouncement());
			} else {
				clubNoticeText.setText("");
			}
			clubNoticeText.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			clubNoticeImg.setVisibility(View.GONE);
			clubNoticeText.setGravity(Gravity.CENTER);
			clubNoticeText.setText("暂无公告");
		}
	}

	//显示隐藏圈通知消息
	private void showCircleNoticeBtnClick() {
		// Opening the notice clears its unread and auto-show flags and saves the notice back to
		// SharedPreferences, so the red dot stays off on the next visit.
		if (llClubNotice.getVisibility() == View.GONE) {
			clubNoticeRedDot.setVisibility(View.GONE);
			llClubNotice.setVisibility(View.VISIBLE);

			CircleNotice clubNotice = getCircleNotice();
			if (null != clubNotice) {
				clubNotice.setIsUnRead(false);
				clubNotice.setIsAutoShow(false);
				
				SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(clubNotice));
			}

			showNoticeContent(clubNotice);
		} else {
			llClubNotice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAppBarRightIcon2Click() {
		super.onAppBarRightIcon2Click();

		if (isRescueCircle) {
			// In a rescue circle the second icon opens the rescue task screen instead of the
			// notice, and chatClub must be set.
			Intent it = ((BaseApplication) BaseApplication.getContext())
					.getRescueTaskIntent(this, chatClub.getId());
			startActivity(it);
		} else {
			showCircleNoticeBtnClick();
		}
	}

	@Override
	public void onAppBarRightClick() {
		// The tag on the right icon must be a non-null Integer, or unboxing throws. Only tag 1
		// does anything. The settings screens return with request code 500.
		Integer tag = (Integer) findViewById(R.id.rightIcon).getTag();
		switch (tag) {
		case 1:
			switch (type) {
			case 1:
				Contact contact = new Contact();
				contact.setUserId(chatObjId);
				contact.setId(chatObjRoleId);
				contact.setNickename(conversationName);
				contact.setImgPath(avatar);
				Intent it = new Intent(ChatActivity.this, ChatSettingActivity.class);
				it.putExtra("channel_id", channelId);
				it.putExtra("obj", contact);
				startActivityForResult(it, 500);
				break;
			case 2:
				Intent it1 = new Intent(ChatActivity.this,
						ChatGroupSettingActivity.class);
				it1.putExtra("channel_id", channelId);
				startActivityForResult(it1, 500);
				break;
			case 3:
				//外站圈聊只显示圈公告
				if (isConversationFromOtherWord && isCircleChat) {		
					showCircleNoticeBtnClick();
				} else {
					Intent circleIntent = new Intent(this, CircleInfoActivity.class);
					circleIntent.putExtra("apiCid", chatClub.getId());
					circleIntent.putExtra("channel_id", channelId);
					circleIntent.putExtra("from_chat", true);
					startActivityForResult(circleIntent, 500);
				}
				break;
			}
			break;
		}
	}



}
