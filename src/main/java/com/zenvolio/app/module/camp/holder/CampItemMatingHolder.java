/*
 * Renders one camp package row with image, name, sales count and base price, plus a booking
 * button. onBindViewHolder takes the package bean and the CampInfoFragment that hosts the list.
 * The fragment supplies the Glide lifecycle, the context for the login check, the activity to
 * start from, and the start time passed to the order screen.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

/**
 * 营地配套Item
 */
public class CampItemMatingHolder extends RecyclerView.ViewHolder {

    private View rootView, bookHouse;
    private ImageView packImg;
    private TextView packName, salesTv, price;

    public CampItemMatingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        packName = (TextView) itemView.findViewById(R.id.pack_name);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
        rootView = itemView.findViewById(R.id.rootView);
        bookHouse = itemView.findViewById(R.id.bookHouse);

    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_mating, parent, false);
        return new CampItemMatingHolder(convertView);
    }

    /**
     * A null bean binds nothing, so a recycled row keeps the text, image and listeners from the
     * bean it showed before.
     */
    public void onBindViewHolder(final CampPackBean bean, final CampInfoFragment fragment) {

        if (null != bean) {
            // The raw image address is rewritten by BaseUtils.transformImageUrl with fixed size
            // arguments before loading; centerCrop fills the ImageView, and the placeholder colour
            // shows until the load finishes.
            String transformUrl = BaseUtils.transformImageUrl(bean.getImage(), 133.4f, 100);
            Glide.with(fragment).load(transformUrl).placeholder(R.color.default_img)
                    .centerCrop().into(packImg);

            packName.setText(bean.getName());
            salesTv.setText("销量：" + bean.getSaleCount());
            price.setText(String.valueOf(bean.getBasePrice()));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order confirmation screen opens only when GuestUtils.checkLogin returns
                    // false; the bean's id and num and the fragment's start time are read at click
                    // time, not at bind time.
                    if (!GuestUtils.checkLogin(fragment.getContext())) {
                        CampOrderConfirmActivity.startActivityForMating(fragment.getActivity()
                                , bean.getId(), fragment.getStartTime()
                                , 1, bean.getNum(), 0, null);
                    }
                }
            });
        }
    }
}
