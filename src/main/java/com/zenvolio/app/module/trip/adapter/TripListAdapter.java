/*
 * Feeds a staggered-grid RecyclerView with trip entries, optionally headed by one full-width row
 * of recommended users. getItemCount, getItemViewType and onBindViewHolder all check the same
 * condition, a non-null, non-empty recommendList. When it holds, position 0 is the recommend row
 * and every trip row is shifted down by one. setFullView marks the recommend row as spanning all
 * columns and each trip row as a single column.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.module.trip.holder.TripListHolder;
import com.zenvolio.app.module.trip.holder.TripRecommendHolder;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   private LayoutInflater layoutInflater;
   private List<TripListItem> list;
   private List<UserRole> recommendList;
   private SuperActivity context;
   private final int RECOMMEND_TYPE = 1;
   private final int TRIP_TYPE = 2;
   public TripListAdapter(SuperActivity context, List<TripListItem> list){
       this.list = list;
       this.context = context;
       layoutInflater = LayoutInflater.from(context);
   }

    /**
     * Does not notify. Whether this list is empty changes the item count and every trip position,
     * so the caller has to refresh the adapter afterwards.
     */
    public void setRecommendList(List<UserRole> recommendList) {
        this.recommendList = recommendList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (RECOMMEND_TYPE == viewType){
            view= layoutInflater.inflate(R.layout.recommend_item_trip,parent,false);
            viewHolder = new TripRecommendHolder(view);
        }else if (TRIP_TYPE == viewType){
            view= layoutInflater.inflate(R.layout.list_item_trip,parent,false);
            viewHolder = new TripListHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TripListHolder) {
            setFullView(((TripListHolder) holder).itemView, false);
            // Subtracts the header row: with a recommend row present, position 2 shows list item
            // 1.
            if (recommendList != null && recommendList.size() > 0) {
                ((TripListHolder) holder).showView(list.get(position - 1));
            } else {
                ((TripListHolder) holder).showView(list.get(position));
            }
        } else if (holder instanceof TripRecommendHolder) {
            setFullView(((TripRecommendHolder) holder).rootView, true);
            ((TripRecommendHolder) holder).onBindViewHolder(recommendList,context, BaseUtils.getScreenInfo(context));
        }
    }

    /**
     * 将某个view设置成独占一行，相当于一个view占满一行
     */
    public void setFullView(View rootView, boolean fullView) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager, because other
        // layout managers supply params of a different class and the cast fails.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) rootView.getLayoutParams();
        params.setFullSpan(fullView);
        rootView.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        if (recommendList != null && recommendList.size() > 0 && position == 0) {
            return RECOMMEND_TYPE;
        }
        return TRIP_TYPE;
    }

    @Override
    public int getItemCount() {
        // Example: 3 trips and a non-empty recommend list give 4 rows, and a null trip list with
        // recommendations gives 1.
        int plus = 0;

        if (recommendList != null && recommendList.size() > 0) {
            plus = 1;
        }
        return (list == null ? 0 : list.size()) + plus;
    }
}
