/*
 * Binds one sort row, which RightMenuAdapter uses for items of type 2. The row shows the name and
 * loads the item's image with a centre crop and a colour placeholder, and a tap sends the item to
 * the fragment's selectSort.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app3045.R;

public class RMItemSortHolder extends RecyclerView.ViewHolder {
    protected View itemView;
    protected TextView sortContent;
    private ImageView img;

    public RMItemSortHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        sortContent = (TextView) itemView.findViewById(R.id.sortContent);
        img = (ImageView) itemView.findViewById(R.id.img);
    }

    public void onBindViewHolder(final RightMenuFragment fragment, final MapRecomd recomd) {
        sortContent.setText(recomd.getName());
        // Unlike the expert row, this row loads the image URL as given, without passing it through
        // transformImageUrl.
        Glide.with(fragment)
                .load(recomd.getImg())
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(img);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
