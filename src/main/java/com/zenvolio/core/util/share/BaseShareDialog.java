/*
 * Builds a bottom sheet of share actions for one card and runs the chosen one. show stores the
 * activity and the card, works out the share link, then adds one row per action. Each row's icon
 * resource id doubles as its action id, which onItemClick and otherItem compare against. WeChat
 * rows share the card as a web page after loading a thumbnail off the main thread; copy link, edit
 * and delete run through otherItem, which a subclass may override. collect and cancelCollect send
 * requests keyed by the same card key, and createRidSecret builds the encrypted sharer token.
 */
package com.zenvolio.core.util.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MD5;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The share panel for a card: WeChat friends and moments, copy link, and, when asked for, the
 * picture (poster) share, the multi-image share and the owner's edit and delete. The app's
 * subclass (ShareDialogManager) builds the links and handles the extra items.
 */
public class BaseShareDialog {

    /**
     * Told when a collect or cancel succeeded.
     */
    public interface CollectListener {
        void onListener();
    }

    /**
     * Told when a WeChat share succeeded.
     */
    public interface WeiXinShareListener {
        void onSuccess();
    }

    /**
     * Key that createRidSecret passes to AesUtils.encrypt.
     */
    private static final String RID_KEY = "PLACEHOLDER_KEY_";

    /**
     * Set by each show and read by later clicks, so the actions use the activity and card of the
     * latest show.
     */
    protected SuperActivity context;
    protected CommonCard commonCard;
    /**
     * Fixed when show runs; both copy link and the WeChat share use this value.
     */
    protected String shareUrl;
    private WeiXinShareListener weiXinShareListener;
    /**
     * Null until the first show; dismiss checks for that.
     */
    private Dialog dialog;

    public void show(SuperActivity context, CommonCard commonCard) {
        show(context, commonCard, false);
    }

    /**
     * @param showPicture also offer the picture (poster) share
     */
    public void show(SuperActivity context, CommonCard commonCard, boolean showPicture) {
        // Neither short overload adds owner items; both end in the four-argument show.
        show(context, commonCard, showPicture, false);
    }

    /**
     * @param showPicture also offer the picture (poster) share
     * @param isOwner     also offer edit and delete
     */
    public void show(SuperActivity context, CommonCard commonCard, boolean showPicture, boolean isOwner) {
        // The card must be stored before jointShareUrl runs, because it reads the card.
        this.context = context;
        this.commonCard = commonCard;
        this.shareUrl = jointShareUrl();
        // A new Dialog is made on each show and the field then points at it, so dismiss closes
        // only the latest one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        addItem(panel, R.drawable.share_popu_icon_wechat, "微信好友");
        addItem(panel, R.drawable.share_popu_icon_moments, "朋友圈");
        addItem(panel, R.drawable.share_popu_icon_link, "复制链接");
        if (showPicture) {
            addItem(panel, R.drawable.share_popu_icon_picture_selector, "图片分享");
        }
        // The multi-image row appears only when the card has at least one URL; a null or empty
        // array hides it.
        if (commonCard.getUrls() != null && commonCard.getUrls().length > 0) {
            addItem(panel, R.drawable.share_popu_icon_circle_img_normal, "多图分享");
        }
        if (isOwner) {
            addItem(panel, R.drawable.share_popu_icon_edit, "编辑");
            addItem(panel, R.drawable.share_popu_icon_delete, "删除");
        }
        // Cancel has no icon and id 0, which matches no case in onItemClick or otherItem, so it
        // only closes the panel.
        addItem(panel, 0, "取消");
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        // getWindow may return null; only when a window is present is the dialog moved to the
        // bottom and stretched to full width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void show(SuperActivity context, CommonCard commonCard, WeiXinShareListener listener,
                     boolean showPicture, boolean isOwner) {
        // The listener is set before show so that a share started from this panel reports to it.
        setWeiXinShareListener(listener);
        show(context, commonCard, showPicture, isOwner);
    }

    public void setWeiXinShareListener(WeiXinShareListener listener) {
        weiXinShareListener = listener;
    }

