/*
 * Binds a home section that shows one event card from the first content item. The card has a
 * background image sized to the screen width, a title, a start time, an address, coloured label
 * tags and a leading label. When the screen is bound to interest id 1000 and
 * BaseApplication.CROSS_WORLD is set, a world badge appears on items from another interest. The
 * badge either offers a join request, through JoinInInterestUtil, or marks the item's source,
 * depending on whether AppApplication has a role for that interest. After a join succeeds, the
 * card asks the owning HomeAdapter to rebind its row and plays a parabola animation from the
 * tapped badge. An empty section clears every field, so a recycled card shows nothing stale.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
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
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeSimpleEventHolder extends OutDoorBaseHolder {
    public ImageView bgLayout;
    public LinearLayout llTag;
    public TextView tvWatchNum, eventNumber, eventLikeNum, eventTheme, eventStartTime, eventContent, tvWorldTag;
    public TagListView tagListView;
    private final TextView firstTagTv;
    /**
     * Created lazily on the first successful join and then reused by this holder for later
     * animations.
     */
    private ParabolaAnimationUtils animationUtils;


    public HomeSimpleEventHolder(View itemView) {
        super(itemView);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
        eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
        eventContent = (TextView) itemView.findViewById(R.id.event_content);
        tvWatchNum = (TextView) itemView.findViewById(R.id.tv_watch_num);
        eventNumber = (TextView) itemView.findViewById(R.id.event_number);
        eventLikeNum = (TextView) itemView.findViewById(R.id.event_like_num);
        tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
        firstTagTv = (TextView) itemView.findViewById(R.id.tv_activity_first_tag);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagListView = (TagListView) itemView.findViewById(R.id.tagview);
        // The divider is always hidden for this card type.
        itemView.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
    }

    public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context, DisplayMetrics displayMetrics) {
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            final HomeItemContent hic = htc.getContent().get(0);
            // Requests an image sized to the screen: for example, a width of 1080 pixels asks for
            // 1080 by 648, since the height is 0.6 times the width.
            String transformUrl = BaseUtils.transformImageUrl(hic.getImage(), displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * 0.6));
            Glide.with((Activity) context).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(bgLayout);
            eventTheme.setText(hic.getTitle());
            setEventTime(hic);
            eventContent.setText(hic.getAddress());
            // The watch count is never shown by this holder.
            tvWatchNum.setVisibility(View.GONE);
            setLabels(tagListView, hic.getLabels(), context);
            // The leading label shows the first raw label text, while the tag list below shows
            // each label cut at its first "#".
            if (hic.getLabels() != null && hic.getLabels().size() > 0) {
                firstTagTv.setVisibility(View.VISIBLE);
                firstTagTv.setText(hic.getLabels().get(0));
            } else {
                firstTagTv.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });

            // The badge needs both conditions. If either is false, or the item has the bound
            // interest id, or its iid is negative, the badge is hidden.
            if (context.getBindIid() == 1000L && BaseApplication.CROSS_WORLD) {
                tvWorldTag.setVisibility(View.VISIBLE);
                if (hic.getIid() != context.getBindIid() && hic.getIid() >= 0) {
                    Drawable drawable = null;
                    // A null role means the user holds no role in the item's interest, so the
                    // badge offers the join request. Otherwise it shows the source style with no
                    // click action.
                    if (AppApplication.getRoleByInterestId(hic.getIid()) == null) {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                        tvWorldTag.setText("关注‘" + hic.getIname() + "’");
                        drawable = context.getResources().getDrawable(R.drawable.btn_add);
                        // setCompoundDrawables draws using the drawable's own bounds, so the
                        // bounds are set to its intrinsic size first; without this the icon would
                        // not appear.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(), new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int type, List<UserRole> list) {
                                        // Only callback type 0 counts as a successful join. Any
                                        // other type leaves the card and badge unchanged.
                                        if (type == 0) {
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                            // getAdapterPosition is read when the callback
                                            // arrives, so the rebind targets the row this holder
                                            // occupies at that moment.
                                            adapter.notifyItemChanged(getAdapterPosition());

                                            int[] start_location = new int[2];
                                            // The animation starts at the tapped badge's position
                                            // in the window, read after the join completes.
                                            v.getLocationInWindow(start_location);
                                            if (animationUtils == null) {
                                                // The cast requires the hosting screen to be an
                                                // AppBarActivity whenever a join succeeds.
                                                animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
                                            }
                                            animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time), start_location,
                                                    null, DeviceUtils.dip2px(20));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                        tvWorldTag.setText("来自‘" + hic.getIname() + "’");
                        tvWorldTag.setOnClickListener(null);
                        drawable = context.getResources().getDrawable(R.drawable.btn_source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvWorldTag.setOnClickListener(null);
                    }
                    tvWorldTag.setCompoundDrawables(drawable, null, null, null);
                } else {
                    tvWorldTag.setVisibility(View.GONE);
                }
            } else {
                tvWorldTag.setVisibility(View.GONE);
            }
        } else {
            // Loading a null source makes Glide show the placeholder colour and drops any earlier
            // image from a recycled bind.
            Glide.with((Activity) context).load((String) null).placeholder(R.color.default_img).centerCrop().into(bgLayout);
            eventTheme.setText(null);
            eventStartTime.setText(null);
            eventContent.setText(null);
            setLabels(tagListView, null, context);
            firstTagTv.setVisibility(View.GONE);
            tvWorldTag.setVisibility(View.GONE);
            rootView.setOnClickListener(null);
        }
    }


    private void setEventTime(HomeItemContent hic) {
        // A start time of 0 shows a fixed text instead of a formatted date.
        if (hic.getStartTime() == 0) {
            eventStartTime.setText("长期");
        } else {
            eventStartTime.setText(CommonTimeUtils.formatTime3(hic.getStartTime()));
        }
    }

    /**
     * Rebuilds the tag list from scratch on each bind. A null list leaves it empty, and each label
     * gets one colour from an array that TagsUtils sizes to the label count. Only the text before
     * the first "#" is shown: "hiking#12" becomes "hiking".
     */
    private void setLabels(TagListView mTagListView, List<String> titles, Context context) {
        mTagListView.clearTag();
        mTagListView.setDeleteMode(true);
        if (titles != null) {
            int[] colors = TagsUtils.getRandomColor(titles.size());
            for (int i = 0; i < titles.size(); i++) {

                mTagListView.addTag(TagsUtils.createTag(titles.get(i).split("#")[0], colors[i],
                        context));

            }
        }
    }


}
