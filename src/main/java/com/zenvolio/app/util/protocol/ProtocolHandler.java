/*
 * Routes operate actions and content cards to app screens, extending a base handler that always
 * gets the first chance at each one. handleEvent switches on the action's numeric id, mostly
 * parses the action's parameter string as JSON, reads ids and labels from it with defaults for
 * missing keys, and starts the matching activity with those values as extras or factory arguments.
 * goToDetail does the same for card types, reading the card's click JSON and its title. Both
 * return true once a case matches, even when parsing fails and nothing opens, and false for ids
 * they do not know.
 */
package com.zenvolio.app.util.protocol;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.base.bnb.activity.BnbPackageDetailActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.game.GameHomeActivity;
import com.zenvolio.app.module.game.activity.GameListActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.FilterTagsActivity;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.app.module.outdoors.activity.OrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsStoreActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsListActivity;
import com.zenvolio.app.module.shopping.activity.GroupBuyActivity;
import com.zenvolio.app.module.shopping.activity.PanicBuyActivity;
import com.zenvolio.app.module.shopping.activity.SearchGoodsActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.util.common.MyToastUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.protocol.BaseProtocolHandler;
import com.zenvolio.core.video.activity.LiveListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolHandler extends BaseProtocolHandler {
    /**
     * Handles an action the base handler declined by its aid. The result is true for every listed
     * aid, whether or not a screen actually opened, because parse errors are only printed. It is
     * false for unlisted aids and for aid 44 with an unsupported order type. Keys read with
     * optLong or optInt fall back to 0 and optString to the empty string, so a missing key still
     * opens the screen with that default. Keys read with getLong throw instead, which skips the
     * launch.
     */
    @Override
    public boolean handleEvent(SuperActivity context, OperateAction action) {
        // The base handler runs first, so any aid it handles never reaches the switch below.
        if (super.handleEvent(context, action)) {
            return true;
        }
        // Cases that use `it` replace it with a new Intent, so these two flags do not carry over
        // to the launched screen. Case 65 adds FLAG_ACTIVITY_NEW_TASK again itself.
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // p holds the JSON parameter string for whichever case runs. The two intents are declared
        // here so several case bodies without braces can assign them without redeclaring.
        String p;
        Intent gameListIt, informationIt;
        switch (action.getAid()) {
            // Opens the event info screen. The id comes from "actId" in the JSON and the title
            // from the action's con text, with null turned into an empty string. Card type 9 in
            // goToDetail opens the same screen from a card.
            case 20: {
                p = action.getP();
                // An empty or null parameter skips the launch but still returns true.
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jo = new JSONObject(p);
                        // A missing "actId" gives 0, and the screen still opens with id 0.
                        long actId = jo.optLong("actId");
                        String title = action.getCon() == null ? "" : action.getCon();
                        it = new Intent(context, EventInfoActivity.class);
                        it.putExtra("id", actId);
                        it.putExtra("extra_title", title);
                        context.startActivity(it);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Opens the outdoors detail screen with mode 2 and actId as a string. For example,
            // {"actId":15} is passed as "15". Card type 10 follows the same path.
            case 21: {
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jo = new JSONObject(p);
                        long actId = jo.optLong("actId");
                        String title = action.getCon() == null ? "" : action.getCon();
                        OutdoorsDetailActivity.start(context, 2, String.valueOf(actId), title, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Mode 1 of the same detail screen takes an article id. It is read as a string, so a
            // missing "articleId" passes "".
            case 22: {
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jo = new JSONObject(p);
                        String articleId = jo.optString("articleId");
                        String title = action.getCon() == null ? "" : action.getCon();
                        OutdoorsDetailActivity.start(context, 1, articleId, title, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Module type 3 goes to the core live list with no extras. Every other type, including
            // 0 when the key is missing, opens the generic module page with all five values. Case
            // 30 is a wider version of this routing.
            case 24:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jo = new JSONObject(p);
                        long iid = jo.optLong("iid");
                        int moduleId = jo.optInt("moduleId");
                        int moduleType = jo.optInt("moduleType");
                        int type = jo.optInt("type");
                        String moduleName = jo.optString("moduleName");
                        if (moduleType == 3) {
                            Intent intent = new Intent(context, LiveListActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ModulePageActivity.class);
                            intent.putExtra("iid", iid);
                            intent.putExtra("module_id", moduleId);
                            intent.putExtra("module_type", moduleType);
                            intent.putExtra("module_name", moduleName);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens an order detail only when "gid" is positive. The "rid" value travels under the
            // extra name "uids". For example, {"rid":7,"gid":12,"cid":"c1"} opens with uids 7 and
            // gid 12, and sayhi falls back to 0.
            case 25: {
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long rid = jsonObject.optLong("rid");
                        long gid = jsonObject.optLong("gid");
                        String cid = jsonObject.optString("cid");
                        int sayhi = jsonObject.optInt("sayhi");
                        if (gid > 0) {
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("uids", rid);
                            intent.putExtra("gid", gid);
                            intent.putExtra("cid", cid);
                            intent.putExtra("sayhi", sayhi);
                            context.startActivity(intent);
                        } else if (gid > 0) {
                            AppApplication.getRoleByRoleId(rid);
                            MyToastUtils customToast = new MyToastUtils(context);
                            customToast.setText("你在\"" + AppApplication.getCurrentUserRole(context.getBindIid()).getInterest().getIname() + "\"收看\"" +
                                    AppApplication.getRoleByRoleId(rid).getInterestName() + "\"的消息，如需进行其他操作，请穿越到\"" +
                                    AppApplication.getRoleByRoleId(rid).getInterestName());
                            customToast.showToast(6000);
                        } else {
                            // A gid of 0 or less, including a missing key, shows a toast. The
                            // toast text puts the app's configured event name, from
                            // R.string.company_event_name, into the format string.
                            BaseUtils.showToast(context, String.format("当前%s不存在", context.getString(R.string.company_event_name)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // A positive numeric "goodsId" uses the long overload of newIntent. Anything else,
            // such as a string id like "g-9" or a missing key, goes through the String overload
            // instead. optLong also parses numeric strings, so "42" takes the long path.
            case 26: {
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        Intent intent = null;
                        if (jsonObject.optLong("goodsId") > 0)
                            intent = GoodsDetailActivity.newIntent(context, jsonObject.optLong("goodsId"));
                        else
                            intent = GoodsDetailActivity.newIntent(context, jsonObject.optString("goodsId"));
                        // When the factory returns null, the screen is not started and the "数据错误"
                        // toast appears instead.
                        if (intent != null) {
                            context.startActivity(intent);
                        } else {
                            BaseUtils.showToast(context, "数据错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Opens the goods list filtered by brand and type. Either id is 0 when its key is
            // missing.
            case 27: {
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long typeId = jsonObject.optLong("typeId");
                        long brandId = jsonObject.optLong("brandId");
                        Intent intent = new Intent();
                        intent.putExtra("extra_brand_id", brandId);
                        intent.putExtra("extra_type_id", typeId);
                        intent.setClass(context, GoodsListActivity.class);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Only the module id is used here. It is narrowed from long to int for
            // OutdoorsActivity.newIntent, so a value above Integer.MAX_VALUE would wrap.
            case 28: {
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long iid = jsonObject.optLong("iid");
                        long moduleId = jsonObject.optLong("moduleId");
                        long moduleType = jsonObject.optLong("moduleType");
                        Intent intent = OutdoorsActivity.newIntent(context, (int) moduleId);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Opens goods search directly. No parameter is read.
            case 29:
                context.startActivity(new Intent(context, SearchGoodsActivity.class));
                break;
            // Routes a module by its moduleType, and also carries the "tag" filter string.
            case 30:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jo = new JSONObject(p);
                        long iid = jo.optLong("iid");
                        int moduleId = jo.optInt("moduleId");
                        int moduleType = jo.optInt("moduleType");
                        int type = jo.optInt("type");
                        String tag = jo.optString("tag");
                        String moduleName = jo.optString("moduleName");

                        // Types 0, 1, 2, 6, 7 and anything above 23 open nothing, yet the method
                        // still returns true. Type 0 is what a missing "moduleType" gives.
                        if (moduleType == 0 || moduleType > 23 || moduleType == 1 || moduleType == 2 ||
                                moduleType == 6 || moduleType == 7) {
                            //模块不支持
                        } else {
                            // Types 3, 19, 21, 22 and 23 each have a dedicated screen. Any other
                            // type in range, for example 5, falls to the generic module page. Only
                            // types 3 and the generic page receive FILTER_TAG.
                            if (moduleType == 3) {
                                Intent intent = new Intent(context, LiveListActivity.class);
                                intent.putExtra("FILTER_TAG", tag);
                                context.startActivity(intent);
                            } else if (moduleType == 19) {
                                Intent intent = new Intent(context, PathListActivity.class);
                                context.startActivity(intent);
                            } else if (moduleType == 21) {
                                // Types 21 and 22 both open the game list. Type 21 adds type=1 and
                                // type 22 adds no extra, which matches aids 69 and 61.
                                gameListIt = new Intent(context, GameListActivity.class);
                                gameListIt.putExtra("type", 1);
                                context.startActivity(gameListIt);
                            } else if (moduleType == 22) {
                                gameListIt = new Intent(context, GameListActivity.class);
                                context.startActivity(gameListIt);
                            } else if (moduleType == 23) {
                                // Type 23 uses the app module's LiveListActivity, not the core
                                // LiveListActivity used for type 3.
                                context.startActivity(com.zenvolio.app.module.live.activity.LiveListActivity.newIntent(context));
                            } else {
                                // Without "tag" in the JSON, FILTER_TAG is "", not null.
                                Intent intent = new Intent(context, ModulePageActivity.class);
                                intent.putExtra("iid", iid);
                                intent.putExtra("module_id", moduleId);
                                intent.putExtra("module_type", moduleType);
                                intent.putExtra("module_name", moduleName);
                                intent.putExtra("type", type);
                                intent.putExtra("FILTER_TAG", tag);
                                context.startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // There is no empty check here. getLong throws when "iid" or "discountId" is missing
            // or not numeric, and catching Exception then skips the launch quietly.
            case 32: {
                p = action.getP();
                try {
                    JSONObject jo = new JSONObject(p);
                    long iid = jo.getLong("iid");
                    long discountId = jo.getLong("discountId");
                    Intent intent = PanicBuyActivity.newIntent(context, iid, discountId);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Opens the outdoors store. No parameter is read.
            case 33: {
                Intent intent = new Intent(context, OutDoorsStoreActivity.class);
                context.startActivity(intent);
            }
            break;
            // Same parsing as case 32, but it builds a group-buy screen instead of the panic-buy
            // screen.
            case 34: {
                p = action.getP();
                try {
                    JSONObject jo = new JSONObject(p);
                    long iid = jo.getLong("iid");
                    long discountId = jo.getLong("discountId");
                    Intent intent = GroupBuyActivity.newIntent(context, iid, discountId);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Both keys are required. The role id comes from AppApplication.getCurrentUserRole for
            // the given iid and sits between iid and orderId in the factory call. Any exception on
            // the way, including one from that lookup, skips the launch.
            case 35: {
                p = action.getP();
                try {
                    JSONObject jo = new JSONObject(p);
                    long orderId = jo.getLong("orderId");
                    long iid = jo.getLong("iid");
                    Intent intent = com.zenvolio.app.module.shopping.activity.OrderDetailActivity.newIntent(context, iid, AppApplication.getCurrentUserRole(iid).getId(), orderId);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Unlike case 20, the title comes from a "con" key inside the JSON, not from the
            // action. The extra type=1 is added for the event info screen.
            case 36: {
                p = action.getP();
                try {
                    JSONObject jo = new JSONObject(p);
                    long id = jo.optLong("id");
                    String title = jo.optString("con");
                    Intent intent = new Intent(context, EventInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("extra_title", title);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The article id is read as a string from "id" and passed as the "information_id"
            // extra.
            case 37: {
                p = action.getP();
                try {
                    JSONObject jo = new JSONObject(p);
                    String articleId = jo.optString("id");
                    informationIt = new Intent(context, InformationDetailActivity.class);
                    informationIt.putExtra("information_id", articleId);
                    context.startActivity(informationIt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The bed-and-breakfast detail gets "id", defaulting to 0. It is passed before the
            // context in this factory.
            case 38:
                p = action.getP();
                try {
                    JSONObject obj = new JSONObject(p);
                    BNBDetailActivity.startActivity(obj.optLong("id", 0), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The package detail gets the id and the current time in milliseconds, read at launch.
            case 39:
                p = action.getP();
                try {
                    JSONObject obj = new JSONObject(p);
                    BnbPackageDetailActivity.startActivity(context, obj.optLong("id", 0), System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Both "iid" and "id" are required. The role id is resolved from iid, in the same way
            // as case 35.
            case 40:
                p = action.getP();
                try {
                    JSONObject obj = new JSONObject(p);
                    long iid = obj.getLong("iid");
                    long rid = AppApplication.getCurrentUserRole(iid).getId();
                    long id = obj.getLong("id");
                    Intent intent = OutdoorOrderDetailActivity.newIntent(context, rid, iid, id);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only orderType 3 and 4 open the order confirmation, passing "keys" and an empty
            // fourth argument.
            case 44:
                try {
                    p = action.getP();
                    JSONObject obj = new JSONObject(p);
                    String property = obj.optString("property");
                    String property2 = obj.optString("property2");
                    int num = obj.optInt("num");
                    int orderType = obj.optInt("orderType");
                    String keys = obj.optString("keys");
                    // Any other orderType, 0 included when the key is missing, returns false, so
                    // the caller sees this action as unhandled.
                    if (orderType == 3 || orderType == 4) {
                        OutdoorsOrderConfirmActivity.startActivityForActivity(context, orderType, keys, "");
                    } else return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the paid video list for the column in "id".
            case 46:
                try {
                    p = action.getP();
                    JSONObject obj = new JSONObject(p);
                    long columnId = obj.optLong("id");
                    Intent intent = new Intent(context, ChargeVideoListActvity.class);
                    intent.putExtra("id", columnId);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens paid video playback for the video in "id".
            case 47:
                try {
                    p = action.getP();
                    JSONObject obj = new JSONObject(p);
                    long videoId = obj.optLong("id");
                    Intent intent = new Intent(context, ChargeVideoPlayActivity.class);
                    intent.putExtra("id", videoId);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens a rescue task by "id".
            case 54:
                try {
                    p = action.getP();
                    JSONObject obj = new JSONObject(p);
                    long id = obj.optLong("id");
                    context.startActivity(RescueTaskActivity.newIntent(context, id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the run screen. No parameter is read.
            case 56:
                Intent intent = new Intent(context, MainRunActivity.class);
                context.startActivity(intent);
                break;
            // Opens a trip detail by "id".
            case 57:
                try {
                    p = action.getP();
                    JSONObject obj = new JSONObject(p);
                    long id = obj.optLong("id");
                    context.startActivity(TripDetailActivity.newIntent(context, id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the filter tags screen. No parameter is read.
            case 58:
                context.startActivity(new Intent(context, FilterTagsActivity.class));
                break;
            // Opens a campsite detail. The "type" key is passed as the camp type, and the third
            // argument is always null here.
            case 59:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long id = jsonObject.optLong("id");
                        int campType = jsonObject.optInt("type");
                        CampsiteDetailActivity.startActivity(context, id, null, campType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the game list with no extras, like module type 22 in case 30.
            case 61:
                gameListIt = new Intent(context, GameListActivity.class);
                context.startActivity(gameListIt);
                break;
            // Opens a game detail by "id" and "iid". Both default to 0 when missing.
            case 62:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long id = jsonObject.optLong("id");
                        long iid = jsonObject.optLong("iid");
                        GameDetailActivity.startActivity(context, id, iid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The title is read from the action before the empty check, but it is used only when
            // the JSON parses.
            case 64: {
                String title = action.getCon() == null ? "" : action.getCon();
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long id = jsonObject.optLong("id");
                        long iid = jsonObject.optLong("iid");
                        GameHomeActivity.startActivity(context, id, iid, title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Opens the feed list in mode 4 for the "subject" string.
            case 65:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        String subject = jsonObject.optString("subject");
                        it = new Intent(context, FeedListActivity.class);
                        it.putExtra("type", 4);
                        it.putExtra("subject", subject);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the VIP screen. No parameter is read.
            case 66:
                context.startActivity(new Intent(context, VipActivity.class));
                break;
            // Opens the app module's live list, like module type 23 in case 30.
            case 67:
                context.startActivity(com.zenvolio.app.module.live.activity.LiveListActivity.newIntent(context));
                break;
            // Opens a live detail by "id".
            case 68:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        JSONObject jsonObject = new JSONObject(p);
                        long id = jsonObject.optLong("id");
                        context.startActivity(LiveDetailActivity.newIntent(context, id));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the game list with type=1, like module type 21 in case 30.
            case 69:
                gameListIt = new Intent(context, GameListActivity.class);
                gameListIt.putExtra("type", 1);
                context.startActivity(gameListIt);
                break;
            // Opens the ranking screen. No parameter is read.
            case 70:
                Intent rankingIt = new Intent(context, RankingActivity.class);
                context.startActivity(rankingIt);
                break;
            // The parameter holds a whole serialized action. Gson turns it back into an
            // OperateAction, and the result is dispatched again through handleEvent, including the
            // base handler.
            case 71:
                p = action.getP();
                if (!TextUtils.isEmpty(p)) {
                    OperateAction oa = null;
                    try {
                        oa = MyGsonUtils.gson.fromJson(p, OperateAction.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (oa != null) {
                        // The nested call's result is ignored, so this case returns true even when
                        // the inner aid is unknown. A parameter that nests another aid 71 recurses
                        // again.
                        handleEvent(context, oa);
                    }
                }
                break;
            // Unknown aids return false so the caller can try another route.
            default:
                return false;
        }
        return true;
    }

    /**
     * Opens the detail screen for a content card the base handler did not handle. The card's click
     * string is parsed as JSON with an "id" key, and the card title becomes the screen title. Card
     * types 9, 10 and 11 reuse the screens of actions 20, 21 and 22. The result is true for those
     * three types even when the JSON fails to parse, and false for any other type.
     */
    @Override
    public boolean goToDetail(SuperActivity context, CommonCard commonCard) {
        if (super.goToDetail(context, commonCard))
            return true;
        switch (commonCard.getCardType()) {
            // Opens event info with the numeric id from the click JSON. A missing "id" gives 0.
            case 9:
                try {
                    Intent intent = new Intent(context, EventInfoActivity.class);
                    intent.putExtra("id", new JSONObject(commonCard.getCardClick()).optLong("id"));
                    intent.putExtra("extra_title", commonCard.getCardTitle());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Mode 2 of the outdoors detail screen, with the numeric id turned into a string. For
            // example, {"id":8} gives "8".
            case 10:
                try {
                    OutdoorsDetailActivity.start(context, 2,
                            String.valueOf(new JSONObject(commonCard.getCardClick()).optLong("id")), commonCard.getCardTitle(), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Only this type checks for an empty click string, which skips the launch but still
            // returns true. The id is read as a string, in the same way as action 22.
            case 11:
                String p = commonCard.getCardClick();
                if (!TextUtils.isEmpty(p)) {
                    try {
                        String articleId = new JSONObject(p).optString("id");
                        OutdoorsDetailActivity.start(context, 1, articleId, commonCard.getCardTitle(), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Other card types return false, so the caller sees the card as unhandled.
            default:
                return false;
        }
        return true;
    }


}
