/*
 * Shows map recommendation entries in a side menu list and lets one be picked for sorting.
 * onViewCreated builds the RecyclerView and its RightMenuAdapter, so it must run before loadData.
 * loadData serves entries from the per-role CacheMapFilterUtils when allowed, or else requests
 * them from the server. parseServerData stores a reply in that cache and then shows the cache's
 * list for the type. Type "3" uses the expert list and any other type uses the filter-all list.
 */
package com.zenvolio.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.adapter.RightMenuAdapter;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.utils.CacheMapFilterUtils;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class RightMenuFragment extends SuperFragment {

    private View rightView;
    private RecyclerView recyclerView;
    private RightMenuAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView, not returned alone, because onViewCreated looks up its
        // children through that field.
        rootView = layoutInflater.inflate(R.layout.fragment_right_menu, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rightView = rootView.findViewById(R.id.rightView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.filterView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // menuAdapter is assigned only here, so loadData and parseServerData would throw on a null
        // adapter if called before the view exists.
        menuAdapter = new RightMenuAdapter(activity, this);
        recyclerView.setAdapter(menuAdapter);
        adjusSlideMenuStatusBar();
    }

    /**
     * From API 19 up, rightView gets top padding equal to the status bar height so the list starts
     * below the bar; older versions get no padding.
     */
    protected void adjusSlideMenuStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBar = BaseUtils.getStatusBarHeight(getActivity());
            rightView.setPadding(0, statusBar, 0, 0);
        }
    }

    /**
     * The cache is tried only when a current role exists and isLocal is true; a non-null cached
     * list returns early with no request. For example, type "3" with isLocal true and expert data
     * cached shows that data at once. A null cached list, isLocal false or no role all fall
     * through to the network. type must not be null, since equals is called on it.
     */
    public void loadData(final String type, boolean isLocal, int weight) {
        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        if (userRole != null && isLocal) {
            if (!type.equals("3")) {
                if (CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData() != null) {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData());
                    return;
                }
            } else {
                if (CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData() != null) {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData());
                    return;
                }
            }
        }

        // Load the tags of the specified type from the server
        ApiParam param = new ApiParam();
        param.putParam("iid", activity.getBindIid());
        // The role id is sent only when a current role exists.
        if (userRole != null) {
            param.putParam("rid", userRole.getId());
        }
        param.putParam("weight", weight);
        param.putParam("type", type);
        param.setUrl(Url.MAP_RECOMEND);
        param.setResponseClazz(MapRecomdResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<MapRecomdResponse>(activity) {
            @Override
            public void onResponse(MapRecomdResponse apiResponse) {
                super.onResponse(apiResponse);
                // Unsuccessful replies and errors go only to the base listeners, so the adapter
                // keeps its current entries.
                if (apiResponse.isSuccess()) {
                    parseServerData(apiResponse.getData(), type);
                }

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    private void parseServerData(List<MapRecomd> temp, String type) {
        // A null or empty reply leaves both the cache and the adapter unchanged.
        if (temp == null || temp.size() <= 0) {
            return;
        }

        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        // With no current role the reply is neither cached nor shown. The adapter gets the cache's
        // list after parsing, not temp itself.
        if (userRole != null) {
            CacheMapFilterUtils.getInstance(userRole.getId()).parseServerData(temp, type);
            if (!type.equals("3")) {
                menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData());

            } else {
                menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData());
            }
        }

    }

    public void selectSort(MapRecomd recomd) {
        // Hosts other than IndexActivity ignore the selection.
        if (activity instanceof IndexActivity) {
            ((IndexActivity) activity).sortMapTags(recomd);
        }

    }
}
