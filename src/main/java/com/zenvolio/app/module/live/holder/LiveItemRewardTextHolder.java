/*
 * Shows a reward notice as a single text line in a list row, with no header or menu because it
 * extends RecyclerView.ViewHolder directly.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;

public class LiveItemRewardTextHolder extends RecyclerView.ViewHolder{

    private Context context;

    private LiveItem liveItem;

    private TextView tvText;

    public LiveItemRewardTextHolder(SuperActivity context, View itemView) {
        super(itemView);
        this.context = context;
        tvText = (TextView) itemView.findViewById(R.id.tvRewardText);
    }
    public void show(LiveItem liveItem){
        // A null item leaves the row as it was last bound.
        if(liveItem!=null){
            this.liveItem = liveItem;
            LiveItemContent content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            // The content's text takes precedence over its msg. If both are empty the view is
            // hidden and cleared, so a recycled row shows nothing from an earlier item.
            if (!TextUtils.isEmpty(content.getText())) {
                tvText.setText(content.getText());
                tvText.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(content.getMsg())) {
                tvText.setText(content.getMsg());
                tvText.setVisibility(View.VISIBLE);
            } else {
                tvText.setVisibility(View.GONE);
                tvText.setText("");
            }

        }
    }


}
