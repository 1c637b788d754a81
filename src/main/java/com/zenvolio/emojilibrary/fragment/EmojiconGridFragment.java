/*
 * newInstance puts the page's emoji and flags into the arguments Bundle and hands the recents
 * tracker to the fragment directly. onViewCreated builds a seven-column EmojiGridView over an
 * EmojiAdapter, using the base class's mData, mUseSystemDefault and mIsShowDel. onItemClick tells
 * the delete cell from an emoji by the null item the adapter returns there.
 */
package com.zenvolio.emojilibrary.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.adapter.EmojiAdapter;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.view.EmojiGridView;

/**
 * One page of emoji, seven a row. A tap sends the emoji to the host's OnEmojiconClickedListener
 * and to the recents tracker; the delete key (isShowDel) deletes one character through the
 * EmoticonFragment that made the page.
 */
public class EmojiconGridFragment extends EmojiconBaseFragment {

    public static EmojiconGridFragment newInstance(Emojicon[] emojicons, EmojiconRecents recents, boolean useSystemDefault, boolean isShowDel) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        // An Emojicon array is Serializable because Emojicon is.
        args.putSerializable("emoji_data", emojicons);
        args.putBoolean("useSystemDefaults", useSystemDefault);
        args.putBoolean("is_show_del", isShowDel);
        fragment.setArguments(args);
        // Recents go straight to the fragment rather than into the Bundle.
        fragment.setRecents(recents);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EmojiGridView gridView = (EmojiGridView) view.findViewById(R.id.gridView);
        // A transparent selector shows no highlight on the tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(7);
        // Grid and adapter get the same flag.
        gridView.setShowDel(mIsShowDel);
        gridView.setAdapter(new EmojiAdapter(getActivity(), mData, mUseSystemDefault, mIsShowDel));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads the adapter's getItem, which is null only at the delete cell.
        Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
        if (emojicon == null) {
            // The delete key acts only when the recents tracker is an EmoticonFragment. Otherwise
            // the tap does nothing.
            if (mRecents instanceof EmoticonFragment) {
                ((EmoticonFragment) mRecents).backEvent();
            }
            return;
        }
        // The listener hears of the emoji before it is added to recents.
        if (mOnEmojiconClickedListener != null) {
            mOnEmojiconClickedListener.onEmojiconClicked(emojicon);
        }
        if (mRecents != null) {
            mRecents.addRecentEmoji(getActivity(), emojicon);
        }
    }
}
