/*
 * Builds the emoticon panel, which is a ViewPager of grid pages, a row of page dots and a toolbar
 * of tabs. initData creates five emoji pages and then one or more pages for each emoticon package
 * found on disk. It records each tab's range of pager positions in a DotPage, and those DotPages
 * drive both the toolbar and the dots. Swiping calls onPageSelected, which maps the position back
 * to its DotPage to redraw the dots and move the toolbar highlight. Tapping a toolbar tab calls
 * onClickPage, which jumps the pager to that tab's first page. The static backspace and input
 * helpers edit an EditText directly.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.FreeFive;
import com.zenvolio.emojilibrary.emoji.FreeFourth;
import com.zenvolio.emojilibrary.emoji.FreeThird;
import com.zenvolio.emojilibrary.emoji.Objects;
import com.zenvolio.emojilibrary.emoji.People;
import com.zenvolio.emojilibrary.util.EmoticonUtils;
import com.zenvolio.emojilibrary.view.ToolBarEmoticonView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 表情面板：ViewPager显示各表情页，底部工具栏切换表情包
 */
public class EmoticonFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiconRecents,  ToolBarEmoticonView.OnPageChangeEvent {

    private View rootView;
    private ViewPager emoticonPager;
    private LinearLayout dotLL;
    private EmoticonPagerAdapter emoticonPagerAdapter;
    private ToolBarEmoticonView emotionTypeLL;

    /**
     * Running count of pager pages; once initData finishes it equals the number of fragments given
     * to the adapter.
     */
    private int dotSize = 0;
    /**
     * Tab whose pages are currently shown: 0 is the emoji tab, and packages get 1 and up in file
     * order.
     */
    private int tabIndex = 0;
    /**
     * Position of the highlighted dot within idots.
     */
    private int selectIndex = 0;
    private boolean useSystemDefault = false;//是否是系统表情

