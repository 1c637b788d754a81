package com.zenvolio.app.module.shopping.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

public class ShoppingQRCodeActivity extends AppBarActivity {
    private ImageView ivMyShop;
    private TextView tvMyShopName;
    private TextView tvMyShopDesc;
    private ImageView ivQrCode;
    private String qcCodecontent;
    private Bitmap qcCodeBitmap;
    private String roleHeadImagePath;
    private long rid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("二维码");
        setContentView(R.layout.activity_qrcode);

        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        ivMyShop = (ImageView) findViewById(R.id.iv_my_shop);
        tvMyShopName = (TextView) findViewById(R.id.tv_my_shop_name);
        tvMyShopDesc = (TextView) findViewById(R.id.tv_my_shop_desc);
        rid = getIntent().getLongExtra("role_id",-1L);
        long iid = getIntent().getLongExtra("intrest_id",-1L);
        tvMyShopName.setText(getIntent().getStringExtra("name"));
        tvMyShopDesc.setText(getIntent().getStringExtra("club_desc"));
        roleHeadImagePath = getIntent().getStringExtra("imageUrl");
        findViewById(R.id.share).setOnClickListener(this);

        findViewById(R.id.save).setOnClickListener(this);
        createBitmap(rid, iid,roleHeadImagePath);

    }

    private void save() {
        if (null != qcCodeBitmap) {
            String fileName = "code" + rid + ".png";
            ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, qcCodeBitmap);
            BaseUtils.notifyScanFile(this, FileSaveDir.SAVE_IMAGE + fileName);
            Toast.makeText(this, "图片已保存到" + FileSaveDir.SAVE_IMAGE + fileName, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.save) {
            save();
        } else if (v.getId() == R.id.share) {
            if (null != qcCodeBitmap && !TextUtils.isEmpty(qcCodecontent)) {

                try {
                    CommonCard shareCommonCard = new CommonCard();
                    shareCommonCard.setCardTitle(tvMyShopName.getText().toString());
                    shareCommonCard.setCardType(2002);
                    shareCommonCard.setCardDescr(tvMyShopDesc.getText().toString());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", qcCodecontent);

                    shareCommonCard.setCardImage(roleHeadImagePath);
                    shareCommonCard.setCardClick(jsonObject.toString());
                    ShareDialogManager.getShareDialog().show(ShoppingQRCodeActivity.this, shareCommonCard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void createBitmap(final long rid, final long iid, String path) {
        Glide.with(ShoppingQRCodeActivity.this).load(path).asBitmap().transform(new CircleCropTransformation(ShoppingQRCodeActivity.this)).into(new BitmapImageViewTarget(ivMyShop) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                setResource(null);
            }

            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);

                String company_interest_id = getResources().getString(R.string.company_interest_id);

                long downIid = 0;
                try {
                    downIid = TextUtils.isEmpty(company_interest_id) ? 0 : Long.valueOf(company_interest_id);
                } catch (Exception e) {
                }
                QcCode qcCode = new QcCode();
                qcCode.setType(2);
                qcCode.setSchemeName("com.zenvolio.app-" + getResources().getString(R.string.company_interest_id));
                QcCode.Info info = new QcCode.Info();
                info.setIid(iid);
                info.setRid(rid);
                qcCode.setData(info);
                String json = MyGsonUtils.toJson(qcCode);
                qcCodecontent = String.format("https://m.qrshop.example/app/info/down?iid=%s&channel=%s&info=%s", downIid + "", "company", json);
                LogUtils.e("QcImageActivity", "createBitmap content=" + qcCodecontent);
                Bitmap bitmap = null;
                try {
                    Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    hints.put(EncodeHintType.MARGIN, 1);
                    bitmap =
                            new BarcodeEncoder().encodeBitmap(qcCodecontent, BarcodeFormat.QR_CODE,
                                    DeviceUtils.dip2px(146.6f), DeviceUtils.dip2px(146.6f), hints);

                    // Draw the scaled round avatar in the middle of the QR code
                    if (null != resource) {
                    Canvas canvas = new Canvas(bitmap);
                    Matrix matrix = new Matrix();
                    matrix.setScale(0.7f, 0.7f);
                    Bitmap avatarBm = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, false);
                    int left = (bitmap.getWidth() - avatarBm.getWidth()) / 2;
                    int top = (bitmap.getHeight() - avatarBm.getHeight()) / 2;
                    canvas.drawBitmap(avatarBm, left, top, new Paint());
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (null != bitmap) {
                    qcCodeBitmap = bitmap;
                    ivQrCode.setImageBitmap(bitmap);
                } else {
                    BaseUtils.showToast(ShoppingQRCodeActivity.this, "二维码生成失败");
                }

            }
        });
    }
}
