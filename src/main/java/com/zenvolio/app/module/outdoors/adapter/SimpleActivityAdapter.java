/*
 * Binds a list of ActivityInfo records to list rows. setItems stores the list and triggers a
 * redraw. getView fills each recycled row with the title, the address, a start-time or
 * weekly-schedule label, a poster loaded by Glide, up to four tags and, under a cross-world
 * condition, a follow or source label. Row views are looked up once by Holder, which stores itself
 * as the row's tag so later getView calls reuse it. Clicking a follow label sends a join request
 * and, on success, redraws the list and plays a parabola animation from the label.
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
import java.util.Random;

/**
 * 活动适配器
 */
public class SimpleActivityAdapter extends BaseAdapter{
    /**
     * Supplies the inflater, screen size, resources and bind id, and is the context for tags, join
     * requests and the animation.
     */
    private final AppBarActivity appBarActivity;
    private LayoutInflater inflater;
    /**
     * Used here only as the Glide lifecycle owner, so poster loads follow this fragment's
     * lifecycle.
     */
    private SuperTabListFragment eventListFragment;
    /**
     * Held by reference exactly as passed to setItems; null is treated as an empty list by
     * getCount.
     */
    private List<ActivityInfo> items;
    private final Random random;
    /**
     * Created on the first successful join and reused for every later one.
     */
    private ParabolaAnimationUtils animationUtils;

    public SimpleActivityAdapter(AppBarActivity appBarActivity, SuperTabListFragment eventListFragment) {
        this.eventListFragment = eventListFragment;
        inflater = LayoutInflater.from(appBarActivity);
        this.appBarActivity = appBarActivity;
        this.random = new Random();
    }

    /**
     * Replaces the backing list and asks the attached view to redraw; passing null empties the
     * list.
     */
    public void setItems(List<ActivityInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds or null check, relying on the AdapterView asking only for positions below
        // getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder viewHolder;
        // A fresh row gets a Holder that tags itself onto the view, while a recycled row reuses
        // that Holder. Every field set below must therefore be reset for each position, or a
        // previous item's state would show through.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_item_simple_event_info, parent, false);
            viewHolder = new Holder(convertView);
        }else{
            viewHolder = (Holder) convertView.getTag();
        }

        final ActivityInfo eventInfo = items.get(position);
        viewHolder.eventTheme.setText(eventInfo.getTitle());
        viewHolder.eventContent.setText(eventInfo.getAddress());
        // The watch count is hidden on every row.
        viewHolder.watchNum.setVisibility(View.GONE);

        // A start time of 0 shows the long-term label. Otherwise sub-type 2 shows the weekday
        // schedule built from the sub-tag bits, and any other sub-type shows the formatted start
        // time.
        if(BaseUtils.opinionNullMold(eventInfo.getStartTime()) == 0) {
            viewHolder.eventStartTime.setText("长期");
        } else if (BaseUtils.opinionNullMold(eventInfo.getSubType()) == 2){
            int subTag = BaseUtils.opinionNullMold(eventInfo.getSubTag());
            viewHolder.eventStartTime.setText(getPeriodString(subTag));
        } else if (BaseUtils.opinionNullMold(eventInfo.getSubType()) == 3) {
            viewHolder.eventStartTime.setText(CommonTimeUtils.formatTime3(BaseUtils.opinionNullMold(eventInfo.getStartTime())));
        } else {
            viewHolder.eventStartTime.setText(CommonTimeUtils.formatTime3(BaseUtils.opinionNullMold(eventInfo.getStartTime())));
        }

        // Requests the poster at full screen width and 0.6 of that as height, center-cropped, with
        // a colour placeholder while it loads. On a 1080-pixel-wide screen that is 1080 by 648.
        Glide.with(eventListFragment).
                load(BaseUtils.transformImageUrl(eventInfo.getPoster(),
                        BaseUtils.getScreenInfo(appBarActivity).widthPixels,BaseUtils.getScreenInfo(appBarActivity).widthPixels*0.6f)).placeholder(R.color.default_img)
                .centerCrop()
                .into(viewHolder.bgLayout);

        // Recycled rows still hold the previous item's tags, so they are cleared before new ones
        // are added.
        viewHolder.tagListView.clearTag();
        viewHolder.tagListView.setDeleteMode(true);
        if (!TextUtils.isEmpty(eventInfo.getTags())) {
            // Tags arrive as one comma-separated string, and only the text before each tag's first
            // '#' is shown.
            String[] tags = eventInfo.getTags().split(",");
            if (tags.length > 0) {
                viewHolder.firstTagTv.setVisibility(View.VISIBLE);
                viewHolder.llTag.setVisibility(View.VISIBLE);
                // One colour is produced per tag and indexed by the same j as the tag.
                int[] color = TagsUtils.getRandomColor(tags.length);
                // At most four entries are examined; blank or whitespace-only entries are skipped
                // but still use up a slot. For "a,,b" the tags shown are a and b, with colours 0
                // and 2.
                for (int j = 0; j < Math.min(4, tags.length); j++) {
                    if (!TextUtils.isEmpty(tags[j]) && !TextUtils.isEmpty(tags[j].trim())) {
                        viewHolder.tagListView.addTag(
                                TagsUtils.createTag(tags[j].split("#")[0], color[j], appBarActivity));
                    }
                    // The first entry is copied to firstTagTv as written, including any '#'
                    // suffix, even when it is blank.
                    if (j == 0) {
                        viewHolder.firstTagTv.setText(tags[0]);
                    }
                }
            } else {
                viewHolder.firstTagTv.setVisibility(View.GONE);
                viewHolder.llTag.setVisibility(View.GONE);
            }
        } else{
            viewHolder.firstTagTv.setVisibility(View.GONE);
            viewHolder.llTag.setVisibility(View.GONE);
        }

