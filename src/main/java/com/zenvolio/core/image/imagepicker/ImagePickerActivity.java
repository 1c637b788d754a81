/*
 * Lets the user pick images from the device's media store, as one path or as a list of paths.
 * onCreate reads the options from the intent, wires the grid to an adapter that shares the items
 * list, and loadImages fills that list on a background task. The adapter owns the selection, a
 * LinkedHashMap from image id to path. A tap opens the camera, the pager preview or pickSingle.
 * Each child screen reports back through onActivityResult, keyed by the four request codes, and
 * that method either finishes with a result or updates bucketId, the selection and the grid.
 */
package com.zenvolio.core.image.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks images from the device, newest first, optionally from one folder. The first cell takes a
 * photo. Single pick ("extra_is_multiple" false) answers "extra_single_image_path", cropped to
 * "extra_aspect_ratio_x/y" by the system crop screen when "extra_is_crop" asks for it and one is
 * installed. Multiple pick answers "extra_multiple_images_path" in the order picked, at most
 * "extra_multiple_select_max_count" (default 9); tapping an image previews it in ImagePagerActivity.
 */
public class ImagePickerActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes of the four child screens; onActivityResult tells their results apart by these
     * values.
     */
    private static final int REQUEST_FOLDER = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_PREVIEW = 4;

    private boolean isMultiple;
    private boolean isCrop;
    private int maxSelectCount;
    private int aspectRatioX;
    private int aspectRatioY;
    /**
     * Null means images from every folder; the folder screen's result sets it, and scanImages then
     * filters on it.
     */
    private String bucketId;
    /**
     * Set before the crop screen starts and read back when its result arrives, because the crop
     * result is answered from this path.
     */
    private String cropOutputPath;

    /**
     * The adapter holds this same list instance, so it is refilled in place and never reassigned;
     * index 0 is always the camera cell.
     */
    private ArrayList<ImagePicker> items = new ArrayList<>();
    private ImagePickerAdapter adapter;
    private Button doneBtn;
    private TextView tvFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        setAppBarTitle("选择图片");
        isMultiple = getIntent().getBooleanExtra("extra_is_multiple", false);
        isCrop = getIntent().getBooleanExtra("extra_is_crop", false);
        maxSelectCount = getIntent().getIntExtra("extra_multiple_select_max_count", 9);
        // 0 leaves the crop ratio free, because pickSingle passes a ratio only when both values
        // are positive.
        aspectRatioX = getIntent().getIntExtra("extra_aspect_ratio_x", 0);
        aspectRatioY = getIntent().getIntExtra("extra_aspect_ratio_y", 0);

        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new ImagePickerAdapter(this, items);
        adapter.setMultiplePick(isMultiple);
        adapter.setMaxSelectCount(maxSelectCount);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        tvFolder = (TextView) findViewById(R.id.tvFolder);
        tvFolder.setOnClickListener(this);
        doneBtn = (Button) findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        doneBtn.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        // Shows the empty count at start, for example "完成 (0/9)" with the default maximum.
        selectedCountChanged(0);

        // Runs last because scanImages reads the adapter's selection, and the adapter is only
        // created above.
        loadImages();
    }

    private void loadImages() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, ArrayList<ImagePicker>>() {
            @Override
            protected ArrayList<ImagePicker> doInBackground(Object... params) {
                return scanImages();
            }

            @Override
            protected void onPostExecute(ArrayList<ImagePicker> result) {
                // Clear and addAll instead of assigning a new list, so that the adapter, which
                // holds this list, sees the new rows.
                items.clear();
                items.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Puts the camera cell first and then every matching image, newest first by descending _ID.
     * Each image is marked selected when its id is in the adapter's selection, so picks survive a
     * change of folder.
     */
    private ArrayList<ImagePicker> scanImages() {
        ArrayList<ImagePicker> list = new ArrayList<>();
        ImagePicker camera = new ImagePicker();
        camera.setViewType(1);
        list.add(camera);
        // With no folder chosen, both selection and args are null, and the query returns all
        // images.
        String selection = bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = bucketId == null ? null : new String[]{bucketId};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                selection, selectionArgs, MediaStore.Images.Media._ID + " DESC");
        // A null cursor leaves only the camera cell in the grid.
        if (cursor != null) {
            LinkedHashMap<Long, String> selected = adapter.getSelectedData();
            while (cursor.moveToNext()) {
                ImagePicker item = new ImagePicker();
                item.setViewType(0);
                // Columns 0 and 1 follow the projection order, _ID then DATA.
                item.setId(cursor.getLong(0));
                item.setPath(cursor.getString(1));
                item.setSelected(selected.containsKey(item.getId()));
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Told by the grid when the selection changes.
     */
    public void selectedCountChanged(int count) {
        doneBtn.setText("完成 (" + count + "/" + maxSelectCount + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImagePicker item = items.get(position);
        if (item.getViewType() == 1) {
            // The photo would be added to the selection, so it is refused once the selection is
            // full; with a maximum of 9 and 9 picked, only the toast is shown.
            if (isMultiple && adapter.getSelectedCount() >= maxSelectCount) {
                BaseUtils.showToast(this, "最多只能选择" + maxSelectCount + "张图片");
                return;
            }
            try {
                // No EXTRA_OUTPUT is given, so the camera returns a small bitmap in the "data"
                // extra, which the REQUEST_CAMERA branch reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                BaseUtils.showToast(this, "没有可用的相机");
            }
        } else if (isMultiple) {
            preview(position);
        } else {
            pickSingle(item.getPath());
        }
    }

    private void preview(int position) {
        // Leaves out the camera cell, so the pager's page index is the grid position minus one;
        // tapping position 5 opens page 4.
        ArrayList<ImagePicker> images = new ArrayList<>(items.subList(1, items.size()));
        SharedPreferencesUtils.put("image_picker_activity_shared_preferences_image_data", MyGsonUtils.toJson(images));
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("extra_image_data", true);
        intent.putExtra("extra_is_multiple", true);
        intent.putExtra("extra_multiple_select_max_count", maxSelectCount);
        intent.putExtra("extra_page_index", position - 1);
        // The current selection is sent as a JSON map from id to path, and the pager returns the
        // same form under the same key.
        intent.putExtra("extra_selected_image_data", MyGsonUtils.toJson(adapter.getSelectedData()));
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void pickSingle(String path) {
        if (isCrop) {
            // The time in the name gives a fresh output file for each crop in the external cache
            // dir.
            File output = new File(getExternalCacheDir(), "crop_" + CommonDateUtils.getCurrentTime() + ".jpg");
            cropOutputPath = output.getAbsolutePath();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
            intent.putExtra("crop", "true");
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                intent.putExtra("aspectX", aspectRatioX);
                intent.putExtra("aspectY", aspectRatioY);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
            // On a successful launch the result comes later, through REQUEST_CROP. When no crop
            // screen exists, the path is cleared and the code falls through, answering with the
            // uncropped image.
            try {
                startActivityForResult(intent, REQUEST_CROP);
                return;
            } catch (ActivityNotFoundException e) {
                cropOutputPath = null;
            }
        }
        Intent data = new Intent();
        data.putExtra("extra_single_image_path", path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void finishWithSelected(String[] paths) {
        Intent data = new Intent();
        data.putExtra("extra_multiple_images_path", paths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doneBtn) {
            // An empty selection is refused, so the result always holds at least one path.
            if (adapter.getSelectedCount() == 0) {
                BaseUtils.showToast(this, "你还没有选择图片");
                return;
            }
            finishWithSelected(adapter.getSelectedImagePaths());
        } else if (v.getId() == R.id.tvFolder) {
            startActivityForResult(new Intent(this, ImageFolderActivity.class), REQUEST_FOLDER);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the preview, RESULT_OK means finish with the pager's selection, and 1 means come
        // back with the selection updated. Both need data; any other preview result falls through
        // and is ignored.
        if (requestCode == REQUEST_PREVIEW && data != null && (resultCode == RESULT_OK || resultCode == 1)) {
            String selectedJson = data.getStringExtra("extra_selected_image_data");
            // A missing or empty JSON string is read as an empty selection, so every image is
            // cleared.
            LinkedHashMap<Long, String> selected = TextUtils.isEmpty(selectedJson) ? new LinkedHashMap<Long, String>()
                    : MyGsonUtils.<LinkedHashMap<Long, String>>fromJson(selectedJson,
                    new TypeToken<LinkedHashMap<Long, String>>() {
                    }.getType());
            adapter.setSelectedData(selected);
            if (resultCode == RESULT_OK) {
                finishWithSelected(adapter.getSelectedImagePaths());
                return;
            }
            for (ImagePicker item : items) {
                // The viewType check keeps the camera cell unselected even if its default id 0
                // appears in the map.
                item.setSelected(selected.containsKey(item.getId()) && item.getViewType() == 0);
            }
            adapter.notifyDataSetChanged();
            selectedCountChanged(selected.size());
            return;
        }
        // Results that were cancelled or failed are dropped for the folder, camera and crop
        // screens.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FOLDER:
                bucketId = data.getStringExtra("extra_bucket_id");
                tvFolder.setText(data.getStringExtra("extra_bucket_display_name"));
                // Rescans with the new folder; the selection stays in the adapter and is marked
                // again in scanImages.
                loadImages();
                break;
            case REQUEST_CAMERA: {
                // Null when the camera returned no extras or no bitmap.
                Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                String path = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), photo);
                // When saving gives no path, the photo is dropped and the picker stays open.
                if (path == null) {
                    return;
                }
                // The new photo goes last after the current picks, and the result is returned at
                // once. The check before launching keeps the total within the maximum: with 8 of 9
                // picked, 9 paths are returned.
                if (isMultiple) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (String selectedPath : adapter.getSelectedImagePaths()) {
                        paths.add(selectedPath);
                    }
                    paths.add(path);
                    finishWithSelected(paths.toArray(new String[paths.size()]));
                } else {
                    // Goes through pickSingle so that a photo is cropped the same way as a picked
                    // image.
                    pickSingle(path);
                }
                break;
            }
            case REQUEST_CROP: {
                Intent result = new Intent();
                // Answers the file the crop screen wrote to, remembered in cropOutputPath when the
                // crop was launched.
                result.putExtra("extra_single_image_path", cropOutputPath);
                setResult(Activity.RESULT_OK, result);
                finish();
                break;
            }
        }
    }
}
