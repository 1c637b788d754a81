/*
 * Renders a chat conversation's MessageObj list into a ListView, one row per message, with the row
 * layout chosen from the message body type and from whether the logged-in user sent it.
 * getItemViewType folds these two facts into view codes, and getView switches on the code. It
 * inflates a layout or reuses the holder of a recycled view, binds the type's content, and then
 * fills the shared avatar, nickname, send-time, send-status and checkbox parts. When the host is a
 * ChatActivity, that activity receives the clicks and long clicks and reads the MessageObj stored
 * as each view's tag. A multi-select mode, switched by the static IS_SHOW_CHECKED flag, lets
 * onTouch toggle rows, with delSelectedNumber keeping the count, and deleteSelectedItems removes
 * checked messages from the list and the database.
 */
package com.zenvolio.core.chat.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatMsgTypeUtils;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentNews;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.util.FeedUtil;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseAdapter that is also the touch listener for whole rows while multi-select is on; getView
 * attaches it to each row and onTouch flips that row's checked state.
 */
public class MessageListAdapter extends BaseAdapter implements View.OnTouchListener {

    /**
     * The caller's list is stored as is, so items removed by deleteSelectedItems also disappear
     * from the caller's list, and every row is read from it on each getView call.
     */
    private List<MessageObj> messageObjList;
    /**
     * Running count of checked rows. onTouch raises and lowers it and setCurrentCheckBoxStatus
     * raises it; nothing in this class resets it.
     */
    public int delSelectedNumber;
    /**
     * Static, so one flag switches multi-select for every instance of this adapter; getView reads
     * it on each bind to show the checkboxes and to attach or detach the row touch listener.
     */
    public static boolean IS_SHOW_CHECKED = false;
    /**
     * Used as the context for inflation, resources and Glide, and, when it is a ChatActivity, as
     * the click and long-click listener for message views.
     */
    private SuperActivity baseActivity;

    private LayoutInflater layoutInflater;
    /**
     * Screen density, read once in the constructor; the emoticon branch divides it by 3 to scale
     * emoticon sizes.
     */
    private float currentDensity;

    /**
     * The inflater and density are looked up once here so that getView does not repeat the lookup
     * for every row.
     */
    public MessageListAdapter(SuperActivity baseActivity, List<MessageObj> messageObjList) {
        layoutInflater = LayoutInflater.from(baseActivity);
        this.messageObjList = messageObjList;
        this.baseActivity = baseActivity;
        currentDensity = DeviceUtils.getDisplayMetrics().density;
    }

    //注意最大值不能超过ItemViewType的数量
    @Override
    public int getViewTypeCount() {
        // Must exceed every code getItemViewType returns. Others' messages use the raw body type
        // and own messages use 14 plus the body type, and the cases in getView run from 0 to 28,
        // which the 29 slots cover.
        return 29;
    }

    /**
     * ListView hands back recycled views only for the same code, so each code below always meets
     * the holder class its own case created.
     */
    @Override
    public int getItemViewType(int position) {
        MessageObj entity = messageObjList.get(position);
        return getItemViewType(entity);
    }

    /**
     * Maps a message to its view code. Unknown body types give 0, and system messages (body type
     * 9) give 9 for both senders. A type 12 body whose card type is 0 and whose click action has
     * aid 26 becomes a goods card: 13 from others, 27 from the user. Everything else keeps its
     * body type when sent by others and adds 14 when sent by the user, so text (type 1) gives 1 or
     * 15 and a picture (type 2) gives 2 or 16.
     */
    private int getItemViewType(MessageObj entity) {
        // -1 means no code has been chosen yet; the goods check can leave it unset, which sends
        // the message on to the general sender rule below.
        int type = -1;
        if (ChatMsgTypeUtils.isUnknownChatType(entity.content.body.type)) {
            type = 0;
        } else if (entity.content.body.type == 9) {
            type = 9;
        } else {
            // 根据内容来区别自定义的消息和运营卡片
            if (entity.content.body.type == 12
                    && entity.content.body.cardString.getCardType() == 0) {
                // The card's click payload is JSON text, parsed with Gson into an OperateAction
                // only to read its aid; only aid 26 changes the code here.
                OperateAction operateAction = MyGsonUtils.gson.fromJson(entity.content.body.cardString.getCardClick(), OperateAction.class);
                switch (operateAction.getAid()) {
                    case 26:
                        // The goods layout differs by side, so the sender also decides the code in
                        // this case.
                        if (isMsgSendByOthers(entity)) {
                            type = 13;
                        } else {
                            type = 27;
                        }
                        break;
                }
            }
            // A value still at -1 means the message is not a goods card, including type 12 cards
            // with another aid or a non-zero card type.
            if (type == -1) {
                if (isMsgSendByOthers(entity)) {
                    // send by others.
                    type = entity.content.body.type;
                } else {
                    // send by myself.
                    type = 14  + entity.content.body.type;
                }
            }
        }
        return type;
    }

    /**
     * True when the sender uid differs from the logged-in user id. This decides left (others) or
     * right (own) layouts, link colors, placeholders and masks throughout getView.
     */
    private boolean isMsgSendByOthers(MessageObj entity) {
        return BaseApplication.getLoginUserId() != entity.content.sender.uid;
    }

    @Override
    public int getCount() {
        return messageObjList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageObjList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so an id does not stay with its message when messages are
        // inserted or removed before it.
        return position;
    }

