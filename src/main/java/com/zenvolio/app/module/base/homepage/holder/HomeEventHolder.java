/*
 * Binds a home feed event card from the first item of a HomeTypeContent: cover, title, time line,
 * route, price and colored labels, plus the same cross-world join tag as the backpacking card.
 * When the section has no items, every view is cleared and the card's click handler removed, so a
 * recycled row shows no stale event. setEventTime builds the time line from the item's sub type,
 * using getPeriodString to turn a weekday bit mask into text for weekly trips. The parabola
 * animation helper is created on the first successful join and reused after that.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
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

public class HomeEventHolder extends OutDoorBaseHolder {

  public ImageView bgLayout;
  public TagListView tvTag;
  public TextView eventTheme;
  public TextView eventStartTime;
  public TextView eventContent;
  public TextView eventPrice;
  /**
   * This view and tvWatchNum are set to GONE on every bind.
   */
  private final TextView firstTagTv;
  public TextView tvWatchNum;
  public TextView eventNumber;
  public TextView eventLikeNum;
  public TextView tvWorldTag;
  private ParabolaAnimationUtils animationUtils;

  public HomeEventHolder(View itemView) {
    super(itemView);

    bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
    tvTag = (TagListView) itemView.findViewById(R.id.tagview);
    eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
    eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
    eventContent = (TextView) itemView.findViewById(R.id.event_content);
    eventPrice = (TextView) itemView.findViewById(R.id.event_price);
    tvWatchNum= (TextView) itemView.findViewById(R.id.tv_watch_num);
    eventNumber = (TextView) itemView.findViewById(R.id.event_number);
    eventLikeNum = (TextView) itemView.findViewById(R.id.event_like_num);
    tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
    firstTagTv=(TextView) itemView.findViewById(R.id.tv_activity_first_tag);
  }

  public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent htc, final SuperActivity context,
      RoundedCornersTransformation transformation) {

    if (htc.getContent() != null && htc.getContent().size() > 0) {
      final HomeItemContent hic = htc.getContent().get(0);

      // The cover is as wide as the screen and 60% as tall, truncated to int; on a 1080 px wide
      // screen that is 1080 × 648.
      String transformUrl = BaseUtils.transformImageUrl(hic.getImage(), DeviceUtils.getScreenWidth(),
          (int) (DeviceUtils.getScreenWidth() * 0.60));
      if (htc.isSetRadius()) {
        Glide.with((Activity) context).load(transformUrl).placeholder(
            com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(bgLayout);
      } else {
        Glide.with((Activity) context).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(bgLayout);
      }

      eventTheme.setText(hic.getTitle());
      setEventTime(hic);
      // The route line joins the begin and end addresses with " - ".
      eventContent.setText(hic.getBegAddr() + " - " + hic.getAddress());
      // Fake bold is applied to the price's paint on each bind.
      eventPrice.getPaint().setFakeBoldText(true);
      eventPrice.setText(hic.getCostv2());
      tvWatchNum.setVisibility(View.GONE);
      setLabels(tvTag, hic.getLabels(), context);
      firstTagTv.setVisibility(View.GONE);

      rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ProtocolHandleManager.handleEvent(context, hic.getAction());
        }
      });
      // Same cross-world rule as the backpacking card: shown only when the bound interest id is
      // 1000, CROSS_WORLD is set and the item comes from another interest with a non-negative id.
      if (context.getBindIid() == 1000 && BaseApplication.CROSS_WORLD) {
        tvWorldTag.setVisibility(View.VISIBLE);
        if (hic.getIid() != context.getBindIid() && hic.getIid() >= 0) {
          Drawable drawable;
          // A null role selects the follow style and join handler; otherwise the tag names the
          // source interest and its click handler is cleared.
          if (AppApplication.getRoleByInterestId(hic.getIid()) == null) {
            tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
            tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
            tvWorldTag.setText("关注‘" + hic.getIname() + "’");
            drawable = context.getResources().getDrawable(R.drawable.btn_add);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvWorldTag.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(final View v) {
                JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(), new JoinInInterestUtil.JoinInListener() {
                  @Override
                  public void back(int code, List<UserRole> roles) {
                    // Only code 0 counts as success. The row is then rebound so the role lookup
                    // runs again, and the animation starts from the clicked tag's window position.
                    if (code == 0) {
                      LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                      adapter.notifyItemChanged(getAdapterPosition());
                      int[] start_location = new int[2];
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
      // Loading a null model makes Glide cancel the previous request and show the placeholder, so
      // a recycled row drops the old cover.
      Glide.with((Activity) context).load((String) null).placeholder(R.color.default_img).centerCrop().into(bgLayout);
      eventTheme.setText(null);
      eventStartTime.setText(null);
      eventContent.setText(null);
      eventPrice.setText(null);
      // Passing null clears all tags and adds none.
      setLabels(tvTag, null, context);
      tvWorldTag.setVisibility(View.GONE);
      rootView.setOnClickListener(null);
    }
  }

  /**
   * Clears the tag view and then adds one tag per title, each with its own random color. Only the
   * text before the first "#" is shown, so "hiking#12" becomes "hiking" and a title without "#" is
   * used whole. A null list leaves the view empty.
   */
  private void setLabels(TagListView mTagListView, List<String> titles, Context mContext) {
    mTagListView.clearTag();
    mTagListView.setDeleteMode(true);
    if (titles != null) {
      // One color per title; colors[i] is read in step with titles.get(i).
      int[] colors = TagsUtils.getRandomColor(titles.size());
      for (int i = 0; i < titles.size(); i++) {
        mTagListView.addTag(TagsUtils.createTag(titles.get(i).split("#")[0], colors[i], mContext));
      }
    }
  }

  /**
   * Sub type 2 shows weekly days plus 出发, sub type 3 shows the start time plus 开始, and any other
   * value shows the start time plus " 出发". A day count is appended only when tripDur is not 0.
   */
  private void setEventTime(HomeItemContent hic){
    int tripDur=hic.getTripDur();
    // Example: subTag 5 and tripDur 2 give "每周一三出发 / 2天".
    if(hic.getSubType()==2){//周行
      String day="";
      // day stays "" only when tripDur is 0, and that choice alone decides whether the day suffix
      // is added.
      if(tripDur!=0){
          day=String.valueOf(BaseUtils.opinionNullMold(hic.getTripDur()).intValue());
      }
      if(!TextUtils.isEmpty(day)){
        eventStartTime.setText(getPeriodString(hic.getSubTag())+"出发"+" / "+day+"天");
      }else{
        eventStartTime.setText(getPeriodString(hic.getSubTag())+"出发");
      }


    }else if(BaseUtils.opinionNullMold(hic.getSubType())==3){//定期开的活动
      String day="";
      if(tripDur!=0){
        day=String.valueOf(hic.getTripDur());
      }
      if(!TextUtils.isEmpty(day)){
        eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime())+"开始"+" / "+day+"天");
      }else{
        eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime())+"开始");
      }

    }else{//普通活动
      String day="";
      if(tripDur!=0){
        day=String.valueOf(BaseUtils.opinionNullMold(hic.getTripDur()).intValue());
      }
      if(!TextUtils.isEmpty(day)){
        // This branch writes " /N天", with no space after the slash, for example " /3天" for tripDur
        // 3.
        eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime())+" 出发"+" /"+day+"天");
      }else{
        eventStartTime.setText(CommonTimeUtils.formatTime2(hic.getStartTime())+" 出发");
      }

    }
  }

  /**
   * Builds text for a weekday bit mask, where bits 1, 2, 4, 8, 16, 32 and 64 append 一, 二, 三, 四, 五,
   * 六 and 日 in that order after 每周. Bits above 64 are ignored. Examples: 5 gives 每周一三, and 0 gives
   * just 每周.
   */
  private String getPeriodString(int subTag) {
    StringBuilder filter = new StringBuilder();
    filter.append("每周");
    // All seven bits are checked before any single day, so a full week returns 每天 instead of
    // listing seven days; 255 also returns 每天.
    if ((subTag & 127) == 127) {
      return "每天";
    } else {
      if ((subTag & 1) == 1) {
        filter.append("一");
      }
      if ((subTag & 2) == 2) {
        filter.append("二");
      }
      if ((subTag & 4) == 4) {
        filter.append("三");
      }
      if ((subTag & 8) == 8) {
        filter.append("四");
      }
      if ((subTag & 16) == 16) {
        filter.append("五");
      }
      if ((subTag & 32) == 32) {
        filter.append("六");
      }
      if ((subTag & 64) == 64) {
        filter.append("日");
      }
    }
    return filter.toString();
  }


}
