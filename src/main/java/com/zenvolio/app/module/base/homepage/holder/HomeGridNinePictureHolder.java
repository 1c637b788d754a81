/*
 * Binds a home section of eight fixed picture slots, showing one image per content entry in order.
 * onBindViewHolder first hides every slot with noDisplayImg, then maps entry index i to the (i +
 * 1)-th slot through a switch. setData loads each picture either with the given rounded-corner
 * transformation or center-cropped, depending on the section's isSetRadius flag. It also wires a
 * click that passes the entry's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeGridNinePictureHolder extends OutDoorBaseHolder {
    public final ImageView iv4;
    public final ImageView iv5;
    public final ImageView iv6;
    public final ImageView iv7;
    public final ImageView iv8;
    public final ImageView iv2;
    public final ImageView iv3;
    public final ImageView iv;

    public HomeGridNinePictureHolder(View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.ivPicture);
        iv2=itemView.findViewById(R.id.ivPicture2);
        iv3=itemView.findViewById(R.id.ivPicture3);
        iv4=itemView.findViewById(R.id.ivPicture4);
        iv5 = itemView.findViewById(R.id.ivPicture5);
        iv6=itemView.findViewById(R.id.ivPicture6);
        iv7=itemView.findViewById(R.id.ivPicture7);
        iv8=itemView.findViewById(R.id.ivPicture8);

    }

    /**
     * INVISIBLE rather than GONE keeps each slot's space, so the grid layout does not shift when
     * fewer entries arrive.
     */
    private void noDisplayImg(){
        iv.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);
        iv4.setVisibility(View.INVISIBLE);
        iv5.setVisibility(View.INVISIBLE);
        iv6.setVisibility(View.INVISIBLE);
        iv7.setVisibility(View.INVISIBLE);
        iv8.setVisibility(View.INVISIBLE);
    }

    /**
     * With isRadius the rounded placeholder and the caller's shared transformation are used;
     * otherwise a plain color placeholder and center crop. The slot is made visible before loading
     * because noDisplayImg hid it.
     */
    private void setData(final HomeItemContent hic, final SuperActivity context, ImageView img, boolean isRadius, RoundedCornersTransformation transformation){
        img.setVisibility(View.VISIBLE);
        if(isRadius){
            Glide.with((Activity)context)
                    .load(hic.getImage())
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(img);
        }else {
            Glide.with((Activity)context)
                    .load(hic.getImage())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(img);
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context,hic.getAction());
            }
        });
    }

    /**
     * Hiding all slots first clears pictures left from the item this recycled holder showed
     * before.
     */
    public void onBindViewHolder(HomeTypeContent htc, SuperActivity context, RoundedCornersTransformation transformation) {
        noDisplayImg();
        if(htc.getContent()!=null&&htc.getContent().size()>0){
            for (int i=0;i<htc.getContent().size();i++){
                HomeItemContent hic = htc.getContent().get(i);
                // Index maps to slot in order. With three entries, iv, iv2 and iv3 are filled and
                // the other five stay invisible. Index 8 and beyond match no case and are skipped.
                switch (i){
                    case 0:
                        setData(hic,context,iv,htc.isSetRadius(),transformation);
                        break;
                    case 1:
                        setData(hic,context,iv2,htc.isSetRadius(),transformation);
                        break;
                    case 2:
                        setData(hic,context,iv3,htc.isSetRadius(),transformation);
                        break;
                    case 3:
                        setData(hic,context,iv4,htc.isSetRadius(),transformation);
                        break;
                    case 4:
                        setData(hic,context,iv5,htc.isSetRadius(),transformation);
                        break;
                    case 5:
                        setData(hic,context,iv6,htc.isSetRadius(),transformation);
                        break;
                    case 6:
                        setData(hic,context,iv7,htc.isSetRadius(),transformation);
                        break;
                    case 7:
                        setData(hic,context,iv8,htc.isSetRadius(),transformation);
                        break;
                }
            }
        }
    }
}
