/*
 * Shows a list of LocalClub records, one list_item_me_club row per club, with its name, member
 * count, location and a round avatar. getView inflates a row only when no recycled view is passed
 * in. getViewHolder looks up the row's child views once and keeps them in the view's tag for later
 * reuse. Glide then loads the avatar into that row.
 */
package com.zenvolio.core.circle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class CircleListAdapter extends BaseAdapter {
	private Activity bindActivity;

	/**
	 * The constructor stores the caller's list without copying it, so the caller's later changes
	 * show up after a refresh.
	 */
	private List<LocalClub> localClubList;
	private LayoutInflater inflater;

	public CircleListAdapter(List<LocalClub> localClubList,
							 Activity bindActivity) {
		super();
		this.inflater = LayoutInflater
				.from(BaseApplication.getContext());
		this.localClubList = localClubList;
		this.bindActivity = bindActivity;
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so callers must use getItem(index), not the id, to find out
		// which club was chosen.
		return 0;
	}

	@Override
	public int getCount() {
		return localClubList.size();
	}

	@Override
	public Object getItem(int index) {
		return localClubList.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_me_club, null);
		}

		ViewHolder viewHolder = getViewHolder(convertView);

		LocalClub localClub = localClubList.get(position);

		viewHolder.clubNameTv.setText(localClub.getClubName());
		// When the member count is null, setText is skipped and the text view keeps whatever it
		// already showed.
		if (localClub.getMemberNum() != null) {
			viewHolder.clubMembersTv.setText(localClub.getMemberNum() + "人");
		}
		viewHolder.clubLocTv.setText(localClub.getLoc());
		// The URL is built for an avatar_size_normal square. The placeholder shows until the image
		// loads, and the result is cropped to a circle.
		Glide
				.with(bindActivity)
				.load(BaseUtils.transformImageUrl(localClub.getImgPath(),
						bindActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
						bindActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
				.placeholder(R.drawable.placeholder_club_icon)
				.bitmapTransform(new CircleCropTransformation(bindActivity))
				.into(viewHolder.clubIv);

		return convertView;
	}

	/**
	 * The holder is created only the first time a view is seen. After that it comes from the tag,
	 * so findViewById runs once per inflated row.
	 */
	private ViewHolder getViewHolder(View convertView) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	private static class ViewHolder {
		private TextView clubNameTv;
		private TextView clubMembersTv;
		private TextView clubLocTv;
		private ImageView clubIv;

		public ViewHolder(View v) {
			clubNameTv = (TextView) v.findViewById(R.id.club_name_tv);
			clubMembersTv = (TextView) v.findViewById(R.id.club_members_tv);
			clubLocTv = (TextView) v.findViewById(R.id.club_loc_tv);
			clubIv = (ImageView) v.findViewById(R.id.club_iv);
		}

	}
}
