/*
 * Feeds a grid of emoticon thumbnails. Callers hand in the list with setEmoticons and a folder
 * with setPath; getView then loads each item's PNG from that folder through Glide, bound to the
 * fragment. Rows are recycled, with the ImageView cached in a ViewHolder kept in the view's tag.
 */
package com.zenvolio.emojilibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.fragment.EmoticonGridFragment;

import java.io.File;
import java.util.List;

public class EmoticonAdapter extends BaseAdapter {
    private Context context;
    private List<EmoticonBean.Emoticon> emoticons;
    private EmoticonGridFragment fragment;
    /**
     * Folder that holds a "thumbnail" subfolder; set it before the grid draws, since getView reads
     * it on every call.
     */
    private String path;

    public EmoticonAdapter(Context context, EmoticonGridFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setEmoticons(List<EmoticonBean.Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getCount() {
        // A list not yet set counts as empty, so the grid asks for no rows.
        return  emoticons != null ? emoticons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; positions come from the grid and stay below getCount.
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflate and look up the ImageView only when no row is recycled; the holder in the tag
        // lets later calls skip findViewById.
        if(view == null){
            view = View.inflate(context, R.layout.emoticon_item,null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.emoticon_icon);
            view.setTag(viewHolder);
        }

        EmoticonBean.Emoticon emoji = (EmoticonBean.Emoticon) getItem(position);

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        if(emoji != null){
            Glide.with(fragment)
                    .load("file://" + path + File.separator + "thumbnail" + File.separator + emoji.getId() + ".png")
                    .override(emoji.getWidth(),emoji.getHeight())
                    .into(viewHolder.icon);
        }

        return view;
    }

    class ViewHolder{
        ImageView icon;
    }
}
