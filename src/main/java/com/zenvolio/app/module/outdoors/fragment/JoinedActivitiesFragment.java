/*
 * Pages through the activities a given user role has joined, 10 per request, and shows them in the
 * list and adapter inherited from SuperActivitiesFragment. A refresh reloads page 1 and replaces
 * the adapter contents. A load-more requests the next page and appends only entries whose id is
 * not already listed. The first load starts shortly after the view is created. The empty view's
 * wording depends on whether the viewed role is the current user's own. A tapped row opens a
 * detail screen chosen by activity type, and that row is removed when the outdoors detail screen
 * returns RESULT_OK for request 101.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetMyActV2Param;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetMyActV2Response;
import com.zenvolio.app3045.R;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses iid, rid, uid, sex, listView, footerView, adapter and activity, none of which are declared
 * in this class.
 */
public class JoinedActivitiesFragment extends SuperActivitiesFragment {

    /**
     * Next page to request on a load-more. A refresh sets it to 2, and each successful load-more
     * adds one.
     */
    private int pageNumber = 1;
    private View emptyLayout;

    /**
     * Last tapped item, kept so onActivityResult knows which row to remove.
     */
    private ActivityInfo activityInfo;

    /**
     * Packs the interest, role and user ids and the sex code into the fragment arguments under the
     * keys shown.
     */
    public static JoinedActivitiesFragment newInstance(long iid, long rid, long uid, int sex) {
        final JoinedActivitiesFragment joinedActivitiesFragment = new JoinedActivitiesFragment();
        final Bundle b = new Bundle();
        b.putLong("iid", iid);
        b.putLong("rid", rid);
        b.putLong("uid", uid);
        b.putInt("user_sex", sex);
        joinedActivitiesFragment.setArguments(b);
        return joinedActivitiesFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserRole role = AppApplication.getCurrentUserRole(activity.getBindIid());
        String sex;
        // Sex code 1 picks the masculine pronoun. Any other value picks the feminine one.
        if (this.sex == 1) {
            sex = "他";
        } else {
            sex = "她";
        }
        // Viewing one's own role gives the second-person empty message. Any other role gets the
        // pronoun form.
        if (rid == role.getId()) {
            emptyLayout = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(),
                    R.drawable.empty_ic_find, String.format("你还没参加过%s", getString(R.string.company_event_name)));
        } else {
            emptyLayout = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(),
                    R.drawable.empty_ic_find, String.format("%s还没参加过%s", sex, getString(R.string.company_event_name)));
        }
        // Delays the first load by 500 ms after the view is created.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startLoad(true);
            }
        }, 500);
    }

    @Override
    protected void loadData(boolean isShowProgress, final boolean isRefresh) {
        ActivityGetMyActV2Param activityGetMyActV2Param = new ActivityGetMyActV2Param(AppApplication.getAccessToken());
        activityGetMyActV2Param.setApiIid(iid);
        activityGetMyActV2Param.setApiRid(rid);
        // A refresh always asks for page 1 regardless of pageNumber.
        if (isRefresh) {
            activityGetMyActV2Param.setApiPageNum(1);
        } else {
            activityGetMyActV2Param.setApiPageNum(pageNumber);
        }
        // Page size 10 must match the loadDataSize < 10 end-of-list check below.
        activityGetMyActV2Param.setApiPageSize(10);
        activityGetMyActV2Param.setApiUid(uid);
        ApiRequest request = new ApiRequest<>(activityGetMyActV2Param, new MyResponseListener<ActivityGetMyActV2Response>(getActivity()) {
            @Override
            public void onResponse(ActivityGetMyActV2Response activitysResponse) {
                super.onResponse(activitysResponse);
                listView.setEmptyView(emptyLayout);
                listView.onRefreshComplete();
                // On a failed response or a missing list, pageNumber is left unchanged, so the
                // next load-more asks for the same page again.
                if (!activitysResponse.isSuccess() || activitysResponse.getActivityList() == null) {
                    footerView.setState(LoadingFooter.State.Idle);
                } else {
                    int loadDataSize = 0;
                    List<ActivityInfo> infos = activitysResponse.getActivityList();
                    if (isRefresh) {
                        // Page 1 has just been loaded, so the next load-more must ask for page 2.
                        pageNumber = 2;
                        adapter.set(infos);
                        loadDataSize = infos.size();
                    } else {
                        pageNumber += 1;
                        loadDataSize = infos.size();
                        // Drops entries already shown, for example when the list shifted between
                        // requests. If the adapter holds ids 1 to 10 and the next page returns 10
                        // to 19, only 11 to 19 are added. Each new entry is compared against every
                        // existing one.
                        List<ActivityInfo> activityInfos = new ArrayList<>();
                        for (ActivityInfo info : infos) {
                            for (ActivityInfo info1 : adapter.getActivityInfos()) {
                                if (info.getId() == info1.getId()) {
                                    activityInfos.add(info);
                                    break;
                                }
                            }
                        }
                        // Filtering happens after loadDataSize was counted. A full page that turns
                        // out to be all duplicates still keeps the footer idle for another load.
                        infos.removeAll(activityInfos);
                        adapter.add(infos);
                    }
                    // A page shorter than 10 means the server has no more pages, so the footer
                    // switches to the end state.
                    if (loadDataSize < 10) {
                        footerView.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        footerView.setState(LoadingFooter.State.Idle);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Resets the footer so the user can retry. pageNumber is not advanced on error.
                footerView.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request, isShowProgress);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one before the adapter lookup, so list position 1 maps to
        // adapter item 0.
        ActivityInfo activityInfo = (ActivityInfo) adapter.getItem(position - 1);
        if (activityInfo != null) {
            // Types 2 and 4 open EventInfoActivity, with type 4 adding type=1. Type 3 opens the
            // outdoors detail with request code 101. Any other type launches nothing but is still
            // remembered.
            if (activityInfo.getActivityType() == 2) {
                Intent it2 = new Intent(getActivity(), EventInfoActivity.class);
                it2.putExtra("id", activityInfo.getId());
                it2.putExtra("extra_title", activityInfo.getTitle());
                startActivity(it2);
            } else if (activityInfo.getActivityType() == 3) {
                OutdoorsDetailActivity.start(getActivity(), 2, String.valueOf(activityInfo.getId()), activityInfo.getTitle(), 101);
            } else if (activityInfo.getActivityType() == 4) {
                Intent it = new Intent(getActivity(), EventInfoActivity.class);
                it.putExtra("id", activityInfo.getId());
                it.putExtra("extra_title", activityInfo.getTitle());
                it.putExtra("type", 1);
                startActivity(it);
            }
            // Stored even when no screen was opened, so it always holds the last tapped row.
            this.activityInfo = activityInfo;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101, which is the code given to OutdoorsDetailActivity.start, removes the
        // remembered row, and only when that screen returned RESULT_OK.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            adapter.remove(activityInfo);
            adapter.notifyDataSetChanged();
        }
    }

}
