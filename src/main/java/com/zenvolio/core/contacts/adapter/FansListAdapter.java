/*
 * Binds a list of followers to rows showing nickname, signature, label, sex badge and a circular
 * avatar, plus a relation icon when the list belongs to the current user. Tapping the icon sends a
 * follow or unfollow request through the owning activity. On a successful response, the adapter
 * flips that follower's bilateral flag, rebinds the rows and broadcasts that the me page data
 * changed. On a failed request, the flag stays as it was.
 */
package com.zenvolio.core.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.FansListActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;

public class FansListAdapter extends BaseAdapter {

	/**
	 * Replaced only by setList; getCount reads its size directly.
	 */
	private ArrayList<RolesFollower> rolesFollowerArrayList;
	private LayoutInflater inflater;
	private FansListActivity fansActivity;

	public FansListAdapter(FansListActivity fansActivity,ArrayList<RolesFollower> rolesFollowerArrayList) {
		this.fansActivity = fansActivity;
		inflater = LayoutInflater.from(fansActivity);
		this.rolesFollowerArrayList = rolesFollowerArrayList;
	}

	/**
	 * Posts a friendship create request for the follower's role id; the listener holds the same
	 * RolesFollower, so a success updates the object the row is bound to.
	 */
	private void setFollow(final RolesFollower rolesFollower){
		ApiParam apiParam = new ApiParam();
		apiParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
		apiParam.setResponseClazz(FriendshipsCreateResponse.class);
		apiParam.putParam("rid", rolesFollower.getRole().getId());
		fansActivity.executeRequest(new ApiRequest<FriendshipsCreateResponse>(
						apiParam, new MyResponseListener<FriendshipsCreateResponse>(fansActivity) {
					@Override
					public void onResponse(FriendshipsCreateResponse response) {
						super.onResponse(response);
						// Only a successful response marks the relation as mutual, rebinds the
						// rows and notifies the me page.
						if(response.isSuccess()){
							rolesFollower.setBilateralFollow(true);
							notifyDataSetChanged();
							LocalBroadcastUtils.notifyMePageDataChanged();
						}
					}
		},new MyResponseErrorListener(fansActivity){
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}
		}));
	}

	/**
	 * Mirror of setFollow, using the destroy URL; a success clears the mutual flag.
	 */
	private void notFollow(final RolesFollower rolesFollower){
		ApiParam apiParam = new ApiParam();
		apiParam.setResponseClazz(ApiResponse.class);
		apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
		apiParam.putParam("rid",rolesFollower.getRole().getId());
		fansActivity.executeRequest(
				new ApiRequest<ApiResponse>(apiParam, new MyResponseListener<ApiResponse>(fansActivity){
					@Override
					public void onResponse(ApiResponse friendshipsDestroyResponse) {
						super.onResponse(friendshipsDestroyResponse);
						if(friendshipsDestroyResponse.isSuccess()){
							rolesFollower.setBilateralFollow(false);
							FansListAdapter.this.notifyDataSetChanged();
							LocalBroadcastUtils.notifyMePageDataChanged();
						}
					}
				},new MyResponseErrorListener(fansActivity){
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}
		}));
	}

	/**
	 * 设置数据列表
	 * @param rolesFollowerArrayList
	 */
	public void setList(ArrayList<RolesFollower> rolesFollowerArrayList) {
		// Takes the new list reference and asks the list to rebind its rows.
		this.rolesFollowerArrayList = rolesFollowerArrayList;
		this.notifyDataSetChanged();
	}

	/** 列表Item的模板 */
	static class ViewHolder {
		private EmojiconTextView textTv;
		private CircleImageView imageIv;
		private TextView text3Tv;
		private ImageView relationIv;
		private TextView text2Tv;
		/**
		 * Looks up each child view once; getHolder caches the result as the view tag.
		 */
		public ViewHolder(View view) {
			textTv = (EmojiconTextView) view.findViewById(R.id.textView);
			imageIv = (CircleImageView) view.findViewById(R.id.imageView);
			text3Tv = (TextView) view.findViewById(R.id.textView3);
			relationIv = (ImageView) view.findViewById(R.id.relationImg);
			text2Tv = (TextView) view.findViewById(R.id.textView2);
		}
	}

	/**
	 * Builds a holder on first use of a view and reuses the tag after that, so recycled views skip
	 * the findViewById calls.
	 */
	private ViewHolder getHolder(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder==null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public int getCount() {
		return rolesFollowerArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return rolesFollowerArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null) {
			view = inflater.inflate(R.layout.list_item_fans, null);
		}
		ViewHolder holder = getHolder(view);
		final RolesFollower rolesFollower = rolesFollowerArrayList.get(position);
		holder.textTv.setText(rolesFollower.getRole().getNickname());
		holder.text2Tv.setText(rolesFollower.getRole().getSignature());
		if(TextUtils.isEmpty(rolesFollower.getRole().getLabel())){
			holder.text3Tv.setVisibility(View.GONE);
		}else{
			holder.text3Tv.setVisibility(View.VISIBLE);
			holder.text3Tv.setText(rolesFollower.getRole().getLabel());
		}

		// When viewing someone else's followers the relation icon is hidden, so no follow action
		// is offered.
		if (fansActivity.isOtherPeople()){
			holder.relationIv.setVisibility(View.GONE);
		}else {
			holder.relationIv.setVisibility(View.VISIBLE);
			holder.relationIv.setImageResource(rolesFollower.isBilateralFollow() ? R.drawable.ic_follow_each : R.drawable.ic_add);
			// Sets a fresh listener on each bind, capturing this row's follower, so a recycled
			// icon never acts on a previous row. It reads the flag at tap time, so mutual rows
			// unfollow and others follow.
			holder.relationIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rolesFollower.isBilateralFollow()) {
						notFollow(rolesFollower);
					} else {
						setFollow(rolesFollower);
					}
				}
			});
		}
		// Role uid 1000 gets a transparent corner badge; otherwise sex 1 shows the man icon and
		// any other value shows the woman icon.
		if(rolesFollower.getRole().getUid()==1000){
			holder.imageIv.setDrawableRightBottomResource(R.color.transparent);
		}else{
			// sex 1 is male
			holder.imageIv.setDrawableRightBottomResource(rolesFollower.getRole().getSex()==1?R.drawable.user_man:R.drawable.user_woman);
		}

		// Asks for an image sized to the normal avatar dimension in pixels for both width and
		// height, showing a placeholder until it loads and cropping it to a circle.
		Glide.with(fansActivity).load(BaseUtils.transformImageUrl(rolesFollower.getRole().getImgPath(),fansActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
				fansActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal))).placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(fansActivity)).into(holder.imageIv);
		return view;
	}

}
