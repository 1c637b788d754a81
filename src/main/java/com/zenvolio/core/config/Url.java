package com.zenvolio.core.config;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * Has only static fields and no methods, so the first read of any field runs every initializer in
 * this class, including both resource lookups.
 */
public class Url {

    /**
     * Not a compile-time constant, so this value and everything built from it are computed at run
     * time and read from this class rather than copied into callers' bytecode. The context must
     * already be available when Url is first touched; if the getString call throws here, the
     * failure surfaces as ExceptionInInitializerError, and the class stays unusable afterwards,
     * with NoClassDefFoundError on later access.
     */
    public static final String BASE_DOMAIN = BaseApplication.getContext().getString(R.string.base_domain);
    /**
     * The only host that is not final. ORDER_CREATE_WITH_PAY_PARAMS copies its value once during
     * class initialisation, so assigning a new value here later changes only code that reads
     * ORDER_SERVER_URL directly, not that endpoint string.
     */
    public static String ORDER_SERVER_URL ="http://order."+BASE_DOMAIN;
    /**
     * Base for the endpoints that take YUN_SERVER_URL; their paths below start with /online or
     * /businessList rather than /v1.
     */
    public static final String YUN_SERVER_URL = "http://yun."+BASE_DOMAIN;
    /**
     * Host shared by most endpoints in this class; each of them must be declared below this line
     * so that the initializer order gives it a non-null prefix.
     */
    public static final String HEAD_SERVER_URL = "http://api."+BASE_DOMAIN;
    public static final String ADD_REMARK = HEAD_SERVER_URL + "/v1/users/add/remark";
    public static final String HOT_FEED_SUBJECT = HEAD_SERVER_URL
            + "/v1/feeds/subjects";//热门动态主题
    public static final String CREATE_SHORT_URL = HEAD_SERVER_URL
            + "/v1/shorturl/create";
    public static final String FRIENDSHIPS_CREATE_URL = HEAD_SERVER_URL + "/v1/friendships/create";//关注用户
    public static final String FRIENDSHIPS_DESTROY_URL = HEAD_SERVER_URL + "/v1/friendships/destroy";//取关
    public static final String FEEDS_USER_DESTROY_URL = HEAD_SERVER_URL + "/v1/feeds/user_destroy";//删除我的动态
    public static final String FEED_LIST_BY_SUBJECT = HEAD_SERVER_URL
            + "/v1/feeds/bySubject";// 通过热门动态id 获取动态

    public static final String APP_VERSION_CHECK_URL = HEAD_SERVER_URL + "/v1/app/version_check";
    public static final String APP_REPORT_URL = HEAD_SERVER_URL + "/v1/app/report";

    //聊天服务器地址
    public static final String CHAT_HOST = BaseApplication.getContext().getString(R.string.chat_host);

    public static final String CLUBS_PROFILE_URL = HEAD_SERVER_URL
            + "/v1/clubs/profile";//俱乐部/潮区/兴趣详情

    public static final String CLUBS_TYPE_GET_URL = HEAD_SERVER_URL
            + "/v1/clubs/type/get";//俱乐部/潮区/兴趣 星座圈 分类列表
    public static final String CLUBS_MEMBERS_LEAVE_URL = HEAD_SERVER_URL
            + "/v1/clubs/members/leave";// 俱乐部/潮区 退出
    public static final String CLUBS_UPDATE_TYPE_URL = HEAD_SERVER_URL
            + "/v1/clubs/update_type";//俱乐部 圈子设置

    public static final String CIRCLE_RECOMMEND_LIST = HEAD_SERVER_URL + "/v1/club/list";//推荐的圈子列表

    public static final String COMMON_REPORT_URL = HEAD_SERVER_URL + "/v1/common/report";//公共举报接口

    /**
     * Read counterpart of ADD_REMARK; both sit under /v1/users/ but use the separate add/remark
     * and get/remarks paths.
     */
    public static final String GET_ALL_REMARKS = HEAD_SERVER_URL + "/v1/users/get/remarks";

    public static final String USER_RECOMMEND_LIST = HEAD_SERVER_URL + "/v1/hot/user/list";

    public static final String ROLES_V2_CREATE_SIMPLE_URL = HEAD_SERVER_URL + "/v1/rolesV2/create/simple";//创建角色

    /**
     * This path begins with /api/, while every other HEAD_SERVER_URL endpoint here begins with
     * /v1/, so a bulk edit of the /v1/ prefix would not touch it.
     */
    public static final String PRAISE_GET_LIST_URL = HEAD_SERVER_URL + "/api/praise/getList";//点赞列表



    public static final String ACCOUNT_INFO_URL = HEAD_SERVER_URL
            + "/v1/users/accounts/get/v2";

    public static final String BIND_PHONE_URL = HEAD_SERVER_URL
            + "/v1/users/mobile/bind";

    /** 发送绑定手机验证码 */
    public static final String GET_PHONE_VERIFYCODE_URL = HEAD_SERVER_URL
            + "/v1/users/bindmobile/send";

