package com.zenvolio.app.module.base.barcode;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zenvolio.app.activity.qc.ScanRoleInfoActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.UsersRoleScanIdResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 扫一扫. The formats come in the "SCAN_FORMATS" extra. A role card (the app's own QR: a link whose
 * "info" parameter is a type 2 QcCode JSON) opens the scanned role; another web link opens in the
 * H5 page; anything else is shown as text.
 */
public class BarcodeCaptureActivity extends AppBarActivity {

    /** Formats to scan for: QR codes only. */
    public static final Collection<String> SCAN_FORMAT_QR_CODE = Collections.singletonList("QR_CODE");

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("扫一扫");
        barcodeView = new DecoratedBarcodeView(this);
        barcodeView.initializeFromIntent(getIntent());
        setContentView(barcodeView);
        checkPermissions(Manifest.permission.CAMERA);
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                handleResult(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    private void handleResult(String text) {
        if (TextUtils.isEmpty(text)) {
            finish();
            return;
        }
        int infoIndex = text.indexOf("info=");
        if (infoIndex >= 0) {
            try {
                JSONObject qcCode = new JSONObject(text.substring(infoIndex + "info=".length()));
                JSONObject data = qcCode.optJSONObject("data");
                if (qcCode.optInt("type") == 2 && data != null) {
                    getScannedRole(data.optLong("iid"), data.optLong("rid"));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("url", text);
            startActivity(intent);
        } else {
            BaseUtils.showToast(this, text);
        }
        finish();
    }

    private void getScannedRole(long iid, long rid) {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.USERS_ROLE_SCAN_ID_URL);
        param.setResponseClazz(UsersRoleScanIdResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        ApiRequest<UsersRoleScanIdResponse> request = new ApiRequest<>(param,
                new MyResponseListener<UsersRoleScanIdResponse>(this) {
                    @Override
                    public void onResponse(UsersRoleScanIdResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess() && response.getRoleScanInfo() != null) {
                            Intent intent = new Intent(BarcodeCaptureActivity.this, ScanRoleInfoActivity.class);
                            intent.putExtra("extra_data", MyGsonUtils.toJson(response.getRoleScanInfo()));
                            startActivity(intent);
                        } else {
                            BaseUtils.showToast(BarcodeCaptureActivity.this, "数据加载失败");
                        }
                        finish();
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                finish();
            }
        });
        executeRequest(request, true);
    }
}
