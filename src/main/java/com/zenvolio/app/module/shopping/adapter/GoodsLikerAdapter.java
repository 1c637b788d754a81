/*
 * Lists PraiseInfos entries as rows with a circle-cropped avatar, gender badge, nickname,
 * signature and formatted time. The list passed to the constructor is kept by reference and read
 * directly by getCount, getItem and getView. Rows are reused through a ViewHolder that
 * getViewHolder creates on first use and caches in the view's tag.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class GoodsLikerAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    private LayoutInflater inflater;
    /**
     * Stored by reference, so changes made by the caller appear only after the adapter is
     * notified.
     */
    private ArrayList<GoodsLikerResponse.PraiseInfos> praiseInfosArrayList;

    public GoodsLikerAdapter(SuperActivity superActivity,ArrayList<GoodsLikerResponse.PraiseInfos> praiseInfosArrayList) {
        this.superActivity = superActivity;
        this.praiseInfosArrayList=praiseInfosArrayList;
        inflater= LayoutInflater.from(superActivity);
    }

    @Override
    public int getCount() {
        return praiseInfosArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public GoodsLikerResponse.PraiseInfos getItem(int position) {
        return praiseInfosArrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.list_item_goods_liker, null);
        }
        ViewHolder holder = getViewHolder(convertView);
        GoodsLikerResponse.PraiseInfos praiseInfos=praiseInfosArrayList.get(position);

        holder.nicknameTv.setText(praiseInfos.getNickname());
        holder.signatureTv.setText(praiseInfos.getSignature());
        // createTime goes through the shared conversation-time formatter, so this list shows times
        // the same way as other screens that use it.
        holder.timeTv.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(praiseInfos.getCreateTime()));
        // Only a sex value of 1 gets the man badge; every other value gets the woman badge.
        holder.avatarIv.setDrawableRightBottomResource(praiseInfos.getSex()== 1 ? R.drawable.user_man : R.drawable.user_woman);

        // A new CircleCropTransformation is created on every bind, and the circle placeholder
        // shows until the avatar loads.
        Glide.with(superActivity)
                .load(BaseUtils.transformImageUrl(praiseInfos.getImg_path(), 36.67f, 36.67f))
                .placeholder(R.drawable.placeholder_circle)
                .bitmapTransform(new CircleCropTransformation(superActivity))
                .into(holder.avatarIv);

        // Set on every bind, so the world tag is never shown by this adapter, even on recycled
        // views.
        holder.worldTagTv.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Returns the holder cached in the view's tag, creating and storing one if the view has none.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {
        CircleImageView avatarIv;
        TextView nicknameTv;
        TextView signatureTv;
        TextView timeTv;
        TextView worldTagTv;

        public ViewHolder(View convertView) {
            avatarIv = (CircleImageView) convertView.findViewById(R.id.avatarIv);
            nicknameTv = (TextView) convertView.findViewById(R.id.nicknameTv);
            signatureTv = (TextView) convertView.findViewById(R.id.signatureTv);
            timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            worldTagTv = (TextView) convertView.findViewById(R.id.tv_world_tag);
        }
    }
}
