/*
 * Maps grid positions to data indices around an optional delete cell. getView fills a reused or
 * new emojicon_item layout with either the emoji text or the delete image.
 */
package com.zenvolio.emojilibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

/**
 * Grid adapter for one emoji page. With the delete key shown, it takes cell 20 (the last cell of
 * three rows of seven, which EmojiGridView keeps out of long-press previews) and getItem gives
 * null there; the emoji fill the other cells in order.
 */
public class EmojiAdapter extends BaseAdapter {
    private final Context context;
    private final Emojicon[] data;
    private final boolean useSystemDefault;
    private final boolean showDel;

    public EmojiAdapter(Context context, Emojicon[] data, boolean useSystemDefault, boolean showDel) {
        this.context = context;
        // Null data is treated as an empty page.
        this.data = data != null ? data : new Emojicon[0];
        this.useSystemDefault = useSystemDefault;
        this.showDel = showDel;
    }

    private int delPosition() {
        // With fewer than 20 emoji, the delete key follows the last one. Example: 8 emoji put
        // delete at 8 and make getCount 9.
        return showDel ? Math.min(20, data.length) : -1;
    }

    public boolean isDelete(int position) {
        return position == delPosition();
    }

    @Override
    public int getCount() {
        return data.length + (showDel ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (isDelete(position)) {
            return null;
        }
        // Positions after the delete cell shift back by one: with 21 emoji, position 21 reads
        // data[20].
        return data[showDel && position > delPosition() ? position - 1 : position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.emojicon_item, null);
        }
        EmojiconTextView icon = (EmojiconTextView) view.findViewById(R.id.emojicon_icon);
        View del = view.findViewById(R.id.delIv);
        // Both branches set every visibility, since convertView may come from a cell of the other
        // kind.
        if (isDelete(position)) {
            icon.setText(null);
            icon.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            del.setVisibility(View.GONE);
            icon.setUseSystemDefault(useSystemDefault);
            // getItem is non-null here because the delete cell took the other branch.
            icon.setText(((Emojicon) getItem(position)).getEmoji());
        }
        return view;
    }
}