    /**
     * Marks only the message whose tempID matches the given one as checked and clears every other
     * message's flag, adding one to delSelectedNumber for each match. Rows show the change on
     * their next getView.
     */
    public void setCurrentCheckBoxStatus(MessageObj messageObj) {
        for (MessageObj message : messageObjList) {
            if (message.content.tempID == messageObj.content.tempID) {
                delSelectedNumber += 1;
                message.content.body.isChecked = true;
            } else {
                message.content.body.isChecked = false;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event toggles selection, so one tap flips the state once rather than
        // once per move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 获取原选择状态
            int isSelect = (int) v.getTag(R.color.red);
            // The R.color ids serve only as tag keys. red holds the 0/1 checked flag and black
            // holds the row's MessageObj, and getView writes both when multi-select is on.
            MessageObj messageObj = (MessageObj) v.getTag(R.color.black);
            ImageView iv = (ImageView) v.findViewById(R.id.ivCheck);
            // Example: a row tagged 1 (checked) becomes 0, its model flag becomes false, the
            // counter drops by one and the unchecked box is drawn; a second tap reverses all four.
            if (isSelect == 1) {
                // 更新标志
                v.setTag(R.color.red, 0);
                // 更新Model
                messageObj.content.body.isChecked = false;
                // 更新计数
                delSelectedNumber -= 1;
                iv.setImageResource(R.drawable.check_box_unchecked);
            } else {
                // 更新标志
                v.setTag(R.color.red, 1);
                // 更新Model
                messageObj.content.body.isChecked = true;
                // 更新计数
                delSelectedNumber += 1;
                iv.setImageResource(R.drawable.check_box_checked);
            }
            // Stores the same message again so the two tag keys stay paired on this row view.
            v.setTag(R.color.black, messageObj);
        }
        // Returning true consumes every touch on the row while this listener is set, so child
        // click handlers get no events in multi-select mode.
        return true;
    }

    /**
     * Views that most message rows share, filled by initCommonHolder. A field is null when its
     * layout lacks that id, which is why the shared binding in getView null-checks some of them.
     */
    static class ChatBaseHolder {
        public ImageView ivAvatar;
        public TextView tvNickName;
        public TextView tvSendTime;
        /**
         * Send-progress indicator, tagged "progress" plus the message tempID when the view is
         * inflated; getView shows it only while a message other than a picture or video is neither
         * sent nor failed.
         */
        public View ivIsSuccessSend;
        public TextView tvSenderLable;
        public ImageView ivCheck;
        /**
         * Failure indicator; when it is shown inside a ChatActivity, it carries the message as its
         * tag and passes clicks to the activity.
         */
        public View ivShowFailureIcon;
    }

    static class TextHolder extends ChatBaseHolder {
        public TextView tvContent;
    }

    /**
     * ivImg shows the picture and ivImg2 is an overlay that is shown together with the upload
     * progress bar and text until the upload finishes, fails, or the message is sent.
     */
    static class PictureHolder extends ChatBaseHolder {
        public ImageView ivImg;
        public ImageView ivImg2;
        public ProgressBar uploadIvImg;
        public TextView progress_tv;
    }

    /**
     * tvVoiceLength shows the duration, ivImg is the voice image view, unreadIv marks unheard
     * voice, and msgView is the clickable bubble.
     */
    static class VoiceHolder extends ChatBaseHolder {
        public TextView tvVoiceLength;
        public VoiceImageView ivImg;
        public ImageView unreadIv;
        public View msgView;
    }

    static class EmoticonHolder extends ChatBaseHolder {
        public ImageView ivEmoticon;
    }

    static class VideoHolder extends ChatBaseHolder {
        public ImageView ivImg;
        public TextView tvVideoLength;
        public ProgressBar videoProgressBar;
        public ImageView cancelUpload;
    }

    static class LocationHolder extends ChatBaseHolder {
        public ImageView ivImg;
        public ImageView ivLocationLogo;
        public TextView tvLocationDeail;
    }

    /**
     * Holds both the shared feed's preview (image and title) and the feed author's name and
     * avatar.
     */
    static class FeedShareHolder extends ChatBaseHolder {
        public View layoutContentBody;
        public ImageView ivImage;
        public TextView tvType;
        public TextView tvTitle;
        public TextView tvContent;

        public TextView tvSenderName;
        public ImageView ivSenderAvatar;
    }

    /**
     * Binds type 12 cards: v is the clickable body, ivImage the round icon, tvText the title and
     * tv the category label.
     */
    static class NewsHolder extends ChatBaseHolder {
        public View v;
        public ImageView ivImage;
        public TextView tvText;
        public TextView tv;
    }

    static class CardHolder extends ChatBaseHolder {
        public CircleImageView ivCardAvatar;
        public TextView tvCardName;
        public TextView tvLabel;
        public View layoutContentBody;
    }

    /**
     * Shared by article rows (codes 8 and 22) and operate-card rows (codes 11 and 25), which
     * inflate the same operatecard layouts.
     */
    static class OperateCardHolder extends ChatBaseHolder {
        public View layoutContentBody;
        public ImageView ivImage;
        public TextView tvTitle;
        public TextView tvDesc;
    }

    /**
     * Views for goods cards, whose price, recommendation and likes come from JSON inside the
     * card's click action.
     */
    static class GoodsCardHolder extends ChatBaseHolder {

        public View v;

        public ImageView goodsImage;
        public TextView goodsName;
        public TextView goodsPrice;
        public TextView goodsRecommend;
        public TextView goodsRealPrice;
        public FrameLayout goodsLikeList;
        public TextView goodsLikeNumber;
        public View recommedDivider;

    }

    /**
     * Binds one row in two phases. The switch on the view code inflates the left or right layout
     * for a fresh row, or reuses the holder stored as the recycled view's tag, and then binds that
     * type's content. After the switch, for every code except 9, the shared holder parts get the
     * nickname, avatar, send time, status icons and checkbox. Each case sets baseViewHolder before
     * that shared part runs; the emoticon case sets it only when an emoticon is present, and when
     * it stays null the shared part is skipped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageObj entity = messageObjList.get(position);
        int type = getItemViewType(position);
        ChatBaseHolder baseViewHolder = null;
        switch (type) {
            case 0:
            case 1:
            case 10:
            case 15:
            case 24:
                TextHolder textHolder;
                // The layout side is fixed at inflation; for codes that encode the sender, a
                // reused view always has the matching side because recycling happens only within
                // one code.
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_text, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_text, null);
                    }
                    textHolder = new TextHolder();
                    initCommonHolder(textHolder, convertView, entity.content.tempID);
                    textHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
                    convertView.setTag(textHolder);
                } else {
                    textHolder = (TextHolder)convertView.getTag();
                }

                // Reads the user's text size setting (default 1) and maps 1, 2 and 3 to the
                // medium, large and larger dimensions, applied in pixels; any other value leaves
                // whatever size the reused view already had.
                int textViewSize = SharedPreferencesUtils.getInt("textsize", 1);
                switch (textViewSize) {
                    case 1:
                        textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseActivity.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
                        break;
                    case 2:
                        textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseActivity.getResources().getDimensionPixelSize(R.dimen.new_text_size_large));
                        break;
                    case 3:
                        textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseActivity.getResources().getDimensionPixelSize(R.dimen.new_text_size_larger));
                        break;
                }

                baseViewHolder = textHolder;
                int itemViewType = getItemViewType(position);

                // A reused TextView may still hold a click listener or link movement method from
                // an earlier message, so both are cleared before this message decides which to
                // set.
                textHolder.tvContent.setOnClickListener(null);
                textHolder.tvContent.setMovementMethod(null);
                textHolder.tvContent.setTag(entity);
                // Long clicks go to the activity, which reads the MessageObj tag set just above.
                if (baseActivity instanceof ChatActivity) {
                    textHolder.tvContent.setOnLongClickListener(baseActivity);
                }
                // Codes 1 and 15 are plain text and 10 and 24 are text with operation markup; code
                // 0 falls to the else branch, which shows a fixed notice asking the user to update
                // the app.
                if (itemViewType == 1
                        || itemViewType == 10
                        || itemViewType == 15
                        || itemViewType == 24) {
                    Spanned spanned;
                    if (itemViewType == 10
                            || itemViewType == 24) {
                        // SpanUtils turns the operation markup into spans using the activity; the
                        // link color is blue_link_color for others' messages and color_bg_link for
                        // own messages.
                        spanned = SpanUtils.getChatOperateSpanned(entity.content.body.text, baseActivity,
                                isMsgSendByOthers(entity)? R.color.blue_link_color:R.color.color_bg_link);
                        // When the conversation is flagged by isConversationFromOtherWord, the
                        // links are not made tappable; the whole text view instead sends its click
                        // to the activity, with the message as its tag.
                        if (baseActivity instanceof ChatActivity
                                && ((ChatActivity) baseActivity).isConversationFromOtherWord()) {
                            textHolder.tvContent.setTag(entity);
                            textHolder.tvContent.setOnClickListener(baseActivity);
                        } else {
                            textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                        }
                    } else {
                        spanned = SpanUtils.getChatSpanned(entity.content.body.text, isMsgSendByOthers(entity)? R.color.blue_link_color:R.color.color_bg_link);
                        // LocalLinkMovementMethod makes the link spans respond to taps inside the
                        // text view.
                        textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    }
                    textHolder.tvContent.setText(spanned);
                } else {
                    textHolder.tvContent.setText("您的版本不支持此消息类型，请尽快更新版本。");
                }
                break;

            case 2:
            case 16:
                PictureHolder pictureHolder;
                if (convertView == null) {
                    //因为不同的type(发送和接收),对应不同的布局文件,根据不同身份(发送者,还是群组成员)加载不同的引用的布局文件
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_picture, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_picture, null);
                    }
                    pictureHolder = new PictureHolder();
                    initCommonHolder(pictureHolder, convertView, entity.content.tempID);
                    pictureHolder.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
                    pictureHolder.ivImg2 = (ImageView)convertView.findViewById(R.id.ivImg2);
                    pictureHolder.uploadIvImg = (ProgressBar)convertView.findViewById(R.id.upload_ivImg);
                    pictureHolder.progress_tv = (TextView)convertView.findViewById(R.id.progress_tv);
                    convertView.setTag(pictureHolder);
                } else {
                    pictureHolder = (PictureHolder)convertView.getTag();
                }
                baseViewHolder = pictureHolder;

                // 每张图片的tag标签唯一
                pictureHolder.uploadIvImg.setTag("upload" + entity.content.tempID);
                pictureHolder.progress_tv.setTag("progress_tv" + entity.content.tempID);

                // 是否完成上传或发送成功
                if ((entity.content.body.isFileUploadSuccess != null && entity.content.body.isFileUploadSuccess)
                        || entity.content.body.isShowFailureIcon
                        || (entity.content.body.isSendingSuccess != null && entity.content.body.isSendingSuccess)) {
                    // The progress bar, percentage text and overlay are hidden once the file
                    // upload succeeded, the message is marked failed, or sending succeeded;
                    // otherwise all three stay visible.
                    pictureHolder.uploadIvImg.setVisibility(View.GONE);
                    pictureHolder.progress_tv.setVisibility(View.GONE);
                    pictureHolder.ivImg2.setVisibility(View.GONE);
                } else {
                    pictureHolder.uploadIvImg.setVisibility(View.VISIBLE);
                    pictureHolder.progress_tv.setVisibility(View.VISIBLE);
                    pictureHolder.ivImg2.setVisibility(View.VISIBLE);
                }

                // The display size is in pixels. Inside a ChatActivity, getWxH returns a
                // "WIDTHxHEIGHT" string for this tempID that is split at the last x, so "300x200"
                // gives 300 by 200, and an empty answer falls back to 100dp square. Elsewhere the
                // size comes from the image URL through getProperWidthAndHeight, with the same
                // 100dp fallback when none is found.
                int[] sizes;
                if (baseActivity instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) baseActivity;
                    String wxh = chatActivity.getWxH(entity.content.tempID);
                    sizes = new int[2];
                    if (TextUtils.isEmpty(wxh)) {
                        sizes[0] = DeviceUtils.dip2px(100);
                        sizes[1] = DeviceUtils.dip2px(100);
                    } else {
                        sizes[0] = Integer.parseInt(wxh.substring(0, wxh.lastIndexOf("x")));
                        sizes[1] = Integer.parseInt(wxh.substring(wxh.lastIndexOf("x") + 1));
                    }
                } else {
                    sizes = getProperWidthAndHeight(baseActivity, entity.content.body.imageUrl);
                    if (sizes == null) {
                        sizes = new int[2];
                        sizes[0] = DeviceUtils.dip2px(100);
                        sizes[1] = DeviceUtils.dip2px(100);
                    }
                }

                // The image view is resized to the computed size, and for own pictures the overlay
                // ivImg2 receives the same params so that it covers the picture exactly.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pictureHolder.ivImg.getLayoutParams();
                layoutParams.width = sizes[0];
                layoutParams.height = sizes[1];
                pictureHolder.ivImg.setLayoutParams(layoutParams);

                // Others' pictures are always loaded from the server at the computed size, with
                // the left placeholder and left bubble mask, and DiskCacheStrategy.ALL caches both
                // the source and the resized result.
                if (isMsgSendByOthers(entity)) {
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(entity.content.body.imageUrl, sizes[0], sizes[1]))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
                            .override(sizes[0], sizes[1])
                            .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
                            .into(pictureHolder.ivImg);
                } else {
                    // Own pictures try a local copy first: a server URL is looked up through
                    // CommonHandler and the local path is used when one is found, otherwise the
                    // URL is kept.
                    pictureHolder.ivImg2.setLayoutParams(layoutParams);
                    String path = "";
                    if (entity.content.body.imageUrl != null) {
                        path = entity.content.body.imageUrl;
                    }
                    if (path.startsWith("http")) {
                        path = CommonHandler.getLocalPathByServerUrl(entity.content.body.imageUrl);
                        if (TextUtils.isEmpty(path)) {
                            path = entity.content.body.imageUrl;
                        }
                    }
                    // A value that is still a URL means there is no local copy, so the resized
                    // server image is loaded. Otherwise the local file is center-cropped and then
                    // masked to the right bubble shape, the two transformations running in that
                    // order.
                    if (path.startsWith("http")) {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(entity.content.body.imageUrl, sizes[0], sizes[1]))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                .override(sizes[0], sizes[1])
                                .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                .into(pictureHolder.ivImg);
                    } else {
                        Glide.with(baseActivity)
                                .load(new File(path))
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                .override(sizes[0], sizes[1])
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                .into(pictureHolder.ivImg);
                    }
                }
                // The activity's handlers read the message from these tags; ivImg2 gets a
                // long-click handler but no click handler.
                pictureHolder.ivImg.setTag(entity);
                pictureHolder.ivImg2.setTag(entity);

                if (baseActivity instanceof ChatActivity) {
                    pictureHolder.ivImg.setOnClickListener(baseActivity);
                    pictureHolder.ivImg.setOnLongClickListener(baseActivity);
                    pictureHolder.ivImg2.setOnLongClickListener(baseActivity);
                }
                break;
            case 3:
            case 17:
                VoiceHolder voiceHolder;
                if (convertView == null) {
                    voiceHolder = new VoiceHolder();
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_voice, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_voice, null);
                    }
                    initCommonHolder(voiceHolder, convertView, entity.content.tempID);
                    voiceHolder.tvVoiceLength = (TextView)convertView.findViewById(R.id.tvVoiceLength);
                    voiceHolder.ivImg = (VoiceImageView)convertView.findViewById(R.id.voice_ivImg);
                    voiceHolder.msgView = convertView.findViewById(R.id.msg_view);
                    voiceHolder.unreadIv = (ImageView)convertView.findViewById(R.id.unread_iv);
                    convertView.setTag(voiceHolder);
                } else {
                    voiceHolder = (VoiceHolder)convertView.getTag();
                }

                // The voice view's setType gets 0 for others' messages and 1 for own messages,
                // matching the side of the layout.
                if (isMsgSendByOthers(entity)) {
                    voiceHolder.ivImg.setType(0);
                } else {
                    voiceHolder.ivImg.setType(1);
                }

                // The unread marker exists only in layouts that define it, so it is null-checked.
                // It is hidden first so that a reused view never keeps a previous message's
                // marker, and then shown for unread voice.
                if (voiceHolder.unreadIv != null) {
                    voiceHolder.unreadIv.setVisibility(View.GONE);
                    if (entity.isUnRead) {
                        voiceHolder.unreadIv.setVisibility(View.VISIBLE);
                    }
                    voiceHolder.unreadIv.setTag("unread" + entity.content.tempID);
                }

                voiceHolder.ivImg.setTag(entity.content.tempID);

                baseViewHolder = voiceHolder;

                // Seconds are printed after "00:" and zero-padded below 10: 7 gives "00:07" and 42
                // gives "00:42".
                int length = entity.content.body.voiceLength;
                if (length >= 10) {
                    voiceHolder.tvVoiceLength.setText("00:" + length);
                } else {
                    voiceHolder.tvVoiceLength.setText("00:0" + length);
                }
                voiceHolder.msgView.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    voiceHolder.msgView.setOnClickListener(baseActivity);
                    voiceHolder.msgView.setOnLongClickListener(baseActivity);
                }
                break;
            case 4:
            case 18:
                VideoHolder videoHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_video, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_video, null);
                    }
                    videoHolder = new VideoHolder();
                    initCommonHolder(videoHolder, convertView, entity.content.tempID);
                    videoHolder.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
                    videoHolder.tvVideoLength = (TextView)convertView.findViewById(R.id.tvVideoLength);
                    videoHolder.videoProgressBar = (ProgressBar)convertView.findViewById(R.id.video_progress_bar);
                    videoHolder.cancelUpload = (ImageView)convertView.findViewById(R.id.cancel_upload);
                    convertView.setTag(videoHolder);
                } else {
                    videoHolder = (VideoHolder)convertView.getTag();
                }
                baseViewHolder = videoHolder;
                videoHolder.videoProgressBar.setTag("video_progress" + entity.content.tempID);
                videoHolder.cancelUpload.setTag(entity);
                // Uses the same rule as pictures. Once the file is uploaded, failed or sent, the
                // progress bar and cancel button hide and the duration shows; during upload the
                // duration is replaced by the progress bar and a cancel button whose clicks go to
                // the activity.
                if ((entity.content.body.isFileUploadSuccess != null && entity.content.body.isFileUploadSuccess)
                        || entity.content.body.isShowFailureIcon
                        || (entity.content.body.isSendingSuccess != null && entity.content.body.isSendingSuccess)) {
                    videoHolder.videoProgressBar.setVisibility(View.GONE);
                    videoHolder.cancelUpload.setVisibility(View.GONE);
                    videoHolder.tvVideoLength.setVisibility(View.VISIBLE);
                } else {
                    videoHolder.videoProgressBar.setVisibility(View.VISIBLE);
                    videoHolder.cancelUpload.setVisibility(View.VISIBLE);
                    videoHolder.tvVideoLength.setVisibility(View.GONE);
                }

                // Video thumbnails use a fixed 176 by 107 dp box. Others' thumbnails pass the dp
                // values 176 and 107 to transformImageUrl, while own thumbnails pass the pixel
                // values w and h.
                int w = DeviceUtils.dip2px(176);
                int h = DeviceUtils.dip2px(107);
                if (isMsgSendByOthers(entity)) {
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(entity.content.body.videoImageUrl,
                                    176.0F, 107.0F))
                            .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
                            .override(w, h)
                            .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
                            .into(videoHolder.ivImg);
                } else {
                    // Own thumbnails prefer a local copy found through CommonHandler, as pictures
                    // do, and fall back to the server URL when none exists.
                    String imagePath = entity.content.body.videoImageUrl;
                    if (imagePath != null) {
                        if (imagePath.startsWith("http")) {
                            imagePath = CommonHandler.getLocalPathByServerUrl(entity.content.body.videoImageUrl);
                            if (TextUtils.isEmpty(imagePath)) {
                                imagePath = entity.content.body.videoImageUrl;
                            }
                        }
                        if (imagePath.startsWith("http")) {
                            Glide.with(baseActivity)
                                    .load(BaseUtils.transformImageUrl(imagePath, w, h))
                                    .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                    .override(w, h)
                                    .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                    .into(videoHolder.ivImg);
                        } else {
                            Glide.with(baseActivity)
                                    .load(new File(imagePath))
                                    .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                    .override(w, h)
                                    .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                    .into(videoHolder.ivImg);
                        }
                    }
                }
                videoHolder.ivImg.setTag(entity);

                if (baseActivity instanceof ChatActivity) {
                    videoHolder.ivImg.setOnClickListener(baseActivity);
                    videoHolder.ivImg.setOnLongClickListener(baseActivity);
                    videoHolder.cancelUpload.setOnClickListener(baseActivity);
                }

                // The duration is in milliseconds and is formatted by CommonDateUtils; a null
                // length shows as zero.
                videoHolder.tvVideoLength.setText(CommonDateUtils.getMediaTimeByMilliseconds(entity.content.body.videoLength == null? 0: entity.content.body.videoLength.intValue()));
                break;
            case 5:
            case 19:
                LocationHolder locationHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_location, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_location, null);
                    }
                    locationHolder = new LocationHolder();
                    initCommonHolder(locationHolder, convertView, entity.content.tempID);
                    locationHolder.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
                    locationHolder.ivLocationLogo = (ImageView)convertView.findViewById(R.id.ivLocationLogo);
                    locationHolder.tvLocationDeail = (TextView)convertView.findViewById(R.id.tvLocationDetail);
                    convertView.setTag(locationHolder);
                } else {
                    locationHolder = (LocationHolder)convertView.getTag();
                }
                baseViewHolder = locationHolder;
                locationHolder.ivImg.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    locationHolder.ivImg.setOnClickListener(baseActivity);
                    locationHolder.ivImg.setOnLongClickListener(baseActivity);
                }

                // The map image is requested at 200 by 150 dp converted to pixels, centred on the
                // message's longitude and latitude at zoom 17. A message without a location binds
                // neither an image nor an address.
                int w2 = DeviceUtils.dip2px(200);
                int h2 = DeviceUtils.dip2px(150);
                if (entity.content.body.location != null) {
                    // 地图图片
                    final String mapUrl = "http://restapi.amap.com/v3/staticmap?location=" + entity.content.body.location.longitude
                    + "," + entity.content.body.location.latitude + "&zoom=" + 17
                    + "&size=" + w2 + "*" + h2 + "&key=YOUR_AMAP_KEY";

                    if (!isMsgSendByOthers(entity)) {
                        Glide.with(baseActivity)
                                .load(mapUrl)
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
                                .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
                                .into(locationHolder.ivImg);
                    } else {
                        Glide.with(baseActivity)
                                .load(mapUrl)
                                .placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
                                .bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
                                .into(locationHolder.ivImg);
                    }

                    // 地点描述
                    locationHolder.tvLocationDeail.setText(entity.content.body.location.address);
                }
                break;
            case 6:
            case 20:
                CardHolder cardHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_card, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_card, null);
                    }
                    cardHolder = new CardHolder();
                    initCommonHolder(cardHolder, convertView, entity.content.tempID);
                    cardHolder.ivCardAvatar = (CircleImageView)convertView.findViewById(R.id.ivCardAvatar);
                    cardHolder.tvCardName = (TextView)convertView.findViewById(R.id.tvCardName);
                    cardHolder.tvLabel = (TextView)convertView.findViewById(R.id.tv_user_label);
                    cardHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(cardHolder);
                } else {
                    cardHolder = (CardHolder)convertView.getTag();
                }
                baseViewHolder = cardHolder;
                cardHolder.layoutContentBody.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    cardHolder.layoutContentBody.setOnClickListener(baseActivity);
                    cardHolder.layoutContentBody.setOnLongClickListener(baseActivity);
                }

                // Gender 1 gets the male badge at the avatar's bottom right, and every other value
                // gets the female badge.
                cardHolder.ivCardAvatar.setDrawableRightBottomResource(entity.content.body.userGender == 1 ? R.drawable.user_man : R.drawable.user_woman);
                int avatarSize = baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
                Glide.with(baseActivity)
                        .load(BaseUtils.transformImageUrl(entity.content.body.userAvatar, avatarSize, avatarSize))
                        .placeholder(R.drawable.placeholder_avatar144)
                        .bitmapTransform(new CircleCropTransformation(baseActivity)).into(cardHolder.ivCardAvatar);
                cardHolder.tvCardName.setText(entity.content.body.userNickname);
                // The label view is hidden when the user label is null or empty, so a reused row
                // does not show an earlier label.
                if (TextUtils.isEmpty(entity.content.body.userLabel)) {
                    cardHolder.tvLabel.setVisibility(View.GONE);
                } else {
                    cardHolder.tvLabel.setVisibility(View.VISIBLE);
                    cardHolder.tvLabel.setText(entity.content.body.userLabel);
                }
                break;
            case 7:
            case 21:
                FeedShareHolder feedShareHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_feed, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_feed, null);
                    }
                    feedShareHolder = new FeedShareHolder();
                    initCommonHolder(feedShareHolder, convertView, entity.content.tempID);
                    feedShareHolder.ivImage = (ImageView)convertView.findViewById(R.id.ivImage);
                    feedShareHolder.ivSenderAvatar = (ImageView)convertView.findViewById(R.id.ivSenderAvatar);
                    feedShareHolder.tvSenderName = (TextView)convertView.findViewById(R.id.ivSenderName);
                    feedShareHolder.tvType = (TextView)convertView.findViewById(R.id.tvType);
                    feedShareHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
                    feedShareHolder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
                    feedShareHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(feedShareHolder);
                } else {
                    feedShareHolder = (FeedShareHolder)convertView.getTag();
                }
                baseViewHolder = feedShareHolder;

                feedShareHolder.layoutContentBody.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    feedShareHolder.layoutContentBody.setOnClickListener(baseActivity);
                    feedShareHolder.layoutContentBody.setOnLongClickListener(baseActivity);
                }

                // The shared feed's JSON content is parsed by feed type into preview text and an
                // image path. Type 1 gives text only; 2 gives the first image and text; 3 the
                // video cover and text; 5 a repost; 6 and 7 the news image; and 8 the card image.
                // Empty text on types 2, 3, 5, 6, 7 and 8 becomes a fixed "shared a post" line,
                // while other types leave both values empty.
                String content = "";
                String imagePath = "";

                Feed feed = entity.content.body.feedString;
                switch (feed.getFeedType()) {
                    case 1:
                        FeedContentText feedContentText = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                        content = feedContentText.getText();
                        break;
                    case 2:
                        FeedContentImage feedContentImage = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                        imagePath = feedContentImage.getImages()[0];
                        content = feedContentImage.getText();
                        if (TextUtils.isEmpty(content)) {
                            content = "分享了一个动态";
                        }
                        break;
                    case 3:
                        FeedContentVideo feedContentVideo = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                        imagePath = feedContentVideo.getVideoImage();
                        content = feedContentVideo.getText();
                        if (TextUtils.isEmpty(content)) {
                            content = "分享了一个动态";
                        }
                        break;
                    case 5:
                        FeedContentRepost feedContentRepost = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                        // The first entry returned by FeedUtil.getFeedContent for the inner feed
                        // becomes the image; when it is empty, the reposting feed's sender image
                        // is shown instead.
                        String[] contents = FeedUtil.getFeedContent(feedContentRepost.getFeed());
                        if (TextUtils.isEmpty(contents[0])) {
                            imagePath = feed.getSenderImg();
                        } else {
                            imagePath = contents[0];
                        }
                        if (TextUtils.isEmpty(feedContentRepost.getText())) {
                            content = "分享了一个动态";
                        } else {
                            content = feedContentRepost.getText();
                        }
                        break;
                    case 6:
                    case 7:
                        FeedContentNews feedContentNews = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentNews.class);
                        imagePath = feedContentNews.getNewsImage();
                        if (TextUtils.isEmpty(feedContentNews.getText())) {
                            content = "分享了一个动态";
                        } else {
                            content = feedContentNews.getText();
                        }
                        break;
                    case 8:
                        FeedContentCard feedContentCard = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                        imagePath = feedContentCard.getImage();
                        if (TextUtils.isEmpty(feedContentCard.getText())) {
                            content = "分享了一个动态";
                        } else {
                            content = feedContentCard.getText();
                        }
                        break;
                    default:
                        break;
                }
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) feedShareHolder.tvTitle.getLayoutParams();
                // With an image, the title sits 12dp below it; without one, the image is hidden
                // and the title gets a 26dp top margin. The bottom margin is 8dp in both cases.
                // Local paths load as files, and URLs are requested at 320 by 118 and
                // center-cropped.
                if (!TextUtils.isEmpty(imagePath)) {
                    titleLayoutParams.setMargins(0, DeviceUtils.dip2px(12), 0, DeviceUtils.dip2px(8));
                    feedShareHolder.ivImage.setVisibility(View.VISIBLE);
                    if (!imagePath.startsWith("http")) {
                        Glide.with(baseActivity)
                                .load(new File(imagePath))
                                .placeholder(R.drawable.placeholder_picture)
                                .centerCrop()
                                .into(feedShareHolder.ivImage);
                    } else {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(imagePath,
                                        320.0F, 118.0F))
                                .placeholder(R.drawable.placeholder_picture)
                                .centerCrop()
                                .into(feedShareHolder.ivImage);
                    }
                } else {
                    titleLayoutParams.setMargins(0, DeviceUtils.dip2px(26), 0, DeviceUtils.dip2px(8));
                    feedShareHolder.ivImage.setVisibility(View.GONE);
                }
                String feedType = "";
                // Operation tags and their links are stripped by SpanUtils so the preview shows
                // only the plain content.
                content = SpanUtils.removeOperateTagsWithLink(content);
                SpannableString spannableString = new SpannableString(feedType + content);
                spannableString.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.blue_link_color)), 0, feedType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                feedShareHolder.tvTitle.setText(spannableString);
                feedShareHolder.tvSenderName.setText(feed.getSenderName());
                // The author avatar is requested at 30.67 by 30.67 and circle-cropped.
                Glide.with(baseActivity)
                        .load(BaseUtils.transformImageUrl(feed.getSenderImg(), 30.67F, 30.67F))
                        .placeholder(R.drawable.placeholder_avatar96)
                        .bitmapTransform(new CircleCropTransformation(baseActivity))
                        .into(feedShareHolder.ivSenderAvatar);
                break;
            case 8:
            case 22:
                OperateCardHolder articleHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_operatecard, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_operatecard, null);
                    }
                    articleHolder = new OperateCardHolder();
                    initCommonHolder(articleHolder, convertView, entity.content.tempID);
                    articleHolder.ivImage = (ImageView)convertView.findViewById(R.id.ivImage);
                    articleHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
                    articleHolder.tvDesc = (TextView)convertView.findViewById(R.id.tvDesc);
                    articleHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(articleHolder);
                } else {
                    articleHolder = (OperateCardHolder)convertView.getTag();
                }
                baseViewHolder = articleHolder;
                // Article rows (codes 8 and 22) read their title, description and thumbnail from
                // the body's News object.
                News news = entity.content.body.articleString;
                articleHolder.layoutContentBody.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    articleHolder.layoutContentBody.setOnClickListener(baseActivity);
                    articleHolder.layoutContentBody.setOnLongClickListener(baseActivity);
                }
                // A missing thumbnail is set to an empty string on the model itself, and an empty
                // thumbnail shows the side's fixed information icon instead of loading an image.
                if (TextUtils.isEmpty(news.getArticle_thumbnail())) {
                    news.setArticle_thumbnail("");
                }

                articleHolder.tvTitle.setText(news.getArticle_title());
                if (!TextUtils.isEmpty(news.getArticle_desc())) {
                    articleHolder.tvDesc.setVisibility(View.VISIBLE);
                    articleHolder.tvDesc.setText(news.getArticle_desc());
                } else {
                    articleHolder.tvDesc.setVisibility(View.GONE);
                }
                // Thumbnails are requested at 220 by 118, center-cropped and then masked to the
                // bubble shape of the sender's side.
                if (!TextUtils.isEmpty(news.getArticle_thumbnail())) {
                    if (isMsgSendByOthers(entity)) {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(news.getArticle_thumbnail(), 220.0F, 118.0F))
                                .placeholder(R.drawable.chat_list_black_goods_grey_left)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
                                .into(articleHolder.ivImage);
                    } else {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(news.getArticle_thumbnail(), 220.0F, 118.0F))
                                .placeholder(R.drawable.chat_list_black_goods_gray_right)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
                                .into(articleHolder.ivImage);
                    }
                } else if (isMsgSendByOthers(entity)) {
                    articleHolder.ivImage.setImageResource(R.drawable.skin_chat_from_information);
                } else {
                    articleHolder.ivImage.setImageResource(R.drawable.skin_chat_to_information);
                }
                break;
            case 9:
                SystemBaseHolder systemBaseHolder;
                // System rows use one layout for both sides and their own holder, which has no
                // avatar or status views; this is why the shared binding after the switch skips
                // code 9.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.chat_list_item_system, null);
                    systemBaseHolder = new SystemBaseHolder();
                    systemBaseHolder.tvSendTime = (TextView)convertView.findViewById(R.id.tvSendTime);
                    systemBaseHolder.tvSystemText = (TextView)convertView.findViewById(R.id.tvSystemText);
                    systemBaseHolder.viewHasNewMsg = convertView.findViewById(R.id.llBelowIsNewMsg);
                    convertView.setTag(systemBaseHolder);
                } else {
                    systemBaseHolder = (SystemBaseHolder)convertView.getTag();
                }
                // time 为 -1604 时显示“以下为新消息”分隔提示
                if (entity.content.body.time == -1604L) {
                    // A time of -1604 marks the divider row: the system text hides and the
                    // new-message marker shows. Any other value shows the message text.
                    systemBaseHolder.tvSystemText.setVisibility(View.GONE);
                    systemBaseHolder.viewHasNewMsg.setVisibility(View.VISIBLE);
                } else {
                    systemBaseHolder.tvSystemText.setVisibility(View.VISIBLE);
                    systemBaseHolder.viewHasNewMsg.setVisibility(View.GONE);
                    systemBaseHolder.tvSystemText.setText(entity.content.body.text);
                }
                // A zero body time falls back to the MessageObj date, which is then formatted with
                // getChatTime.
                if (entity.content.body.isShowSendTime) {
                    systemBaseHolder.tvSendTime.setVisibility(View.VISIBLE);
                    long sendTime = entity.content.body.time;
                    if (entity.content.body.time == 0) {
                        sendTime = entity.date;
                    }
                    systemBaseHolder.tvSendTime.setText(CommonDateUtils.getChatTime(sendTime));
                } else {
                    systemBaseHolder.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 12:
            case 26:
                NewsHolder newsHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_news, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_news, null);
                    }
                    newsHolder = new NewsHolder();
                    initCommonHolder(newsHolder, convertView, entity.content.tempID);
                    newsHolder.ivImage = (ImageView)convertView.findViewById(R.id.ivImage);
                    newsHolder.tvText = (TextView)convertView.findViewById(R.id.tvText);
                    newsHolder.tv = (TextView)convertView.findViewById(R.id.tv);
                    newsHolder.v = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(newsHolder);
                } else {
                    newsHolder = (NewsHolder)convertView.getTag();
                }
                baseViewHolder = newsHolder;
                final CommonCard card = entity.content.body.cardString;
                newsHolder.v.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    newsHolder.v.setOnClickListener(baseActivity);
                    newsHolder.v.setOnLongClickListener(baseActivity);
                }
                // An empty or null card image is stored back on the model as "" before loading, so
                // transformImageUrl receives an empty string.
                if (TextUtils.isEmpty(card.getCardImage())) {
                    card.setCardImage("");
                }

                Drawable defaultDrawable;
                // The placeholder depends on the card type: 3 gets the video icon, 31 the club
                // icon and every other type the photo icon. The image is then circle-cropped at
                // the normal avatar size.
                if (card.getCardType() == 3) {
                    defaultDrawable = baseActivity.getResources().getDrawable(R.drawable.skin_list_icon_video);
                } else if (card.getCardType() == 31) {
                    defaultDrawable = baseActivity.getResources().getDrawable(R.drawable.placeholder_club_icon);
                } else {
                    defaultDrawable = baseActivity.getResources().getDrawable(R.drawable.chat_menu_photo_pressed);
                }
                int icSize = baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
                Glide.with(baseActivity)
                        .load(BaseUtils.transformImageUrl(card.getCardImage(), icSize, icSize))
                        .placeholder(defaultDrawable)
                        .bitmapTransform(new CircleCropTransformation(baseActivity))
                        .into(newsHolder.ivImage);
                newsHolder.tvText.setText(card.getCardTitle());

                // The category label starts as an upgrade notice and is replaced only for known
                // values. For card type 0, the aid in the click JSON picks the label, for example
                // 59 gives "camp" and both 2 and 36 give "link"; an unreadable JSON or an unknown
                // aid keeps the notice. Other card types map 4 and 9 to the event string, 10 to
                // meet, 11 to note, 3 to live video and 31 to circle.
                String actionName = "你的版本过低，请升级版本";
                if (card.getCardType() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(card.getCardClick());
                        int aid = jsonObject.optInt("aid");
                        switch (aid) {
                            case 2:
                                actionName = "链接";
                                break;
                            case 59:
                                actionName = "营地";
                                break;
                            case 62:
                                actionName = "赛事";
                                break;
                            case 38: // 民宿
                                actionName = "民宿";
                                break;
                            case 39: // 配套
                                actionName = "配套";
                                break;
                            case 37:
                                actionName = "资讯";
                                break;
                            case 45:
                                actionName = "金融产品";
                                break;
                            case 36:
                                actionName = "链接";
                                break;
                            case 41: // 视频直播
                                actionName = "视频直播";
                                break;
                            case 57: // 足迹
                                actionName = "足迹";
                                break;
                            case 64: // 运营
                                actionName = "运营";
                                break;
                            case 68: // LIVE
                                actionName = "LIVE";
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed click JSON is only logged, so the row still appears with the
                        // default label.
                        e.printStackTrace();
                    }
                } else {
                    switch (card.getCardType()) {
                        case 9:
                        case 4:
                            actionName = baseActivity.getString(R.string.company_event_name);
                            break;
                        case 10:
                            actionName = baseActivity.getString(R.string.company_meet_name);
                            break;
                        case 11:
                            actionName = baseActivity.getString(R.string.company_note_name);
                            break;
                        case 3: // 视频直播
                            actionName = "视频直播";
                            break;
                        case 31:
                            actionName = "圈子";
                            break;
                        default:
                            break;
                    }
                }
                // The chosen label goes into the card's small category text view.
                newsHolder.tv.setText(actionName);
                break;
            case 11:
            case 25:
                OperateCardHolder operateCardHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_operatecard, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_operatecard, null);
                    }
                    operateCardHolder = new OperateCardHolder();
                    initCommonHolder(operateCardHolder, convertView, entity.content.tempID);
                    operateCardHolder.ivImage = (ImageView)convertView.findViewById(R.id.ivImage);
                    operateCardHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
                    operateCardHolder.tvDesc = (TextView)convertView.findViewById(R.id.tvDesc);
                    operateCardHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(operateCardHolder);
                } else {
                    operateCardHolder = (OperateCardHolder)convertView.getTag();
                }
                baseViewHolder = operateCardHolder;
                OperateCard operateCard = entity.content.body.operateCardString;
                operateCardHolder.layoutContentBody.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    operateCardHolder.layoutContentBody.setOnClickListener(baseActivity);
                    operateCardHolder.layoutContentBody.setOnLongClickListener(baseActivity);
                }

                // The title is always set and the description is hidden when empty; the image
                // loads only when a URL exists, at 220 by 118 and masked to the sender's side.
                operateCardHolder.tvTitle.setText(operateCard.getTitle());
                if (!TextUtils.isEmpty(operateCard.getDesc())) {
                    operateCardHolder.tvDesc.setVisibility(View.VISIBLE);
                    operateCardHolder.tvDesc.setText(operateCard.getDesc());
                } else {
                    operateCardHolder.tvDesc.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(operateCard.getImgUrl())) {
                    if (isMsgSendByOthers(entity)) {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(operateCard.getImgUrl(),
                                        220.0F, 118.0F))
                                .placeholder(R.drawable.chat_list_black_goods_grey_left)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
                                .into(operateCardHolder.ivImage);
                    } else {
                        Glide.with(baseActivity)
                                .load(BaseUtils.transformImageUrl(operateCard.getImgUrl(),
                                        220.0F, 118.0F))
                                .placeholder(R.drawable.chat_list_black_goods_gray_right)
                                .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
                                .into(operateCardHolder.ivImage);
                    }
                }

                break;

            case 13:
            case 27:
                GoodsCardHolder goodsCardHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_card_goods, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_card_goods, null);
                    }
                    goodsCardHolder = new GoodsCardHolder();
                    initCommonHolder(goodsCardHolder, convertView, entity.content.tempID);
                    goodsCardHolder.goodsImage = (ImageView)convertView.findViewById(R.id.ivImage);
                    goodsCardHolder.goodsName = (TextView)convertView.findViewById(R.id.tvGoodsName);
                    goodsCardHolder.goodsPrice = (TextView)convertView.findViewById(R.id.tvGoodsPrice);
                    goodsCardHolder.goodsRealPrice = (TextView)convertView.findViewById(R.id.tvGoodsRealPrice);
                    goodsCardHolder.goodsRecommend = (TextView)convertView.findViewById(R.id.tvGoodsRecommend);
                    goodsCardHolder.goodsLikeList = (FrameLayout)convertView.findViewById(R.id.llLikeList);
                    goodsCardHolder.goodsLikeNumber = (TextView)convertView.findViewById(R.id.tvLikeNumber);
                    goodsCardHolder.recommedDivider = convertView.findViewById(R.id.viewGoodsRecommendDivider);
                    goodsCardHolder.v = convertView.findViewById(R.id.layoutContentBody);
                    convertView.setTag(goodsCardHolder);
                } else {
                    goodsCardHolder = (GoodsCardHolder)convertView.getTag();
                }
                baseViewHolder = goodsCardHolder;
                CommonCard goodsCard = entity.content.body.cardString;
                goodsCardHolder.v.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    goodsCardHolder.v.setOnClickListener(baseActivity);
                    goodsCardHolder.v.setOnLongClickListener(baseActivity);
                }

                // Goods images are requested at 220 by 237, center-cropped, then masked to the
                // bubble shape of the sender's side.
                if (isMsgSendByOthers(entity)) {
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(goodsCard.getCardImage(),
                                    220.0F, 237.0F))
                            .placeholder(R.drawable.chat_list_black_goods_grey_left)
                            .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
                            .into(goodsCardHolder.goodsImage);
                } else {
                    Glide.with(baseActivity)
                            .load(BaseUtils.transformImageUrl(goodsCard.getCardImage(),
                                    220.0F, 237.0F))
                            .placeholder(R.drawable.chat_list_black_goods_gray_right)
                            .bitmapTransform(new CenterCrop(Glide.get(baseActivity).getBitmapPool()), new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
                            .into(goodsCardHolder.goodsImage);
                }

                // The card title is shown as the goods name and the card description as the price.
                goodsCardHolder.goodsName.setText(goodsCard.getCardTitle());
                goodsCardHolder.goodsPrice.setText(goodsCard.getCardDescr());

                // The click JSON is parsed into an OperateAction whose p field is itself JSON text
                // holding goodsPrice, goodsRecommend, goodsLikeNumber and goodsLikeUserList. Any
                // parse error is caught and logged, and the fields bound before it keep their
                // values.
                try {
                    OperateAction action = MyGsonUtils.gson.fromJson(goodsCard.getCardClick(), OperateAction.class);
                    JSONObject jsonObject = new JSONObject(action.getP());

                    if (jsonObject != null) {

                        if (!TextUtils.isEmpty(jsonObject.optString("goodsPrice"))) {
                            goodsCardHolder.goodsRealPrice.setText("¥ " + jsonObject.optString("goodsPrice"));
                            // The original price is shown with a yen sign and struck through;
                            // setFlags replaces the paint's previous flags rather than adding to
                            // them.
                            goodsCardHolder.goodsRealPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                        if (!TextUtils.isEmpty(jsonObject.optString("goodsRecommend"))) {
                            goodsCardHolder.goodsRecommend.setVisibility(View.VISIBLE);
                            goodsCardHolder.recommedDivider.setVisibility(View.VISIBLE);
                            // The recommendation line and its divider appear only when that text
                            // exists, and the bold prefix is HTML rendered by Html.fromHtml.
                            goodsCardHolder.goodsRecommend.setText(Html.fromHtml("<b>推荐语：</b>" + jsonObject.optString("goodsRecommend")));
                        } else {
                            goodsCardHolder.goodsRecommend.setVisibility(View.GONE);
                            goodsCardHolder.recommedDivider.setVisibility(View.GONE);
                        }

                        // optInt gives 0 when the like count is missing, so "0" is shown.
                        goodsCardHolder.goodsLikeNumber.setText("" + jsonObject.optInt("goodsLikeNumber"));
                        showLikeList(goodsCardHolder.goodsLikeList, jsonObject.optJSONArray("goodsLikeUserList"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 14:
            case 28:
                EmoticonHolder emoticonHolder;
                if (convertView == null) {
                    if (isMsgSendByOthers(entity)) {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_left_emoticon, null);
                    } else {
                        convertView = layoutInflater.inflate(R.layout.chat_list_item_right_emoticon, null);
                    }
                    emoticonHolder = new EmoticonHolder();
                    initCommonHolder(emoticonHolder, convertView, entity.content.tempID);
                    emoticonHolder.ivEmoticon = (ImageView)convertView.findViewById(R.id.ivEmoticon);
                    convertView.setTag(emoticonHolder);
                } else {
                    emoticonHolder = (EmoticonHolder)convertView.getTag();
                }
                emoticonHolder.ivEmoticon.setTag(entity);
                if (baseActivity instanceof ChatActivity) {
                    emoticonHolder.ivEmoticon.setOnClickListener(baseActivity);
                    emoticonHolder.ivEmoticon.setOnLongClickListener(baseActivity);
                }

                // An emoticon that arrived under an unknown type keeps its body as quoted JSON
                // text. Escaped quotes are unescaped, the first and last characters (the outer
                // quotes) are dropped, and the rest is parsed into a new MessageBody. That body
                // replaces the message's body and is marked as sent and uploaded. For example, a
                // quoted {\"a\":1} becomes {"a":1}. Once an emoticon is parsed this way, later
                // binds of the message skip this step.
                if (entity.content.body.emoticon == null && entity.content.body.unknownTypeBody != null) {
                    entity.content.body.unknownTypeBody = entity.content.body.unknownTypeBody.replace("\\\"", "\"");
                    entity.content.body.unknownTypeBody = entity.content.body.unknownTypeBody.substring(1, entity.content.body.unknownTypeBody.length() - 1);
                    try {
                        entity.content.body = MyGsonUtils.gson.fromJson(entity.content.body.unknownTypeBody, MessageBody.class);
                        entity.content.body.isSendingSuccess = true;
                        entity.content.body.isFileUploadSuccess = true;
                        entity.content.body.isShowFailureIcon = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The emoticon is loaded from its local package file when EmoticonUtils finds one,
                // and otherwise from its remote URL.
                if (entity.content.body.emoticon != null) {
                    String url;
                    url = EmoticonUtils.getLocalPath(baseActivity, entity.content.body.emoticon.getPkgid(), entity.content.body.emoticon.getId(), entity.content.body.emoticon.getType());
                    if (TextUtils.isEmpty(url)) {
                        url = EmoticonUtils.getEmoticonUrl(entity.content.body.emoticon.getPkgid(), entity.content.body.emoticon.getId(), entity.content.body.emoticon.getType());
                    }
                    baseViewHolder = emoticonHolder;
                    // Emoticon sizes are scaled by density divided by 3 and rounded to the nearest
                    // pixel. At density 2, a width of 240 becomes (int)(240*0.667+0.5) = 160; at
                    // density 3, sizes are unchanged.
                    float scale = currentDensity / 3f;
                    ViewGroup.LayoutParams layoutParams1 = emoticonHolder.ivEmoticon.getLayoutParams();
                    layoutParams1.width = (int) (entity.content.body.emoticon.getWidth() * scale + 0.5f);
                    layoutParams1.height = (int) (entity.content.body.emoticon.getHeight() * scale + 0.5f);
                    emoticonHolder.ivEmoticon.setLayoutParams(layoutParams1);
                    EmoticonUtils.loadEmoticonView(url, emoticonHolder.ivEmoticon, layoutParams1.width, layoutParams1.height, entity.content.body.emoticon.getType(), baseActivity);
                }
                break;
        }

        // 通知消息不需要显示发送时间，发送状态等
        if (getItemViewType(position) != 9) {
            // Shared binding for rows other than system rows; it runs after the switch so it can
            // use whichever holder the case produced.
            if (baseViewHolder != null) {
                // 根据原始消息判断是否显示备注名称优先
                if (isMsgSendByOthers(entity)
                        && (entity.scope == 2
                        || entity.scope == 3)) {
                    // For others' messages with scope 2 or 3, the nickname is shown. The remark
                    // that the current role saved for the sender's roleID is preferred, with the
                    // sender's nick_name as the fallback. The sender label is shown when present
                    // and cleared otherwise.
                    if (baseViewHolder.tvNickName != null) {
                        // 设置了显示名称
                        baseViewHolder.tvNickName.setVisibility(View.VISIBLE);
                        String remark = RemarksHandler.getRemark(BaseApplication
                                        .getCurrentUserRole(baseActivity.getBindIid()).getId(),
                                1, entity.content.sender.roleID + "");
                        if (TextUtils.isEmpty(remark)) {
                            baseViewHolder.tvNickName.setText(entity.content.sender.nick_name);
                        } else {
                            baseViewHolder.tvNickName.setText(remark);
                        }
                    }
                    if (baseViewHolder.tvSenderLable != null && !TextUtils.isEmpty(entity.content.sender.label)) {
                        baseViewHolder.tvSenderLable.setVisibility(View.VISIBLE);
                        baseViewHolder.tvSenderLable.setText(entity.content.sender.label);
                    } else if (baseViewHolder.tvSenderLable != null) {
                        baseViewHolder.tvSenderLable.setVisibility(View.GONE);
                        baseViewHolder.tvSenderLable.setText("");
                    }
                }

                // Avatars are requested at the chat avatar size and circle-cropped. Sender uid
                // 1000 instead gets the bundled system icon, mutated before it is tinted blue so
                // the tint does not spread to other drawables that share that resource's state.
                if (baseViewHolder.ivAvatar != null) {
                    // 设置头像
                    int avatarSize;
                    String url;
                    if (baseActivity instanceof ChatActivity
                            && entity.content.tempID == ((ChatActivity)baseActivity).getTempId()) {
                        avatarSize = baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_chat);
                        url = BaseUtils.transformImageUrl(entity.content.sender.avatar, avatarSize, avatarSize);
                    } else {
                        avatarSize = baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_chat);
                        url = BaseUtils.transformImageUrl(entity.content.sender.avatar, avatarSize, avatarSize);
                    }
                    if (entity.content.sender.uid == 1000) {
                        Drawable avatarDrawable = ContextCompat.getDrawable(baseActivity, R.drawable.icon_system);
                        avatarDrawable = avatarDrawable.mutate();
                        Drawable wrappedDrawable = DrawableCompat.wrap(avatarDrawable);
                        wrappedDrawable = wrappedDrawable.mutate();
                        DrawableCompat.setTint(wrappedDrawable,
                                baseActivity.getResources().getColor(R.color.blue));
                        baseViewHolder.ivAvatar.setImageDrawable(avatarDrawable);
                    } else {
                        Glide.with(baseActivity)
                                .load(url)
                                .placeholder(R.drawable.placeholder_avatar128)
                                .bitmapTransform(new CircleCropTransformation(baseActivity))
                                .into(baseViewHolder.ivAvatar);
                    }
                    // Avatar clicks go to the activity unless the conversation is flagged by
                    // isConversationFromOtherWord. Long clicks are added only for scope 2 or 3
                    // messages whose sender role differs from the current role.
                    baseViewHolder.ivAvatar.setTag(entity);
                    if (baseActivity instanceof ChatActivity) {
                        ChatActivity chatActivity = (ChatActivity) baseActivity;
                        if (!chatActivity.isConversationFromOtherWord()) {
                            baseViewHolder.ivAvatar.setOnClickListener(baseActivity);
                        }
                        if ((entity.scope == 2
                                || entity.scope == 3)
                                && entity.content.sender.roleID
                                != BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId()) {
                            baseViewHolder.ivAvatar.setTag(entity);
                            baseViewHolder.ivAvatar.setOnLongClickListener(baseActivity);
                        }
                    }
                }

                // The send time shows only when isShowSendTime is true. A zero body time falls
                // back to the MessageObj date, and this row uses the feed-style formatter, unlike
                // the system row's getChatTime.
                if (entity.content.body.isShowSendTime != null && entity.content.body.isShowSendTime) {
                    baseViewHolder.tvSendTime.setVisibility(View.VISIBLE);
                    long millis = entity.content.body.time;
                    if (entity.content.body.time == 0) {
                        millis = entity.date;
                    }
                    baseViewHolder.tvSendTime.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(millis));
                } else {
                    baseViewHolder.tvSendTime.setVisibility(View.GONE);
                }

                // Both status icons are hidden first, so a reused row shows at most one of them. A
                // sent message shows none, a failed one shows the clickable failure icon, and any
                // other message shows the progress indicator, except pictures and videos, whose
                // own cases show their upload progress.
                baseViewHolder.ivShowFailureIcon.setVisibility(View.GONE);
                baseViewHolder.ivIsSuccessSend.setVisibility(View.GONE);
                if (entity.content.body.isSendingSuccess!= null && entity.content.body.isSendingSuccess) {
                    // 发送成功，不显示状态图标
                } else if (entity.content.body.isShowFailureIcon != null && entity.content.body.isShowFailureIcon) {
                    baseViewHolder.ivShowFailureIcon.setVisibility(View.VISIBLE);
                    if (baseActivity instanceof ChatActivity) {
                        baseViewHolder.ivShowFailureIcon.setTag(entity);
                        baseViewHolder.ivShowFailureIcon.setOnClickListener(baseActivity);
                    }
                } else if (entity.content.body.type != 2
                        && entity.content.body.type != 4) {
                    baseViewHolder.ivIsSuccessSend.setVisibility(View.VISIBLE);
                }

            }

            // Only layouts that have an ivCheck take part in multi-select. When it is on, the
            // row's tags record the 0/1 checked flag and the message for onTouch, and the adapter
            // becomes the row's touch listener; a null checked flag is set to false on the model.
            if (baseViewHolder != null && baseViewHolder.ivCheck != null) {
                if (IS_SHOW_CHECKED) {
                    baseViewHolder.ivCheck.setVisibility(View.VISIBLE);
                    if (entity.content.body.isChecked != null && entity.content.body.isChecked) {
                        ImageView iv = (ImageView) convertView.findViewById(R.id.ivCheck);
                        iv.setImageResource(R.drawable.check_box_checked);
                        convertView.setTag(R.color.red, 1);
                    } else {
                        entity.content.body.isChecked = false;
                        ImageView iv = (ImageView) convertView.findViewById(R.id.ivCheck);
                        iv.setImageResource(R.drawable.check_box_unchecked);
                        convertView.setTag(R.color.red, 0);
                    }
                    convertView.setTag(R.color.black, entity);
                    convertView.setOnTouchListener(this);
                } else {
                    baseViewHolder.ivCheck.setVisibility(View.GONE);
                    // Removing the listener when multi-select is off lets touches reach the row's
                    // child views again.
                    convertView.setOnTouchListener(null);
                }
            }
        }

        return convertView;
    }

    /**
     * Looks up the shared views once, at inflation; ids missing from a layout leave those fields
     * null. The progress tag holds the tempID of the message bound when the view was inflated, so
     * tempID 42 gives "progress42".
     */
    private void initCommonHolder(ChatBaseHolder chatBaseHolder, View convertView, long tempId) {
        chatBaseHolder.ivIsSuccessSend = convertView.findViewById(R.id.ivIsSuccessSend);
        // 每条发送消息的tag唯一
        chatBaseHolder.ivIsSuccessSend.setTag("progress" + tempId);
        chatBaseHolder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivAvatar);
        chatBaseHolder.tvNickName = (TextView)convertView.findViewById(R.id.tvNickName);
        chatBaseHolder.tvSendTime = (TextView)convertView.findViewById(R.id.tvSendTime);
        chatBaseHolder.tvSenderLable = (TextView)convertView.findViewById(R.id.tvSenderLable);
        chatBaseHolder.ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
        chatBaseHolder.ivShowFailureIcon = convertView.findViewById(R.id.ivShowFailureIcon);
    }

