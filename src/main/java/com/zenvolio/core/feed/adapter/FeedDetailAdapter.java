/*
 * Backs the feed detail list by keeping one flat list of typed rows: a liker panel (type 0),
 * comments (1), images (2), collapsible text (3), a comment-section header tip (4) and a
 * no-comment tip (5). The add methods append or insert rows, and getView builds a fresh row view
 * by type, caches a Holder in the view's tag and binds the row's data into it. Image rows get a
 * display height from the screen width when added, and clicking one opens a multi-image viewer
 * over all current image rows. Liker avatars open a user's personal page, and the overflow slot
 * opens the full like list for this feed.
 */
package com.zenvolio.core.feed.adapter;

import android.content.Intent;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedDetailActivity;
import com.zenvolio.core.feed.activity.FeedLikeListActivity;
import com.zenvolio.core.feed.bean.FeedDetail;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CollapsibleTextView;
import com.zenvolio.core.view.foreground.ForegroundImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailAdapter extends BaseAdapter {

    /**
     * Id of the feed shown; stored as the tag of the liker panel's overflow slot and sent to the
     * like-list screen.
     */
    private long feedId;

    private LayoutInflater layoutInflater;

    /**
     * Used as Context, as a resource source and as the click and long-click listener for avatars
     * and text, and it supplies the total liker count.
     */
    private FeedDetailActivity activity;

    private int marginLeftRight;

    /**
     * Screen width minus both horizontal margins; every image row is drawn at this width.
     */
    private int imageWidth;

    public FeedDetailAdapter(FeedDetailActivity activity, long feedId) {
        this.marginLeftRight = (int) activity.getResources().getDimension(R.dimen.margin_horizontal);
        this.imageWidth = DeviceUtils.getScreenWidth() - marginLeftRight * 2;
        this.feedId = feedId;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);

    }

    /**
     * The adapter's data; a row's index in this list is its list position and its view type picks
     * its layout.
     */
    private List<FeedDetail> feedDetails = new ArrayList<>();

    public List<FeedDetail> getFeedDetails() {
        return feedDetails;
    }

    public void addLiker(List<UserRole> liker) {
        addLiker(-1, liker);
    }

    /**
     * A negative position appends; any other value inserts at that index, shifting later rows
     * down.
     */
    public void addLiker(int position, List<UserRole> liker) {
        FeedDetail item = new FeedDetail();
        item.setViewType(0);
        item.setLiker(liker);
        if (position >= 0)
            feedDetails.add(position, item);
        else
            feedDetails.add(item);
    }

    public void addComments(List<FeedComment> comments) {
        for (int i = 0; i < comments.size(); i++) {
            FeedDetail item = new FeedDetail();
            item.setViewType(1);
            item.setFeedComment(comments.get(i));
            feedDetails.add(item);
        }
    }

    /**
     * If the last row is the no-comment tip it is removed first, so the first comment posted
     * replaces the tip instead of following it.
     */
    public void addComment(FeedComment comment) {
        FeedDetail item = new FeedDetail();
        item.setViewType(1);
        item.setFeedComment(comment);
        if (feedDetails.size() > 0) {
            FeedDetail lastItem = feedDetails.get(feedDetails.size() - 1);
            if (lastItem != null && lastItem.getViewType() == 5) {
                feedDetails.remove(lastItem);
            }
        }
        feedDetails.add(item);
    }
    /**
     * Collects the comments in list order, skipping every other row type; empty when no comment
     * rows exist.
     */
    public List<FeedComment> getComments(){
        List<FeedComment> comments=new ArrayList<>();
        for (int i=0;i<feedDetails.size();i++){
            FeedDetail feedDetail=feedDetails.get(i);
            if (feedDetail.getViewType()==1){
                comments.add(feedDetail.getFeedComment());
            }
        }
        return comments;
    }
    public boolean hasComment(){
        boolean hasComment=false;
        for (int i=0;i<feedDetails.size();i++){
            FeedDetail feedDetail=feedDetails.get(i);
            if (feedDetail.getViewType()==1){
                hasComment=true;
                break;
            }
        }
        return  hasComment;
    }
    /**
     * The height keeps the image's aspect ratio at imageWidth, with integer division, and is
     * capped at twice imageWidth. With imageWidth 1020 and a 500x400 image, height is 400*1020/500
     * = 816; a 500x2000 image gives 4080, capped to 2040. If no size can be read from the path,
     * height stays 0.
     */
    public void addImage(String path) {
        FeedDetail item = new FeedDetail();
        item.setViewType(2);
        item.setImagePath(path);
        int[] wh = BaseUtils.getWidthHeightFromPath(item.getImagePath());
        int height = 0;
        if (wh != null) {
            height = wh[1] * imageWidth / wh[0];
            if (height > imageWidth * 2) {
                height = imageWidth * 2;
            }
        }
        item.setImageWidth(imageWidth);
        item.setImageHeight(height);
        feedDetails.add(item);
    }

    /**
     * Header row shown above the comments; it has no data to bind.
     */
    public void addLatestCommentTips() {
        FeedDetail item = new FeedDetail();
        item.setViewType(4);
        feedDetails.add(item);
    }

    public void addNoCommentTips() {
        FeedDetail item = new FeedDetail();
        item.setViewType(5);
        feedDetails.add(item);
    }

    /**
     * Returns the image rows in list order; the viewer index and path arrays are built from this
     * order.
     */
    public ArrayList<FeedDetail> getImageItems() {
        ArrayList<FeedDetail> items = new ArrayList<FeedDetail>();
        for (int i = 0; i < feedDetails.size(); i++) {
            FeedDetail item = feedDetails.get(i);
            if (feedDetails.get(i).getViewType() == 2) {
                items.add(item);
            }

        }
        return items;
    }

    public String[] getImagePaths(ArrayList<FeedDetail> imageItems) {
        ArrayList<String> pathList = new ArrayList<String>();
        for (int i = 0; i < imageItems.size(); i++) {
            pathList.add(imageItems.get(i).getImagePath());
        }
        return pathList.toArray(new String[pathList.size()]);
    }

    /**
     * Builds URLs sized to each item's stored width and height, parallel to getImagePaths for the
     * same input.
     */
    public String[] getSmallImages(ArrayList<FeedDetail> imageItems) {
        ArrayList<String> pathList = new ArrayList<String>();
        for (int i = 0; i < imageItems.size(); i++) {
            FeedDetail item = imageItems.get(i);
            String path = BaseUtils.transformImageUrl(item.getImagePath(), item.getImageWidth(), item.getImageHeight());
            pathList.add(path);
        }
        return pathList.toArray(new String[pathList.size()]);
    }

    /**
     * Linear search by exact string match; returns 0 when the path is absent, so the viewer then
     * opens on the first image.
     */
    public int getImageIndex(String[] paths, String path) {
        for (int i = 0; i < paths.length; i++) {
            if (path.equals(paths[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return feedDetails.size();
    }

    @Override
    public FeedDetail getItem(int position) {
        return feedDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Must cover every view type value 0 through 5, because getItemViewType returns the row's
     * stored type directly.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    /**
     * A convertView is only handed back for a row of the same view type, so a recycled view
     * already has the right layout and cached Holder and only needs rebinding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedDetail feedDetail = getItem(position);
        int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = layoutInflater.inflate(R.layout.feed_list_item_liker_panel, parent, false);
                    convertView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.list_item_comment_feed, parent, false);
                    break;
                case 2:
                    // Image rows are built in code: a FrameLayout holding one foreground image
                    // view found later by its id.
                    convertView = new FrameLayout(activity);
                    ForegroundImageView imageView = new ForegroundImageView(activity);
                    imageView.setForeground(activity.getResources().getDrawable(R.drawable.item_ground));
                    imageView.setId(R.id.imageView);
                    ((FrameLayout) convertView).addView(imageView);
                    break;
                case 3:
                    convertView = new FrameLayout(activity);
                    CollapsibleTextView collapsibleTextView = new CollapsibleTextView(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = marginLeftRight;
                    params.rightMargin = marginLeftRight;
                    // The text row gets horizontal margins equal to the image rows and a small
                    // fixed bottom gap.
                    params.bottomMargin = DeviceUtils.dip2px(8.67f);
                    collapsibleTextView.setLayoutParams(params);
                    collapsibleTextView.setId(R.id.tvText);
                    ((FrameLayout) convertView).addView(collapsibleTextView);
                    break;
                case 4:
                    // Header tip: a gray strip with centered small text; nothing in it is bound
                    // per row.
                    convertView = new FrameLayout(activity);
                    convertView.setMinimumHeight(DeviceUtils.dip2px(33.34f));
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.new_bg_gray));
                    TextView textView2 = new TextView(activity);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.new_text_size_micro));
                    textView2.setTextColor(activity.getResources().getColor(R.color.new_tag));
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params2.gravity = Gravity.CENTER;
                    textView2.setLayoutParams(params2);
                    textView2.setId(R.id.tvText);
                    textView2.setText("评论 (ฅ´ω`ฅ)");
                    ((FrameLayout) convertView).addView(textView2);
                    break;
                case 5:
                    // The no-comment tip has a tall minimum height so it fills much of the screen
                    // when there are no comments.
                    convertView = new FrameLayout(activity);
                    convertView.setMinimumHeight(DeviceUtils.dip2px(486));
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.new_bg_gray));
                    TextView textView = new TextView(activity);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.new_text_size_micro));
                    textView.setTextColor(activity.getResources().getColor(R.color.new_tag));
                    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params3.gravity = Gravity.CENTER;
                    textView.setLayoutParams(params3);
                    textView.setId(R.id.tvText);
                    textView.setText("暂无评论呢  o(￣ヘ￣o＃)");
                    ((FrameLayout) convertView).addView(textView);
                    break;
            }
        }

        // The Holder is created once per view and kept in its tag, so view lookups happen only
        // when a view is first built.
        Holder holder = getHolder(convertView, viewType);
        bindView(holder, feedDetail, viewType);
        return convertView;
    }

    /**
     * Types 4 and 5 have no binding because their text is fixed when the view is built.
     */
    private void bindView(Holder holder, FeedDetail item, int viewType) {
        if (viewType == 0) {
            bindLikerView(holder, item);
        } else if (viewType == 1) {
            bindCommentView(holder, item);
        } else if (viewType == 2) {
            bindImageView(holder, item);
        } else if (viewType == 3) {
            bindTextView(holder, item);
        }
    }

    /**
     * Child 0 of the liker panel is skipped; children 1 onward are avatar slots. Slots beyond the
     * liker list are made invisible. When the activity reports more likers than slots, the last
     * slot shows a "more" icon instead of an avatar: with 7 children there are 6 slots, and at 10
     * likers slot index 5 opens the like list. Expects a non-null liker list.
     */
    private void bindLikerView(Holder holder, FeedDetail item) {
        int maxAvatarCount = holder.liker.getChildCount() - 1;
        for (int i = 0; i < maxAvatarCount; i++) {
            ImageView imageView = (ImageView) holder.liker.getChildAt(i + 1);
            if (i < item.getLiker().size()) {
                imageView.setVisibility(View.VISIBLE);
                UserRole userRole = item.getLiker().get(i);
                if (i == holder.liker.getChildCount() - 2 && activity.getLikerCount() > maxAvatarCount) {
                    // The overflow slot is tagged with the feed id, while avatar slots are tagged
                    // with a user id; each listener reads its own tag as a long.
                    imageView.setTag(feedId);
                    imageView.setOnClickListener(likerListClickListener);
                    imageView.setImageResource(R.drawable.feed_list_more_normal);
                } else {
                    imageView.setTag(userRole.getId());
                    imageView.setOnClickListener(likerClickListener);
                    Glide.with(activity)
                            .load(BaseUtils.transformImageUrl(userRole.getImgPath(), 30.34f, 30.34f))
                            .placeholder(R.drawable.placeholder_circle)
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(imageView);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindCommentView(Holder holder, FeedDetail item) {
        FeedComment comment = item.getFeedComment();
        // Avatar is requested at the small avatar size in pixels and cropped to a circle.
        int width = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(comment.getSenderImg(), width, width))
                .placeholder(R.drawable.placeholder_circle)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.image);
        holder.image.setTag(comment.getSenderId());
        holder.image.setOnClickListener(activity);
        holder.name.setText(comment.getSenderName());
        holder.time.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(comment.getActionTime()));
        // A reply id of 0 marks a plain comment; otherwise the content is shown as a span that
        // includes the name being replied to.
        if (comment.getReplyId() == 0) {
            String showContent = comment.getContent();
            holder.text.setText(showContent);
        } else {
            Spanned spanned = SpanUtils.getSpannedComment(comment.getContent(), comment.getReplyName(), comment.getReplyId());
            holder.text.setText(spanned);
        }
        holder.time.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.VISIBLE);
    }

    private void bindImageView(Holder holder, FeedDetail item) {
        // New layout params are set on each bind because a recycled image view may have held a row
        // of a different height. The bottom margin uses integer math: a margin of 45 gives 45/3*2
        // = 30, a margin of 20 gives 6*2 = 12.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeftRight;
        params.rightMargin = marginLeftRight;
        params.bottomMargin = marginLeftRight / 3 * 2;
        params.height = item.getImageHeight();
        holder.image.setLayoutParams(params);
        holder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = item.getImagePath();
                        ArrayList<FeedDetail> imageItems = getImageItems();
                        String[] paths = getImagePaths(imageItems);
                        String[] smallPaths = getSmallImages(imageItems);
                        int index = getImageIndex(paths, path);
                        BaseUtils.viewMultiImage(activity, smallPaths, paths, index, true);
                    }
                }
        );

        // The URL and the decode size both use the row's stored size, matching the layout height
        // set above.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(item.getImagePath(), item.getImageWidth(), item.getImageHeight()))
                .placeholder(R.color.default_img)
                .override(item.getImageWidth(), item.getImageHeight())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);
    }

    private void bindTextView(Holder holder, FeedDetail item) {
        holder.collapsibleText.setText(item.getText());
        // Long clicks on the text are handled by the activity.
        holder.collapsibleText.setOnLongClickListener(activity);
    }

    /**
     * Views built here have no tag at first, so the Holder is made lazily and stored on first
     * bind.
     */
    private Holder getHolder(View view, int viewType) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view, viewType);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Only the fields for the view type it was built with are set; the others stay null, and types
     * 4 and 5 fill none.
     */
    private static class Holder {
        private LinearLayout liker;
        private ImageView image;
        private TextView name, time, text;
        private CollapsibleTextView collapsibleText;

        public Holder(View view, int viewType) {
            switch (viewType) {
                case 0:
                    // For liker rows the inflated root itself is the LinearLayout whose children
                    // are the avatar slots.
                    liker = (LinearLayout) view;
                    break;
                case 1:
                    image = (ImageView) view.findViewById(R.id.ivAvatar);
                    name = (TextView) view.findViewById(R.id.tvName);
                    time = (TextView) view.findViewById(R.id.tvTime);
                    text = (TextView) view.findViewById(R.id.tvContent);

                    break;
                case 2:
                    image = (ImageView) view.findViewById(R.id.imageView);
                    break;
                case 3:
                    collapsibleText = (CollapsibleTextView) view.findViewById(R.id.tvText);
                    break;
            }
        }
    }

    /**
     * Opens the full like list for the feed id stored in the clicked view's tag.
     */
    private View.OnClickListener likerListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long feedId = (long) v.getTag();

            Intent intent = new Intent(activity, FeedLikeListActivity.class);
            intent.putExtra("feed_id", feedId);
            activity.startActivity(intent);
        }
    };

    /**
     * Opens the personal page of the user whose id is stored in the clicked avatar's tag.
     */
    private View.OnClickListener likerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long diggUserRid = (long) v.getTag();
            Intent intent = PersonalPageManager.newIntent(activity,diggUserRid);
            activity.startActivity(intent);
        }
    };
}
