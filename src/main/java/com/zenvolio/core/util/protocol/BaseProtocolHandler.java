/*
 * Default IProtocolHandler that turns an action id (aid) and its string parameter p into an
 * activity launch. handleEvent switches on aid. Some ids go to the home activity with aid as the
 * 'action' extra, others open a fixed screen, and several parse p first as a number or a JSON
 * object. goToDetail maps a card type either to an OperateAction parsed from the card's click
 * field and passed to handleEvent, or to a direct launch built from that click JSON. Each method
 * returns false only for ids it does not list, which ProtocolHandleManager reports with a toast.
 */
package com.zenvolio.core.util.protocol;

import android.content.Intent;

import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CirclesRecommendActivity;
import com.zenvolio.core.circle.activity.NearbyCirclesActivity;
import com.zenvolio.core.contacts.activity.FriendAddActivity;
import com.zenvolio.core.contacts.activity.NearbyUsersActivity;
import com.zenvolio.core.contacts.activity.RecommendUsersActivity;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心模块自带的跳转处理类
 */

public class BaseProtocolHandler implements IProtocolHandler {
    /**
     * Every listed aid returns true, even when parsing p fails or the login check stops the
     * launch. Only ids that reach default give false.
     */
    @Override
    public boolean handleEvent(SuperActivity context, OperateAction operateAction) {
        //处理点击item不同的行为点击跳转
        Intent it = new Intent();
        // These flags stay only where 'it' is reused (aid 2, 7 and 9). Every other case launches a
        // freshly built Intent without them.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (operateAction.getAid()) {
            // Home-handled ids 1, 3, 4, 5, 8 and 10 all launch the class registered in
            // IndexManager. They pass aid as the 'action' extra and leave the rest to that
            // activity.
            case 1://交给首页处理
                it = IndexManager.newIntent(context);
                it.putExtra("action", operateAction.getAid());
                context.startActivity(it);
                break;
            case 2://打开内置webview
                it.setClass(context, H5Activity.class);
                // p is used as the page URL without any parsing.
                it.putExtra("url", operateAction.getP());
                context.startActivity(it);
                break;
            case 3://交给首页处理
                it = IndexManager.newIntent(context);
                it.putExtra("action", operateAction.getAid());
                context.startActivity(it);
                break;
            case 4://交给首页处理
                it = IndexManager.newIntent(context);
                it.putExtra("action", operateAction.getAid());
                context.startActivity(it);
                break;
            case 5://交给首页处理
                it = IndexManager.newIntent(context);
                it.putExtra("action", operateAction.getAid());
                context.startActivity(it);
                break;
            case 7://进入直播间
                it.setClass(context, VideoPlayNewVersionActivity.class);
                // Here p is the raw room number. Aid 41 instead reads it from a JSON object.
                it.putExtra("room_number", operateAction.getP());
                context.startActivity(it);
                break;
            case 8://交给首页处理
                it = IndexManager.newIntent(context);
                it.putExtra("action", operateAction.getAid());
                context.startActivity(it);
                break;
            case 9://进入添加好友
                it.setClass(context, FriendAddActivity.class);
                context.startActivity(it);
                break;
            case 10://交给首页处理
                it = IndexManager.newIntent(context);
                it.putExtra("action", operateAction.getAid());
                context.startActivity(it);
                break;
            case 14: {
                //跳转到朋友页
                long roleId=-1;
                try{
                    // p should be a decimal role id. On a parse error roleId stays -1, and the
                    // personal page still opens with that value.
                    roleId=Long.parseLong(operateAction.getP());
                }catch (NumberFormatException e){
                }
                Intent intent= PersonalPageManager.newIntent(context,roleId);
                context.startActivity(intent);
                break;
            }
            case 15://进入俱乐部频道
                // When GuestUtils.checkLogin returns true, nothing opens, yet handleEvent still
                // returns true.
                if (GuestUtils.checkLogin(context)) {
                    break;
                }
                it = new Intent(context, CircleInfoActivity.class);
                long apiCid = -1;
                try {
                    // A non-numeric p leaves apiCid at -1. That value still goes into both extras
                    // and into the channel id lookup.
                    apiCid = Long.parseLong(operateAction.getP());
                } catch (NumberFormatException e) {

                }
                it.putExtra("apiCid", apiCid);

                it.putExtra("channel_id", ChatActivity.getClubChatChannelId(apiCid));
                context.startActivity(it);
                break;
            case 16://显示附近的人
                it = new Intent(context, NearbyUsersActivity.class);
                context.startActivity(it);
                break;
            case 17://显示附近的俱乐部
                context.startActivity(new Intent(context, NearbyCirclesActivity.class));
                break;
            case 41://通过房间号跳转直播页
                try {
                    it = new Intent(context, VideoPlayNewVersionActivity.class);
                    String p = operateAction.getP();
                    // p must be a JSON object such as {"roomNo":"123"}. A missing key gives
                    // optString's default, and malformed JSON only prints the stack trace.
                    JSONObject jsonObject = new JSONObject(p);
                    it.putExtra("room_number", jsonObject.optString("roomNo"));
                    context.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 42://跳转俱乐部推荐
                it = new Intent(context, CirclesRecommendActivity.class);
                context.startActivity(it);
                break;
            case 43://跳转朋友推荐页
                it = new Intent(context, RecommendUsersActivity.class);
                context.startActivity(it);
                break;
            case 48://音频专辑
            {
                try {
                    String s = operateAction.getP();
                    // p carries typeId and typeName, e.g. {"typeId":3,"typeName":"x"} gives an
                    // AlbumType with id 3 and name x. Absent keys fall back to the opt defaults.
                    JSONObject jsonObject = new JSONObject(s);
                    AlbumType albumType = new AlbumType();
                    albumType.setId(jsonObject.optInt("typeId"));
                    albumType.setName(jsonObject.optString("typeName"));
                    context.startActivity(AlbumListActivity.newIntent(context, albumType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 49://音频ablum
            {
                try {
                    String s = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing id reads as 0 through optInt and still opens the detail screen.
                    int id = jsonObject.optInt("id");
                    context.startActivity(AlbumDetailActivity.newIntent(context, id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 50://音频播放
            {
                try {
                    String s = operateAction.getP();
                    JSONObject jsonObject = new JSONObject(s);
                    int id = jsonObject.optInt("id");
                    // Both id and type come from the same JSON, each defaulting to 0 when absent.
                    int type = jsonObject.optInt("type");
                    context.startActivity(AudioPlayerActivity.newIntent(context, id, type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                // Any aid not listed above, such as 6 or 11, ends here, so the caller shows its
                // update toast.
                return false;
        }
        return true;
    }

    /**
     * Type 0 returns whatever handleEvent returns. Types 3 and 31 return true even if their click
     * JSON fails to parse. Every other type returns false.
     */
    @Override
    public boolean goToDetail(SuperActivity context, CommonCard card) {
        switch (card.getCardType()) {
            case 0:
                // For type 0 the click field is a whole OperateAction in JSON, so it goes through
                // the same aid switch as a direct action.
                OperateAction operateAction = MyGsonUtils.gson.fromJson(card.getCardClick(), OperateAction.class);
                return handleEvent(context, operateAction);
            case 31:
                try {
                    // The club id is read from 'id' and is 0 when absent. This opens the same
                    // screen as aid 15, but without its login check.
                    long id = new JSONObject(card.getCardClick()).optLong("id");
                    Intent it = new Intent(context, CircleInfoActivity.class);
                    it.putExtra("apiCid", id);
                    it.putExtra("channel_id", ChatActivity.getClubChatChannelId(id));
                    context.startActivity(it);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            case 3:
                try {
                    Intent it = new Intent(context, VideoPlayNewVersionActivity.class);
                    // This mirrors aid 41, reading roomNo from the card's click JSON instead of
                    // from p.
                    it.putExtra("room_number", new JSONObject(card.getCardClick()).optString("roomNo"));
                    context.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                break;
        }
        return false;
    }
}
