/*
 * Backs a list of news items with two row layouts: type 1 items use the image row and type 2 the
 * video row, and any other type falls back to the image row. setItems swaps the whole list and
 * refreshes. getView inflates a row only when no recycled view is given, caching its children in a
 * Holder stored as the view's tag. It then binds the title, divider and image, loaded by Glide
 * tied to the fragment, plus label, time and counts for image rows. Video cover size comes from
 * the screen width, computed once in the constructor.
 */
package com.zenvolio.core.information.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

    /**
     * Passed to Glide so image loads follow the fragment's lifecycle.
     */
    private Fragment informationFragment;
    private List<Information> informationList;
    private LayoutInflater layoutInflater;

    private int videoViewWidth;
    private int videoViewHeight;

    public InformationAdapter(AppBarActivity activity, Fragment informationFragment) {
        this.informationFragment = informationFragment;
        layoutInflater = LayoutInflater.from(activity);

        // Cover width is the screen width less 26.66 dp of margins, and height is two thirds of
        // it, e.g. 1080 px minus 80 px gives 1000 x 667.
        videoViewWidth = DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(26.66f);
        videoViewHeight = (int) (videoViewWidth * 0.667f);
    }

    /**
     * Shortens counts by screen width: wider than 480 px, 12345 gives "1.2万" and 9999 stays
     * "9999"; otherwise 12345 gives "1万", 1500 gives "1千" and 999 stays "999". Only one digit
     * below the ten-thousand unit is kept, with no rounding.
     */
    private String formatNumber(int number) {
        int ws = number / 10000;
        int qs = (number - ws * 10000) / 1000;

        if (DeviceUtils.getScreenWidth() > 480) {
            if (number > 9999) {
                return ws + (qs > 0 ? ("." + qs) : "") + "万";
            } else {
                return number + "";
            }
        } else {
            if (number > 999) {
                if (ws > 0) {
                    return ws + "万";
                } else {
                    return qs + "千";
                }
            } else {
                return number + "";
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Information information = (Information) getItem(position);
        // Any type other than 2 stays 0, so unknown data types get the image row.
        int type = 0;
        // data type 1: image item, 2: video item
        switch (information.getType()) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return informationList.get(position);
    }

    @Override
    public int getCount() {
        // Returns 0 before setItems is called or when it is given null.
        return informationList != null ? informationList.size() : 0;
    }

    public void setItems(List<Information> informationList) {
        // The list is kept by reference, so changes to it later need another setItems or
        // notifyDataSetChanged.
        this.informationList = informationList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Holder holder;
        if (convertView == null) {
            if (type == 0) {
                convertView = layoutInflater.inflate(R.layout.list_item_information_image, parent, false);
            } else if (type == 1) {
                convertView = layoutInflater.inflate(R.layout.list_item_information_video, parent, false);
            }
            holder = new Holder(convertView, type);

        } else {
            // A recycled view always comes from the same view type, so its Holder has the fields
            // this branch needs.
            holder = (Holder) convertView.getTag();
        }

        Information information = informationList.get(position);

        // The last row hides its divider; others show it again, since recycled rows may have had
        // it hidden.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.tvTitle.setText(information.getTitle());
        switch (type) {
            case 0:
                // Image rows ask for a thumbnail sized 90 x 66.67; video rows below ask for the
                // full cover size.
                Glide.with(informationFragment)
                        .load(BaseUtils.transformImageUrl(information.getImage(), 90f, 66.67f))
                        .centerCrop()
                        .placeholder(R.color.default_img)
                        .into(holder.ivImage);
                if (TextUtils.isEmpty(information.getLabel())) {
                    holder.tvTag.setVisibility(View.GONE);
                } else {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(information.getLabel());
                }
                // tvSource shows the creation time, not a source name.
                holder.tvSource.setText(CommonDateUtils.MD_4_HM_FORMAT.format(information.getCreateTime()));
                holder.tvLike.setText(formatNumber(information.getPraiseNum()));
                holder.tvScan.setText(formatNumber(information.getBrowseNum()));
                break;
            case 1:
                Glide.with(informationFragment)
                        .load(BaseUtils.transformImageUrl(information.getImage(), videoViewWidth, videoViewHeight))
                        .centerCrop()
                        .placeholder(R.color.default_img)
                        .into(holder.ivVideoCover);
                break;
        }
        return convertView;
    }

    /**
     * Caches a row's child views; fields belonging to the other row type stay null.
     */
    public class Holder {

        public View divider;
        public TextView tvTitle;

        public ImageView ivImage;
        public TextView tvTag;
        public TextView tvSource;

        public ImageView ivVideoCover;

        public TextView tvLike;
        public TextView tvScan;
        public Holder(View view, int type) {
            if (type == 0) {
                ivImage = (ImageView) view.findViewById(R.id.ivImage);
                tvTag = (TextView) view.findViewById(R.id.tvTag);
                tvSource = (TextView) view.findViewById(R.id.tvSource);
                tvLike = (TextView) view.findViewById(R.id.tvLike);
                tvScan = (TextView) view.findViewById(R.id.tvScan);
            } else if (type == 1) {
                ivVideoCover = (ImageView) view.findViewById(R.id.ivVideoCover);
                ViewGroup.LayoutParams params = ivVideoCover.getLayoutParams();
                // Sets the cover height to the computed two-thirds ratio so every video cover
                // keeps the same shape.
                params.height = videoViewHeight;
            }
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            divider = view.findViewById(R.id.divider);
            // Stored as the tag so getView can take it back from a recycled row.
            view.setTag(this);
        }
    }

}
