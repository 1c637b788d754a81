/*
 * Fills the header row of a package detail list with a banner image loaded through Glide, the
 * package name, the sales count and the base price. When the bean is null the views keep whatever
 * they showed before.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

public class PackageItemHeadHolder extends RecyclerView.ViewHolder {
    private ImageView bgLayout;
    //行程的标题
    private TextView packageTitle;
    //销量
    private TextView salesTv;
    //价格
    private TextView price;

    public PackageItemHeadHolder(View itemView) {
        super(itemView);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        packageTitle = (TextView) itemView.findViewById(R.id.packageTitle);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.view_head_package, parent, false);
        return new PackageItemHeadHolder(convertView);
    }

    public void onBindViewHolder(BnbPackageDetailBean bean, SuperFragment fragment) {
        if(bean!=null){
            //1.先加载图片
            String s = BaseUtils.transformImageUrl(bean.getImage(),
                    DeviceUtils.getScreenWidth(), (float) (DeviceUtils.getScreenWidth() * .5));
            Glide.with(fragment)
                    .load(s)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(bgLayout);
            //2.加载行程的标题
            packageTitle.setText(bean.getName());
            //3.加载销量
            salesTv.setText(String.format("销量%d:",bean.getSaleCount()));
            //4.加载价格
            price.setText(String.valueOf(bean.getBasePrice()));
        }
    }
}
