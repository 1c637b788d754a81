/*
 * Base holder for collapsible content rows in the trip editor. It finds the shared type label,
 * count label and expand icon, and registers itself as the icon's click listener, so subclasses
 * handle taps by overriding onClick.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app3045.R;

public class TripTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    protected boolean isShowContent;
    protected TextView tvType;
    protected TextView tvContentCount;
    protected ImageView ivShow;

    /**
     * Must be called before a subclass's showView, which reads the flag to choose the icon and the
     * content visibility.
     */
    public void setShowContent(boolean isShowContent) {
        this.isShowContent = isShowContent;
    }

    public TripTypeHolder(View itemView) {
        super(itemView);
        tvType = (TextView) itemView.findViewById(R.id.tvType);
        tvContentCount = (TextView) itemView.findViewById(R.id.tvContentCount);
        ivShow = (ImageView) itemView.findViewById(R.id.ivShow);
        ivShow.setOnClickListener(this);
        // The flag still holds its default false here, so the collapsed icon shows until a bind
        // runs.
        if(!isShowContent){
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
