/*
 * Turns a tapped map bubble into navigation. handleEvent reads the bubble's dtype to pick a
 * destination screen and passes its did string along as the id, either parsed to a long or as
 * text. Most branches start the screen for a result with request code 136, so the result handler
 * sees the same code for every type. A dtype that matches no branch does nothing.
 */
package com.zenvolio.app.util.protocol;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.game.GameHomeActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

public class MapProtocolHandler {

    /**
     * Branches are tested in order on dtype, and types 1, 10 and 11 share the feed screen.
     * Wherever did goes to Long.parseLong, it must hold only a decimal long, or
     * NumberFormatException reaches the caller.
     */
    public static void handleEvent(SuperActivity activity, Bubble bubble) {

        if (bubble.getDtype() == 1 || bubble.getDtype() == 10 || bubble.getDtype() == 11) {
            // "-1" marks a feed that is still being sent
            if (bubble.getDid().equals("-1")) {
                BaseUtils.showToast(activity, "正在发送中");
            } else {

                Intent intent = new Intent(activity, NewFeedDetailActivity.class);
                // The feed id is sent as a long extra, whereas the video and information branches
                // below pass did unparsed as a string.
                intent.putExtra("id", Long.parseLong(bubble.getDid()));
                activity.startActivityForResult(intent,136);
            }
        } else if (bubble.getDtype() == 2) {
            Intent intent = new Intent(activity, VideoPlayNewVersionActivity.class);
            intent.putExtra("room_number", bubble.getDid());
            activity.startActivityForResult(intent,136);
        } else if (bubble.getDtype() == 3) {
            // The game helpers here and below receive the activity's bound id rather than a
            // request code.
            GameHomeActivity.startActivity(activity,Long.parseLong(bubble.getDid()),activity.getBindIid(),"");
        } else if (bubble.getDtype() == 4) {//游戲
            GameDetailActivity.startActivity(activity,Long.parseLong(bubble.getDid()),activity.getBindIid());
        } else if (bubble.getDtype() == 5) {
            Intent it = new Intent(activity, EventInfoActivity.class);
            it.putExtra("id", Long.parseLong(bubble.getDid()));
            it.putExtra("extra_title", "");
            activity.startActivityForResult(it,136);
        } else if (bubble.getDtype() == 6) {//资讯
            Intent informationIt = new Intent(activity, InformationDetailActivity.class);
            informationIt.putExtra("information_id", bubble.getDid());
            activity.startActivityForResult(informationIt,136);
        } else if (bubble.getDtype() == 7) {//约伴
            // Here did stays a string, and request code 136 is handed to the helper as its last
            // argument.
            OutdoorsDetailActivity.start(activity,1, bubble.getDid(), "", 136);
        }else if (bubble.getDtype() == 9) {//旅游

            LogUtils.e("MapProtocalHandler",bubble.getDid());

            // Only the part before the first hyphen is used as the trip id, e.g. "42-7" splits to
            // ["42","7"] and opens trip 42.
            String[] dids = bubble.getDid().split("-");

            // isDigitsOnly returns true for an empty string, so an empty did (or one starting with
            // "-") is rejected by a separate emptiness check before Long.valueOf.
            if (dids != null && dids.length>0 && !TextUtils.isEmpty(dids[0]) && TextUtils.isDigitsOnly(dids[0])){

                // The digits-only check does not bound length, so a very long run of digits still
                // makes Long.valueOf throw.
                Intent intent = TripDetailActivity.newIntent(activity,Long.valueOf(dids[0]));
                activity.startActivityForResult(intent,136);
            }
        }else if (bubble.getDtype() == 12) {//直播
            Intent intent = LiveDetailActivity.newIntent(activity, Long.parseLong(bubble.getDid()));
            activity.startActivityForResult(intent,136);
        }else if (bubble.getDtype() == 14){//营地
            CampsiteDetailActivity.startActivity(activity, Long.parseLong(bubble.getDid()),null);
        }
    }
}
