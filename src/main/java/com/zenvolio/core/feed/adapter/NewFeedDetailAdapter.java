/*
 * Lists the comments on one feed, each row showing the commenter's round avatar, name, action time
 * and text. When replyId is non-zero, SpanUtils formats the text as a reply. The comment list
 * stays null until addComments or addComment supplies it, and getCount treats null as an empty
 * list. Rows are recycled, and getHolder attaches a Holder to the view tag on first use. Avatar
 * taps go to the activity, which is the click listener, with the sender id stored as the view tag.
 */
package com.zenvolio.core.feed.adapter;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFeedDetailAdapter extends BaseAdapter {
    private SuperActivity activity;
    private List<FeedComment> comments;
    private LayoutInflater layoutInflater;
    private long feedId;

    public NewFeedDetailAdapter(SuperActivity activity, long feedId) {
        this.feedId = feedId;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    public void addComments(List<FeedComment> comments) {
        // Replaces the list reference rather than appending, so a later addComment adds into the
        // caller's list.
        this.comments = comments;
    }

    public void addComment(FeedComment comment) {
        // The list is created lazily, so a single comment can be added before any list has been
        // set.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
    }

    public List<FeedComment> getComments() {
        return comments;
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public FeedComment getItem(int position) {
        // No null check is needed here as long as the ListView asks only for positions below
        // getCount, which is 0 while comments is null.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedComment feedComent = getItem(position);
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = layoutInflater.inflate(R.layout.new_list_item_comment_feed, parent, false);
        }
        Holder holder = getHolder(convertView);
        bindCommentView(holder, feedComent);
        return convertView;
    }

    private void bindCommentView(Holder holder, FeedComment comment) {
        int width = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(comment.getSenderImg(), width, width))
                .placeholder(R.drawable.placeholder_circle)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.image);
        // The tag carries the sender id, so the shared click listener can tell which commenter's
        // avatar was tapped.
        holder.image.setTag(comment.getSenderId());
        holder.image.setOnClickListener(activity);
        holder.name.setText(comment.getSenderName());

        holder.time.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(comment.getActionTime()));

        // A replyId of 0 marks a top-level comment shown as plain text; otherwise the reply name
        // and id are folded into a Spanned by SpanUtils.
        if (comment.getReplyId() == 0) {
            String shownContent = comment.getContent();
            holder.text.setText(shownContent);
        } else {
            Spanned spanned = SpanUtils.getSpannedComment(comment.getContent(), comment.getReplyName(), comment.getReplyId());
            holder.text.setText(spanned);
        }

        holder.time.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.VISIBLE);
    }

    private Holder getHolder(View view) {
        // A freshly inflated view has no tag, so the first bind creates the Holder and stores it;
        // recycled views reuse it.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private static class Holder {
        private ImageView image;
        private TextView name;
        private TextView time;
        private TextView text;

        public Holder(View view) {
            image = (ImageView) view.findViewById(R.id.ivAvatar);
            name = (TextView) view.findViewById(R.id.tvName);
            time = (TextView) view.findViewById(R.id.tvTime);
            text = (TextView) view.findViewById(R.id.tvContent);
        }
    }
}
