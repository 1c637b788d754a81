/*
 * Shows a grid section of the home feed. Each bind builds a fresh two-column HomeChildTypeAdapter
 * and hands it the section's content, title, radius flag and shared corner transformation. With a
 * null section the grid gets an empty adapter and the title is left unchanged.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;
import android.widget.GridView;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;

public class HomeCircumHolder extends OutDoorBaseHolder {

  public GridView gridView;

  public HomeCircumHolder(View itemView) {
    super(itemView);

    gridView = (GridView) itemView.findViewById(R.id.gridView);
  }

  public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context,
      RoundedCornersTransformation transformation) {
    gridView.setNumColumns(2);
    HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
    gridView.setAdapter(adapter);
    if (htc != null) {
      setTitle(htc,context);
      adapter.setTransformation(transformation);
      adapter.setRadius(htc.isSetRadius());
      adapter.setHomeTypeContent(htc);
    }
  }

}
