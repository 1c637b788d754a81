/*
 * Lists comments fetched for the current user role, with pull-to-refresh and a loading footer that
 * fetches the next page when the last row becomes visible. loadFeedComment sends the request. Its
 * listener either replaces commentList (refresh) or appends to it (paging), then redraws through
 * the anonymous commentAdapter. Each comment's keyPoint, split on "_" into a type and an id, picks
 * the label shown over the source title and where a tap goes. Title taps and row taps both route
 * video the same way but differ for notes, and only row taps handle "mate".
 */
package com.zenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidParam;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidResponse;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FeedCommentListActivity extends AppBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private List<Comment> commentList;
    private LoadingFooter loadingFooter;
    /**
     * True for the initial load and after a pull-to-refresh, so the next successful response
     * replaces the list. It is set false after any successful response, so later loads append.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenvolio.app3045.R.layout.fragment_common_list_info);
        setAppBarTitle("评论");
        initView();
        loadFeedComment(0);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(com.zenvolio.app3045.R.id.info_list);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(commentAdapter);
    }

    /**
     * time is a paging cursor. 0 fetches the first page, on the initial load and on refresh.
     * Paging passes the ctime of the last comment held, so each page continues after the previous
     * one.
     */
    private void loadFeedComment(long time) {

        ComponentCommentGetbyRidParam param = new ComponentCommentGetbyRidParam(BaseApplication.getAccessToken());
        param.setApiCtime(time);
        param.setApiRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        ApiRequest apiRequest = new ApiRequest<>(param,
                new MyResponseListener<ComponentCommentGetbyRidResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentGetbyRidResponse response) {
                        super.onResponse(response);
                        // Runs on every response, successful or not, so the empty placeholder is
                        // in place before the list can turn out empty.
                        FeedCommentListActivity.this.setEmptyView();
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            if (response.getComments() != null) {
                                // A page shorter than 20 means there is no more data, so the
                                // footer goes to TheEnd, which onLastItemVisible checks to stop
                                // paging. A full page of 20 leaves the footer Idle so another
                                // fetch can run.
                                if (response.getComments().size() < 20) {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                }
                                if (isRefresh) {
                                    // The response's own list object becomes commentList, so later
                                    // pages are added into it.
                                    commentList = response.getComments();
                                } else {
                                    // Covers the case where nothing is held yet; the response list
                                    // is then adopted instead of appended to.
                                    if (commentList != null) {
                                        commentList.addAll(response.getComments());
                                    } else {
                                        commentList = response.getComments();
                                    }
                                }

                                if (commentAdapter != null){
                                    commentAdapter.notifyDataSetChanged();
                                }
                            } else {

                                // A null comment list counts as the end. On a refresh the old rows
                                // are cleared so stale comments do not remain; on a paging load
                                // they are kept.
                                if (isRefresh && commentList != null) {
                                    commentList.clear();
                                    commentAdapter.notifyDataSetChanged();
                                }
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            isRefresh = false;
                        } else {
                            // An unsuccessful response leaves isRefresh and the list untouched. It
                            // resets the footer to Idle so that scrolling to the end can retry.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        FeedCommentListActivity.this.setEmptyView();
                        listView.onRefreshComplete();
                        // After a network error the footer returns to Idle after 500 ms, which
                        // allows another paging attempt; the list stays as it was.
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                });
        executeRequest(apiRequest, false);
    }

    private void setEmptyView() {
        // The empty view is created and added to the list's parent only on the first call. This
        // runs after every response and would otherwise stack duplicate views.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View empty = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    com.zenvolio.app3045.R.drawable.empty_ic_comment, "暂无评论");
            ((ViewGroup) listView.getParent()).addView(empty);
            listView.setEmptyView(empty);
        }
    }

    /**
     * This field is set when the activity is constructed, before onCreate, so initView can attach
     * it. getCount treats a null commentList as zero rows until the first page arrives.
     */
    private BaseAdapter commentAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return commentList != null ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_feed_comment, null);
            }
            // Rows are recycled: a row is inflated only when convertView is null. getViewHolder
            // caches a Holder in the view tag, so findViewById runs once per row view.
            Holder holder = getViewHolder(convertView);

            Comment comment = commentList.get(position);
            Glide.with(FeedCommentListActivity.this)
                    .load(comment.getImgPath())
                    .placeholder(com.zenvolio.app3045.R.drawable.placeholder_circle_head_image_small)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(FeedCommentListActivity.this))
                    .into(holder.avatarIv);

            if (TextUtils.isEmpty(comment.getReplyname())) {
                holder.contentTv.setText(comment.getComment());
            } else {
                holder.contentTv.setText("回复 " + comment.getReplyname() + " : " + comment.getComment());
            }
            holder.nameTv.setText(comment.getNickName());
            holder.dateTv.setText(CommonDateUtils.getArticleComment(comment.getCtime()));
            String keyPoint = comment.getKeyPoint();
            if (!TextUtils.isEmpty(keyPoint)) {
                // keyPoint has the form "type_id". For "video_42", splits[0] is "video", which
                // gives "feed_type_video" and the video label. Unknown types, and keys without an
                // underscore, fall back to the original-text label.
                String[] splits = keyPoint.split("_");
                if (splits.length > 1) {
                    switch ("feed_type_" + splits[0]) {
                        case "feed_type_video":
                            holder.articleTitleTv.setText("视频：" + comment.getExt());
                            break;
                        case "feed_type_article":
                            holder.articleTitleTv.setText("原文：" + comment.getExt());
                            break;
                        case "feed_type_subject":
                            holder.articleTitleTv.setText("话题：" + comment.getExt());
                            break;
                        case "feed_type_note":
                            holder.articleTitleTv.setText(getString(com.zenvolio.app3045.R.string.company_note_name) + "：" + comment.getExt());
                            break;
                        default:
                            holder.articleTitleTv.setText("原文：" + comment.getExt());
                            break;
                    }
                } else {
                    holder.articleTitleTv.setText("原文：" + comment.getExt());
                }
            }
            // The comment is stored on the title view so the shared articleTitleClickListener can
            // tell which row was tapped.
            holder.articleTitleTv.setTag(comment);
            holder.articleTitleTv.setOnClickListener(articleTitleClickListener);
            return convertView;
        }
    };

    private View.OnClickListener articleTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only video and note keys act on a title tap; every other type falls through with no
            // action.
            if (v.getTag() != null && v.getTag() instanceof Comment) {
                Comment comment = (Comment) v.getTag();
                String keyPoint = comment.getKeyPoint();
                if (!TextUtils.isEmpty(keyPoint)) {
                    String[] splits = keyPoint.split("_");
                    if (splits.length > 1) {
                        String type = "feed_type_" + splits[0];
                        String id = splits[1];
                        if (type.equals("feed_type_video")) {
                            Intent intent = new Intent(FeedCommentListActivity.this, VideoPlayNewVersionActivity.class);
                            // The room number is keyPoint with "video_" removed, so "video_42"
                            // yields "42".
                            intent.putExtra("room_number", keyPoint.replace("video_", ""));
                            startActivity(intent);
                        } else if (type.equals("feed_type_note")) {
                            // A note title opens OutdoorsDetailActivity, passing the id taken from
                            // keyPoint and the comment's ext.
                            OutdoorsDetailActivity.start(FeedCommentListActivity.this, 1, id, comment.getExt(), 0);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
        // Reading through the parent accounts for the header and footer rows the list adds. The
        // footer row has a null item, so tapping it returns early.
        Comment comment = (Comment) parent.getItemAtPosition(position);
        if (comment == null) {
            return;
        }
        String keyPoint = comment.getKeyPoint();
        if (!TextUtils.isEmpty(keyPoint)) {
            String[] splits = keyPoint.split("_");
            if (splits.length > 1) {
                String type = "feed_type_" + splits[0];
                String id = splits[1];
                // Video opens the player, just as a title tap does. Note and mate both open
                // ComCommentActivity with the id and ext, and differ only in load_type, 1 or 2.
                // Any other type does nothing.
                switch (type) {
                    case "feed_type_video":
                        Intent intent = new Intent(FeedCommentListActivity.this, VideoPlayNewVersionActivity.class);
                        intent.putExtra("room_number", keyPoint.replace("video_", ""));
                        startActivity(intent);
                        break;
                    case "feed_type_note":
                        intent = new Intent(FeedCommentListActivity.this, ComCommentActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("extra_title", comment.getExt());
                        intent.putExtra("load_type", 1);
                        startActivity(intent);
                        break;
                    case "feed_type_mate":
                        intent = new Intent(FeedCommentListActivity.this, ComCommentActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("extra_title", comment.getExt());
                        intent.putExtra("load_type", 2);
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting isRefresh makes the next response replace the list instead of appending to it.
        isRefresh = true;
        loadFeedComment(0);
    }

    @Override
    public void onLastItemVisible() {
        // Skips the fetch while a page is loading or after the last page, so repeated scroll
        // callbacks do not send duplicate requests. Setting the footer to Loading before the
        // request is what enforces this.
        if (loadingFooter.getState() != LoadingFooter.State.Loading
                && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // The ctime of the last comment held is the cursor for the next page.
            loadFeedComment(commentList.get(commentList.size() - 1).getCtime());
        }
    }

    private Holder getViewHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private static class Holder {
        TextView nameTv;
        TextView dateTv;
        ImageView avatarIv;
        TextView contentTv;
        TextView articleTitleTv;

        public Holder(View view) {
            this.nameTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.tvName);
            this.dateTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.tvDate);
            this.avatarIv = (ImageView) view.findViewById(com.zenvolio.app3045.R.id.ivAvatar);
            this.contentTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.tvContent);
            this.articleTitleTv = (TextView) view.findViewById(R.id.tvArticleTitle);
        }
    }
}
