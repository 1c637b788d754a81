/*
 * Shows a swipeable pager of images in one of two modes, chosen from the launch intent. With no
 * selected-data extra it is a full-screen viewer; otherwise it is a picker page where the user
 * marks images as selected and as "original", up to a maximum count. The activity reads its extras
 * once and builds an ImagePagerAdapter whose DisplayImageFragment pages get the path arrays and
 * flags through their arguments. It keeps the title, page indicator, selection icon and "view
 * original" button in step with the current page. Fragments call back into the activity for the
 * pager, the item list and that button. In picker mode each selection change is written into the
 * launch intent and set as the pending result.
 */
package com.zenvolio.core.image.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.FileUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends AppBarActivity {

    /**
     * Picker entries restored from shared preferences when the intent flags it; when null, page
     * count and titles fall back to imgsPath.
     */
    private ArrayList<ImagePicker> items;
    /**
     * Ids mapped to paths of the images the user has chosen, kept in insertion order; parsed from
     * the intent and only present in picker mode.
     */
    private LinkedHashMap<Long, String> selectedData;
    /**
     * Ids mapped to paths of the images flagged to be sent at original size; tracked separately
     * from selectedData and never null after initGetIntent.
     */
    private LinkedHashMap<Long, String> originalData;
    /**
     * Large image paths or URLs for viewer mode, indexed by page position.
     */
    private String[] imgsPath;
    private String[] smallImgsPath;
    private int pageIndex;

    private HackyViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    private Button doneBtn;

    private TextView selectCheckBox;

    /**
     * True when no selected-data extra was passed, which switches the whole screen into
     * full-screen viewing instead of picking.
     */
    private boolean justShow;

    /**
     * Upper bound on selectedData size enforced by the app bar icon; it defaults to 0 when the
     * extra is absent.
     */
    private int maxSelectCount;

    private boolean canAddToFavorites;

    private boolean isFromOtherChatWorld;

    private TextView indexTv;
    /**
     * Incremented every time the page indicator is shown; a delayed hide only runs if the count is
     * unchanged, so a newer page change cancels an older hide.
     */
    private int indexSetTextCount;

    /**
     * When true, pages load eagerly on any network and fragments attach no long-press menu.
     */
    public boolean noLongClick;

    /**
     * Intent extras are read before super.onCreate because justShow decides the theme, and Android
     * applies setTheme only when it is called before the content view is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initGetIntent();
        if(justShow){
            shouldKitkatStatusBarTint(false);
            setTheme(R.style.FullscreenTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pager);


        selectCheckBox = (TextView) findViewById(R.id.selectCheckBox);

        if(justShow){
            setFitsSystemWindows(false);
            setAppBarVisible(false);
            // Called before viewPager is assigned, so setOriBtn skips its local-copy lookup here
            // and shows the button; the real state for the current page is set again further down.
            setOriBtn(true);
        }

        // Single-pick mode shows a text confirm button and hides the bottom bar; multi-pick mode
        // shows a checkbox icon in the app bar instead.
        if(!getIntent().getBooleanExtra("extra_is_multiple", false)){
            if(!justShow){
                setAppBarRightText("确定");
            }
            findViewById(R.id.bottomBar).setVisibility(View.GONE);
        }else{
            if(!justShow){
                setAppBarRightIcon(R.drawable.skin_check_box_selector3);
            }
        }
        if(items!=null) {
            setAppBarTitle((pageIndex + 1) + "/" + items.size());
        }else{
            setAppBarTitle((pageIndex + 1) + "/" + imgsPath.length);
        }

        // In picker mode the app bar icon, original checkbox and done button drive selection; in
        // viewer mode only the fading page indicator is used.
        if(!justShow) {
            getAppBarRightIconView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit applies only when adding: with maxSelectCount 9 and 9 already
                    // selected, tapping an unselected page shows a toast, while tapping a selected
                    // one still removes it.
                    if (selectedData.size() >= maxSelectCount && !v.isSelected()) {
                        Toast.makeText(ImagePagerActivity.this, "最多只能选择" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImagePicker item = items.get(viewPager.getCurrentItem());
                    if (!getAppBarRightIconView().isSelected()) {
                        selectedData.put(item.getId(), item.getPath());
                    } else {
                        selectedData.remove(item.getId());
                    }
                    // The icon's selected state is flipped after the map update, so it always
                    // mirrors whether the current item's id is in selectedData.
                    getAppBarRightIconView().setSelected(!getAppBarRightIconView().isSelected());
                    selectedCountChanged();
                }
            });
            selectCheckBox.setOnClickListener(this);
            doneBtn = (Button) findViewById(R.id.doneBtn);
            doneBtn.setOnClickListener(this);
            // Run once at start so the done button label and the pending result reflect the maps
            // passed in.
            selectedCountChanged();
        }else {
            indexTv = (TextView) findViewById(R.id.index);
            // The first page only shows the indicator when it is page 0 and there is more than one
            // image; other starting pages get it from onPageSelected.
            if (pageIndex == 0 && imgsPath.length != 1) {
                indexTv.setText((pageIndex + 1) + "/" + imgsPath.length);
                indexSetTextCount ++;
                showIndexView();
            }
            // The count is captured now so the hide after 2000 ms only fires if nothing has shown
            // the indicator since.
            final int tempCount = indexSetTextCount;
            indexTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tempCount == indexSetTextCount) {
                        hideIndexView();
                    }
                }
            }, 2000);
        }
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // Keeping one page on each side alive lets neighbours be created ahead of time; in viewer
        // mode off Wi-Fi those neighbours wait until selected before loading.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(DeviceUtils.dip2px(16));
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // On each page change this listener refreshes the original button, the selection marks,
        // and the title or indicator, and may trigger a deferred image load.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // A path containing "http" is remote and may have a larger original, so the
                // original button is offered; local or empty paths hide it.
                if (imgsPath != null && !TextUtils.isEmpty(imgsPath[position])) {
                    if (imgsPath[position].contains("http")) {
                        setOriBtn(true);
                    } else {
                        setOriBtn(false);
                    }
                } else {
                    setOriBtn(false);
                }
                
                setSelectState(position);
                if(!justShow) {
                    if (items != null) {
                        setAppBarTitle((position + 1) + "/" + items.size());
                    }
                }else{
                    // The indicator is refreshed and shown for 2 seconds per page change; the
                    // captured count keeps an earlier delayed hide from cutting this one short.
                    if (imgsPath.length != 1) {
                        indexSetTextCount++;
                        indexTv.setText((position + 1) + "/" + imgsPath.length);
                        showIndexView();
                        final int tempCount = indexSetTextCount;
                        indexTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tempCount == indexSetTextCount) {
                                    hideIndexView();
                                }
                            }
                        }, 2000);
                    }
                }

                // Off Wi-Fi in viewer mode, fragments do not load until their page is current, so
                // the selected page is loaded here. The first callback is skipped unless pageIndex
                // is 0; loadImage itself ignores repeat calls.
                if ((!first || pageIndex == 0) && !Connectivity.isConnectedWifi() && justShow && !noLongClick) {
                    DisplayImageFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.loadImage();
                    }
                }
                first = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(pageIndex);
        // Sets the selection marks for the starting page directly, since the initial
        // setCurrentItem may not raise onPageSelected.
        setSelectState(pageIndex);

        // Page 0 gets its original button decided here; the try block turns an empty path array
        // into a hidden button instead of an index error.
        if(pageIndex == 0&& justShow) {
            try {
                if (imgsPath != null && !TextUtils.isEmpty(imgsPath[0])) {
                    if (imgsPath[0].contains("http")) {
                        setOriBtn(true);
                    } else {
                        setOriBtn(false);
                    }
                } else {
                    setOriBtn(false);
                }
            }catch (Exception e){
                setOriBtn(false);
            }
        }

    }

    /**
     * True until the first onPageSelected callback, which uses it to skip one deferred load.
     */
    private boolean first = true;

    /**
     * Handles the original checkbox and done button; any other view id is passed to the base
     * activity.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.selectCheckBox) {
            // The original flag is toggled per image and stored in originalData whether or not
            // that image is in selectedData.
            v.setSelected(!v.isSelected());
            ImagePicker item = items.get(viewPager.getCurrentItem());
            if(v.isSelected()) {
                originalData.put(item.getId(), item.getPath());
            }else {
                originalData.remove(item.getId());
            }
            selectedCountChanged();
        } else if (i == R.id.doneBtn) {
            // Done is refused with a toast when nothing is selected; otherwise selectedData goes
            // back as JSON with RESULT_OK.
            if (selectedData.size() == 0) {
                Toast.makeText(ImagePagerActivity.this, "你还没有选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            String selectedList = MyGsonUtils.toJson(selectedData);
            // putExtra returns the same launch intent, so the result carries all original extras
            // plus the updated selection.
            Intent data = getIntent().putExtra("extra_selected_image_data", selectedList);
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onClick(v);
        }

    }

    /**
     * Reads every launch extra into fields; onCreate depends on justShow being set here before the
     * theme is chosen.
     */
    private void initGetIntent() {
        maxSelectCount = getIntent().getIntExtra("extra_multiple_select_max_count", 0);
        smallImgsPath = getIntent().getStringArrayExtra("extra_small_images_path");
        imgsPath = getIntent().getStringArrayExtra("extra_images_path");
        noLongClick = getIntent().getBooleanExtra("extra_no_event", false);
        pageIndex = getIntent().getIntExtra("extra_page_index", 0);
        canAddToFavorites = getIntent().getBooleanExtra("extra_can_add_to_favorites", false);
        // The flag is only read when the key is present, so an absent key leaves the field at its
        // default false.
        if(getIntent().getExtras().containsKey("extra_is_from_other_chat_world")){
            isFromOtherChatWorld = getIntent().getBooleanExtra("extra_is_from_other_chat_world", false);
        }
        String selectedListStr = getIntent().getStringExtra("extra_selected_image_data");
        String originalListStr = getIntent().getStringExtra("extra_original_image_data");
        // A missing selected-data string is what puts the screen into viewer mode; an empty map
        // string still means picker mode.
        if (selectedListStr != null) {
            Gson gson = new Gson();
            Type entityType = new TypeToken<LinkedHashMap<Long, String>>() {
            }.getType();
            selectedData = gson.fromJson(selectedListStr, entityType);
        } else {
            justShow = true;
        }
        // An empty or missing original-data string gives an empty map, so later lookups and JSON
        // writes never see null.
        if(!TextUtils.isEmpty(originalListStr)) {
            Gson gson = new Gson();
            Type entityType = new TypeToken<LinkedHashMap<Long, String>>() {
            }.getType();
            originalData = gson.fromJson(originalListStr, entityType);
        }else{
            originalData = new LinkedHashMap<>();
        }
        boolean hasImageData = getIntent().getBooleanExtra("extra_image_data", false);
        // Picker entries are too large for the intent, so only a boolean is passed and the list is
        // read as JSON from shared preferences; an empty stored string leaves items null.
        if(hasImageData){
            Gson gson = new Gson();
            Type entityType = new TypeToken<ArrayList<ImagePicker>>() {
            }.getType();
            String list = SharedPreferencesUtils.getString("image_picker_activity_shared_preferences_image_data","");
            if(!TextUtils.isEmpty(list)){
                items = gson.fromJson(list, entityType);
            }

        }
    }

    /**
     * Only single-pick mode returns from here: the current item's path is sent back with
     * RESULT_OK. Multi-pick and viewer mode ignore the tap.
     */
    @Override
    public void onAppBarRightClick() {
        if(!justShow){
            if(!getIntent().getBooleanExtra("extra_is_multiple", false)) {
                String path = items.get(viewPager.getCurrentItem()).getPath();
                Intent data = getIntent().putExtra("extra_single_image_path", path);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * State-saving adapter that keeps its own position-to-fragment map so the activity can reach
     * the live page, for example to trigger a load or fetch the original.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds only fragments currently instantiated; entries are removed in destroyItem, so
         * lookups for far pages return null.
         */
        private Map<Integer, DisplayImageFragment> pageReferenceMap = new HashMap<>();

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets the whole path arrays plus its position; the fragment picks its own
            // entry from them.
            DisplayImageFragment fragment = new DisplayImageFragment();
            Bundle args = new Bundle();
            args.putBoolean("just_show", justShow);
            args.putInt("position", i);
            args.putStringArray("images_path", imgsPath);
            args.putStringArray("small_images_path", smallImgsPath);
            args.putBoolean("can_add_to_favorites", canAddToFavorites);
            args.putBoolean("no_long_click", noLongClick);
            args.putBoolean("is_from_other_chat_world", isFromOtherChatWorld);
            fragment.setArguments(args);
            pageReferenceMap.put(i, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The state adapter can hand back a restored fragment without calling getItem, so the
            // map is also filled here to cover that path.
            Object object = super.instantiateItem(container, position);
            pageReferenceMap.put(position, (DisplayImageFragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pageReferenceMap.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Picker mode counts items; viewer mode counts imgsPath, which must be non-null when
            // items is null.
            return items != null ? items.size() : imgsPath.length;
        }

        public DisplayImageFragment getFragment(int key) {
            return pageReferenceMap.get(key);
        }

    }

    /**
     * One page. In viewer mode it shows a thumbnail first, then a size-limited or full image,
     * offers a long-press menu, and can fetch the original. In picker mode it loads the local
     * file. Loading runs at most once per instance via showImageFirst.
     */
    public static class DisplayImageFragment extends SuperFragment {


        private PhotoView photoView;

        private boolean noLongClick;
        private PhotoView photoViewSmall;
        private ProgressBar progressBar;

        /**
         * Stays true until a load succeeds or fails; the delayed spinner check reads it so the
         * spinner only appears for loads taking over 500 ms.
         */
        private boolean showProgressBar = true;

        private boolean justShow;

        /**
         * One-shot guard: loadImage clears it on entry, so later calls from the activity or
         * onViewCreated do nothing.
         */
        private boolean showImageFirst = true;

        private boolean canAddToFavorites;

        private Animation progressShowAnim;
        private Animation progressDismissAnim;

        private Handler handler;

        /**
         * Last decoded image, kept so "save to phone" can write it when no local file is known;
         * also filled from the subsampling view's drawing cache.
         */
        private Bitmap bitmap;

        private boolean isFromOtherChatWorld;

        private Animation.AnimationListener progressDismissAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        private View rlSmallPhotoView;
        /**
         * Download of the original image; kept so a second tap does not start another download and
         * so onDestroy can cancel it.
         */
        private HttpHandler<File> httpHandler;

        /**
         * This relies on onCreateView having already set justShow and noLongClick from the
         * arguments.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            int position = getArguments().getInt("position");
            // 非wifi下只自动加载当前页
            if (((ImagePagerActivity) getActivity()).getViewPager().getCurrentItem() == position
                    || Connectivity.isConnectedWifi() || !justShow || noLongClick) {
                loadImage();
            }
        }

        /**
         * Reads the page arguments into fields and, in viewer mode, wires tap-to-close and the
         * optional long-press menu on both the full and thumbnail views.
         */
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            rootView = layoutInflater.inflate(R.layout.fragment_image_pager_display, null);
            handler = new Handler();
            photoView = (PhotoView) rootView.findViewById(R.id.photoView);
            photoViewSmall = (PhotoView) rootView.findViewById(R.id.photoViewSmall);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            rlSmallPhotoView = rootView.findViewById(R.id.rl_small_image);
            progressShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_fade_in);
            progressDismissAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_fade_out);

            Bundle args = getArguments();
            final int position = args.getInt("position");
            canAddToFavorites = args.getBoolean("can_add_to_favorites");
            noLongClick = args.getBoolean("no_long_click");
            isFromOtherChatWorld = args.getBoolean("is_from_other_chat_world");
            String[] imgPaths = args.getStringArray("images_path");
            // A null path array gives an empty path here, and the menu's URL checks then treat it
            // as local.
            final String path = imgPaths == null ? "" : imgPaths[position];//just show为true使用
            justShow = args.getBoolean("just_show");
            if(justShow) {
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float v, float v1) {
                        getActivity().finish();
                    }
                });
                photoViewSmall.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float v, float v1) {
                        getActivity().finish();
                    }
                });

                if (!noLongClick) {
                    photoViewSmall.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showMenuDialog(path);
                            return true;
                        }
                    });

                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showMenuDialog(path);
                            return true;
                        }
                    });
                }
            }

            return rootView;
        }

        private void showMenuDialog(final String path) {
            final ListDialog dialog = new ListDialog().create(getActivity());
            if (path.startsWith("http://")) {
                dialog.addItem("发送给朋友", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        forward(path);
                        dialog.dismiss();
                        activity.hideStatusBarAndNavigationBar();
                    }
                });
            }

            if (!isFromOtherChatWorld && !FunctionConfig.isForbiddenFeedShare(activity.getBindIid())) {
                dialog.addItem("分享到动态", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] paths = {path};
                        Intent it = new Intent(getActivity(), FeedPublishActivity.class);
                        it.putExtra("paths", paths);
                        it.putExtra("from", "from_image_pager");
                        startActivity(it);
                        dialog.dismiss();
                        activity.hideStatusBarAndNavigationBar();
                    }
                });
            }
            dialog.addItem("保存到手机", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pattern fields are unpadded, so 5 March at 14:07:09 gives "35-140709.jpg".
                    SimpleDateFormat format = new SimpleDateFormat("Md-Hmmss");
                    String time = format.format(System.currentTimeMillis());
                    final String fileName = time + ".jpg";
                    String localPath = path;
                    // For a remote URL, the cached original is preferred over the cached displayed
                    // version; both come from the server-URL-to-local-path table.
                    if(path.startsWith("http://")) {
                        localPath = CommonHandler.getLocalPathByServerUrl(BaseUtils.transformImageUrlToOriginal(path));
                        if (TextUtils.isEmpty(localPath)) {
                            localPath = CommonHandler.getLocalPathByServerUrl(path);
                        }
                    }
                    if (!TextUtils.isEmpty(localPath)) {
                        localPath = localPath.replace("file://", "");
                        final String finalLocalPath = localPath;
                        // File copy runs off the main thread; the result callback then registers
                        // the copy with the media scanner and reports success or failure.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Object... params) {
                                return FileUtils.copyFile(finalLocalPath, FileSaveDir.SAVE_IMAGE + fileName);
                            }

                            @Override
                            protected void onPostExecute(Boolean bol) {
                                if (bol) {
                                    BaseUtils.notifyScanFile(getActivity(), FileSaveDir.SAVE_IMAGE + fileName);
                                    Toast.makeText(getActivity(), "图片已保存到" + FileSaveDir.SAVE_IMAGE, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                                activity.hideStatusBarAndNavigationBar();
                                super.onPostExecute(bol);
                            }

                        });
                    } else {
                        // With no local file, the in-memory bitmap is saved instead. If that is
                        // also missing, a visible thumbnail means the full image is still loading,
                        // so the user is asked to retry.
                        if(bitmap!=null) {
                            if (ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, bitmap) != null) {
                                BaseUtils.notifyScanFile(getActivity(), FileSaveDir.SAVE_IMAGE + fileName);
                                Toast.makeText(getActivity(), "图片已保存到" + FileSaveDir.SAVE_IMAGE, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(rlSmallPhotoView.getVisibility()!=View.GONE){
                                Toast.makeText(getActivity(), "请等待图片加载完成后再试", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dialog.dismiss();
                        activity.hideStatusBarAndNavigationBar();
                    }
                }
            });
            if (!isFromOtherChatWorld && canAddToFavorites && path.startsWith("http://")) {
                dialog.addItem("收藏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collect(path, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        dialog.dismiss();
                        activity.hideStatusBarAndNavigationBar();
                    }
                });
            }
            dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    activity.hideStatusBarAndNavigationBar();
                }
            });
        }

        private void forward(String imageUrl){
            Intent intent = new Intent(getActivity(), ConversationChooseActivity.class);
            intent.putExtra("type",6);
            intent.putExtra("imageUrl",imageUrl);
            activity.startActivity(intent);
        }

        /**
         * Sends an add-favourite request: type 2, content as JSON with the image URL, the current
         * role as creator, and the URL as unique key. On success it shows a toast and notifies the
         * "me" page; failures are only logged.
         */
        private void collect(final String imageUrl, long currentRoleId) {
            CollectAddParam collectAddParam = new CollectAddParam(BaseApplication.getAccessToken());
            collectAddParam.setApiType(2);
            Map<String, String> map = new HashMap<>();
            map.put("imageUrl", imageUrl);
            collectAddParam.setApiCollectContent(new JSONObject(map).toString());
            collectAddParam.setApiCollectCreatorId(currentRoleId);
            collectAddParam.setApiUniqKey(imageUrl);
            executeRequest(new ApiRequest(collectAddParam, new MyResponseListener<CollectAddResponse>(getActivity()){
                @Override
                public void onResponse(CollectAddResponse collectAddResponse) {
                    super.onResponse(collectAddResponse);
                    if (!collectAddResponse.isSuccess()) {
                        LogUtils.e(TAG, "msg = " + collectAddResponse.getMsg() + " code = " + collectAddResponse.getErrorCode());
                        return;
                    }
                    BaseUtils.showToast(getActivity(), "已保存到我的收藏");
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }, new MyResponseErrorListener(getActivity()){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    LogUtils.e(TAG, "error = " + volleyError.getMessage());
                }
            }));
        }

        /**
         * Fades the spinner in only if it is not already visible, so repeated calls do not restart
         * the animation.
         */
        public void showProgress(){
            if(progressBar.getVisibility()!=View.VISIBLE) {
                progressBar.startAnimation(progressShowAnim);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The fade-out listener sets the spinner to GONE when the animation ends; it is attached
         * after starting, which is still before the animation finishes.
         */
        public void dismissProgress() {
            if(progressBar.getVisibility()!=View.GONE) {
                progressBar.startAnimation(progressDismissAnim);
                progressDismissAnim.setAnimationListener(progressDismissAnimListener);
            }
        }

        /**
         * Remote paths always use PhotoView. A local file is measured without decoding pixels and
         * uses PhotoView only up to 1.5 screens of pixels: on 1080x1920 the limit is 3,110,400, so
         * a 4000x3000 photo goes to the subsampling view.
         */
        private boolean shouldLoadWithPhotoView(String pathUrl){
            boolean shouldLoadWithPhotoView = true;
            LogUtils.e(TAG, "shouldLoadWithPhotoView path=" + pathUrl);
            if (pathUrl.startsWith("file://")||new File(pathUrl).exists()) {
                String s = pathUrl.replace("file://", "");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(s, options);

                DisplayMetrics displayMetrics = BaseUtils.getScreenInfo(getActivity());
                shouldLoadWithPhotoView = options.outHeight * options.outWidth <= displayMetrics.widthPixels * displayMetrics.heightPixels * 1.5f;
            }
            return shouldLoadWithPhotoView;
        }

        /**
         * Chooses the view by image size; originalPath is the page's given path, which the
         * subsampling view's menu uses.
         */
        private void loadLargeImage(String pathUrl,String originalPath, int width, int height,boolean dontAnimate){
            if (shouldLoadWithPhotoView(pathUrl)) {
                loadImageIntoPhotoView(pathUrl, width, height,dontAnimate);
            } else {
                loadImageIntoSubsamplingScaleImageView(pathUrl, originalPath);
            }
        }

        private void loadImageIntoPhotoView(String pathUrl,int width, int height,final boolean dontAnimate){
            // Local files skip Glide's disk cache because they are already on disk; remote images
            // are cached in every form.
            DiskCacheStrategy strategy = pathUrl.startsWith("file://") ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL;
            Glide.with(this).load(pathUrl).asBitmap().diskCacheStrategy(strategy).override(width, height)
                    .into(new SimpleTarget<Bitmap>(width, height) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // Hides the thumbnail and keeps the bitmap for saving. It fades in only when
                    // the spinner never appeared and animation was not turned off.
                    showProgressBar = false;
                    bitmap = resource;
                    rlSmallPhotoView.setVisibility(View.GONE);

                    if(bitmap!=null) {
                        photoView.setImageBitmap(bitmap);
                        if(progressBar.getVisibility()==View.GONE&&!dontAnimate){
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
                            alphaAnimation.setDuration(200);
                            photoView.setAnimation(alphaAnimation);
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    showProgressBar = false;
                    dismissProgress();
                }
            });
        }

        /**
         * Shows large local images tile by tile. Once loaded it hides PhotoView and the thumbnail;
         * any preview, image or tile error shows a toast and stops the spinner.
         */
        private void loadImageIntoSubsamplingScaleImageView(String pathUrl,final String originalPath){

            final String _path = pathUrl.replace("file://", "");
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.sub_image_view);
            imageView.setDoubleTapZoomScale(1);
            imageView.setQuickScaleEnabled(true);
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {


                }

                @Override
                public void onImageLoaded() {
                    showProgressBar=false;
                    photoView.setVisibility(View.GONE);
                    rlSmallPhotoView.setVisibility(View.GONE);
                    dismissProgress();
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    showProgressBar = false;
                    Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }

                @Override
                public void onImageLoadError(Exception e) {
                    showProgressBar = false;
                    Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }

                @Override
                public void onTileLoadError(Exception e) {
                    showProgressBar = false;
                    Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }

                @Override
                public void onPreviewReleased() {
                }
            });

            if(justShow){
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

                //长按保存图片
                if (!noLongClick) {
                    // Long press snapshots the view's drawing cache as the bitmap to save, and
                    // opens the menu for the page's given path. It returns false so the event is
                    // not consumed.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            imageView.setDrawingCacheEnabled(true);
                            bitmap = imageView.getDrawingCache();
                            showMenuDialog(originalPath);
                            return false;
                        }
                    });
                }
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setImage(ImageSource.uri(_path));
        }

        /**
         * Loads the full-size image for this page. A local path, or an original already cached
         * locally, is shown at once. Otherwise the original is downloaded, registered in the
         * URL-to-path table, and shown, while the activity button reports progress.
         */
        public void loadOriginalImage(){
            Bundle args = getArguments();
            final String[] imgsPath = args.getStringArray("images_path");
            final int position = args.getInt("position");
            final String imgPath = imgsPath[position];//just show为true使用
            final String path = BaseUtils.transformImageUrlToOriginal(imgPath);
            if (path.startsWith("http:")) {
                String relPath = CommonHandler.getLocalPathByServerUrl(path);
                if (relPath != null) {//如果原图已存在直接显示
                    // Integer.MIN_VALUE width and height is Glide's original-size marker, and
                    // animation is off because an image is already on screen.
                    loadLargeImage(relPath,imgPath,Integer.MIN_VALUE,Integer.MIN_VALUE,true);
                    if(getActivity() instanceof ImagePagerActivity){
                        ((ImagePagerActivity) getActivity()).setOriBtn(false);
                    }
                    return;
                }
            }else{
                loadLargeImage(path,imgPath,Integer.MIN_VALUE,Integer.MIN_VALUE,true);
                return;
            }
            String tagPath = FileSaveDir.IMAGE + path.replace("http://", "").replace("/", "_").replace(".", "_") + ".ori";
            // A new download starts only if none exists or the current one is paused; a failure
            // clears the handler so the button can retry.
            if(httpHandler==null||httpHandler.isPaused()) {
                httpHandler = new HttpUtils().download(path, tagPath, true, false, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String resultPath = responseInfo.result.getAbsolutePath();
                        CommonHandler.setupServerUrlLocalPathRelationship(path, resultPath);
                        loadLargeImage(resultPath,imgPath,Integer.MIN_VALUE,Integer.MIN_VALUE,true);
                        if(getActivity() instanceof ImagePagerActivity){
                            ((ImagePagerActivity) getActivity()).setOriBtnText("已完成");
                            // After success the button reads "done" for one second and is then
                            // hidden, unless the activity is finishing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() != null && !getActivity().isFinishing()) {
                                        ((ImagePagerActivity) getActivity()).setOriBtn(false);
                                    }
                                }
                            },1000);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (getActivity() instanceof ImagePagerActivity) {
                            ((ImagePagerActivity) getActivity()).setOriBtnText("正在加载..");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(rootView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                        httpHandler = null;
                        if (getActivity() instanceof ImagePagerActivity) {
                            ((ImagePagerActivity) getActivity()).setOriBtn(true);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);

                    }
                });
            }
        }

        /**
         * Loads this page's image once. In viewer mode a distinct thumbnail is shown at once, a
         * sized full image is resolved after layout, and the spinner is scheduled. In picker mode
         * the item's file is loaded directly.
         */
        private void loadImage() {
            if(showImageFirst) {
                showImageFirst = false;
                Bundle bundle = getArguments();
                final int position = bundle.getInt("position");
                final String[] large = bundle.getStringArray("images_path");
                final String[] small = bundle.getStringArray("small_images_path");
                if(large == null) {
                    LogUtils.e(TAG, "large = null");
                }
                // A null large entry ends the load, while a null large array is only logged and
                // then skips viewer loading.
                if(large!=null&&large[position]==null){
                    LogUtils.e(TAG, "large["+position+"] = null");
                    return ;
                }
                if (small != null) {
                    if (small[position] != null) {
                        LogUtils.e(TAG, "small = " + small[position]);
                    } else {
                        LogUtils.e(TAG, "small["+position+"] = null");
                    }
                } else {
                    LogUtils.e(TAG, "small = null");
                }
                if (large != null && large[position] != null) {
                    LogUtils.e(TAG, "large = " + large[position]);
                } else {
                    LogUtils.e(TAG, "large["+position+"] = null");
                }
                // If thumbnail and large URLs are the same, the thumbnail entry is cleared so the
                // same image is not loaded twice.
                if (small != null && small[position] != null && large != null && large[position] != null && small[position].equals(large[position])) {
                    small[position] = null;
                    LogUtils.e(TAG, "传递的小图和大图地址相同，自动设置小图地址为null，不加载小图");
                }
                if (justShow) {
                    if (large != null) {
                        if (small != null && small[position] != null) {
                            rlSmallPhotoView.setVisibility(View.VISIBLE);
                            Glide.with(this).load(small[position]).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoViewSmall);
                        }
                        View view = getView();
                        if (view != null) {
                            // Posting to the view defers the work past the current pass, so
                            // photoView's width and height are read after it has had a chance to
                            // be laid out.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    String path = null;
                                    // Absolute paths and file URIs are used as they are. Remote
                                    // URLs are mapped to a cached local copy, trying the original
                                    // first; null means no copy exists.
                                    if (large[position].startsWith("/")) {
                                        path = "file://" + large[position];
                                    } else if (large[position].startsWith("file://")) {
                                        path = large[position];
                                    }
                                    if (path == null) {
                                        path = CommonHandler.getLocalPathByServerUrl(BaseUtils.transformImageUrlToOriginal(large[position]));
                                        if (path != null) {
                                            path = "file://" + path;
                                        } else {
                                            path = CommonHandler.getLocalPathByServerUrl(large[position]);
                                            if (path != null) {
                                                path = "file://" + path;
                                            }
                                        }
                                    }

                                    int width = photoView.getWidth();
                                    int height = photoView.getHeight();
                                    // Local files or Wi-Fi clamp the size to 720x1280..1080x1920,
                                    // so a 600x900 view requests 720x1280. Fast mobile data clamps
                                    // to 540x960..720x1280. Slow links only cap it at 720x1280.
                                    if (Connectivity.isConnectedWifi() || path != null) {
                                        width = width < 720 ? 720 : width;
                                        height = height < 1280 ? 1280 : height;
                                        width = width > 1080 ? 1080 : width;
                                        height = height > 1920 ? 1920 : height;
                                    } else {
                                        if (Connectivity.isConnectedFast()) {
                                            width = width < 540 ? 540 : width;
                                            height = height < 960 ? 960 : height;
                                            width = width > 720 ? 720 : width;
                                            height = height > 1280 ? 1280 : height;
                                        } else {
                                            width = width > 720 ? 720 : width;
                                            height = height > 1280 ? 1280 : height;
                                        }
                                    }
                                    // Still remote: a server URL for a center-inside image at the
                                    // clamped size is built and loaded instead of the full file.
                                    if (path == null) {
                                        path = BaseUtils.transformImageUrlWithCenterInside(large[position], width, height);
                                        LogUtils.e(TAG, "transform large = " + path);
                                    }
                                    loadLargeImage(path,large[position], width, height,false);
                                }
                            });

                        }
                        // The spinner appears only if the image is still loading 500 ms later, so
                        // fast loads never flash it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (showProgressBar) {
                                    showProgress();
                                }
                            }
                        }, 500);
                    }
                } else {
                    ArrayList<ImagePicker> items = ((ImagePagerActivity) getActivity()).getItems();
                    // Picker items are local files, so disk caching is turned off.
                    Glide.with(this).load(new File(items.get(position).getPath())).diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels any running original download, so its callbacks do not touch this page after
            // it is destroyed.
            if(httpHandler!=null) {
                httpHandler.cancel();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // Any running fade is stopped and the spinner hidden, so it is not left mid-animation
            // when the page returns.
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "view original" button only when asked, in viewer mode, and when no local copy of
     * the page's original or given URL is known. Tapping it loads the original on the current
     * page's fragment.
     */
    public void setOriBtn(boolean show){
        TextView tv = (TextView) findViewById(R.id.tv);
        String path = "";
        if(viewPager!=null&&imgsPath!=null) {
            path = CommonHandler.getLocalPathByServerUrl(BaseUtils.transformImageUrlToOriginal(imgsPath[viewPager.getCurrentItem()]));
            if (TextUtils.isEmpty(path)) {
                path = CommonHandler.getLocalPathByServerUrl(imgsPath[viewPager.getCurrentItem()]);
            }
        }
        if(show&&justShow&&TextUtils.isEmpty(path)) {

            tv.setText("查看原图");
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisplayImageFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                    fragment.loadOriginalImage();
                }
            });
        }else{
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Changing the label also removes the click listener, so the button is inert while loading or
     * after finishing until setOriBtn sets it again.
     */
    public void setOriBtnText(String pro){
        TextView tv = (TextView) findViewById(R.id.tv);
        tv.setText(pro);
        tv.setOnClickListener(null);
    }


    /**
     * Keeps at most one digit after the decimal point by cutting, not rounding: "1.9073486"
     * becomes "1.9".
     */
    private static String formatSize(float size) {
        String space = String.valueOf(size);
        int len = space.length();
        if (space.contains(".") && len > space.indexOf(".") + 2) {
            space = space.substring(0, space.indexOf(".") + 2);
        }
        return space;
    }

    /**
     * Sizes under 1000 KB are shown in K, the rest in M: 1536 bytes gives "1.5K" and 2,000,000
     * bytes gives "1.9M".
     */
    public static String formatFileSize(long size) {
        float temp = (float) size/1024;
        String newSize;
        if (temp < 1000) {
            newSize = formatSize(temp)+"K";
            return newSize;
        } else {
            temp = temp/1024;
            newSize =  formatSize(temp)+"M";
            return newSize;
        }
    }

    /**
     * Fades the indicator in over 300 ms if it is hidden; the very first showing waits 600 ms,
     * later ones start at once.
     */
    private void showIndexView(){
        if(indexTv!=null&&indexTv.getVisibility()!=View.VISIBLE){
            long time = 0;
            if(indexSetTextCount==1){
                time = 600;
            }
            indexTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indexTv.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(indexTv, "alpha", 0, 1);
                    animator.setDuration(300);
                    animator.start();
                }
            },time);

        }
    }

    /**
     * Fades the indicator out over 300 ms and sets it to GONE only when the fade ends, so the next
     * show check sees it as hidden.
     */
    private void hideIndexView(){
        if(indexTv!=null&&indexTv.getVisibility()!=View.GONE){
            ObjectAnimator animator = ObjectAnimator.ofFloat(indexTv, "alpha", 1, 0);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    indexTv.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Viewer mode is full screen, so system bars are hidden again each time the activity
        // resumes.
        if(justShow) {
            hideStatusBarAndNavigationBar();
        }
    }

    /**
     * In picker mode, syncs the app bar icon and original checkbox with whether the item at index
     * is in selectedData and originalData. It also labels the checkbox with the current file's
     * size; viewer mode skips all of it.
     */
    private void setSelectState(int index){
        if(justShow){
            return;
        }
        if(selectedData!=null){
            boolean isSelected = false;
            for (Map.Entry<Long, String> entry : selectedData.entrySet()) {
                if(items.get(index).getId() == entry.getKey()){
                    getAppBarRightIconView().setSelected(true);
                    isSelected = true;
                    break;
                }
            }
            if(!isSelected){
                getAppBarRightIconView().setSelected(false);
            }

            isSelected = false;
            for (Map.Entry<Long, String> entry : originalData.entrySet()) {
                if(items.get(index).getId() == entry.getKey()){
                    selectCheckBox.setSelected(true);
                    isSelected = true;
                    break;
                }
            }
            if(!isSelected){
                selectCheckBox.setSelected(false);
            }
            File file = new File(items.get(viewPager.getCurrentItem()).getPath());
            long size = file.length();
            selectCheckBox.setText("原图（ "+formatFileSize(size)+"）");
        }
    }

    /**
     * Updates the done label as count/max and stores both maps as JSON in the launch intent as the
     * pending result with code 1, which the caller receives unless a later setResult replaces it.
     */
    private void selectedCountChanged() {
        doneBtn.setText("完成 (" + selectedData.size() + "/" + maxSelectCount + ")");
        String selectedList = MyGsonUtils.toJson(selectedData);
        String original = MyGsonUtils.toJson(originalData);
        Intent data = getIntent().putExtra("extra_selected_image_data", selectedList);
        data.putExtra("extra_original_image_data",original);
        setResult(1, data);
    }

    public ArrayList<ImagePicker> getItems() {
        return items;
    }

    public HackyViewPager getViewPager() {
        return viewPager;
    }
}
