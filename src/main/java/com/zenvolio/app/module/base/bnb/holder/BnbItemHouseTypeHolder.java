/*
 * Fills one room-type card: cover image, photo count, name, area, maximum guests, bed type and
 * width, base price and a booking button. Every view and click listener is set again on each bind,
 * so a recycled holder shows and acts on the current bean only; a null bean leaves the card
 * unchanged. Tapping the cover opens the room's photo list, the underlined check link opens the
 * calendar dialog activity for the listing and room, and the booking button opens order
 * confirmation using the fragment's chosen start and end times.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.bean.BnbRoomBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.view.PressedColorChangeImageView;

public class BnbItemHouseTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private PressedColorChangeImageView bgLayout;
    private TextView totleNum;
    private TextView houseName;
    private TextView checkHouse;
    private TextView ereaTv;
    private TextView maxChinIn;
    private TextView bedTypeTv;
    private TextView price;
    private TextView bookHouse;


    public BnbItemHouseTypeHolder(View itemView) {
        super(itemView);
        bgLayout = (PressedColorChangeImageView)itemView.findViewById(R.id.bg_layout);
        totleNum = (TextView) itemView.findViewById(R.id.totleNum);
        houseName = (TextView) itemView.findViewById(R.id.houseName);
        checkHouse = (TextView) itemView.findViewById(R.id.checkHouse);
        ereaTv = (TextView) itemView.findViewById(R.id.ereaTv);
        maxChinIn = (TextView) itemView.findViewById(R.id.maxChinIn);
        bedTypeTv = (TextView) itemView.findViewById(R.id.bedTypeTv);
        price = (TextView) itemView.findViewById(R.id.price);
        bookHouse = (TextView) itemView.findViewById(R.id.bookHouse);
        // setFlags replaces all paint flags, which clears anti-aliasing, so it is switched back on
        // right after.
        checkHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkHouse.getPaint().setAntiAlias(true);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_house_type_item, parent, false);
        return new BnbItemHouseTypeHolder(convertView);
    }

    public void onBindViewHolder(BnbRoomBean bean ,  BnbInfoFragment fragment ){
        if(bean!=null){
            // The cover is requested at screen width by 76% of it, e.g. 1080 by 820 px.
            String transformUrl = BaseUtils.transformImageUrl(bean.getImage(), DeviceUtils.getScreenWidth(),(int)(DeviceUtils.getScreenWidth()*0.76));
            Glide.with(fragment).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(bgLayout);
            bgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the viewer at the first photo and does nothing when the room's
                            // photo list is null or empty.
                            if(bean.getImageList()!=null && bean.getImageList().size()>0)
                            BaseUtils.viewMultiImage(fragment.getActivity(), bean.getImageList() , bean.getImageList() , 0,false);
                        }
                    });
            // Shows the photo count followed by a unit suffix, and 0 when the list is null.
            totleNum.setText((bean.getImageList()!=null ? bean.getImageList().size() : 0)+"张");
            houseName.setText(bean.getName());
            // Without a room layout, area and max guests are cleared on this recycled holder,
            // and the bed text drops the width part.
            if(bean.getRoomLayout()!=null ){
                ereaTv.setText(bean.getRoomLayout().getRoomSize());
                maxChinIn.setText(String.valueOf(bean.getRoomLayout().getMaxNum()));
                // Joins the bed label and the bed width with a fixed separator text; an unknown
                // bed type leaves the label empty, so the text starts with the separator.
                bedTypeTv.setText(getBedType(bean.getBedType())+"/宽"+bean.getRoomLayout().getBedWidth());
            }else{
                ereaTv.setText("");
                maxChinIn.setText("");
                bedTypeTv.setText(getBedType(bean.getBedType()));
            }
            checkHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the listing id, the room id, the fragment and a fixed value of 2.
                    BnbCalendarDialogActivity.startActivity(bean.getBnbId() ,bean.getId() ,fragment , 2);
                }
            });
            price.setText(String.valueOf(bean.getBasePrice()));
            // A positive room count enables booking; zero or less disables the button and changes
            // its label, though its click listener is still attached below.
            if(bean.getNum()>0) {
                bookHouse.setEnabled(true);
                bookHouse.setText("立即预定");

            }else{
                bookHouse.setEnabled(false);
                bookHouse.setText("满房");
            }
            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order confirmation opens only when GuestUtils.checkLogin returns false; the
                    // dates are read from the fragment at click time, not at bind time.
                    if(!GuestUtils.checkLogin(fragment.getContext())){
                        BnbOrderConfirmActivity.startActivityForRoom(fragment.getContext(), bean.getId(), fragment.getStartTime(), fragment.getEndTime(), 1, bean.getNum());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps bed codes 1 to 5 to their labels; any other code returns an empty string.
     */
    private String getBedType(int type) {
        String str = "";
        switch (type) {
            case 1:
                str = "单人床";
                break;
            case 2:
                str = "双人床";
                break;
            case 3:
                str = "榻榻米";
                break;
            case 4:
                str = "圆床";
                break;
            case 5:
                str = "土炕";
                break;
        }
        return str;
    }
}