    /**
     * One entry per tab, in pager order, with inclusive, non-overlapping page ranges.
     */
    private List<DotPage> dotPages  = new ArrayList<>();
    /**
     * Dot views visible for the current tab, in page order.
     */
    private List<ImageView> idots = new ArrayList<>();

    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }


    public EmoticonFragment() {

    }

    /**
     * The flag is stored in arguments and read back in onCreate.
     */
    public static EmoticonFragment newInstance(boolean useSystemDefaults) {
        EmoticonFragment emojicons = new EmoticonFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefaults);
        emojicons.setArguments(args);
        return emojicons;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment; if neither implements the listener,
        // attaching throws, so backEvent always has a target once attached.
        if(getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getActivity();
        } else if(getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconBackspaceClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            useSystemDefault = getArguments().getBoolean("useSystemDefaults");
        } else {
            useSystemDefault = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emotion, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dotLL = (LinearLayout) view.findViewById(R.id.dotLL);
        emotionTypeLL = (ToolBarEmoticonView) view.findViewById(R.id.emotionTypeLL);
        emoticonPager = (ViewPager) view.findViewById(R.id.emoticonPager);
        // The child fragment manager makes every page a child of this fragment, so a page's
        // getParentFragment() returns this fragment.
        emoticonPagerAdapter = new EmoticonPagerAdapter(getChildFragmentManager());
        emoticonPager.setOnPageChangeListener(this);
        emoticonPager.setAdapter(emoticonPagerAdapter);
        // Must run after dotLL and emotionTypeLL are looked up, because craeteDots reads dotLL's
        // children and the toolbar is filled at the end.
        initData();
    }

    private void initData() {
        List<EmojiconBaseFragment> fragments = new ArrayList<>();
        fragments.add(EmojiconGridFragment.newInstance(People.DATA, this, useSystemDefault, true));
        fragments.add(EmojiconGridFragment.newInstance(Objects.DATA, this, useSystemDefault, true));
        fragments.add(EmojiconGridFragment.newInstance(FreeThird.DATA, this, useSystemDefault, true));
        fragments.add(EmojiconGridFragment.newInstance(FreeFourth.DATA, this, useSystemDefault, true));
        fragments.add(EmojiconGridFragment.newInstance(FreeFive.DATA, this, useSystemDefault, true));
        // The five emoji arrays take pager positions 0 to 4 and form tab 0, so the first dot row
        // is built for five pages.
        dotSize = 5;
        craeteDots(dotSize);
        dotPages.clear();

        DotPage dotPage = new DotPage();
        dotPage.startIndex = 0;
        dotPage.endIndex = dotSize - 1;
        dotPage.currentIndex = 0;
        dotPage.tabIndex = 0;
        dotPage.srcId = R.drawable.emoji_1_small;
        dotPages.add(dotPage);


        // Counting from 1 makes i the tab index, because tab 0 is the emoji tab: files[0] becomes
        // tab 1, files[1] tab 2, and so on.
        File[] files = EmoticonUtils.getEmoticonFiles(getActivity().getApplicationContext());//可能为null
        if (files != null && files.length > 0) {
            for (int i = 1; i < files.length + 1; i++) {
                File file = files[i - 1];
                String config = EmoticonUtils.readEmotionConfigFile(file);
                // An empty config adds no tab, so tab indices can skip a number; if files[1] is
                // empty the tabs are 0, 1 and 3.
                if (!TextUtils.isEmpty(config)) {
                    Gson gson = new Gson();
                    EmoticonBean data = gson.fromJson(config, EmoticonBean.class);
                    // The grid page and its adapter use this directory path to load the emoticon
                    // images.
                    data.setLocalPath(file.getAbsolutePath());//用于获取表情图片
                    // The tab icon sits inside the package directory and is named after it, so
                    // directory "/x/pack" gives "/x/pack/pack_small.png".
                    String path = file.getAbsolutePath() + File.separator + file.getName() + "_small.png";
                    emoticonPager(fragments, data, i, path);
                }
            }
        }

        // The fragment list is handed over only after every package is appended; setFragments then
        // notifies the adapter.
        emoticonPagerAdapter.setFragments(fragments);
        emotionTypeLL.setData(dotPages);
        emotionTypeLL.setEvent(this);
        // tabIndex is still 0 here, so the toolbar starts on the emoji tab.
        emotionTypeLL.setCurrentItem(tabIndex);
    }

    private void emoticonPager(List<EmojiconBaseFragment> fragments, EmoticonBean data, int iconIndex, String pathIcon) {
        // Packages with no emoticon list or an empty list are skipped, so no tab is added for
        // them.
        if (data == null || data.getEmoticons() == null) {
            return;
        }
        List<EmoticonBean.Emoticon> emoticons = data.getEmoticons();
        int size = emoticons.size();
        if (size <= 0) {
            return;
        }

        // Rounds up at eight per page, matching the index*8 slice in EmoticonGridFragment; 19
        // emoticons give 2 + 1 = 3 pages holding 8, 8 and 3.
        int pageSize = (size / 8);
        if (size % 8 > 0) {
            pageSize += 1;
        }

        DotPage dotPage = new DotPage();
        // Before this package's pages are counted, dotSize is the pager position of its first
        // page.
        dotPage.startIndex = dotSize;//在list集合中的索引
        for (int i = 0; i < pageSize; i++) {//一个大表情集合可能会有多个页面，所以分开显示
            fragments.add(EmoticonGridFragment.newInstance(data, this, i));
        }
        dotPage.tabIndex = iconIndex;
        dotPage.currentIndex = 0;
        dotSize += pageSize;
        // For example, with dotSize 5 and three pages the range is 5 to 7 and dotSize becomes 8.
        dotPage.endIndex = dotSize - 1;
        dotPage.srcPath = pathIcon;
        dotPages.add(dotPage);
    }

    /**
     * dotLL's existing children are a fixed pool: the first pageSize of them are shown and listed
     * in idots, and the rest are hidden. If a tab has more pages than the pool holds, only as many
     * dots as children appear.
     */
    private void craeteDots(int pageSize) {
        idots.clear();
        int maxDotCount = dotLL.getChildCount();
        for (int i = 0; i < maxDotCount; i++) {
            ImageView imageView = (ImageView) dotLL.getChildAt(i);
            if (i < pageSize) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setSelected(false);
                idots.add(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        // Each rebuild highlights the first dot; idots is empty when the pool has no children or
        // pageSize is 0.
        selectIndex = 0;
        if (idots != null && idots.size() > 0) {
            idots.get(selectIndex).setSelected(true);
        }
    }

    /**
     * Empty, so nothing is recorded as a recent emoji.
     */
    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {

    }

    @Override
    public void onClickPage(DotPage step) {

        if (step != null && emoticonPager != null) {
            emoticonPager.setCurrentItem(step.startIndex);
        }
    }

    //第一个参数为当前选中的是viewpager中的第几个条目
    //第二个参数为当前的页面滑动的百分比
    //第三个参数为当前页面滑动的偏移量
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (dotPages != null) {
            for (DotPage step : dotPages) {
                // Linear search for the tab whose inclusive range holds the position; the loop
                // stops at the first match.
                if (step.startIndex <= position && step.endIndex >= position) {

                    // Dots are rebuilt and the toolbar moved only when crossing into another tab;
                    // the new dot count is the tab's page count, so range 5 to 7 gives 3 dots.
                    if (tabIndex != step.tabIndex) {
                        craeteDots(step.endIndex - step.startIndex + 1);
                        emotionTypeLL.setCurrentItem(step.tabIndex);
                        tabIndex = step.tabIndex;
                    }

                    // Page offset inside the tab: position 6 in range 5 to 7 gives cur 1, which
                    // highlights the second dot.
                    int cur = position - step.startIndex;
                    // Skips the highlight when the tab has more pages than dot views.
                    if (idots != null && idots.size() > cur) {
                        if (selectIndex >= 0 && selectIndex < idots.size()) {
                            idots.get(selectIndex).setSelected(false);
                        }

                        if (idots.size() > cur) {
                            idots.get(cur).setSelected(true);
                            selectIndex = cur;
                        }
                    }

                    break;
                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The listener receives null as its view argument.
     */
    public void backEvent() {
        if (mOnEmojiconBackspaceClickedListener != null) {
            mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(null);
        }
    }

    /**
     * getItem returns null for positions beyond the list, and getCount returns 0 until
     * setFragments is called.
     */
    private static class EmoticonPagerAdapter extends FragmentStatePagerAdapter {

        private List<EmojiconBaseFragment> fragments;

        public EmoticonPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        public void setFragments(List<EmojiconBaseFragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments != null && i < fragments.size() ? fragments.get(i) : null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

    }

    /**
     * 向输入框发送一次删除键事件.
     * @param editText
     */
    public static void backspace(EditText editText) {
        // Dispatches only a key-down event for the delete key, flagged as coming from the soft
        // keyboard.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Does nothing if either argument is null. A negative selection start means there is no
     * cursor, so the emoji is appended at the end. Otherwise the selection is replaced, with min
     * and max handling a reversed selection; an empty selection inserts the emoji at the cursor.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }


    /**
     * Describes one toolbar tab: its inclusive range of pager positions and its icon. srcId is set
     * only for the emoji tab and srcPath only for package tabs.
     */
    public static class DotPage {
        /**
         * 该表情包在ViewPager中的起始页和结束页索引
         */
        int startIndex;
        /**
         * Inclusive last pager position of the tab.
         */
        int endIndex;
        /**
         * Set to 0 when a tab is created and not read anywhere in this class.
         */
        int currentIndex;
        /**
         * 表情面板的下标
         */
        int tabIndex;
        int srcId;//内置表情tab的图标资源
        String srcPath;//表情包的icon

        public int getSrcId() {
            return srcId;
        }

        public String getSrcPath() {
            return srcPath;
        }
    }
}
