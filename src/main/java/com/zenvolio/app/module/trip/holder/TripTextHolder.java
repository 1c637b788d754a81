/*
 * Editor row for a text block of a trip site. showView applies the expand state from
 * TripTypeHolder and shows the text held under the text key of the item's JSON content, with its
 * character count. Edit taps go to the activity with the item id and the text. A tap on the expand
 * icon tells the activity's adapter which position is expanded, or -1 to collapse, then refreshes
 * the adapter so its rows are rebound.
 */
package com.zenvolio.app.module.trip.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTextHolder extends TripTypeHolder {

    private LocationTripEditActivity activity;
    private View llContentText;
    private TextView tvText;
    private ImageView ivEdit;

    private int position;

    public TripTextHolder(View itemView) {
        super(itemView);
        tvType.setText("文字类型");
        llContentText = itemView.findViewById(R.id.llContentText);
        tvText = (TextView) itemView.findViewById(R.id.tvText);
        ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
    }

    public void showView(final LocationTripEditActivity activity, final TripSiteContent item, int
            position) {
        // The activity and position are kept for onClick, so showView must run before the expand
        // icon is tapped.
        this.activity = activity;
        this.position = position;
        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentText.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentText.setVisibility(View.GONE);
        }
        // If the content isn't valid JSON, the error is only logged and the text, count and edit
        // listener keep their previous values.
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            final String text = jsonObject.optString("text");
            tvText.setText(text);
            tvContentCount.setText("(" + tvText.getText().length() + "个字符)");
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.editText(item.getId(), text);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivShow) {
            if (isShowContent) {
                activity.getAdapter().setShowContentPosition(-1);
            } else {
                activity.getAdapter().setShowContentPosition(position);
            }
            activity.getAdapter().notifyDataSetChanged();
        }
    }
}
