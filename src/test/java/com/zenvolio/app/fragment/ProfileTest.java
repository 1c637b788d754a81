/*
 * Robolectric tests that sign in, reach the 我的 tab or a personal page, and check the rendered
 * texts, the parameters of the requests sent and the intents each tap starts. Each test sets the
 * replies it needs on the AppRule before the step that triggers them, using ProfileSteps helpers
 * or JSONObjects built inline. Requests are then read back from the rule by path to check their
 * rid and other params. Two tests share assertHeaderBelowBar, which compares on-screen positions
 * so the avatar and name are not hidden under the top bar.
 */
package com.zenvolio.app.fragment;

import static com.zenvolio.app.fragment.ProfileSteps.entry;
import static com.zenvolio.app.fragment.ProfileSteps.line;
import static com.zenvolio.app.fragment.ProfileSteps.profile;
import static com.zenvolio.app.fragment.ProfileSteps.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.wallet.activity.WalletActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.database.bean.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * 我的 and the personal pages: the header and the interest's profile entries from
 * /v1/roles/profile, each entry opening its screen; a fan's and a friend's page with follow and chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One AppRule per test; every answer, tap, started intent and request lookup below goes
     * through this instance.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void myTabShowsTheHeaderAndEachEntryOpensItsScreen() throws JSONException {
        // Two lines of entries, three in the first and one in the second; the text assertion below
        // expects all four names in this same order after the header.
        JSONArray conf = new JSONArray()
                .put(line(1, entry("我的钱包", 32), entry("签到", 11), entry("我的二维码", 9)))
                .put(line(0, entry("我的收藏", 3)));
        // The profile is built for role 5 named 山野, which is why the request below carries rid 5
        // and the QR intent carries role_id 5 and the name 山野.
        app.answer("api", "/v1/roles/profile", profile(5, "山野", conf, false));
        IndexActivity index = app.signIn();
        // Child 3 of the bottom tool bar is the tab whose page shows this profile.
        app.tap(index.getTabBottomTool().getChildAt(3));

        assertEquals("5", app.request("/v1/roles/profile").params.get("rid"));
        // Texts in on-screen order: name, signature 签名5, the count/label pairs 56 动态, 34 关注 and 12
        // 粉丝, then the entries line by line; only the entry names come from conf, the rest from
        // what profile(5, ...) builds.
        assertEquals(Arrays.asList("山野", "签名5", "56", "动态", "34", "关注", "12", "粉丝",
                "我的钱包", "签到", "我的二维码", "我的收藏"), AppRule.texts(index.findViewById(R.id.profileRv)));
        assertHeaderBelowBar(index);

        // Each tap is paired with nextStarted, which returns the intent that tap started, so the
        // taps and checks must alternate in this order.
        app.tapText(index, "我的钱包");
        assertEquals(WalletActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        app.tapText(index, "签到");
        assertEquals(SignInActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        app.tapText(index, "我的二维码");
        Intent qr = app.nextStarted();
        assertEquals(QcImageActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("山野", qr.getStringExtra("user_name"));
        assertEquals(5L, qr.getLongExtra("role_id", 0));
        // 3045 is the same interest id the home tests see sent as iid.
        assertEquals(3045L, qr.getLongExtra("extra_interest_id", 0));
        assertEquals("role/5.png", qr.getStringExtra("extra_image_path"));
    }

    @Test
    public void myTagsWithNoneChosenOfferTheInterestsTagsToAdd() throws JSONException {
        // The single entry served here is the one open taps by its name 我的标签.
        ProfileSteps.serve(app, entry("我的标签", 5));
        // ret holds the interest's tags and ret1 is empty, the none-chosen case; tapping 骑行 must
        // then send addtag with that tag and add it to llMyTags.
        app.answer("api", "/v1/interest/interest/get/tags/with/role/v2",
                "{\"success\":true,\"ret\":[\"徒步\",\"骑行\"],\"ret1\":[]}");
        Activity tags = ProfileSteps.open(app, app.signIn(), "我的标签");
        assertEquals("5", app.request("/v1/interest/interest/get/tags/with/role/v2").params.get("rid"));
        app.tapText(tags, "骑行");
        assertEquals("骑行", app.request("/v1/users/role/addtag").params.get("tags"));
        assertTrue(AppRule.texts(tags.findViewById(R.id.llMyTags)).contains("骑行"));
    }

    @Test
    public void aFansPageOpensFromTheFansListAndFollows() throws JSONException {
        app.answer("api", "/v1/roles/profile", profile(5, "山野", new JSONArray(), false));
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(3));
        // The 我的 profile request is read back before the followers answer is set, so the steps
        // below run after that load went out.
        app.request("/v1/roles/profile");
        // Two followers, roles 31 and 32; the row for 晚风 (32) is the one tapped.
        app.answer("api", "/v1/friendships/followers/list", new JSONObject().put("success", true).put("followers",
                new JSONArray().put(new JSONObject().put("role", role(31, "青松"))).put(new JSONObject().put("role", role(32, "晚风")))).toString());

        app.tap(index, R.id.fansLL);
        Activity fans = app.startNext();
        assertEquals(FansListActivity.class, fans.getClass());
        assertEquals("5", app.request("/v1/friendships/followers/list").params.get("rid"));
        // Idle so the followers list binds its rows before the list view is read.
        app.idle();
        ListView list = ((PullToRefreshListView) fans.findViewById(R.id.fans_listView)).getRefreshableView();
        // The profile answer is replaced with role 32 before the tap, so the page opened from the
        // 晚风 row receives that role.
        app.answer("api", "/v1/roles/profile", profile(32, "晚风", new JSONArray(), false));
        app.tapRow(list, "晚风");

        Activity page = app.startNext();
        assertEquals(PersonalProfileActivity.class, page.getClass());
        // lastRequest is used because profile was already requested for role 5; this waits until a
        // request carries rid 32.
        app.waitUntil(() -> "32".equals(app.lastRequest("/v1/roles/profile").params.get("rid")));
        assertTrue(AppRule.texts(page).containsAll(Arrays.asList("晚风", "签名32", "加好友", "添加关注")));
        assertHeaderBelowBar(page);
        // Following sends create with rid 32 and the label flips from 添加关注 to 取消关注.
        app.tap(page, R.id.llFollowOrCancelFollow);
        assertEquals("32", app.request("/v1/friendships/create").params.get("rid"));
        assertEquals("取消关注", AppRule.text(page, R.id.followOrCancelFollow));
    }

    @Test
    public void theSystemAccountsPageFromContactsOnlyChats() throws JSONException {
        // uid 1000 is the system account: its page has no follow control.
        app.answer("api", "/v1/friends/all", new JSONObject().put("success", true).put("friends", new JSONArray()
                .put(new JSONObject().put("role", role(21, "林溪"))).put(new JSONObject().put("role", role(22, "小助手").put("uid", 1000)))).toString());
        IndexActivity index = app.signIn();
        // Child 2 of the bottom tool bar holds the contacts, reached through its 联系人 tab.
        app.tap(index.getTabBottomTool().getChildAt(2));
        app.tapText(index.findViewById(R.id.tabs), "联系人");
        ListView contacts = index.findViewById(R.id.section_list_view);
        // The last argument of profile is true here and false in the other tests; the one entry
        // line makes 我的收藏 appear on the page.
        app.answer("api", "/v1/roles/profile", profile(22, "小助手", new JSONArray().put(line(1, entry("我的收藏", 3))), true));
        // Below 林溪 on this small screen: scrolled to, as a finger would.
        contacts.setSelection(contacts.getCount() - 1);
        // Idle lets the scroll settle so the 小助手 row is bound before tapRow looks for it.
        app.idle();
        app.tapRow(contacts, "小助手");

        Activity page = app.startNext();
        // The contact row passes its role id 22 and, for uid 1000, is_system_role true.
        assertEquals(22L, page.getIntent().getLongExtra("role_id", 0));
        assertTrue(page.getIntent().getBooleanExtra("is_system_role", false));
        app.waitUntil(() -> "22".equals(app.lastRequest("/v1/roles/profile").params.get("rid")));
        assertTrue(AppRule.texts(page).containsAll(Arrays.asList("小助手", "签名22", "我的收藏", "发消息")));
        // Only the chat control stays; the follow control is GONE.
        assertEquals(View.GONE, page.findViewById(R.id.llFollowOrCancelFollow).getVisibility());
        app.tap(page, R.id.llBeFriendOrChat);
        Intent chat = app.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with a Contact whose id is the role id, 22.
        assertEquals(22L, ((Contact) chat.getSerializableExtra("contact")).getId());
    }

    /** A role without an avatar edits its name and signature: 我的 shows them when the edit screen returns. */
    @Test
    public void myProfileWithoutAnAvatarShowsTheEdits() throws JSONException {
        // A copy of the usual profile with imgPath removed from its roles object, so the header
        // has no avatar.
        JSONObject profile = new JSONObject(profile(5, "山野", new JSONArray(), false));
        profile.getJSONObject("roles").remove("imgPath");
        app.answer("api", "/v1/roles/profile", profile.toString());
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(3));
        app.request("/v1/roles/profile");
        // Idle so the header is bound before the signature view is tapped.
        app.idle();
        app.tap(index, R.id.signature);
        Intent edit = app.nextStarted();
        // receiveResult hands index the RESULT_OK from the edit screen with a new signature, name
        // and sex, as if that screen had returned.
        shadowOf(index).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("extra_signature", "走吧").putExtra("user_name", "青山").putExtra("user_sex", 1));
        // waitUntil rather than a direct assert, since the header may refresh after the result is
        // handled.
        app.waitUntil(() -> AppRule.texts(index.findViewById(R.id.profileRv)).containsAll(Arrays.asList("青山", "走吧")));
    }

    @Test
    public void myCommentsNameWhatWasCommentedAndARowOpensIt() throws JSONException {
        ProfileSteps.serve(app, entry("我的评论", 8));
        // keyPoint is a kind prefix plus an id (note_71, mate_72) and ext is the title of what was
        // commented.
        app.answer("api", "/v1/component/comment/getbyRid", new JSONObject().put("success", true).put("comments", new JSONArray()
                .put(comment("note_71", "山顶游记", "好看")).put(comment("mate_72", "周末约伴", "同去"))).toString());
        Activity comments = ProfileSteps.open(app, app.signIn(), "我的评论");
        app.request("/v1/component/comment/getbyRid");

        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.info_list)).getRefreshableView();
        // Each row labels ext by its kind: note shows 游记：山顶游记, mate shows 原文：周末约伴; the list texts
        // form the failure message.
        assertTrue(AppRule.texts(list).toString(), AppRule.texts(list).containsAll(Arrays.asList("游记：山顶游记", "原文：周末约伴")));
        // The 同去 row is mate_72, so the screen opens with id 72, the part after the underscore,
        // and load_type 2.
        app.tapRow(list, "同去");
        Intent mate = app.nextStarted();
        assertEquals(ComCommentActivity.class.getName(), mate.getComponent().getClassName());
        assertEquals("72", mate.getStringExtra("id"));
        assertEquals(2, mate.getIntExtra("load_type", 0));
    }

    /**
     * Builds one comment; only keyPoint, ext and text vary, the author fields are fixed to role 5.
     */
    private static JSONObject comment(String keyPoint, String ext, String text) throws JSONException {
        return new JSONObject().put("keyPoint", keyPoint).put("ext", ext).put("comment", text).put("nickName", "山野")
                .put("roleId", 5).put("imgPath", "role/5.png").put("ctime", 1700000000000L);
    }

    /** The header's avatar and nickname show whole below the app bar. */
    private static void assertHeaderBelowBar(Activity activity) {
        // The bar's bottom edge is its screen y plus its height; getLocationOnScreen writes x to
        // index 0 and y to index 1.
        View bar = activity.findViewById(R.id.topView);
        int[] barAt = new int[2];
        bar.getLocationOnScreen(barAt);
        for (int id : new int[] {R.id.avatarIv, R.id.nameTv}) {
            int[] at = new int[2];
            activity.findViewById(id).getLocationOnScreen(at);
            // Each header view's top y must be at or below the bar's bottom: a bar at y 0 with
            // height 56 needs the avatar and name at y 56 or more.
            assertTrue(at[1] + " under the bar ending at " + (barAt[1] + bar.getHeight()), at[1] >= barAt[1] + bar.getHeight());
        }
    }
}
