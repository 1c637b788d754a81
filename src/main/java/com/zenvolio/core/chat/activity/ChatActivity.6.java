package com.zenvolio.core.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.circle.activity.CircleBulletinDetailActivity;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UploadProgressManager;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the chat screen. It shows one channel's messages and handles taps on message items, the
 * input bar panels, resending, deleting, mentions and switching to another world's role.
 */
public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

    private ListView listView;
    private MessageListAdapter adapter;
    private List<MessageObj> messageObjList = new ArrayList<>();
    private boolean hasNext = true;
    private String channelId;
    private int type;
    private EmojiconEditText editTextContent;                                       //输入框
    private LinearLayout moreView;                                                  //更多
    private MediaPlayer media;                                                      //播放音频
    private View llClubNotice;                                                      //圈子通知
    private View clubNoticeRedDot;                                                  //圈子通知红点
    private ImageView ivVoiceOrKeyboardBtn, ivExpress;                              //输入栏按钮
    private View deleteView;                                                        //点击右侧的编辑后出现的删除view
    private Dialog dialog;
    private boolean isRobot;                                                        //机器人会话
    private boolean isConversationFromOtherWord;                                    //是其他行头的会话
    private View emotionFragment;                                                   //表情布局
    private VoiceImageView voiceIv;                                                 //语音
    private long current_time_tag;
    private Map<Long, String> maps = new HashMap<>();                               //缓存图片消息的宽和高
    private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();
    public View rlBottom;

    private boolean isLoadForNewMessages;                                             //加载新消息
    private int unReadNumbers;                                                          //未读消息数
    private MessageConversation msgConversation;                                        //跳转到聊天会话界面的会话
    private View viewShowNewMsgs;                                                       //切换行头后显示新消息数的dialog
    private View llOtherWorldMention;                                                   //说在其他行头有新消息

    private Map<String, Long> nameUidMap = new HashMap<>();                             //保存@的人和UID的map
    private List<String> nameList = new ArrayList<>();                                  //@的人昵称列表
    private List<Long> uidList = new ArrayList<>();                                     //@的人UID列表

    private Button btnRecord;                                                           //录音按钮
    private List<Integer> msgPositionList = new ArrayList<>();        //被@的消息位置；
    private View viewAtMe;                                                              //点击跳转到@的位置

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.llClubNotice) {
            // Opening the club notice marks it read and saves it back under the same preference
            // key. This keeps the red dot hidden next time.
            CircleNotice cacheNotice = getCacheCircleNotice();
            if (cacheNotice != null) {
                if (clubNoticeRedDot != null) {
                    clubNoticeRedDot.setVisibility(View.GONE);
                }
                cacheNotice.setIsUnRead(false);
                SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(cacheNotice));
                Intent intent = new Intent(this, CircleBulletinDetailActivity.class);
                intent.putExtra("content", cacheNotice.getAnnouncement());
                intent.putExtra("url", cacheNotice.getNoticeImg());
                startActivity(intent);
            }
        } else if (i == R.id.llOtherWorldMention) {//说在其他世界
            llOtherWorldMention.setVisibility(View.GONE);
            // The conversation is tied to a role in another world. Tapping the banner switches to
            // that role and then leaves the chat.
            UserRole role = BaseApplication.getRoleByRoleId(msgConversation.getRoleId());
            if (role != null) {
                LocalBroadcastUtils.notifySlidingMenuLeftPageChangeRole(role);
                // Finishing is delayed 400 ms so the role-switch broadcast can be handled before
                // this screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
            }

        } else if (i == R.id.ivAvatar) {//跳转到个人中心页面
            MessageObj item = (MessageObj) v.getTag();
            long roleId = item.content.sender.roleID;
            Intent intent = PersonalPageManager.newIntent(this, roleId);
            startActivity(intent);
        } else if (i == R.id.cancel_upload) {//取消上传
            MessageObj messageObj = (MessageObj) v.getTag();
            List<OSSAsyncTask> thumbTasks = UploadDownloadManager.getOSSAsyncTasks(String.valueOf(messageObj.content.tempID) + "thumb");
            List<OSSAsyncTask> videoTasks = UploadDownloadManager.getOSSAsyncTasks(String.valueOf(messageObj.content.tempID) + "video");
            // Cancelling does something only if upload tasks are registered under the tempID keys
            // with the "thumb" or "video" suffix. It hides the progress view and the cancel button
            // next to it, removes the progress listener, and marks the message failed so it can be
            // sent again later.
            if (thumbTasks != null || videoTasks != null) {
                View viewWithTag = listView.findViewWithTag("video_progress" + messageObj.content.tempID);
                if (viewWithTag != null) {
                    viewWithTag.setVisibility(View.GONE);
                    View parentView = (View) viewWithTag.getParent();
                    View cancelUpload = parentView.findViewById(R.id.cancel_upload);
                    if (cancelUpload != null) {
                        cancelUpload.setVisibility(View.GONE);
                    }
                }
                UploadDownloadManager.cancelRequest(String.valueOf(messageObj.content.tempID) + "thumb");
                UploadDownloadManager.cancelRequest(String.valueOf(messageObj.content.tempID) + "video");
                UploadProgressManager.newInstance().removeListener(messageObj.content.tempID);
                messageObj.content.body.isShowFailureIcon = true;
                adapter.notifyDataSetChanged();
            }
        } else if (i == R.id.ivEmoticon) {//查看表情详情
            MessageObj item = (MessageObj) v.getTag();
            Intent it = new Intent(this, EmoticonDetailActivity.class);
            it.putExtra("extra_emoticon", MyGsonUtils.toJson(item.content.body.emoticon));
            startActivity(it);
        } else if (i == R.id.ivImg) {//查看图片，视频，位置信息
            MessageObj item = (MessageObj) v.getTag();
            switch (item.content.body.type) {
                case 2://图片消息
                    List<String> listUrl = new ArrayList<>();
                    List<Long> tempIds = new ArrayList<>();
                    int currentImgPosition = 0;
                    for (int z = 0; z < messageObjList.size(); z++) {
                        MessageObj msg = messageObjList.get(z);
                        if (msg.content.body.type == 2) {
                            // Images are matched to the tapped message by date. The viewer
                            // position is the index among image messages only, not among all
                            // messages. If the tapped image is the third image in the chat,
                            // currentImgPosition is 2, even with many text messages between them.
                            if (item.date == msg.date) {
                                currentImgPosition = listUrl.size();
                            }
                            if (msg.content.body.imageUrl.startsWith("http")) {
                                listUrl.add(msg.content.body.imageUrl);
                            } else {
                                listUrl.add("file://" + msg.content.body.imageUrl);
                            }
                            tempIds.add(messageObjList.get(z).content.tempID);

                        }
                    }
                    String[] smallUrl = new String[listUrl.size()];
                    String[] urls = listUrl.toArray(new String[listUrl.size()]);
                    for (int z = 0; z < urls.length; z++) {
                        // The maps cache stores image sizes as "WxH" text keyed by tempID, split
                        // at the last 'x'. For "640x480" a thumbnail is requested at 640 by 480.
                        // Local files are used as they are. An image with no cached size leaves a
                        // null slot in smallUrl, while urls still keeps the full entry, so both
                        // arrays stay the same length and order.
                        String wxh = maps.get(tempIds.get(z));
                        if (!TextUtils.isEmpty(wxh)) {
                            if (!urls[z].startsWith("file://")) {
                                smallUrl[z] = BaseUtils.transformImageUrl(urls[z], Integer.parseInt(wxh.substring(0, wxh.lastIndexOf("x"))), Integer.parseInt(wxh.substring(wxh.lastIndexOf("x") + 1)));
                            } else {
                                smallUrl[z] = urls[z];
                            }
                        }
                    }

                    BaseUtils.viewMultiImage(this, smallUrl, urls, currentImgPosition, true);
                    break;
                case 4://视频消息
                    String videoUrl = item.content.body.videoUrl;
                    // A video is played from the network when its cover URL is remote. Otherwise
                    // the local video file is played. A message with no cover URL does nothing.
                    if (item.content.body.videoImageUrl != null) {
                        if (item.content.body.videoImageUrl.startsWith("http")) {
                            BaseUtils.toPlayVideo(this, videoUrl, item.content.body.videoImageUrl, item.content.body.videoLength.intValue(), true);
                        } else {
                            BaseUtils.toPlayVideo(this, new File(videoUrl));
                        }
                    }
                    break;
                case 5://位置信息
                    // A location message opens the map only when it has a location.
                    if (item.content.body.location != null) {
                        Intent intent = new Intent(this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", item.content.body.location.latitude);
                        intent.putExtra("lng", item.content.body.location.longitude);
                        intent.putExtra("address", item.content.body.location.address);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }

        } else if (i == R.id.tv_chatcontent) {
            // Tapping text in a conversation from another world also hides the club notice, so
            // only one banner shows.
            if (isConversationFromOtherWord) {
                if (llClubNotice != null) {
                    llClubNotice.setVisibility(View.GONE);
                }
                showOtherAppToast();
            }
        } else if (i == R.id.layoutContentBody) {
            MessageObj messageObj = (MessageObj) v.getTag();
            switch (messageObj.content.body.type) {
                case 6:
                    // Cards and profile links in a conversation from another world do not open.
                    // The user is told to switch worlds instead.
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    long roleId = messageObj.content.body.rid;
                    Intent intent = PersonalPageManager.newIntent(this, roleId);
                    startActivity(intent);
                    break;
                case 7://跳转feeddetail
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    gotoFeedDetail(messageObj.content.body.feedString);
                    break;
                case 11://运营卡片
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    // The operating card is copied field by field into an OperateAction so the
                    // protocol handler can run it like any other action.
                    OperateAction operateAction = new OperateAction();
                    operateAction.setAid(messageObj.content.body.operateCardString.getAid());
                    operateAction.setP(messageObj.content.body.operateCardString.getP());
                    operateAction.setCon(messageObj.content.body.operateCardString.getTitle());
                    operateAction.setDesc(messageObj.content.body.operateCardString.getDesc());
                    operateAction.setImgUrl(messageObj.content.body.operateCardString.getImgUrl());
                    ProtocolHandleManager.handleEvent(this, operateAction);
                    break;
                case 12://信息卡片
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    ProtocolHandleManager.goToDetail(this, messageObj.content.body.cardString);
                    break;
            }
        } else if (i == R.id.ivShowFailureIcon) {
            final MessageObj item = (MessageObj) v.getTag();
            final TextDialog dialog = new TextDialog();
            dialog.create(this).setTitle("重发该消息？").addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).addButton("重发", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The failure icon stays on when the client is not connected, so the user can
                    // retry later. When connected it is cleared at once, before sending starts.
                    item.content.body.isShowFailureIcon = ChatUtils.isClientConnected() ? false : true;
                    adapter.notifyDataSetChanged();
                    // A null isFileUploadSuccess counts as not uploaded. Image, voice and video
                    // messages whose URL already starts with "http" are sent again as they are.
                    // Those still holding a local path are uploaded first. All other types are
                    // only sent again.
                    if (item.content.body.isFileUploadSuccess == null || !item.content.body.isFileUploadSuccess) {//fileUrl was the local file,not uploading was success to the cloud server
                        if (item.content.body.type == 2 || item.content.body.type == 3 || item.content.body.type == 4) {//发送图片、语音、视频时
                            switch (item.content.body.type) {
                                case 2://send image
                                    if (item.content.body.imageUrl.startsWith("http")) {
                                        sendMessage(item);
                                    } else {
                                        uploadImage(item);
                                    }
                                    break;
                                case 3://send voice
                                    if (item.content.body.voiceUrl.startsWith("http")) {
                                        sendMessage(item);
                                    } else {
                                        uploadAudio(item);
                                    }
                                    break;
                                case 4://send video
                                    if (item.content.body.videoUrl.startsWith("http")) {
                                        sendMessage(item);
                                    } else {
                                        uploadVideo(item);
                                    }
                                    break;
                            }
                        } else {//发送其他类型消息
                            sendMessage(item);
                        }
                    } else {
                        sendMessage(item);
                    }
                }
            });
        } else if (i == R.id.msg_view) {//语音信息
            final MessageObj item = (MessageObj) v.getTag();
            ImageView unread_iv = (ImageView) listView.findViewWithTag("unread" + item.content.tempID);
            if (unread_iv != null) {
                unread_iv.setVisibility(View.GONE);
            }
            // The unread state is written to storage only on the first play. The unread dot is
            // hidden on every tap.
            if (item.isUnRead) {
                item.isUnRead = false;
                MessageHandler.updateMessageRead(item);
            }
            VoiceImageView img = (VoiceImageView) v.findViewById(R.id.voice_ivImg);
            // Tapping a voice message while audio is playing always stops the current playback. If
            // the tap is on the same bubble, this only stops it, so the tap acts as a toggle. If
            // it is on another bubble, the player is released and playback starts for the new
            // item.
            if (media != null && media.isPlaying()) {
                media.stop();
                if (voiceIv != null) {
                    voiceIv.stop();
                }
                if (voiceIv != img) {
                    media.release();
                    start(item, img);
                }
            } else {
                start(item, img);
            }

        } else if (i == R.id.delete_btn) {
            // Delete mode is left and the selected items are removed only when at least one
            // message is selected. Otherwise the user is asked to pick one.
            if (adapter.delSelectedNumber > 0) {
                adapter.delSelectedNumber = 0;
                BaseUtils.showToast(this, "已删除");
                MessageListAdapter.IS_SHOW_CHECKED = false;
                adapter.deleteSelectedItems();

                // The adapter's shown messages are re-read after deleting, so the list shows the
                // current last message.
                getLastOtherMsg();
                adapter.notifyDataSetChanged();
                rlBottom.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                // Because && binds tighter than ||, this reads as type != 2 OR (not from another
                // world AND exist-in-channel status is not 1). In either case it also requires a
                // conversation that is not a robot. Only then is the right action restored after
                // deleting.
                if ((type != 2 || !isConversationFromOtherWord && msgConversation.getExistInChannelStatus() != 1) && !isRobot) {
                    setAppBarRightIconAction(1);
                    setNavigationRightVisible(true);
                } else {
                    setNavigationRightVisible(false);
                }
                // Listeners are told the conversation changed so they can refresh it after
                // messages are deleted.
                for (RefreshCallback.RefreshListener listener : listeners) {
                    listener.refreshConversation(null);
                }

            } else {
                BaseUtils.showToast(this, "请选择一条消息");
            }
        } else if (i == R.id.et_sendmessage) {
            moreView.setVisibility(View.GONE);
            ivExpress.setImageResource(R.drawable.ic_emotion_selector);
            emotionFragment.setVisibility(View.GONE);
            listView.clearFocus();
            // The scroll to the last item is posted 100 ms later so it runs after the input area
            // has resized.
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, 100);
        } else if (i == R.id.btnMore) {
            BaseUtils.hideKeyBoard(ChatActivity.this);
            emotionFragment.setVisibility(View.GONE);
            // The more panel switches between open and closed with the keyboard hidden. The emoji
            // panel is always closed first.
            if (moreView.getVisibility() == View.GONE) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, 100);
        } else if (i == R.id.ivVoiceOrKeyboard) {//音频和文本切換
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
            // The voice and keyboard button switches the input between the text field and the
            // record button, and moves the keyboard to match.
            if (editTextContent.getVisibility() == View.VISIBLE) {
                BaseUtils.hideKeyBoard(this);
                editTextContent.setVisibility(View.GONE);
                btnRecord.setVisibility(View.VISIBLE);
                ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_keyboard_selector);
                ivExpress.setImageResource(R.drawable.ic_emotion_selector);
            } else {
                BaseUtils.showKeyBoard(this);
                editTextContent.setVisibility(View.VISIBLE);
                editTextContent.requestFocus();
                btnRecord.setVisibility(View.GONE);
                ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
                msgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(listView.getCount() - 1);
                    }
                }, 100);
            }
        } else if (i == R.id.tvChoosePhoto) {
            // Up to 9 images can be picked, and the result comes back under request code 102.
            // Location, card, video and favorite use 103, 104, 105 and 106.
            BaseUtils.selectMultiImage(this, 9, 102);
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
        } else if (i == R.id.tvVideo) {
            BaseUtils.selectVideo(this, true, 105);
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
        } else if (i == R.id.ivExpress) {
            moreView.setVisibility(View.GONE);
            // The icon shows the keyboard while the emoji panel is open and the emoji face while
            // it is closed.
            if(emotionFragment.getVisibility()==View.VISIBLE){
                ivExpress.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            }else{
                ivExpress.setImageResource(R.drawable.ic_keyboard_selector);
            }
            editTextContent.setVisibility(View.VISIBLE);
            btnRecord.setVisibility(View.GONE);
            ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
            // The emoji panel switches between open and closed. When closing it, the keyboard
            // comes back and the list scrolls after 100 ms. When opening it, the keyboard is
            // hidden first and the panel is shown after 200 ms, once the keyboard has gone. The
            // scroll waits 250 ms so it runs after the panel is laid out.
            long delayMini = 100;
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                delayMini = 250;
                BaseUtils.hideKeyBoard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);

                    }
                },200);
            }
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, delayMini);

        } else if (i == R.id.tvCard) {
            Intent it = new Intent(this, ChooseContactSendActivity.class);
            it.putExtra("type", 1);
            startActivityForResult(it, 104);

        } else if (i == R.id.tvLocation) {
            Intent intent = new Intent(this, MapShowActivity.class);
            startActivityForResult(intent, 103);
        } else if (i == R.id.tvFavorite) {
            Intent intent = new Intent(this, FavoriteActivity.class);
            intent.putExtra("from", 2);
            startActivityForResult(intent, 106);
        } else if (i == R.id.tvVideoLive) {
            Intent intent = new Intent(this, AliLiveRecorderActivity.class);
            intent.putExtra("extra_from_chat", true);
            intent.putExtra("extra_can_offline", false);
            // The start time is kept in current_time_tag and passed to the live screen as
            // "current_time_flag".
            current_time_tag = System.currentTimeMillis();
            intent.putExtra("current_time_flag", current_time_tag);
            startActivity(intent);
        } else if (i == R.id.send_iv) {
            String str = editTextContent.getText().toString();
            if (str.trim().length() > 0) {
                // Only @-names still present in the text are kept. Their UIDs are added to
                // uidList, and a UID of 0 is left out.
                if (nameList.size() > 0) {
                    Iterator<String> iterator = nameList.iterator();
                    while (iterator.hasNext()) {
                        String nameFormat = iterator.next();
                        if (!str.contains(nameFormat)) {
                            iterator.remove();
                        }
                    }
                    if (nameList.size() > 0) {//从nameUidMap中获取发送人UID
                        for (String name : nameList) {
                            long uid = nameUidMap.get(name);
                            if (uid != 0) {
                                uidList.add(uid);
                            }
                        }
                    }
                }
                sendTextMessage(str, 1);
            } else {
                Toast.makeText(this, "不能发送空消息", Toast.LENGTH_LONG).show();
            }
            // The input is cleared in both branches, including after the empty-message toast.
            editTextContent.setText("");
        } else if (i == R.id.llAtMe) {//点击@Me
            // @-mention positions are used from the front, one per tap. The jump view hides when
            // the last stored position is used. With no positions left, the list goes to the top.
            if (msgPositionList.size() <= 1) {
                viewAtMe.setVisibility(View.GONE);
            }
            if (msgPositionList.size() > 0) {
                listView.setSelection(msgPositionList.get(0));
                msgPositionList.remove(0);
            } else {
                listView.setSelection(0);
            }
            // The avatar hint is refreshed only while more mentions are left to visit.
            if (viewAtMe.getVisibility() == View.VISIBLE) {
                showAtAvatar(0);
            }
        } else if (i == R.id.llShowNewMsgs) {
            viewShowNewMsgs.setVisibility(View.GONE);
            long roleId;
            // A conversation from another world is read as its own role. Otherwise the current
            // role bound to this app is used. The same rule picks the role for the history search.
            if (isConversationFromOtherWord && msgConversation != null) {
                roleId = msgConversation.getRoleId();
            } else {
                roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            // The unread count is capped at 5000 before the load is sized. The load covers only
            // the part not already in the list: with 120 unread and 20 loaded, 100 older messages
            // are requested, counted back from the id of the first message in the list. At 8000
            // unread and 20 loaded, the cap gives 4980. When the list already holds at least that
            // many, nothing is loaded.
            if (unReadNumbers > 5000) {
                unReadNumbers = 5000;
            }
            int loadCount = unReadNumbers - messageObjList.size();
            if (loadCount > 0) {
                // This flag tells the load path that the results come from the new-messages banner
                // and not from normal paging.
                isLoadForNewMessages = true;
                load(roleId, messageObjList.get(0).id, loadCount);
            }
        } else if (i == R.id.tvSearchMsg) {//搜索聊天记录
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            long roleId;
            if (isConversationFromOtherWord && msgConversation != null) {
                roleId = msgConversation.getRoleId();
            } else {
                roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            intent.putExtra("role_id", roleId);
            startActivity(intent);
        }
    }

    /**
     * The banner is shown only when the conversation's role is found and has an interest name. It
     * hides the club notice so the two do not overlap, and it hides itself after 6 seconds.
     */
    public void showOtherAppToast() {
        UserRole role = BaseApplication.getRoleByRoleId(msgConversation.getRoleId());
        if (role != null && !TextUtils.isEmpty(role.getInterestName())) {
            if (llClubNotice != null && llClubNotice.getVisibility() == View.VISIBLE) {
                llClubNotice.setVisibility(View.GONE);
            }
            llOtherWorldMention = findViewById(R.id.llOtherWorldMention);
            llOtherWorldMention.setVisibility(View.VISIBLE);
            llOtherWorldMention.setOnClickListener(this);
            TextView tvOtherWorldMention = (TextView) findViewById(R.id.tvOtherWorldMention);
            tvOtherWorldMention.setText("请切换到\"" + role.getInterestName() + "\"");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llOtherWorldMention.setVisibility(View.GONE);
                }
            }, 6000);
        }
    }

}
