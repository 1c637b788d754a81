package com.zenvolio.core.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.fragment.ProfileSteps;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Steps the audio, video and live tests share: signing in as the seeded role (whose interest, as
 * the server sends it, carries its modules and profile entries, and whose flag lets it create
 * lives and broadcast), opening a screen from a home row or a 我的 entry, and a photo to pick.
 */
public final class MediaSteps {

    /** Profile entries of the role's interest: 录音 (19), 我的声音 (20), 我的专辑 (21), 我的订阅 (22). */
    private static final String PROFILE_CONF = "[{\\\"isGap\\\":1,\\\"lineType\\\":1,\\\"items\\\":["
            + "{\\\"title\\\":\\\"录音\\\",\\\"icon\\\":\\\"a.png\\\",\\\"type\\\":19},"
            + "{\\\"title\\\":\\\"我的声音\\\",\\\"icon\\\":\\\"b.png\\\",\\\"type\\\":20},"
            + "{\\\"title\\\":\\\"我的专辑\\\",\\\"icon\\\":\\\"c.png\\\",\\\"type\\\":21},"
            + "{\\\"title\\\":\\\"我的订阅\\\",\\\"icon\\\":\\\"d.png\\\",\\\"type\\\":22}]}]";

    /** AppRule's role with its interest's radio module (type 17), profile entries and flag 4112. */
    public static final String ROLE = AppRule.ROLE
            .replace("\"nickname\":\"山野\",", "\"nickname\":\"山野\",\"flag\":4112,")
            .replace("\"menuInfo\"", "\"profileConf\":\"" + PROFILE_CONF + "\",\"modules\":[{\"moduleId\":11,"
                    + "\"moduleType\":17,\"moduleName\":\"电台\"},{\"moduleId\":12,\"moduleType\":3,\"moduleName\":\"直播\"}],"
                    + "\"menuInfo\"");

    public static final String OSS_KEY = "{\"accessKeyId\":\"k7\",\"accessKeySecret\":\"s7\","
            + "\"securityToken\":\"t7\",\"expiration\":\"2099-01-01T00:00:00Z\"}";

    private MediaSteps() {
    }

    /** Signs in as ROLE with the device's permissions granted and the cloud upload key served. */
    public static IndexActivity signIn(AppRule app) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        app.answer("yun", "/cloud/key/get/app", OSS_KEY);
        app.answer("api", "/v1/roles/profile", "{\"success\":true,\"roles\":" + ROLE + ",\"dynamic\":{}}");
        return (IndexActivity) app.signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\","
                + "\"loginName\":\"13800000007\",\"isMobileUser\":true,\"roles\":[" + ROLE + "]}");
    }

    /** Signs in with a home page whose one row holds this action, taps it and opens what it opens. */
    public static Activity openFromHomeRow(AppRule app, String actionJson) {
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":[{\"id\":1,\"iid\":3045,"
                + "\"type\":2,\"content\":[{\"title\":\"推荐\",\"image\":\"row.png\",\"action\":" + actionJson + "}]}]}");
        IndexActivity index = signIn(app);
        app.tap(index, R.id.img_view);
        return app.startNext();
    }

    /** Signs in, taps 我的 and the entry with this word, and opens what it starts. */
    public static Activity openFromProfile(AppRule app, String entry) {
        return ProfileSteps.open(app, signIn(app), entry);
    }

    /** Tells the player screen's surface callbacks that its surface is there, as a device does once it shows. */
    public static void createSurface(Activity player) {
        SurfaceView surface = player.findViewById(R.id.video_holder_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** A small photo on the device, as the image picker hands it back. */
    public static String photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }
}
