/*
 * Turns a list of DbNotifyBean records into notification rows for a list view. getView inflates a
 * row the first time, or reuses a recycled one through a Holder kept in the view's tag. It then
 * loads the sender avatar and an optional image with Glide and fills the text views from the
 * record. The caller's list is kept by reference, not copied, so the count and the items always
 * follow whatever that list holds at the time.
 */
package com.zenvolio.app.notify.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The constructor always replaces this initial list with its argument, so passing null makes
	 * getCount and getView throw a NullPointerException.
	 */
	private List<DbNotifyBean> list = new ArrayList<DbNotifyBean>();
    private SuperActivity baseActivity;

	public NotifyCenterAdapter(List<DbNotifyBean> feedNotifyBeanList, SuperActivity baseActivity) {
		this.list = feedNotifyBeanList;
        this.baseActivity = baseActivity;
		inflater = LayoutInflater.from(baseActivity);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so an id belongs to a slot in the list, not to a
		// notification, and shifts when the list reorders.
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DbNotifyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {

        // The record is read before the recycle branch, so i must be a valid index into the list.
        DbNotifyBean notifyBean = list.get(i);

        Holder viewHolder;
		// With no recycled view, the row is inflated and every child is looked up once; the Holder
		// stored as the tag lets later reuses skip findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_notify, null);
			viewHolder = new Holder();
            viewHolder.notifyIconImg = (ImageView) view.findViewById(com.zenvolio.app3045.R.id.notify_icon);
			viewHolder.nameTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.name_tv);
			viewHolder.contentTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.content_tv);
			viewHolder.timeTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.time_tv);
			viewHolder.img = (ImageView) view.findViewById(com.zenvolio.app3045.R.id.img);
            viewHolder.tvTitle = (TextView) view.findViewById(com.zenvolio.app3045.R.id.tvTitle);
            viewHolder.tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
            viewHolder.tvSenderName = (TextView) view.findViewById(R.id.tvSenderName);
            viewHolder.tvMention = (TextView) view.findViewById(R.id.tvMention);
            viewHolder.tvType = (TextView) view.findViewById(com.zenvolio.app3045.R.id.tvType);
			view.setTag(viewHolder);
		} else {
			viewHolder = (Holder) view.getTag();
		}

        // The avatar URL is sized to the same dimension for width and height, so the square result
        // can be circle-cropped; the placeholder shows until loading finishes.
        Glide.with(baseActivity).load(BaseUtils.transformImageUrl(notifyBean.getSenderImg(),
                baseActivity.getResources().getDimensionPixelSize(R.dimen.comment_role_head_img),baseActivity.getResources().getDimensionPixelSize(R.dimen.comment_role_head_img)))
                .placeholder(com.zenvolio.app3045.R.drawable.placeholder_circle_head_image_small)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(baseActivity))
                .into(viewHolder.notifyIconImg);

        viewHolder.tvSenderName.setText("#"+notifyBean.getSourceSenderName());
        // Only types 6 to 12 set the mention and type labels; any other type leaves both views
        // with whatever text they already had, from the layout or from a recycled row.
        switch (notifyBean.getType()){
            // Types 6 and 7 share one label pair, and so do 8 and 9.
            case 6:
            case 7:
                viewHolder.tvMention.setText("发起的");
                viewHolder.tvType.setText("直播");
                break;
            case 8:
            case 9:
                viewHolder.tvMention.setText("发布的");
                viewHolder.tvType.setText("足迹");
                break;
            case 10:
                viewHolder.tvMention.setText("发布的");
                viewHolder.tvType.setText("图片");
                break;
            case 11:
                viewHolder.tvMention.setText("发布的");
                viewHolder.tvType.setText("视频");
                break;
            case 12:
                viewHolder.tvMention.setText("发布的");
                viewHolder.tvType.setText("LIVE");
                break;
        }

        // The content is parsed as HTML, so markup in it shows as styled text rather than raw
        // tags.
        viewHolder.contentTv.setText(Html.fromHtml(notifyBean.getContent()));

        viewHolder.nameTv.setText(notifyBean.getSenderName());

        viewHolder.timeTv.setText(CommonDateUtils.getFeedNotifyTime(notifyBean.getTime()));

        // A row with an image shows the title in tvTitle; a row without one shows it in tvTitle2.
        // The view for the other branch is hidden, so it does not keep a recycled row's title.
        if (!TextUtils.isEmpty(notifyBean.getImage())) {
            viewHolder.img.setVisibility(View.VISIBLE);
            viewHolder.tvTitle2.setVisibility(View.GONE);
            // The image is requested at 80 by 80 through transformImageUrl, with the default_img
            // colour shown while it loads.
            Glide.with(baseActivity).load(BaseUtils.transformImageUrl(notifyBean.getImage(),80f,80f)).placeholder(com.zenvolio.app3045.R.color.default_img)
                    .centerCrop().into(viewHolder.img);
            // An empty or null target title hides tvTitle, so no title from a previous row remains
            // visible.
            if (TextUtils.isEmpty(notifyBean.getTargetTitle())){
                viewHolder.tvTitle.setVisibility(View.GONE);
            }else {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setText(notifyBean.getTargetTitle());
            }
        }else {
            viewHolder.img.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            if (TextUtils.isEmpty(notifyBean.getTargetTitle())){
                viewHolder.tvTitle2.setVisibility(View.GONE);
            }else {
                viewHolder.tvTitle2.setVisibility(View.VISIBLE);
                viewHolder.tvTitle2.setText(notifyBean.getTargetTitle());
            }
        }

		return view;
	}

	/**
	 * Caches one row's child views; one instance is created per inflated row and attached as its
	 * tag.
	 */
	static class Holder {

        ImageView notifyIconImg;

		TextView nameTv;

		TextView contentTv;

        TextView tvTitle;

        TextView tvTitle2;

        TextView tvSenderName;

        TextView tvMention;

        TextView tvType;

        TextView timeTv;

		ImageView img;

	}
}
