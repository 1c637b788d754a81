/*
 * Holds a goods grid item's root view and four stat blocks, each a container view paired with its
 * text view. All are looked up once when the holder is created and exposed as public fields.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;

public class HomeGridViewGoodsHolder extends RecyclerView.ViewHolder {
	public View rootView;
	public final View onlineTime, browseCount, saleCount, otherCount;
	public final TextView onlineTimeTxt, browseCountTxt, saleCountTxt, otherCountTxt;

	public HomeGridViewGoodsHolder(View itemView) {
		super(itemView);
		// The root id comes from the core library's R, while the stat ids come from the app's R.
		rootView = itemView.findViewById(R.id.item_rootView);
		onlineTime = itemView.findViewById(com.zenvolio.app3045.R.id.onlineTime);
		browseCount = itemView.findViewById(com.zenvolio.app3045.R.id.browseCount);
		saleCount = itemView.findViewById(com.zenvolio.app3045.R.id.saleCount);
		otherCount = itemView.findViewById(com.zenvolio.app3045.R.id.otherCount);
		onlineTimeTxt = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.onlineTimeTxt);
		browseCountTxt = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.browseCountTxt);
		saleCountTxt = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.saleCountTxt);
		otherCountTxt = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.otherCountTxt);
	}
}
