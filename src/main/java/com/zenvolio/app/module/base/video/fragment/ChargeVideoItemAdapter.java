/*
 * Binds a list of ChargeVideoItemBean to list_item_charge_video rows, reusing each row's Holder
 * through the view tag so view lookups happen only once per inflated row. Each row shows the
 * duration, creation time, name and nickname, a thumbnail and a circular avatar loaded through
 * Glide, and a price badge whose look depends on the entry's cost.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.video.bean.ChargeVideoItemBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.PressedColorChangeImageView;

import java.text.DecimalFormat;
import java.util.List;

public class ChargeVideoItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChargeVideoItemBean> items;
	private SuperFragment fragment;
	private AppBarActivity appBarActivity;
	/**
	 * Formats with up to two decimals and no trailing zeros, e.g. 1.5 rather than 1.50.
	 */
	private DecimalFormat df = new DecimalFormat("###.##");

	public ChargeVideoItemAdapter(AppBarActivity activity, SuperFragment fragment){
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(activity);
		this.appBarActivity = activity;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and redraws at once.
	 */
	public void setItems(List<ChargeVideoItemBean> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView use items directly and assume it is set
		// whenever the count is above zero.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position stands in as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		// A new row is inflated only when there is no recycled view; a recycled row already
		// carries its Holder as its tag.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.list_item_charge_video,parent,false);
			viewHolder = new Holder(convertView);
		}else {
			viewHolder = (Holder) convertView.getTag();
		}

		ChargeVideoItemBean bean = items.get(position);

		if (bean.getDur()<60) {
			viewHolder.videoTimeTv.setText(bean.getDur()+"秒");
		}else {
			viewHolder.videoTimeTv.setText(df.format(bean.getDur()/60d)+"分钟");
		}

		viewHolder.videoTimeTv.setText(CommonDateUtils.formatSeconds(bean.getDur()));

		viewHolder.timeTv.setText(CommonTimeUtils.formatTime(bean.getCreateTime()));

		viewHolder.themeTv.setText(bean.getName());

		// The thumbnail is requested at screen width by three quarters of it, e.g. 1080 by 810
		// pixels, with a plain colour shown until it loads.
		Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getThumb(), BaseUtils.getScreenInfo(appBarActivity).widthPixels, BaseUtils.getScreenInfo(appBarActivity).widthPixels * 0.75F))
				.placeholder(R.color.default_img)
				.centerCrop()
				.into(viewHolder.bgLayout);

		// Reset to visible first because the free case hides the lock and rows are recycled, so a
		// paid row would otherwise keep the hidden state.
		viewHolder.lockIv.setVisibility(View.VISIBLE);
		// A negative cost is shown as already paid with the unlocked icon, zero as free with no
		// lock, and a positive cost as a yen price with the locked icon and an unselected badge
		// background.
		if (bean.getCost()<0){
			viewHolder.lockBg.setSelected(true);
			viewHolder.lockIv.setBackgroundResource(R.drawable.ico_notlock);
			viewHolder.lockTv.setText("已支付");
		}else if (bean.getCost() == 0){
			viewHolder.lockTv.setText("免费");
			viewHolder.lockIv.setVisibility(View.GONE);
			viewHolder.lockBg.setSelected(true);
		}else {
			viewHolder.lockBg.setSelected(false);
			viewHolder.lockIv.setBackgroundResource(R.drawable.ico_lock);
			viewHolder.lockTv.setText("\u00a5"+bean.getCost());
		}

		viewHolder.nameTv.setText(bean.getNickname());

		// The avatar is requested as a 49 dp square and circle-cropped before it is shown.
		Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getImgPath(), DeviceUtils.dip2px(49), DeviceUtils.dip2px(49)))
				.placeholder(R.color.default_img)
				.centerCrop()
				.bitmapTransform(new CircleCropTransformation(appBarActivity))
				.into(viewHolder.avatarIv);

		return convertView;
	}

	public class Holder{
		PressedColorChangeImageView bgLayout;
		TextView lockTv;
		TextView themeTv;
		TextView nameTv;
		TextView timeTv;
		CircleImageView avatarIv;
		TextView videoTimeTv;
		ImageView lockIv;
		View lockBg;

		/**
		 * Looks up every row view once and stores itself as the root's tag, which getView reads
		 * back for recycled rows.
		 */
		public Holder(View rootView){
			bgLayout = (PressedColorChangeImageView) rootView.findViewById(R.id.bg_layout);
			lockTv = (TextView) rootView.findViewById(R.id.lockTv);
			themeTv = (TextView) rootView.findViewById(R.id.themeTv);
			nameTv = (TextView) rootView.findViewById(R.id.nameTv);
			timeTv = (TextView) rootView.findViewById(R.id.timeTv);
			videoTimeTv = (TextView) rootView.findViewById(R.id.videoTimeTv);
			avatarIv = (CircleImageView) rootView.findViewById(R.id.avatarIv);
			lockIv = (ImageView) rootView.findViewById(R.id.lockIv);
			lockBg = rootView.findViewById(R.id.lockBg);
			rootView.setTag(this);
		}
	}
}
