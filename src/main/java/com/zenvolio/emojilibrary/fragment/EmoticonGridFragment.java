/*
 * Shows one page of up to eight emoticons from an EmoticonBean in a four-column grid. newInstance
 * stores the bean and page index in arguments, and onCreate reads them back. initView gives the
 * adapter the slice from index*8 up to index*8+8 of the bean's list. Clicks tag the emoticon with
 * the package id and forward it to the inherited emoticon listener when one was found during
 * attach.
 */
package com.zenvolio.emojilibrary.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.adapter.EmoticonAdapter;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.view.EmojiGridView;

import java.util.List;

public class EmoticonGridFragment extends EmojiconBaseFragment {
    /**
     * Zero-based page number within the package; page 2 starts at item 16.
     */
    private int index;
    private EmojiGridView gridView;
    private EmoticonBean emoticonBean;
    private EmoticonAdapter adapter;

    /**
     * recents is set directly on the instance rather than stored in arguments.
     */
    protected static EmoticonGridFragment newInstance(EmoticonBean emoticonBean, EmojiconRecents recents, int index) {
        EmoticonGridFragment emojiGridFragment = new EmoticonGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", emoticonBean);
        args.putInt("index", index);
        emojiGridFragment.setArguments(args);
        emojiGridFragment.setRecents(recents);
        return emojiGridFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments written by newInstance being present.
        emoticonBean = (EmoticonBean) getArguments().getSerializable("bean");
        index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gridView = (EmojiGridView) view.findViewById(R.id.gridView);
        //取消点击按钮时背景颜色的改变
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Four columns, so a full page of eight shows as two rows.
        gridView.setNumColumns(4);
        adapter = new EmoticonAdapter(getActivity(), this);
        if (emoticonBean != null) {
            // The grid and the adapter both get the package directory so they can locate image
            // files.
            adapter.setPath(emoticonBean.getLocalPath());
            gridView.setPath(emoticonBean.getLocalPath());
            List<EmoticonBean.Emoticon> maxList = emoticonBean.getEmoticons();
            // For example, with 19 emoticons, page 2 gives start 16 and end 24, which is clamped
            // to 19, so three items are shown.
            int startIndex = index * 8;
            // An index past the end leaves the adapter without emoticons, so the page is empty.
            if (maxList != null && maxList.size() > startIndex) {
                int endIndex = startIndex + 8;
                if (endIndex > maxList.size()) {
                    endIndex = maxList.size();
                }
                // subList is a view onto the bean's list, not a copy.
                List<EmoticonBean.Emoticon> emoticons = maxList.subList(startIndex, endIndex);
                adapter.setEmoticons(emoticons);
            }
        }
        gridView.setAdapter(adapter);
        // Routes clicks to this class's onItemClick override below.
        gridView.setOnItemClickListener(this);//设置表情的点击监听
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnEmoticonClickedListener == null)
            return;
        // The item comes from the adapter and is cast to an Emoticon.
        EmoticonBean.Emoticon emoticon = (EmoticonBean.Emoticon) parent.getItemAtPosition(position);
        if (emoticon != null) {
            // Sets the package id on the emoticon object before delivery so the listener knows
            // which package it came from.
            emoticon.setPkgid(emoticonBean.getId());
            mOnEmoticonClickedListener.onEmoticonClicked(emoticon);
        }
    }
}
