/*
 * Feeds a ListView with recommendation entries for the recommend-words screen, showing each
 * author's nickname, a circular avatar with a corner drawable chosen by sex, a time, the content
 * and a praise count. Rows reuse the convertView and a holder cached in its tag, and every bound
 * value, click listeners included, is set again on each getView call. Praise and avatar taps go
 * back to the owning activity, which praises the entry or opens the author's personal page.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.shopping.activity.RecommendWordsActivity;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class SuggestWordsAdapter extends BaseAdapter {
    private ArrayList<RecommendWordsResponse.Recommends> recommendsArrayList;
    private LayoutInflater inflater;
    private RecommendWordsActivity recommendWordsActivity;

    public SuggestWordsAdapter(RecommendWordsActivity recommendWordsActivity, ArrayList<RecommendWordsResponse.Recommends> recommendsArrayList) {
        this.recommendsArrayList = recommendsArrayList;
        this.recommendWordsActivity = recommendWordsActivity;
        inflater = LayoutInflater.from(recommendWordsActivity);
    }

    @Override
    public int getCount() {
        return recommendsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecommendWordsResponse.Recommends getItem(int position) {
        return recommendsArrayList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A null convertView is inflated without a parent; a recycled one is reused together
            // with its cached holder.
            view = inflater.inflate(R.layout.list_item_search_recommend_words, null);
        }
        ViewHolder viewHolder = getViewHolder(view);

        final RecommendWordsResponse.Recommends recommends = recommendsArrayList.get(position);
        viewHolder.tvNickname.setText(recommends.getNickname());
        viewHolder.tvTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(recommends.getCreateTime()));
        viewHolder.tvContent.setText(recommends.getContent());
        // Sex 1 picks the man drawable; any other value picks the woman drawable.
        viewHolder.ivAvatar.setDrawableRightBottomResource(recommends.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);

        // A zero count shows empty text rather than 0.
        if (recommends.getCheerCount() == 0) {
            viewHolder.tvPraise.setText("");
        } else {
            viewHolder.tvPraise.setText(String.valueOf(recommends.getCheerCount()));
        }
        // Once praised, the view is disabled and shows the already-praised icon; otherwise it is
        // enabled with the selector restored, since the view may be recycled from a praised row.
        if (recommends.isPraise()) {
            viewHolder.tvPraise.setEnabled(false);
            viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_recommend_words_praise_already, 0, 0, 0);
        } else {
            viewHolder.tvPraise.setEnabled(true);
            viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recommend_words_list_praise_selector, 0, 0, 0);
        }
        // Listeners are set again on each bind so they capture this position's entry, not the one
        // the recycled view last showed.
        viewHolder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendWordsActivity.praise(recommends);
            }
        });
        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PersonalPageManager.newIntent(recommendWordsActivity, recommends.getRid());
                recommendWordsActivity.startActivity(intent);
            }
        });
        // The avatar URL is requested at 36.67 by 36.67 and cropped to a circle, with a circular
        // placeholder while loading.
        Glide.with(recommendWordsActivity)
                .load(BaseUtils.transformImageUrl(recommends.getImg_path(), 36.67f, 36.67f))
                .placeholder(R.drawable.placeholder_circle)
                .bitmapTransform(new CircleCropTransformation(recommendWordsActivity))
                .into(viewHolder.ivAvatar);

        return view;
    }

    private class ViewHolder {
        TextView tvNickname;//昵称
        CircleImageView ivAvatar;//头像
        TextView tvContent;//内容
        TextView tvPraise;//点赞数目
        TextView tvTime;//时间

        public ViewHolder(View v) {
            tvNickname = (TextView) v.findViewById(R.id.nicknameTv);
            ivAvatar = (CircleImageView) v.findViewById(R.id.avatarIv);
            tvContent = (TextView) v.findViewById(R.id.contentTv);
            tvPraise = (TextView) v.findViewById(R.id.praiseTv);
            tvTime = (TextView) v.findViewById(R.id.timeTv);
        }

    }

    /**
     * A holder is created and tagged only the first time a view is seen, so findViewById runs once
     * per inflated view.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }
}
