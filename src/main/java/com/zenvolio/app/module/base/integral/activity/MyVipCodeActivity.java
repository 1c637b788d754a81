/*
 * Shows the member's card: the card number, validity dates, discount rate, a styled card
 * background, an optional logo, and a QR code that is fetched and built after the screen opens.
 * initView reads everything from the launching Intent and then calls getVipCreateCode. When that
 * request succeeds, createBitmap puts a small QR image into qcIv and stores the encoded text as
 * qcIv's tag. onClick uses that tag to show the enlarged code in the codeRl overlay. The enlarged
 * bitmap is generated once, kept in mBitmap, and recycled in onDestroy.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.integral.UpdateVipCodeResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.RatioImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * 我的会员卡活动类
 */
public class MyVipCodeActivity extends AppBarActivity {

    /**
     * Rounds all four corners by 5.3 dp. The same instance is reused by each of the three
     * card-background loads in initView.
     */
    private RoundedCornersTransformation transformation;

    /**
     * Large QR image inside the codeRl overlay, filled in by onClick. qcIv is the small code drawn
     * by createBitmap.
     */
    private RatioImageView imgeView;

    private TextView vipCode;

    private TextView vipTime;

    private ImageView qcIv;

    private ImageView cardIv;

    private ImageView cardLogoIv;

    /**
     * Full-screen overlay holding the enlarged code. Tapping the code button shows it; tapping the
     * overlay itself hides it.
     */
    private View codeRl;

    /**
     * The card number, shown as "NO." followed by the code.
     */
    private String code;

    /**
     * Validity start and end, read from the Intent. Both default to 0 when the extra is absent.
     */
    private long startTime;

    private long endTime;

    private ImageView imageView;

    private TextView vipTitleTv;

    private TextView vipRateTv;

