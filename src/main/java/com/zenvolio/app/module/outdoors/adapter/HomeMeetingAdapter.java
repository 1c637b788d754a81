/*
 * Binds a list of MateInfo entries to ListView rows. Each row shows a poster, the leader's avatar
 * and name, the title, start time and address, tag chips, praise, share and comment actions, an
 * optional interest tag, the creation time and a label. setItems swaps in the backing list and
 * asks for a rebind. getView then reuses rows through the Holder stored as each view's tag, and
 * resets every per-row state so recycled rows carry nothing over. A tap on the praise action calls
 * digg; its success handler changes the same MateInfo and calls notifyDataSetChanged, so getView
 * redraws the row as praised. showDiggListView fills a fixed row of avatar slots, and the static
 * shareDialog builds a share card from one entry.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.TogetherListFragment;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HomeMeetingAdapter extends BaseAdapter {
    /**
     * Created lazily on the first successful join from a row's interest tag, then reused for later
     * animations.
     */
    private ParabolaAnimationUtils animationUtils;
    /**
     * Host activity, used to start activities, run login checks, read the bound interest id, get
     * resources and execute requests.
     */
    private AppBarActivity context;
    /**
     * Backing list set by setItems. It is null until then, and getCount reports zero rows in that
     * case.
     */
    private List<MateInfo> items;
    private TogetherListFragment fragment;
    /**
     * Scratch list shared by every getView call. It is cleared and refilled per row, so it only
     * ever holds the tags of the row bound last.
     */
    private List<String> tagList;
    private LayoutInflater inflater;

    public HomeMeetingAdapter(AppBarActivity context, TogetherListFragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.tagList = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference, so later changes to it appear on the next rebind.
     * notifyDataSetChanged makes the ListView call getView again for visible rows.
     */
    public void setItems(List<MateInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The row position doubles as the id, so ids are not stable across setItems calls.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeMeetingAdapter.Holder holder;
        // A new row is inflated and given a Holder, whose constructor stores itself as the view
        // tag. A recycled row hands back that same Holder.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_meeting_info, parent, false);
            holder = new HomeMeetingAdapter.Holder(convertView);
        } else {
            holder = (HomeMeetingAdapter.Holder)convertView.getTag();
        }

        final MateInfo info = this.items.get(position);
        // Chips left from the previous use of a recycled row are cleared before this row's tags
        // are added.
        holder.tagListView.clearTag();
        this.tagList.clear();
        holder.tagListView.setDeleteMode(true);
        // Tags arrive as one comma-joined string. A piece may carry a '#' suffix, and only the
        // text before the first '#' becomes a chip. For example, 'hiking#3,camp' gives the chips
        // 'hiking' and 'camp', each with its own color from getRandomColor.
        if(!TextUtils.isEmpty(info.getTags())) {
            String[] tags = info.getTags().split(",");
            if(tags.length > 0) {
                Collections.addAll(this.tagList, tags);
            }
        }

        if(this.tagList.size() > 0) {
            holder.llTag.setVisibility(View.VISIBLE);
            int[] colors = TagsUtils.getRandomColor(this.tagList.size());

            for(int i = 0; i < this.tagList.size(); ++i) {
                holder.tagListView.addTag(TagsUtils.createTag(this.tagList.get(i).split("#")[0], colors[i], this.context));
            }
        } else {
            holder.llTag.setVisibility(View.GONE);
        }

        holder.eventTheme.setText(info.getTitle());
        // The start time passes through opinionNullMold before formatTime renders it, the same way
        // the share card does it.
        holder.eventStartTime.setText(CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(Long.valueOf(info.getStartTime())).longValue()));
        holder.eventAddress.setText(info.getAddress());
        holder.userName.setText(info.getLeaderName());
        // The poster is requested at the screen width by half that width, so a 1080 px screen asks
        // for 1080 x 540. Glide.with(fragment) ties the load to the fragment's lifecycle.
        Glide.with(this.fragment).load(BaseUtils.transformImageUrl(info.getPoster(), DeviceUtils.getScreenWidth(), (int)(DeviceUtils.getScreenWidth() * 0.5))).placeholder(R.color.default_img).centerCrop().into(holder.bayLayout);
        // The leader's avatar is requested at 33 x 33 and cropped to a circle.
        Glide.with(this.fragment).load(BaseUtils.transformImageUrl(info.getLeaderHead(), 33.0F, 33.0F)).placeholder(R.drawable.placeholder_avatar126).bitmapTransform(new CircleCropTransformation(this.context)).into(holder.eventAvatar);
        // A recycled row may still hold the previous row's listener, so both branches set one.
        // Unpraised rows get a click that runs digg only when checkLogin returns false. Praised
        // rows get null, so no second praise can be sent from this row.
        if(!info.isPraise()) {
            holder.tvDigg.setSelected(false);
            holder.tvDigg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(!GuestUtils.checkLogin(HomeMeetingAdapter.this.context)) {
                        HomeMeetingAdapter.this.digg(info);
                    }

                }
            });
        } else {
            holder.tvDigg.setSelected(true);
            holder.tvDigg.setOnClickListener(null);
        }

        // Shows the praise count, or a fixed label when the count is zero.
        holder.tvDigg.setText(info.getPraiseNum() == 0?"喜欢":String.valueOf(info.getPraiseNum()));
        // The key passed on is 'mate' plus the item id. It matches the 'mate_' prefix that digg
        // sends, so the full praise list opens for the same item.
        this.showDiggListView(info.getPraises(), holder.llDiggList, String.valueOf(info.getId()), "mate");
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HomeMeetingAdapter.shareDialog(info,context);
            }
        });
        // Shows the comment count when it is positive, otherwise a fixed label.
        if(info.getCommentNum() > 0) {
            holder.tvComment.setText(String.valueOf(info.getCommentNum()));
        } else {
            holder.tvComment.setText("评论");
        }

        // The comment screen opens only when checkLogin returns false, with the item's title and
        // id as extras.
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!GuestUtils.checkLogin(HomeMeetingAdapter.this.context)) {
                    Intent intent = new Intent(HomeMeetingAdapter.this.context, ComCommentActivity.class);
                    intent.putExtra("extra_title", info.getTitle());
                    intent.putExtra("id", String.valueOf(info.getId()));
                    intent.putExtra("load_type", 2);
                    HomeMeetingAdapter.this.context.startActivity(intent);
                }

            }
        });
        holder.eventAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The leader's page opens only when the bound interest equals the item's interest
                // id, or when getCompanyInterestId differs from 1000; otherwise the tap does
                // nothing. UserClick applies the same check to praise avatars.
                if(info != null && (HomeMeetingAdapter.this.context.getBindIid() == info.getIid() || BaseUtils.getCompanyInterestId(HomeMeetingAdapter.this.context) != 1000L)) {
                    Intent intent = PersonalPageManager.newIntent(HomeMeetingAdapter.this.context, info.getLeaderRid());
                    HomeMeetingAdapter.this.context.startActivity(intent);
                }

            }
        });
        Drawable drawable;
        // The interest tag shows only when all three conditions hold: the bound interest id is
        // 1000, the item belongs to another interest, and CROSS_WORLD is on. Otherwise the tag is
        // hidden, so recycled rows drop it.
        if(this.context.getBindIid() == 1000L && this.context.getBindIid() != info.getIid() && BaseApplication.CROSS_WORLD) {
            holder.tvWorldTag.setVisibility(View.VISIBLE);
            // With no role in the item's interest, the tag acts as a join button. With a role, it
            // is a plain source label and its listener is cleared.
            if(AppApplication.getRoleByInterestId(info.getIid()) == null) {
                holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                holder.tvWorldTag.setText("关注‘" + info.getIname() + "’");
                holder.tvWorldTag.setTextColor(this.context.getResources().getColor(R.color.world_tag));
                drawable = this.context.getResources().getDrawable(R.drawable.btn_add);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its intrinsic size first; without this the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        JoinInInterestUtil.JoinInInterestRequest(HomeMeetingAdapter.this.context, info.getIid(), new JoinInInterestUtil.JoinInListener() {
                            public void back(int code, List<UserRole> userRoles) {
                                // Only code 0 counts as a successful join. The app bar dot and the
                                // sliding menu are refreshed, the list rebinds so the tag is
                                // evaluated again, and an icon flies off from the tapped tag.
                                if(code == 0) {
                                    HomeMeetingAdapter.this.context.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    HomeMeetingAdapter.this.notifyDataSetChanged();
                                    int[] start_location = new int[2];
                                    // The animation's start point is the tapped view's top-left
                                    // corner in window coordinates. The end point is passed as
                                    // null and the size as 20dp.
                                    v.getLocationInWindow(start_location);
                                    if(HomeMeetingAdapter.this.animationUtils == null) {
                                        HomeMeetingAdapter.this.animationUtils = new ParabolaAnimationUtils(HomeMeetingAdapter.this.context);
                                    }

                                    HomeMeetingAdapter.this.animationUtils.doAnimation(HomeMeetingAdapter.this.context.getResources().getDrawable(R.drawable.ic_video_record_time), start_location, (int[])null, DeviceUtils.dip2px(20.0F));
                                }

                            }
                        });
                    }
                });
            } else {
                holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                holder.tvWorldTag.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.tvWorldTag.setText("来自‘" + info.getIname() + "’");
                drawable = this.context.getResources().getDrawable(R.drawable.btn_source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tvWorldTag.setOnClickListener(null);
            }

            holder.tvWorldTag.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tvWorldTag.setVisibility(View.GONE);
        }

        // The creation time uses the conversation-style format from CommonDateUtils. The label row
        // is hidden when the label is null or empty.
        holder.tvCreateTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(info.getCreateTime()));
        if(TextUtils.isEmpty(info.getLabel())) {
            holder.tvUserLabel.setVisibility(View.GONE);
        } else {
            holder.tvUserLabel.setVisibility(View.VISIBLE);
            holder.tvUserLabel.setText(info.getLabel());
        }

        return convertView;
    }


    /**
     * Sends a praise for this item, keyed 'mate_' plus its id, on behalf of the current role in
     * the fragment's bound interest. On success it updates the MateInfo in place: it marks the
     * item praised, creates the praise list if it is null, puts the current role first and adds
     * one to the count. It then rebinds, so getView shows the selected state and the new avatar.
     * Failures go to MyResponseErrorListener and change nothing locally.
     */
    private void digg(final MateInfo info) {
        ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(this.fragment.activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(this.fragment.activity.getBindIid()).getId());
        param.setApiKeyPoint("mate_" + info.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this.context) {
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    info.setPraise(true);
                    UserRole role = AppApplication.getCurrentUserRole(HomeMeetingAdapter.this.fragment.activity.getBindIid());
                    if(info.getPraises() == null) {
                        info.setPraises(new ArrayList());
                    }

                    info.getPraises().add(0, role);
                    info.setPraiseNum(info.getPraiseNum() + 1);
                    HomeMeetingAdapter.this.notifyDataSetChanged();
                    BaseUtils.showToast(HomeMeetingAdapter.this.context, "点赞成功");
                }

            }
        }, new MyResponseErrorListener(this.context));
        this.context.executeRequest(request);
    }
    /**
     * Fills the avatar slots of llDiggListGroup from praiseUserList. Child 0 is skipped, and
     * children 1 to n-1 are the slots; the last slot opens the full praise list for business_type
     * plus '_' plus hashKey instead of showing a user. With 6 children there are slots 0 to 4.
     * Three praises fill slots 0 to 2 and hide 3 and 4, while seven praises fill 0 to 3 and put
     * the list opener in 4. A null or empty list hides the whole group.
     */
    private void showDiggListView(List<UserRole> praiseUserList, LinearLayout llDiggListGroup, String hashKey, String business_type) {
        if (praiseUserList != null && praiseUserList.size() > 0) {
            llDiggListGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < llDiggListGroup.getChildCount() - 1; ++i) {
                ImageView child = (ImageView) llDiggListGroup.getChildAt(i + 1);
                // Unused slots become INVISIBLE rather than GONE, so they keep their space.
                if (i < praiseUserList.size()) {
                    child.setVisibility(View.VISIBLE);
                    if (i == llDiggListGroup.getChildCount() - 2) {
                        child.setOnClickListener(new OtherPraiseListClick(business_type+"_"+hashKey));
                    } else {
                        UserRole userRole = praiseUserList.get(i);
                        // Each avatar slot gets its user's id as its tag and a UserClick that
                        // opens that user's page.
                        child.setTag(Long.valueOf(userRole.getId()));
                        child.setOnClickListener(new UserClick(userRole));
                        // These loads go through the host activity by cast, unlike the poster and
                        // leader loads, which follow the fragment.
                        Glide.with((Activity)this.context).load(BaseUtils.transformImageUrl(userRole.getImgPath(), 30.34f, 30.34f)).placeholder(R.drawable.placeholder_avatar108).bitmapTransform(new CircleCropTransformation(this.context)).into(child);
                    }
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
            return;
        }
        llDiggListGroup.setVisibility(View.GONE);
    }

    /**
     * Builds a share card of type 10 from the title, a start-time line and the poster. The card's
     * click field carries a JSON payload with the id, leader rid, name and avatar, the time and
     * the address. The context must be a SuperActivity because of the cast before show.
     */
    public static void shareDialog(MateInfo activityInfo, Context context) {
        CommonCard card = new CommonCard();
        card.setCardType(10);
        card.setCardTitle(activityInfo.getTitle());
        card.setCardDescr("开始时间: " + CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(Long.valueOf(activityInfo.getStartTime())).longValue()));
        card.setCardImage(activityInfo.getPoster());
        JSONObject ext = new JSONObject();
        try {
            ext.put("id",Long.valueOf(activityInfo.getId()));
            ext.put("leaderRid",activityInfo.getLeaderRid());
            ext.put("name",activityInfo.getLeaderName());
            ext.put("leaderImgUrl",activityInfo.getLeaderHead());
            ext.put("time",CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(Long.valueOf(activityInfo.getStartTime())).longValue()));
            ext.put("address",activityInfo.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        card.setCardClick(ext.toString());
        ShareDialogManager.getShareDialog().show((SuperActivity) context, card, true);
    }
    /**
     * Opens the full praise list for the given point key, but only when checkLogin returns false.
     */
    class OtherPraiseListClick implements View.OnClickListener {
        String pointKey ;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(context)) {
                Intent intent = CommonLikeActivity.newIntent(context, pointKey);
                context.startActivity(intent);
            }
        }
    }
    /**
     * Opens the praising user's page under the same interest check that the leader avatar uses.
     */
    class UserClick implements View.OnClickListener {
        private UserRole bean;

        public UserClick(UserRole userRole) {
            this.bean = userRole;
        }

        @Override
        public void onClick(View v) {
            if (bean != null&& (context.getBindIid() == bean.getInterestId() || BaseUtils.getCompanyInterestId(context) != 1000)) {
                Intent intent = PersonalPageManager.newIntent(context, bean.getId());
                context.startActivity(intent);
            }
        }
    }
    /**
     * Caches a row's views so recycled rows skip findViewById. The constructor registers itself as
     * the view's tag, and getView reads it back from there.
     */
    public class Holder {
        public final ImageView bayLayout;
        public final EmojiconTextView eventTheme;
        public final CircleImageView eventAvatar;
        public final TextView eventStartTime;
        public final TextView eventAddress;
        public final TextView userName;
        public TagListView tagListView;
        public final TextView tvDigg;
        public final LinearLayout llDiggList;
        public final TextView tvShare;
        public final TextView tvComment;
        public TextView tvWorldTag;
        public TextView tvCreateTime;
        public LinearLayout llTag;
        public TextView tvUserLabel;
        public final View root;
        public Holder(View view) {
            this.bayLayout = (ImageView) view.findViewById(R.id.pack_img);
            this.eventTheme = (EmojiconTextView) view.findViewById(R.id.pack_title);
            this.eventAvatar = (CircleImageView) view.findViewById(R.id.avatar);
            this.eventStartTime = (TextView) view.findViewById(R.id.pack_time);
            this.eventAddress = (TextView) view.findViewById(R.id.pack_address);
            this.userName = (TextView) view.findViewById(R.id.user_name);
            this.tagListView = (TagListView) view.findViewById(R.id.tagview);
            this.tvDigg = (TextView) view.findViewById(R.id.tvDigg);
            this.llDiggList = (LinearLayout) view.findViewById(R.id.llDiggList);
            this.tvShare = (TextView) view.findViewById(R.id.tvRepost);
            this.tvComment = (TextView) view.findViewById(R.id.tvComment);
            this.tvWorldTag = (TextView) view.findViewById(R.id.tv_world_tag);
            this.tvCreateTime = (TextView) view.findViewById(R.id.creatTimeTv);
            this.llTag = (LinearLayout) view.findViewById(R.id.ll_tag);
            this.tvUserLabel = (TextView) view.findViewById(R.id.tv_user_label);
            view.setTag(this);
            this.root = view;
        }
    }
}
