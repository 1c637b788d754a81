/*
 * Shows a goods item's images in a selectable grid and saves the chosen ones to the device. The
 * server images are fetched by interest, role and goods id, and a generated QR code of the goods
 * share link is placed first. The grid cells and the app-bar action toggle isSelect flags on the
 * adapter's shared Image list. The download button copies the selected entries into a pending
 * list, and each finished or failed download removes its entry; the success dialog appears once
 * that list empties. Handlers of started downloads are kept so onDestroy can cancel them.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.DownLoadImagesParam;
import com.zenvolio.app.network.restful.api.request.business.DownLoadImagesResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DownLoadGoodsImageActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
	private ProgressDialog downProDialog;
	private TextDialog hintDialog;
	private Adapter goodsImageAdapter;
	private HttpHandler<File> downloadHttpHandler;
	private long interestId;
	private long roleId;
	private long goodsId;
	private List<HttpHandler> downloadHttpHandlers = new ArrayList<>();

	/**
	 * The extra keys here must match the ones read back in onCreate, where a missing value falls
	 * back to -1.
	 */
	public static Intent newIntent(Activity activity, long rid, long iid, long goodsId) {
		Intent intent = new Intent(activity, DownLoadGoodsImageActivity.class);
		intent.putExtra("good_id", goodsId);
		intent.putExtra("role_id", rid);
		intent.putExtra("intrest_id", iid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAppBarTitle(getString(R.string.goods_img_title));
		this.setContentView(R.layout.activity_down_load_goods_image);
		interestId = getIntent().getLongExtra("intrest_id",-1);
		roleId = getIntent().getLongExtra("role_id",-1);
		goodsId = getIntent().getLongExtra("good_id",-1);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// The content area stays hidden until a response arrives, whether or not it succeeds.
		findViewById(R.id.content).setVisibility(View.GONE);
		findViewById(R.id.btn_down).setOnClickListener(this);
		downProDialog = new ProgressDialog(this);
		downProDialog.setMessage(getString(R.string.download_alert));
		// The adapter starts empty, and the response callback replaces its whole list.
		goodsImageAdapter = new Adapter(this, new ArrayList<Image>());
		gridView.setAdapter(goodsImageAdapter);
		gridView.setOnItemClickListener(this);
		loadGoodsImages();
	}

	/**
	 * Sends the image-list request through executeRequest, and its callback runs when the request
	 * completes. Only a successful response fills the grid; failures go to the error listener.
	 */
	private void loadGoodsImages() {
		DownLoadImagesParam param = new DownLoadImagesParam();
		param.setIid(interestId);
		param.setRid(roleId);
		param.setGoodsId(goodsId);
		ApiRequest<DownLoadImagesResponse> request = new ApiRequest<DownLoadImagesResponse>(param,
				new MyResponseListener<DownLoadImagesResponse>(this) {
				@Override
				public void onResponse(DownLoadImagesResponse response) {
					super.onResponse(response);
					findViewById(R.id.content).setVisibility(View.VISIBLE);
					if (response.isSuccess()) {
						ArrayList<Image> images = new ArrayList<Image>();
						//二维码
						try {
							Image qrCodeImage = new Image();
							qrCodeImage.isQcCode = true;
							Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
							// Uses the highest error correction with a one-module margin. The
							// bitmap side is a quarter of the screen width, for example 270 px on
							// a 1080 px screen.
							qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
							qrParam.put(EncodeHintType.MARGIN, 1);
							String goodsIdStr = AesUtils.encryptGoodsId(goodsId,
									AppApplication.getCurrentUserRole(getBindIid()).getId());
							String shareUrl = GoodsDetailActivity.getShareUrl(goodsIdStr,
									AppApplication.getCurrentUserRole(getBindIid()));
							Bitmap bitmap = new BarcodeEncoder().encodeBitmap(
									shareUrl, BarcodeFormat.QR_CODE,
									DeviceUtils.getScreenWidth()/4,
									DeviceUtils.getScreenWidth()/4, qrParam);
							// The QR entry holds a local file path rather than a URL, which is why
							// down and the adapter branch on isQcCode.
							String fileName = "goods/" + goodsId + "/qccode.png";
							String path = ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, bitmap);
							qrCodeImage.image = path;
							images.add(qrCodeImage);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Server images follow the QR entry. When the QR code was created, server
						// image n sits at grid position n+1.
						for (String imgString : response.getRet()) {
							Image image = new Image();
							image.image = imgString;
							image.isSelect = false;
							images.add(image);
						}
						// After loading, every entry is unselected, so the app-bar action starts
						// on the select-all label.
						DownLoadGoodsImageActivity.this.setAppBarRightText("全选");
						goodsImageAdapter.setEntities(images);
						goodsImageAdapter.notifyDataSetChanged();
					}
				}
			}, new MyResponseErrorListener(this));
		executeRequest(request);
	}

	/**
	 * Returns the selected entries in grid order, or an empty list when none is selected.
	 */
	private List<Image> getSelectImage() {
		List<Image> images = new ArrayList<>();
		for (Image image : goodsImageAdapter.getEntities()) {
			if (image.isSelect) images.add(image);
		}
		return images;
	}

	/**
	 * Saves one image and removes it from the shared pending list when done; whichever call
	 * empties the list opens the success dialog. The QR code is already on disk, so it is only
	 * passed to notifyScanFile and finished at once.
	 */
	private void down(final Image image, final List<Image> images) {
		if (image.isQcCode) {
			final String fileName = image.image;
			BaseUtils.notifyScanFile(this, fileName);
			images.remove(image);
			if (images.size() == 0) {
				showDownSuccessDialog();
			}
			LogUtils.d("onSuccess", images.size() + "");
		} else {
			final String fileName = FileSaveDir.SAVE_IMAGE + "goods/" + goodsId + "/" +
					image.image.replace("http://", "").replace("/", "_").replace(".", "") + ".png";
			// The field is overwritten on every call, so by the time a callback runs it may refer
			// to a later download. The removals below use the handler of this request instead.
			final HttpHandler[] ownHandler = new HttpHandler[1];
			downloadHttpHandler = new HttpUtils().download(image.image, fileName, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					images.remove(image);
					BaseUtils.notifyScanFile(DownLoadGoodsImageActivity.this, fileName);
					LogUtils.d("onSuccess", images.size() + "");
					if (images.size() == 0) {
						showDownSuccessDialog();
					}
					downloadHttpHandlers.remove(ownHandler[0]);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure also counts as finished, so the pending list still empties and the
					// dialog still appears. selectPosition is the 1-based index among the selected
					// images.
					BaseUtils.showToast(DownLoadGoodsImageActivity.this,
							"第" + image.selectPosition + "张图片下载失败");
					images.remove(image);
					if (images.size() == 0) {
						showDownSuccessDialog();
					}
					downloadHttpHandlers.remove(ownHandler[0]);
				}
			});
			// The slot is filled right after download returns, so each callback removes the
			// handler of its own request.
			ownHandler[0] = downloadHttpHandler;
			downloadHttpHandlers.add(downloadHttpHandler);
		}
	}

	/**
	 * Hides the progress dialog and names the folder the images went to. Confirming closes the
	 * activity.
	 */
	private void showDownSuccessDialog() {
		downProDialog.dismiss();
		hintDialog = new TextDialog().create(this);
		hintDialog.setTitle(getString(R.string.img_save_phone_alert) + FileSaveDir.SAVE_IMAGE
				+ "goods/" + goodsId + getString(R.string.folder));
		hintDialog.addButton(getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hintDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Opens the image viewer at the tapped position with every entry, using the stored paths as
	 * large images and resized URLs as thumbnails.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] largePaths = new String[goodsImageAdapter.getEntities().size()];
		String[] arrSmall = new String[goodsImageAdapter.getEntities().size()];
		for (int i = 0; i < goodsImageAdapter.getEntities().size(); i++) {
			largePaths[i] = goodsImageAdapter.getEntities().get(i).image;
			arrSmall[i] = BaseUtils.transformImageUrl(goodsImageAdapter.getEntities().get(i).image,
					91.64f, 91.64f);
		}
		BaseUtils.viewMultiImageWithoutEvent(this, arrSmall, largePaths, position);
	}

	/**
	 * Two lists are used on purpose. The images list is iterated to number the entries and start
	 * the downloads, while temps is the pending list that the callbacks shrink, so the removals
	 * never disturb this loop. With three selected images, they are numbered 1, 2 and 3.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_down) {
			List<Image> images = getSelectImage();
			final List<Image> temps = new ArrayList<>();
			temps.addAll(images);
			if (images.size() > 0) {
				downProDialog.show();
				for (int i = 0; i < images.size(); i++) {
					Image image = images.get(i);
					image.selectPosition = (i+1);
					down(image, temps);
				}
			} else {
				BaseUtils.showToast(DownLoadGoodsImageActivity.this, getString(R.string.none_sel_img));
			}
		}
	}

	/**
	 * Decides by the label currently shown. The select-all label selects every entry and switches
	 * to the other label; any other label clears every entry and switches back.
	 */
	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		if ("全选".equals(getAppBarRightText())) {
			for (Image image : goodsImageAdapter.getEntities()) {
				image.isSelect = true;
			}
			setAppBarRightText("取消全选");
		} else {
			for (Image image : goodsImageAdapter.getEntities()) {
				image.isSelect = false;
			}
			setAppBarRightText("全选");
		}
		goodsImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels downloads that are still listed; completed ones have already removed their handlers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (HttpHandler httpHandler : downloadHttpHandlers) {
			httpHandler.cancel();
		}
	}

	/**
	 * Keeps the app-bar label in step after a single cell toggle. An empty list counts as all
	 * selected.
	 */
	private void checkAllCheckStatus() {
		boolean isAllCheck = true;
		for (Image image : goodsImageAdapter.getEntities()) {
			if (!image.isSelect) {
				isAllCheck = false;
				break;
			}
		}
		if (isAllCheck) {
			setAppBarRightText("取消全选");
		} else {
			setAppBarRightText("全选");
		}
	}

	/**
	 * One grid entry: image holds a remote URL, or a local file path for the QR entry.
	 * selectPosition is set only when a download starts.
	 */
	private class Image {
		private String image;
		private int selectPosition;
		private boolean isSelect;
		private boolean isQcCode;
	}

	private class Holder {
		private RelativeLayout layout;
		private ImageView ivSelect;
		private ImageView imgGoods;
		private ProgressBar pbRate;
		private View view;
		private ImageView ivUploadFail;

		/**
		 * The progress bar, failure icon and layout are hidden in this grid. view is the overlay
		 * shown on selected cells.
		 */
		public Holder(View rootView) {
			imgGoods = (ImageView) rootView.findViewById(R.id.imageView);
			ivSelect = (ImageView) rootView.findViewById(R.id.selectBtn);
			pbRate = (ProgressBar) rootView.findViewById(R.id.pb_rate);
			pbRate.setVisibility(View.GONE);
			layout = (RelativeLayout) rootView.findViewById(R.id.layout);
			ivUploadFail = (ImageView) rootView.findViewById(R.id.upload_fail);
			ivUploadFail.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			view = rootView.findViewById(R.id.view);
		}
	}

	class Adapter extends SuperAdapter<Image> {

		public Adapter(Context context, List<Image> entities) {
			super(context, entities);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = DownLoadGoodsImageActivity.this.layoutInflater.inflate(R.layout.list_item_me_photo, null);
				Holder holder = new Holder(convertView);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			final Image image = getItem(position);
			if (image.isSelect) {
				holder.view.setVisibility(View.VISIBLE);
			} else {
				holder.view.setVisibility(View.GONE);
			}
			holder.ivSelect.setSelected(image.isSelect);
			final Holder finalHolder = holder;
			holder.ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is stored on the entry itself, so it survives cell recycling and is
					// what getSelectImage reads.
					image.isSelect = !image.isSelect;
					finalHolder.ivSelect.setSelected(image.isSelect);
					if (image.isSelect) {
						finalHolder.view.setVisibility(View.VISIBLE);
					} else {
						finalHolder.view.setVisibility(View.GONE);
					}
					checkAllCheckStatus();
				}
			});
			// The QR entry loads from its local file and is skipped when it has no path. Other
			// entries load a resized remote thumbnail.
			if (image.isQcCode) {
				LogUtils.d("image.image", image.image);
				if (!TextUtils.isEmpty(image.image)) {
					Glide.with(context).load(new File(image.image)).into(holder.imgGoods);
				}
			} else {
				Glide.with(context).load(BaseUtils.transformImageUrl(image.image, 91.64f, 91.64f)).into(holder.imgGoods);
			}
			return convertView;
		}
	}
}
