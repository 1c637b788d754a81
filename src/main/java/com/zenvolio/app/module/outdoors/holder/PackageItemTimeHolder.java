/*
 * Shows the date held by PackageH5Fragment and opens the calendar dialog activity when the date
 * area is tapped. The fragment is stored on bind and read on click, so bind has to run before any
 * tap.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.CommonTimeUtils;

public class PackageItemTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    //选择日期layout
    private View selectDate;
    //日期
    private TextView dateTv;
    /**
     * Set in onBindViewHolder; onClick reads it.
     */
    private PackageH5Fragment fragment;


    public PackageItemTimeHolder(View itemView) {
        super(itemView);
        selectDate = itemView.findViewById(R.id.selectDate);
        // The holder itself is the listener, handled in onClick.
        selectDate.setOnClickListener(this);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_package_time, parent, false);
        return new PackageItemTimeHolder(convertView);
    }

    public void onBindViewHolder(PackageH5Fragment fragment) {
        dateTv.setText(CommonTimeUtils.formatTime4(fragment.getOnlyClickTime()));
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's time is read again at tap time, so the dialog starts from its current
        // value.
        BnbCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(),0l,fragment,3,103);
    }
}
