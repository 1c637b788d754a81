/*
 * Binds a plain text post below the shared header: show parses the item's JSON content and either
 * shows its text with link touch handling or hides the text view.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.LinkMovementListener;

public class LiveItemTextHolder extends LiveItemHeaderHolder {

    private Context context;
    private TextView tvText;



    public LiveItemTextHolder(SuperActivity context, View itemView) {
        super(context, itemView);
        this.context = context;
        tvText = (TextView) itemView.findViewById(R.id.tvText);
    }

    public void show(LiveItem liveItem){
        if(liveItem!=null){
            showHeader(liveItem);
            LiveItemContent content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            if((!TextUtils.isEmpty(content.getText()))){
                tvText.setText(content.getText());
                // A fresh LinkMovementListener is attached on every bind that has text, so links
                // inside the text react to touch.
                tvText.setOnTouchListener(new LinkMovementListener());
                tvText.setVisibility(View.VISIBLE);
            }else{
                // The hidden view is also cleared so a recycled row keeps no earlier text.
                tvText.setVisibility(View.GONE);
                tvText.setText("");
            }
        }
    }
}
