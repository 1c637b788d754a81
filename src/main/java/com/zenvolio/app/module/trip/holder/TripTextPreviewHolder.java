/*
 * Read-only row showing the text stored under the text key of a site content's JSON.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TripTextPreviewHolder extends RecyclerView.ViewHolder {

    private TextView tvText;

    public TripTextPreviewHolder(View itemView) {
        super(itemView);
        tvText = (TextView) itemView.findViewById(R.id.tvText);
    }

    public void showView(final TripSiteContent item) {
        // Starts empty, so content that fails to parse or lacks the key shows blank rather than a
        // recycled row's text.
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            text = jsonObject.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvText.setText(text);
    }
}
