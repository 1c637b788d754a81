/*
 * Collects the app's HTTP endpoint addresses as string constants, each built by appending a fixed
 * path to one base address: BUSINESS_SERVER_URL declared here, or HEAD_SERVER_URL,
 * ORDER_SERVER_URL and YUN_SERVER_URL inherited from the core Url class. Nothing is computed at
 * call time: every value is fixed when the class is initialised, and callers only read fields.
 * Every appended path starts with a slash, so the base addresses must end without one or the
 * joined address gets a double slash. Because this class extends its core namesake, code using it
 * reaches both inherited and added constants through one name.
 */
package com.zenvolio.app.config;

/**
 * Shares the simple name Url with its parent, so the parent has to be written with its full
 * package. A constant added here under a name the parent already uses would hide the parent field
 * for anyone reading it through this class.
 */
public class Url extends com.zenvolio.core.config.Url {
    /**
     * 商城
     */
    public static final String BUSINESS_SERVER_URL = "http://mall." + BASE_DOMAIN + "/api";

    public static final String CREATE_ORDER_URL = BUSINESS_SERVER_URL + "/order.alipay.create";

    /**
     * Differs from CREATE_ORDER_URL only in the wechat segment. The payment channel is picked by
     * which of the two constants is used; neither string takes a parameter.
     */
    public static final String CREATE_WEIXIN_ORDER_URL = BUSINESS_SERVER_URL + "/order.wechat.create";

    /**
     * Like every other mall path, this is relative to BUSINESS_SERVER_URL, so changing that one
     * base moves all of them together.
     */
    public static final String FINGER_HOME_URL = BUSINESS_SERVER_URL + "/shop/pageShow/list";

    /**
     * Not interchangeable with SHOP_GOODS_LIST further down: that path drops the homePage segment,
     * so the two constants address different routes despite their similar names.
     */
    public static final String SHOP_GOOD_URL = BUSINESS_SERVER_URL + "/shop/homePage/goods/list";

    /**
     * Shares the /shop/search prefix with SEARCH_GOODS_TYPE_URL, but this one ends in /goodsInfo
     * while that one continues with /goods/type/list.
     */
    public static final String SEARCH_GOODS_URL = BUSINESS_SERVER_URL + "/shop/search/goodsInfo";

    /**
     * The value is a single expression split over two lines. The line break is formatting only and
     * adds no separator, as with every other wrapped constant here.
     */
    public static final String SEARCH_GOODS_TYPE_URL = BUSINESS_SERVER_URL
            + "/shop/search/goods/type/list";

    /**
     * The only two paths under /distributor are this one and APPLY_INVITE_CODE_URL, so moving that
     * route means editing exactly these two constants.
     */
    public static final String APPLY_INFO_GET = BUSINESS_SERVER_URL + "/distributor/apply/info/get";

    public static final String APPLY_INVITE_CODE_URL = BUSINESS_SERVER_URL
            + "/distributor/code/apply";

    /**
     * Plain shop goods list, without the homePage segment that SHOP_GOOD_URL carries.
     */
    public static final String SHOP_GOODS_LIST = BUSINESS_SERVER_URL + "/shop/goods/list";

    /**
     * Pairs with SHOP_DEL_GOODS_STORE: both sit under /shop/little/shop and differ only in their
     * last segment, add versus delete.
     */
    public static final String SHOP_ADD_GOODS_STORE = BUSINESS_SERVER_URL + "/shop/little/shop/add";

    /**
     * Keep this prefix in step with the add path above if the little-shop route ever changes.
     */
    public static final String SHOP_DEL_GOODS_STORE = BUSINESS_SERVER_URL
            + "/shop/little/shop/delete";

    /**
     * Hot-search path for goods. It is separate from SEARCH_WORDS_HOT_URL, which uses the
     * HEAD_SERVER_URL base and a /v1 segment.
     */
    public static final String SHOP_GOODS_HOT_KEYS = BUSINESS_SERVER_URL + "/shop/hot/search";

    /**
     * Seckill and groupBuy listings share the /shop/list prefix and differ only in the segment
     * before /goods.
     */
    public static final String PANIC_BUYING_URL = BUSINESS_SERVER_URL + "/shop/list/seckill/goods";

