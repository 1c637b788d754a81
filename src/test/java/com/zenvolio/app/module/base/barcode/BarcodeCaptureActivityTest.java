/*
 * Drives the scan screen end to end under Robolectric. Each test sets canned server answers and
 * then feeds the scanner a code text through scan. Two tests first render a QR image inside the
 * app, on the 我的二维码 page and on an order detail, and decode its pixels with ZXing, so the scanned
 * text is exactly what the app drew. The other two pass a link directly. Each test then checks the
 * request the scan triggered and the screen it started.
 */
package com.zenvolio.app.module.base.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.IndexActivityTest;
import com.zenvolio.app.activity.qc.ScanInterestInfoActivity;
import com.zenvolio.app.activity.qc.ScanRoleInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.H5Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 扫一扫 from the 消息 page's + menu, reading the codes the app itself draws: a role's code (我的 →
 * 我的二维码), an interest's and an order's (the order detail); other links open as a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void myCodeScannedOpensMyRole() throws Exception {
        // The profile answer is set before signIn and the tab tap, because opening 我的 fetches
        // /v1/roles/profile, which the next request call checks.
        app.answer("api", "/v1/roles/profile", IndexActivityTest.profile());
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(3));
        app.request("/v1/roles/profile");
        app.tapText(index, "我的二维码");
        Activity code = app.startNext();
        assertTrue(AppRule.texts(code).contains("来自 “Zenvolio”的人物"));
        // This answer is set before the scan, since the role code triggers this request and the
        // info screen shows 山野 and 走吧 from its body.
        app.answer("api", "/v1/users/role/scan/id", "{\"success\":true,\"roleScanInfo\":{\"id\":5,\"uid\":7,"
                + "\"nickname\":\"山野\",\"signature\":\"走吧\",\"interestId\":3045,\"interestName\":\"Zenvolio\","
                + "\"imgPath\":\"role/5.png\",\"sex\":1}}");

        // The scanned text is whatever scan_image encodes, so any change in how the app builds its
        // role code is exercised here.
        scan(index, decode((ImageView) code.findViewById(R.id.scan_image)));

        // The regex drops baseRoleId and everything after it, then closes the brace, so only the
        // leading params are compared: a string such as {rid=5, iid=3045, baseRoleId=...} becomes
        // {rid=5, iid=3045}.
        assertEquals("{rid=5, iid=3045}", app.request("/v1/users/role/scan/id").params.toString()
                .replaceAll(", baseRoleId.*", "}"));
        Activity role = app.startNext();
        assertTrue(role instanceof ScanRoleInfoActivity);
        assertTrue(AppRule.texts(role).containsAll(java.util.Arrays.asList("山野", "走吧")));
    }

    @Test
    public void interestCodeOpensTheInterestToJoin() throws Exception {
        IndexActivity index = app.signIn();
        app.answer("api", "/v1/interest/get/id", "{\"success\":true,\"interest\":{\"iid\":3050,\"iname\":\"骑行社\","
                + "\"interestDesc\":\"周末骑行\",\"image\":\"interest/3050.png\",\"operateType\":0}}");

        // The outer iid=3045 is only the link's query; the assertion below proves the iid 3050
        // inside info's data is the one used.
        scan(index, "https://m.apphost.example/app/info/down?iid=3045&channel=company&info="
                + "{\"type\":1,\"schemeName\":\"com.zenvolio.app-3045\",\"data\":{\"iid\":3050}}");

        assertEquals("3050", app.request("/v1/interest/get/id").params.get("iid"));
        Activity interest = app.startNext();
        assertTrue(interest instanceof ScanInterestInfoActivity);
        List<String> texts = AppRule.texts(interest);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("骑行社", "周末骑行", "加入")));
        // Tapping the action button on the interest creates a role there, sending 3050 as
        // interestIds.
        app.tap(interest, R.id.action);
        assertEquals("3050", app.request("/v1/rolesV2/create").params.get("interestIds"));
    }

    @Test
    public void orderCodeOfTheOrderDetailOpensItsCheck() throws Exception {
        IndexActivity index = app.signIn();
        // The same order body answers both detail paths, so either screen shows 露营两日 and 周六出发.
        String order = "{\"success\":true,\"t\":{\"id\":77,\"title\":\"露营两日\",\"num\":2,\"totalPrice\":200,\"status\":20,"
                + "\"isUsed\":0,\"name\":\"山野\",\"desc1\":\"周六出发\",\"iid\":3045}}";
        app.answer("order", "/v1/order/detail", order);
        app.answer("order", "/v1/order/detail2", order);
        // Of newIntent's 5, 3045 and 77, only 77 is checked below, as the check screen's id extra
        // and detail2's orderId.
        Activity detail = app.start(OutdoorOrderDetailActivity.newIntent(index, 5, 3045, 77));

        scan(index, decode((ImageView) detail.findViewById(R.id.ivQrCode)));

        Activity check = app.startNext();
        assertTrue(check instanceof OutdoorOrderQrCodeCheckActivity);
        assertEquals(77L, check.getIntent().getLongExtra("id", 0));
        assertEquals("77", app.request("/v1/order/detail2").params.get("orderId"));
        assertTrue(AppRule.texts(check).containsAll(java.util.Arrays.asList("露营两日", "周六出发")));
    }

    @Test
    public void anotherLinkOpensAsAWebPage() throws Exception {
        IndexActivity index = app.signIn();

        // A link that is not in the app's info form falls through to the web page case.
        scan(index, "https://m.apphost.example/news/1");

        Intent page = app.nextStarted();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.apphost.example/news/1", page.getStringExtra("url"));
    }

    /** The code's text as a camera would read it off the picture. */
    private static String decode(ImageView code) throws Exception {
        // The cast holds only while the drawable is a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // There is one ARGB int per pixel, read with a stride equal to the width, so row r starts
        // at index r × width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws NotFoundException when the binarised image holds no code, which
        // fails the test rather than scanning empty text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Opens 扫一扫 from the 消息 page's + menu and hands the scanner the decoded text, as its
     * decoder thread does when the camera reads a code (Robolectric has no camera frames).
     */
    private void scan(IndexActivity index, String text) throws Exception {
        // Child 2 of the bottom bar is the 消息 tab, whose rightIcon shows the + menu.
        app.tap(index.getTabBottomTool().getChildAt(2));
        app.tap(index, R.id.rightIcon);
        // The menu lives in a PopupWindow outside the activity's views, so it is reached through
        // Robolectric's latest-popup record.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        app.tap(menu.getContentView().findViewById(R.id.image_scan));
        Activity scanner = app.startNext();
        BarcodeView camera = (BarcodeView) scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        // resultHandler is private in BarcodeView, so this reflection depends on that field name
        // in the scanner library.
        Field results = BarcodeView.class.getDeclaredField("resultHandler");
        // The message carries the decoder's success id and a Result holding only the text and
        // QR_CODE, with no raw bytes or points. sendToTarget queues it on the handler's looper.
        results.setAccessible(true);
        ((Handler) results.get(camera)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // This runs the queued message and whatever screen it starts, so callers can read requests
        // and call startNext right after.
        app.idle();
    }
}