    //美拍发送绑定手机验证码
    public static final String GET_VIP_PHONE_VERIFYCODE_URL = HEAD_SERVER_URL
            + "/v1/code/send";


    /** 忘记密码 发送验证码 */
    public static final String GET_PHONE_VERIFYCODE_V2_URL = HEAD_SERVER_URL
            + "/v1/forgetV2/send_code";

    /** 忘记密码 */
    public static final String FORGET_PWD_URL = HEAD_SERVER_URL
            + "/v1/password_forget/update";

    /** 记录用户位置信息 */
    public static final String LBS_NEARBY_USERS_CREATE_URL = HEAD_SERVER_URL
            + "/v1/lbs/nearby_users/create";

    /**
     * Shares the /v1/interest/interest/get/tags prefix with TAGS_GET and extends it with
     * /with/role/v3.
     */
    public static final String GET_TAGS_BY_ROLE_URL = HEAD_SERVER_URL
            +"/v1/interest/interest/get/tags/with/role/v3";

    /** 积分 */

    /** 获取积分信息 */
    public static final String INTEGRAL_INFO = HEAD_SERVER_URL
            + "/v1/coin/accu_get";

    /** 签到 */
    public static final String SINGIN_GET = HEAD_SERVER_URL
            + "/v1/coin/sign";

    /** 积分充值选项列表 */
    public static final String RECHARGE_LIST = HEAD_SERVER_URL
            + "/v1/coin/recharge_list";

    /** 积分记录列表 */
    public static final String INTEGRAL_RECORD_LIST = HEAD_SERVER_URL
            + "/v1/coin/record_list";

    /** 美拍vip身份 */
    public static final String VIP_LIST = HEAD_SERVER_URL
            + "/v1/vip/recharge_list";
    public static final String VIP_INFO = HEAD_SERVER_URL
            + "/v1/vip/get/profile";
    public static final String VIP_SCAN_INFO = HEAD_SERVER_URL
            + "/v1/vip/verify_code";
    /**
     * Unlike the neighbouring VIP entries under /v1/vip/, this one lives under /v1/code/, the same
     * branch as GET_VIP_PHONE_VERIFYCODE_URL.
     */
    public static final String VIP_CHECK_VERIFY = HEAD_SERVER_URL
            + "/v1/code/verify";
    public static final String VIP_GET_BUY_CARD = HEAD_SERVER_URL
            + "/v1/vip/getCard/list";

    //创建商品订单及支付参数
    public static final String ORDER_CREATE_WITH_PAY_PARAMS = ORDER_SERVER_URL
            + "/v1/order/createV2";

    /**美拍文章列表*/
    public static final String INFORMATION_LIST = HEAD_SERVER_URL
            +"/v1/news/list";
    // 视频首页
    public static final String SPECIAL_VIDEO_LIST_GET = HEAD_SERVER_URL
            + "/v1/svideo/list";
    /** 获取视频关注列表数据 */
    public static final String FOLLOW_VIDEO_LIST_GET = HEAD_SERVER_URL
            + "/v1/svideo/follow/list";
    /** 获取视频集合 */
    public static final String VIDEO_LIST_GET = HEAD_SERVER_URL
            + "/v1/svideo/item/list";
    /** 获取视频详情 */
    public static final String VIDEO_DETAILS_GET = HEAD_SERVER_URL
            + "/v1/svideo/item/get";
    /** 关注视频 */
    public static final String FOLLOW_VIDEO_GET = HEAD_SERVER_URL
            + "/v1/svideo/follow";
    /** 已购买列表 */
    public static final String BUY_VIDEO_LIST = HEAD_SERVER_URL
            + "/v1/svideo/buy/records";
    /**取消关注视频*/
    public static final String CANCEL_FOLLOW_VIDEO_GET = HEAD_SERVER_URL
            + "/v1/svideo/follow/cancel";
    //解绑
    public static final String ACCOUNT_UNBIND = HEAD_SERVER_URL
            + "/v1/users/account/unbind";
    //绑定
    public static final String ACCOUNT_BIND_CHANGE = HEAD_SERVER_URL
            + "/v1/users/account/bind";

    //获取映射标签
    public static final String TAGS_GET = HEAD_SERVER_URL
            + "/v1/interest/interest/get/tags";

    /**俱乐部 创建**/
    public static final String CIRCLE_CREATE = HEAD_SERVER_URL
            + "/v1/clubs/create";
    /**俱乐部 编辑**/
    public static final String CIRCLE_UPDATE = HEAD_SERVER_URL
            +"/v1/clubs/update";

    /**角色 => 个人资料**/
    public static final String EXTRA_PROFILE_EDIT = HEAD_SERVER_URL
            + "/v1/user/role/ext/update";
    /**
     * Read pair of EXTRA_PROFILE_EDIT; both live under /v1/user/role/ext/ and differ only in the
     * final get or update segment.
     */
    public static final String EXTRA_PROFILE_GET = HEAD_SERVER_URL
            +"/v1/user/role/ext/get";

    //城市列表
    public static final String CITY_LIST = HEAD_SERVER_URL
            + "/v1/city/listByLevel";