    /**
     * Same /shop/list/.../goods shape as PANIC_BUYING_URL, with groupBuy in the middle segment.
     */
    public static final String GROUPBUY_BUYING_URL = BUSINESS_SERVER_URL
            + "/shop/list/groupBuy/goods";

    /**
     * Single-segment path under /shop; no order number is placed in the string, so there is no
     * placeholder to fill.
     */
    public static final String GET_SHOP_ORDERNUM = BUSINESS_SERVER_URL + "/shop/ordernum";

    /**
     * Coupon receive path. Like every constant here it is a fixed string, and any coupon identity
     * must be supplied outside the address.
     */
    public static final String GET_COUPON_CARD = BUSINESS_SERVER_URL + "/shop/coupon/recv";

    /**
     * 户外
     */
    public static final String OUTDOOR_HOME_FLOW_URL = HEAD_SERVER_URL + "/v1/pageContent/list";

    /**
     * From here most paths hang off the inherited HEAD_SERVER_URL and carry a /v1 version segment,
     * which the mall paths above do not.
     */
    public static final String JOIN_ACTIVITY_URL = HEAD_SERVER_URL + "/v1/activity/join";

    /**
     * Simple-activity paths mirror the activity ones: /v1/simpleAct/join here against
     * /v1/activity/join above, and the same holds for join lists and cancellation.
     */
    public static final String JOIN_SIMPLE_ACTIVITY_URL = HEAD_SERVER_URL + "/v1/simpleAct/join";

    /**
     * Get, add and update of activity contacts all sit under /v1/activity and differ only in a
     * camel-case verb: getContacts, addContact, updateContact.
     */
    public static final String JOIN_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/activity/getContacts";

    /**
     * Singular addContact, while the read path above is the plural getContacts.
     */
    public static final String ADD_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/activity/addContact";

    /**
     * Same shape as the add path, with updateContact as the last segment.
     */
    public static final String UPDATE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/activity/updateContact";

    /**
     * Near-namesake of JOINED_SIMPLE_ACTIVITY_MEMBERS_URL, but this path ends in getJoinList where
     * that one ends in getJoinInfo, so pick by path rather than by name.
     */
    public static final String JOINED_SIMPLE_ACT_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/simpleAct/getJoinList";

    /**
     * 报名列表
     */
    public static final String JOINED_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/activity/getJoinList";

    /**
     * Ends in getJoinInfo, unlike JOINED_SIMPLE_ACT_MEMBERS_URL, which ends in getJoinList under
     * the same /v1/simpleAct prefix.
     */
    public static final String JOINED_SIMPLE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/simpleAct/getJoinInfo";

    /**
     * The trailing /by/ids is part of the fixed path. No id is placed in the string, so nothing in
     * it is substituted.
     */
    public static final String CANCEL_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/activity/cancelJoin/by/ids";

    /**
     * Simple-activity counterpart of the cancel path above, with simpleAct in place of activity
     * and the same /cancelJoin/by/ids tail.
     */
    public static final String CANCEL_SIMPLE_ACTIVITY_MEMBERS_URL = HEAD_SERVER_URL
            + "/v1/simpleAct/cancelJoin/by/ids";

    /**
     * Join path under /v1/mate, outside both the activity and simpleAct groups.
     */
    public static final String JOINED_MATE_URL = HEAD_SERVER_URL + "/v1/mate/join";
    /**
     * 分享成功提交分享服务器
     */
    public static final String ACTIVITY_NOFITY_SHARE = HEAD_SERVER_URL + "/v1/nofityShareSucc";

    // 户外v2接口
    /**
     * 注册获取验证码
     */
    public static final String BUSINESS_REGISTER_V2_URL = HEAD_SERVER_URL
            + "/v1/registerV2/send_code";

    /**
     * 登录获取验证码
     */
    public static final String LOGIN_VERIFY_URL = HEAD_SERVER_URL + "/v1/login/sendCode";

    /**
     * 注册创建用户
     */
    public static final String REGISTER_V2_CREATE_USER_URL = HEAD_SERVER_URL
            + "/v1/registerV2/create_user";