        // The world label shows only when three conditions hold: the activity's bind id is 1000L,
        // the item has a different interest id, and BaseApplication.CROSS_WORLD is set. In every
        // other case it is hidden.
        if(appBarActivity.getBindIid()== 1000L&&appBarActivity.getBindIid()!=eventInfo.getIid()&& BaseApplication.CROSS_WORLD){
            viewHolder.tvWorldTag.setVisibility(View.VISIBLE);
            Drawable drawable;
            // With no role for the item's interest id, the row gets a follow label with an add
            // icon and a join click handler. An existing role gives a source label with no click
            // handler.
            if(AppApplication.getRoleByInterestId(eventInfo.getIid())==null){
                viewHolder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                viewHolder.tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.world_tag));
                viewHolder.tvWorldTag.setText("关注‘"+eventInfo.getIname()+'’');
                drawable=appBarActivity.getResources().getDrawable(R.drawable.btn_add);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //设置边界
                viewHolder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Sends the join request for the item's interest id; the result arrives in
                        // back.
                        JoinInInterestUtil.JoinInInterestRequest(appBarActivity,eventInfo.getIid(), new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int status, List<UserRole> role) {
                                // Only status 0 updates the app bar dot, notifies the sliding
                                // menu, redraws the list and animates; any other status does
                                // nothing.
                                if (status == 0) {
                                    appBarActivity.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();

                                    notifyDataSetChanged();
                                    // The animation starts from the clicked label's coordinates in
                                    // the window.
                                    int[] start_location = new int[2];
                                    v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
                                    if (animationUtils == null) {
                                        animationUtils=new ParabolaAnimationUtils(appBarActivity);
                                    }
                                    animationUtils.doAnimation(appBarActivity.getResources().getDrawable(R.drawable.ic_video_record_time),
                                            start_location,null, DeviceUtils.dip2px(20));
                                }
                            }
                        });
                    }
                });
            }else {
                viewHolder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                viewHolder.tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.white));
                viewHolder.tvWorldTag.setText("来自‘"+eventInfo.getIname()+'’');
                drawable=appBarActivity.getResources().getDrawable(R.drawable.btn_source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //设置边界
                // Clears any join handler left on a recycled row that had taken the follow branch.
                viewHolder.tvWorldTag.setOnClickListener(null);
            }
            // setCompoundDrawables draws with the drawable's own bounds, which is why both
            // branches first set them to the intrinsic size.
            viewHolder.tvWorldTag.setCompoundDrawables(drawable, null, null, null);
        }else {
            viewHolder.tvWorldTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds a schedule label from a weekday bit mask, where bit 0x01 is Monday through 0x40
     * Sunday, each appended in that order after the weekly prefix. For example, 0x05 gives the
     * prefix plus Monday and Wednesday, and 0 gives the prefix alone.
     */
    private String getPeriodString(int subTag) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("每周");
        // With all seven low bits set, the daily label is returned instead. Bits above 0x40 are
        // ignored by this check and every check below.
        if ((subTag & 0x7f) == 0x7f) {
            return "每天";
        } else {
            if ((subTag & 0x01) == 0x01) {
                stringBuilder.append("一");
            }
            if ((subTag & 0x02) == 0x02) {
                stringBuilder.append("二");
            }
            if ((subTag & 0x04) == 0x04) {
                stringBuilder.append("三");
            }
            if ((subTag & 0x08) == 0x08) {
                stringBuilder.append("四");
            }
            if ((subTag & 0x10) == 0x10) {
                stringBuilder.append("五");
            }
            if ((subTag & 0x20) == 0x20) {
                stringBuilder.append("六");
            }
            if ((subTag & 0x40) == 0x40) {
                stringBuilder.append("日");
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class Holder{
        public final View root;
        public final TextView eventTheme;
        public final TextView eventStartTime;
        public final ImageView bgLayout;
        public final TextView watchNum;
        public final TextView eventContent;
        public final TextView firstTagTv;
        public final TextView tvWorldTag;
        public final LinearLayout llTag;
        public final TagListView tagListView;

        public Holder(View root){
            this.eventTheme = (TextView) root.findViewById(R.id.event_theme);
            this.eventStartTime = (TextView) root.findViewById(R.id.event_starttime);
            this.bgLayout= (ImageView) root.findViewById(R.id.bg_layout);
            this.watchNum = (TextView) root.findViewById(R.id.tv_watch_num);
            this.eventContent = (TextView) root.findViewById(R.id.event_content);
            this.firstTagTv = (TextView) root.findViewById(R.id.tv_activity_first_tag);
            this.tvWorldTag= (TextView) root.findViewById(R.id.tv_world_tag);
            this.llTag = (LinearLayout) root.findViewById(R.id.ll_tag);
            this.tagListView = (TagListView) root.findViewById(R.id.tagview);
            // Stored as the row's tag so getView can fetch this Holder back from a recycled view.
            root.setTag(this);
            this.root=root;
        }
    }
}
