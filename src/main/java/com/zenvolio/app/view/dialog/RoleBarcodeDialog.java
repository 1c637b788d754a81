/*
 * Shows a square dialog holding a QR code built from a role id and an item id. createBitmap packs
 * both ids into a QcCode of type 2, serializes it to JSON, places the JSON in a download URL,
 * encodes that URL as a QR bitmap and shows it turned 45 degrees. If encoding fails, the dialog
 * shows a toast instead of an image.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class RoleBarcodeDialog extends Dialog {

    private SuperActivity context;

    public RoleBarcodeDialog(SuperActivity context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is 85% of the screen width, which is the same value createBitmap uses for the
        // side of the QR code.
        width = (int) (DeviceUtils.getScreenWidth() * widthScale);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = width;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private ImageView scanImageView;

    private void initView(SuperActivity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.role_barode_dialog, null);
        scanImageView = (ImageView) contentView.findViewById(R.id.scan_image);
        setContentView(contentView);
    }

    private int width;
    private float widthScale = 0.85f;

    public void createBitmap(long rid, long iid) {
        // Reads the id from a string resource; an empty value or one that fails to parse leaves
        // cid at 0.
        String iIdString = context.getResources().getString(R.string.company_interest_id);
        long cid = 0;
        if (TextUtils.isEmpty(iIdString)) {
            cid = 0;
        } else {
            try {
                cid = Long.valueOf(iIdString);
            } catch (Exception e) {
            }
        }
        QcCode qcCode = new QcCode();
        qcCode.setType(2);
        qcCode.setSchemeName("com.zenvolio.app-" + context.getResources().getString(R.string.company_interest_id));

        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        qcCode.setData(info);

        // The serialized QcCode goes into the URL's info parameter, next to cid as iid and a fixed
        // channel value.
        String json = MyGsonUtils.toJson(qcCode);
        String url = String.format("https://m.download.example/app/info/down?iid=%s&channel=%s&info=%s", cid + "", "company", json);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            // The QR code is square, with each side 85% of the screen width.
            bitmap = barcodeEncoder.encodeBitmap(url, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth() * widthScale), (int) (DeviceUtils.getScreenWidth() * widthScale));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // The rotation is applied to the fresh bitmap from the encoder, which rotateBitmap
            // then recycles.
            scanImageView.setImageBitmap(rotateBitmap(bitmap, 45));
        } else {
            BaseUtils.showToast(context, "二维码生成失败");
        }
    }

    /**
     * Rotates the bitmap about its center and returns a new bitmap sized to the rotated bounds, so
     * a 100x100 bitmap turned 45 degrees comes out at about 141x141. The input is recycled and
     * must not be used afterwards. A rotation of 0 or a null bitmap returns the input unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (rotate != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bitmap != null) {
                bitmap.recycle();
            }
            return bmp2;
        }
        return bitmap;
    }
}
