/*
 * Shows a rider's best results for a week, month or year, chosen by fromType, and opens a ranking
 * screen when one of five rows is tapped. initRootView binds every view, sets the title, checks
 * whether the record belongs to the current user, builds tempData and, for the weekly type only,
 * starts a load through getData. setFromType can arrive before or after the view exists, so
 * updateTitle checks for a bound title view. onClick copies a channel string from tempData into a
 * HofBean and passes it, with fromType, to RankingActivity.
 */
package com.zenvolio.app.module.running.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.module.running.bean.HofBean;
import com.zenvolio.app.module.running.bean.RunProfile;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;

/**
 * 骑行记录fragment
 */
public class RunRecordFragment extends SuperFragment implements View.OnClickListener {

    /**
     * 接入类型 0周 1月 2年
     */
    private int fromType;
    /**
     * Text views for the distance, average-speed, overall, farthest-distance and fastest-speed
     * rows; initRootView binds them, and they are null until onCreateView has run.
     */
    private TextView total_dist;
    private TextView dis_rank_first;
    private TextView dis_rank_low;
    private TextView dis_rank_height;
    private TextView total_speed;
    private TextView speed_rank_first;
    private TextView speed_rank_low;
    private TextView speed_rank_height;
    private TextView synthesize_rank_first;
    private TextView synthesize_rank_low;
    private TextView synthesize_rank_height;
    private TextView farthest_dist;
    private TextView total_dis_rank_first;
    private TextView total_dis_rank_low;
    private TextView total_dis_rank_height;
    private TextView fastest_speed_data;
    private TextView total_speed_rank_first;
    private TextView total_speed_rank_height;
    private TextView total_speed_rank_low;
    private boolean isLoading;//控制多次刷新请求
    private TextView alert_record;
    private ProgressBar progressBar_child;
    /**
     * Role id read from the activity's "rid" extra, or -1 when it is absent; a value above zero
     * that differs from the current user's role marks someone else's record.
     */
    private long mRoleId;
    /**
     * Built in initRootView; onClick reads only its channel getters, to choose the ranking channel
     * for each row.
     */
    private RunProfile tempData;

