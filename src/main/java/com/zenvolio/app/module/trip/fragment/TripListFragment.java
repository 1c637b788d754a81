/*
 * Shows the signed-in role's trips in a two-column staggered grid, loaded ten at a time from the
 * trip list endpoint. Pull-to-refresh, a "publish_trip" broadcast and the initial auto refresh all
 * reset pageNumber to 1 and call loadData, which replaces the list. Scrolling down to the last
 * item loads the next page only while hasNextPage is set. A "delete_trip" broadcast removes the
 * matching trip locally without a request. The fragment, its adapter, its broadcast receiver and
 * its item decoration all share the same list instance.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripListAdapter;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.module.trip.bean.response.TripListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TripListFragment extends SuperFragment {

  private RecyclerView recyclerView;
  private StaggeredGridLayoutManager staggeredGridLayoutManager;
  private TripListAdapter adapter;
  private SwipeToLoadLayout swipeToLoadLayout;
  /**
   * Owned here and handed to the adapter, so changing it in place and calling notifyDataSetChanged
   * is how every load and delete reaches the grid.
   */
  private List<TripListItem> list = new ArrayList<>();

  /**
   * Set true only when a response holds at least ten items, and cleared just before a next-page
   * load starts.
   */
  private boolean hasNextPage;
  /**
   * Page to request next; 1 means the next response replaces the list instead of appending to it.
   */
  private int pageNumber = 1;

  private LocalBroadcastManager broadcastManager;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_trip_list, container, false);
    staggeredGridLayoutManager =
        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // The adapter keeps this list reference, so list must never be reassigned, only cleared and
    // refilled.
    adapter = new TripListAdapter(activity, list);
    swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
    // The RecyclerView comes from the core library's id, since SwipeToLoadLayout drives the child
    // with that id.
    recyclerView = (RecyclerView) rootView.findViewById(com.zenvolio.core.R.id.swipe_target);
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
    // Spacing comes from a dimension resource and is split by the decoration into top, left and
    // right offsets.
    SpacesItemDecoration decoration = new SpacesItemDecoration(
        getResources().getDimensionPixelOffset(R.dimen.my_photo_grid_view_spacing));
    recyclerView.addItemDecoration(decoration);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastItem = getLastItem();
        // Only downward scrolls that show the adapter's last position count. Clearing hasNextPage
        // first stops later scroll events from sending the same page again while this request is
        // still running.
        if (dy > 0 && lastItem == adapter.getItemCount() - 1 && hasNextPage) {
          hasNextPage = false;
          loadData();
        }
      }
    });
    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The short delay defers the reset and load to a later message instead of running them
        // inside the refresh callback.
        swipeToLoadLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            pageNumber = 1;
            loadData();
          }
        }, 10);
      }
    });
    return rootView;
  }

  /**
   * Returns the highest last-visible position over both spans, for example 8 when the columns end
   * at [7, 8]. It gives 0 when no positions come back and -1 when the layout manager does not
   * exist yet.
   */
  private int getLastItem() {
    int lastVisibleItem = -1;
    if (staggeredGridLayoutManager != null) {
      int[] positions =
          staggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);
      int maxPosition = 0;
      if (positions != null) {
        for (int position : positions) {
          maxPosition = Math.max(maxPosition, position);
        }
      }
      lastVisibleItem = maxPosition;
    }
    return lastVisibleItem;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registered here and unregistered in onDestroy, so broadcasts reach the fragment for its
    // whole lifetime, even while its view is destroyed.
    broadcastManager = LocalBroadcastManager.getInstance(activity);
    IntentFilter filter = new IntentFilter();
    filter.addAction("delete_trip");
    filter.addAction("publish_trip");
    broadcastManager.registerReceiver(receiver, filter);
    // No request is sent here; the first page depends on the refresh that autoRefresh starts.
    autoRefresh();
  }

  private void autoRefresh() {
    // Posted so that setRefreshing runs after the layout has been attached and laid out.
    swipeToLoadLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeToLoadLayout.setRefreshing(true);
      }
    });
  }

  @Override
  public void onDestroy() {
    if (broadcastManager != null && receiver != null) {
      broadcastManager.unregisterReceiver(receiver);
    }
    super.onDestroy();
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A delete removes only the first trip whose id equals the "id" extra, which defaults to 0
      // when missing, and then stops.
      if ("delete_trip".equals(intent.getAction())) {
        long id = intent.getLongExtra("id", 0L);
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).getId() == id) {
            list.remove(i);
            adapter.notifyDataSetChanged();
            return;
          }
        }
      } else if ("publish_trip".equals(intent.getAction())) {
        // A newly published trip reloads from page 1, so the new trip appears and stale pages are
        // dropped.
        pageNumber = 1;
        loadData();
      }
    }
  };

  private void loadData() {
    ApiParam apiParam = new ApiParam(Url.TRIP_LIST, TripListResponse.class);
    apiParam.putParam("iid", activity.getBindIid());
    // The role id comes from the role currently bound to the activity's iid, so trips are fetched
    // per role.
    apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
    apiParam.putParam("pageSize", 10);
    apiParam.putParam("pageNumber", pageNumber);
    ApiRequest request = new ApiRequest<>(apiParam,
        new MyResponseListener<TripListResponse>(activity) {
          @Override
          public void onResponse(TripListResponse tripListResponse) {
            super.onResponse(tripListResponse);
            // The spinner is stopped on every response, and also in the error listener, so a
            // failed load never leaves it running.
            swipeToLoadLayout.setRefreshing(false);
            if (tripListResponse.isSuccess()) {
              // On page 1 the list is cleared only after a successful response, so a failed
              // refresh keeps the old trips on screen.
              if (pageNumber == 1) {
                if(adapter != null) {
                  adapter.setRecommendList(tripListResponse.getData1());
                }
                list.clear();
              }
              // A full page of ten is taken to mean more may follow; for example 10 items move
              // pageNumber to 2, while a later page of 4 is appended and leaves hasNextPage false.
              if (tripListResponse.getData().size() >= 10) {
                pageNumber++;
                hasNextPage = true;
              }

              list.addAll(tripListResponse.getData());
              adapter.notifyDataSetChanged();
            }
          }
        }, new MyResponseErrorListener(activity) {
      @Override
      public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        swipeToLoadLayout.setRefreshing(false);
      }
    });
    executeRequest(request, false);
  }

  // 定义Item分隔宽度
  class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
      this.space = space;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      // Position 0 gets no offsets at all; every other item gets space on top and half of space on
      // each side, so two neighbouring columns are a full space apart.
      int index = parent.getChildPosition(view);
      if (index != 0) {
        // Only the last item gets a bottom margin: the full spacing inside IndexActivity, or 5dp
        // converted to pixels anywhere else.
        if (adapter.getItemCount() - 1 == index) {
          if (activity instanceof IndexActivity) {
            outRect.bottom = space;
          } else {
            outRect.bottom = DeviceUtils.dip2px(5f);
          }
        } else {
          outRect.bottom = 0;
        }
        outRect.top = space;
        outRect.left = space / 2;
        outRect.right = space / 2;
      }
    }
  }
}
