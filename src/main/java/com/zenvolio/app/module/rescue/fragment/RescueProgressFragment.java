/*
 * Shows the stage timeline of one rescue task and, depending on the viewer's role and the task's
 * status, one action button that posts a state change to the server. rescueDetail must be set
 * before onActivityCreated, because that is where showView first reads it; role and rescueId come
 * through the other setters. A center user picks rescuers, a leader and tools in three chooser
 * activities, and their JSON results come back through onActivityResult. The button then runs
 * group or completeRescueByCenter for a center, or changeStatus for a rescuer. Each successful
 * response changes a status field on the shared rescueDetail and calls showView again, so panels
 * and button are always rebuilt from that one object.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.activity.RescueToolsChooseActivity;
import com.zenvolio.app.module.rescue.activity.RescuerChooseActivity;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警的进度列表Fragment
 * Fragment for display progress of a rescue task.
 * This Fragment deal with the showing view of the ui and action event.
 */
public class RescueProgressFragment extends SuperFragment {

    /**
     * Role of user of rescue task related.
     * RescueProgressFragment will show different action buttons according the role.
     */
    private static int ROLE_RESCUED = 1, ROLE_CENTER = 2, ROLE_RESCUER = 3;
    /**
     * The select {@link Rescuer} for rescueTask.
     */
    private List<Rescuer> selectedRescuers = new ArrayList<>();
    /**
     * The select {@link RescueTool} for rescueTask.
     */
    private List<RescueTool> selectedTools = new ArrayList<>();
    /**
     * Objects of Status shown.
     */
    private TextView tvChooseRescuers, tvChooseLeader, tvChooseTools, tvNeeToCarry;
    /**
     * Stage times, written by showView in order: create, confirm, group, arrive and finish.
     */
    private TextView tvTime, tvTime2, tvTime3, tvTime4, tvTime5;
    /**
     * The one action button; its label and its effect in onClick both follow actionType.
     */
    private Button btnAction;
    /**
     * Stays null until a result for request code 101 arrives; onClick refuses actionType 1 while
     * it is null, which is why group can call leader.getRid() directly.
     */
    private Rescuer leader;
    /**
     * llAction wraps the button and llChoose the three choosers; the three llStatus panels mark
     * stages already reached.
     */
    private View llAction, llChoose, llStatusChooseSuccess, llStatusArrive, llStatusRescueSuccess;
    private RescueDetail rescueDetail;
    /**
     * actionType is written by showView and read by onClick: 1 groups the team, 2 lets the center
     * finish, 3 reports arrival and 4 lets a rescuer finish. It keeps its last value when showView
     * hides the button.
     */
    private int role, actionType;
    /**
     * Sent as id by group and passed to the choosers; the other two requests send
     * rescueDetail.getId() instead.
     */
    private long rescueId;

    /**
     * Set user's role.
     *
     * @param role role in the rescue.
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Set rescue detail which included the status of rescue task.
     *
     * @param rescueDetail {@link RescueDetail}
     */
    public void setRescueDetail(RescueDetail rescueDetail) {
        // The object is held by reference, and the request callbacks change its status fields in
        // place.
        this.rescueDetail = rescueDetail;
    }

    /**
     * Set the id of the rescue task.
     *
     * @param rescueId id of rescue
     */
    public void setRescueId(long rescueId) {
        this.rescueId = rescueId;
    }

