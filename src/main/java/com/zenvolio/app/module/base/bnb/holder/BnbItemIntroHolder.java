/*
 * Builds the list row that shows a stay's description text. The static factory inflates the row
 * layout without attaching it to the parent and wraps it in this holder. Each bind then copies the
 * description from the detail bean into the text view.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.R;

public class BnbItemIntroHolder extends RecyclerView.ViewHolder {

    private View titleLayout;
    private TextView title;
    private TextView introTv;

    public BnbItemIntroHolder(View itemView) {
        super(itemView);
        // The title layout id is resolved from the core module's R, while the other ids come from
        // the app's R.
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.title);
        introTv = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.introTv);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater
                .inflate(com.zenvolio.app3045.R.layout.holder_bnb_intro, parent, false);
        return new BnbItemIntroHolder(convertView);
    }

    public void onBindViewHolder(BnbDetailBean bean) {
        introTv.setText(bean.getDesc());
    }
}
