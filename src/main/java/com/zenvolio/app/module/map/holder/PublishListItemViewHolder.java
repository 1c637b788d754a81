/*
 * Binds one Bubble into a publish history row: a year header, the time, an optional address, a
 * photo count, the text, a cropped thumbnail and a type icon chosen from the bubble's dtype. The
 * year header depends on the item before this one, so show() is given the full list and the
 * position rather than a single item. Tapping the row passes the bubble to MapProtocolHandler with
 * the given activity. The more button is hidden when the holder is built.
 */
package com.zenvolio.app.module.map.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PublishListItemViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private Context context;
    private TextView tvYear;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvNumber;
    private TextView tvText;
    private ImageView ivIcon;
    private ImageView ivMore;
    private ImageView ivImage;
    private View llYear;

    /**
     * Formats only the year, using the default locale and time zone; each holder has its own
     * instance.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

    public PublishListItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        llYear = itemView.findViewById(R.id.llYear);
        tvYear = (TextView) itemView.findViewById(R.id.tvYear);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
        tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
        tvText = (TextView) itemView.findViewById(R.id.tvText);
        ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
        ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);

        // Hidden once here; show() never changes its visibility.
        ivMore.setVisibility(View.GONE);

    }

    public void show(final int position, List<Bubble> list, final AppBarActivity context) {

        // getDtime is read as epoch milliseconds for the year comparison below.
        final Bubble bubble = list.get(position);
        Date date = new Date(bubble.getDtime());
        String year = sdf.format(date);
        // The header appears only when this item's year differs from the year of the item above
        // it. For example, an item from 2018 under one from 2019 shows "2018年". The first row
        // never shows a header.
        if (position > 0) {
            Bubble bubbleNext = list.get(position - 1);
            Date date2 = new Date(bubbleNext.getDtime());
            String year2 = sdf.format(date2);
            if (!year.equals(year2)) {
                llYear.setVisibility(View.VISIBLE);
                tvYear.setText(year + "年");
            } else {
                llYear.setVisibility(View.GONE);
            }
        } else {
            llYear.setVisibility(View.GONE);
        }

        this.context = context;

        if (bubble != null) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapProtocolHandler.handleEvent(context, bubble);
                }
            });

            // The same dtime value is formatted as the row's time with the shared CommonDateUtils
            // formatter.
            tvTime.setText(CommonDateUtils.MD_4_HM_FORMAT.format(bubble.getDtime()));

            // TextUtils.isEmpty treats null and "" alike, so both hide the address line.
            if (!TextUtils.isEmpty(bubble.getAddress())) {
                tvAddress.setText(bubble.getAddress());
                tvAddress.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
            }

            // Only set when the count is positive; otherwise the count text is cleared.
            if (bubble.getNum() > 0) {
                tvNumber.setText("共" + bubble.getNum() + "张");
            } else {
                tvNumber.setText("");
            }

            tvText.setText(bubble.getTxt());

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The image URL is rewritten for an 84 by 84 size, the image is center-cropped into
            // the view, and a plain color shows until it loads.
            Glide.with(context).load(BaseUtils.transformImageUrl(bubble.getImg(), 84, 84))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivImage);

            // Any dtype not listed here leaves ivIcon as it was, which on a recycled row is the
            // icon from its previous bind.
            switch (bubble.getDtype()) {
                case 1:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_img);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_direct);
                    break;
                case 7:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_travel);
                    break;
                case 9:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_route);
                    break;
                case 10:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_video);
                    break;
                case 11:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_link);
                    break;
                case 12:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_live);
                    break;
                case 14:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_appoint);
                    break;
            }

        }

    }


}
