package com.zenvolio.core.chat.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人和组的聊天界面
 */
public class ChatActivity extends AppBarActivity implements View.OnLongClickListener,
        View.OnTouchListener,
        EmojiconBaseFragment.OnEmojiconClickedListener,
        EmojiconBaseFragment.OnEmoticonClickedListener,
        EmoticonFragment.OnEmojiconBackspaceClickedListener {

    private List<MessageObj> messageObjList = new ArrayList<>();
    private EmojiconEditText editTextContent;
    private MessageListAdapter adapter;

    private int type;
    private String channelId;
    private boolean isOnResume;
    private MessageConversation msgConversation;
    private boolean isShowLatestItem;
    private boolean isConversationFromOtherWord;
    private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();
    private ListView listView;
    private Map<String, Long> nameUidMap = new HashMap<>();
    private List<String> nameList = new ArrayList<>();
    private TextDialog pDialog;


    private void addFavorite(MessageObj obj) {
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        // The collect API type is the message body type, so the keys put below must match that
        // type.
        param.setApiType(obj.content.body.type);
        Map<String, String> map = new HashMap<>();
        // Types 6 and others fall through with an empty map and are still posted as "{}".
        switch (obj.content.body.type) {
            case 1:
                map.put("text",obj.content.body.text);
                break;
            case 2:
                map.put("imageUrl", obj.content.body.imageUrl);
                break;
            case 3:
                map.put("voiceUrl", obj.content.body.voiceUrl);
                map.put("voiceLength", "" + obj.content.body.voiceLength);
                break;
            case 4:
                map.put("videoUrl", obj.content.body.videoUrl);
                map.put("videoImageUrl", obj.content.body.videoImageUrl);
                map.put("videoLength", "" + obj.content.body.videoLength);
                break;
            case 5:
                map.put("location", MyGsonUtils.toJson(obj.content.body.location));
                break;
            case 8:// 文章
                map.put("article_id", obj.content.body.articleString.getArticle_id());
                map.put("article_thumbnail", obj.content.body.articleString.getArticle_thumbnail());
                map.put("article_title", obj.content.body.articleString.getArticle_title());
                map.put("article_desc", obj.content.body.articleString.getArticle_desc());
                // Articles without an interest name take the current role's interest name, so the
                // stored entry always has one.
                map.put("interest_name", TextUtils.isEmpty(obj.content.body.articleString.getInterest_name())
                        ? BaseApplication.getCurrentUserRole(bindIid).getInterestName()
                        : obj.content.body.articleString.getInterest_name());
                break;
            case 12://通用卡片
                map.put("cardString", MyGsonUtils.toJson(obj.content.body.cardString));
                break;
        }
        param.setApiCollectContent(new JSONObject(map).toString());
        param.setApiCollectCreatorId(obj.content.sender.roleID);
        // The message id is the unique key, so the same message should not be stored twice.
        param.setApiUniqKey(String.valueOf(obj.id));

        executeRequest(new ApiRequest(param,
                new MyResponseListener<CollectAddResponse>(this) {
                    @Override
                    public void onResponse(CollectAddResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The "Me" page is refreshed only on success; errors go only to the
                            // base listener.
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(ChatActivity.this, "已保存到我的收藏");
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                    }
                }));
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmoticonFragment.backspace(editTextContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmoticonFragment.input(editTextContent, emojicon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;

        // 跨社区打开的聊天窗口用会话所属的roleId, 否则用当前社区的用户roleId
        long roleId = isConversationFromOtherWord ? (msgConversation == null ? BaseApplication.getCurrentUserRole(bindIid).getId() : msgConversation.getRoleId()) : BaseApplication.getCurrentUserRole(bindIid).getId();
        // 未读清零
        ConversationHandler.updateConversationLatestUnreadNumber(roleId, channelId, 0);

        // The flag is reset before scrolling so the jump to the newest item happens only once per
        // send.
        if (isShowLatestItem) {
            isShowLatestItem = false;
            // The scroll is posted so it runs after the list has laid out any newly added items; a
            // direct call could use a stale count.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount() - 1);
                }
            });
        }
        // 6.0以上回到页面时关闭权限提示框
        if(Build.VERSION.SDK_INT >= 23 && pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every branch reads extras from data, which is null when a picker is cancelled; the
            // surrounding catch swallows the resulting exception, so a cancelled pick does
            // nothing.
            switch (requestCode) {
                case 102:// 选择发送图片的返回
                    if (resultCode == RESULT_OK) {
                        String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                        // Each chosen image is sent as its own message; empty paths are skipped.
                        for (String path : paths) {
                            if (!TextUtils.isEmpty(path)) {
                                MessageBody msgBody = new MessageBody();
                                msgBody.imageUrl = path;
                                msgBody.type = 2;
                                // 回到页面时显示最新一条
                                isShowLatestItem = true;
                                sendMessage(msgBody);
                            }
                        }
                    }
                    break;
                case 103:// 选择发送位置的返回
                    // Unlike 102, this branch does not check resultCode; on a cancel, data is null
                    // and the catch below absorbs the exception, so no message is sent.
                    MessageBody msgBody1 = new MessageBody();
                    Location location = new Location();
                    location.latitude = data.getDoubleExtra("lat", 0);
                    location.longitude = data.getDoubleExtra("lng", 0);
                    location.address = data.getStringExtra("location");
                    msgBody1.location = location;
                    msgBody1.type = 5;
                    // Missing lat/lng default to 0, so only an empty address marks a failed pick;
                    // a location at 0,0 with an address is still sent.
                    if (TextUtils.isEmpty(location.address)) {
                        BaseUtils.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                        return;
                    }
                    isShowLatestItem = true;
                    sendMessage(msgBody1);
                    break;
                case 104:// 选择分享名片返回
                    int type = data.getIntExtra("type", -1);
                    MessageBody body;
                    switch (type) {
                        case 0://分享个人名片
                            Contact contact = (Contact) data.getSerializableExtra("contact");
                            body = new MessageBody();
                            body.type = 6;
                            // Only the contact's profile fields are copied; the card has no link
                            // back to the Contact object.
                            body.rid = contact.getId();
                            body.userAvatar = contact.getImgPath();
                            body.userGender = contact.getSex();
                            body.userLevel = contact.getLevel();
                            body.userNickname = contact.getNickename();
                            body.userLabel = contact.getLabel();
                            isShowLatestItem = true;
                            sendMessage(body);

                            break;
                        case 1://分享社群名片
                            LocalClub club = MyGsonUtils.gson.fromJson(data.getStringExtra("club"),LocalClub.class);
                            // A club string that parses to null sends nothing and shows no
                            // message.
                            if(club != null){
                                CommonCard commonCard = new CommonCard();
                                commonCard.setCardType(31);// 通用卡片的社团类型
                                commonCard.setCardImage(club.getImgPath());
                                commonCard.setCardTitle(club.getClubName());
                                commonCard.setCardDescr(club.getClubDesc());
                                JSONObject clickJson = new JSONObject();
                                try {
                                    clickJson.put("id", club.getId());
                                } catch (JSONException e) {
                                }
                                commonCard.setCardClick(clickJson.toString());
                                body = new MessageBody();
                                body.type = 12;
                                body.cardString = commonCard;
                                isShowLatestItem = true;
                                sendMessage(body);
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                case 105:// 选择拍摄的视频结果返回
                    String path = data.getStringExtra("extra_video_path");
                    int videoTime = data.getIntExtra("extra_video_time", 0);

                    // 获取视频帧图像
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, 1);
                    // The file name is the current time, so two videos saved within the same time
                    // unit would share a name.
                    String videoImagePath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);

                    // The thumbnail path is computed before this null check, so a failed frame
                    // grab still calls saveBitmap with a null bitmap; only the message send is
                    // skipped.
                    if (bitmap != null) {
                        // The bitmap is recycled right after it is written out; it must not be
                        // touched again after this line.
                        bitmap.recycle();
                        MessageBody msgBody3 = new MessageBody();
                        msgBody3.text = "";
                        msgBody3.videoUrl = path;
                        msgBody3.videoImageUrl = videoImagePath;
                        msgBody3.videoLength = videoTime;
                        msgBody3.type = 4;
                        isShowLatestItem = true;
                        sendMessage(msgBody3);
                    } else {
                        BaseUtils.showToast(getApplicationContext(), "加载视频失败");
                    }
                    break;
                case 106:// 收藏消息返回
                    CollectBean bean = MyGsonUtils.gson.fromJson(data.getStringExtra("collect_bean"),CollectBean.class);
                    MessageBody msgBody4 = new MessageBody();
                    switch (bean.getType()) {
                        case 1:
                            // 文本直接发送
                            sendTextMessage(bean.getText(), 1);
                            // This assignment has no effect because the method returns on the next
                            // line.
                            msgBody4.type = 1;
                            return;
                        case 2:// 图片
                            msgBody4.imageUrl = bean.getImageUrl();
                            msgBody4.isFileUploadSuccess = true;
                            msgBody4.type = 2;
                            break;
                        case 3:// 声音
                            msgBody4.voiceUrl = bean.getVoiceUrl();
                            msgBody4.voiceLength = bean.getVoiceLength();
                            msgBody4.isFileUploadSuccess = true;
                            msgBody4.type = 3;
                            break;
                        case 4:// 视频
                            msgBody4.videoImageUrl = bean.getVideoImageUrl();
                            msgBody4.videoLength = bean.getVideoLength();
                            msgBody4.videoUrl = bean.getVideoUrl();
                            msgBody4.isFileUploadSuccess = true;
                            msgBody4.type = 4;
                            break;
                        case 5:// 位置
                            msgBody4.location = bean.getLocation();
                            msgBody4.type = 5;
                            break;
                        case 8:// 文章
                            News news = new News();
                            news.setArticle_id(bean.getArticle_id());
                            news.setArticle_thumbnail(bean.getArticle_thumbnail());
                            news.setArticle_title(bean.getArticle_title());
                            news.setInterest_name(bean.getIname());
                            news.setArticle_desc(bean.getArticle_desc());
                            msgBody4.articleString = news;
                            msgBody4.type = 8;
                            break;
                        case 12:// 通用卡片
                            msgBody4.cardString = bean.getCommonCard();
                            msgBody4.type = 12;
                            break;
                        // An unknown collect type still sends a MessageBody with no type set.
                        default:
                            break;
                    }
                    isShowLatestItem = true;
                    sendMessage(msgBody4);
                    break;
                case 107:
                    int t = data.getIntExtra("type", 0);
                    MessageBody msgBody = MyGsonUtils.fromJson(data.getStringExtra("obj"), MessageBody.class);

                    switch (t) {
                        case 1:

                            Contact contact = (Contact) data.getSerializableExtra("contact");
                            // The channel id is rebuilt from the contact and the current role so
                            // it can be compared with this chat's channelId.
                            String id = getChannelId(contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(getBindIid()).getId());
                            // If the target chat is this conversation, the message is shown here;
                            // otherwise it is sent to the other contact without switching screens.
                            if (id.equals(channelId)) {
                                sendMessage(msgBody, true);
                            } else {
                                sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(getBindIid()));
                            }

                            break;
                        case 2:

                            MessageConversation messageConversation = MyGsonUtils.gson.fromJson(data.getStringExtra("MessageConversation"), MessageConversation.class);
                            // Group and type 3 targets carry their channel id directly, so no id
                            // needs to be built.
                            String id2 = messageConversation.getChannelId();
                            if (id2.equals(channelId)) {
                                sendMessage(msgBody, true);
                            } else {
                                sendGroupMessage(msgBody, messageConversation, BaseApplication.getCurrentUserRole(getBindIid()));
                            }

                            break;
                        case 3:
                            MessageConversation messageConversation2 = MyGsonUtils.gson.fromJson(data.getStringExtra("MessageConversation"), MessageConversation.class);
                            String id3 = messageConversation2.getChannelId();
                            if (id3.equals(channelId)) {
                                sendMessage(msgBody, true);
                            } else {
                                sendGroupMessage(msgBody, messageConversation2, BaseApplication.getCurrentUserRole(getBindIid()));
                            }
                            break;
                    }

                    break;
                case 108:
                    String name = data.getStringExtra("name");
                    long user_id = data.getLongExtra("user_id", 0);
                    // The @-formatted name is the key, so picking the same name twice keeps only
                    // the last user id in the map while nameList gets a second entry.
                    nameUidMap.put(getAtFormat(name), user_id);
                    nameList.add(getAtFormat(name));
                    // The mention is inserted at the cursor, not appended, so text after the
                    // cursor is kept.
                    editTextContent.getEditableText().insert(editTextContent.getSelectionStart(), getAtFormat(name));
                    isShowLatestItem = true;
                    break;

                case 500:
                    // getExtras() is null when no extras were returned; the catch then stops the
                    // quit and clear handling below as well.
                    if (data.getExtras().containsKey("showName")) {
                        String showName = data.getStringExtra("showName");
                        setAppBarTitle(showName);
                    }
                    boolean isQuit = data.getBooleanExtra("extra_is_quit_group", false);
                    if (isQuit) {
                        // 删掉会话
                        ConversationHandler.deleteConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                        // 通知前面的刷新数据
                        for (RefreshCallback.RefreshListener l : listeners) {
                            l.remove(channelId);
                        }
                        finish();
                    } else {
                        boolean isClear = data.getBooleanExtra("extra_is_clear_msg", false);
                        if (isClear) {
                            // The clear only affects the in-memory list shown here.
                            messageObjList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmoticonClicked(EmoticonBean.Emoticon emojicon) {
        if (emojicon != null) {
            Emoticon emo = new Emoticon();
            emo.setPkgid("" + emojicon.getPkgid());
            emo.setId("" + emojicon.getId());
            emo.setDesc(emojicon.getDesc());
            emo.setType(emojicon.getType());
            emo.setWidth(emojicon.getWidth());
            emo.setHeight(emojicon.getHeight());
            sendEmoticon(emo);
        }
    }

    @Override
    public void noPermissionBack() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    "android.permission.RECORD_AUDIO",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            // needPermissions is set before the check so the base class knows what was asked for.
            needPermissions = permissions;
            checkPermissions(needPermissions);
        } else {
            // Below API 23 permissions cannot be requested at run time, so the user is told to
            // enable recording in system settings.
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }

    /**
     * Below API 23 nothing happens here.
     */
    public void noSdPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            needPermissions = permissions;
            checkPermissions(needPermissions);

        }
    }
}
