/*
 * Shows a camp's description text as one row of a RecyclerView list. The static onCreateViewHolder
 * inflates the row layout and wraps it in a holder whose constructor looks up the views once.
 * onBindViewHolder then writes the bean's description into the text view on every bind.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.R;

/**
 * 营地简介Item
 */
public class CampItemIntroHolder extends RecyclerView.ViewHolder {

    private View titleLayout;
    private TextView title, introTv;

    public CampItemIntroHolder(View itemView) {
        super(itemView);
        // title_layout is resolved through the core module's R class, while the other ids come
        // from the app's R class.
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.title);
        introTv = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.introTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater.inflate(com.zenvolio.app3045.R.layout.holder_bnb_intro, parent, false);
        return new CampItemIntroHolder(convertView);
    }

    public void onBindViewHolder(CampDetailBean bean) {
        introTv.setText(bean.getDesc());
    }

}
