/*
 * Shows a scrolling list of comments for a video room and, for rooms that are not live, polls the
 * server for newer comments. A handler message with what 1 starts a request keyed on the newest
 * comment's ctime, and each response schedules the next tick five seconds later, so polling runs
 * as a chain of one-shot messages rather than a fixed timer. Comments also arrive from outside
 * through setComments, setActions and commitCommentSuccess. All of them append to one shared list
 * that the adapter renders. The first tick is posted in onViewCreated, and pending ticks are
 * cleared in onDestroyView.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.bean.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveVideoCommentFragment extends SuperFragment {

    /**
     * Ordered oldest first; the last element's ctime is the cursor used by the poller and by
     * getLastTime.
     */
    private List<Comment> comments=new ArrayList<>();
    private ListView lvComment;

    private String roomNo;
    private boolean isLive;

    /**
     * Renders each comment as a single HTML line of the form "name : text", with separate colors
     * for the name and the text.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Comment at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Comment comment = comments.get(i);
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_comment_video, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String nameColor;
            String contentColor;
            // Comments whose role id equals the current user's role id are drawn entirely in
            // #ffc000. Other comments get a random name color and white text. Because that color
            // is picked inside getView, a row's name color changes every time the row is rebound,
            // for example on each notifyDataSetChanged.
            if (comment.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                nameColor = "#ffc000";
                contentColor = "#ffc000";
            } else {
                nameColor = "#"+getRandColorCode();
                contentColor = "#ffffff";
            }
            holder.tvContent.setText(Html.fromHtml(parseHtmlString(comment.getNickName() + " : ", nameColor)
                    + parseHtmlString(comment.getComment(), contentColor)));
            return view;
        }

        private String parseHtmlString(String content, String color) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"").append(color).append("\">").append(content).append("</font>");
            return builder.toString();
        }
    };

    // 随机生成颜色
    public static String getRandColorCode(){
        // Builds a six-character uppercase hex RGB string. Each channel from 0 to 255 is padded to
        // two digits, so channel 10 becomes "A" and then "0A", and channels 10, 255, 0 give
        // "0AFF00".
        String r,g,b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length()==1 ? "0" + r : r ;
        g = g.length()==1 ? "0" + g : g ;
        b = b.length()==1 ? "0" + b : b ;

        return r+g+b;
    }

    /**
     * Handles the poll tick. When the list is empty it loads from time 0; otherwise it loads from
     * the last comment's ctime. Created without an explicit Looper, the handler runs on the thread
     * that constructs the fragment.
     */
    private Handler loopHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (comments == null || comments.size() == 0) {
                    loadComment(0);
                } else {
                    loadComment(comments.get(comments.size() - 1).getCtime());
                }
            }
        };


    };

    /**
     * Stores the room number under "id" and the live flag under "is_live"; onViewCreated reads
     * them back from those keys.
     */
    public static LiveVideoCommentFragment newInstance(String roomNo, boolean isLive) {
        LiveVideoCommentFragment liveVideoCommentFragment = new LiveVideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", roomNo);
        bundle.putBoolean("is_live", isLive);
        liveVideoCommentFragment.setArguments(bundle);
        return liveVideoCommentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_comment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first poll is delayed by five seconds and posted after roomNo and isLive are read,
        // so loadComment always sees both values set.
        initView();
        roomNo = getArguments().getString("id");
        isLive = getArguments().getBoolean("is_live");
        loopHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    private void initView() {
        lvComment = (ListView) getView().findViewById(R.id.lvComment);
        lvComment.setAdapter(adapter);
        // Hides the keyboard on a press and returns false, so the ListView still receives the
        // event and scrolls normally.
        lvComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    BaseUtils.hideKeyBoard(getActivity());
                }
                return false;
            }
        });
    }

    public void commitCommentSuccess(Comment comment) {
        // Appended with no duplicate check and no trimming, then the list scrolls to the new last
        // row.
        comments.add(comment);
        LogUtils.e("commitCommentSuccess", comment.getComment());
        adapter.notifyDataSetChanged();
        lvComment.smoothScrollToPosition(comments.size() - 1);
    }

    public void setActions(List<Video.OnlineAction> actions) {
        if (actions == null || actions.size() == 0) return;
        for (Video.OnlineAction action : actions) {
            Comment comment = new Comment();
            comment.setId(action.getId());
            comment.setNickName(action.getName());
            comment.setComment(action.getAction());
            comment.setCtime(action.getTime());
            comment.setSex(action.getSex());
            // Actions are converted to Comments. Duplicates, as judged by Comment.equals, are
            // skipped.
            if (!comments.contains(comment)) {
                comments.add(comment);
            }
        }
        checkSize(comments);
        // Guards calls made before initView has created lvComment. The comments stay in the list
        // and appear once the adapter is attached.
        if (adapter!=null&&lvComment!=null){
            adapter.notifyDataSetChanged();
            lvComment.smoothScrollToPosition(comments.size() - 1);
        }
    }

    public void setComments(List<Comment> comments) {
        if (comments == null || comments.size() == 0) return;
        // Appended without the duplicate check that setActions performs, then trimmed.
        this.comments.addAll(comments);
        checkSize(this.comments);
        adapter.notifyDataSetChanged();
        lvComment.smoothScrollToPosition(this.comments.size() - 1);
    }

    private void checkSize(List<Comment> comments) {
        int maxsize = 200;
        // Removes from the front, so the oldest entries go first; for example, a list of 230 keeps
        // its newest 200.
        while (comments.size() > maxsize) {
            comments.remove(0);
        }
    }

    static class ViewHolder {
        TextView tvContent;
    }

    public long getLastTime() {
        // Returns 0 for an empty list, the same starting time the poller uses.
        return comments != null && comments.size() > 0 ? comments.get(comments.size() - 1).getCtime() : 0;
    }

    private void loadComment(long time) {
        // For live rooms nothing is requested and no next tick is posted, so polling stops after
        // the first tick.
        if (!isLive) {
            loadHistoryComment(time);
        }
    }

    private void loadHistoryComment(long time) {
        ComponentCommentNewestParam componentCommentGetParam = new ComponentCommentNewestParam(BaseApplication.getAccessToken());
        // Scopes the query by the current role's interest id, the since-time, and the key point
        // "onlineVideo_" plus roomNo.
        componentCommentGetParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        componentCommentGetParam.setApiCtime(time);
        componentCommentGetParam.setApiKeyPoint("onlineVideo_" + roomNo);
        executeRequest(new ApiRequest(componentCommentGetParam,new MyResponseListener<ComponentCommentNewestResponse>(getActivity()) {
            @Override
            public void onResponse(final ComponentCommentNewestResponse componentCommentGetResponse) {
                super.onResponse(componentCommentGetResponse);
                // Once the view is gone, this returns before touching lvComment or posting another
                // tick.
                if (getView() == null) return;
                if (componentCommentGetResponse.isSuccess()) {
                    // The next tick is posted only for a successful response. A response whose
                    // isSuccess is false posts nothing, which ends the polling chain.
                    loopHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                    List<Comment> commentList = componentCommentGetResponse.getComments();
                    setComments(commentList);
                }
            }
        },new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getView() == null) return;
                // On a network error the next tick is still posted, so a failed request is retried
                // five seconds later.
                loopHandler.sendEmptyMessageDelayed(1, 5 * 1000);
            }
        }),false);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes pending polls so that no request runs after the view is gone. A request already
		// in flight does not post a new tick from its callback once the view is gone.
		loopHandler.removeCallbacksAndMessages(null);
	}

}
