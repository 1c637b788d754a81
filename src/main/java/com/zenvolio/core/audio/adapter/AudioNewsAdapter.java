/*
 * Shows audio entries in a list view, one row per entry. Each row shows the entry's name, its tags
 * with a "# " prefix, and its duration. Row views are reused: a new row is inflated only when no
 * recycled view is given, and its three text views are cached in a Holder kept in the view's tag.
 */
package com.zenvolio.core.audio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class AudioNewsAdapter extends BaseAdapter {


    private Activity context;
    private List<AudioInfo> list;

    public AudioNewsAdapter(Activity context, List<AudioInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public AudioInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_audio_news_list, parent, false);
            holder = new Holder(convertView);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        AudioInfo audioInfo = getItem(position);
        holder.tvTitle.setText(audioInfo.getName());
        // Tags "news" display as "# news"; null or empty tags display as an empty string, so a
        // reused row never keeps an older label.
        holder.tvTags.setText(TextUtils.isEmpty(audioInfo.getTags()) ? "" : "# " + audioInfo.getTags());
        // The duration is multiplied by 1000 before formatting, so a value of 90 is passed to
        // formatMediaTime as 90000.
        holder.tvTime.setText(CommonDateUtils.formatMediaTime(audioInfo.getDur() * 1000));
        return convertView;
    }

    class Holder {
        public Holder(View item) {
            // The holder stores itself as the row's tag so getView can get it back from a recycled
            // convertView without calling findViewById again.
            item.setTag(this);
            tvTitle = (TextView) item.findViewById(R.id.tvTitle);
            tvTime = (TextView) item.findViewById(R.id.tvTime);
            tvTags = (TextView) item.findViewById(R.id.tvTags);
        }
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvTags;
    }
}