    /**
     * Cache for the enlarged QR bitmap, so repeated taps reuse it instead of encoding again. It is
     * recycled and cleared in onDestroy.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_code);
        setAppBarTitle("我的会员卡");
        initView();
    }

    private void initView() {
        transformation = new RoundedCornersTransformation(
                Glide.get(this).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.ALL);
        String title = getIntent().getStringExtra("extra_title");
        code = getIntent().getStringExtra("code");
        startTime = getIntent().getLongExtra("startTime",0);
        endTime = getIntent().getLongExtra("endTime",0);
        // The rebate is shown as plain float text: 8.5f gives "全场消费8.5折", and 8f gives "全场消费8.0折".
        float rebate = getIntent().getFloatExtra("rebate",0f);
        String codeUrl = getIntent().getStringExtra("codeUrl");//卡样式
        String cardLogoUrl = getIntent().getStringExtra("cardLogoUrl");//logo

        // The "codeUrl" extra holds card-style JSON, not a plain address. Its type, con and value
        // fields decide how the background is drawn below.
        CardStyle style = MyGsonUtils.fromJson(codeUrl, CardStyle.class);

        vipCode = (TextView) findViewById(R.id.vipCode);
        vipTime = (TextView) findViewById(R.id.vipTime);
        qcIv = (ImageView) findViewById(R.id.qcIv);
        cardIv = (ImageView) findViewById(R.id.cardIv);

        codeRl = findViewById(R.id.codeRl);
        imgeView = (RatioImageView) findViewById(R.id.codeImg);
        cardLogoIv = (ImageView) findViewById(R.id.cardLogoIv);
        // Bound to the same view id as cardIv, so the background below loads into the card view
        // itself.
        imageView = (ImageView) findViewById(R.id.cardIv);
        vipTitleTv = (TextView)findViewById(R.id.vipTitleTv);
        vipRateTv = (TextView) findViewById(R.id.vipRateTv);

        vipTitleTv.setText(title);
        vipRateTv.setText("全场消费"+rebate+"折");
        // Both clicks go to this activity's onClick. The clickCode button opens the overlay and a
        // tap on codeRl closes it.
        codeRl.setOnClickListener(this);
        findViewById(R.id.clickCode).setOnClickListener(this);

        vipCode.setText("NO."+code);

        // The start and end times are formatted the same way and joined with "-". A missing extra
        // is formatted from 0.
        vipTime.setText(CommonTimeUtils.formatTime5(startTime)+"-"+CommonTimeUtils.formatTime5(endTime));
        // "default" loads the con field as an image. "customColor" paints a flat colour parsed
        // from value. Any other type treats value as an image to load.
        if(style.getType().equals("default")){//系统默认样式
            Glide.with(this).load(style.getCon())
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation).into(imageView);
        }else if(style.getType().equals("customColor")){//自定义颜色
            // The colour comes only from the placeholder drawable. Color.parseColor accepts forms
            // such as "#FF8800", and an unparsable value throws here.
            Glide.with(this).load("").placeholder(new ColorDrawable(Color.parseColor(style.getValue())))
                    .bitmapTransform(transformation).into(imageView);
        }else{//自定义图片
            Glide.with(this).load(style.getValue())
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation).into(imageView);
        }

        // A null or empty logo address hides the logo view completely, so no placeholder is left
        // behind.
        if(!TextUtils.isEmpty(cardLogoUrl)){
            cardLogoIv.setVisibility(View.VISIBLE);
            Glide.with(this).load(cardLogoUrl)
                    .placeholder(R.color.default_img)
                    .centerCrop().into(cardLogoIv);
        }else{
            cardLogoIv.setVisibility(View.GONE);
        }
        // Runs last, after every view is bound, because the response callback writes into qcIv
        // through createBitmap.
        getVipCreateCode();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.clickCode:
                // The tag is set only after createBitmap succeeds. Until the server has answered
                // and encoding has worked, the button does nothing.
                if (qcIv.getTag() != null && qcIv.getTag() instanceof String) {
                    codeRl.setVisibility(View.VISIBLE);
                    // Encodes once. If encoding fails, mBitmap stays null, so the next tap tries
                    // again and shows the failure toast.
                    if (mBitmap == null) {
                        mBitmap = createQcCord((String) qcIv.getTag(), imgeView.getWidth(), imgeView.getHeight());
                    }
                    if (mBitmap != null) {
                        imgeView.setImageBitmap(mBitmap);
                    } else {
                        BaseUtils.showToast(this, "二维码生成失败");
                    }
                }
                break;
            case R.id.codeRl:
                codeRl.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void createBitmap(long rid, long iid, long curTime) {
        String companyIuid;
        long companyIid = 0;
        companyIuid = getResources().getString(R.string.company_interest_id);
        // An empty resource gives 0. A value that is not a number throws NumberFormatException,
        // which is swallowed, so companyIid also stays at its initial 0.
        try {
            if (TextUtils.isEmpty(companyIuid)) {
                companyIid = 0;
            } else {
                companyIid = Long.valueOf(companyIuid);
            }
        } catch (Exception e) {

        }
        // Payload for the code: type 4, a scheme name ending in the company resource string, and
        // an info block with iid, rid and the timestamp from the server.
        QcCode qcCode = new QcCode();
        qcCode.setType(4);
        qcCode.setSchemeName("com.zenvolio.app-" + getResources().getString(R.string.company_interest_id));
        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        info.setTimestamp(curTime);
        qcCode.setData(info);
        String infoJson = MyGsonUtils.toJson(qcCode);
        // The QcCode JSON is inserted as the info query parameter, after companyIid and the fixed
        // channel "company".
        String url = String.format("https://m.appsite.example/app/info/down?iid=%s&channel=%s&info=%s",
                companyIid + "", "company", infoJson);
        // The small on-screen code. createQcCord fixes the output size itself.
        Bitmap bitmap = createQcCord(url, 282, 282);
        if (bitmap != null) {
            qcIv.setImageBitmap(bitmap);
            // Storing the encoded text lets onClick re-encode the same content for the enlarged
            // overlay.
            qcIv.setTag(url);
        } else {
            BaseUtils.showToast(this, "二维码生成失败");
        }

    }

    /**
     * Encodes content as a QR code with ZXing's BarcodeEncoder, at 282 dp per side converted to
     * pixels. It returns null when the encoder throws WriterException.
     */
    private Bitmap createQcCord(String content, float width, float height) {
        Bitmap bitmap = null;
        try {
            bitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE,
                    DeviceUtils.dip2px(282), DeviceUtils.dip2px(282));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取二维码信息
     */
    private void getVipCreateCode() {
        // Sends the access token with the bound iid and the current role's id for that iid.
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.VIP_UPDATE_CODE);
        param.setResponseClazz(UpdateVipCodeResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<UpdateVipCodeResponse>(this) {
            @Override
            public void onResponse(UpdateVipCodeResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    // The response's data value becomes the QR timestamp. rid and iid are looked
                    // up again exactly as they were for the request.
                    createBitmap(AppApplication.getCurrentUserRole(getBindIid()).getId(), getBindIid(), abstractResponse.getData());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        });
        executeRequest(request, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the cached overlay bitmap. The isRecycled check stops a second recycle.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Card style parsed by MyGsonUtils from the "codeUrl" extra. It is read-only: it has only
     * getters and no setters.
     */
    class CardStyle {
        private String con;

        private String value;

        private String type;

        public String getCon() {
            return con;
        }

        public String getValue() {
            return value;
        }


        public String getType() {
            return type;
        }
    }
}
