/*
 * Shows the title of a section's first item as one block of text. Its size is chosen by the
 * section's font size code, and a tap passes the item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorOnlyTextHolder extends OutDoorBaseHolder {

    public TextView contentTv;

    public HomeOutDoorOnlyTextHolder(View view) {
        super(view);
        contentTv = (TextView) view.findViewById(R.id.contentTv);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context) {
        // The section title is set even when there is no content to show.
        setTitle(htc, context);
        // A null or empty list leaves the text and click listener from the previous bind in place.
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            final HomeItemContent hic = htc.getContent().get(0);
            contentTv.setText(hic.getTitle());
            // Codes 1, 2 and 3 map to the medium, large and larger dimensions. Any other value
            // keeps the size the view already has.
            if(htc.getFontSize()==1){
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the size
                // from being scaled a second time.
                contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
            }else if(htc.getFontSize()==2){
                contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.new_text_size_large));
            }else if(htc.getFontSize()==3){
                contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.new_text_size_larger));
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            });
        }
    }
}
