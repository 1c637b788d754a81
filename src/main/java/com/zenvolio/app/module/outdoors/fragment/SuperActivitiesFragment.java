/*
 * Shows a pull-to-refresh list of ActivityInfo rows and leaves the fetching of data to subclasses
 * through loadData. onViewCreated sets up the list, reads the uid, rid, iid and sex arguments, and
 * routes both a pull-down refresh and reaching the last row into loadData. A LoadingFooter's state
 * keeps end-of-list loads from overlapping. The inner ActivitiesAdapter holds the row list that
 * add, set and remove change. Its getView labels each row by comparing the fragment's rid with the
 * row's leader and with the current user's role.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.List;

public abstract class SuperActivitiesFragment extends SuperFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onViewCreated, so it and adapter and footerView are null before the view exists.
     */
    public PullToRefreshListView listView;
    public ActivitiesAdapter adapter;
    public LoadingFooter footerView;
    /**
     * These four values come from the fragment arguments. A missing long key reads as 0 and a
     * missing "user_sex" reads as 1, and getArguments() must not be null.
     */
    public long uid;
    public long rid;
    public long iid;
    /**
     * Only compared against 1 in getView, to choose which pronoun goes in front of the row labels.
     */
    public int sex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_activities, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView)view.findViewById(R.id.listview);
        // Starts with a null list so getCount reports 0 until a subclass supplies data through add
        // or set.
        adapter = new ActivitiesAdapter(this, null);
        listView.setAdapter(adapter);
        uid = getArguments().getLong("uid");
        rid = getArguments().getLong("rid");
        iid = getArguments().getLong("iid");
        sex = getArguments().getInt("user_sex", 1);

        listView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull-down refresh calls loadData with refresh true and first false.
                        loadData(false, true);
                    }
                });

        footerView = new LoadingFooter(getActivity());
        // The footer is added below the rows of the inner ListView, so it shows after the last
        // entry.
        listView.getRefreshableView().addFooterView(footerView.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request while a load is already running or the footer is marked as the
                // end. Without this check, each repeated last-item event would start another load.
                if(footerView.getState() != LoadingFooter.State.Loading &&
                        footerView.getState() != LoadingFooter.State.TheEnd) {
                    // The footer is set to Loading before loadData runs, so further scroll-to-end
                    // events are ignored until its state changes.
                    footerView.setState(LoadingFooter.State.Loading);
                    loadData(false, false);
                }
            }
        });
        // The fragment itself handles taps, through onItemClick at the end of the class.
        listView.setOnItemClickListener(this);

    }

    /**
     * Implementations fetch the rows and hand them to the adapter. Here it is only called with
     * first false: refresh true for a pull-down, false for a next page.
     */
    protected abstract void loadData(boolean first, boolean refresh);

    /**
     * Caches the row's child views on the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class Holder{
        public TextView time;
        public ImageView ivIsRun;
        public ImageView image;
        public TextView tvIsRun;
        public TextView title;
        public TextView type;
        public TextView hint;
        public LinearLayout llIsRun;

        public Holder(View view) {
            time = (TextView) view.findViewById(R.id.time);
            ivIsRun = (ImageView) view.findViewById(R.id.iv_is_run);
            image = (ImageView) view.findViewById(R.id.imageview);
            tvIsRun = (TextView) view.findViewById(R.id.tv_is_run);
            title = (TextView) view.findViewById(R.id.title);
            type = (TextView) view.findViewById(R.id.type);
            hint = (TextView) view.findViewById(R.id.hint);
            llIsRun = (LinearLayout) view.findViewById(R.id.ll_is_run);
        }
    }

    /**
     * The adapter is a non-static inner class, because getView reads the enclosing fragment's rid,
     * sex and getString.
     */
    public class ActivitiesAdapter extends BaseAdapter {

        private List<ActivityInfo> activityInfos;
        private Fragment fragment;

        private LayoutInflater inflate;

        /**
         * fragment.getActivity() must be non-null here, which holds when it is built in
         * onViewCreated.
         */
        public ActivitiesAdapter(Fragment fragment, List<ActivityInfo> activityInfos) {
            this.activityInfos = activityInfos;
            this.inflate = fragment.getActivity().getLayoutInflater();
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem is never asked for a row before data
            // arrives.
            return activityInfos == null ? 0: activityInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return activityInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are added or removed.
            return position;
        }

        /**
         * With no list yet, the caller's list is adopted as is. Later calls append to that same
         * list object. Neither add nor set notifies the view, so the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void add(List<ActivityInfo> ais) {
            if(activityInfos ==  null) {
                activityInfos = ais;
            }
            else {
                activityInfos.addAll(ais);
            }
        }

        public void set(List<ActivityInfo> ais) {
            activityInfos = ais;
        }

        public List<ActivityInfo> getActivityInfos() {
            return activityInfos;
        }

        /**
         * Removes by equals, and does nothing when there is no list.
         */
        public void remove(ActivityInfo ai) {
            if (activityInfos != null) {
                activityInfos.remove(ai);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityInfo ai = (ActivityInfo) getItem(position);
            // The current user's role is looked up for every row. The label logic below compares
            // its id with rid.
            UserRole role = AppApplication.getCurrentUserRole(activity.getBindIid());


            Holder holder;
            // The pronoun used in labels about someone else: "他" by default, "她" when sex is
            // anything other than 1.
            String str = "他";
            if (sex != 1){
                str = "她";
            }

            // A row is inflated only when there is none to recycle. Otherwise its cached Holder is
            // reused, so every field set below overwrites whatever the recycled row showed.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.list_item_entry_left,
                        parent,
                        false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String type = "";

            // Types 1 and 2 share the final branch. Types 3 and 4 have their own branches. Any
            // other type leaves the label empty and does not touch hint or time.
            if (ai.getActivityType() != 1 && ai.getActivityType() != 2) {
                if (ai.getActivityType() == 3) {
                    // The label has four cases. If the row's leader is rid, it reads "published";
                    // otherwise it reads "joined". If rid is also the current role's id, it uses
                    // "我" ("I"); otherwise it uses the pronoun. For example, leader == rid with
                    // rid != role id gives str + "发布的" + the meet name.
                    if (ai.getLeaderRid() == rid) {
                        if (rid == role.getId()){
                            type = String.format("我发布的%s", getString(R.string.company_meet_name));
                        }  else {
                            type = String.format("%s发布的%s",str, getString(R.string.company_meet_name));
                        }
                    } else {
                        if (rid == role.getId()) {
                            type = String.format("我参加的%s", getString(R.string.company_meet_name));
                        } else {
                            type = String.format("%s参加的%s",str, getString(R.string.company_meet_name));
                        }
                    }
                    // For this type the hint shows the row's tags instead of a join count.
                    String s = ai.getTags();
                    holder.hint.setText("约伴类型："+s);

                    holder.time.setText("约伴时间："+ CommonDateUtils.AT_2_FORMAT.format(new Date(ai.getStartTime())));
                } else if (ai.getActivityType() == 4) {
                    if (ai.getLeaderRid() == rid) {
                        if (rid == role.getId()){
                            type = String.format("我发布的%s", getString(R.string.company_event_name));
                        }  else {
                            type = String.format("%s发布的%s",str, getString(R.string.company_event_name));
                        }
                    } else {
                        if (rid == role.getId()) {
                            type = String.format("我参加的%s", getString(R.string.company_event_name));
                        } else {
                            type = String.format("%s参加的%s",str, getString(R.string.company_event_name));
                        }
                    }
                    // A join count of 0 gets its own message instead of showing a count of zero.
                    if (ai.getJoinNumber() == 0) {
                        holder.hint.setText("暂时没有人报名");
                    } else {
                        holder.hint.setText("已有" + ai.getJoinNumber() + "人报名");
                    }
                    holder.time.setText("开始时间：" + CommonDateUtils.AT_2_FORMAT.format(new Date(ai.getStartTime())));
                }
            } else {
                if (ai.getLeaderRid() == rid) {
                    if (rid == role.getId()){
                        type = String.format("我发布的%s", getString(R.string.company_event_name));
                    }  else {
                        type = String.format("%s发布的%s",str, getString(R.string.company_event_name));
                    }
                } else {
                    if (rid == role.getId()) {
                        type = String.format("我参加的%s", getString(R.string.company_event_name));
                    } else {
                        type = String.format("%s参加的%s",str, getString(R.string.company_event_name));
                    }
                }
                if (ai.getJoinNumber() == 0) {
                    holder.hint.setText("暂时没有人报名");
                } else {
                    holder.hint.setText("已有" + ai.getJoinNumber() + "人报名");
                }
                // The subTag must parse as an integer weekday mask, or Integer.valueOf throws
                // NumberFormatException. Non-leaders see the start time in AT_ACTIVITY_FORMAT
                // instead.
                if (ai.getSubType() == 2 || ai.getSubType() == 4) {
                    // Recurring entries: the leader sees the weekday schedule
                    if (ai.getLeaderRid() == rid){
                        holder.time.setText("开始时间：" + getPeriodName(BaseUtils.opinionNullMold(Integer.valueOf(ai.getSubTag()))));
                    } else {
                        holder.time.setText("开始时间：" + CommonDateUtils.AT_ACTIVITY_FORMAT.format(new Date(ai.getStartTime())));
                    }
                } else {
                    holder.time.setText("开始时间：" + CommonDateUtils.AT_2_FORMAT.format(new Date(ai.getStartTime())));
                }
            }

            // Status 1 shows the running text and colored backgrounds. Any other status shows the
            // ended text and gray ones. Both branches set all three views, so recycled rows are
            // fully reset.
            if(ai.getActivityStatus() == 1){
                holder.tvIsRun.setText("正在进行中");
                holder.ivIsRun.setBackgroundResource(R.drawable.ball_ic);
                holder.llIsRun.setBackgroundResource(R.drawable.activities_shape_ic);
            }else{
                holder.tvIsRun.setText(String.format("%s已结束", getString(R.string.company_event_name)));
                holder.ivIsRun.setBackgroundResource(R.drawable.ball_ic_gray);
                holder.llIsRun.setBackgroundResource(R.drawable.shape_gray_ic);
            }
            holder.type.setText(type);
            holder.title.setText(ai.getTitle());
            // Only the part of the poster string before the first '#' is loaded. For example,
            // "a.jpg#b.jpg" loads "a.jpg", and a string without '#' loads whole. Glide ties the
            // request to the fragment's lifecycle and shows the placeholder until the image
            // arrives.
            Glide.with(fragment).load(ai.getPoster().split("#")[0]).
                    placeholder(R.drawable.placeholder_picture).
                    centerCrop().
                    into(holder.image);

            return convertView;
        }

        // Builds the weekday label from a bit mask (bit 0 = Monday ... bit 6 = Sunday)
        private String getPeriodName(int filter) {
            // The "每周" prefix is kept only when some, but not all, days are set.
            StringBuilder sb = new StringBuilder();
            sb.append("每周");
            String periodName;
            // All seven low bits set, for example 127 or 255, gives the every-day label and
            // ignores the prefix.
            if ((filter & 127) == 127) {
                periodName = "每天";
            } else {
                // Each set bit appends its day in Monday-to-Sunday order. For example, filter 5
                // (bits 0 and 2) gives "每周一三", and filter 0 leaves just "每周".
                if ((filter & 1) == 1) sb.append("一");
                if ((filter & 2) == 2) sb.append("二");
                if ((filter & 4) == 4) sb.append("三");
                if ((filter & 8) == 8) sb.append("四");
                if ((filter & 16) == 16) sb.append("五");
                if ((filter & 32) == 32) sb.append("六");
                if ((filter & 64) == 64) sb.append("日");
                periodName = sb.toString();
            }
            return periodName;
        }
    }

    /**
     * A tap on a row does nothing here. Subclasses may override this to react.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
