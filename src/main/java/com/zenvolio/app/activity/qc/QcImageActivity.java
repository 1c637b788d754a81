/*
 * Shows a QR code for the role and interest passed in the intent, next to the user's name, the
 * interest name and a circular avatar. onCreate reads the intent extras. It fills the header views
 * and calls createBitmap only when both the name and the interest name are non-empty; otherwise no
 * code is drawn. createBitmap wraps the role and interest ids in a QcCode of type 2 and serialises
 * it to JSON. It then embeds that JSON and the parsed company interest id in a download URL and
 * renders the URL as a square QR bitmap.
 */
package com.zenvolio.app.activity.qc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QcImageActivity extends AppBarActivity {
    /**
     * Assigned in onCreate after setContentView, before createBitmap writes the bitmap into it.
     */
    private ImageView scanImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("二维码");
        setContentView(R.layout.activity_scaned_image);
        scanImageView = (ImageView)findViewById(R.id.scan_image);
        TextView usernameTv = (TextView)findViewById(R.id.name);
        TextView interestNameTv = (TextView)findViewById(R.id.world);
        ImageView avatarIv = (ImageView) findViewById(R.id.head_img);
        String username = getIntent().getStringExtra("user_name");
        String interestName = getIntent().getStringExtra("extra_interest_name");
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(interestName)) {
            String roleImagePath = getIntent().getStringExtra("extra_image_path");
            // Missing ids default to 0 and are still encoded into the code.
            long rid = getIntent().getLongExtra("role_id", 0);
            long iid = getIntent().getLongExtra("extra_interest_id", 0);
            usernameTv.setText(username);
            interestNameTv.setText("来自 “" + interestName + "”的人物");
            // The avatar is requested at 60x60, then center-cropped and circle-cropped, with the
            // placeholder shown until it loads.
            Glide.with(this).load(BaseUtils.transformImageUrl(roleImagePath, 60, 60)).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);
            createBitmap(rid, iid);
        }
    }


    private void createBitmap(long rid, long iid) {
        String companyInterestId = getResources().getString(R.string.company_interest_id);
        long downloadIid = 0;
        try {
            // An empty resource gives 0, and a non-numeric one throws into the catch below, which
            // also leaves 0.
            downloadIid = TextUtils.isEmpty(companyInterestId) ? 0 : Long.valueOf(companyInterestId);
        } catch (Exception e) {
            // an unparsable id leaves downloadIid at 0
        }
        QcCode qcCode = new QcCode();
        qcCode.setType(2);
        // Appends the raw resource string rather than the parsed downloadIid, so this value
        // appears even when parsing fails.
        qcCode.setSchemeName("com.zenvolio.app-"+getResources().getString(R.string.company_interest_id));
        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        qcCode.setData(info);
        String json = MyGsonUtils.toJson(qcCode);
        // For example, with downloadIid 0 the URL carries iid=0 and channel=company, followed by
        // info= and the JSON text.
        String content = String.format("https://m.apphost.example/app/info/down?iid=%s&channel=%s&info=%s", downloadIid+"", "company", json);
        Bitmap bitmap = null;
        try {
            // Both sides are 180 dp converted to pixels, so the code stays square on any density;
            // a WriterException leaves bitmap null and leads to the toast.
            bitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, DeviceUtils.dip2px(180), DeviceUtils.dip2px(180));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if(bitmap != null) {
            scanImageView.setImageBitmap(bitmap);
        } else {
            BaseUtils.showToast(this, "二维码生成失败");
        }

    }
}
