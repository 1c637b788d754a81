package com.zenvolio.core.feed.activity;

import static com.zenvolio.app3045.AppRule.list;
import static com.zenvolio.app3045.AppRule.row;
import static com.zenvolio.core.feed.Screens.feed;
import static com.zenvolio.core.feed.Screens.publishText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.image.imagepicker.ImagePickerActivity;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import standin.backend.BackendStandIn;

/**
 * Publishing an image feed under a subject: a feed's #subject# opens that subject's feeds, whose
 * publish menu takes a picked image to the publish screen; typing # adds another subject from the
 * subject list, and 发送 uploads the image and creates the feed; one the server refuses waits in
 * the list to be sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPublishActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void publishesAPickedImageUnderSubjectsAndResendsItWhenRefused() throws Exception {
        app.answer("api", "/v1/feeds/home_timeline", "{\"success\":true,\"feeds\":["
                + feed(11, 1, "{\"text\":\"山顶的风 #露营#\"}", "李四") + "," + feed(12, 1, "{\"text\":\"湖边\"}", "王五") + "]}");
        app.answer("api", "/v1/feeds/bySubject", "{\"success\":true,\"feeds\":["
                + feed(21, 1, "{\"text\":\"#露营# 帐篷\"}", "孙八") + "," + feed(22, 1, "{\"text\":\"#露营# 星空\"}", "周九") + "]}");
        app.answer("api", "/v1/feeds/subjects", "{\"success\":true,\"data\":[\"露营\",\"骑行\"]}");
        app.answer("yun", "/cloud/key/get/app", "{\"accessKeyId\":\"id\",\"accessKeySecret\":\"secret\","
                + "\"securityToken\":\"token\",\"expiration\":\"2099-01-01T00:00:00Z\"}");
        app.answer("api", "/v1/feed_image/create", "{\"success\":false}");
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(1));

        TextView text = (TextView) row(list(index), "李四").findViewById(R.id.tvText);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Activity subjectFeeds = app.startNext();
        assertEquals("露营", app.request("/v1/feeds/bySubject").params.get("subject"));
        assertTrue(AppRule.texts(subjectFeeds).containsAll(Arrays.asList("孙八", "周九")));

        app.tap(subjectFeeds, R.id.rightIcon);
        app.tapText(subjectFeeds, "图片");
        Intent picker = app.nextStarted();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(subjectFeeds).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[]{photo()}));
        Intent publishIntent = app.nextStarted();
        Activity publish = app.start(publishIntent);

        // Typing "#" opens the subject list.
        EditText words = publish.findViewById(R.id.etText);
        words.append(" ");
        words.append("#");
        Intent subjectsIntent = app.nextStarted();
        Activity subjects = app.start(subjectsIntent);
        app.tapRow(list(subjects), "骑行");
        app.returnResult(publish, subjectsIntent, subjects);
        // The screen closes at once and hands the new feed to the list while it is sent: the
        // result reaches the list before the upload and the server's answer can.
        publish.findViewById(R.id.rightTextView).performClick();
        app.returnResult(subjectFeeds, publishIntent, publish);

        BackendStandIn.Request create = app.request("/v1/feed_image/create");
        assertTrue(create.params.get("feedContent"), create.params.get("feedContent").contains("#露营#"));
        assertTrue(create.params.get("feedContent"), create.params.get("feedContent").contains("#骑行#"));
        JSONArray images = new JSONArray(create.params.get("images"));
        assertEquals(1, images.length());
        // The upload key carries the decoded size of the picked image.
        assertTrue(images.getString(0), images.getString(0).endsWith(".40x30"));

        // The server refused it: the new feed waits in the list with 重新发送, which sends it again.
        app.answer("api", "/v1/feed_image/create", "{\"success\":true,\"feedId\":77}");
        app.waitUntil(() -> AppRule.texts(subjectFeeds).contains("重新发送"));
        app.tap(row(list(subjectFeeds), "重新发送").findViewById(R.id.tvReSend));
        app.waitUntil(() -> app.lastRequest("/v1/feed_image/create") != create);
        assertTrue(app.lastRequest("/v1/feed_image/create").params.get("feedContent").contains("#骑行#"));
        app.waitUntil(() -> !AppRule.texts(subjectFeeds).contains("重新发送"));
    }

    @Test
    public void theSubjectListShowsOnlyTheSubjectsOfTheTypedKey() {
        app.answer("api", "/v1/feeds/subjects", "{\"success\":true,\"data\":[\"露营\",\"骑行\"]}");
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(1));
        app.tap(index, R.id.rightIcon);
        app.tapText(index, "文字");
        Activity publish = app.startNext();
        app.tap(publish, R.id.ivSubject);
        Activity subjects = app.startNext();
        assertEquals(Arrays.asList("露营", "骑行"), AppRule.texts(list(subjects)));

        app.answer("api", "/v1/feeds/subjects", "{\"success\":true,\"data\":[\"徒步\",\"徒手攀岩\"]}");
        AppRule.type(subjects, R.id.etSearch, "徒");
        app.waitUntil(() -> AppRule.texts(list(subjects)).contains("徒步"));
        assertEquals("徒", app.lastRequest("/v1/feeds/subjects").params.get("subject"));
        // The typed key on top, then what the server found for it.
        assertEquals(Arrays.asList("徒", "徒步", "徒手攀岩"), AppRule.texts(list(subjects)));
    }

    @Test
    public void anEmojiTagInCapitalsIsSentAsItsEmoji() {
        publishText(app, app.signIn(), "山顶[E]1f600[/E]");

        assertEquals("山顶\uD83D\uDE00", app.request("/v1/feed_text/create").params.get("feedContent"));
    }

    @Test
    public void aTagThatIsNoEmojiIsSentAsTypedWithTheEmojiAfterIt() {
        publishText(app, app.signIn(), "[e]湖边[/e] 山顶[e]1f600[/e]");

        assertEquals("[e]湖边[/e] 山顶\uD83D\uDE00", app.request("/v1/feed_text/create").params.get("feedContent"));
    }

    /** A picture on the device, as the picker hands it over. */
    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
