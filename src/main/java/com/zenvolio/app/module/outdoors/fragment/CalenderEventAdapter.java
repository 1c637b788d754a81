/*
 * Feeds a RecyclerView with up to three kinds of rows: an optional banner pager at position 0, one
 * card per ActivityInfo, and an optional loading footer as the last row. getItemCount,
 * getItemViewType and onBindViewHolder must agree on the same layout. A banner row exists only
 * when bannerList is non-empty, so event rows are offset by one in that case, and the footer is
 * counted only while isFooter is true. ViewHolder.setView fills each card from one ActivityInfo
 * and wires its clicks back to the hosting AppBarActivity. Holders are recycled, so every branch
 * there resets the visibility, text and listeners it may have changed earlier.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

/**
 * View types are plain ints: 1 is the banner pager, 2 is an event card and 3 is the loading
 * footer.
 */
public class CalenderEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so later changes to the caller's list show up only after
     * another notify call.
     */
    private List<ActivityInfo> activityInfoList;

    private List<ArticleBanner> bannerList;

    /**
     * Adds one extra footer row at the end of the count while true.
     */
    private boolean isFooter;

    /**
     * Host activity used to launch detail screens, load images with Glide and resolve resources
     * and the bound interest id.
     */
    public AppBarActivity appBarActivity;

    private final LayoutInflater layoutInflater;

    public CalenderEventAdapter(AppBarActivity context) {
        this.appBarActivity = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Either list may be null or empty. getItemCount treats both cases as having no rows of that
     * kind.
     */
    public void setData(List<ActivityInfo> activityInfoList, List<ArticleBanner> bannerList) {
        this.activityInfoList = activityInfoList;
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 1, 2 or 3. getItemViewType only produces those
        // three values.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            final AdvPager convertView = (AdvPager) layoutInflater
                    .inflate(R.layout.list_item_calender_event_page, parent, false);
            viewHolder = new ViewAdvHolder(convertView);
        } else if (viewType == 2) {
            final View convertView = layoutInflater
                    .inflate(R.layout.list_item_event_info,
                            parent, false);
            viewHolder = new ViewHolder(convertView);
        } else if (viewType == 3) {
            final View convertView = layoutInflater.inflate(R.layout.layout_loading_footer, parent, false);
            viewHolder = new FooterViewHolder(convertView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewAdvHolder) {
            ((ViewAdvHolder) holder).setView(bannerList);
        } else if (holder instanceof ViewHolder) {
            // Removes the banner row's offset. With two banners and position 3, the card shows
            // activityInfoList.get(2). Without banners, position 3 maps to index 3.
            int i = bannerList == null || bannerList.size() <= 0 ? position : position - 1;
            ((ViewHolder) holder).setView(activityInfoList.get(i), appBarActivity);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only when banners exist. Otherwise it falls through and becomes
        // an ordinary event card.
        if (position == 0) {
            if (bannerList != null && bannerList.size() > 0) {
                return 1;
            }
        } else if (getItemCount() - 1 == position && isFooter) {
            return 3;
        }

        return 2;
    }

    /**
     * Total rows are banner (0 or 1) plus the number of events plus footer (0 or 1). For example,
     * banners, 10 events and a footer give 12.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (bannerList != null && bannerList.size() > 0) {
            count = 1;
        }
        if (activityInfoList != null && activityInfoList.size() > 0) {
            count += activityInfoList.size();
        }
        if (isFooter) {
            count += 1;
        }
        return count;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView eventTheme;
        public final TextView eventPrice;
        public final TextView eventNumber;
        public final TextView eventLikeNumber;
        public final TextView eventStartTime;
        public final ImageView bgLayout;
        public final TextView watchNum;
        public final TextView eventContent;
        public final LinearLayout llTag;
        public final TextView firstTagTv;
        public final TagListView tagListView;
        public final TextView tvWorldTag;
        public final View root;

        /**
         * Reused by getPeriodString on every bind to avoid allocating a builder per row. It is
         * cleared at the start of each call.
         */
        private StringBuilder periodBuilder = new StringBuilder();

        ViewHolder(View view) {
            super(view);
            this.eventTheme = (TextView) view.findViewById(R.id.event_theme);
            this.eventPrice = (TextView) view.findViewById(R.id.event_price);
            this.eventNumber = (TextView) view.findViewById(R.id.event_number);
            this.eventLikeNumber = (TextView) view.findViewById(R.id.event_like_num);
            this.eventStartTime = (TextView) view.findViewById(R.id.event_starttime);
            this.bgLayout = (ImageView) view.findViewById(R.id.bg_layout);
            this.watchNum = (TextView) view.findViewById(R.id.tv_watch_num);
            this.eventContent = (TextView) view.findViewById(R.id.event_content);
            this.llTag = (LinearLayout) view.findViewById(R.id.ll_tag);
            this.firstTagTv = (TextView) view.findViewById(R.id.tv_activity_first_tag);
            this.tagListView = (TagListView) view.findViewById(R.id.tagview);
            this.tvWorldTag = (TextView) view.findViewById(R.id.tv_world_tag);
            // Lets code holding only the item view get back to this holder.
            view.setTag(this);
            this.root = view;
        }

        // Bits 0..6 stand for Monday..Sunday; all seven set means every day.
        private String getPeriodString(int filterCode) {
            // Output starts with the weekly prefix followed by one character per set bit, in
            // Monday-to-Sunday order. For example, 0x05 yields the prefix plus the Monday and
            // Wednesday characters, and 0 yields the prefix alone. The all-seven case skips the
            // prefix and returns the every-day text instead.
            periodBuilder.setLength(0);
            periodBuilder.append("每周");
            String preiodstr = null;
            if ((filterCode & 0x7f) == 0x7f) {
                preiodstr = "每天";
            } else {
                if ((filterCode & 0x01) == 0x01) {
                    periodBuilder.append("一");
                }
                if ((filterCode & 0x02) == 0x02) {
                    periodBuilder.append("二");
                }
                if ((filterCode & 0x04) == 0x04) {
                    periodBuilder.append("三");
                }
                if ((filterCode & 0x08) == 0x08) {
                    periodBuilder.append("四");
                }
                if ((filterCode & 0x10) == 0x10) {
                    periodBuilder.append("五");
                }
                if ((filterCode & 0x20) == 0x20) {
                    periodBuilder.append("六");
                }
                if ((filterCode & 0x40) == 0x40) {
                    periodBuilder.append("日");
                }
                preiodstr = periodBuilder.toString();
            }
            return preiodstr;
        }

        /**
         * Called on every bind, so each view touched here is set on every path, not just when data
         * is present.
         */
        public void setView(final ActivityInfo activityInfo, final AppBarActivity appBarActivity) {
            eventTheme.setText(activityInfo.getTitle());
            // The click listener captures this bind's activityInfo. Rebinding replaces it, so a
            // recycled card never opens the previous event.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityInfo != null) {
                        Intent it = new Intent(appBarActivity, EventInfoActivity.class);
                        it.putExtra("id", activityInfo.getId());
                        it.putExtra("extra_title", activityInfo.getTitle());
                        // Started from the host activity with request code 512, so the result is
                        // delivered to that activity's onActivityResult.
                        appBarActivity.startActivityForResult(it, 512);
                    }
                }
            });
            // A route is shown only when both ends are present. Otherwise the text is cleared so a
            // recycled card does not keep an old route.
            if (TextUtils.isEmpty(activityInfo.getBegAddr()) || TextUtils.isEmpty(activityInfo.getEndAddr())) {
                eventContent.setText("");
            } else {
                eventContent.setText(activityInfo.getBegAddr() + " - " + activityInfo.getEndAddr());
            }

            eventLikeNumber.setText("" + BaseUtils.opinionNullMold(activityInfo.getPraiseNum()));
            watchNum.setVisibility(View.GONE);

            // The selected state drives the like counter's highlighted look.
            if (BaseUtils.opinionNullMold(activityInfo.isPraise())) {
                eventLikeNumber.setSelected(true);
            } else {
                eventLikeNumber.setSelected(false);
            }

            eventPrice.getPaint().setFakeBoldText(true);
            // Price precedence: the preformatted costV2 string wins, then a positive numeric cost,
            // then the free label.
            if (!TextUtils.isEmpty(activityInfo.getCostV2())) {
                eventPrice.setText(activityInfo.getCostV2());
            } else if (BaseUtils.opinionNullMold(activityInfo.getCost()) > 0) {
                // Cost is truncated by the int cast, so 99.9 shows as ¥99.
                eventPrice.setText("¥" + (int) activityInfo.getCost());
            } else {
                eventPrice.setText("免费");
            }


            // A non-zero tripDur is used directly as the day count. At zero, the count is derived
            // from the start and end times.
            int tripDur = BaseUtils.opinionNullMold((activityInfo.getTripDur()));
            // Reset to visible because subType 3 hides this view and the holder may be reused for
            // another subType.
            eventStartTime.setVisibility(View.VISIBLE);
            // SubTypes 2 and 4 show the weekday pattern from subTag instead of a concrete date.
            if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 2 || BaseUtils.opinionNullMold(activityInfo.getSubType()) == 4) {
                int days = 0;
                // Adds one to the daysOfTwo result so the day count includes both the start and
                // end days. If daysOfTwo returns 2, the card shows 3 days.
                if (tripDur == 0) {
                    days = CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(activityInfo.getStartTime()), BaseUtils.opinionNullMold(activityInfo.getEndTime())) + 1;
                } else {
                    days = BaseUtils.opinionNullMold((activityInfo.getTripDur()));
                }
                eventStartTime.setText(getPeriodString(BaseUtils.opinionNullMold(activityInfo.getSubTag())) + "出发 / " + days + "天");
            } else if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 3) {
                eventStartTime.setVisibility(View.GONE);
            } else {
                // Every subType other than 2, 3 and 4 uses the formatted start time plus the same
                // day-count rule.
                int days = 0;
                if (tripDur == 0) {
                    days = CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(activityInfo.getStartTime()), BaseUtils.opinionNullMold(activityInfo.getEndTime())) + 1;
                } else {
                    days = BaseUtils.opinionNullMold((activityInfo.getTripDur()));
                }
                eventStartTime.setText(CommonTimeUtils.formatTime2((BaseUtils.opinionNullMold(activityInfo.getStartTime())))
                        + " 出发 /" + days + "天");
            }

            // Only activityStatus 1 shows a sign-up count. Any other status shows the closed
            // label.
            if (BaseUtils.opinionNullMold(activityInfo.getActivityStatus()) == 1) {
                int joinNumber = BaseUtils.opinionNullMold(activityInfo.getJoinNumber());
                if (joinNumber > 0) {
                    // Formats the raw getJoinNumber value, not the joinNumber local that was
                    // checked above.
                    eventNumber.setText(String.format("已有%d人报名", (activityInfo.getJoinNumber())));
                } else {
                    eventNumber.setText("暂时没有人报名");
                }
            } else {
                eventNumber.setText("报名结束");
            }


            // The image is requested at screen width by 60% of that width. A 1080-pixel-wide
            // screen asks for 1080 by 648, which is then center-cropped into the card.
            Glide.with(appBarActivity).load(BaseUtils.transformImageUrl(activityInfo.getPoster(), BaseUtils.getScreenInfo(appBarActivity).widthPixels, BaseUtils.getScreenInfo(appBarActivity).widthPixels * 0.6f))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(bgLayout);

            // Clears tags left over from the previous binding of this recycled holder.
            tagListView.clearTag();
            tagListView.setDeleteMode(true);
            if (!TextUtils.isEmpty(activityInfo.getTags())) {
                String[] tags = activityInfo.getTags().split(",");
                // A string made only of commas splits into an empty array, which lands in the
                // hidden-tags branch.
                if (tags.length > 0) {
                    firstTagTv.setVisibility(View.GONE);
                    llTag.setVisibility(View.VISIBLE);
                    // One color is generated per tag, so colors[i] stays in range for every i
                    // below min(4, tags.length).
                    int[] colors = TagsUtils.getRandomColor(tags.length);
                    // At most the first four entries are shown. Blank or whitespace-only entries
                    // are skipped but still use up one of the four slots.
                    for (int i = 0; i < Math.min(4, tags.length); i++) {
                        if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                            // Only the text before the first '#' becomes the tag label.
                            tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0], colors[i], appBarActivity));
                        }
                    }
                } else {
                    firstTagTv.setVisibility(View.GONE);
                    llTag.setVisibility(View.GONE);
                }
            } else {
                firstTagTv.setVisibility(View.GONE);
                llTag.setVisibility(View.GONE);
            }

            // The world badge appears only when the host is bound to interest 1000, the event
            // belongs to a different interest, and CROSS_WORLD is on.
            if (appBarActivity.getBindIid() == 1000L && appBarActivity.getBindIid()!= activityInfo.getIid() && BaseApplication.CROSS_WORLD) {
                tvWorldTag.setVisibility(View.VISIBLE);
                Drawable drawable;
                // A null role means the user has not joined the event's interest, so the badge
                // offers to join. Otherwise it shows the source interest.
                if (AppApplication.getRoleByInterestId(activityInfo.getIid()) == null) {
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                    tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.world_tag));
                    tvWorldTag.setText("关注‘" + activityInfo.getIname() + "’");
                    drawable = appBarActivity.getResources().getDrawable(R.drawable.btn_add);
                    // setCompoundDrawables draws using the drawable's existing bounds, so they are
                    // set to the intrinsic size first.
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    tvWorldTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JoinInInterestUtil.JoinInInterestRequest(appBarActivity, activityInfo.getIid(), new JoinInInterestUtil.JoinInListener() {
                                @Override
                                public void back(int code, List<UserRole> roleList) {
                                    // Code 0 counts as success. The app-bar dot and the sliding
                                    // menu are refreshed through a local broadcast, but this card
                                    // keeps its join style until it is rebound.
                                    if (code == 0) {
                                        appBarActivity.updateAppBarLeftDotView();
                                        LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                    tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.white));
                    tvWorldTag.setText("来自‘" + activityInfo.getIname() + "’");
                    drawable = appBarActivity.getResources().getDrawable(R.drawable.btn_source);
                    drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                    // Drops any join listener attached when this holder showed a different event.
                    tvWorldTag.setOnClickListener(null);
                }
                tvWorldTag.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvWorldTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the AdvPager inflated for view type 1.
     */
    public static class ViewAdvHolder extends RecyclerView.ViewHolder {
        private AdvPager advPager;

        ViewAdvHolder(AdvPager view) {
            super(view);
            this.advPager = view;
        }

        /**
         * Runs on every bind. It replaces the banners, makes the pager and its divider visible,
         * and starts rolling again.
         */
        public void setView(List<ArticleBanner> bannerList) {
            advPager.setBanners(bannerList);
            advPager.setBannerVisible(true);
            advPager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
            advPager.startRoll();
        }
    }

    /**
     * The footer shows its loading content from creation. It has no per-bind state.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.content).setVisibility(View.VISIBLE);
        }
    }
}
