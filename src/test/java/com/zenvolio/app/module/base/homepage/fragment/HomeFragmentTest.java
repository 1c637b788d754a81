/*
 * Robolectric tests of the home list: openHome answers the mall page layout and the goods list,
 * signs in, and returns the shop_list RecyclerView whose rows the tests read and tap. The row
 * helper scrolls to a position and idles before fetching its holder, since RecyclerView binds
 * holders only for rows laid out on screen. Row positions follow the order of page_show, with
 * goods after the type 9 section. Two tests serve their own layouts: one ending in a type 24 flow
 * filled from /v1/pageContent/list, one a single type 31 video row whose player reports a failed
 * load.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.homepage.holder.HomeGoodDetailsViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridPageHolder;
import com.zenvolio.app.module.outdoors.activity.OutdoorsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.media.MediaSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页 as the server lays it out (/api/shop/pageShow/list): a banner, paged grids of clubs (14),
 * events (6) and coupons (33), a picture row (21) and the goods section (9) whose goods load by
 * its sort tabs; rows open what their actions name, a video row (31) its player.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * One AppRule per test; all answers, taps and request lookups go through it.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * An action with aid 28 whose p is a JSON string nested as text holding moduleId 31; the club
     * row carrying it opens OutdoorsActivity with id 31.
     */
    private static final String MODULE_31 = "\"action\":{\"aid\":28,\"p\":\"{\\\"moduleId\\\":31}\"}";

    private RecyclerView openHome() {
        // Six sections, ids 1 to 6, of types 1, 14, 6, 33, 21 and 9; they take row positions 0 to
        // 5, so row 1 is the clubs grid and row 5 the goods section with its sort tabs.
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":["
                + "{\"id\":1,\"iid\":3045,\"type\":1,\"content\":[{\"title\":\"春季徒步\",\"image\":\"http://img/b1.jpg\","
                + MODULE_31 + "},{\"title\":\"夏日露营\",\"image\":\"http://img/b2.jpg\"}]},"
                + "{\"id\":2,\"iid\":3045,\"type\":14,\"scrollStyle\":1,\"title\":{\"text\":\"热门社团\"},\"content\":["
                + "{\"title\":\"山野社\",\"desc\":\"老王\",\"joinNumber\":12,\"image\":\"c/1.png\"," + MODULE_31 + "},"
                + "{\"title\":\"骑行社\",\"desc\":\"小李\",\"joinNumber\":3,\"image\":\"c/2.png\"}]},"
                + "{\"id\":3,\"iid\":3045,\"type\":6,\"scrollStyle\":1,\"title\":{\"text\":\"近期活动\"},\"content\":["
                + "{\"title\":\"徒步\",\"desc\":\"2天\",\"price\":0},{\"title\":\"露营\",\"desc\":\"3天\",\"price\":99.5,\"util\":\"元/人\"}]},"
                + "{\"id\":4,\"iid\":3045,\"type\":33,\"scrollStyle\":1,\"content\":[{\"title\":\"满100减10\",\"desc\":\"全场\","
                + "\"key\":\"c1\"},{\"title\":\"满200减30\",\"desc\":\"户外\",\"key\":\"c2\"}]},"
                + "{\"id\":5,\"iid\":3045,\"type\":21,\"title\":{\"text\":\"推荐\"},\"content\":[{\"image\":\"r/1.png\"," + MODULE_31 + "}]},"
                + "{\"id\":6,\"iid\":3045,\"type\":9,\"content\":[{\"title\":\"最新\",\"sortColumn\":1},{\"title\":\"热销\",\"sortColumn\":2}]}]}");
        // Good 101 has realPrice 59 and price 89, shown as ¥ 59.00 and ¥ 89.00; good 102 has a
        // recommendTextBean whose nickname and content are shown.
        app.answer("mall", "/api/shop/homePage/goods/list", "{\"success\":true,\"goods_info\":["
                + "{\"id\":101,\"name\":\"登山杖\",\"image\":\"http://img/g1.jpg.400x300\",\"realPrice\":59,\"price\":89,\"cheer_count\":3,\"type\":2},"
                + "{\"id\":102,\"name\":\"帐篷\",\"image\":\"http://img/g2.jpg\",\"realPrice\":299,"
                + "\"recommendTextBean\":{\"content\":\"好用\",\"nickname\":\"青山\",\"createTime\":1700000000000}}]}");
        IndexActivity index = app.signIn();
        // Reading the goods request makes openHome return only after the goods load went out.
        app.request("/api/shop/homePage/goods/list");
        return (RecyclerView) index.findViewById(R.id.shop_list);
    }

    @Test
    public void homeShowsTheSectionsBannerAndGoods() {
        RecyclerView list = openHome();

        // The layout request carries iid 3045, the same value as each section's iid.
        assertEquals("3045", app.request("/api/shop/pageShow/list").params.get("iid"));
        // The goods first load with sortColumn 1, the first tab 最新.
        assertEquals("1", app.request("/api/shop/homePage/goods/list").params.get("sortColumn"));
        List<String> texts = new ArrayList<>();
        // Each position is visited through row, because holders of rows off screen are not bound
        // and would return null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(AppRule.texts(row(list, i).itemView));
        }
        // A price of 0 shows 免费 and 99.5 shows ¥ 99.5 with its util 元/人, while goods prices show
        // two decimals.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("春季徒步", "热门社团", "山野社", "老王", "12",
                "骑行社", "近期活动", "免费", "¥ 99.5", "元/人", "满100减10", "满200减30", "推荐", "最新", "热销",
                "登山杖", "¥ 59.00", "¥ 89.00", "帐篷", "¥ 299.00", "青山", "好用")));
    }

    @Test
    public void rowsOpenTheirScreensAndTheSortTabsReloadTheGoods() {
        RecyclerView list = openHome();

        // The first child of the clubs grid, 山野社, the one carrying MODULE_31.
        View club = ((HomeGridPageHolder) row(list, 1)).itemView.findViewById(R.id.child_root_view);
        app.tap(club);
        Intent module = app.nextStarted();
        assertEquals(OutdoorsActivity.class.getName(), module.getComponent().getClassName());
        assertEquals(31, module.getIntExtra("id", 0));

        // Position 6 is the first good, 101, right after the six sections.
        HomeGoodDetailsViewHolder goods = (HomeGoodDetailsViewHolder) row(list, 6);
        app.tap(goods.rootView);
        Intent detail = app.nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("good_id", 0));
        assertEquals("登山杖", detail.getStringExtra("good_name"));

        // Tapping browseCount in the goods section switches tabs and reloads the goods with
        // sortColumn 2; lastRequest finds the newest goods request.
        app.tap(row(list, 5).itemView.findViewById(R.id.browseCount));
        app.waitUntil(() -> "2".equals(app.lastRequest("/api/shop/homePage/goods/list").params.get("sortColumn")));
    }

    @Test
    public void anOutdoorFlowLastSectionShowsEveryFlowItem() {
        // A banner followed by a type 24 section whose two titles are tabs for the flow.
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":["
                + "{\"id\":1,\"iid\":3045,\"type\":1,\"content\":[{\"title\":\"春季徒步\",\"image\":\"http://img/b1.jpg\"},"
                + "{\"title\":\"夏日露营\",\"image\":\"http://img/b2.jpg\"}]},"
                + "{\"id\":7,\"iid\":3045,\"type\":24,\"content\":[{\"title\":\"户外\"},{\"title\":\"游记\"}]}]}");
        app.answer("api", "/v1/pageContent/list", "{\"success\":true,\"data\":["
                + "{\"title\":\"穿越戈壁\",\"desc\":\"五天四夜\"},{\"title\":\"雪山攀登\",\"desc\":\"三天两夜\"}]}");
        IndexActivity index = app.signIn();
        // The flow asks for page 1 as soon as the home loads.
        assertEquals("1", app.request("/v1/pageContent/list").params.get("pageNum"));
        RecyclerView list = (RecyclerView) index.findViewById(R.id.shop_list);
        // More than two rows means the flow items were added after the banner and the section.
        app.waitUntil(() -> list.getAdapter().getItemCount() > 2);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(AppRule.texts(row(list, i).itemView));
        }
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("穿越戈壁", "五天四夜", "雪山攀登", "三天两夜")));
    }

    @Test
    public void aVideoRowOpensItsPlayerWhichSaysWhenTheVideoFailsToLoad() {
        // One type 31 row; its action has aid 0 and p is a JSON string holding the videoUrl.
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":[{\"id\":8,\"iid\":3045,\"type\":31,"
                + "\"content\":[{\"image\":\"http://img/v.jpg\",\"action\":{\"aid\":0,"
                + "\"p\":\"{\\\"videoUrl\\\":\\\"http://zenvolio-video.oss-cn-shenzhen.aliyuncs.com/v.mp4\\\"}\"}}]}]}");
        IndexActivity index = app.signIn();
        RecyclerView list = (RecyclerView) index.findViewById(R.id.shop_list);
        app.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        app.tap(row(list, 0).itemView.findViewById(R.id.video_player));
        SuperActivity player = (SuperActivity) app.startNext();
        // createSurface gives the player a surface so playback is tried; after idle the progress
        // is hidden and the toast 视频加载失败 shows.
        MediaSteps.createSurface(player);
        app.idle();
        assertEquals(View.GONE, player.getProgressContainer().getVisibility());
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scroll first and idle so the holder at position exists; findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        list.scrollToPosition(position);
        app.idle();
        return list.findViewHolderForAdapterPosition(position);
    }
}