    /**
     * Set the view visibility according the status demonstrated.
     */
    private void showView() {
        //init all view
        tvNeeToCarry.setVisibility(View.GONE);
        // Every optional view is hidden first, so each call rebuilds visibility from the current
        // status alone. Without this, a panel or button shown for an earlier state would stay
        // visible.
        llChoose.setVisibility(View.GONE);
        llAction.setVisibility(View.GONE);

        llStatusChooseSuccess.setVisibility(View.GONE);
        llStatusArrive.setVisibility(View.GONE);
        llStatusRescueSuccess.setVisibility(View.GONE);
        //set time
        if (rescueDetail.getCreateTime() != 0)
            tvTime.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getCreateTime()));
        // As with the create time, a stage time is written only when non-zero; a stage not reached
        // keeps whatever text its label already had.
        if (rescueDetail.getConfirmTime() != 0)
            tvTime2.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getConfirmTime()));
        if (rescueDetail.getGroupTime() != 0)
            tvTime3.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getGroupTime()));
        if (rescueDetail.getArriveTime() != 0)
            tvTime4.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getArriveTime()));
        if (rescueDetail.getFinishTime() != 0)
            tvTime5.setText(CommonDateUtils.YMD_HM_FORMAT.format(rescueDetail.getFinishTime()));


        // Later statuses also show the earlier panels. Statuses 4 to 6 show the grouped panel, 7
        // adds the arrive panel and 8 adds the success panel; any other value, such as 3, leaves
        // all three hidden.
        switch (rescueDetail.getStatus()) {
            //已组队
            case 4:
            case 5:
            case 6:
                llStatusChooseSuccess.setVisibility(View.VISIBLE);
                break;
            case 7:
            llStatusChooseSuccess.setVisibility(View.VISIBLE);
            llStatusArrive.setVisibility(View.VISIBLE);
            break;
            case 8:
                llStatusChooseSuccess.setVisibility(View.VISIBLE);
                llStatusArrive.setVisibility(View.VISIBLE);
                llStatusRescueSuccess.setVisibility(View.VISIBLE);
                break;
        }
        //所需携带的物品
        if (rescueDetail.getStatus() >= 4 && !TextUtils.isEmpty(rescueDetail.getTools())) {
            // Shown from status 4 on, and only when the tools text is non-empty, prefixed with
            // "need to carry".
            tvNeeToCarry.setVisibility(View.VISIBLE);
            tvNeeToCarry.setText("需要携带：" + rescueDetail.getTools());
        }

        // Only the center and rescuer roles can get a button; any other role value sees the
        // timeline alone.
        if (role == ROLE_CENTER) {
            //确保是自己中心发布的任务
            if (rescueDetail.getCenterRid() == AppApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                // Reached only when the task's center rid equals the current user's role id for
                // the bound iid. Status 3 opens the choosers with actionType 1, statuses 5 to 7
                // allow finishing with actionType 2, and other statuses leave the button hidden.
                switch (rescueDetail.getStatus()) {
                    //确认申请
                    case 3:
                        llChoose.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.VISIBLE);
                        //TODO:change to constants
                        btnAction.setText("确认");
                        actionType = 1;
                        break;
                    case 5:
                    case 6:
                    case 7:
                        llAction.setVisibility(View.VISIBLE);
                        btnAction.setText("完成救援");
                        actionType = 2;
                        break;
                }
            }
        } else if (role == ROLE_RESCUER) {
            // Rescuers are keyed on their own member status, not on the task status. Member status
            // 3 or 4 gives the arrive button and 5 the finish button; the 6 that a successful
            // finish stores matches neither case, so the button goes away.
            switch (rescueDetail.getMemberStatus()) {
                case 3:
                case 4:
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("我已到达");
                    actionType = 3;
                    break;
                case 5:
                    llAction.setVisibility(View.VISIBLE);
                    btnAction.setText("完成救援");
                    actionType = 4;
                    break;
            }
        }
    }

    /**
     * Changed to complete the rescueTask by rescueCenter.
     */
    private void completeRescueByCenter() {
        // Sends bound iid, current role id and task id. On success the task status is set to 8
        // locally, so the redraw shows all three panels, and because 8 is not in the center switch
        // the button is hidden.
        ApiParam param = new ApiParam(Url.RESCUE_CENTER_FINISH, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueDetail.getId());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    rescueDetail.setStatus(8);
                    showView();
                    BaseUtils.showToast(activity, "救援完成");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views and routes all four clickable views to this fragment's onClick. Nothing
        // is drawn yet, since rescueDetail is first shown in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_rescue_progress, container, false);
        tvChooseRescuers = (TextView) rootView.findViewById(R.id.tvChooseRescuers);
        tvChooseLeader = (TextView) rootView.findViewById(R.id.tvChooseLeader);
        tvChooseTools = (TextView) rootView.findViewById(R.id.tvChooseTools);
        llStatusChooseSuccess=rootView.findViewById(R.id.llStatusChooseSuccess);
        llStatusArrive=rootView.findViewById(R.id.llStatusArrive);
        llStatusRescueSuccess=rootView.findViewById(R.id.llStatusRescueSuccess);
        tvTime= (TextView) rootView.findViewById(R.id.tvTime);
        tvTime2= (TextView) rootView.findViewById(R.id.tvTime2);
        tvTime3= (TextView) rootView.findViewById(R.id.tvTime3);
        tvTime4= (TextView) rootView.findViewById(R.id.tvTime4);
        tvTime5= (TextView) rootView.findViewById(R.id.tvTime5);
        btnAction = (Button) rootView.findViewById(R.id.btnAction);
        // This id is taken from the core module's R class rather than the app's.
        llAction = rootView.findViewById(com.zenvolio.core.R.id.llAction);
        llChoose = rootView.findViewById(R.id.llChoose);
        tvNeeToCarry = (TextView) rootView.findViewById(R.id.tvNeeToCarry);
        tvChooseRescuers.setOnClickListener(this);
        tvChooseLeader.setOnClickListener(this);
        tvChooseTools.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First draw of the timeline; rescueDetail must already be set here.
        showView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the current selections untouched.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //choose rescuers
                    try {
                        // A parse failure or a missing extra both end in an empty list, so
                        // showChooseRescuers and group can iterate it without a null check.
                        selectedRescuers = MyGsonUtils.gson.fromJson(data.getStringExtra("selected_list"), new TypeToken<List<Rescuer>>() {
                        }.getType());
                    } catch (Exception e) {
                        selectedRescuers = new ArrayList<Rescuer>();
                    }
                    if (selectedRescuers == null)
                        selectedRescuers = new ArrayList<Rescuer>();
                    showChooseRescuers();
                    break;
                //choose the leader of the rescue team.
                case 101:
                    // If the extra is absent, Gson returns null and showLeader puts the prompt
                    // text back.
                    leader = MyGsonUtils.gson.fromJson(data.getStringExtra("leader"), Rescuer.class);
                    showLeader();
                    break;
                //choose tools for rescue
                case 102:
                    try {
                        // Same fallback as for rescuers: any failure or null leaves an empty tool
                        // list.
                        selectedTools = MyGsonUtils.gson.fromJson(data.getStringExtra("tools_selected_list"), new TypeToken<List<RescueTool>>() {
                        }.getType());
                    } catch (Exception e) {
                        selectedTools = new ArrayList<RescueTool>();
                    }
                    if (selectedTools == null)
                        selectedTools = new ArrayList<RescueTool>();
                    showChooseTools();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //TODO:no magic number
            case R.id.btnAction:
                // Acts on the actionType chosen by the latest showView call.
                if (actionType == 1) {
                    //确认申请
                    if (leader == null) {
                        BaseUtils.showToast(activity, "请选择领队");
                        return;
                    }
                    //点击，组队完成，进入下一个状态
                    group();
                } else if (actionType == 2) {
                    //由中心发出的完成任务
                    completeRescueByCenter();
                } else if (actionType == 3) {
                    //救援人员点击到达
                    changeStatus(5);
                } else if (actionType == 4) {
                    //救援人员点击确认完成，由救援人员发起完成
                    changeStatus(6);
                }
                break;
            case R.id.tvChooseRescuers:
                // The current selection is passed in so the chooser can show it; the result
                // returns to onActivityResult under request code 100.
                Intent it = RescuerChooseActivity.newIntent(activity, rescueId, selectedRescuers);
                startActivityForResult(it, 100);
                break;
            case R.id.tvChooseLeader:
                // The same chooser activity, given the single leader and answered under code 101.
                it = RescuerChooseActivity.newIntent(activity, rescueId, leader);
                startActivityForResult(it, 101);
                break;
            case R.id.tvChooseTools:
                // Tool chooser, answered under code 102.
                it = RescueToolsChooseActivity.newIntent(activity, rescueId, selectedTools);
                startActivityForResult(it, 102);
                break;
        }
    }

    /**
     * Show names of rescuer chose who attended the rescueTask.
     */
    private void showChooseRescuers() {
        // A null or empty list shows the prompt. Otherwise nicknames are joined with commas, the
        // separator being skipped after the last index: "A" and "B" give "A,B".
        if (selectedRescuers == null || selectedRescuers.size() == 0) {
            tvChooseRescuers.setText("选择救援人员");
        } else {
            String str = "";
            for (int i = 0; i < selectedRescuers.size(); i++) {
                Rescuer rescuer = selectedRescuers.get(i);
                str += rescuer.getNickname();
                if (i != selectedRescuers.size() - 1)
                    str += ",";
            }
            tvChooseRescuers.setText(str);
        }
    }

    /**
     * Show tools that chose for the rescueTask.
     */
    private void showChooseTools() {
        // Same joining as for rescuers, over tool names.
        if (selectedTools == null || selectedTools.size() == 0) {
            tvChooseTools.setText("选择救援所需物品");
        } else {
            String str = "";
            for (int i = 0; i < selectedTools.size(); i++) {
                RescueTool tool = selectedTools.get(i);
                str += tool.getName();
                if (i != selectedTools.size() - 1)
                    str += ",";
            }
            tvChooseTools.setText(str);
        }
    }

    /**
     * Show the name of the chosen leader.
     */
    private void showLeader() {
        // Shows the prompt when no leader is set, or "leader:" plus the nickname.
        if (leader == null)
            tvChooseLeader.setText("指定领队");
        else
            tvChooseLeader.setText("领队：" + leader.getNickname());
    }


    /**
     * Change the member status of the rescuer in the rescueTask: arrived or finished.
     *
     * @param action action to be chose.
     */
    public void changeStatus(final int action) {
        // loc and lnglat stay empty strings, and are sent that way, when the host is not a
        // RescueTaskActivity or it has no position yet.
        String loc = "";
        String lnglat = "";
        if (activity instanceof RescueTaskActivity) {
            loc = ((RescueTaskActivity) activity).getCurrentAddress();
            LatLng latLng = ((RescueTaskActivity) activity).getmLatLng();
            // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
            if (latLng != null)
                lnglat = latLng.longitude + "," + latLng.latitude;
        }
        ApiParam param = new ApiParam(Url.RESCUE_MEMBER_STATUS_UPDATE, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("loc", loc);
        param.putParam("lnglat", lnglat);
        // action is the new member status, 5 for arrival or 6 for finish, as passed from onClick.
        param.putParam("status", action);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A successful finish also sets the host activity's status to 8, before the
                    // local member status changes.
                    if (action == 6) {
                        ((RescueTaskActivity) activity).setStatus(8);
                    }
                    //TODO:constant
                    switch (action) {
                        //成功达到，改变救援人员membership中的数据状态，status=5
                        case 5:
                            // Member status 5 makes the redraw show the finish button with
                            // actionType 4.
                            rescueDetail.setMemberStatus(5);
                            showView();
                            BaseUtils.showToast(activity, "成功到达");
                            break;
                        //救援任务完成，改变个人membership中的数据状态，status=6
                        case 6:
                            // Member status 6 matches no rescuer case, so the redraw hides the
                            // button.
                            rescueDetail.setMemberStatus(6);
                            showView();
                            BaseUtils.showToast(activity, "救援任务完成");
                            break;
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Issue the information of the rescue team.
     */
    private void group() {
        //center组建小组
        ApiParam param = new ApiParam(Url.RESCUE_GROUP, AbstractResponse.class);
        // The task is identified by rescueId here, not by rescueDetail's id.
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueId);
        // Non-null here, because onClick returns early for actionType 1 when no leader is set.
        param.putParam("leaderRid", leader.getRid());
        String rids = "";
        // Joins member rids with commas: rids 12 and 15 give "12,15", and an empty selection sends
        // an empty string.
        for (int i = 0; i < selectedRescuers.size(); i++) {
            Rescuer rescuer = selectedRescuers.get(i);
            rids += rescuer.getRid();
            if (i != selectedRescuers.size() - 1)
                rids += ",";
        }

        param.putParam("memberRids", rids);

        String names = "";
        // Tools are sent by name, comma-joined in the same way, not by id.
        for (int i = 0; i < selectedTools.size(); i++) {
            RescueTool rescueTool = selectedTools.get(i);
            names += rescueTool.getName();
            if (i != selectedTools.size() - 1)
                names += ",";
        }
        param.putParam("tools", names);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Status 4 makes the redraw show the grouped panel and the tools line. Because
                    // 4 is not in the center switch, the choosers and button are hidden.
                    rescueDetail.setStatus(4);
                    showView();
                    BaseUtils.showToast(activity, "组队成功");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

}
