/*
 * Each call to show fills a new ListDialog with two items and keeps no state between calls. The
 * repost item opens FeedPublishActivity with the feed as JSON, plus a "from" extra that picks the
 * publish mode; club reposts also carry the circle id and logo. The share item turns the feed into
 * a CommonCard, using the image and description from FeedUtil, and hands it to the share panel.
 */
package com.zenvolio.core.feed.view;

import android.content.Intent;
import android.view.View;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.util.FeedUtil;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.ListDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share menu of a feed: repost it as a new feed (into the club when the list is a club's, source
 * type 2), or share it to other apps through the share panel. A null fragment means the menu was
 * opened from the feed detail page.
 */
public class FeedShareDialog {

    public void show(final FeedListFragment fragment, final SuperActivity activity, final Feed feed,
                     final int sourceType, final boolean isCircleCreator) {
        // Final so that both click listeners can dismiss it before acting.
        final ListDialog dialog = new ListDialog().create(activity);
        dialog.addItem("转发到动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, FeedPublishActivity.class);
                // The whole feed goes across serialized as JSON under "feed_string".
                intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
                // Club repost needs both source type 2 and a FeedListActivity host; a club list in
                // any other activity falls back to the plain repost extras.
                if (sourceType == 2 && activity instanceof FeedListActivity) {
                    intent.putExtra("from", "from_club_repost");
                    intent.putExtra("apiCid", ((FeedListActivity) activity).getCircleId());
                    intent.putExtra("club_logo", ((FeedListActivity) activity).getCircleLogoPath());
                } else {
                    // A null fragment means the menu was opened from the detail page.
                    intent.putExtra("from", fragment == null ? "from_feed_detail_repost" : "from_repost");
                }
                activity.startActivity(intent);
            }
        });
        dialog.addItem("分享到其他平台", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // contents[0] becomes the card image and contents[1] its description.
                String[] contents = FeedUtil.getFeedContent(feed);
                CommonCard card = new CommonCard();
                card.setCardType(0);
                card.setCardTitle(feed.getSenderName());
                card.setCardDescr(contents[1]);
                card.setCardImage(contents[0]);
                // The click payload is a JSON object holding the feed id under "id".
                JSONObject click = new JSONObject();
                try {
                    click.put("id", feed.getFeedId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                card.setCardClick(click.toString());
                ShareDialogManager.getShareDialog().show(activity, card, false);
            }
        });
    }
}