    /**
     * Sits in the /v1/city/ branch next to CITY_LIST.
     */
    public static final String REGEO_CODE =HEAD_SERVER_URL
            + "/v1/city/regeocode";

    public static final String ALBUM_TYPE_LIST =HEAD_SERVER_URL
            + "/v1/radio/listType";

    //专辑创建
    public static final String ALBUM_ADD =HEAD_SERVER_URL
            + "/v1/radio/addAlbum";

    //专辑删除
    public static final String ALBUM_DEL =HEAD_SERVER_URL
            + "/v1/radio/deleteAlbum";

    //专辑编辑【电台】
    public static final String ALBUM_EDIT =HEAD_SERVER_URL
            + "/v1/radio/updateAlbum";

    //专辑列表
    public static final String ALBUM_LIST =HEAD_SERVER_URL
            + "/v1/radio/listAlbum";
    //专辑详情【电台】
    public static final String ALBUM_DETAIL =HEAD_SERVER_URL
            + "/v1/radio/getAlbum";

    public static final String ALBUM_LIST_MY =HEAD_SERVER_URL
            + "/v1/radio/listMyAlbum";
    /**电台起始*/

    //专辑订阅
    public static final String ALBUM_SUBS =HEAD_SERVER_URL
            + "/v1/radio/album/subs";

    //取消专辑订阅
    public static final String ALBUM_SUBS_CANCEL =HEAD_SERVER_URL
            + "/v1/radio/albumSubs/cancel";

    //获取订阅列表
    public static final String ALBUM_SUBS_LIST =HEAD_SERVER_URL
            + "/v1/radio/albumSubs/list";
    //添加声音
    public static final String AUDIO_ADD =HEAD_SERVER_URL
            + "/v1/radio/add";

    //删除声音
    public static final String AUDIO_DELETE =HEAD_SERVER_URL
            + "/v1/radio/delete";

    //编辑声音
    public static final String AUDIO_EDIT =HEAD_SERVER_URL
            + "/v1/radio/update";

    //获取声音详情
    public static final String AUDIO_DETAIL =HEAD_SERVER_URL
            + "/v1/radio/get";

    /**
     * AUDIO_LIST, AUDIO_LIST_MY, AUDIO_LIST_BY_TIME_LENGTH and AUDIO_NEWS_LIST each point at a
     * different list path in the /v1/radio/ branch.
     */
    public static final String AUDIO_LIST =HEAD_SERVER_URL
            + "/v1/radio/list";

    public static final String AUDIO_LIST_MY =HEAD_SERVER_URL
            + "/v1/radio/listMyItem";

    //推荐声音列表
    public static final String AUDIO_RECOMMEND_LIST =HEAD_SERVER_URL
            + "/v1/radio/recommendList";

    public static final String AUDIO_LIST_BY_TIME_LENGTH =HEAD_SERVER_URL
            + "/v1/radio/durList";

    public static final String AUDIO_NEWS_LIST =HEAD_SERVER_URL
            + "/v1/radio/newsList";

    /**电台终止*/
    //添加图文详情
    public static final String MEDIA_CONTENT_ADD =HEAD_SERVER_URL
            + "/v1/mediaContent/add";
    //删除图文详情
    public static final String MEDIA_CONTENT_DELETE =HEAD_SERVER_URL
            + "/v1/mediaContent/delete";
    //编辑图文详情
    public static final String MEDIA_CONTENT_UPDATE =HEAD_SERVER_URL
            + "/v1/mediaContent/update";
    //获取图文列表
    public static final String MEDIA_CONTENT_LIST =HEAD_SERVER_URL
            + "/v1/mediaContent/list";

    //圈子对应logo
    public static final String CIRCLE_FLAG_GET =HEAD_SERVER_URL
            + "/v1/club/flag/get";

    //上传聊天记录
    public static final String UPLOAD_CHAT_RECORDS = HEAD_SERVER_URL
            +"/v1/chat/upload";

    /**直播*/
    //视频添加推荐
    public static final String VIDEO_CREATE_RECOMMEND =YUN_SERVER_URL
            +"/online/recommends";

    /**红小影*/
    public static final String HXY_PROFILE_URL = HEAD_SERVER_URL
            +"/v1/roles/profile1000";

    /**
     * Built on YUN_SERVER_URL, so it follows the yun. host rather than the api. host used by
     * HXY_PROFILE_URL above.
     */
    public static final String ONLINE_GET_BY_RID = YUN_SERVER_URL
            +"/online/getByRid";
    /**
     * Also on the yun. host, but its path has no /online segment, unlike the other two yun.
     * endpoints.
     */
    public static final String LIVE_RECOMMEND_LIST = YUN_SERVER_URL
            + "/businessList";// 首页热门直播列表

    //日历列表获取
    public static final String ACTIVITY_EVENT_CALENDAR_LIST = Url.HEAD_SERVER_URL
            + "/v1/activity/getListByTime";
    //新闻评论
    public static final String ACTIVITY_EVENT_ADD_COMMENT = Url.HEAD_SERVER_URL
            + "/v1/new/comment/add";

}