    /**
     * The V2 lives in the resource name rolesV2 while the version segment stays /v1, as with the
     * registerV2 paths around it.
     */
    public static final String ROLE_CREATE_V2_URL = HEAD_SERVER_URL + "/v1/rolesV2/create";
    /**
     * dm登录
     */
    public static final String REGISTER_V2_LOGIN_URL = HEAD_SERVER_URL + "/v1/registerV2/login";

    /**
     * dm验证码登录
     */
    public static final String REGISTER_V2_LOGIN_BY_CODE_URL = HEAD_SERVER_URL
            + "/v1/registerV2/loginbycode";
    /**
     * 微信创建用户
     */
    public static final String REGISTER_V2_CREATE_WX_USER_URL = HEAD_SERVER_URL
            + "/v1/registerV2/create_wxuser";
    /**
     * 微博创建用户
     */
    public static final String REGISTER_V2_CREATE_WB_USER_URL = HEAD_SERVER_URL
            + "/v1/registerV2/create_weibouser";
    /**
     * qq创建用户
     */
    public static final String REGISTER_V2_CREATE_QQ_USER_URL = HEAD_SERVER_URL
            + "/v1/registerV2/create_qquser";
    /**
     * 上传联系人
     */
    public static final String USERS_CONTACTS_UPLOAD_URL = HEAD_SERVER_URL
            + "/v1/users/contacts/upload";
    /**
     * 获取推荐列表
     */
    public static final String ROLES_RECOMMEND_LIST_URL = HEAD_SERVER_URL
            + "/v1/roles/recommend/list";
    /**
     * 批量关注
     */
    public static final String FRIENDSHIPS_BATCH_CREATE_URL = HEAD_SERVER_URL
            + "/v1/friendships/batch_create";

    /*
    游客登陆
     */
    public static final String REGISTER_V2_LOGIN_GUEST_URL = HEAD_SERVER_URL
            + "/v1/registerV2/login/guest";
    /*
    搜索热词
     */
    public static final String SEARCH_WORDS_HOT_URL = HEAD_SERVER_URL + "/v1/search/words/hot";

    /*
   搜索热门活动
    */
    public static final String SEARCH_ACTIVITY_HOT_URL = HEAD_SERVER_URL
            + "/v1/search/activity/hot";

    /*
    搜索活动
     */
    public static final String SEARCH_ACTIVITY_SEARCH_URL = HEAD_SERVER_URL
            + "/v1/search/activity/search";
    /**
     * 更新用户信息（年龄，性别）
     */
    public static final String ROLES_INFO_UPDATE_URL = HEAD_SERVER_URL + "/v1/roles/info/update";

    /**
     * 签到
     */
    public static final String ACTIVITY_USER_CHECK_IN_URL = HEAD_SERVER_URL
            + "/v1/activity/user/checkIn";

    /**
     * 扫描签到
     */
    public static final String USERS_ROLE_SCAN_ID_URL = HEAD_SERVER_URL + "/v1/users/role/scan/id";
    /**
     * 根据id获取活动详情
     */
    public static final String INTEREST_GET_ID_URL = HEAD_SERVER_URL + "/v1/interest/get/id";

    /**
     * 获取民宿列表
     */
    public static final String BNB_LIST = HEAD_SERVER_URL + "/v1/bnb/search";

    /**
     * 支付订单相关接口
     */
    public static final String ORDER_CALCULATE = ORDER_SERVER_URL + "/v1/order/calculate";

    /**
     * Order paths use the inherited ORDER_SERVER_URL, a base separate from HEAD_SERVER_URL, though
     * they keep the /v1 segment.
     */
    public static final String ORDER_CREATE = ORDER_SERVER_URL + "/v1/order/create";

    /**
     * Differs from ORDER_CREATE only by the V2 suffix on its last segment, createV2, so the two
     * are easy to swap by mistake.
     */
    public static final String ORDER_CREATE_WITH_PAY_PARAMS = ORDER_SERVER_URL
            + "/v1/order/createV2";

    /**
     * 带订单号的报名
     */
    public static final String JOIN_IN_ONE = HEAD_SERVER_URL + "/v1/activity/joinInOne";

    //购买视频
    public static final String BUY_VIDEO = HEAD_SERVER_URL + "/v1/svideo/buy";

    //升级VIP
    public static final String VIP_UPDATE_CODE = HEAD_SERVER_URL + "/v1/vip/create_code";

