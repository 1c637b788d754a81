/*
 * Shows a trip's comments as a ListView inside a RecyclerView row, loads them from the comment
 * API, and lets the user reply to, copy or delete a comment from a long-press menu. showView
 * stores the activity, trip id and content on the first bind and starts getComments; the
 * long-press handler, deleteComment and the adapter all read those fields, so none of them works
 * until showView has run. The list field is the one store shared by the adapter, getComments
 * (which appends a fetched page), addComment (which appends one comment) and deleteComment (which
 * removes one after the server confirms). Both fetch and delete tag their request with the key
 * "trip_" plus the trip id and the current user's role in the activity's bound interest.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.view.common.CommentTextViewFixTouchConsume;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentDelParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ListViewUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class TripCommentHolder extends RecyclerView.ViewHolder{

    private TripDetailActivity activity;

    /**
     * Backing data for the adapter; whether it is empty decides if showView loads anything.
     */
    private List<Comment> list = new ArrayList<>();

    private ListView listView;

    private TripCommentAdapter adapter;

    private CircleCropTransformation circleCropTransformation;

    private TripSiteContent tripSiteContent;

    /**
     * Copied from the content item in showView and used to build the request key, e.g. a trip id
     * of 42 gives "trip_42".
     */
    private long tripId;

    /**
     * Wires the ListView once per holder; the long-click listener reads the activity field only
     * when fired, so a row must be bound with showView before it can be pressed.
     */
    public TripCommentHolder(View itemView) {
        super(itemView);
        listView = (ListView) itemView.findViewById(R.id.listView);
        adapter = new TripCommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, matching the adapter, which maps row n to
                // list.get(n).
                final Comment comment = list.get(position);
                final ListDialog dialog = new ListDialog().create(activity);
                dialog.addItem("回复", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replying is left to the activity; only the comment and its author's
                        // nickname are passed.
                        activity.setReplyText(comment, comment.getNickName());
                        dialog.dismiss();
                    }
                });
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.copyText(comment.getComment(), BaseApplication.getContext().getString(R.string.has_copy_comment));
                        dialog.dismiss();
                    }
                });
                // Delete is offered only when the comment's role id equals the current user's role
                // id for the activity's bound interest, so it appears only on the user's own
                // comments.
                if (comment.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete needs a second confirmation; the menu closes at once while
                            // this dialog stays open.
                            final TextDialog tdialog = new TextDialog().create(activity);
                            tdialog.setTitle("删除此评论？");
                            tdialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tdialog.dismiss();
                                }
                            });
                            tdialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tdialog.dismiss();
                                    // The list is not touched here; it changes later, in the
                                    // response handler, and only on success.
                                    deleteComment(comment);
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                }
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    /**
     * Appends a comment without refetching; the ListView height is recalculated through
     * ListViewUtils for the new item count before the adapter refreshes.
     */
    public void addComment(Comment comment) {
        list.add(comment);
        ListViewUtils.setListViewHeight(listView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Setup runs only while list is empty, so rebinding a row that already has comments keeps the
     * earlier activity, trip and content and sends no request, while a trip whose fetch returned
     * no comments is fetched again on every bind.
     */
    public void showView(TripDetailActivity context,TripSiteContent item) {
        if (list.size() <= 0) {
            this.circleCropTransformation = new CircleCropTransformation(context);
            tripId = item.getTripId();
            this.tripSiteContent = item;
            this.activity = context;
            // 0 is passed as the ctime value for the first load.
            getComments(0);
        }
    }

    /**
     * Deletes one comment, identified by its id and ctime under the trip key and sent with the
     * current role's interest id and role id; a failure response or network error leaves the row
     * in place and is only logged.
     */
    private void deleteComment(final Comment comment) {
        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("trip_"+ tripId);
        param.setApiId(comment.getId());
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(comment.getCtime());

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse componentCommentDelResponse) {
                super.onResponse(componentCommentDelResponse);
                if (componentCommentDelResponse.isSuccess()) {
                    // List.remove(Object) drops the first element equal to this comment by
                    // Comment's equals.
                    list.remove(comment);
                    adapter.notifyDataSetChanged();
                    // Lets the activity react to the removal after the local list has changed.
                    TripCommentHolder.this.activity.deleteComment();
                    BaseUtils.showToast(activity,"已删除");
                } else {
                    LogUtils.e("mm", "msg = " + componentCommentDelResponse.getErrorCode() + " msg = " + componentCommentDelResponse.getSubMsg());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LogUtils.e("mm", "error = " + error.getMessage());
            }
        });
        activity.executeRequest(request);
    }

    /**
     * Requests up to 1000 comments with cDate as the ctime parameter and appends the result to
     * list, never replacing what it already holds.
     */
    public void getComments(long cDate) {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        // The interest id comes from the current user's role for the activity's bound interest,
        // the same lookup deleteComment uses.
        param.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiCtime(cDate);
        param.setApiKeyPoint("trip_"+ tripId);
        param.setLt(false);
        param.setPageSize(1000);
        ApiRequest request = new ApiRequest<ComponentCommentGetResponse>(param, new MyResponseListener<ComponentCommentGetResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentGetResponse componentCommentGetResponse) {
                super.onResponse(componentCommentGetResponse);
                if (componentCommentGetResponse.isSuccess()) {
                    List<Comment> commentList = componentCommentGetResponse.getComments();
                    // A success with a null comment list adds nothing but still resizes and
                    // refreshes the ListView.
                    if (commentList != null) {
                        list.addAll(commentList);
                    }
                    ListViewUtils.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(request, false);
    }

    /**
     * Reads the holder's list field directly, so every change to list must be followed by
     * notifyDataSetChanged before rows show it.
     */
    public class TripCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Comment getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row gets its Holder stored as the view's tag by the Holder constructor; a
            // recycled row reads that tag back.
            if (convertView == null) {
                convertView = activity.getLayoutInflater()
                        .inflate(R.layout.list_item_comment, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Comment item = getItem(position);
            holder.tvName.setText(item.getNickName());
            holder.tvDate.setText(CommonDateUtils.MD_4_HM_FORMAT.format(item.getCtime()));
            holder.tvComment.setText(item.getComment());

            // A non-zero reply id marks a reply: SpanUtils rebuilds the text with the replied-to
            // name and id, replacing the plain text set above; 0 means a top-level comment.
            if (item.getReplyId() != 0) {
                holder.tvComment.setText(SpanUtils.getSpannedComment(item.getComment(), item.getReplyname(),item.getReplyId()));
            } else {
                holder.tvComment.setText(item.getComment());
            }
            // The avatar URL is sized to the medium avatar dimension in both width and height and
            // cropped to a circle with the transformation created in showView.
            Glide.with(activity).load(BaseUtils.transformImageUrl(item.getImgPath(), activity.getResources().getDimension(R.dimen.avatar_size_medium),
                    activity.getResources().getDimension(R.dimen.avatar_size_medium))).bitmapTransform(circleCropTransformation).into(holder.ivAvatar);
            // The listener is set on every bind so a recycled row opens the profile of the comment
            // it now shows, not the one it showed before.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = PersonalPageManager.newIntent(activity, item.getRoleId());
                    activity.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the four child views of one list_item_comment row; the constructor stores itself as
     * the row's tag, which getView relies on for recycled rows.
     */
    class Holder {

        CircleImageView ivAvatar;


        TextView tvDate;


        EmojiconTextView tvName;


        CommentTextViewFixTouchConsume tvComment;

        public Holder(View item) {
            item.setTag(this);
            ivAvatar = (CircleImageView) item.findViewById(R.id.ivAvatar);
            tvName = (EmojiconTextView) item.findViewById(R.id.tvName);
            tvDate = (TextView) item.findViewById(R.id.tvDate);
            tvComment = (CommentTextViewFixTouchConsume) item.findViewById(R.id.tvComment);
        }
    }

}
