/*
 * Fills a note card from the first item of a home section: the cover image, title, leader avatar
 * and name, the praise state and count, an optional leader label and, in one cross-world mode, a
 * tag for the item's interest. The constructor looks up every child view once. onBindViewHolder
 * then writes the item's data into them. Most view state is set in both branches of each
 * condition, so a recycled card does not keep an earlier item's values. Taps on the card or the
 * avatar send the user on through ProtocolHandleManager or the personal page. Tapping the follow
 * tag sends a join request, then refreshes this row through the adapter.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeNoteHolder extends OutDoorBaseHolder {
    public  CircleImageView avatar;
    public  TextView userName;
    public  TextView noteName;
    public  TextView noteInfo;
    public  ImageView packImg;
    public TagListView tagview;
    public LinearLayout llDiggList;

    public TextView tvFavoriteSwitch; //点赞数
    public TextView tvRepost;         //转发数
    public TextView tvComment;        //评论数

    public TextView tvWorldTag;  //世界标签
    public LinearLayout llTag;
    /**
     * Created on the first successful join and kept for the holder's lifetime, so later joins
     * reuse the same instance.
     */
    private ParabolaAnimationUtils animationUtils;

    private TextView tvUserLabel;

    public HomeNoteHolder(View view) {
        super(view);
        packImg = (ImageView) view.findViewById(R.id.pack_img);
        noteName = (TextView) view.findViewById(R.id.note_name);
        noteInfo = (TextView) view.findViewById(R.id.note_info);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        userName = (TextView) view.findViewById(R.id.user_name);
        tagview = (TagListView) view.findViewById(R.id.tagview);
        // The divider is hidden once at construction, and binding never shows it again.
        view.findViewById(R.id.itemDivider).setVisibility(View.GONE);
        llDiggList = (LinearLayout) view.findViewById(R.id.llDiggList);
        tagview.setDeleteMode(true);

        tvFavoriteSwitch = (TextView) view.findViewById(R.id.tvDigg);
        tvRepost = (TextView) view.findViewById(R.id.tvRepost);
        tvComment = (TextView) view.findViewById(R.id.tvComment);

        tvWorldTag = (TextView) view.findViewById(R.id.tv_world_tag); //世界标签
        llTag = (LinearLayout) view.findViewById(R.id.ll_tag);

        tvUserLabel = (TextView) view.findViewById(R.id.tv_user_label);
    }

    /**
     * Does nothing when the content list is null or empty, so the views keep the previous bind's
     * data. Only item 0 is shown. The adapter is used only to refresh this row after a join, and
     * the transformation only when the section asks for rounded corners.
     */
    public void onBindViewHolder(HomeAdapter adapter,HomeTypeContent htc, final SuperActivity context, RoundedCornersTransformation transformation) {
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            final HomeItemContent hic = htc.getContent().get(0);
            // The image is requested at the full screen width and 0.55 of that as height: for a
            // 1080 px wide screen, (int)(1080 * 0.55) gives 594.
            String transformUrl = BaseUtils.transformImageUrl(hic.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth()*0.55));
            // The radius flag picks a rounded placeholder plus the passed transformation, or a
            // plain colour placeholder with centerCrop.
            if(htc.isSetRadius()){
                Glide.with((Activity) context)
                        .load(transformUrl)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(packImg);
            }else{
                Glide.with((Activity) context)
                        .load(transformUrl)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(packImg);
            }

            noteName.setText(hic.getTitle());
            // The avatar URL is asked for at 33 by 33 and then cropped to a circle.
            Glide.with((Activity) context).load(BaseUtils.transformImageUrl(hic.getLeaderHead(), 33f, 33f))
                    .placeholder(R.drawable.placeholder_avatar126)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(avatar);
            userName.setText(hic.getLeaderName());
            // The info line is hidden on every bind that has content.
            noteInfo.setVisibility(View.GONE);

            // The selected state drives the praise look. It is set both ways so that a recycled
            // card cannot stay selected.
            if (hic.isPraise()) {
                tvFavoriteSwitch.setSelected(true);
            } else {
                tvFavoriteSwitch.setSelected(false);
            }

            // A positive count is shown as a number, for example 3 shows "3". A count of zero or
            // less shows the word "喜欢" instead.
            if (hic.getPraiseNum() > 0) {
                tvFavoriteSwitch.setText(String.valueOf(hic.getPraiseNum()));
            } else {
                tvFavoriteSwitch.setText("喜欢");
            }

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The personal page opens only when the bound interest id equals the item's
                    // iid, or when the company interest id is not 1000L. Otherwise the tap does
                    // nothing.
                    if(context.getBindIid()==hic.getIid()||BaseUtils.getCompanyInterestId(context)!= 1000L){
                        Intent intent = PersonalPageManager.newIntent(context, hic.getLeaderRid());
                        context.startActivity(intent);
                    }
                }
            });

            // The whole card passes the item's action to ProtocolHandleManager. The listener is
            // replaced on every bind, so it always holds the current item.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });
            /**
             * 世界列表中，显示TAG
             */
            if(context.getBindIid()==1000L&&BaseApplication.CROSS_WORLD){
                // This branch runs only when the bound iid is 1000L and CROSS_WORLD is on. The tag
                // is made visible first, then hidden again when the item's iid equals the bound
                // one or is negative.
                tvWorldTag.setVisibility(View.VISIBLE);
                if(hic.getIid()==context.getBindIid() || hic.getIid() < 0){  //如果类型是世界或者是私有兴趣，则不显示TAG
                    tvWorldTag.setVisibility(View.GONE);
                }else{
                    Drawable drawable = null;
                    // A null role gives the follow variant with the add icon and a join click. Any
                    // role gives the "来自" variant, which has no click.
                    if (AppApplication.getRoleByInterestId(hic.getIid()) == null ) { //非兴趣成员，则显示 “关注”xx“
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                        tvWorldTag.setText("关注‘" + hic.getIname() + "’");
                        drawable = context.getResources().getDrawable(R.drawable.btn_add);
                        // setCompoundDrawables draws with the drawable's own bounds, so without
                        // this call the icon would have an empty size and not show.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(), new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int code, List<UserRole> roles) {
                                        // Only code 0 counts as success. Any other code leaves the
                                        // tag as it is.
                                        if (code == 0) {
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();//更新世界所有兴趣
                                            // Asks the adapter to rebind this row, so the tag is
                                            // rebuilt from the current role state.
                                            adapter.notifyItemChanged(getAdapterPosition()); // 更新界面
                                            //添加动画
                                            int[] start_location = new int[2];
                                            // Window coordinates of the tapped tag give the start
                                            // point of the animation.
                                            v.getLocationInWindow(start_location);// 一个整型数组用来存储按钮的坐标
                                            // The cast throws ClassCastException if the context is
                                            // not an AppBarActivity.
                                            if (animationUtils == null) animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
                                            animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time), start_location, null, DeviceUtils.dip2px(20));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                        tvWorldTag.setText("来自‘" + hic.getIname() + "’");
                        // Clears any follow listener that a recycled view may still hold from an
                        // earlier bind.
                        tvWorldTag.setOnClickListener(null);
                        drawable = context.getResources().getDrawable(R.drawable.btn_source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    // The chosen icon goes on the left side of the tag text.
                    tvWorldTag.setCompoundDrawables(drawable, null, null, null);
                }
            }else{
                // Outside that mode the tag is always hidden.
                tvWorldTag.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null as empty, so a missing label also hides the view.
            if(TextUtils.isEmpty(hic.getLeaderLabel())){
                tvUserLabel.setVisibility(View.GONE);
            }else{
                tvUserLabel.setVisibility(View.VISIBLE);
                tvUserLabel.setText(hic.getLeaderLabel());
            }
        }
    }
}
