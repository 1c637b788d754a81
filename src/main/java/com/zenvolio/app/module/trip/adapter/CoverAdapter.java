/*
 * Lists groups of candidate cover images, one row per group with a title and a grid of thumbnails,
 * and returns the tapped image to the screen that started this activity. The RecyclerView adapter
 * binds each CoverBean to a PointCoverViewHolder, which builds a fresh ImageAdapter for that
 * group's children and group index. Both inner classes use the outer adapter's inflater and
 * activity. Tapping a thumbnail sets an OK result carrying its url, type, video url and the group
 * index, then finishes the activity.
 */
package com.zenvolio.app.module.trip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.CoverChooseActivity;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.view.MyGridView;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SuperActivity superActivity;

    private LayoutInflater layoutInflater;

    private List<CoverChooseActivity.CoverBean> beans;

    public CoverAdapter(SuperActivity context) {
        this.superActivity = context;
        layoutInflater = LayoutInflater.from(superActivity);
    }

    /**
     * Replaces the groups and redraws all rows. Until this is called the adapter reports no items.
     */
    public void setBeans(List<CoverChooseActivity.CoverBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        convertView = layoutInflater.inflate(R.layout.item_cover, parent, false);
        return new PointCoverViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PointCoverViewHolder) {
            ((PointCoverViewHolder) holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        return beans != null && beans.size() > 0 ? beans.size() : 0;
    }

    class PointCoverViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public MyGridView gridView;

        private TextView pointTitle;

        private ImageAdapter adapter;

        public PointCoverViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointTitle = (TextView) itemView.findViewById(R.id.title);
            gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        }

        /**
         * A new ImageAdapter on every bind means a recycled row never keeps the previous group's
         * children or index.
         */
        public void onBindViewHolder(int position) {
            final CoverChooseActivity.CoverBean bean = beans.get(position);
            pointTitle.setText(bean.getTitle());
            adapter = new ImageAdapter();
            adapter.setBeans(bean.getBeans(), bean.getIndex());
            gridView.setAdapter(adapter);
        }
    }

    class ImageAdapter extends BaseAdapter {

        private List<CoverChooseActivity.CoverChildBean> beans;

        /**
         * Group index taken from the CoverBean, not the child's position in the grid; this is the
         * index the result reports.
         */
        private int index;

        public void setBeans(List<CoverChooseActivity.CoverChildBean> beans, int index) {
            this.beans = beans;
            this.index = index;
            notifyDataSetChanged();
        }


        public ImageAdapter() {

        }

        @Override
        public int getCount() {
            return beans != null && beans.size() > 0 ? beans.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when the grid offers one and inflates otherwise. Everything
            // below is set again on each call, so a reused row shows the current child.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_cover_image_row, viewGroup, false);
            }
            final CoverChooseActivity.CoverChildBean bean = beans.get(i);
            AnimationRatioImageView imageView = (AnimationRatioImageView) view.findViewById(R.id.img);
            View imgType = view.findViewById(R.id.imgType);

            // imgType is hidden for type 1 and shown for every other type; the same type value is
            // returned in the result.
            if (bean.getType() == 1) {
                imgType.setVisibility(View.GONE);
            } else {
                imgType.setVisibility(View.VISIBLE);
            }
            Glide.with(superActivity)
                    .load(bean.getUrl())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(imageView);
            // The listener is attached again on each getView so it captures the current child, not
            // the one a reused row showed last.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", bean.getUrl());
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("video_url", bean.getVideoUrl());
                    intent.putExtra("index", index);
                    // The extras url, type, video_url and index reach whichever activity started
                    // this one for a result.
                    superActivity.setResult(Activity.RESULT_OK, intent);
                    superActivity.finish();
                }
            });
            return view;
        }

    }
}
