/*
 * Scans one barcode with the embedded ZXing view and routes the decoded text. onCreate builds the
 * view from the launching intent, asks for camera permission and starts a one-shot decode whose
 * callback passes the text to handleResult. onResume and onPause forward to the view so the camera
 * runs only while the screen is visible. handleResult parses the JSON after "info=" and, for known
 * types, either opens a screen directly or calls openScanned, which fetches details from the
 * backend first. Every path ends in finish(): immediately, or once the request answers or fails.
 */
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
import com.zenvolio.app.activity.qc.ScanInterestInfoActivity;
import com.zenvolio.app.activity.qc.ScanRoleInfoActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app.network.restful.api.request.account.UsersRoleScanIdResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 扫一扫. The formats come in the "SCAN_FORMATS" extra. The app's own codes are links whose "info"
 * parameter is a QcCode JSON: type 1 (an interest) opens the interest, type 2 (a role card) the
 * role, type 5 (an order, OutdoorOrderDetailActivity) the order check; another web link opens in
 * the H5 page; anything else is shown as text.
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
        // Scan settings, such as the formats, are taken from the launching intent's extras by the
        // library.
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
        setContentView(barcodeView);
        checkPermissions(Manifest.permission.CAMERA);
        // decodeSingle delivers one result and then stops decoding, so handleResult runs at most
        // once per screen.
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
        // Empty text closes the screen and shows nothing.
        if (TextUtils.isEmpty(text)) {
            finish();
            return;
        }
        // The first "info=" anywhere in the text is used, and everything after it must parse as a
        // JSON object. For example, "a?info={"type":5,"data":{"orderId":7}}" opens the order check
        // with id 7.
        int infoIndex = text.indexOf("info=");
        if (infoIndex >= 0) {
            try {
                JSONObject qcCode = new JSONObject(text.substring(infoIndex + "info=".length()));
                JSONObject data = qcCode.optJSONObject("data");
                // optInt returns 0 when "type" is missing, which matches no branch and falls
                // through to the link or text handling.
                int type = qcCode.optInt("type");
                // A known type with no "data" object also falls through to the link or text
                // handling below.
                if (type == 1 && data != null) {
                    openScanned(Url.INTEREST_GET_ID_URL, InterestGetIdResponse.class, ScanInterestInfoActivity.class,
                            data.optLong("iid"), 0);
                    return;
                } else if (type == 2 && data != null) {
                    openScanned(Url.USERS_ROLE_SCAN_ID_URL, UsersRoleScanIdResponse.class, ScanRoleInfoActivity.class,
                            data.optLong("iid"), data.optLong("rid"));
                    return;
                } else if (type == 5 && data != null) {
                    Intent intent = new Intent(this, OutdoorOrderQrCodeCheckActivity.class);
                    intent.putExtra("id", data.optLong("orderId"));
                    startActivity(intent);
                    finish();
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

    /**
     * Asks the backend what a scanned role or interest code stands for and opens its screen with
     * the answer as "extra_data".
     */
    private void openScanned(String url, Class<? extends AbstractResponse> type, final Class<?> screen,
                             long iid, long rid) {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(url);
        param.setResponseClazz(type);
        param.putParam("iid", iid);
        // A rid of 0 is left out of the request; interest codes always pass 0, and a role code
        // without "rid" reads as 0 as well.
        if (rid != 0) {
            param.putParam("rid", rid);
        }
        executeRequest(new ApiRequest<>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // The response's runtime class picks the field to read: anything that is not a
                // UsersRoleScanIdResponse is cast to InterestGetIdResponse.
                Object found = response instanceof UsersRoleScanIdResponse
                        ? ((UsersRoleScanIdResponse) response).getRoleScanInfo() : ((InterestGetIdResponse) response).interest;
                // A successful answer with no object is treated as a failure and shows the
                // load-failed toast.
                if (response.isSuccess() && found != null) {
                    Intent intent = new Intent(BarcodeCaptureActivity.this, screen);
                    intent.putExtra("extra_data", MyGsonUtils.toJson(found));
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
        }), true);
    }

    /** The answer to /v1/interest/get/id: the interest of a scanned interest code. */
    public static class InterestGetIdResponse extends AbstractResponse {
        /**
         * Read directly by openScanned and serialised with Gson into "extra_data" for
         * ScanInterestInfoActivity.
         */
        Interest interest;
    }
}