    //求助列表
    public static final String SOS = HEAD_SERVER_URL + "/v1/sos/list";
    //搜索全部
    public static final String SEARCH_ALL = HEAD_SERVER_URL + "/v1/search/all";

    //周边
    public static final String AD_GET = HEAD_SERVER_URL + "/v1/interest/ad/get";


    /**
     * 记录足迹
     */
    public static final String ADD_TRACK_URL = HEAD_SERVER_URL + "/v1/track/add";

    /**
     * 报名前创建求救专用，自动提交报名;
     */
    public static final String RESCUE_CREATE = HEAD_SERVER_URL + "/v1/rescue/create";

    /**
     * 获取求救信息
     */
    public static final String RESCUE_GET = HEAD_SERVER_URL + "/v1/rescue/get";

    /**
     * 组员确认
     */
    public static final String RESCUE_CONFIRM = HEAD_SERVER_URL + "/v1/rescue/center/confirm";

    /**
     * 获取求助队员列表
     */
    public static final String RESCUE_GROUP = HEAD_SERVER_URL + "/v1/rescue/center/group";

    /**
     * 发起者点解救完成时调用
     */
    public static final String RESCUE_CENTER_FINISH = HEAD_SERVER_URL + "/v1/rescue/center/finish";

    /**
     * 求助队员状态更新
     */
    public static final String RESCUE_MEMBER_STATUS_UPDATE = HEAD_SERVER_URL
            + "/v1/rescue/member/update/status";

    /**
     * 获取成员列表
     */
    public static final String RESCUE_GROUP_MEMBERS = HEAD_SERVER_URL
            + "/v1/rescue/group/members";

    /**
     * 获取新添加的工具列表(安全服务、橙色版本)
     */
    public static final String RESCUE_TOOLS = HEAD_SERVER_URL + "/v1/rescue/tools";
    /**
     * 根据活动id获取求救信息（地图用）
     */
    public static final String RESCUE_MAP_DETAIL = HEAD_SERVER_URL + "/v1/rescue/map/detail";

    /**
     * 获取用户报名和发起的求救
     */
    public static final String RESCUE_MY_LIST = HEAD_SERVER_URL + "/v1/rescue/myList";
    /**
     * 被救者上报
     */
    public static final String RESCUE_SAVED_POS_REPORT = HEAD_SERVER_URL
            + "/v1/rescue/saved/pos/report";

    /**
     * 上报求救成员位置（从前台APP 请求）
     */
    public static final String RESCUE_MEMBER_POS_REPORT = HEAD_SERVER_URL
            + "/v1/rescue/member/pos/report";

    /**
     * 获取最后一次参加的报名id
     */
    public static final String RESCUE_LAST_GET = HEAD_SERVER_URL + "/v1/rescue/last/get";
    /**
     * 获取最后点轨迹
     */
    public static final String TRACK_LAST_GET = HEAD_SERVER_URL + "/v1/track/list";
    /**
     * 获取轨迹点
     */
    public static final String TRACK_INFO_GET = HEAD_SERVER_URL + "/v1/track/get";
    /**
     * 删除点
     */
    public static final String DEL_TRACK = HEAD_SERVER_URL + "/v1/track/delete";

    /**
     * 扬风
     */
    public static final String TRIP_ADD = HEAD_SERVER_URL + "/v1/trip/add";

    /**
     * 修改扬风
     */
    public static final String TRIP_UPDATE = HEAD_SERVER_URL + "/v1/trip/update";

    /**
     * 删除扬风
     */
    public static final String TRIP_DELETE = HEAD_SERVER_URL + "/v1/trip/delete";

    /**
     * 获取钱包
     */
    public static final String TRIP_GET = HEAD_SERVER_URL + "/v1/trip/get";
    /**
     * 获取经费列表
     */
    public static final String TRIP_LIST = HEAD_SERVER_URL + "/v1/trip/list";

    /**
     * 获取当前成员最后发起经费
     */
    public static final String TRIP_MY_LIST = HEAD_SERVER_URL + "/v1/trip/myList";

    /**
     * 获取给商家的经费流水
     */
    public static final String TRIP_BUSINESS_LIST = HEAD_SERVER_URL + "/v1/trip/businessList";

