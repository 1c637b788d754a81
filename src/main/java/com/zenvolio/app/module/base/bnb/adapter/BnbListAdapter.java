/*
 * Supplies rows for a ListView of bnb entries: setItems swaps the list and refreshes, and getView
 * inflates list_item_bnb only for new views, keeps a Holder in the view's tag, then fills title,
 * description, price, an optional round host avatar and a cover image loaded with Glide.
 */
package com.zenvolio.app.module.base.bnb.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class BnbListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<BnbListBean> bnbList;
    private AppBarActivity appBarActivity;
    private BnbListFragment campListFragment;

    public BnbListAdapter(AppBarActivity appBarActivity, BnbListFragment campListFragment) {
        this.appBarActivity = appBarActivity;
        this.campListFragment = campListFragment;
        this.layoutInflater = LayoutInflater.from(appBarActivity);
    }

    public void setItems(List<BnbListBean> data) {
        this.bnbList = data;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before the first setItems, counts as no rows.
        return bnbList == null ? 0 : bnbList.size();
    }

    @Override
    public Object getItem(int position) {
        return bnbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only new views are inflated; a recycled convertView carries the Holder its constructor
        // stored in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_bnb, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BnbListBean bnb = (BnbListBean) getItem(position);
        holder.tvTitle.setText(bnb.getName());
        holder.tvDesc.setText(bnb.getDesc());
        // Concatenating with an empty string prints the double as Java formats it, so a price of
        // 128 shows as 128.0.
        holder.tvMinPrice.setText("" + bnb.getPrice());
        
        // The avatar is shown only when a host image URL exists; otherwise it is hidden so a
        // recycled row does not keep the previous row's avatar visible.
        if (!TextUtils.isEmpty(bnb.getHostImg())) {
            // The URL is transformed for a 60 by 60 size, cached on disk in all forms and cropped
            // to a circle.
            Glide.with(campListFragment).load(BaseUtils.transformImageUrl(bnb.getHostImg(), 60.0F, 60.0F))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar).centerCrop()
                    .bitmapTransform(new CircleCropTransformation(appBarActivity)).into(holder.ivAvatar);
            holder.ivAvatar.setVisibility(View.VISIBLE);
        } else {
            holder.ivAvatar.setVisibility(View.GONE);
        }

        // Image height is half the screen width, rounded by adding 0.5 before the cast: width 1080
        // gives 540.5, which truncates to 540, and width 1081 gives 541.
        Glide.with(campListFragment)
                .load(BaseUtils.transformImageUrl(bnb.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.5 + 0.5)))
                .centerCrop().placeholder(R.color.default_img).into(holder.ivImage);
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows; the avatar
     * starts hidden.
     */
    class Holder {
        public ImageView ivImage;
        public ImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvMinPrice;
        public View divider;

        public Holder(View view) {
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            ivAvatar.setVisibility(View.GONE);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvMinPrice = (TextView) view.findViewById(R.id.tvMinPrice);
            divider = view.findViewById(R.id.divider);
            view.setTag(this);
        }
    }
}
