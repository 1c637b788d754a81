/*
 * Backs a RecyclerView profile screen with one header row followed by one row per ProfileConfig
 * entry. The owning fragment feeds it in two steps: setConfigList parses a JSON array into the row
 * list and redraws every row, while setRolesProfileResponse stores the profile data and viewer
 * flags and redraws only the header. The header shows the avatar, name, signature and counts, and
 * routes taps to the follower, fan, feed, image and edit screens. Each content row fills as many
 * tiles as its layout holds, and each tile gets an ActivityListener that picks a screen by the
 * item's numeric type. The membership entry first queries the server and then opens one of two
 * screens depending on the reply.
 */
package com.zenvolio.app.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.activity.FeedCommentListActivity;
import com.zenvolio.app.activity.qc.QcImageActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.activity.BuyVipActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.video.activity.BuyChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.activity.MyNotesActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueListActivity;
import com.zenvolio.app.module.running.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.sale.activity.SaleListActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.wallet.activity.WalletActivity;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.network.restful.api.request.profile.RolesProfileResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.ManagePlatformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.activity.TagsEditActivity;
import com.zenvolio.core.audio.activity.MyAlbumListActivity;
import com.zenvolio.core.audio.activity.MySubsAlbumListActivity;
import com.zenvolio.core.audio.activity.MyVoiceActivity;
import com.zenvolio.core.audio.recorder.AudioRecordActivity;
import com.zenvolio.core.bean.ProfileConfig;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.activity.UserInfoEditActivity;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.activity.MyPublishVideoActivity;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for position 0 only; every other position uses ITEM_TYPE_CONTENT, as
     * getItemViewType decides.
     */
    private static final int ITEM_TYPE_HEADER = 0x01;
    private static final int ITEM_TYPE_CONTENT = 0x02;
    private LayoutInflater layoutInflater;
    private SuperActivity activity;
    /**
     * Parsed row configs, null until setConfigList runs; while null only the header is shown.
     * Content position p reads index p - 1.
     */
    private List<ProfileConfig> configList;

    /**
     * Both flags stay false until setRolesProfileResponse is called, so a tile tapped before then
     * treats the profile as the viewer's own.
     */
    private boolean isOtherPeople;//是否是其他人的个人中心
    private boolean isOtherAppRole;//是否是其他app的个人中心
    /**
     * Fixed at construction. Header taps and several tile cases pass this id, while cases 9, 30,
     * 31 and 33 use the id inside the profile response instead.
     */
    private long roleId;//自己或其他人的roleId
    /**
     * Read both at bind time and at tap time; while null, the header binds nothing and the guarded
     * tile cases do nothing.
     */
    private RolesProfileResponse rolesProfileResponse;

    private SuperFragment fragment;
    /**
     * Takes the activity from the fragment at construction, so fragment.activity must already be
     * set; the inflater is built from it once and reused for every row.
     */
    public ProfileAdapter(SuperFragment fragment, long roleId) {
        this.fragment = fragment;
        this.activity = fragment.activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.roleId = roleId;
    }

    /**
     * Replaces the whole row list from a JSON array string, using a Gson TypeToken to carry the
     * generic list type, then rebinds every row. If the parse yields null, getItemCount falls back
     * to the header alone.
     */
    public void setConfigList(String configs) {
        Type type = new TypeToken<ArrayList<ProfileConfig>>() {
        }.getType();
        configList = (List<ProfileConfig>) MyGsonUtils.fromJson(configs, type);
        notifyDataSetChanged();
    }

    /**
     * Stores the profile and viewer flags and rebinds only position 0. Content rows are not
     * rebound, but their ActivityListeners read these adapter fields when tapped, so they still
     * act on the new values.
     */
    public void setRolesProfileResponse(RolesProfileResponse rolesProfileResponse, boolean isOtherPeople,
                                        boolean isOtherAppRole) {
        this.rolesProfileResponse = rolesProfileResponse;
        this.isOtherPeople = isOtherPeople;
        this.isOtherAppRole = isOtherAppRole;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only yields these two types, so one branch always builds the holder.
        if (viewType == ITEM_TYPE_HEADER) {
            View convertView = layoutInflater.inflate(R.layout.hold_profile_head, parent, false);
            viewHolder = new ProfileHead(convertView);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            View convertView = layoutInflater.inflate(R.layout.hold_profile_line_type, parent, false);
            viewHolder = new ProfileContent(convertView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class; only the content holder needs the position, to find its
        // config.
        if (holder instanceof ProfileHead) {
            ((ProfileHead) holder).onBindViewHolder();
        } else if (holder instanceof ProfileContent) {
            ((ProfileContent) holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header. Example: three configs give four items, and positions 1 to
        // 3 map to configList indices 0 to 2.
        return (configList != null) ? configList.size() + 1 : 1;
    }

    /**
     * Header holder that looks up its views once and sets their content and click handlers on each
     * bind.
     */
    private class ProfileHead extends RecyclerView.ViewHolder {
        private ImageView avatarIv;
        private EmojiconTextView nameTv;
        private TextView followers, fans, feedsCountTv;
        private TextView signatureTv;
        private View fansLL, feedsCountLL;
        private View followersLL;

        public ProfileHead(View itemView) {
            super(itemView);
            avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
            nameTv = (EmojiconTextView) itemView.findViewById(R.id.nameTv);
            fans = (TextView) itemView.findViewById(R.id.fans);
            followers = (TextView) itemView.findViewById(R.id.followers);
            feedsCountTv = (TextView) itemView.findViewById(R.id.feedsCountTv);
            signatureTv = (TextView) itemView.findViewById(R.id.signature);

            fansLL = itemView.findViewById(R.id.fansLL);
            followersLL = itemView.findViewById(R.id.followersLL);
            feedsCountLL = itemView.findViewById(R.id.feedsCountLL);
        }

        /**
         * Does nothing while the profile is null, leaving the layout defaults and no click
         * handlers. The final locals avatarUrl and nickName are captured by the listeners below,
         * so each rebind installs fresh listeners that carry the current values.
         */
        private void onBindViewHolder() {
            if (rolesProfileResponse != null) {
                final String avatarUrl = rolesProfileResponse.getRoles().getImgPath();
                final String nickName = rolesProfileResponse.getRoles().getNickname();
                String signatureStr = rolesProfileResponse.getRoles().getSignature();
                // The avatar URL goes through BaseUtils.transformImageUrl at 60 by 60, is cached
                // on disk in all forms and is cropped to a circle.
                Glide.with(fragment)
                        .load(BaseUtils.transformImageUrl(avatarUrl, 60, 60))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(activity))
                        .into(avatarIv);
                //备注名
                String remarks = RemarksHandler.getRemark(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), 1, roleId + "");
                // The remark is looked up under the current user's role id for the roleId shown
                // here. It replaces the nickname only when viewing someone else and the remark is
                // non-empty, so one's own header always shows the nickname.
                if (isOtherPeople && !TextUtils.isEmpty(remarks)) {
                    nameTv.setText(remarks);
                } else {
                    nameTv.setText(nickName);
                }
                // Null and empty signatures both get placeholder text, with different text for
                // one's own and others' profiles. On one's own profile, tapping it opens the edit
                // screen.
                if (signatureStr == null || signatureStr.isEmpty()) {
                    if (isOtherPeople) {
                        this.signatureTv.setText("暂无签名");
                    } else {
                        this.signatureTv.setText("编辑签名");
                    }
                } else {
                    this.signatureTv.setText(signatureStr);
                }
                // Counts are set only when the dynamic block exists; otherwise the three count
                // views keep whatever text they already had.
                if (rolesProfileResponse.getDynamic() != null) {
                    followers.setText(String.valueOf(rolesProfileResponse.getDynamic().getFollowNum()));
                    fans.setText(String.valueOf(rolesProfileResponse.getDynamic().getFansNum()));
                    feedsCountTv.setText(String.valueOf(rolesProfileResponse.getDynamic().getFeedNum()));
                }
                // On another person's profile the avatar opens a single-image view given both the
                // 60 by 60 URL and the original URL; on one's own it opens the edit screen.
                avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOtherPeople) {
                            BaseUtils.viewSingleImage(activity, BaseUtils.transformImageUrl(avatarUrl, 60, 60), avatarUrl, true);
                        } else {
                            changeUserProfile();
                        }
                    }
                });
                // The signature is tappable only on one's own profile.
                signatureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOtherPeople) {
                            changeUserProfile();
                        }
                    }
                });
                // Follower, fan and feed taps do nothing for a role from another app. Follower and
                // fan lists start through the fragment with request codes 101 and 102, so their
                // results reach the fragment's onActivityResult; the feed list starts through the
                // activity and returns no result.
                followersLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isOtherAppRole){
                            Intent tempIntent = new Intent(activity, FollowerListActivity.class);
                            tempIntent.putExtra("role_id", roleId);
                            fragment.startActivityForResult(tempIntent,101);
                        }

                    }
                });
                fansLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isOtherAppRole){
                            Intent tempIntent = new Intent(activity, FansListActivity.class);
                            tempIntent.putExtra("role_id", roleId);
                            fragment.startActivityForResult(tempIntent,102);
                        }

                    }
                });
                feedsCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isOtherAppRole){
                            // Passes the constructor roleId and the nickname captured at bind
                            // time.
                            Intent tempIntent = new Intent(activity, FeedListActivity.class);
                            tempIntent.putExtra("type", 1);
                            tempIntent.putExtra("id", roleId);
                            tempIntent.putExtra("name", nickName);
                            tempIntent.putExtra("extra_title", "动态");
                            activity.startActivity(tempIntent);
                        }

                    }
                });
            }
        }

        /**
         * Opens the edit screen seeded with the level, signature, sex, nickname and avatar URL
         * from the profile response, plus roleId. It starts through the fragment with request code
         * 107, so the fragment receives the result. Only the listeners installed while the profile
         * was non-null call it.
         */
        private void changeUserProfile() {
            Intent it = new Intent(activity, UserInfoEditActivity.class);
            it.putExtra("extra_level", rolesProfileResponse.getRoles().getLevel());
            it.putExtra("extra_other_people", isOtherPeople);
            it.putExtra("extra_signature", rolesProfileResponse.getRoles().getSignature());
            it.putExtra("user_sex", rolesProfileResponse.getRoles().getSex());
            it.putExtra("user_name", rolesProfileResponse.getRoles().getNickname());
            it.putExtra("extra_avatar_url", rolesProfileResponse.getRoles().getImgPath());
            it.putExtra("role_id", roleId);
            fragment.startActivityForResult(it, 107);
        }
    }

    /**
     * Row holder whose layout holds a fixed set of tile children inside itemsLL. Binding fills the
     * first tiles from one config and hides the rest.
     */
    private class ProfileContent extends RecyclerView.ViewHolder {
        private View divider;
        private LinearLayout itemsLL;

        public ProfileContent(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            itemsLL = (LinearLayout) itemView.findViewById(R.id.itemsLL);
        }

        private void onBindViewHolder(int position) {
            // Position 0 is the header, hence the minus one.
            ProfileConfig config = configList.get(position - 1);
            // The divider shows only when isGap() returns exactly 1.
            divider.setVisibility((config.isGap() == 1) ? View.VISIBLE : View.GONE);
            // Every tile is hidden first because holders are recycled. A holder reused after a
            // four-tile row would otherwise keep showing the old extra tiles.
            for (int i = 0; i < itemsLL.getChildCount(); i++) {
                View tag = itemsLL.getChildAt(i);
                tag.setVisibility(View.GONE);
            }
            if (config.getItems() != null) {
                for (int i = 0; i < config.getItems().size(); i++) {
                    // Items beyond the number of tile children are skipped, not added. Example:
                    // six items and four children show items 0 to 3 only, while three items and
                    // four children fill tiles 0 to 2 and leave tile 3 hidden.
                    if (itemsLL.getChildCount() <= i) {
                        continue;
                    }
                    LinearLayout item = (LinearLayout) itemsLL.getChildAt(i);
                    // Every tile after the first gets a left margin of 1 dp converted to pixels;
                    // the first keeps the margin from its layout.
                    if (i != 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item
                                .getLayoutParams();
                        params.setMargins(DeviceUtils.dip2px(1), 0, 0, 0);
                    }
                    if (config.getItems().size() > i) {
                        TextView itemText = (TextView) item.findViewById(R.id.itemTv);
                        ImageView itemIcon = (ImageView) item.findViewById(R.id.itemIcon);
                        itemText.setText(config.getItems().get(i).getTitle());
                        Glide.with(fragment)
                                .load(config.getItems().get(i).getIcon())
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(itemIcon);
                        // A new listener on each bind captures this item's type and title and
                        // replaces the one from any earlier bind.
                        item.setOnClickListener(new ActivityListener(config.getItems().get(i).getType(), config.getItems().get(i).getTitle()));
                    } else {
                        TextView itemText = (TextView) item.findViewById(R.id.itemTv);
                        ImageView itemIcon = (ImageView) item.findViewById(R.id.itemIcon);
                        itemText.setText("");
                        itemIcon.setImageResource(0);
                        item.setOnClickListener(null);
                    }
                    item.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Routes a tile tap to a screen chosen by the config item's type. Type and title are fixed at
     * construction, while the profile, roleId and viewer flag are read from the adapter at tap
     * time. Types with no case, such as 17, 18 and 27 to 29, reach the default branch and show a
     * toast.
     */
    private class ActivityListener implements View.OnClickListener {
        private int type;
        private String title;

        public ActivityListener(int type, String title) {
            this.type = type;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // The switch body is one scope. tempIntent is declared in case 3, it in case 5 and
            // intent in case 7, and later cases assign these without declaring them, so removing a
            // declaring case breaks compilation.
            switch (type) {
                case 1://1.我的活动跳转
                    // Besides the profile check, the joined-activities screen opens only when the
                    // role's interest reports operate type 12. For any other value the tap does
                    // nothing. The screen gets the role's interest id, id, uid and sex plus the
                    // viewer flag.
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        UserRole role = rolesProfileResponse.getRoles();
                        if (role.getInterest().getOperateType() == 12) {
                            Intent tempIntent = JoinedActivitiesActivity.newIntent(activity, role.getInterestId(), role.getId(), role.getUid(), rolesProfileResponse.getRoles().getSex(), isOtherPeople);
                            activity.startActivity(tempIntent);
                        }
                    }
                    break;
                case 2://2. 我的笔记跳转
                    // Uses the constructor roleId and the viewer flag, so it works before the
                    // profile arrives.
                    MyNotesActivity.start(activity, roleId, isOtherPeople);
                    break;
                case 3://3.我的收藏跳转
                    // Cases 3, 6, 8, 32, 34 and 35 pass no id, so they open the same screen
                    // whichever profile is shown.
                    Intent tempIntent = new Intent(activity, FavoriteActivity.class);
                    activity.startActivity(tempIntent);
                    break;
                case 4://4. 我的圈子
                    tempIntent = new Intent(activity, CircleListActivity.class);
                    tempIntent.putExtra("extra_title", "圈子");
                    tempIntent.putExtra("id", roleId);
                    activity.startActivity(tempIntent);
                    break;
                case 5://我的标签
                    Intent it = new Intent(activity, TagsEditActivity.class);
                    it.putExtra("role_id", roleId);
                    // Like cases 1 and 9, this case opens its screen only once the profile is set,
                    // as do cases 30, 31 and 33.
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        it.putExtra("role_sex", rolesProfileResponse.getRoles().getSex());
                        activity.startActivity(it);
                    }
                    break;
                case 6: //我的订单
                    tempIntent = new Intent(activity, OutdoorOrderPageActivity.class);
                    activity.startActivity(tempIntent);
                    break;
                case 7://我的优惠券
                    // Uses the current user's role id for the bound iid, not roleId, so coupons
                    // belong to the viewer even on another person's profile.
                    Intent intent = CouponsListActivity.newIntent(activity,activity.getBindIid(),AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    activity.startActivity(intent);
                    break;
                case 8://我的评论
                    tempIntent = new Intent(activity, FeedCommentListActivity.class);
                    activity.startActivity(tempIntent);
                    break;
                case 9://我的二维码
                    // The QR screen gets its identity fields from the profile response, including
                    // that response's role id rather than roleId.
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        UserRole role = rolesProfileResponse.getRoles();
                        tempIntent = new Intent(activity, QcImageActivity.class);
                        tempIntent.putExtra("user_name", role.getNickname());
                        tempIntent.putExtra("extra_interest_name", role.getInterestName());
                        tempIntent.putExtra("extra_interest_id", role.getInterestId());
                        tempIntent.putExtra("role_id", role.getId());
                        tempIntent.putExtra("extra_image_path", role.getImgPath());
                        activity.startActivity(tempIntent);
                    }
                    break;
                case 10://会员中心
                    // Opens no screen here; getVipNetWork chooses one after the server replies.
                    getVipNetWork();
                    break;
                case 11://签到
                    activity.startActivity(new Intent(activity, SignInActivity.class));
                    break;
                case 12:
                    activity.startActivity(new Intent(activity, OutDoorsAccountActivity.class));
                    break;
                case 13:
                    activity.startActivity(new Intent(activity, FollowChargeVideoActivity.class));
                    break;
                case 14:
                    activity.startActivity(new Intent(activity, BuyChargeVideoListActvity.class));
                    break;
                case 15:
                    Intent it1 = new Intent(activity, SosActivity.class);
                    activity.startActivity(it1);
                    break;
                case 16:   //个人资料：他人为3，自己为2
                    Intent it2 = ExtraProfileActivity.newIntent(activity, roleId != AppApplication.getCurrentUserRole(activity.getBindIid()).getId() ? 3 : 2, roleId);
                    activity.startActivity(it2);
                    break;
                case 19:
                    activity.startActivity(AudioRecordActivity.newIntent(activity));
                    break;
                case 20:
                    activity.startActivity(MyVoiceActivity.newIntent(activity));
                    break;
                case 21:
                    activity.startActivity(MyAlbumListActivity.newIntent(activity));
                    break;
                case 22:
                    activity.startActivity(MySubsAlbumListActivity.newIntent(activity));
                    break;
                case 23:
                    // Cases 23 to 25 open the same list with modes 1, 2 and 3 and pass the tile
                    // title along.
                    activity.startActivity(RescueListActivity.newIntent(activity, 1, title));
                    break;
                case 24:
                    activity.startActivity(RescueListActivity.newIntent(activity, 2, title));
                    break;
                case 25:
                    activity.startActivity(RescueListActivity.newIntent(activity, 3, title));
                    break;
                case 26:
                    it = new Intent(activity, PathListActivity.class);
                    it.putExtra("type", 2);
                    activity.startActivity(it);
                    break;
                case 30://直播
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        // Cases 30, 31 and 33 take the role id from the profile response.
                        it = LiveListActivity.newIntent(activity, rolesProfileResponse.getRoles().getId());
                        activity.startActivity(it);
                    }
                    break;
                case 31: //发布的视频
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        intent = new Intent(activity, MyPublishVideoActivity.class);
                        // The name extra is added only on another person's profile.
                        if (isOtherPeople) {
                            intent.putExtra("name", rolesProfileResponse.getRoles().getNickname());
                        }
                        intent.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                        activity.startActivity(intent);
                    }
                    break;
                case 32: //我的钱包
                    it = new Intent(activity, WalletActivity.class);
                    activity.startActivity(it);
                    break;
                case 33: //骑行记录
                    if (rolesProfileResponse != null && rolesProfileResponse.getRoles() != null) {
                        intent = new Intent(activity, AllCyclingRecordActivity.class);
                        intent.putExtra("role_id", rolesProfileResponse.getRoles().getId());
                        activity.startActivity(intent);
                    }
                    break;
                case 34: //销售管理
                    intent = new Intent(activity, SaleListActivity.class);
                    activity.startActivity(intent);
                    break;
                case 35://管理平台
                    intent = new Intent(activity, ManagePlatformActivity.class);
                    activity.startActivity(intent);
                    break;
                case 36://条码扫描
                    BaseUtils.toBarcodeCapture(activity);
                    break;
                default:
                    BaseUtils.showToast(activity, "尚未实现");
            }
        }
    }

    /**
     * Asks the server for membership info for the current user's role under the bound iid, sending
     * iid, rid and uid. A successful reply with data1 opens VipActivity, a successful reply
     * without it opens BuyVipActivity, and an unsuccessful reply opens nothing. Navigation happens
     * inside the response callback, not in this method.
     */
    private void getVipNetWork() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.VIP_INFO);
        param.setResponseClazz(VipResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("uid", AppApplication.getCurrentUserRole(activity.getBindIid()).getUid());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<VipResponse>(activity) {
            @Override
            public void onResponse(VipResponse abstractResponse) {
                // super.onResponse runs before the success check, so the base listener handles
                // every reply first.
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    if (abstractResponse.getData1() != null) {
                        Intent it = new Intent(activity, VipActivity.class);
                        activity.startActivity(it);
                    } else {
                        Intent it = new Intent(activity, BuyVipActivity.class);
                        activity.startActivity(it);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            // Errors only reach the base listener, so a failed request opens no screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // The request runs through the hosting activity, which must expose executeRequest.
        activity.executeRequest(request, false);
    }
}
