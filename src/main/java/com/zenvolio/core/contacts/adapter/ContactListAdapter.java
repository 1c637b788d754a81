/*
 * Renders contact rows for a list, with alphabetical section headers, circular avatars loaded
 * through Glide, remark-or-nickname labels and an optional check box. The int type picks the
 * layout of the first rows: in types 1, 2 and 3, the leading positions are fixed entry rows with a
 * set drawable, and only the rows after them get a contact avatar and may show a check box. Type 2
 * also keeps the unread badge view of its first row in a field, so setTipVisible can reach it
 * later.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing rows, replaced wholesale by setContacts; section headers compare each row with the
	 * row before it, so the list is expected in title order.
	 */
	private List<Contact> contactList = new ArrayList<Contact>();
	private Context ctx;
	/**
	 * Set only while binding position 0 with type 2; stays null for other types, so setTipVisible
	 * does nothing there.
	 */
	private TextView newFriendTipTv;
	private boolean canChoose;
	private SuperActivity baseActivity;
	private SuperFragment baseFragment;
	/**
	 * Row layout mode (0 to 3), matched by the switch in getView.
	 */
	private int type;// 界面种类

	/**
	 * Leaves type at its default of 0, so every row loads a contact avatar.
	 */
	public ContactListAdapter(SuperActivity baseActivity,
							  LayoutInflater inflater, List<Contact> contactList, boolean canChoose) {
		this.inflater = inflater;
		this.ctx = baseActivity;
		this.contactList = contactList;
		this.baseActivity = baseActivity;
		this.canChoose = canChoose;
	}

	/**
	 * baseActivity comes from the fragment, and getView needs it for the current user role
	 * lookups.
	 */
	public ContactListAdapter(SuperFragment baseFragment,LayoutInflater inflater, List<Contact> contactList, boolean canChoose,int type) {
		this.inflater = inflater;
		this.baseActivity = baseFragment.activity;
		this.baseFragment = baseFragment;
		this.contactList = contactList;
		this.canChoose = canChoose;
		this.ctx = baseFragment.getActivity();
		this.type = type;
	}

	/**
	 * Acts only after a type 2 bind of position 0 has stored the badge view.
	 */
	public void setTipVisible(boolean visible) {
		if (newFriendTipTv != null) {
			newFriendTipTv.setVisibility(visible ? View.VISIBLE : View.GONE);
			newFriendTipTv.setVisibility(View.GONE);
			newFriendTipTv.setFocusable(false);
		}
	}

	/**
	 * Swaps in the new list reference and asks the list to rebind its rows.
	 */
	public void setContacts(List<Contact> contacts) {
		this.contactList = contacts;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so a list view can show it before data arrives.
		return contactList == null ? 0 : contactList.size();
	}

	@Override
	public Contact getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Contact contact = getItem(position);
		ViewHolder holder;
		// Inflates once per recycled view and caches the child lookups in a ViewHolder kept as the
		// view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_contact_list,
					null);
			holder.contactTitleTv = (TextView) convertView
					.findViewById(R.id.contact_title_tv);
			holder.avatarIv = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.nameTv =  (TextView) convertView.findViewById(R.id.tvName);
			holder.labelTv = (TextView)convertView.findViewById(R.id.tv_user_label);
			holder.newFriendTipTv = (TextView) convertView.findViewById(R.id.new_friend_tip_iv);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.ivCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hides the badge on every bind, because a recycled view may still show the count from an
		// earlier row.
		holder.newFriendTipTv.setVisibility(View.GONE);

		// A title of "↑" never gets a header; otherwise a header shows at position 0 or when the
		// title differs from the previous row, so titles A, A, B show headers at rows 0 and 2.
		if (contact.getTitle().equals("↑")) {
			holder.contactTitleTv.setVisibility(View.GONE);
		} else if (position == 0) {
			holder.contactTitleTv.setVisibility(View.VISIBLE);
			holder.contactTitleTv.setText(contact.getTitle());
		} else if (contact.getTitle().equals(
				contactList.get(position - 1).getTitle())) {
			holder.contactTitleTv.setVisibility(View.GONE);
		} else if (!contact.getTitle().equals(
				contactList.get(position - 1).getTitle())) {
			holder.contactTitleTv.setVisibility(View.VISIBLE);
			holder.contactTitleTv.setText(contact.getTitle());
		}

		// 加载头像
		RequestManager requestManager = null;
		// Binds image loads to the activity when there is one, else to the fragment's lifecycle.
		if (baseActivity != null){
			requestManager = Glide.with(baseActivity);
		}else{
			requestManager = Glide.with(baseFragment);
		}
		// Marks rows that show a real contact avatar; only these may show the check box below.
		boolean isAvatar = false;
		// A type outside 0 to 3 loads no image, and the avatar view keeps whatever the recycled
		// view last showed.
		switch (type){


			/*** type = 0 组成员 ***/
			case 0:
				isAvatar = true;
				requestManager
						.load(BaseUtils.transformImageUrl(
								contact.getImgPath(),
								ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
								ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
						.placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(ctx)).into(holder.avatarIv);
				break;

			/*** type = 1 发起群聊 ***/
			case 1:

				// The fixed rows show only their placeholder drawable; the skin drawable is passed
				// as the placeholder.
				if (position == 0) {// 发起群聊

					requestManager
							.load("")
							.placeholder(
									ContextCompat.getDrawable(ctx,
											R.drawable.skin_group_chat))
							.into(holder.avatarIv);
				}else
					if(position == 1){//常用群组

						requestManager
								.load("")
								.placeholder(
										ContextCompat.getDrawable(ctx,
												R.drawable.skin_my_clubs))
								.into(holder.avatarIv);
					}else {

						isAvatar = true;

						// 加载头像
						requestManager
								.load(BaseUtils.transformImageUrl(
										contact.getImgPath(),
										ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
										ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
								.placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(ctx)).into(holder.avatarIv);
					}

				break;

			/** type = 2 选择联系人 ***/
			case 2:

				if (position == 0) {// 新的联系人

					requestManager
							.load("")
							.placeholder(
									ContextCompat.getDrawable(ctx,
											R.drawable.skin_new_friends))
							.into(holder.avatarIv);

					// Keeps this row's badge so setTipVisible can change it later, then shows the
					// unread friend request count for the current role, if it is above zero.
					newFriendTipTv = holder.newFriendTipTv;
					long unreadNum = ApplyFriendHandler.instance().getCountUnread(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
					if (unreadNum > 0) {
						newFriendTipTv.setVisibility(View.VISIBLE);
						newFriendTipTv.setText(String.valueOf(unreadNum));
					}
				} else if (position == 1) {// 发起群聊

					requestManager
							.load("")
							.placeholder(
									ContextCompat.getDrawable(ctx,
											R.drawable.skin_group_chat))
							.into(holder.avatarIv);
				}else {
					if(position == 2){//常用群组

						requestManager
								.load("")
								.placeholder(
										ContextCompat.getDrawable(ctx,
												R.drawable.skin_my_clubs))
								.into(holder.avatarIv);
					}else {

						// Positions 3 and up are real contacts and get the small circular avatar.
						isAvatar = true;

						// 加载头像
						requestManager
								.load(BaseUtils.transformImageUrl(
										contact.getImgPath(),
										ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
										ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
								.placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(ctx)).into(holder.avatarIv);
					}
				}
				break;

			/*** type = 3 常用联系人 ***/
			case 3:

				if (position == 0) {// 常用群组

					requestManager
							.load("")
							.placeholder(
									ContextCompat.getDrawable(ctx,
											R.drawable.skin_my_clubs))
							.into(holder.avatarIv);
				}else {

					isAvatar = true;

					// 加载头像
					requestManager
							.load(BaseUtils.transformImageUrl(
									contact.getImgPath(),
									ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
									ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
							.placeholder(R.drawable.placeholder_avatar120).
							bitmapTransform(new CircleCropTransformation(ctx)).into(holder.avatarIv);
				}

				break;
		}

		// 名字
		//如果有备注，显示备注名
		String nickname = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId(),1,contact.getId()+"");
		if(TextUtils.isEmpty(nickname))
			nickname = contact.getNickename();
		holder.nameTv.setText(nickname);
		// Stores the contact id on the check view, so code that gets the view can tell which
		// contact it belongs to.
		holder.checkIv.setTag(contact.getId());
		if (TextUtils.isEmpty(contact.getLabel())) {
			holder.labelTv.setVisibility(View.GONE);
		} else {
			holder.labelTv.setVisibility(View.VISIBLE);
			holder.labelTv.setText(contact.getLabel());
		}
		// Shows the box only in choosing mode on avatar rows, so fixed entry rows never have one.
		if(canChoose && isAvatar)
			holder.checkIv.setVisibility(View.VISIBLE);
		else
			holder.checkIv.setVisibility(View.GONE);
		// Re-enables first, since a recycled view may have been disabled by a case 0 row.
		holder.checkIv.setEnabled(true);
		// Case 0 shows a disabled box that cannot be toggled, 1 shows checked and 2 shows
		// unchecked.
		switch (contact.getIsChecked()) {
		case 0://已有成员，不能选择
			holder.checkIv.setImageResource(R.drawable.check_box_disabled);
			holder.checkIv.setEnabled(false);
			break;
		case 1://选中
			holder.checkIv.setImageResource(R.drawable.check_box_checked);
			break;
		case 2://未选中
			holder.checkIv.setImageResource(R.drawable.check_box_unchecked);
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView contactTitleTv;
		ImageView avatarIv;
		TextView nameTv;
		TextView labelTv;
		TextView newFriendTipTv;
		ImageView checkIv;// 选中框
	}
}
