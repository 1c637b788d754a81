/*
 * Shows a list of audio items supplied by the caller, each row with a title and a description. The
 * caller passes the items through setAudioInfoList and a click handler through
 * setOnItemClickListener. Both methods use the adapter or list view that onCreateView creates, so
 * they need the view to exist first. The adapter reads the audioInfoList field on every call, so
 * replacing that reference and then notifying shows the new list.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.fragment.SuperFragment;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerListFragment extends SuperFragment {

    private List<AudioInfo> audioInfoList = new ArrayList<>();
    private AudioListAdapter adapter;
    private ListView listView;

    public void setAudioInfoList(List<AudioInfo> audioInfoList){
        // The caller's list reference is stored. It may be null, because getCount then reports no
        // rows. The adapter must already exist, because it is notified on the next line.
        this.audioInfoList = audioInfoList;
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audios_recommend, container, false);
        initView();
        return rootView;
    }

    public void setOnItemClickListener( AdapterView.OnItemClickListener onItemClickListener){
        // listView is assigned only in initView, so this must be called after onCreateView.
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AudioListAdapter();
        listView.setAdapter(adapter);
    }

    class AudioListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list gives 0 rows, so getItem and getView are never asked for a position.
            return audioInfoList == null ? 0 : audioInfoList.size();
        }

        @Override
        public AudioInfo getItem(int position) {
            return audioInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_player_audio_list, parent, false);
                // A new row's Holder stores itself as the row's tag. A recycled row reads its
                // Holder back from the tag.
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            AudioInfo audioInfo = getItem(position);
            // Concatenating with "" turns the name into a String. A null name is shown as the text
            // null.
            holder.tvTitle.setText(audioInfo.getName() + "");
            // A null or empty description is shown as empty text.
            holder.tvDesc.setText(TextUtils.isEmpty(audioInfo.getDesc()) ? "" : audioInfo.getDesc());
            return convertView;
        }
    }

    class Holder {
        TextView tvTitle;
        TextView tvDesc;

        public Holder(View item) {
            item.setTag(this);
            this.tvTitle = (TextView) item.findViewById(R.id.tvTitle);
            this.tvDesc = (TextView) item.findViewById(R.id.tvDesc);
        }
    }
}
