package com.zenvolio.core.util.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The share panel for a card: WeChat friends and moments, QQ, Qzone, Weibo, copying the link and,
 * when asked, adding to favourites; with the image share items also the picture and multi-picture
 * shares, edit and delete, which a subclass carries out. The app registers its subclass with
 * ShareDialogManager; the subclass adds the share links (jointShareUrl) and its own items
 * (otherItem).
 */
public class BaseShareDialog {

    /**
     * Share flags of WeixinShareUtils.share: 0 sends to a WeChat friend, 1 to moments.
     */
    public static final int WEIXIN_FRIEND = 0;
    public static final int WEIXIN_TIMELINE = 1;

    private static final int ITEM_QQ = 2;
    private static final int ITEM_QZONE = 3;
    private static final int ITEM_WEIBO = 4;
    private static final int ITEM_COPY_LINK = 5;
    private static final int ITEM_COLLECT = 6;
    private static final int ITEM_EDIT = 7;
    private static final int ITEM_DELETE = 8;

    /**
     * Key the current role id is encrypted with for share links (ridSecret).
     */
    private static final String RID_SECRET_KEY = "PLACEHOLDER_KEY_";

    public interface CollectListener {
        void onListener();
    }

    /**
     * Told when a WeChat share went through.
     */
    public interface WeiXinShareListener {
        void onSuccess();
    }

    protected SuperActivity context;
    protected CommonCard commonCard;
    protected String shareUrl;

    private Dialog dialog;
    private WeiXinShareListener weiXinShareListener;

