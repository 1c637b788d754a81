/*
 * Binds ActivityInfo entries into list rows for an event list shown by a SuperTabListFragment
 * inside an AppBarActivity. getView reuses rows through the Holder stored as each row's tag. On
 * every call it resets each varying part: title, route or address, like count, price, a start-time
 * and duration line chosen by subtype, sign-up status, poster, up to four tags and an optional
 * interest badge. The badge can send a request to join the item's interest. A successful join
 * refreshes the app bar dot, broadcasts the change, rebinds the list and plays a parabola
 * animation from the badge.
 */
package com.zenvolio.app.module.outdoors.adapter;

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
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeActivityAdapter extends BaseAdapter {

    private List<ActivityInfo> items;
    private LayoutInflater inflater;
    private SuperTabListFragment eventListFragment;
    private AppBarActivity appBarActivity;
    /**
     * Created on the first successful join and reused for later ones.
     */
    private ParabolaAnimationUtils animationUtils;

    public HomeActivityAdapter(AppBarActivity activity, SuperTabListFragment eventListFragment) {
        this.eventListFragment = eventListFragment;
        inflater = LayoutInflater.from(activity);
        appBarActivity = activity;
    }

    /**
     * Keeps the given list reference itself, so getItems returns the same list the caller passed
     * in.
     */
    public void setItems(List<ActivityInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ActivityInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        // A newly inflated row builds a Holder that tags itself onto the view, and a recycled row
        // gets that Holder back from the tag. Every field below must therefore be set on each
        // call, or values from the row's previous item would show.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_event_info, parent, false);
            viewHolder = new Holder(convertView);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        final ActivityInfo activityInfo = items.get(position);
        viewHolder.eventTheme.setText(activityInfo.getTitle());

        // The route "start - end" is shown only when both ends are present; otherwise the single
        // address is used.
        if (!TextUtils.isEmpty(activityInfo.getBegAddr()) && !TextUtils.isEmpty(activityInfo.getEndAddr())) {
            viewHolder.eventContent.setText(activityInfo.getBegAddr() + " - " + activityInfo.getEndAddr());
        } else {
            viewHolder.eventContent.setText(activityInfo.getAddress());
        }

        viewHolder.eventLikeNumber.setText(BaseUtils.opinionNullMold(activityInfo.getPraiseNum()) + "");
        viewHolder.watchNum.setVisibility(View.GONE);  // 去掉观看总人数
        // The like count's selected state follows the item's praise flag, so a recycled row is set
        // either way.
        if (BaseUtils.opinionNullMold(activityInfo.isPraise())) {
            viewHolder.eventLikeNumber.setSelected(true);
        } else {
            viewHolder.eventLikeNumber.setSelected(false);
        }
        viewHolder.eventPrice.getPaint().setFakeBoldText(true);
        // Price text from the server takes priority. Otherwise a positive cost shows with a yuan
        // sign and its fraction dropped by the int cast (99.9 shows ￥99), and anything else shows
        // as free.
        if (!TextUtils.isEmpty(activityInfo.getCostV2())) {
            viewHolder.eventPrice.setText(activityInfo.getCostV2());
        } else if ((BaseUtils.opinionNullMold(activityInfo.getCost()) > 0)) {
            viewHolder.eventPrice.setText("￥" + (int) activityInfo.getCost());
        } else {
            viewHolder.eventPrice.setText("免费");
        }

        String days;
        String period;
        int tripDur = BaseUtils.opinionNullMold(activityInfo.getTripDur());
        // Reset to visible because subtypes 3 and 4 hide this line and the row may be recycled.
        viewHolder.eventStartTime.setVisibility(View.VISIBLE);
        // Subtype 2 shows the weekday pattern decoded from the sub tag plus the duration. Subtypes
        // 3 and 4 show no line, and all others show the formatted start time plus the duration.
        if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 2) {
            // When the trip duration is 0, the day count is derived from start and end with one
            // added; if daysOfTwo gives 2, the line ends in 3天.
            if (tripDur == 0) {
                days = String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(activityInfo.getStartTime()), BaseUtils.opinionNullMold(activityInfo.getEndTime()))
                        + 1);
            } else {
                days = String.valueOf(BaseUtils.opinionNullMold(activityInfo.getTripDur()));
            }
            period = getPeriodString(BaseUtils.opinionNullMold(activityInfo.getSubTag()));
            viewHolder.eventStartTime.setText(period+"出发 / " + days + "天");
        } else if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 3 || BaseUtils.opinionNullMold(activityInfo.getSubType()) == 4) {
            viewHolder.eventStartTime.setVisibility(View.GONE);
        } else {
            if (tripDur == 0) {
                days = String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(activityInfo.getStartTime()), BaseUtils.opinionNullMold(activityInfo.getEndTime()))
                        + 1);
            } else {
                days = String.valueOf(BaseUtils.opinionNullMold(activityInfo.getTripDur()));
            }
            viewHolder.eventStartTime.setText(CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(activityInfo.getStartTime())) + " 出发 /" + days + "天");
        }

        // Status 1 shows the sign-up count, or a no-sign-ups message when the count is 0 or below.
        // Any other status shows that sign-up has ended.
        if (BaseUtils.opinionNullMold(activityInfo.getActivityStatus()) == 1) {
            int joinNumber = BaseUtils.opinionNullMold(activityInfo.getJoinNumber());
            if (joinNumber > 0) {
                viewHolder.eventNumber.setText(String.format("已有%d人报名", activityInfo.getJoinNumber()));
            } else {
                viewHolder.eventNumber.setText("暂时没有人报名");
            }
        } else {
            viewHolder.eventNumber.setText("报名结束");
        }

        // Tapping the like count only rebinds the list; no like request is sent from this adapter.
        viewHolder.eventLikeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
            }
        });
        // The poster is requested at the screen width by 0.6 of it, for example 1080 by 648 pixels
        // on a screen 1080 pixels wide.
        Glide.with(eventListFragment)
                .load(BaseUtils.transformImageUrl(activityInfo.getPoster(), BaseUtils.getScreenInfo(appBarActivity).widthPixels, BaseUtils.getScreenInfo(appBarActivity).widthPixels * 0.6f))
                .placeholder(R.color.default_img)
                .centerCrop().into(viewHolder.bgLayout);

        // Tags left from a recycled row are cleared before new ones are added.
        viewHolder.tagListView.clearTag();
        viewHolder.tagListView.setDeleteMode(true);
        if (!TextUtils.isEmpty(activityInfo.getTags())) {
            // Tags arrive as a comma-separated string. A value made only of commas splits into an
            // empty array and takes the hidden branch below.
            String[] tags = activityInfo.getTags().split(",");
            if (tags.length > 0) {
                viewHolder.firstTagTv.setVisibility(View.GONE);
                viewHolder.llTag.setVisibility(View.VISIBLE);
                // One colour is drawn per tag, though at most four tags are shown. Each is
                // labelled with the text before its first "#", and blank entries are skipped
                // without shifting the colour index.
                int[] colors = TagsUtils.getRandomColor(tags.length);
                for (int i = 0; i < Math.min(4, tags.length); i++) {
                    if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                        viewHolder.tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0], colors[i], appBarActivity));
                    }
                }
            } else {
                viewHolder.firstTagTv.setVisibility(View.GONE);
                viewHolder.llTag.setVisibility(View.GONE);
            }
        } else {
            viewHolder.firstTagTv.setVisibility(View.GONE);
            viewHolder.llTag.setVisibility(View.GONE);
        }

        //来自世界的标志
        if (appBarActivity.getBindIid() == 1000 && appBarActivity.getBindIid() != activityInfo.getIid() && BaseApplication.CROSS_WORLD) {
            viewHolder.tvWorldTag.setVisibility(View.VISIBLE);
            Drawable drawable;
            // When no role is found for the item's interest, the badge offers to follow it.
            // Otherwise it shows which interest the item comes from and does nothing on tap.
            if (AppApplication.getRoleByInterestId(activityInfo.getIid()) == null) {
                //添加关注的世界
                viewHolder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                viewHolder.tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.world_tag));
                viewHolder.tvWorldTag.setText("关注‘" + activityInfo.getIname() + "’");
                drawable = appBarActivity.getResources().getDrawable(R.drawable.btn_add);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                viewHolder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        JoinInInterestUtil.JoinInInterestRequest(appBarActivity, activityInfo.getIid(), new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int result, List<UserRole> userRoles) {
                                // Only result 0 triggers the updates. The rebind re-runs the role
                                // check for each visible row, so the badge can switch to its
                                // joined form.
                                if (result == 0) {
                                    appBarActivity.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    notifyDataSetChanged();
                                    int[] start_location = new int[2];
                                    // The animation starts from the tapped badge's position in the
                                    // window.
                                    v.getLocationInWindow(start_location);
                                    if (animationUtils == null)
                                        animationUtils = new ParabolaAnimationUtils(appBarActivity);
                                    animationUtils.doAnimation(appBarActivity.getResources().getDrawable(R.drawable.ic_video_record_time), start_location, null, DeviceUtils.dip2px(20));
                                }
                            }
                        });
                    }
                });
            } else {
                //已关注的世界
                viewHolder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                viewHolder.tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.white));
                viewHolder.tvWorldTag.setText("来自‘" + activityInfo.getIname() + "’");
                drawable = appBarActivity.getResources().getDrawable(R.drawable.btn_source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The listener is cleared so a recycled row does not keep the join action of an
                // earlier item.
                viewHolder.tvWorldTag.setOnClickListener(null);
            }
            viewHolder.tvWorldTag.setCompoundDrawables(drawable, null, null, null);
        } else {
            viewHolder.tvWorldTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds a weekday string from the low seven bits, bit 1 for Monday through 64 for Sunday. For
     * example, 21 (1+4+16) gives 每周一三五, all seven bits give 每天, and 0 gives just 每周. Higher bits
     * are ignored.
     */
    private String getPeriodString(int filterCode) {
        StringBuilder periodBuilder = new StringBuilder();
        periodBuilder.append("每周");
        String period = null;
        if ((filterCode & 0x7F) == 0x7F) {
            period = "每天";
        } else {
            if ((filterCode & 1) == 1) {
                periodBuilder.append("一");
            }
            if ((filterCode & 2) == 2) {
                periodBuilder.append("二");
            }
            if ((filterCode & 4) == 4) {
                periodBuilder.append("三");
            }
            if ((filterCode & 8) == 8) {
                periodBuilder.append("四");
            }
            if ((filterCode & 16) == 16) {
                periodBuilder.append("五");
            }
            if ((filterCode & 32) == 32) {
                periodBuilder.append("六");
            }
            if ((filterCode & 64) == 64) {
                periodBuilder.append("日");
            }
            period = periodBuilder.toString();
        }

        return period;
    }

    /**
     * Holds the row's child views, looked up once per inflated view and attached as the view's tag
     * by the constructor.
     */
    public class Holder {
        public final View root;
        public final ImageView bgLayout;
        public final TextView eventTheme;
        public final TextView eventContent;
        public final TextView eventNumber;
        public final TextView eventStartTime;
        public final TextView eventLikeNumber;
        public final TextView eventPrice;
        public final TextView watchNum;
        public final TagListView tagListView;
        public final LinearLayout llTag;
        public final TextView firstTagTv;
        public final TextView tvWorldTag;

        public Holder(View view) {
            eventTheme = (TextView) view.findViewById(R.id.event_theme);
            eventPrice = (TextView) view.findViewById(R.id.event_price);
            eventNumber = (TextView) view.findViewById(R.id.event_number);
            eventLikeNumber = (TextView) view.findViewById(R.id.event_like_num);
            eventStartTime = (TextView) view.findViewById(R.id.event_starttime);
            bgLayout = (ImageView) view.findViewById(R.id.bg_layout);
            watchNum = (TextView) view.findViewById(R.id.tv_watch_num);
            eventContent = (TextView) view.findViewById(R.id.event_content);
            llTag = (LinearLayout) view.findViewById(R.id.ll_tag);
            firstTagTv = (TextView) view.findViewById(R.id.tv_activity_first_tag);
            tagListView = (TagListView) view.findViewById(R.id.tagview);
            tvWorldTag = (TextView) view.findViewById(R.id.tv_world_tag);

            view.setTag(this);
            root = view;
        }
    }
}