    /**
     * 露营地列表
     */
    public static final String CAMP_LIST = HEAD_SERVER_URL + "/v1/campsite/search";
    /**
     * 地图推荐
     */
    public static final String MAP_RECOMEND = HEAD_SERVER_URL + "/v1/map/recomnd";

    /**
     * 地图搜索
     */
    public static final String MAP_SEARCH = HEAD_SERVER_URL + "/v1/map/search";

    /**
     * 地图标记列表
     */
    public static final String MAP_MARKER_LIST = HEAD_SERVER_URL + "/v1/map/list";

    /**
     * 我的地图气泡
     */
    public static final String MAP_BUBBLE_ME = HEAD_SERVER_URL + "/v1/map/bubble/me";

    /**
     * 获取比赛列表
     */
    public static final String GAME_HOME_LIST = BUSINESS_SERVER_URL + "/match/list";

    /**
     * 我发布的气泡
     */
    public static final String MY_PUBLISH_LIST = HEAD_SERVER_URL + "/v1/map/bubble/list";
    /**
     * 获取比赛列表
     */
    public static final String GAME_LIST = HEAD_SERVER_URL + "/v1/match/list";
    /**
     * 创建直播
     */
    public static final String LIVE_CREATE = YUN_SERVER_URL + "/live/save";
    /**
     * 删除直播
     */
    public static final String LIVE_DEL = YUN_SERVER_URL + "/live/delete";
    /**
     * 获取直播列表
     */
    public static final String LIVE_LIST = YUN_SERVER_URL + "/live/list";
    /**
     * 获取直播详情
     */
    public static final String LIVE_GET = YUN_SERVER_URL + "/live/get";
    /**
     * 创建直播独立内容
     */
    public static final String LIVE_ITEM_SAVE = YUN_SERVER_URL + "/live/item/save";
    /**
     * 获取直播独立内容列表
     */
    public static final String LIVE_ITEM_LIST = YUN_SERVER_URL + "/live/item/list";
    /**
     * 删除直播独立内容
     */
    public static final String LIVE_ITEM_DEL = YUN_SERVER_URL + "/live/item/delete";
    /**
     * 关注直播
     */
    public static final String LIVE_FOLLOW = YUN_SERVER_URL + "/live/follow";
    /**
     * 拉取粉丝列表
     */
    public static final String LIVE_FOLLOWERS_LIST = YUN_SERVER_URL + "/live/follows/get";


    /**
     * 增加轨迹
     */
    public static final String RUNNING_ADD_TRACK = HEAD_SERVER_URL + "/v1/lbs/orbit/add";
    /**
     * 获取骑行记录
     */
    public static final String RUNNING_LIST_TRACK = HEAD_SERVER_URL + "/v1/lbs/orbit/list";
    /**
     * 跑步个人信息
     */
    public static final String RUNNING_MAIN_PAGE = HEAD_SERVER_URL + "/v1/lbs/orbit/mainpage";

    /**
     * 获取Top100列表
     */
    public static final String RUNNING_RANK_LIST = HEAD_SERVER_URL + "/v1/lbs/orbit/gettops";

    /**
     * 钱包余额
     */
    public static final String WALLET_BALANCE_GET = HEAD_SERVER_URL + "/v1/ridaccu/get";
    /**
     * 扬风明细
     */
    public static final String WALLET_COST_RECORD_LIST = HEAD_SERVER_URL + "/v1/ridaccu/record/list";
    /**
     * 更新财务账号
     */
    public static final String WALLET_ACCOUNT_UPDATE = HEAD_SERVER_URL + "/v1/ridaccu/update";

    /**
     * 提现申请
     */
    public static final String WALLET_APPROVE_ADD = HEAD_SERVER_URL + "/v1/ridaccu/approve/add";

    /**
     * 提现记录
     */
    public static final String WALLET_APPROVE_LIST = HEAD_SERVER_URL + "/v1/ridaccu/approve/list";

    /**
     * 售卖列表
     */
    public static final String SALE_LIST = HEAD_SERVER_URL + "/v1/item/list";

    /**
     * 售卖搜索
     */
    public static final String SALE_SEARCH = HEAD_SERVER_URL + "/v1/item/search";
}
