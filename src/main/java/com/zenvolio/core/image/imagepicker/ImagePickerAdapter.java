/*
 * Adapter for the image picker, with two row types: type 0 shows an image loaded by Glide and, in
 * multiple-pick mode, a selection toggle; type 1 inflates a second layout and binds nothing.
 * Selections live in a LinkedHashMap from image id to path, kept in the order they were made. The
 * map enforces maxSelectCount, and each change is reported to
 * ImagePickerActivity.selectedCountChanged. getSelectedImageIds and getSelectedImagePaths read the
 * map's keys and values in the same order.
 */
package com.zenvolio.core.image.imagepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePickerAdapter extends BaseAdapter {

	private boolean isMultiplePick;
	private int maxSelectCount;

	private ImagePickerActivity activity;
	private LayoutInflater layoutInflater;

	private ArrayList<ImagePicker> items;
	/**
	 * Insertion order is selection order, so the id and path arrays line up index by index.
	 */
	private LinkedHashMap<Long, String> selectedData;

	public ImagePickerAdapter(ImagePickerActivity activity, ArrayList<ImagePicker> items) {
		Glide.with(activity);
		this.activity = activity;
		this.layoutInflater = activity.getLayoutInflater();
		this.items = items;
		this.selectedData = new LinkedHashMap<>();
	}

	private class Holder {
		private ImageView image;
		private ImageView select;

		public Holder(int viewType, View view) {
			switch (viewType) {
				// Type 1 rows have no child views to cache, so the holder stays empty.
				case 1: { /* no op */
					break;
				}

				case 0: {
					image = (ImageView) view.findViewById(R.id.imageView);
					select = (ImageView) view.findViewById(R.id.selectCheckBox);
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImagePicker getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns, 0 and 1, so ListView recycles each layout
		// only for its own type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isMultiplePick = isMultiplePick;
	}

	public void setMaxSelectCount(int maxSelectCount) {
		this.maxSelectCount = maxSelectCount;
	}

	/**
	 * The map is shared rather than copied, so later changes are seen by both the caller and this
	 * adapter.
	 */
	public void setSelectedData(LinkedHashMap<Long, String> selectedData) {
		this.selectedData = selectedData;
	}

	public LinkedHashMap<Long, String> getSelectedData() {
		return selectedData;
	}

	public int getSelectedCount() {
		return selectedData.size();
	}

	public long[] getSelectedImageIds () {
		// Example: selecting id 5 and then id 3 returns [5, 3].
		long[] ids = new long[selectedData.size()];
		int i = 0;
		for (Map.Entry entry : selectedData.entrySet()) {
			ids[i] = (Long) entry.getKey();
			i++;
		}
		return ids;
	}

	public String[] getSelectedImagePaths() {
		String[] paths = new String[selectedData.size()];
		int i = 0;
		for (Map.Entry entry : selectedData.entrySet()) {
			paths[i] = (String) entry.getValue();
			i++;
		}
		return paths;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int viewType = getItemViewType(position);

		if (convertView == null) {
			switch (viewType) {
				case 1: {
					convertView = layoutInflater.inflate(R.layout.list_item_picker_image2, null);
					break;
				}

				case 0: {
					convertView = layoutInflater.inflate(R.layout.list_item_picker_image, null);
					// The checkbox is shown when the row is inflated, and only in multiple-pick
					// mode.
					if (isMultiplePick) {
						convertView.findViewById(R.id.selectCheckBox).setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}

		// getHolder caches the Holder in the row's tag, so recycled rows skip findViewById.
		final Holder holder = getHolder(viewType, convertView);
		final ImagePicker item = items.get(position);

		switch (viewType) {
			case 1: { /* no op */
				break;
			}

			case 0: {
				Glide.with(activity)
						.load(new File(item.getPath()))
						.placeholder(R.drawable.placeholder_picture)
						.centerCrop()
						.into(holder.image);

				if (isMultiplePick) {
					// Item state, not the recycled view, sets the checkbox, so reused rows show
					// the right selection.
					holder.select.setSelected(item.isSelected());
					holder.select.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// At the limit only deselection passes: with maxSelectCount 9 and 9
							// chosen, tapping a new image shows the toast and returns; while
							// maxSelectCount stays 0, every new selection is refused.
							if (selectedData.size() >= maxSelectCount && !v.isSelected()) {
								Toast.makeText(activity, "最多只能选择" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
								return;
							}

							// The view's selected flag decides add or remove; the item flag and
							// the view are then flipped together so they stay in step.
							if (holder.select.isSelected()) {
								selectedData.remove(item.getId());
							} else {
								selectedData.put(item.getId(), item.getPath());
							}
							item.setSelected(!item.isSelected());
							holder.select.setSelected(holder.select.isSelected() ? false : true);

							// Reports the new map size after every add or remove.
							activity.selectedCountChanged(getSelectedCount());
						}
					});
				}
				break;
			}
		}
		return convertView;
	}

	private Holder getHolder(int viewType, View view) {
		// A newly inflated row has no tag yet, so its Holder is created once here.
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(viewType, view);
			view.setTag(holder);
		}
		return holder;
	}
}
