/*
 * Base fragment for emoji and emoticon grid pages. In onAttach it finds click listeners on the
 * host context, the parent fragment or the grandparent fragment. In onViewCreated it loads the
 * Emojicon array and display flags from the arguments, falling back to People.DATA when there are
 * none. onSaveInstanceState writes the array under the same "emoji_data" key that onViewCreated
 * reads. The base onItemClick does nothing, so subclasses override it to deliver clicks through
 * the listeners found here.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.People;

import java.util.Arrays;

public class EmojiconBaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected Emojicon[] mData;
    protected OnEmojiconClickedListener mOnEmojiconClickedListener;
    protected OnEmoticonClickedListener mOnEmoticonClickedListener;
    protected boolean mUseSystemDefault = false;
    public EmojiconRecents mRecents;
    protected boolean mIsShowDel = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emoji_data", mData);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The emojicon listener is required: the host context is checked first, then the parent
        // fragment, then the grandparent, and if none implements the interface attaching fails
        // with IllegalArgumentException.
        if(activity instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) activity;
        } else if(getParentFragment() instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) getParentFragment();
        } else if(getParentFragment().getParentFragment()instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) getParentFragment().getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " + OnEmojiconClickedListener.class.getSimpleName());
        }

        // The emoticon listener is optional: the same lookup order is used with null checks on
        // each parent, and the field stays null when nothing matches, which is why
        // EmoticonGridFragment.onItemClick checks for null.
        if(activity instanceof OnEmoticonClickedListener) {
            mOnEmoticonClickedListener = (OnEmoticonClickedListener) activity;
        } else if(getParentFragment() != null) {
            if(getParentFragment() instanceof OnEmoticonClickedListener) {
                mOnEmoticonClickedListener = (OnEmoticonClickedListener) getParentFragment();
            } else if(getParentFragment().getParentFragment() != null) {
                if(getParentFragment().getParentFragment() instanceof OnEmoticonClickedListener) {
                    mOnEmoticonClickedListener = (OnEmoticonClickedListener) getParentFragment().getParentFragment();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Only the emojicon listener is cleared here; the emoticon listener keeps its reference
        // after detach.
        mOnEmojiconClickedListener = null;
        super.onDetach();
    }


    /**
     * EmoticonFragment passes itself here when it creates each page.
     */
    public void setRecents(EmojiconRecents recents) {
        mRecents = recents;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Without arguments the page shows People.DATA with both flags off.
        if (bundle == null) {
            mData = People.DATA;
            mUseSystemDefault = false;
            mIsShowDel = false;
        } else {
            Object[] datas = (Object[]) getArguments().getSerializable("emoji_data");
            // When arguments exist but carry no "emoji_data", mData and both flags keep their
            // previous values. This is the case for EmoticonGridFragment, which stores only "bean"
            // and "index".
            if (datas != null) {
                // Copies the serialized Object[] into a new Emojicon[] of the same length; every
                // element must be an Emojicon for the store into that array to succeed.
                mData = Arrays.asList(datas).toArray(new Emojicon[datas.length]);
                mUseSystemDefault = bundle.getBoolean("useSystemDefaults");
                mIsShowDel = bundle.getBoolean("is_show_del");
            }
        }
    }

    /**
     * Intentionally empty in the base class; subclasses supply the click handling.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    /**
     * To interface with activity
     */
    public interface OnEmojiconClickedListener {
        /**
         * Called with the tapped emoji.
         */
        void onEmojiconClicked(Emojicon emojicon);
    }

    public interface OnEmoticonClickedListener {
        /**
         * Called with the tapped package emoticon after its package id has been set.
         */
        void onEmoticonClicked(EmoticonBean.Emoticon emoticon);
    }
}
