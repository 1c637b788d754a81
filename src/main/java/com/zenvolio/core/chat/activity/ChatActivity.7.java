package com.zenvolio.core.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.AudioRecorder;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener
        , EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

    private LinearLayout moreView;
    private List<MessageObj> messageObjList = new ArrayList<>();
    private boolean isConversationFromOtherWord;
    private ListView listView;
    private MessageListAdapter adapter;
    private boolean cancelSend = false;
    public View rlBottom;

    private static int RECODE_STATE = 0;// 录音的状态
    private static float RECODE_TIME = 0.0f;// 录音的时间
    private static double VOICE_VALUE = 0.0;// 麦克风获取的音量值
    private Dialog dialog;
    private ImageButton dialogImage;
    private TextView recordTv;// 用于显示内容
    private AudioRecorder recorder;// 录音对象
    private Button btnRecord;
    private String currentTime;
    private EmojiconEditText editTextContent;
    private View emotionFragment;

    private long tempId = -1;

    private boolean dontUpdateRecordDialogInfo;

    private Map<String, Long> nameUidMap = new HashMap<>();// 用于存储@的人
    private List<String> nameList = new ArrayList<>();// 已@的昵称
    private List<Long> uidList = new ArrayList<>(); // 用于存储提到的人的id
    private MediaPlayer media;
    private VoiceImageView voiceIv;
    private View deleteView;
    private int type;

    private MessageConversation msgConversation;
    private boolean isRobot;

    /**
     * 获取最后一条别人消息的id
     */
    public void getLastOtherMsg() {
        int count = messageObjList.size();
        // Walks the list backwards so the newest message from another sender is found first.
        // Messages of body type 9 are skipped. If there is no match, tempId keeps its earlier
        // value, which starts at -1.
        for (int i = count; i > 0; i--) {
            MessageObj obj = messageObjList.get(i - 1);
            if (obj.content.sender.uid != BaseApplication.getUserId_2() && obj.content.body.type != 9) {
                tempId = obj.content.tempID;
                break;
            }
        }
    }

    private void sendEmoticon(Emoticon emoticon) {
        MessageBody msgBody = new MessageBody();
        msgBody.type = 14;
        msgBody.emoticon = emoticon;
        sendMessage(msgBody);
    }

    /**
     * 将长文本分段发送
     */
    private void sendTextMessage(String text, int type) {
        // Each chunk holds at most 1001 characters. Example: 2500 characters gives 2500 / 1001 = 2
        // remainder 498, so three sends; a 2002-character text divides exactly and goes out in two
        // sends.
        int sendPageSize = 1000 + 1;
        int sendTimes = 0;
        if (text.length() % sendPageSize == 0) {
            sendTimes = text.length() / sendPageSize;
        } else {
            sendTimes = text.length() / sendPageSize + 1;
        }
        int start = 0;
        for (int i = 0; i < sendTimes; i++) {
            int end = start + sendPageSize;
            // 判断是否越界
            if (sendTimes - 1 == i) {
                end = text.length();
            } else {
                // 判断是否截断了表情字符串,表情规则为[1]
                String content = text.substring(start, end);
                // index is the distance from the last "[" to the end of the chunk. If it is 4 or
                // less, the chunk may end inside an emoticon tag such as "[12]", so end moves back
                // to that "[" and the tag goes whole into the next chunk. When the chunk has no
                // "[", lastIndexOf returns -1 and index is length + 1, so end stays put.
                int index = content.length() - content.lastIndexOf("[");
                if (index <= 4) {
                    end -= index;
                }
            }
            // 开始发送数据
            MessageBody msgBody = new MessageBody();
            msgBody.text = text.substring(start, end);
            msgBody.type = type;

            // While any @-mention uid is held, each chunk is sent through the two-argument
            // overload with true. Otherwise the plain overload is used.
            if (uidList.size() > 0) {
                sendMessage(msgBody, true);
            } else {
                sendMessage(msgBody);
            }
            start = end;
        }
    }

    private void start(final MessageObj item, final VoiceImageView v) {
        try {
            String url;
            // An http voiceUrl means a server copy. It plays only when a local path is already
            // mapped to it; with no mapping it is downloaded instead of played.
            if (item.content.body.voiceUrl.startsWith("http")) {
                url = CommonHandler.getLocalPathByServerUrl(item.content.body.voiceUrl);
                if (TextUtils.isEmpty(url)) {
                    downloadAudio(2, item, v);
                    return;
                }
            } else {
                url = item.content.body.voiceUrl;
            }

            if (url != null) {
                voiceIv = v;
                File file = new File(url);
                // A local path whose file is gone also falls back to download rather than failing
                // in setDataSource.
                if (!file.exists()) {
                    downloadAudio(2, item, v);
                } else {
                    media = new MediaPlayer();
                    media.setDataSource(file.getAbsolutePath());
                    media.prepare();
                    media.start();
                    if (v != null) {
                        v.play();
                    }
                    // On completion, playback chains to the next unread voice message below this
                    // one. That message is then marked read in memory and in the database, and its
                    // unread dot is hidden. The chain ends when getNextMessage returns null.
                    media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (v != null) {
                                v.stop();
                            }
                            MessageObj obj = getNextMessage(item);
                            if (obj != null) {
                                // The view is looked up by its tempID tag. It may be null if the
                                // row is off screen; start handles a null view.
                                start(obj, (VoiceImageView) listView.findViewWithTag(obj.content.tempID));
                                // 隐藏未读
                                ImageView unread_iv = (ImageView) listView.findViewWithTag("unread" + obj.content.tempID);
                                if (unread_iv != null) {
                                    unread_iv.setVisibility(View.GONE);
                                }
                                obj.isUnRead = false;// 设置为已读
                                MessageHandler.updateMessageRead(obj);
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MessageObj getNextMessage(MessageObj item) {
        MessageObj obj = null;
        // If item is not in the list, indexOf returns -1 and the search begins at position 0.
        int index = messageObjList.indexOf(item);
        for (int i = index + 1; i < messageObjList.size(); i++) {
            MessageObj msg = messageObjList.get(i);
            // Only voice messages (type 3) that are still unread are picked for auto-play.
            if (msg.content.body.type == 3 && msg.isUnRead) {
                obj = msg;
                break;
            }
        }
        return obj;
    }

    private void gotoFeedDetail(Feed feed) {
        Intent it = new Intent(ChatActivity.this, NewFeedDetailActivity.class);
        it.putExtra("id", feed.getFeedId());
        startActivity(it);
    }

    /**
     * 显示录音的对话框
     */
    private void showVoiceDialog() {
        dialog = new Dialog(this, R.style.ChatVoiceDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_record_talk);
        dialog.setCanceledOnTouchOutside(false);

        dialogImage = (ImageButton) dialog.findViewById(R.id.talk_log);
        recordTv = (TextView) dialog.findViewById(R.id.record_tv);

        dialog.show();
    }

    /**
     * 提示录音时间过短
     */
    private void showWarnToast() {

        Toast toast = new Toast(this);
        View view = layoutInflater.inflate(R.layout.layout_record_talk, null);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.talk_log);
        imageButton.setImageResource(R.drawable.chat_audio_recordpanel_time_short);
        TextView textView = (TextView) view.findViewById(R.id.record_tv);
        textView.setText(getString(R.string.time_short));

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 检测录音时间,达到60秒后自动发送
     */
    private void myThread() {
        // Polls every 200 ms while RECODE_STATE is 1, where 1 means recording, 2 means stopped and
        // 0 means idle. Each pass adds 0.2 s to RECODE_TIME and posts message 17 with the current
        // amplitude. Past 50 s a countdown is shown, and at 60 s the clip is sent on the UI
        // thread.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                RECODE_TIME = 0.0f;
                // RECODE_STATE, RECODE_TIME and VOICE_VALUE are static and are written from this
                // background thread and from the UI thread alike.
                while (RECODE_STATE == 1) {
                    if (RECODE_TIME >= 0.0f) {
                    }
                    try {
                        Thread.sleep(200);
                        RECODE_TIME += 0.2;

                        if (RECODE_STATE == 1) {
                            VOICE_VALUE = recorder.getAmplitude();
                            handler.sendEmptyMessage(17);
                        }

                        // The countdown uses modulo 10. Example: at RECODE_TIME 52.4, (int)(7.6) %
                        // 10 = 7 seconds left. dontUpdateRecordDialogInfo stops ACTION_MOVE from
                        // overwriting this text.
                        if (RECODE_TIME > 50f) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dontUpdateRecordDialogInfo = true;
                                    if (!cancelSend) {
                                        recordTv.setText(getString(R.string.you_can) + (int) (60f - RECODE_TIME) % 10 + getString(R.string.second));
                                    }
                                }
                            });

                        }
                        if (RECODE_TIME >= 60f) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dontUpdateRecordDialogInfo = false;
                                    btnRecord.setBackgroundResource(R.drawable.btn_voice_normal);
                                    // The state is checked again on the UI thread, since ACTION_UP
                                    // may already have stopped and sent the clip. Without this
                                    // check the same clip would be sent twice.
                                    if (RECODE_STATE == 1) {
                                        RECODE_STATE = 2;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        recorder.stop();
                                        VOICE_VALUE = 0.0;

                                        btnRecord.setText(getString(R.string.press_to_speak));
                                        editTextContent.setText("");
                                        emotionFragment.setVisibility(View.GONE);
                                        moreView.setVisibility(View.GONE);
                                        MessageBody msgBody = new MessageBody();
                                        msgBody.voiceUrl = FileSaveDir.VOICE + currentTime;
                                        // The length is rounded to the nearest second. Example:
                                        // 60.2 + 0.5 = 60.7, which gives 60.
                                        msgBody.voiceLength = (int) (RECODE_TIME + 0.5f);
                                        msgBody.type = 3;

                                        sendMessage(msgBody);
                                    }
                                }
                            });

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * 显示麦克风音量大小震动效果
     */
    private void setDialogImage() {
        // The level image is left alone while the dialog shows the release-to-cancel hint.
        // Otherwise it would replace the cancel icon.
        if (!recordTv.getText().toString().equals(getString(R.string.give_up_cancel_send))) {
            // Each level band doubles the previous one: below 800, then 1600, 3200, 6400, 12800,
            // and above.
            if (VOICE_VALUE < 800.0) {
                dialogImage.setImageResource(R.drawable.record_animate);
            } else if (VOICE_VALUE >= 800.0 && VOICE_VALUE < 1600) {
                dialogImage.setImageResource(R.drawable.record_animate2);
            } else if (VOICE_VALUE >= 1600.0 && VOICE_VALUE < 3200) {
                dialogImage.setImageResource(R.drawable.record_animate3);
            } else if (VOICE_VALUE >= 3200.0 && VOICE_VALUE < 6400) {
                dialogImage.setImageResource(R.drawable.record_animate4);
            } else if (VOICE_VALUE >= 6400.0 && VOICE_VALUE < 12800) {
                dialogImage.setImageResource(R.drawable.record_animate5);
            } else if (VOICE_VALUE >= 12800.0) {
                dialogImage.setImageResource(R.drawable.record_animate6);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_yuyin) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dontUpdateRecordDialogInfo = false;
                    // A new press is ignored while recording is already running. Each recording
                    // gets a file named by the current millisecond time.
                    if (RECODE_STATE != 1) {
                        currentTime = "" + System.currentTimeMillis();
                        recorder = new AudioRecorder(FileSaveDir.VOICE + currentTime);
                        RECODE_STATE = 1;
                        showVoiceDialog();
                        recorder.start(this);
                        myThread();
                        v.setBackgroundResource(R.drawable.btn_voice_pressed);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The finger counts as swiped away to cancel once it is more than a tenth of
                    // the screen height from the button along Y. The check uses the absolute
                    // value, so both directions count. Example: 1920 px high gives a 192 px
                    // threshold.
                    int screenH = getResources().getDisplayMetrics().heightPixels;
                    int y = ((int) (screenH / 10));
                    float move_y = event.getY();
                    if (Math.abs(move_y) > y) {
                        cancelSend = true;
                        dialogImage.setImageResource(R.drawable.chat_audio_recordpanel_up_cancel_send);
                        recordTv.setText(getString(R.string.give_up_cancel_send));
                    } else {
                        cancelSend = false;
                        if (!dontUpdateRecordDialogInfo) {
                            recordTv.setText(getString(R.string.cancel_send));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    dontUpdateRecordDialogInfo = false;
                    v.setBackgroundResource(R.drawable.btn_voice_normal);
                    // Only an active recording is finished here. The state goes to 2 first so the
                    // timer thread stops at once; it returns to 0 only when the clip is dropped.
                    if (RECODE_STATE == 1) {
                        RECODE_STATE = 2;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (recorder != null) {
                            recorder.stop();
                        }
                        VOICE_VALUE = 0.0;
                        if (cancelSend) {
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                        } else {
                            // Clips under one second are dropped with a warning instead of being
                            // sent.
                            if (RECODE_TIME < 1.0f) {
                                showWarnToast();
                                btnRecord.setText(getString(R.string.press_to_speak));
                                RECODE_STATE = 0;
                            } else {
                                btnRecord.setText(getString(R.string.press_to_speak));
                                editTextContent.setText("");
                                emotionFragment.setVisibility(View.GONE);
                                moreView.setVisibility(View.GONE);
                                MessageBody msgBody = new MessageBody();
                                msgBody.voiceUrl = FileSaveDir.VOICE + currentTime;
                                msgBody.voiceLength = (int) (RECODE_TIME + 0.5f);
                                msgBody.type = 3;
                                sendMessage(msgBody);
                            }
                        }
                    }
                    break;
            }
        }

        // Returning false lets the button's other touch handling still run.
        return false;
    }

    /**
     * 退出消息多选删除状态
     */
    private void cancelRightCheckBoxList() {
        MessageListAdapter.IS_SHOW_CHECKED = false;
        adapter.notifyDataSetChanged();

        rlBottom.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);

        // In a type 2 conversation from another space, or one whose channel status is 1, and in
        // any robot chat, the right action is hidden. Everywhere else it goes back to action 1.
        if ((type == 2 && (isConversationFromOtherWord || msgConversation.getExistInChannelStatus() == 1))
                || isRobot) {
            setNavigationRightVisible(false);
        } else {
            setAppBarRightIconAction(1);
            setNavigationRightVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select delete mode before the screen is closed.
        if (MessageListAdapter.IS_SHOW_CHECKED) {
            cancelRightCheckBoxList();
        } else {
            goBack();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean flag = true;
        if (view.getId() == R.id.ivAvatar) {//头像长按@
            MessageObj messageObj = (MessageObj) view.getTag();
            if (messageObj != null) {
                // The formatted nickname is appended to the text and kept with its uid, so the
                // mention can be matched again when sending.
                editTextContent.append("@" + getAtFormat(messageObj.content.sender.nick_name));
                nameUidMap.put(getAtFormat(messageObj.content.sender.nick_name), messageObj.content.sender.uid);
                nameList.add(getAtFormat(messageObj.content.sender.nick_name));
            }
        } else {
            // The view is tagged as long-clicked so that a click firing right after the long press
            // can tell the two apart.
            view.setTag(R.id.long_click, true);
            if (!MessageListAdapter.IS_SHOW_CHECKED) {
                final MessageObj msg = (MessageObj) view.getTag();
                if (msg != null) {
                    switch (msg.content.body.type) {
                        case 1://长按显示复制、转发、收藏、删除
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 10:
                        case 11:
                        case 12:
                        case 14:
                            final ListDialog commonListDialog = new ListDialog();
                            // 文本消息始终可以复制
                            if (!isConversationFromOtherWord || msg.content.body.type == 1) {
                                commonListDialog.create(ChatActivity.this);
                            }

                            //复制
                            if (msg.content.body.type == 1) {
                                commonListDialog.addItem("复制", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog.dismiss();
                                        BaseUtils.copyText(msg.content.body.text, BaseApplication.getContext().getString(R.string.has_copy));
                                    }
                                });
                            }
                            //转发
                            if (!isConversationFromOtherWord
                                    && msg.content.body.type != 3
                                    && msg.content.body.type != 10
                                    && msg.content.body.type != 11) {
                                commonListDialog.addItem("转发", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog.dismiss();
                                        Intent it = new Intent(ChatActivity.this, ConversationChooseActivity.class);
                                        it.putExtra("type", 4);
                                        it.putExtra("obj", MyGsonUtils.toJson(msg.content.body));
                                        startActivityForResult(it, 107);
                                    }
                                });
                            }

                            final int type = msg.content.body.type;

                            //收藏
                            if (!isConversationFromOtherWord
                                    && (type == 1 || type == 2
                                    || type == 3 || type == 4
                                    || type == 5 || type == 8
                                    || type == 12)) {
                                // Favouriting is offered only once the message is known to be
                                // sent. A null status counts as not sent.
                                if (msg.content.body.isSendingSuccess != null && msg.content.body.isSendingSuccess) {
                                    commonListDialog.addItem("收藏", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            commonListDialog.dismiss();
                                            addFavorite(msg);
                                        }
                                    });
                                }
                            }

                            if (!isConversationFromOtherWord) {
                                // 删除
                                commonListDialog.addItem("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog.dismiss();
                                        // The guard stops a second entry into multi-select mode if
                                        // the mode was switched on in the meantime.
                                        if (!MessageListAdapter.IS_SHOW_CHECKED) {
                                            MessageListAdapter.IS_SHOW_CHECKED = true;
                                            adapter.setCurrentCheckBoxStatus(msg);
                                            adapter.notifyDataSetChanged();

                                            rlBottom.setVisibility(View.GONE);
                                            deleteView.setVisibility(View.VISIBLE);
                                            setAppBarRightIconAction(2);//删除图标
                                            setNavigationRightVisible(false);
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            // 非异空间可以删除
                            if (!isConversationFromOtherWord) {
                                final ListDialog commonListDialog2 = new ListDialog();
                                commonListDialog2.create(ChatActivity.this);
                                commonListDialog2.addItem("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog2.dismiss();
                                        if (!MessageListAdapter.IS_SHOW_CHECKED) {
                                            MessageListAdapter.IS_SHOW_CHECKED = true;
                                            adapter.setCurrentCheckBoxStatus(msg);
                                            adapter.notifyDataSetChanged();
                                            rlBottom.setVisibility(View.INVISIBLE);
                                            deleteView.setVisibility(View.VISIBLE);
                                            setAppBarRightIconAction(2);//删除图标
                                            setNavigationRightVisible(false);
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            } else {
                // While multi-select is active, false is returned so the long press is not
                // consumed.
                flag = false;
            }
        }
        return flag;
    }
}
