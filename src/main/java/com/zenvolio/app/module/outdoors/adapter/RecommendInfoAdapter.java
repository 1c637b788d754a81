/*
 * Shows recommendation cards from a list of HotObj in a RecyclerView owned by a
 * GlobalSearchFragment. The list is empty until setDatas supplies one, and every later setDatas
 * call rebinds all rows. Each bind loads a cover image and a circular avatar through Glide tied to
 * the fragment, then fills the read count, title, author line and like count. A tap on the cover
 * reads the item's type and opens the matching detail screen from the fragment.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.HotObj;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.PressedColorChangeImageView;

import java.util.List;

public class RecommendInfoAdapter extends RecyclerView.Adapter<RecommendInfoAdapter.ViewHolder> {

    /**
     * Null until setDatas is called; getItemCount treats null as zero rows.
     */
    private List<HotObj> datas;
    private LayoutInflater layoutInflater;
    /**
     * Serves as the Glide lifecycle scope, the source of resources and the component that starts
     * detail activities.
     */
    private GlobalSearchFragment fragment;

    public RecommendInfoAdapter(LayoutInflater layoutInflater, GlobalSearchFragment fragment) {
        this.layoutInflater=layoutInflater;
        this.fragment=fragment;
    }
    /**
     * Stores the list reference and refreshes every row; passing null clears the list because
     * getItemCount then reports 0.
     */
    public void setDatas(List<HotObj> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView does the
        // attaching itself.
        View itemView=layoutInflater.inflate(R.layout.list_item_recommend_info,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below captures the item bound at this moment.
        final HotObj hotObj =datas.get(position);
        // Cover size in pixels comes from the search_recommend_width and search_recommend_height
        // dimens and is passed to transformImageUrl for the request URL; a flat colour shows while
        // it loads.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(hotObj.getImg(),fragment.getResources().getDimensionPixelOffset(R.dimen.search_recommend_width)
                        ,fragment.getResources().getDimensionPixelOffset(R.dimen.search_recommend_height)))
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(holder.recommendImg);
        // Avatar is requested at 23.3dp square, converted to pixels, then cropped to a circle.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(hotObj.getImgPath(), DeviceUtils.dip2px(23.3f),DeviceUtils.dip2px(23.3f)))
                .placeholder(R.drawable.placeholder_avatar108)
                .bitmapTransform(new CircleCropTransformation(fragment.getActivity()))
                .into(holder.avatar);
        // A fresh listener is set on every bind, replacing the one a recycled row held for its
        // previous item.
        holder.recommendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type= hotObj.getType();
                switch (type){
                    // Type 1 opens the event screen; the ActivityInfo only feeds the id and title
                    // into the intent extras.
                    case 1:
                        ActivityInfo activityInfo=new ActivityInfo();
                        activityInfo.setTitle(hotObj.getTitle());
                        activityInfo.setId(Long.valueOf(hotObj.getId()));
                        activityInfo.setShareDesc(hotObj.getDesc());
                        activityInfo.setPoster(hotObj.getImg());
                        // Extras use the keys "id" (a long) and "extra_title".
                        Intent it = new Intent(fragment.getActivity(), EventInfoActivity.class);
                        it.putExtra("id", activityInfo.getId());
                        it.putExtra("extra_title", activityInfo.getTitle());
                        fragment.startActivity(it);
                        break;
                    // Types 2 and 3 open the same detail screen and differ only in the second
                    // argument, 2 versus 1; any other type does nothing on tap.
                    case 2:
                        OutdoorsDetailActivity.start(fragment.getActivity(),
                                2,String.valueOf(hotObj.getId()),hotObj.getTitle(),0);
                        break;
                    case 3:
                        OutdoorsDetailActivity.start(fragment.getActivity(),
                                1,String.valueOf(hotObj.getId()),hotObj.getTitle(),0);
                        break;
                }

            }
        });
        // Gravity is set on each bind, so every recycled row centers its read count.
        holder.lookNumTv.setGravity(Gravity.CENTER);
        holder.lookNumTv.setText(String.valueOf(hotObj.getReadNum()));
        holder.recommentTitleTv.setText(hotObj.getTitle());
        // The author line is the nickname after a "By " prefix.
        holder.recommentContentTv.setText("By "+hotObj.getNickName());
        holder.likeNumTv.setText(String.valueOf(hotObj.getPraiseNum()));
    }

    @Override
    public int getItemCount() {
        return datas!=null?datas.size():0;
    }
    /**
     * Looks up the six views once when a row is created, so binding only sets their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        PressedColorChangeImageView recommendImg;
        TextView lookNumTv;
        TextView recommentTitleTv;
        TextView recommentContentTv;
        TextView likeNumTv;
        CircleImageView avatar;
        public ViewHolder(View itemView) {
            super(itemView);
            recommendImg= (PressedColorChangeImageView) itemView.findViewById(R.id.recommend_img);
            lookNumTv= (TextView) itemView.findViewById(R.id.look_num_tv);
            recommentTitleTv= (TextView) itemView.findViewById(R.id.recomment_title_tv);
            recommentContentTv= (TextView) itemView.findViewById(R.id.recomment_content_tv);
            likeNumTv= (TextView) itemView.findViewById(R.id.like_num_tv);
            avatar= (CircleImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
