/*
 * Builds share links and share actions for a card shown in a share dialog, as a subclass of
 * BaseShareDialog. When the base class supplies no link, jointShareUrl derives a mobile web link
 * from the card type and its JSON click payload. shareToWeixin either hands off to the common
 * share or, for image shares of goods and outdoor cards, draws a poster off the main thread. The
 * poster holds a QR code of shareUrl, and a thumbnail plus the full image go to WeixinShareUtils.
 * delete and editTrip route to static helpers or to the hosting activity by card type, and each
 * static delete helper finishes the activity with RESULT_OK once the server reports success.
 * otherItem opens image-picking screens with the title, link and image URLs.
 */
package com.zenvolio.app.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorShareBmActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateDeleteParam;
import com.zenvolio.app.util.common.QCUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.imagepicker.NetWorkImagePickerActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.video.live.request.UpdateLiveParam;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on the inherited commonCard, context and shareUrl fields. The poster paths read shareUrl
 * after changeShareUrlWhenImage has run, so the QR code carries the rewritten link.
 */
public class ShareDialog extends BaseShareDialog {

    @Override
    protected String jointShareUrl() {
        // The base class result wins; a card-specific link is built only when it comes back null
        // or empty.
        String shareUrl = super.jointShareUrl();
        if (TextUtils.isEmpty(shareUrl)) {
            // Fetched once up front. Only the type 11 branch checks it, and it builds a note link
            // only when a current role exists for the bound iid.
            UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());
            try {
                // Type 0 cards carry an OperateAction in their click JSON: its aid picks the link
                // pattern, and its p string holds a further JSON object with the ids. Other card
                // types hold the ids directly in the click JSON.
                if (commonCard.getCardType() == 0) {
                    OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                    if (operateAction != null) {
                        switch (operateAction.getAid()) {
                            case 37:
                                // optString yields an empty string for a missing id, so the link
                                // then ends in /detail/ with nothing after it.
                                shareUrl = "https://m.shareapp.example/app/news/" + BaseApplication.getContext().getString(R.string.company_interest_id)
                                        + "/detail/" + new JSONObject(operateAction.getP()).optString("id");
                                break;
                            case 36:
                                // optLong gives 0 when id is missing or not numeric; for p
                                // {"id":12} the link ends in /detail/12.
                                shareUrl = "https://m.shareapp.example/app/sact/" + AppApplication.getContext().getString(R.string.company_interest_id) +
                                        "/detail/" + new JSONObject(operateAction.getP()).optLong("id");
                                break;
                            case 72:
                                // Unlike the neighbouring cases, this path takes the iid from p
                                // rather than from the company_interest_id resource.
                                shareUrl = "https://m.shareapp.example/app/act/" + new JSONObject(operateAction.getP()).optLong("iid") + "/distrList";
                                // The secret from createRidSecret is appended URL-encoded, and
                                // only when it is non-empty; otherwise the link keeps no query
                                // string. Cases 26 and 38 and card type 9 follow the same rule.
                                String ridSecret = createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                                break;
                            case 57:
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                shareUrl = "https://m.shareapp.example/app/trip/" + jsonObject.optLong("id");
                                break;
                            case 26:
                                // The goods link comes from GoodsDetailActivity, using goodsId
                                // read from p as a string and the current role; ridSecret is then
                                // added after a '?' separator.
                                shareUrl = GoodsDetailActivity.getShareUrl(new JSONObject(operateAction.getP()).optString("goodsId"), BaseApplication.getCurrentUserRole(context.getBindIid()));
                                ridSecret = createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                                break;
                            case 38:
                                shareUrl = "https://m.shareapp.example/app/bnb/" + BaseApplication.getContext().getString(R.string.company_interest_id)
                                        + "/" + new JSONObject(operateAction.getP()).optLong("id");
                                ridSecret = createRidSecret();
                                if (!TextUtils.isEmpty(ridSecret)) {
                                    shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                                }
                                break;
                            case 39:
                                // Pack links share the bnb prefix with a /pack/ segment; id 5
                                // gives .../bnb/<interest>/pack/5.
                                String shareBaseUrl = "https://m.shareapp.example/app/bnb/" + BaseApplication.getContext().getString(R.string.company_interest_id) + "/pack/";
                                JSONObject object = new JSONObject(operateAction.getP());
                                shareUrl = shareBaseUrl + object.optLong("id");
                                break;
                        }
                    }
                } else {
                    // Card types not listed here leave shareUrl as the base class returned it.
                    switch (commonCard.getCardType()) {
                        case 9:
                            JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                            shareUrl = "https://m.shareapp.example/app/act/" + AppApplication.getContext().getString(R.string.company_interest_id) +
                                    "/detail/" + jsonObject.optLong("id");
                            String ridSecret = createRidSecret();
                            if (!TextUtils.isEmpty(ridSecret)) {
                                shareUrl += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
                            }
                            break;
                        case 10:
                            jsonObject = new JSONObject(commonCard.getCardClick());
                            shareUrl = "https://m.shareapp.example/app/mate/" + AppApplication.getContext().getString(R.string.company_interest_id) +
                                    "/detail/" + jsonObject.optLong("id");
                            break;
                        case 11:
                            if (userRole != null) {
                                jsonObject = new JSONObject(commonCard.getCardClick());
                                shareUrl = "https://m.shareapp.example/app/note/" + AppApplication.getContext().getString(R.string.company_interest_id) +
                                        "/detail/" + jsonObject.optString("id");
                            }
                            break;
                        case 2000:
                            jsonObject = new JSONObject(commonCard.getCardClick());
                            // String.valueOf on opt turns a missing rid or iid into the text
                            // "null". That text is encoded into the query rather than skipped.
                            shareUrl = "https://m.shareapp.example/app/page?pid=myshop&rid=" + BaseUtils.urlEncode(String.valueOf(jsonObject.opt("rid")))
                                    + "&iid=" + BaseUtils.urlEncode(String.valueOf(jsonObject.opt("iid")));
                            break;
                        case 2001:
                            jsonObject = new JSONObject(commonCard.getCardClick());
                            // The store invite link puts iid in the path and rid in the query,
                            // both URL-encoded.
                            shareUrl = "https://m.shareapp.example/app/store/" + BaseUtils.urlEncode(String.valueOf(jsonObject.opt("iid"))) + "/invite?rid=" + BaseUtils.urlEncode(String.valueOf(jsonObject.opt("rid")));
                            break;
                        case 2002:
                            jsonObject = new JSONObject(commonCard.getCardClick());
                            // Types 2002 and 2003 share whatever url the payload carries, or an
                            // empty string when it has none.
                            shareUrl = jsonObject.optString("url");
                            break;
                        case 2003:
                            jsonObject = new JSONObject(commonCard.getCardClick());
                            shareUrl = jsonObject.optString("url");
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. shareUrl keeps whatever it held when the exception
                // was thrown: the empty base result unless a branch had already assigned it, as
                // before createRidSecret.
                e.printStackTrace();
            }
        }
        return shareUrl;
    }

    /**
     * Replaces the value of a trailing cname query parameter with the app_name resource. For a
     * link ending in &cname=Foo, the last '&' piece is cname=Foo, which splits on '=' into cname
     * and Foo. Every occurrence of Foo in shareUrl then becomes the app name. A link whose last
     * piece is not a cname pair is left unchanged.
     */
    private void changeShareUrlWhenImage(){
        //微信分享图片的时候，要是换成其他的app的名字
        try {
            // With no '&', the whole link is the single piece checked. A null shareUrl, or a bare
            // cname piece without '=', throws and is swallowed below, leaving shareUrl as it was.
            String[] url = shareUrl.split("&");
            String[] cname = url[url.length -1].split("=");
            if ("cname".equals(cname[0])){
                shareUrl = shareUrl.replace(cname[1], BaseApplication.getContext().getString(R.string.app_name));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Chooses between a drawn poster and the common share. Only res 1 reaches the poster paths,
     * and only for a type 0 card with aid 26 or for card types 9, 10 and 11.
     */
    @Override
    protected void shareToWeixin(int res) {
        try {
            if (commonCard.getCardType() == 0) {
                OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                // The goods poster path rewrites shareUrl first, so the QR code drawn later
                // encodes the app's own name.
                if (operateAction != null && operateAction.getAid() == 26  && res == 1) {
                    changeShareUrlWhenImage();
                    shareGoodsDetailImg(res);
                }else {
                    shareWeixinComn(res);
                }
            }else if ((commonCard.getCardType() == 9
                    ||commonCard.getCardType() == 10
                    ||commonCard.getCardType() == 11)
                    && res == 1
                    ){
                // The rewrite runs before the flag check, so a card that the flag sends to
                // shareWeixinComn still goes out with the rewritten link.
                changeShareUrlWhenImage();
                // BaseUtils.getFlagDigitPosition(1, 7) gates the outdoor poster; when it is false
                // the card falls back to the common share.
                if (BaseUtils.getFlagDigitPosition(1, 7)) {
                    shareOutDoorBitmap(res);
                }else {
                    shareWeixinComn(res);
                }
            }else {
                shareWeixinComn(res);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows progress, builds the goods poster in the background and shares it. doInBackground
     * returns a pair with a 0.4-scale thumbnail at index 0 and the full poster at index 1, or null
     * when drawing failed. onPostExecute hides progress before either sharing the pair or showing
     * a failure toast.
     */
    private void shareGoodsDetailImg(final int res) {
        context.showProgress();
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Object... params) {
                Bitmap[] bitmapsTh = new Bitmap[2];
                Bitmap bitmap = getShareBitmap();
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // Both axes scale by 0.4, so the 1080 by 1700 poster gives a 432 by 680
                    // thumbnail for the share preview.
                    matrix.setScale(0.4f, 0.4f);
                    Bitmap bitmapTh = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    bitmapsTh[0] = bitmapTh;
                    bitmapsTh[1] = bitmap;
                    return bitmapsTh;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                super.onPostExecute(bitmaps);
                context.dismissProgress();
                if (bitmaps != null && bitmaps[1] != null && bitmaps[0] != null) {
                    WeixinShareUtils.getInstance().shareImage(bitmaps[0], bitmaps[1], res);
                } else {
                    BaseUtils.showToast(context, "分享失败");
                }
            }
        });

    }

    /**
     * Runs on the background thread because Glide's get() blocks until each image loads. It loads
     * the goods image at 880 square and the avatar at 136 square, encodes shareUrl as a 320 square
     * QR code, and reads the recommendation and price from p. Everything then goes to
     * drawShareImage; any exception returns null.
     */
    private Bitmap getShareBitmap() {
        try {
            Bitmap goods = Glide.with(context).load(BaseUtils.transformImageUrl(commonCard.getCardImage(), 880, 880)).asBitmap().into(880, 880).get();
            Bitmap avatar;
            // Guests get a plain white 136 square instead of an avatar, so the layout keeps the
            // same offsets.
            if (GuestUtils.isGuest()) {
                avatar = Bitmap.createBitmap(136, 136, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(avatar);
                canvas.drawColor(Color.parseColor("#ffffff"));
            }else {
                String imgPath = BaseApplication.getCurrentUserRole(context.getBindIid()).getImgPath();
                avatar = Glide.with(context).load(BaseUtils.transformImageUrl(imgPath, 136, 136)).asBitmap().into(136, 136).get();
            }

            // The avatar, loaded or blank, is cropped to a circle before drawing.
            avatar = ImageBmUtils.getCirBitmap(avatar);

            Hashtable<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
            // Low error correction with a one-module margin keeps the code sparse and its quiet
            // zone narrow within 320 pixels.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hintMap.put(EncodeHintType.MARGIN, 1);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap qcbitmap = encoder.encodeBitmap(shareUrl, BarcodeFormat.QR_CODE, 320, 320, hintMap);

            // Here the click JSON is read directly, and p is a string field that must itself parse
            // as JSON. goodsRealPrice is required: getString throws when it is missing, which
            // sends the method to its null return.
            JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
            String pStr = jsonObject.optString("p");
            JSONObject p = new JSONObject(pStr);
            String recommend = p.optString("goodsRecommend");
            String price = p.getString("goodsRealPrice");

            if (recommend == null) {
                recommend = "";
            }

            return drawShareImage(avatar, goods, qcbitmap, BaseApplication.getCurrentUserRole(context.getBindIid()).getNickname(), recommend, commonCard.getCardTitle(), price);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws a 1080 by 1700 poster with a fixed layout, top to bottom: avatar and heading,
     * recommendation beside the avatar, the goods image scaled to 880 square, price with the QR
     * code to its right, then the name and three instruction lines. The canvas moves by cumulative
     * translate calls, so each offset is relative to the previous origin.
     */
    private Bitmap drawShareImage(Bitmap avatar, Bitmap goods, Bitmap cqCode, String username, String reComment, String goodsName, String price) {
        // Left margin for the avatar and, after the translations, for the goods image and every
        // text block below it.
        int left = 100;
        Bitmap bitmap = Bitmap.createBitmap(1080, 1700, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#ffffff"));
        canvas.drawBitmap(avatar, left, 40, new Paint());
        Paint pain = new Paint();
        pain.setColor(context.getResources().getColor(R.color.new_black));
        int tSize = 44;
        pain.setTextSize(tSize);
        if (GuestUtils.isGuest()) {
            // The heading baseline sits at y 94, 30 pixels right of the avatar; with a 136 wide
            // avatar that is x 266.
            canvas.drawText("推荐", avatar.getWidth() + left + 30, 94, pain);
        }else {
            canvas.drawText(username + " 的推荐", avatar.getWidth() + left + 30, 94, pain);
        }

        int recommandSize = 36;
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(recommandSize);
        textPaint.setColor(context.getResources().getColor(R.color.new_black));
        // Longer texts keep their first 34 characters plus an ellipsis before the label is
        // prefixed, so 40 characters become 37 plus the label.
        if (reComment.length() > 34) {
            reComment = reComment.substring(0, 34) + "...";
        }
        reComment = "推荐语: " + reComment;
        // Wraps within 710 pixels, so a long recommendation flows onto more lines under the
        // heading.
        StaticLayout layout = new StaticLayout(reComment, textPaint, 710, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        canvas.translate(avatar.getWidth() + left + 30, 130);
        layout.draw(canvas);

        // Undoes the horizontal avatar offset, leaving the origin at x 100, and moves down 112, so
        // the goods image starts at y 242 in poster coordinates.
        canvas.translate(-(avatar.getWidth() + 30), 112);
        Matrix matrix = new Matrix();
        // Each axis scales separately to 880, so a non-square source is stretched rather than
        // cropped; the image spans x 100 to 980.
        matrix.setScale(880f / goods.getWidth(), 880f / goods.getHeight());
        canvas.drawBitmap(Bitmap.createBitmap(goods, 0, 0, goods.getWidth(), goods.getHeight(), matrix, false), 0, 0, new Paint());

        // Moving 930 below the goods top leaves a 50 pixel gap, so the price line starts at y
        // 1172.
        canvas.translate(0, 930);
        textPaint.setTextSize(48);
        textPaint.setColor(Color.parseColor("#d6a21a"));
        StaticLayout priceL = new StaticLayout("¥ " + price, textPaint, 710, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        priceL.draw(canvas);
        // The 320 square QR code sits at x 560 relative to the origin, which is 660 to 980 and y
        // 1172 to 1492 in the poster, beside the price and the lines below it.
        canvas.drawBitmap(cqCode, 560, 0, new Paint());

        canvas.translate(0, 88);
        textPaint.setTextSize(40);
        textPaint.setColor(context.getResources().getColor(R.color.new_black));
        // Names over 12 characters are cut to 12 plus an ellipsis; this line starts at y 1260.
        if (goodsName.length() > 12) {
            goodsName = goodsName.substring(0, 12) + "...";
        }
        StaticLayout layout1 = new StaticLayout(goodsName, textPaint, 710, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        layout1.draw(canvas);

        // The three instruction lines start at y 1340, 1398 and 1456, all inside the 1700 pixel
        // height.
        canvas.translate(0, 80);
        textPaint.setTextSize(36);
        textPaint.setColor(context.getResources().getColor(R.color.shopping_gray_text));
        StaticLayout layout2 = new StaticLayout("购买请长按图片", textPaint, 710, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        layout2.draw(canvas);

        canvas.translate(0, 58);
        StaticLayout layout3 = new StaticLayout("选择识别二维码", textPaint, 710, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        layout3.draw(canvas);

        canvas.translate(0, 58);
        StaticLayout layout4 = new StaticLayout("即可打开产品购买界面", textPaint, 710, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        layout4.draw(canvas);

        return bitmap;
    }

    /**
     * Draws the outdoor poster for card types 9, 10 and 11. doInBackground loads a five-slot
     * array: the blank 640 by 1008 target, the card image, the leader avatar cropped to a circle,
     * the QR code of shareUrl and one of five background drawables. onPostExecute draws the layout
     * into slot 0 and shares it.
     */
    private void shareOutDoorBitmap(final int res) {
        context.showProgress();
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap[]>() {

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                super.onPostExecute(bitmaps);
                // A null array, from any of the three caught exceptions in doInBackground, ends in
                // a failure toast.
                if (bitmaps == null || bitmaps.length <= 0){
                    BaseUtils.showToast(context, "分享失败");
                }else {
                    try {

                        JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                        String address = jsonObject.optString("address");
                        String name = jsonObject.getString("name");
                        // Runs on the main thread, where inflating and laying out views belongs.
                        // The name and time fields are required, so a getString failure skips
                        // sharing but still reaches the progress dismissal below.
                        createShareOutDoorBitmap(bitmaps[0], commonCard.getCardType(), context.getString(R.string.app_name), commonCard.getCardTitle(), name,
                                bitmaps[1], bitmaps[2], bitmaps[3], bitmaps[4], jsonObject.getString("time"), address);

                        Bitmap bitmapSource = bitmaps[0];
                        Matrix matrix = new Matrix();
                        matrix.setScale(0.4f, 0.4f);
                        // A 0.4 scale gives a thumbnail of about 256 by 403 next to the full 640
                        // by 1008 image.
                        Bitmap bitmapTh = Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.getWidth(), bitmapSource.getHeight(), matrix, false);
                        WeixinShareUtils.getInstance().shareImage(bitmapTh, bitmapSource, res);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Reached after success, after the toast and after a caught failure, so progress
                // is hidden in each of these cases.
                context.dismissProgress();
            }

            @Override
            protected Bitmap[] doInBackground(Object... params) {
                try {
                    // centerCrop at 640 by 1008 fills the poster size. leaderImgUrl below is
                    // required, and a missing one ends the task with null.
                    Bitmap outdoorImg = Glide.with(context).load(commonCard.getCardImage()).asBitmap().centerCrop().into(640, 1008).get();
                    JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                    String leaderImageUrl = jsonObject.getString("leaderImgUrl");
                    Bitmap leaderImg = Glide.with(context).load(BaseUtils.transformImageUrl(leaderImageUrl, 100, 100)).asBitmap().transform(new CircleCropTransformation(context)).into(100, 100).get();
                    Bitmap bitmap = Bitmap.createBitmap(640, 1008, Bitmap.Config.RGB_565);
                    int qcHeight = 190;
                    Bitmap qcbitmap = QCUtil.createQcBitmap(shareUrl, qcHeight);
                    // nextInt(5) gives 0 to 4, one index into the five background drawables, so
                    // repeated shares may vary the backdrop.
                    int position = new Random().nextInt(5);
                    int[] backgroundIds = new int[]{R.drawable.outdoor_share_bg_1, R.drawable.outdoor_share_bg_2, R.drawable.outdoor_share_bg_3, R.drawable.outdoor_share_bg_4, R.drawable.outdoor_share_bg_5};
                    Bitmap background = Glide.with(context).load(backgroundIds[position]).asBitmap().centerCrop().into(640, 1008).get();

                    return new Bitmap[]{bitmap, outdoorImg, leaderImg, qcbitmap, background};
                }catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Inflates item_outdoor_share_layout without attaching it and fills its text and image views.
     * It then measures, lays out and draws the view tree onto a Canvas over the given bitmap,
     * which is modified in place.
     */
    private void createShareOutDoorBitmap(Bitmap bitmap, int type, String appName, String title, String name,
                                          Bitmap outdoor, Bitmap leaderImg, Bitmap qcCode, Bitmap background, String time, String address) {
        Canvas canvas = new Canvas(bitmap);
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_outdoor_share_layout, context.getContentView(), false);
        TextView typeAndApp = (TextView) view.findViewById(R.id.tv_app_type);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvname = (TextView) view.findViewById(R.id.tv_name);
        TextView tvQc = (TextView) view.findViewById(R.id.tv_qr_code);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);

        ImageView ivOutdoor = (ImageView) view.findViewById(R.id.iv_outdoor_bg);
        ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title_bg);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_user_img);
        ImageView ivQc = (ImageView) view.findViewById(R.id.iv_qr_code);


        String typeName = "";
        // The section name comes from the first module of the current interest whose type equals
        // the card type. With no match it stays empty, and the labels show only the app name and
        // separator.
        for (ArticleModule module:BaseApplication.getCurrentUserRole(context.getBindIid()).getInterest().getModules()) {
            if (module.getModuleType() == type){
                typeName = module.getModuleName();
                break;
            }
        }
        String nameLabel = "";
        // Types 9 and 10 get distinct name labels; type 11 instead uses the address field as a
        // view count with an icon.
        if (type == 9){
            nameLabel = "领队";
        }else if ( type == 10){
            nameLabel = "发起者";
        }else if (type == 11) {
            nameLabel = "by";
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_see_count);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_address.setCompoundDrawables(drawable, null, null, null);
            // For type 11 the address holds a view count. "0" hides the line, and any other value
            // gets a views suffix, so 25 shows as 25 followed by the suffix.
            if ("0".equals(address)){
                tv_address.setVisibility(View.GONE);
            }else {
                address +="次浏览";
            }

        }


        typeAndApp.setText(appName + "·" + typeName);
        tvTitle.setText(title);
        tvname.setText(nameLabel + ": " + name);
        tvQc.setText("看我的" + typeName);
        tv_time.setText(time);
        tv_address.setText(address);

        ivOutdoor.setImageBitmap(outdoor);
        ivTitle.setImageBitmap(background);
        ivImage.setImageBitmap(leaderImg);
        ivQc.setImageBitmap(qcCode);

        // Sized to the 640 by 1008 bitmap; drawing lands on that bitmap's canvas, so anything laid
        // out past its bounds is clipped.
        view.measure(640, 1008);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }

    @Override
    protected void editTrip() {
        // Editing happens only for a type 0 card with aid 57 shown inside TripDetailActivity;
        // everything else is ignored.
        OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
        if (commonCard.getCardType() == 0 && operateAction != null && operateAction.getAid() == 57 && context instanceof TripDetailActivity){
            ((TripDetailActivity)(context)).editTrip();
        }
    }

    @Override
    protected void delete() {
        // Dispatches by card type and, for type 0, by aid; an unlisted combination does nothing.
        // Only JSONException is caught here.
        try {
            OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
            if(commonCard.getCardType() == 10){
                JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                deleteTogather(jsonObject.optLong("id"), context);
            }else if (commonCard.getCardType() == 11){
                JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                deleteNote(jsonObject.optString("id"), context);
            }else if (commonCard.getCardType() == 0 && operateAction != null) {
                if (operateAction.getAid() == 57){
                    deleteTrip(new JSONObject(operateAction.getP()).optLong("id"), context);
                }else if (operateAction.getAid() == 68){
                    // aid 68 delegates to the hosting LiveDetailActivity and is ignored from any
                    // other screen.
                    if (context instanceof LiveDetailActivity){
                        ((LiveDetailActivity)(context)).del();
                    }
                }else if (operateAction.getAid() == 41){
                    JSONObject jsonObject = new JSONObject(operateAction.getP());
                    deleteLiveVideo(jsonObject.optString("roomNo"), context);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Posts the trip deletion for the current role of the activity's bound iid. On success it
     * broadcasts a local delete_trip intent carrying the id, refreshes the me page and shows a
     * toast. Failures go to MyResponseErrorListener and leave the activity open.
     */
    public static void deleteTrip(final long id, final SuperActivity activity) {
        ApiParam apiParam = new ApiParam(Url.TRIP_DELETE, AbstractResponse.class);
        apiParam.putParam("iid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("id", id);
        ApiRequest apiRequest = new ApiRequest<AbstractResponse>(apiParam, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    Intent it = new Intent("delete_trip");
                    it.putExtra("id", id);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(activity, "删除成功");
                    // The caller's screen is finished only after the server reports success.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(apiRequest);
    }

    /**
     * Same success handling as deleteTrip but without the broadcasts; the request also carries the
     * access token and the login user id.
     */
    public static void deleteTogather(long id, final SuperActivity activity) {
        MateDeleteParam activityDeleteParam = new MateDeleteParam(BaseApplication.getAccessToken());
        activityDeleteParam.setApiMateId(id);
        activityDeleteParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        activityDeleteParam.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        activityDeleteParam.setApiUid(BaseApplication.getLoginUserId());
        ApiRequest activityDeleteRequest = new ApiRequest<ApiResponse>(activityDeleteParam, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse activityDeleteResponse) {
                super.onResponse(activityDeleteResponse);
                if (activityDeleteResponse.isSuccess()) {
                    BaseUtils.showToast(activity, "删除成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        activity.executeRequest(activityDeleteRequest);
    }

    /**
     * Deletes a note by its string id for the current role; only a successful response closes the
     * activity.
     */
    public static void deleteNote(String noteId, final SuperActivity activity) {
        ActivityNoteDelAppParam activityDistributionsParam = new ActivityNoteDelAppParam(BaseApplication.getAccessToken());
        activityDistributionsParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        activityDistributionsParam.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        activityDistributionsParam.setApiNoteId(noteId);
        ApiRequest activityNoteDelAppRequest = new ApiRequest<ActivityNoteDelAppResponse>(
                activityDistributionsParam, new MyResponseListener<ActivityNoteDelAppResponse>(
                activity) {

            @Override
            public void onResponse(ActivityNoteDelAppResponse activityDeleteResponse) {
                super.onResponse(activityDeleteResponse);
                if (activityDeleteResponse.isSuccess()) {
                    BaseUtils.showToast(activity, "删除成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(activity));
        activity.executeRequest(activityNoteDelAppRequest);
    }

    /**
     * Sends an update request with status 4 for the given room number. On success the result
     * intent carries is_success true alongside RESULT_OK.
     */
    public static void deleteLiveVideo(String roomNo, final SuperActivity activity) {
        UpdateLiveParam activityDistributionsParam = new UpdateLiveParam();
        activityDistributionsParam.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getIid());
        activityDistributionsParam.setRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        activityDistributionsParam.setRoomNo(roomNo);
        activityDistributionsParam.setStatus(4);
        ApiRequest request = new ApiRequest<ApiResponse>(
                activityDistributionsParam, new MyResponseListener<ApiResponse>(
                activity) {

            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("is_success", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }, new MyResponseErrorListener(activity));
        activity.executeRequest(request);
    }

    @Override
    public void otherItem(int res) {
        if (res == R.drawable.share_popu_icon_picture_selector) {
            try {
                Intent intent = new Intent(context, OutDoorShareBmActivity.class);
                String cardTitle = commonCard.getCardTitle();
                // The prefix is stripped only when the click JSON's aid is 68; other cards keep it
                // in the title.
                if (commonCard.getCardTitle().startsWith("[我推荐]")){
                    OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
                    if (operateAction.getAid() == 68){
                        cardTitle = cardTitle.replace("[我推荐]", "");
                    }
                }
                intent.putExtra("extra_title", cardTitle);
                JSONObject jsonObject = new JSONObject(commonCard.getCardClick());
                intent.putExtra("id", jsonObject.optLong("id"));
                // The type extra holds the card's isDistribution flag, not the card type.
                intent.putExtra("type", commonCard.isDistribution());
                intent.putExtra("url", shareUrl);
                // Without a URL list the card image alone is sent, so the picker always receives
                // an array of one or more entries.
                if (commonCard.getUrls() == null || commonCard.getUrls().length == 0) {
                    intent.putExtra("club_desc", new String[]{commonCard.getCardImage()});
                } else {
                    intent.putExtra("club_desc", commonCard.getUrls());
                }
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when the JSON parse failed and no screen was started.
            dismiss();
        }else if (res == R.drawable.share_popu_icon_circle_img_normal){
            //多图分享
            String[] images;
            if (commonCard.getUrls() == null || commonCard.getUrls().length == 0) {
                images = new String[]{commonCard.getCardImage()};
            }else {
                images = commonCard.getUrls();
            }
            // After the fallback above, images always has one or more entries, so this check
            // passes; dismiss is called only inside it.
            if (images != null && images.length > 0) {
                Intent intent = new Intent(context, NetWorkImagePickerActivity.class);
                intent.putExtra("path", images);
                intent.putExtra("extra_title", commonCard.getCardTitle());
                intent.putExtra("url", shareUrl);
                context.startActivity(intent);
                dismiss();
            }
        } else {
            super.otherItem(res);
        }
    }

}