    /**
     * Stores the period type (0 week, 1 month, 2 year) and refreshes the title at once; before the
     * view is built updateTitle does nothing, and initRootView applies the title later.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
        updateTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = layoutInflater.inflate(R.layout.fragment_runrecord,
                container, false);
        // Binding must finish before the view is returned, because initRootView also reads
        // fromType to decide whether to load data at once.
        initRootView(root);

        return root;
    }

    /**
     * 初始化控件及点击事件
     */
    private void initRootView(View rootView) {
        // The five rows share this fragment as listener, and onClick tells them apart by view id;
        // each of these ids has a case there, so a tap on any of them builds a HofBean.
        rootView.findViewById(R.id.total_dis).setOnClickListener(this);
        rootView.findViewById(R.id.speed).setOnClickListener(this);
        rootView.findViewById(R.id.synthesize).setOnClickListener(this);
        rootView.findViewById(R.id.max_dist).setOnClickListener(this);
        rootView.findViewById(R.id.fastest_speed).setOnClickListener(this);

        progressBar_child = (ProgressBar) rootView.findViewById(R.id.progressBar_child);

        total_dist = (TextView) rootView.findViewById(R.id.total_dist);
        dis_rank_first = (TextView) rootView.findViewById(R.id.dis_rank_first);
        dis_rank_low = (TextView) rootView.findViewById(R.id.dis_rank_low);
        dis_rank_height = (TextView) rootView.findViewById(R.id.dis_rank_height);
        total_speed = (TextView) rootView.findViewById(R.id.total_speed);
        speed_rank_first = (TextView) rootView.findViewById(R.id.speed_rank_first);
        speed_rank_low = (TextView) rootView.findViewById(R.id.speed_rank_low);
        speed_rank_height = (TextView) rootView.findViewById(R.id.speed_rank_height);
        synthesize_rank_first = (TextView) rootView.findViewById(R.id.synthesize_rank_first);
        synthesize_rank_low = (TextView) rootView.findViewById(R.id.synthesize_rank_low);
        synthesize_rank_height = (TextView) rootView.findViewById(R.id.synthesize_rank_height);
        farthest_dist = (TextView) rootView.findViewById(R.id.farthest_dist);
        total_dis_rank_first = (TextView) rootView.findViewById(R.id.total_dis_rank_first);
        total_dis_rank_low = (TextView) rootView.findViewById(R.id.total_dis_rank_low);
        total_dis_rank_height = (TextView) rootView.findViewById(R.id.total_dis_rank_height);
        fastest_speed_data = (TextView) rootView.findViewById(R.id.fastest_speed_data);
        total_speed_rank_first = (TextView) rootView.findViewById(R.id.total_speed_rank_first);
        total_speed_rank_height = (TextView) rootView.findViewById(R.id.total_speed_rank_height);
        total_speed_rank_low = (TextView) rootView.findViewById(R.id.total_speed_rank_low);

        isLoading = false;//初始化标志位
        alert_record = (TextView) rootView.findViewById(R.id.alert_record);
        // Runs after alert_record is bound, so a fromType set before the view existed still gets
        // its title.
        updateTitle();

        // getLongExtra returns -1 when the host activity's intent has no "rid", and the checks
        // below treat that as viewing one's own record.
        mRoleId = getActivity().getIntent().getLongExtra("rid", -1);
        // For another user's record the five row arrows are hidden; onClick applies the same test,
        // so those rows also stop opening rankings.
        if (mRoleId > 0 && mRoleId != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            rootView.findViewById(R.id.arrow_1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_2).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_3).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_4).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.arrow_5).setVisibility(View.INVISIBLE);
        }

        // Setters run in order, so for the fields set twice (the rake, total-distance and
        // max-distance channels) onClick reads the later value.
        tempData = new RunProfile();
        tempData.setRakeChannel("111");
        tempData.setRake(1);
        tempData.setAverSpeed(1);
        tempData.setAverSpeedChannel("2222");
        tempData.setAverSpeedRake(2);
        tempData.setMaxDist(1);
        tempData.setMaxDistChannel("333");
        tempData.setMaxDistRake(3);
        tempData.setMaxSpeed(4);
        tempData.setMaxSpeedRake(4);
        tempData.setMinTimeOneKm(System.currentTimeMillis());
        tempData.setTotalDistRake(33333);
        tempData.setTotalDistChannel("4444");
        tempData.setMinTimeOneKmChannel("5555");
        tempData.setRakeChannel("666");
        tempData.setTotalDistChannel("777");
        tempData.setMaxDistChannel("9999");

        // Only the weekly view loads when it is created; the month and year views depend on
        // updateData calling getData.
        if (fromType == 0) {
            isLoading = true;
            getData();
        }

    }

    /**
     * Chooses the heading from fromType: 0, 1 and 2 give this week's, month's and year's best; any
     * other value, or a null title view, leaves the text as it is.
     */
    private void updateTitle() {
        if (alert_record != null) {
            if (fromType == 0) {
                alert_record.setText("本周最佳成绩");
            } else if (fromType == 1) {
                alert_record.setText("本月最佳成绩");
            } else if (fromType == 2) {
                alert_record.setText("本年最佳成绩");
            }
        }
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        getData();
    }

    private void getData() {
    }

    @Override
    public void onClick(View view) {
        // A tap acts only when tempData exists and mRoleId is not positive or equals the current
        // role id; for example, rid 42 with current role 42 passes, while rid 42 with role 7
        // ignores the tap.
        if ((tempData != null) && (mRoleId <= 0 || mRoleId == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId())) {//查看自己的才有点击事件
            HofBean bean = null;
            switch (view.getId()) {
                case R.id.total_dis:
                    bean = new HofBean();
                    bean.setDesc("骑行总里程排行榜");
                    bean.setChannel(tempData.getTotalDistChannel());
                    break;
                case R.id.speed:
                    bean = new HofBean();
                    bean.setDesc("骑行平均速度排行榜");
                    bean.setChannel(tempData.getAverSpeedChannel());
                    break;
                case R.id.synthesize:
                    bean = new HofBean();
                    bean.setDesc("骑行综合排行榜");
                    bean.setChannel(tempData.getRakeChannel());
                    break;
                case R.id.max_dist:
                    bean = new HofBean();
                    bean.setDesc("骑行最远距离排行榜");
                    bean.setChannel(tempData.getMaxDistChannel());
                    break;
                case R.id.fastest_speed:
                    bean = new HofBean();
                    bean.setDesc("骑行1公里最快时间排行榜");
                    bean.setChannel(tempData.getMinTimeOneKmChannel());
                    break;
            }
            // The intent carries the row's HofBean and fromType as "index", so RankingActivity
            // gets both the chosen ranking and the period type shown here.
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            intent.putExtra("index", fromType);
            intent.setClass(getActivity(), RankingActivity.class);
            startActivity(intent);
        }
    }
}
