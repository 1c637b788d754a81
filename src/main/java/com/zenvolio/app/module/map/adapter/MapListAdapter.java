/*
 * Feeds a staggered-grid RecyclerView with an optional banner header followed by bubble cards.
 * When banners are present, position 0 is a MapAdvPager header spanning all columns, and every
 * later position reads list entry position - 1. getItemCount sets isBanner, which getItemViewType
 * and onBindViewHolder then use for that offset. Bubbles of type 1 without an image get a
 * text-only card, and all others use the image card.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;

import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private SuperActivity context;
    //数据
    private List<Bubble> list;
    private List<MapBanner> banners;
    private boolean isBanner;

    public MapListAdapter(SuperActivity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            view = layoutInflater.inflate(R.layout.list_item_map_image_page, parent, false);
            // Type 1 needs the inflated layout's root to be a MapAdvPager, since it is cast
            // directly.
            holder = new MapPageAdvViewHolder((MapAdvPager) view);
        } else if (viewType==3){
            view = layoutInflater.inflate(R.layout.item_map_dialog_text_list, parent, false);
            holder = new MapListTxtHolder(view, context);
        }else{
            view = layoutInflater.inflate(R.layout.item_map_dialog_list, parent, false);
            holder = new MapListHolder(view, context);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && banners != null && banners.size() > 0)
            return 1;
        // With banners present and a list of 4, the count is 5 and position 3 reads list entry 2.
        if (list.get(isBanner ? position - 1 : position).getDtype() == 1
                && TextUtils.isEmpty(list.get(isBanner ? position - 1 : position ).getImg()))
            return 3;
        return 2;
    }

    //Activity将数据传递过来
    public void setList(List<Bubble> list, List<MapBanner> banners) {
        // Both lists are kept by reference and the whole adapter is refreshed on each call.
        this.list = list;
        this.banners = banners;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapListHolder) {
            setFullView(((MapListHolder) holder).itemView, false);
            ((MapListHolder) holder).showView(list.get( isBanner ? position - 1:position));
        } else if (holder instanceof MapPageAdvViewHolder) {
            MapPageAdvViewHolder mHolder = (MapPageAdvViewHolder) holder;
            setFullView(mHolder.rootView, true);
            mHolder.onBindViewHolder(banners, position);
        } else if (holder instanceof MapListTxtHolder) {
            MapListTxtHolder mHolder= (MapListTxtHolder) holder;
            setFullView(((MapListTxtHolder) holder).itemView, false);
            mHolder.showView(list.get(isBanner ? position-1:position ));
        }
    }

    @Override
    public int getItemCount() {
        int count = list == null ? 0 : list.size();
        if (banners != null && banners.size() > 0) {
            isBanner = true;
            count = count + 1;
        } else {
            isBanner = false;
        }
        return count;
    }

    public void setFullView(View rootView, boolean isFull) {
        // The cast requires a StaggeredGridLayoutManager; full span stretches the banner header
        // across every column while cards take one column each.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) rootView.getLayoutParams();
        lp.setFullSpan(isFull);
        rootView.setLayoutParams(lp);
    }


}
