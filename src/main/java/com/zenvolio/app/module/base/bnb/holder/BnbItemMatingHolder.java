/*
 * Shows one package offer as a list row and wires its two taps. The factory inflates the row, and
 * each bind fills the image, name, sales count and base price from the bean. Bind then installs
 * fresh click listeners that read the host fragment's start time when tapped, so a date change in
 * the fragment is picked up without rebinding. One tap opens the package detail screen and the
 * other starts the order-confirm flow.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.activity.BnbPackageDetailActivity;
import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

public class BnbItemMatingHolder extends RecyclerView.ViewHolder {

    private ImageView packImg;
    private TextView packName;
    private TextView salesTv;
    private TextView price;
    private View rootView;
    private View bookHouse;

    public BnbItemMatingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        packName = (TextView) itemView.findViewById(R.id.pack_name);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
        rootView = itemView.findViewById(R.id.rootView);
        bookHouse = itemView.findViewById(R.id.bookHouse);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater
                .inflate(R.layout.holder_bnb_mating, parent, false);
        return new BnbItemMatingHolder(convertView);
    }

    public void onBindViewHolder(final BnbPackBean bean, final BnbInfoFragment fragment) {
        // A null bean skips all binding, so the row keeps whatever its views and click listeners
        // last held, including those from a recycled row.
        if (bean != null) {
            // The image URL is passed with two size values to get the transformed URL;
            // Glide.with(fragment) ties the load to the fragment's lifecycle, and a colour
            // placeholder shows until the image arrives.
            String transformUrl = BaseUtils.transformImageUrl(bean.getImage(), 133.4f, 100f);
            Glide.with(fragment).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(packImg);
            packName.setText(bean.getName());
            salesTv.setText("销量：" + bean.getSaleCount());
            price.setText(String.valueOf(bean.getBasePrice()));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BnbPackageDetailActivity.startActivity(fragment.getActivity(), bean.getId(), fragment.getStartTime());
                }
            });

            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order screen opens only when checkLogin returns false, and it receives
                    // the package id, the start time, a fixed 1 and the bean's num.
                    if(!GuestUtils.checkLogin(fragment.getContext())){
                        BnbOrderConfirmActivity.startActivityForMating(fragment.getActivity(),
                                bean.getId(),
                                fragment.getStartTime(),
                                1, bean.getNum());
                    }
                }
            });
        }
    }
}