    /**
     * The current role's id, encrypted, for share links and orders to credit the sharer; "" when
     * no role is signed in.
     */
    public static String createRidSecret() {
        UserRole userRole = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());
        if (userRole == null) {
            return "";
        }
        try {
            return AesUtils.encrypt(String.valueOf(userRole.getId()), RID_SECRET_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setWeiXinShareListener(WeiXinShareListener weiXinShareListener) {
        this.weiXinShareListener = weiXinShareListener;
    }

    public void show(SuperActivity activity, CommonCard card) {
        show(activity, card, true);
    }

    public void show(SuperActivity activity, CommonCard card, boolean canCollect) {
        show(activity, card, canCollect, false);
    }

    public void show(SuperActivity activity, CommonCard card, boolean canCollect, boolean withImageShare) {
        show(activity, card, weiXinShareListener, canCollect, withImageShare);
    }

    public void show(SuperActivity activity, CommonCard card, WeiXinShareListener listener,
                     boolean canCollect, boolean withImageShare) {
        this.context = activity;
        this.commonCard = card;
        this.weiXinShareListener = listener;
        this.shareUrl = jointShareUrl();

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        int padding = DeviceUtils.dip2px(16);
        grid.setPadding(padding, padding, padding, padding);
        addItem(grid, "微信好友", WEIXIN_FRIEND);
        addItem(grid, "朋友圈", WEIXIN_TIMELINE);
        addItem(grid, "QQ", ITEM_QQ);
        addItem(grid, "QQ空间", ITEM_QZONE);
        addItem(grid, "微博", ITEM_WEIBO);
        addItem(grid, "复制链接", ITEM_COPY_LINK);
        if (canCollect) {
            addItem(grid, "收藏", ITEM_COLLECT);
        }
        if (withImageShare) {
            addItem(grid, "图片分享", R.drawable.share_popu_icon_picture_selector);
            addItem(grid, "多图分享", R.drawable.share_popu_icon_circle_img_normal);
            addItem(grid, "编辑", ITEM_EDIT);
            addItem(grid, "删除", ITEM_DELETE);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(grid);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void addItem(GridLayout grid, String label, final int res) {
        TextView item = new TextView(context);
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dip2px(10);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(res);
            }
        });
        grid.addView(item);
    }

    private void onItemClick(int res) {
        switch (res) {
            case WEIXIN_FRIEND:
            case WEIXIN_TIMELINE:
                shareToWeixin(res);
                dismiss();
                break;
            case ITEM_QQ:
                QQShareUtils.shareToQQ(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(),
                        null, commonCard.getCardDescr(), null);
                dismiss();
                break;
            case ITEM_QZONE:
                QQShareUtils.shareToQZone(context, shareUrl, commonCard.getCardTitle(), commonCard.getCardImage(),
                        null, commonCard.getCardDescr(), null);
                dismiss();
                break;
            case ITEM_WEIBO:
                WeiboShareUtils.getInstance().share(context, commonCard.getCardTitle(), commonCard.getCardDescr(),
                        null, shareUrl);
                dismiss();
                break;
            case ITEM_COPY_LINK:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(commonCard.getCardTitle(), shareUrl));
                BaseUtils.showToast(context, "链接已复制");
                dismiss();
                break;
            case ITEM_COLLECT:
                collect(commonCard, context, null);
                dismiss();
                break;
            case ITEM_EDIT:
                editTrip();
                dismiss();
                break;
            case ITEM_DELETE:
                delete();
                dismiss();
                break;
            default:
                otherItem(res);
                break;
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The link the card shares: the "url" of its click JSON, or of the click's "p" for an action
     * card (type 0); "" when it names none.
     */
    protected String jointShareUrl() {
        if (commonCard == null || TextUtils.isEmpty(commonCard.getCardClick())) {
            return "";
        }
        try {
            JSONObject click = new JSONObject(commonCard.getCardClick());
            if (commonCard.getCardType() == 0 && !TextUtils.isEmpty(click.optString("p"))) {
                return new JSONObject(click.optString("p")).optString("url");
            }
            return click.optString("url");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * res is the WeChat share flag (WEIXIN_FRIEND or WEIXIN_TIMELINE).
     */
    protected void shareToWeixin(int res) {
        shareWeixinComn(res);
    }

    /**
     * Shares the card as a web page to WeChat with its image as thumbnail.
     */
    public void shareWeixinComn(final int res) {
        final SuperActivity activity = context;
        final CommonCard card = commonCard;
        final String url = shareUrl;
        WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
            @Override
            public void onSuccess() {
                if (weiXinShareListener != null) {
                    weiXinShareListener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                if (TextUtils.isEmpty(card.getCardImage())) {
                    return null;
                }
                try {
                    return Glide.with(activity).load(BaseUtils.transformImageUrl(card.getCardImage(), 100, 100))
                            .asBitmap().into(100, 100).get();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                WeixinShareUtils.getInstance().share(url, card.getCardTitle(), card.getCardDescr(), bitmap, res);
            }
        });
    }

    /**
     * Edit item; a subclass edits what its card stands for.
     */
    protected void editTrip() {
    }

    /**
     * Delete item; a subclass deletes what its card stands for.
     */
    protected void delete() {
    }

    /**
     * Items a subclass adds, told apart by res.
     */
    public void otherItem(int res) {
        dismiss();
    }

    /**
     * Adds the card to the current role's favourites (type 12, the card as "cardString"); the
     * listener hears of success.
     */
    public void collect(CommonCard card, final SuperActivity activity, final CollectListener listener) {
        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        param.setApiType(12);
        Map<String, String> map = new HashMap<>();
        map.put("cardString", MyGsonUtils.toJson(card));
        param.setApiCollectContent(new JSONObject(map).toString());
        if (userRole != null) {
            param.setApiCollectCreatorId(userRole.getId());
        }
        param.setApiUniqKey(getCollectKey(card));
        activity.executeRequest(new ApiRequest<>(param, new MyResponseListener<CollectAddResponse>(activity) {
            @Override
            public void onResponse(CollectAddResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "收藏成功");
                    if (listener != null) {
                        listener.onListener();
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Removes the card from the favourites by the key collect gave it.
     */
    public void cancelCollect(CommonCard card, final SuperActivity activity, final CollectListener listener) {
        CollectDelParam param = new CollectDelParam(BaseApplication.getAccessToken());
        param.setApiUniqKey(getCollectKey(card));
        activity.executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "已取消收藏");
                    if (listener != null) {
                        listener.onListener();
                    }
                }
            }
        }, new MyResponseErrorListener(activity)));
    }

    /**
     * The same card always gets the same key, so cancelCollect finds what collect saved.
     */
    private static String getCollectKey(CommonCard card) {
        return "card_" + card.getCardType() + "_" + (card.getCardClick() == null ? 0 : card.getCardClick().hashCode());
    }
}
