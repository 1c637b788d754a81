/*
 * Shows feed notifications as list rows: each row has the sender's round avatar, the sender's
 * name, content text chosen by notification type, a right-hand preview and a formatted time.
 * getView reuses inflated rows through a Holder kept in the view tag, so each bind must first
 * reset everything a previous row may have set. The content switch writes text or a like icon, and
 * the preview is picked from notifyDesc. A value starting with "http" shows a thumbnail, plus a
 * video icon when the feed type is 3. An empty value shows a placeholder image, and any other
 * value is shown as text.
 */
package com.zenvolio.core.feed.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with the caller's list reference, so the adapter
     * reads whatever that list holds when the ListView asks for rows.
     */
    private List<FeedNotifyBean> feedNotifyBeanArrayList = new ArrayList<>();
    private LayoutInflater inflater;
    private SuperActivity baseActivity;

    public FeedNotifyAdapter(List<FeedNotifyBean> list, SuperActivity baseActivity) {
        this.feedNotifyBeanArrayList = list;
        this.baseActivity = baseActivity;
        this.inflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return feedNotifyBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the bean, so callers that need the
        // notification must index the list.
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        FeedNotifyBean feedNotifyBean = feedNotifyBeanArrayList.get(index);
        // Rows are recycled: a non-null convertView already carries its Holder as tag, so the
        // findViewById lookups run once per inflated row.
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_feed_message, null);
            holder = new Holder();
            holder.notifyIconImg = (ImageView) convertView.findViewById(R.id.notify_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.videoIcon = convertView.findViewById(R.id.video_icon);
            holder.desTv = (TextView) convertView.findViewById(R.id.des_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both resets are needed because type 4 and unknown types set no text, and only type 4
        // sets the icon, so a recycled row would otherwise keep the previous row's text or like
        // icon.
        holder.contentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.contentTv.setText("");
        Glide.with(baseActivity)
                .load(BaseUtils.transformImageUrl(feedNotifyBean.getSenderImg(),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_circle_head_image_small)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(baseActivity))
                .into(holder.notifyIconImg);

        String content;
        // Types 1 and 5 get a coloured bracketed prefix, type 2 shows the raw content, type 3 adds
        // a reply prefix, type 4 shows only the like icon with empty text, and any other type
        // leaves the text empty.
        switch (feedNotifyBean.getType()) {
            case 1://邀请动态
                String head = "[提醒你看]";
                SpannableString ss = new SpannableString(head + feedNotifyBean.getContent());
                // The span covers only indices 0 to head.length(), 6 for this head, so only the
                // prefix is link-coloured; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                // uncoloured.
                ss.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.blue_link_color)), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentTv.setText(ss);
                break;
            case 2://动态下评论
                content = feedNotifyBean.getContent();
                holder.contentTv.setText(content);
                break;
            case 3://回复评论
                content = "回复你：" + feedNotifyBean.getContent();
                holder.contentTv.setText(content);
                break;
            case 4://喜欢
                holder.contentTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small_like_pressed,0,0,0);
                break;
            case 5:
                // Same pattern as type 1; this title is 4 characters long, so the span covers
                // indices 0 to 4.
                String title = "[转发]";
                SpannableString spannableString = new SpannableString(title + feedNotifyBean.getContent());
                spannableString.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.blue_link_color)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentTv.setText(spannableString);
                break;

            default:
                break;
        }
        holder.nameTv.setText(feedNotifyBean.getSenderName());

        // All three preview views are hidden first, so only the one the branch below picks becomes
        // visible, whatever a recycled row showed before.
        holder.img.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        holder.desTv.setVisibility(View.GONE);

        LogUtils.e("mm", "notifyDesc = " + feedNotifyBean.getNotifyDesc());
        // The null check comes first so startsWith is never called on null; the "http" prefix also
        // matches "https" values.
        if (feedNotifyBean.getNotifyDesc() != null && feedNotifyBean.getNotifyDesc().startsWith("http")) {
            Glide.with(baseActivity)
                    .load(BaseUtils.transformImageUrl(feedNotifyBean.getNotifyDesc(), 56.0F, 56.0F))
                    .placeholder(R.drawable.placeholder_feed_notify)
                    .centerCrop()
                    .into(holder.img);
            holder.img.setVisibility(View.VISIBLE);
            // feed type 3 is a video feed
            if (feedNotifyBean.getFeedType() == 3) {
                // The video icon is only ever shown in this branch, so it appears only over a
                // loaded thumbnail.
                holder.videoIcon.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.isEmpty(feedNotifyBean.getNotifyDesc())) {
            // Any pending load from a recycled row is cleared first, then the placeholder is set
            // directly.
            Glide.clear(holder.img);
            holder.img.setImageResource(R.drawable.placeholder_feed_notify);
            holder.img.setVisibility(View.VISIBLE);
        } else {
            // Non-URL, non-empty descriptions are displayed as text after
            // SpanUtils.removeOperateTagsWithLink processes them.
            holder.desTv.setText(SpanUtils.removeOperateTagsWithLink(feedNotifyBean.getNotifyDesc()));
            holder.desTv.setVisibility(View.VISIBLE);
        }
        holder.timeTv.setText(CommonDateUtils.getFeedNotifyTime(feedNotifyBean.getTime()));
        return convertView;
    }

    /**
     * Caches a row's child views; it is created only when a row is inflated and is then read back
     * from the view tag.
     */
    static class Holder {
        ImageView notifyIconImg, img;
        TextView nameTv, contentTv, timeTv, desTv;
        View videoIcon;
    }
}