    public void dismiss() {
        // Does nothing before the first show or when the panel is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * res is captured by the click listener and passed to onItemClick as the row's id; a value of
     * 0 leaves the row without an icon.
     */
    private void addItem(LinearLayout panel, final int res, String label) {
        TextView item = new TextView(panel.getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // The same dip2px(16) value pads both sides and the gap beside the icon; icons are
        // dip2px(24) square and rows dip2px(50) tall.
        int padding = DeviceUtils.dip2px(16);
        item.setPadding(padding, 0, padding, 0);
        item.setCompoundDrawablePadding(padding);
        if (res != 0) {
            Drawable icon = panel.getResources().getDrawable(res);
            icon.setBounds(0, 0, DeviceUtils.dip2px(24), DeviceUtils.dip2px(24));
            item.setCompoundDrawables(icon, null, null, null);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(res);
            }
        });
        panel.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(50)));
    }

    private void onItemClick(int res) {
        // The two WeChat rows map to share targets 0 (friend) and 1 (moments) and close the panel
        // once the share has started; every other id goes to otherItem.
        if (res == R.drawable.share_popu_icon_wechat) {
            shareToWeixin(0);
            dismiss();
        } else if (res == R.drawable.share_popu_icon_moments) {
            shareToWeixin(1);
            dismiss();
        } else {
            otherItem(res);
        }
    }

    /**
     * The link shared for the card; a card that runs a link (aid 2) shares that link, any other
     * gives "" here and the subclass builds it.
     */
    protected String jointShareUrl() {
        // Only card type 0 is parsed, and its click JSON must give aid 2 and a non-null p. For
        // example, aid 2 with p set to a page address shares that address, while aid 3 gives "".
        if (commonCard.getCardType() == 0) {
            try {
                OperateAction action = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                if (action != null && action.getAid() == 2 && action.getP() != null) {
                    return action.getP();
                }
            } catch (Exception e) {
                // A parse failure is printed, and the method falls through to "".
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Shares to WeChat: res 0 to a friend, 1 to moments.
     */
    protected void shareToWeixin(int res) {
        shareWeixinComn(res);
    }

    /**
     * Shares the card as a web page (title, description, card image as thumbnail, share link).
     */
    protected void shareWeixinComn(final int res) {
        // The callback is set on the shared WeixinShareUtils instance on every share, replacing
        // any earlier one; only success is passed on, and failure is dropped.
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
        // Read into finals now, so the task uses the link and card of this share even if show runs
        // again before the task finishes.
        final String url = shareUrl;
        final String title = commonCard.getCardTitle();
        final String desc = commonCard.getCardDescr();
        final String image = commonCard.getCardImage();
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                if (TextUtils.isEmpty(image)) {
                    return null;
                }
                try {
                    // get() blocks until Glide has a 100 by 100 bitmap, which is why the load runs
                    // in doInBackground; any failure, like an empty image, gives a null thumbnail.
                    return Glide.with(BaseApplication.getContext()).load(image).asBitmap().into(100, 100).get();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap thumb) {
                // Runs on the main thread once loading ends; the share goes ahead with or without
                // a thumbnail.
                WeixinShareUtils.getInstance().share(url, title, desc, thumb, res);
            }
        });
    }

    /**
     * Edit item of the owner's panel.
     */
    protected void editTrip() {
    }

    /**
     * Delete item of the owner's panel.
     */
    protected void delete() {
    }

    /**
     * Items other than the WeChat ones: copy link, edit, delete and cancel.
     */
    public void otherItem(int res) {
        if (res == R.drawable.share_popu_icon_link) {
            // With no link, a toast is shown instead of copying.
            if (TextUtils.isEmpty(shareUrl)) {
                BaseUtils.showToast(context, "暂无链接");
            } else {
                BaseUtils.copyText(shareUrl, "链接已复制");
            }
        } else if (res == R.drawable.share_popu_icon_edit) {
            editTrip();
        } else if (res == R.drawable.share_popu_icon_delete) {
            delete();
        }
        // Every item that reaches here closes the panel, including the picture, multi-image and
        // cancel rows, which match no case above.
        dismiss();
    }

    /**
     * The key under which a card is collected, the same for every collect of that card.
     */
    private static String collectKey(CommonCard card) {
        // Built from the card type and the MD5 digest of the click string, so collect and
        // cancelCollect on the same card use the same key; a type 3 card gives "card_3_" followed
        // by the digest. String.valueOf turns a null click into "null", so all such cards of one
        // type share a key.
        return "card_" + card.getCardType() + "_" + MD5.getMessageDigest(String.valueOf(card.getCardClick()).getBytes());
    }

    /**
     * Adds the card to the current role's collection (type 12).
     */
    public void collect(CommonCard card, final SuperActivity activity, final CollectListener listener) {
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        // Type 12 tags this collect; the content is a JSON object with one field, cardString,
        // holding the card as Gson JSON.
        param.setApiType(12);
        Map<String, String> map = new HashMap<>();
        map.put("cardString", MyGsonUtils.toJson(card));
        param.setApiCollectContent(new JSONObject(map).toString());
        // The creator is the role bound to the activity's iid, whereas createRidSecret uses the
        // current iid.
        param.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setApiUniqKey(collectKey(card));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CollectAddResponse>(activity) {
            @Override
            public void onResponse(CollectAddResponse response) {
                super.onResponse(response);
                // Only a successful response refreshes the me page, shows a toast and tells the
                // listener; otherwise only the base listener's handling runs.
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "已收藏");
                    if (listener != null) {
                        listener.onListener();
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures get only the base error handling, and the listener is not told.
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(request);
    }

    /**
     * Removes the card from the collection.
     */
    public void cancelCollect(CommonCard card, final SuperActivity activity, final CollectListener listener) {
        CollectDelParam param = new CollectDelParam(BaseApplication.getAccessToken());
        // Only the unique key names what to remove, so it must equal the collectKey that collect
        // sent.
        param.setApiUniqKey(collectKey(card));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "已取消收藏");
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
        });
        activity.executeRequest(request);
    }

    /**
     * Tells the backend who shared: the current role's id with the time, encrypted; "" without a
     * current role.
     */
    public static String createRidSecret() {
        // Uses the role of the current iid; with no role, the share carries "".
        UserRole role = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());
        if (role == null) {
            return "";
        }
        try {
            // The plain text is the role id, "@SHARE@" and the time in milliseconds; for example,
            // role 42 at time 1000 gives "42@SHARE@1000" before encryption, so each call yields a
            // different secret. Any encryption error returns "".
            return AesUtils.encrypt(role.getId() + "@SHARE@" + System.currentTimeMillis(), RID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