    /**
     * Shows up to four liked-user avatars overlapping from left to right. Old views are removed
     * first because reused rows keep earlier children, and a null or empty array leaves the list
     * empty.
     */
    private void showLikeList(FrameLayout goodsLikeList, JSONArray likeUserList) {
        goodsLikeList.removeAllViews();
        if (likeUserList == null || likeUserList.length() <= 0) {
            return;
        }
        int total = likeUserList.length();
        if (total > 4) {
            total = 4;
        }

        int width = DeviceUtils.dip2px(25);
        int spacing = baseActivity.getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing);
        int margin = 0;
        int leftMar = 0;
        // Avatar k ends up at leftMargin k*(width-spacing): each step adds the accumulated spacing
        // and then subtracts marWidth. With total 3, width 75 and spacing 15, index 2 gets
        // 150-30=120, index 1 gets 75+15-30=60 and index 0 gets 0+30-30=0.
        int marWidth = (total - 1) * spacing;
        CircleImageView iv;
        JSONObject jsonObject;
        FrameLayout.LayoutParams lp;
        // Because the loop starts at the last index, index 0 is added last, so the FrameLayout
        // draws it on top of the avatars to its right.
        for (int i = total - 1; i >= 0; i--) { // 从后往前绘制
            jsonObject = likeUserList.optJSONObject(i);

            leftMar = width * i;

            // Each avatar is a new circular view with a white 2.33dp border to separate the
            // overlapping avatars. The params are read after addView because that is when
            // FrameLayout assigns default ones.
            iv = new CircleImageView(baseActivity);
            iv.setBorderColor(baseActivity.getResources().getColor(R.color.white));
            iv.setBorderWidth(DeviceUtils.dip2px(2.33f));
            goodsLikeList.addView(iv);
            lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
            lp.width = width;
            lp.height = width;
            lp.gravity = Gravity.CENTER_VERTICAL;
            if (i != total - 1) {
                margin += spacing;
                leftMar += margin;
            }
            lp.leftMargin = leftMar - marWidth;
            iv.setLayoutParams(lp);
            // Each avatar URL comes from the entry's img_path and is requested at 22.67 by 22.67.
            String avatar = BaseUtils.transformImageUrl(jsonObject.optString("img_path"),
                    22.67f, 22.67f);
            Glide.with(baseActivity)
                    .load(avatar)
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(new CircleCropTransformation(baseActivity))
                    .into(iv);
        }
    }

    /**
     * Holder for system rows (code 9), which have no avatar, nickname or send-status views.
     */
    static class SystemBaseHolder {
        public TextView tvSendTime;
        public TextView tvSystemText;
        public View viewHasNewMsg;
    }

    /**
     * 多选时删除选中项
     */
    public void deleteSelectedItems() {
        // Removal goes through the iterator so the list can shrink while it is being walked. Each
        // checked message is removed from the list and then deleted from the database by its
        // myRoleId, cid and tempID together with the current role id. This method does not change
        // delSelectedNumber and does not call notifyDataSetChanged.
        Iterator<MessageObj> it = messageObjList.iterator();
        while(it.hasNext()) {
            MessageObj messageObj = it.next();
            if (messageObj.content.body.isChecked != null && messageObj.content.body.isChecked) {
                // 从原集合中删除
                it.remove();
                // 从数据库删除
                MessageHandler.deleteMessageObjById(messageObj.myRoleId, messageObj.content.cid,
                        messageObj.content.tempID,
                        BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
            }
        }
    }

    /**
     * Fits an image's pixel size to the bubble. The width cap is two fifths of the first value
     * from getDeviceInfo and the minimum width is 80dp, and both scaled cases keep the aspect
     * ratio s. The height is then clamped to at least 50dp and at most 4000.
     */
    private static int[] dealCount(Activity activity, int width, int height) {

        int[] info = DeviceUtils.getDeviceInfo(activity);

        int width2 = info[0] * 2 / 5;
        int height2 = DeviceUtils.dip2px(80);
        // 压缩后图片的大小
        int[] ints = new int[2];
        // A zero height makes s infinite, or NaN for 0 by 0; in every such case the height comes
        // out as 0 and is then raised to the 50dp minimum.
        float s = (float) width / height;

        // Example with a cap of 432 (first value 1080) and 80dp equal to 240: 1000x500 has s 2 and
        // becomes 432x216, 100x200 has s 0.5 and becomes 240x480, and 300x300 stays 300x300.
        if (width > width2) {
            ints[0] = width2;
            ints[1] = (int) (width2 / s);
        } else if (width < height2) {
            ints[0] = height2;
            ints[1] = (int) (height2 / s);
        } else {
            ints[0] = width;
            ints[1] = height;
        }
        // 最低高度
        int minH = DeviceUtils.dip2px(50);
        // 最大高度
        int maxH = 4000;
        if (ints[1] < minH) {
            // 高度小于minH
            ints[1] = minH;
        }
        if (ints[1] > maxH) {
            // 高度大于maxH
            ints[1] = maxH;
        }

        return ints;
    }

    /**
     * Returns null for a null URL or when BaseUtils.getWidthHeightFromPath returns no size; the
     * picture case then falls back to 100dp square.
     */
    public static int[] getProperWidthAndHeight(Activity activity, String url) {
        if (url != null) {
            int[] wxh = BaseUtils.getWidthHeightFromPath(url);
            if (wxh != null) {
                return dealCount(activity, wxh[0], wxh[1]);
            }
        }
        return null;
    }
}
