/*
 * Binds one backpacking card on the home feed from the first HomeItemContent of a HomeTypeContent.
 * It fills the cover, leader avatar and name, title, start time, address, creation time, like
 * state and leader label. The constructor looks up the views once per holder, and onBindViewHolder
 * fills them and replaces the click listeners on every bind. The card dispatches the item's
 * action, the avatar opens the leader's personal page, and in cross-world mode a tag lets the user
 * join the item's interest, after which the owning HomeAdapter rebinds this row. The parabola
 * animation helper is the only state kept across binds.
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
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeBackPackingHolder extends OutDoorBaseHolder  {


    public ImageView packImg;
    public CircleImageView avatar;
    public TextView userName;
    public LinearLayout llDiggList;
    public TextView packTitle;
    public TextView packTime;
    public TextView packAddress;
    public TagListView tagView;
    public LinearLayout llTag;
    public TextView tvFavoriteSwitch;
    public TextView tvRepost;
    public TextView tvComment;
    public TextView tvWorldTag;
    public TextView tvCreateTime;
    private final TextView tvUserLabel;
    /**
     * Created lazily on the first successful join from this holder and reused for later ones.
     * Creating it casts the context to AppBarActivity.
     */
    private ParabolaAnimationUtils animationUtils;

    public HomeBackPackingHolder(View itemView) {
        super(itemView);

        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        llDiggList = (LinearLayout) itemView.findViewById(R.id.llDiggList);
        packTitle = (TextView) itemView.findViewById(R.id.pack_title);
        packTime = (TextView) itemView.findViewById(R.id.pack_time);
        packAddress = (TextView) itemView.findViewById(R.id.pack_address);
        tagView=(TagListView) itemView.findViewById(R.id.tagview);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagView.setDeleteMode(true);
        // The divider is hidden once here and onBindViewHolder never touches it, so every card of
        // this holder shows without a divider.
        itemView.findViewById(R.id.itemDivider).setVisibility(View.GONE);

        tvFavoriteSwitch = (TextView) itemView.findViewById(R.id.tvDigg);
        tvRepost = (TextView) itemView.findViewById(R.id.tvRepost);
        tvComment = (TextView) itemView.findViewById(R.id.tvComment);
        tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
        tvCreateTime = (TextView) itemView.findViewById(R.id.creatTimeTv);
        tvUserLabel = (TextView) itemView.findViewById(R.id.tv_user_label);
    }

    public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context, RoundedCornersTransformation transformation) {
        // Only the first content entry is shown. With null or empty content the method returns
        // without touching any view or listener.
        if(htc.getContent()!=null&&htc.getContent().size()>0){

            final HomeItemContent hic= htc.getContent().get(0);

            // Asks for an image as wide as the screen and 48% as tall, truncated to int; on a 1080
            // px wide screen that is 1080 × 518.
            String transformUrl = BaseUtils.transformImageUrl(hic.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.48));
            // With the radius flag the shared transformation passed in by the caller rounds the
            // corners over a rounded placeholder; otherwise the image is center-cropped over a
            // plain color placeholder.
            if (htc.isSetRadius()) {
                Glide.with((Activity) context).load(transformUrl).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(packImg);
            } else {
                Glide.with((Activity) context).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(packImg);
            }
            // The leader's head image is requested at 33 × 33 and cropped to a circle.
            Glide.with((Activity) context).load(BaseUtils.transformImageUrl(hic.getLeaderHead(), 33.0f, 33.0f)).placeholder(R.drawable.placeholder_avatar126)
                    .bitmapTransform(new CircleCropTransformation(context)).into(avatar);
            userName.setText(hic.getLeaderName());
            packAddress.setText(hic.getAddress());
            packTime.setText(hic.getFormatStartTime());
            packTitle.setText(hic.getTitle());
            tvCreateTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(hic.getCreateTime()));

            // Selected state and text are both set on every bind so a recycled row never keeps the
            // previous item's like state. A count of zero or below shows the word 喜欢 instead of a
            // number.
            if (hic.isPraise()) {
                tvFavoriteSwitch.setSelected(true);
            } else {
                tvFavoriteSwitch.setSelected(false);
            }
            if (hic.getPraiseNum() > 0) {
                tvFavoriteSwitch.setText(String.valueOf(hic.getPraiseNum()));
            }else {
                tvFavoriteSwitch.setText("喜欢");
            }
            // The listeners capture this bind's hic and are replaced on each bind, so a recycled
            // row never opens the previous item's page or action.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long interestId = context.getBindIid();
                    // The profile is not opened only when both hold: the item belongs to an
                    // interest other than the bound one, and the company interest id is 1000.
                    if (interestId != hic.getIid() && BaseUtils.getCompanyInterestId(context) == 1000) {
                        return;
                    }
                    Intent intent = PersonalPageManager.newIntent(context, hic.getLeaderRid());
                    context.startActivity(intent);
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context,hic.getAction());
                }
            });
            // The world tag appears only when the bound interest id is 1000 and
            // BaseApplication.CROSS_WORLD is set. Every other path sets it to GONE, so a recycled
            // row never keeps an old tag.
            if(context.getBindIid()==1000&& BaseApplication.CROSS_WORLD) {
                tvWorldTag.setVisibility(View.VISIBLE);
                // Within that mode the tag is shown only for items from another interest whose id
                // is non-negative.
                if(hic.getIid()!=context.getBindIid()&&hic.getIid()>=0) {
                    Drawable drawable;
                    // A null role for the item's interest selects the follow style with the add
                    // icon and a join click handler; a known role selects the source style naming
                    // the interest, with no click handler.
                    if (AppApplication.getRoleByInterestId(hic.getIid()) == null) {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                        tvWorldTag.setText("关注‘" + hic.getIname() + "’");
                        drawable = context.getResources().getDrawable(R.drawable.btn_add);
                        // Bounds are set by hand because setCompoundDrawables draws a drawable
                        // only within the bounds it already has.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                JoinInInterestUtil.JoinInInterestRequest(context,hic.getIid(),new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int code, List<UserRole> roles) {
                                        // Only code 0 is treated as success; any other code leaves
                                        // the row as it is.
                                        if(code==0){
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                            // Rebinding this position runs the role lookup again,
                                            // so the tag is rebuilt from the updated state.
                                            adapter.notifyItemChanged(getAdapterPosition());
                                            int[] start_location = new int[2];
                                            // The animation starts from the clicked tag's position
                                            // in the window, and the icon size is 20 dp converted
                                            // to pixels.
                                            v.getLocationInWindow(start_location);// 获取点击添加按钮的位置
                                            if(animationUtils==null){
                                                animationUtils=new ParabolaAnimationUtils((AppBarActivity)context);
                                            }
                                            animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time),start_location,null,DeviceUtils.dip2px(20));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Clearing the listener stops a recycled row from keeping a join handler
                        // made for an earlier item.
                        tvWorldTag.setOnClickListener(null);
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                        tvWorldTag.setText("来自‘" + hic.getIname() + "’");
                        drawable = context.getResources().getDrawable(R.drawable.btn_source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(null);
                    }
                    tvWorldTag.setCompoundDrawables(drawable,null,null,null);
                }else{
                    tvWorldTag.setVisibility(View.GONE);
                }
            }else{
                tvWorldTag.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats both null and "" as no label, which hides the view.
            if(TextUtils.isEmpty(hic.getLeaderLabel())){
                tvUserLabel.setVisibility(View.GONE);
            }else{
                tvUserLabel.setVisibility(View.VISIBLE);
                tvUserLabel.setText(hic.getLeaderLabel());
            }
        }

    }


}
