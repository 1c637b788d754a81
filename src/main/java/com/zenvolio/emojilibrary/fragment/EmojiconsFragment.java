/*
 * Builds the emoji panel's view: six grid pages in a ViewPager (the stored recents first, then the
 * five built-in sets), a row of tab views and a backspace key. The pager and the tabs mirror each
 * other by index: a tap on tab i sets page i, and every page change comes back through
 * onPageSelected, which moves the selected state from the last tab to the new one. Backspace taps
 * go to whichever host, the activity or the parent fragment, implemented the listener when
 * onAttach ran. The recents are stored as a Gson JSON array in private preferences. They are read
 * once per view creation and rewritten by addRecentEmoji, which moves an emoji to the front and
 * trims the list.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.FreeFive;
import com.zenvolio.emojilibrary.emoji.FreeFourth;
import com.zenvolio.emojilibrary.emoji.FreeThird;
import com.zenvolio.emojilibrary.emoji.Objects;
import com.zenvolio.emojilibrary.emoji.People;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Emoji panel of the comment screens: a pager of emoji pages (recently used first, then the five
 * built-in sets) with one tab each, and a backspace key that the host handles.
 */
public class EmojiconsFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiconRecents {
    /** How many recently used emoji are kept: one page. */
    private static final int RECENTS_MAX = 21;
    /**
     * Preference file and key that getRecents and addRecentEmoji must share for the recents page
     * to see what was added.
     */
    private static final String PREFS = "emojicon";
    private static final String KEY_RECENTS = "recent_emojis";

    /**
     * Order must match the order in which onCreateView adds pages: tab i selects page i, and
     * onPageSelected(i) highlights TAB_IDS[i].
     */
    private static final int[] TAB_IDS = {R.id.emojis_tab_0_recents, R.id.emojis_tab_1_people,
            R.id.emojis_tab_2_nature, R.id.emojis_tab_3_objects, R.id.emojis_tab_4_cars,
            R.id.emojis_tab_5_punctuation};

    /**
     * Set in onAttach and cleared in onDetach; the backspace click checks it for null so a click
     * after detaching does nothing.
     */
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
    private boolean mUseSystemDefault = false;
    private View[] mEmojiTabs;
    /**
     * -1 means no tab is highlighted yet, so the first onPageSelected has nothing to deselect.
     */
    private int mEmojiTabLastSelectedIndex = -1;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * The flag travels in the arguments Bundle so it survives re-creation; onCreate reads it back
     * under the same key.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment; if neither implements the interface,
        // attaching fails at once instead of dropping backspace taps later.
        if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getActivity();
        } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconBackspaceClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconBackspaceClickedListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments and falls back to false.
        mUseSystemDefault = getArguments() != null && getArguments().getBoolean("useSystemDefaults");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emojicons, container, false);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.emojis_pager);
        // Read only here, so emoji added through addRecentEmoji appear on the recents page only
        // when the view is next created.
        Emojicon[] recents = getRecents(getActivity());
        final List<Fragment> pages = new ArrayList<>();
        pages.add(EmojiconGridFragment.newInstance(recents, this, mUseSystemDefault, false));
        pages.add(EmojiconGridFragment.newInstance(People.DATA, this, mUseSystemDefault, false));
        pages.add(EmojiconGridFragment.newInstance(Objects.DATA, this, mUseSystemDefault, false));
        pages.add(EmojiconGridFragment.newInstance(FreeThird.DATA, this, mUseSystemDefault, false));
        pages.add(EmojiconGridFragment.newInstance(FreeFourth.DATA, this, mUseSystemDefault, false));
        pages.add(EmojiconGridFragment.newInstance(FreeFive.DATA, this, mUseSystemDefault, false));
        // The pages are children of this fragment, so a host fragment is found as their grandparent.
        pager.setAdapter(new PagesAdapter(getChildFragmentManager(), pages));
        // Page changes made by swipe or by tab tap both reach onPageSelected, which keeps the
        // highlighted tab in step.
        pager.addOnPageChangeListener(this);

        mEmojiTabs = new View[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A final copy of the index for the click listener to capture; each tab jumps to its
            // own page.
            final int position = i;
            mEmojiTabs[i] = view.findViewById(TAB_IDS[i]);
            mEmojiTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while detached, because onDetach nulls the listener but the view can
                // still receive clicks.
                if (mOnEmojiconBackspaceClickedListener != null) {
                    mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });

        // With nothing used yet the panel opens on the first built-in set.
        int start = recents.length == 0 ? 1 : 0;
        // Jumps without animation. For example, with no recents the pager opens on page 1, the
        // first built-in set.
        pager.setCurrentItem(start, false);
        // Called directly so the starting tab is highlighted whether or not the pager reports the
        // initial selection; a second call for the same position returns at the first check.
        onPageSelected(start);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A repeated selection of the current tab does nothing.
        if (mEmojiTabLastSelectedIndex == position) {
            return;
        }
        // The range check skips the deselect for the initial -1. For example, starting on page 1
        // only selects tab 1 and records 1.
        if (mEmojiTabLastSelectedIndex >= 0 && mEmojiTabLastSelectedIndex < mEmojiTabs.length) {
            mEmojiTabs[mEmojiTabLastSelectedIndex].setSelected(false);
        }
        mEmojiTabs[position].setSelected(true);
        mEmojiTabLastSelectedIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Puts the emoji first in the recently used list kept in the app's preferences; the recents
     * page shows that list the next time the panel opens.
     */
    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject remove and add.
        List<Emojicon> list = new ArrayList<>(Arrays.asList(getRecents(context)));
        // Walks backwards so removing an entry never shifts an index still to be visited. Entries
        // match by their emoji string, so every earlier copy is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getEmoji().equals(emojicon.getEmoji())) {
                list.remove(i);
            }
        }
        // The newest emoji goes first, which is the order the recents page shows.
        list.add(0, emojicon);
        // Trims from the end. For example, 21 stored entries plus a new emoji give 22, and the
        // oldest is dropped; re-using a stored emoji only reorders the list.
        while (list.size() > RECENTS_MAX) {
            list.remove(list.size() - 1);
        }
        // apply() writes to disk in the background, while the in-memory preferences already hold
        // the new JSON.
        prefs(context).edit().putString(KEY_RECENTS, new Gson().toJson(list.toArray(new Emojicon[list.size()]))).apply();
    }

    private static Emojicon[] getRecents(Context context) {
        String json = prefs(context).getString(KEY_RECENTS, null);
        // A missing key or an empty string yields an empty array, which onCreateView uses to open
        // on the first built-in set.
        return TextUtils.isEmpty(json) ? new Emojicon[0] : new Gson().fromJson(json, Emojicon[].class);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void backspace(EditText editText) {
        EmoticonFragment.backspace(editText);
    }

    public static void input(EditText editText, Emojicon emojicon) {
        EmoticonFragment.input(editText, emojicon);
    }

    /**
     * Serves the prebuilt fragments by index; the page count is the size of the list it holds.
     */
    private static class PagesAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments;

        PagesAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
