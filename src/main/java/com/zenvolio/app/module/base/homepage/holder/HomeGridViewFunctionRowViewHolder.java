/*
 * Binds a grid section. It sets the inherited title, attaches a new HomeChildTypeAdapter set up
 * for corner rounding, picks the column count, spacing and padding from the section type, and only
 * then hands the section to the adapter.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.MyGridView;

public class HomeGridViewFunctionRowViewHolder extends OutDoorBaseHolder {

	public MyGridView gridView;
	private int spaceing;

	public HomeGridViewFunctionRowViewHolder(View itemView) {
		super(itemView);
		gridView = (MyGridView) itemView.findViewById(R.id.gridView);
		spaceing = DeviceUtils.dip2px(8);
		rootView.setTag(this);
	}

	public void onBindViewHolder(final HomeTypeContent htc,final SuperActivity context,
								 RoundedCornersTransformation transformation){
		setTitle(htc,context);
		HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(context);
		adapter.setTransformation(transformation);
		adapter.setRadius(htc.isSetRadius());
		gridView.setAdapter(adapter);

		// Types 3, 6, 14 and 33 always use 3 columns. The 4, 5, 8, 28, 32, 23 group and type 17
		// use numOfRow when it is positive, defaulting to 4 and 2. Any other type keeps the grid's
		// current column count.
		if(htc.getType()==3||
				htc.getType()==6||
				htc.getType()==14||
				htc.getType()==33){
			gridView.setNumColumns(3);
			if(htc.getType()==33){
				if(rootView != null){
					rootView.setBackgroundColor(0x00000000);
				}
			}
		}else if(htc.getType()==4
				||htc.getType()==5
				||htc.getType()==8
				||htc.getType()==28
				||htc.getType()==32
				||htc.getType()==23){
			if(htc.getNumOfRow()>0){
				gridView.setNumColumns(htc.getNumOfRow());
			}else {
				gridView.setNumColumns(4);
			}
		}else if(htc.getType()==17){
			if(htc.getNumOfRow()>0){
				gridView.setNumColumns(htc.getNumOfRow());
			}else {
				gridView.setNumColumns(2);
			}
		}

		// 8dp spacing is the default. Types 14 and 17 then set their own padding; every other type
		// keeps whatever side padding the grid already had.
		gridView.setHorizontalSpacing(spaceing);
		gridView.setVerticalSpacing(spaceing);
		if(htc.getType()==14){//俱乐部不要顶部间距
			gridView.setHorizontalSpacing(spaceing);
			gridView.setPadding(spaceing, 0, spaceing, 0);
		}else if(htc.getType() == 17){
			// Full-screen type 17 grids use 1px gaps and no side padding.
			if(htc.isFullScreen()){
				gridView.setHorizontalSpacing(1);
				gridView.setVerticalSpacing(1);
				gridView.setPadding(0,spaceing, 0,spaceing);
			}else{
				gridView.setHorizontalSpacing(spaceing);
				gridView.setPadding(spaceing, spaceing, spaceing, spaceing);
			}
		}

		// Top padding becomes 8dp only when there is no title; otherwise the top padding set above
		// is kept. Bottom padding is 8dp in both cases.
		if(htc.getTitle()==null){//没标题，顶部间距
			gridView.setPadding(gridView.getPaddingLeft(), spaceing,
					gridView.getPaddingRight(), spaceing);
		}else{
			gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(),
					gridView.getPaddingRight(), spaceing);
		}
		adapter.setHomeTypeContent(htc);
	}
}
