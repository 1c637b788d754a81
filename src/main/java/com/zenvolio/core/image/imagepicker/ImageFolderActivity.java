/*
 * Screen for choosing an image folder from the external media store. onCreate binds an empty list
 * to ImageFolderAdapter and starts a background scan. scanImages first walks every image to
 * collect distinct bucket ids, then queries each bucket for its count, name and a cover path, and
 * onPostExecute appends the results. Tapping a row returns the bucket id and display name to the
 * caller through setResult.
 */
package com.zenvolio.core.image.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;

public class ImageFolderActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

	private ArrayList<ImageFolder> imageFolders;
	private ImageFolderAdapter adapter;
	private AsyncTask scanImagesTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_folder);
		setAppBarTitle("图片范围");

		ListView listView = (ListView) findViewById(R.id.listView);
		imageFolders = new ArrayList<ImageFolder>();
		// The adapter holds this same list instance, so addAll followed by notifyDataSetChanged in
		// onPostExecute refreshes it.
		adapter = new ImageFolderAdapter(this, imageFolders, layoutInflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		executeScanImagesTask();
	}

	private void executeScanImagesTask() {
		scanImagesTask = new AsyncTask<Object, Object, ArrayList<ImageFolder>>() {
			@Override
			protected ArrayList<ImageFolder> doInBackground(Object... params) {
				return scanImages();
			}

			@Override
			protected void onPostExecute(ArrayList<ImageFolder> result) {
				super.onPostExecute(result);

				// Runs on the UI thread, where changing the adapter's data is permitted.
				imageFolders.addAll(result);
				adapter.notifyDataSetChanged();
			}
		};
		BaseUtils.executeAsyncTask(scanImagesTask);
	}

	private ArrayList<ImageFolder> scanImages() {
		ArrayList<ImageFolder> lists = new ArrayList<ImageFolder>();

		final String[] projections = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID
		};
		// Ascending _ID order, so walking from the last row backwards visits the highest ids
		// first.
		final String sortOrder = MediaStore.Images.Media._ID;
		String selection = null;
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, selection, null == null ? null : new String[]{"140", "140"}, sortOrder);
		// With a null cursor or no images, an empty list is returned and no aggregate entry is
		// added.
		if (cursor != null && cursor.getCount() > 0) {
			ArrayList<String> bucketIds = new ArrayList<String>();
			// The last row has the highest _ID, and its path becomes the cover of the aggregate
			// entry.
			cursor.moveToLast();

			// 所有图片
			ImageFolder imageFolder = new ImageFolder();
			imageFolder.setName("所有图片");
			// A null count marks the aggregate entry; bucket entries get a count string.
			imageFolder.setCount(null);
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			imageFolder.setImgPath(cursor.getString(columnIndex));
			lists.add(imageFolder);

			columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			String bucketId = cursor.getString(columnIndex);
			// bucketIds keeps first-seen order, so folders are listed by the highest image id they
			// contain, highest first.
			if (!bucketIds.contains(bucketId)) {
				bucketIds.add(bucketId);
			}

			while (cursor.moveToPrevious()) {
				columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				bucketId = cursor.getString(columnIndex);
				if (!bucketIds.contains(bucketId)) {
					bucketIds.add(bucketId);
				}
			}
			cursor.close();

			String[] projection = {
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATA,
			};
			String sortOrder2 = MediaStore.Images.Media.BUCKET_ID;
			for (int i = 0; i < bucketIds.size(); i++) {
				String selection2 = MediaStore.Images.Media.BUCKET_ID + "=" + bucketIds.get(i);
				Cursor cursor2 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection2, null, sortOrder2);
				if (cursor2 != null && cursor2.getCount() > 0) {
					ImageFolder folder = new ImageFolder();
					// The row count of the bucket becomes its count, e.g. a bucket of 12 images
					// shows "12".
					folder.setCount(String.valueOf(cursor2.getCount()));
					// This one row supplies the folder's bucket id, name and cover path.
					cursor2.moveToLast();

					columnIndex = cursor2.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					folder.setBucketId(cursor2.getString(columnIndex));

					columnIndex = cursor2.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					folder.setName(cursor2.getString(columnIndex));

					columnIndex = cursor2.getColumnIndex(MediaStore.Images.Media.DATA);
					folder.setImgPath(cursor2.getString(columnIndex));

					lists.add(folder);

					cursor2.close();
				}
			}
		}
		return lists;
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the scan, and a cancelled AsyncTask skips onPostExecute, so
		// the list is not touched after destroy.
		scanImagesTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Row 0 is the aggregate entry, which sends no bucket id, so the caller receives only the
		// display name.
		if (position != 0) {
			data.putExtra("extra_bucket_id", imageFolders.get(position).getBucketId());
		}
		data.putExtra("extra_bucket_display_name", imageFolders.get(position).getName());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
