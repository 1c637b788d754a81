/*
 * Lists the folders straight from the caller's list, which is held as given. Each row is built in
 * code the first time and reused after through convertView. getView finds the cover and the name
 * by child index and reloads the cover through Glide.
 */
package com.zenvolio.core.image.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The image folders to pick from, one a row: the newest image as cover, the name, and the count
 * (none for the all-images entry).
 */
public class ImageFolderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as the caller's list, so items added or removed there are what getCount and getItem
     * read.
     */
    private ArrayList<ImageFolder> imageFolders;
    private LayoutInflater layoutInflater;

    public ImageFolderAdapter(Context context, ArrayList<ImageFolder> imageFolders, LayoutInflater layoutInflater) {
        this.context = context;
        this.imageFolders = imageFolders;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return imageFolders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return imageFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is only built when no recycled row is offered; later calls just rebind the two
        // children.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DeviceUtils.dip2px(10);
            row.setPadding(padding, padding, padding, padding);
            ImageView cover = new ImageView(context);
            int size = DeviceUtils.dip2px(60);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setPadding(padding, 0, padding, 0);
            row.addView(name);
            convertView = row;
        }
        ImageFolder folder = getItem(position);
        // Index 0 is the cover and index 1 the name, matching the order in which they are added
        // above.
        ImageView cover = (ImageView) ((ViewGroup) convertView).getChildAt(0);
        TextView name = (TextView) ((ViewGroup) convertView).getChildAt(1);
        // A null count shows the name alone; otherwise the count follows in full-width brackets,
        // as in Camera（12）.
        name.setText(folder.getCount() == null ? folder.getName() : folder.getName() + "（" + folder.getCount() + "）");
        // getImgPath must not be null, since new File(null) throws. into() on a reused row
        // replaces that row's earlier load, and the placeholder shows until the image arrives.
        Glide.with(context).load(new File(folder.getImgPath()))
                .placeholder(R.drawable.placeholder_picture)
                .centerCrop()
                .into(cover);
        return convertView;
    }
}
