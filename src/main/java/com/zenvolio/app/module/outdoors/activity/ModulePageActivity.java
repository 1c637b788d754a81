/*
 * Hosts one list fragment picked from the module type in the launching intent, and turns the
 * app-bar right-hand controls into per-type actions: share, publish, calendar, map or a filter
 * popup. initIntent fills the shared ArticleModule, picks the fragment through getModuleFragment,
 * sets up the buttons through setRightButtonVisible and places the fragment in content_layout.
 * Both app-bar click handlers branch on that same module type. Filter popups build their view and
 * adapter once, keep their item lists in fields, and pass the chosen condition string to the
 * fragment's filterMixture. Publish and picker screens are started for results, and
 * onActivityResult maps each request code back to a refresh, a cleared filter or a follow-up
 * screen.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.CompanyFragment;
import com.zenvolio.app.module.base.bnb.fragment.BnbListFragment;
import com.zenvolio.app.module.base.video.fragment.ChargeVideoFragment;
import com.zenvolio.app.module.camp.fragment.CampListFragment;
import com.zenvolio.app.module.map.activity.GlobalMapSelfActivity;
import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.fragment.EventListFragment;
import com.zenvolio.app.module.outdoors.fragment.NotesFragment;
import com.zenvolio.app.module.outdoors.fragment.SimpleEventListFragment;
import com.zenvolio.app.module.outdoors.fragment.TogetherListFragment;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.audio.fragment.AlbumsContainerFragment;
import com.zenvolio.core.audio.fragment.AudioNewsFragment;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.information.fragment.InformationFragment;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ReLoadNotify target of the fragment it hosts, so a reload request from that
 * fragment arrives in backParent.
 */
public class ModulePageActivity extends AppBarActivity implements SuperFragment.ReLoadNotify{

    /**
     * The single content fragment, set once in initIntent. It stays null when getModuleFragment
     * has no branch for the module type. Later handlers check its type with instanceof or cast it
     * directly.
     */
    private SuperFragment fragment;
    /**
     * Value of the FILTER_TAG extra. When set, it preselects a filter child in processFilterData,
     * and backParent reapplies it through filterMixture instead of a plain reload.
     */
    private String filterTag;
    /**
     * Built in initIntent and read by every button handler. Its moduleType decides the fragment,
     * the icons and what each click does.
     */
    private ArticleModule articleModule;
    /**
     * Adapter for the type 10 filter list. onActivityResult also clears it after a 104 result.
     */
    private MeetingFilterAdapter togetherAdapter;
    private MeetingFilterAdapter noteAdapter;
    /**
     * Filter content views are inflated on first open and then reused. Each show method compares
     * the cached view with the popup's content view to decide whether to dismiss or to build.
     */
    private View togetherView;
    private View noteView;
    private PopupWindow notePopupWindow;

    //私定发布
    private View eventView;
    /**
     * Window shared by the type 9 and type 13 filters. It is rebuilt around the cached eventView
     * and set to null when a touch dismisses it.
     */
    private PopupWindow eventPopupWindow;
    private MeetingFilterAdapter eventAdapter;
    /**
     * Cached filter groups, one list per kind. Each is filled once from OutdoorFilterUtils and
     * then passed through processFilterData.
     */
    private List<OutdoorFilterItem> eventItems;
    private List<OutdoorFilterItem> simpleEventItems;
    private ArrayList<OutdoorFilterItem> togetherItems;
    private List<OutdoorFilterItem> noteItems;
    private  View bnbListView;
    /**
     * Price filter window for types 15 and 20. It is nulled after confirm or touch dismissal, so
     * the next open creates a new one.
     */
    private PopupWindow bnbListPopupWindow;

    //自媒体筛选
    private View audioNewsFilterView;
    /**
     * Window for the type 18 filter. Like the other filter windows, it is recreated around the
     * cached view after it is nulled.
     */
    private PopupWindow audioNewsPopupWindow;
    private MeetingFilterAdapter audioNewsFilterAdapter;
    private List<OutdoorFilterItem> audioNewsFilterItems;
    /**
     * Content view, window, adapter and items for the type 14 filter. They follow the same
     * build-once and rewrap pattern as the type 18 fields above.
     */
    private View informationFilterView;
    private PopupWindow informationPopupWindow;
    private MeetingFilterAdapter informationFilterAdapter;
    private List<OutdoorFilterItem> informationFilterItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initIntent because replaceFragment puts the fragment into this
        // layout's content_layout container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_module_page);
        initIntent();
    }

    private void initIntent() {
        // Every value comes from the launching intent. Missing int extras default to 0, and a
        // module type of 0 gives no fragment.
        int type=getIntent().getIntExtra("type",0);

        int moduleId=getIntent().getIntExtra("module_id",0);
        int moduleType=getIntent().getIntExtra("module_type",0);
        String moduleName=getIntent().getStringExtra("module_name");
        String key=getIntent().getStringExtra("module_key");
        articleModule=new ArticleModule();
        filterTag=getIntent().getStringExtra("FILTER_TAG");
        articleModule.setType(type);
        // A module type of -1 is stored as 100. For example, module_type -1 makes
        // getModuleFragment return null, because no branch matches 100.
        if (moduleType==-1){
            articleModule.setModuleType(100);
        }else{
            articleModule.setModuleType(moduleType);
        }

        articleModule.setModuleName(moduleName);
        articleModule.setModuleId(moduleId);
        // The module name is the app-bar title. shareEventList later reads it back through
        // getAppBarTitle.
        setAppBarTitle(moduleName);

        // setArguments is only allowed before the fragment is added, so the arguments go in before
        // replaceFragment commits.
        fragment=getModuleFragment(articleModule);
        if (fragment!=null) {
            // With a module_key extra, the fragment gets type 3 plus that key, and the per-type
            // right-hand buttons are not set up. Without the key, setRightButtonVisible sets them
            // up.
            if (!TextUtils.isEmpty(key)){
                Bundle bundle=new Bundle();
                bundle.putInt("type",3);
                bundle.putString("key",key);
                fragment.setArguments(bundle);
            }else{
                setRightButtonVisible(articleModule);
            }

            replaceFragment(fragment, R.id.content_layout, "content");
        }
    }

    /**
     * Uses a plain commit. It is called only from onCreate, before any instance state has been
     * saved.
     */
    private void replaceFragment(Fragment fragment, int contentLayout, String param) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        transition.replace(contentLayout, fragment, param).commit();
    }

    /**
     * Returns a new fragment for the module type, each given the same ArticleModule instance. Type
     * 0 and any type not listed, including the 100 stored for -1, return null.
     */
    private SuperFragment getModuleFragment(ArticleModule articleModule) {
        SuperTabListFragment fragment=null;

        if (articleModule.getModuleType()==0){

        }else if (articleModule.getModuleType()== 8){//企业
            fragment = new CompanyFragment();
            fragment.setModule(articleModule);
        } else if (articleModule.getModuleType()==9) {//活动
            fragment = new EventListFragment();
            fragment.setModule(articleModule);
        } else if (articleModule.getModuleType()==10) {//相约
            fragment = new TogetherListFragment();
            fragment.setModule(articleModule);
        } else if (articleModule.getModuleType()==11) {//游记
            fragment = new NotesFragment();
            fragment.setModule(articleModule);
        }else if (articleModule.getModuleType()== 13) {//简易活动
            fragment = new SimpleEventListFragment();
            fragment.setModule(articleModule);
        } else if (articleModule.getModuleType() ==14) {//公众号资讯
            fragment = new InformationFragment();
            fragment.setModule(articleModule);
        }else if (articleModule.getModuleType() == 15) {//民宿
            fragment = new BnbListFragment();
            fragment.setModule(articleModule);
        }else if (articleModule.getModuleType() == 16) {//视频
            fragment = new ChargeVideoFragment();
            fragment.setModule(articleModule);
        } else if (articleModule.getModuleType()== 17){
            fragment = new AlbumsContainerFragment();
            fragment.setModule(articleModule);
        }else if (articleModule.getModuleType() == 18){//自媒体
            fragment=new AudioNewsFragment();
            fragment.setModule(articleModule);
        } else if (articleModule.getModuleType()==20) {//营地列表
            fragment=new CampListFragment();
            fragment.setModule(articleModule);
        }
        return fragment;
    }

    /**
     * Called by the hosted fragment through ReLoadNotify. With a filter tag set, list fragments
     * reapply it through filterMixture, e.g. tag a gives filterMixture("a"). Other fragments, or
     * no tag at all, reload through updateData(null).
     */
    @Override
    public void backParent(SuperFragment fragment) {

        if (!TextUtils.isEmpty(filterTag)){
            if (fragment instanceof SuperTabListFragment){
                ((SuperTabListFragment)fragment).filterMixture(filterTag);
            }else{
                fragment.updateData(null);
            }

        }else{
            fragment.updateData(null);
        }
    }

    /**
     * Sets title padding, right text, first icon and second icon from the value
     * BaseUtils.opinionNullMold returns for the module type. Padding is reset to 0 first, so only
     * branches with a second icon widen it. The icons picked here must match the branches of
     * onAppBarRightClick and onAppBarRightIcon2Click.
     */
    public void setRightButtonVisible(ArticleModule articleModule){
        setAppBarTitlePaddingLeftRight(0);
        if (articleModule!=null){
            if (BaseUtils.opinionNullMold(articleModule.getModuleType())==2){
                setAppBarRightTextSize(getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                // Shows the location string stored under the current role's id, or the literal
                // default when none is stored, with a locate icon beside it.
                setAppBarRightText(SharedPreferencesUtils.getString("location"+ AppApplication.getCurrentUserRole(bindIid).getId(),"深圳市"),R.drawable.appbar_interest_locate_selector,0);
                setAppBarRightTextColor(getResources().getColor(R.color.white));
                setAppBarRightIcon2Visible(false);
            }
            else if (BaseUtils.opinionNullMold(articleModule.getModuleType())==9){//活动
                setAppBarRightIcon(R.drawable.appbar_icon_share);
                setAppBarRightIcon2Visible(true);
                setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_calendar_selector);
                setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
            }else if (BaseUtils.opinionNullMold(articleModule.getModuleType())==10){//相约
                setAppBarRightIcon(R.drawable.appbar_publish_selector);
                setAppBarRightIcon2Visible(true);
                setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_filter_selector);
                setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
            } else if (BaseUtils.opinionNullMold(articleModule.getModuleType())==11){//游记
                setAppBarRightIcon(R.drawable.appbar_publish_selector);
                setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_filter_selector);
            } else if (BaseUtils.opinionNullMold(articleModule.getModuleType())==13){//私定
                // Role permission 2 decides the layout. With it, the first icon publishes and the
                // second filters. Without it, the filter moves to the first icon, which
                // onAppBarRightClick routes to showEventFilterPopupWindow.
                if (BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(bindIid),2)){//私定发布权限
                    setAppBarRightIcon(R.drawable.appbar_publish_selector);
                    setAppBarRightIcon2Visible(true);
                    setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));

                    setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_filter_selector);
                }else{
                    setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                    setAppBarRightIcon2Visible(false);
                }
            }else if (articleModule.getModuleType()==14){//公众号资讯
                setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                setAppBarRightIcon2Visible(false);
            } else if (articleModule.getModuleType()==15||BaseUtils.opinionNullMold(articleModule.getModuleType())==20) {//民宿列表
                setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                setAppBarRightIcon2Visible(false);
                // Type 20 modules whose type field is not 2 add a map icon as the second button.
                // onAppBarRightIcon2Click opens GlobalMapSelfActivity for it.
                if (BaseUtils.opinionNullMold(articleModule.getModuleType())==20&&articleModule.getType()!=2){//营地
                    setAppBarRightIcon2Visible(true);
                    setAppBarTitlePaddingLeftRight(getResources().getDimensionPixelOffset(com.zenvolio.core.R.dimen.login_margin_horizontal));
                    setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_bubble_map_selector);
                }
            }else if (articleModule.getModuleType()==18){//自媒体
                setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_filter_selector);
                setAppBarRightIcon2Visible(false);
            }else{
                // Any other value hides all three right-hand controls, so their click handlers
                // cannot be reached.
                setAppBarRightTextVisible(false);
                setAppBarRightIconVisible(false);
                setAppBarRightIcon2Visible(false);
            }
        }
    }

    /**
     * Does nothing unless the hosted fragment is an EventListFragment.
     */
    private void shareEventList() {
        if (fragment!=null&&fragment instanceof EventListFragment) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            // The title joins the app-bar title and the current role's interest name with " - ".
            card.setCardTitle(getAppBarTitle() + " - " + BaseApplication.getCurrentUserRole(bindIid).getInterestName());
            card.setCardDescr("");

            String poster=((EventListFragment)fragment).getFirstItemPoster();
            String tag=((EventListFragment)fragment).getFilterFlag();
            // Uses an empty string when the list has no first poster, so the card image is never
            // null.
            if (!TextUtils.isEmpty(poster)){
                card.setCardImage(poster);
            }else{
                card.setCardImage("");
            }

            // p is nested as a string, not an object. For tag a and bindIid 7, the click becomes
            // {"aid":58,"p":"{\"tag\":\"a\",\"iid\":7}"}. A null tag leaves the tag key out,
            // because org.json put with null removes the key.
            JSONObject job = new JSONObject();
            JSONObject p=new JSONObject();
            try {
                p.put("tag", tag);
                p.put("iid", bindIid);
                job.put("aid", 58);
                job.put("p", p.toString());
            } catch (JSONException e) {
                // The exception is only printed. On failure the card still gets whatever keys were
                // added before it.
                e.printStackTrace();
            }
            card.setCardClick(job.toString());
            ShareDialogManager.getShareDialog().show(this, card, false);
        }
    }

    @Override
    public void onAppBarRightClick(){
        // super runs first. The branch is chosen from the raw module type, while
        // setRightButtonVisible chose the icons from the opinionNullMold value. Request codes 103
        // to 106 started here come back in onActivityResult.
        super.onAppBarRightClick();
        if (articleModule!=null&&articleModule.getModuleType()!=0){
            if (articleModule.getModuleType()==2){
                // Type 2 opens MapShowActivity with type 3 and expects a result under code 103.
                Intent intent=new Intent(this,MapShowActivity.class);
                intent.putExtra("type",3);
                startActivityForResult(intent,103);
            }else if (articleModule.getModuleType()==9){//活动
                shareEventList();
            }else if (articleModule.getModuleType()==10){//相约
                // Publishing goes ahead only when GuestUtils.checkLogin returns false, and then
                // also needs role permission 3; otherwise a toast is shown.
                if (!GuestUtils.checkLogin(this)) {
                    if (BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(bindIid),3)) {//发布相约权限
                        Intent intent=new Intent(this,TogetherPublishActivity.class);
                        startActivityForResult(intent,104);
                    } else {
                        BaseUtils.showToast(this, "没有发布相约的权限，请联系管理员。");
                    }
                }
            }else if (articleModule.getModuleType()==11){//游记
                // Opens note writing once checkLogin returns false. Its result 105 opens the
                // user's notes page.
                if (!GuestUtils.checkLogin(this)) {
                    Intent intent = new Intent(this, NoteInfoWriteActivity.class);
                    startActivityForResult(intent,105);
                }
            }else if (articleModule.getModuleType() == 13){//简易活动
                // Permission is checked before login here, the reverse of the type 10 branch.
                // Without permission, this icon is the filter set up by setRightButtonVisible, so
                // the filter popup opens instead.
                if (BaseUtils.getRoleAuth(AppApplication.getCurrentUserRole(bindIid),2)){//私定发布权限
                    if (!GuestUtils.checkLogin(ModulePageActivity.this)) {
                        Intent intent = new Intent(this, PublishSimpleActActivity.class);
                        startActivityForResult(intent, 106);
                    }
                }else {
                    showEventFilterPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,articleModule.getModuleType());
                }
            }else if (articleModule.getModuleType()==14){
                // The type 14 filter fills the parent in both directions.
                showInformationFilterPopWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (articleModule.getModuleType()==15||BaseUtils.opinionNullMold(articleModule.getModuleType())==20) {
                // The height wraps the content here, while most other filters match the parent in
                // both sizes.
                showBnbListFilterPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else if (articleModule.getModuleType()==18){
                // Like the price filter, the type 18 filter wraps its height.
                showAudioNewsFilterPopWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onAppBarRightIcon2Click() {
        // Handles the second right-hand icon, whose meaning per type comes from
        // setRightButtonVisible. For type 13 this icon is only visible when the user has
        // permission 2.
        if (articleModule!=null&&articleModule.getModuleType()!=0){
            if (articleModule.getModuleType()==10){
                showTogetherFilterPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }else if (articleModule.getModuleType()==11){
                showNoteFilterPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (articleModule.getModuleType()==13){
                showEventFilterPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,articleModule.getModuleType());
            }else if (articleModule.getModuleType()==9){//活动
                // The calendar opens only when the fragment really is an EventListFragment.
                if (fragment instanceof EventListFragment){
                    ((EventListFragment)fragment).showCalender();
                }
            } else if(BaseUtils.opinionNullMold(articleModule.getModuleType()) == 20) {
                //营地地图
                Intent it = new Intent(this, GlobalMapSelfActivity.class);
                // Started without a request code, so returning from the camp map does not reach
                // onActivityResult.
                it.putExtra("extra_title", "营地");
                it.putExtra("type", 14);
                startActivity(it);
            }
        }
    }

    private void showAudioNewsFilterPopWindow(int width,int height){
        // Toggle-and-build pattern shared by the filter popups. If the live window still wraps the
        // cached view, it is dismissed. Otherwise the view, adapter and items are created once if
        // needed, and a new window is wrapped around them. The show call after the if/else runs on
        // both paths.
        if (audioNewsPopupWindow!=null && audioNewsFilterView ==audioNewsPopupWindow.getContentView()){
            audioNewsPopupWindow.dismiss();
        }else{
            if (audioNewsFilterView ==null){
                // Reuses the together-filter layout, which supplies filter_list and the clear and
                // ok buttons.
                audioNewsFilterView =layoutInflater.inflate(R.layout.layout_menu_together_filter, null,false);
                ListView listView=(ListView)audioNewsFilterView.findViewById(R.id.filter_list);
                TextView clearTv=(TextView)audioNewsFilterView.findViewById(R.id.clear);
                TextView okTv=(TextView)audioNewsFilterView.findViewById(R.id.ok);
                // Clear dismisses the window, resets the adapter selection and reloads without a
                // filter through filterMixture(null), then disables the button. The adapter is
                // given this same button when it is constructed.
                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioNewsPopupWindow.dismiss();
                        if (audioNewsFilterAdapter!=null) {
                            audioNewsFilterAdapter.clearSelect(true);
                            ((SuperTabListFragment)fragment).filterMixture(null);
                        }
                        clearTv.setEnabled(false);
                    }
                });
                // Ok sends the adapter's current condition string to the fragment and keeps the
                // selection for the next open.
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioNewsPopupWindow.dismiss();
                        if (audioNewsFilterAdapter!=null){
                            ((SuperTabListFragment)fragment).filterMixture(audioNewsFilterAdapter.getFilterCondition());
                        }
                    }
                });

                audioNewsFilterAdapter = new MeetingFilterAdapter(this,clearTv);
                // Items are loaded once and kept, so selections survive when the window is
                // rebuilt. Unlike the outdoor filters, they skip processFilterData.
                if (audioNewsFilterItems==null) {
                    audioNewsFilterItems = OutdoorFilterUtils.getAudioNewsFilters(this);
                }
                audioNewsFilterAdapter.setItems(audioNewsFilterItems);
                listView.setAdapter(audioNewsFilterAdapter);
            }
            initAudioNewsFilterPopup(audioNewsFilterView, width, height);
        }

        showAudioNewsFilterPop(width);
    }

    private void initAudioNewsFilterPopup(View v, int width, int height) {
        // Creates a focusable window. A non-null background lets outside touches and the back key
        // dismiss it on older platform versions.
        audioNewsPopupWindow = new PopupWindow(v, width, height, true);
        audioNewsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any touch on the content view clears the selection with clearSelect(false), dismisses
        // the window and nulls the field, so the next open creates a new window. Returning false
        // leaves the touch to the view's own handling.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (audioNewsPopupWindow!=null&&audioNewsPopupWindow.isShowing()){
                    if (audioNewsFilterAdapter!=null) {
                        audioNewsFilterAdapter.clearSelect(false);
                    }
                    audioNewsPopupWindow.dismiss();
                    audioNewsPopupWindow=null;
                }
                return false;
            }
        });
    }

    private void showAudioNewsFilterPop(int width){
        // Anchors the popup below the first right icon. With width MATCH_PARENT (-1) and a 100 px
        // anchor, the x offset is -(-1 - 70.0) = 71 px; with WRAP_CONTENT (-2) it is 72. The y
        // offset raises the popup by one dip.
        View root=findViewById(R.id.rightIcon);
        audioNewsPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        audioNewsPopupWindow.showAsDropDown(root, (int)-(width-root.getWidth()*0.7),-DeviceUtils.dip2px(1));
    }


    private void showInformationFilterPopWindow(int width,int height){
        // Same toggle-and-build flow as the type 18 filter, applied to type 14 with the
        // information filter items.
        if (informationPopupWindow!=null && informationFilterView ==informationPopupWindow.getContentView()){
            informationPopupWindow.dismiss();
        }else{
            if (informationFilterView ==null){
                informationFilterView =layoutInflater.inflate(R.layout.layout_menu_together_filter, null,false);
                ListView listView=(ListView)informationFilterView.findViewById(R.id.filter_list);
                TextView clearTv=(TextView)informationFilterView.findViewById(R.id.clear);
                TextView okTv=(TextView)informationFilterView.findViewById(R.id.ok);
                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informationPopupWindow.dismiss();
                        if (informationFilterAdapter!=null) {
                            informationFilterAdapter.clearSelect(true);
                            ((SuperTabListFragment)fragment).filterMixture(null);
                        }
                        clearTv.setEnabled(false);
                    }
                });
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informationPopupWindow.dismiss();
                        if (informationFilterAdapter!=null){
                            ((SuperTabListFragment)fragment).filterMixture(informationFilterAdapter.getFilterCondition());
                        }
                    }
                });

                informationFilterAdapter = new MeetingFilterAdapter(this,clearTv);
                // Loaded once and reused, with no tag preselection.
                if (informationFilterItems==null) {
                    informationFilterItems = OutdoorFilterUtils.getInformationFilters(this);
                }
                informationFilterAdapter.setItems(informationFilterItems);
                listView.setAdapter(informationFilterAdapter);
            }
            initInformationFilterPopup(informationFilterView, width, height);
        }

        showInformationFilterPop(width);
    }

    private void initInformationFilterPopup(View v, int width, int height) {
        // Mirrors initAudioNewsFilterPopup for the information window, including the touch reset
        // and nulling.
        informationPopupWindow = new PopupWindow(v, width, height, true);
        informationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (informationPopupWindow!=null&&informationPopupWindow.isShowing()){
                    if (informationFilterAdapter!=null) {
                        informationFilterAdapter.clearSelect(false);
                    }
                    informationPopupWindow.dismiss();
                    informationPopupWindow=null;
                }
                return false;
            }
        });
    }

    private void showInformationFilterPop(int width){
        View root=findViewById(R.id.rightIcon);
        informationPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        informationPopupWindow.showAsDropDown(root, (int)-(width-root.getWidth()*0.7),-DeviceUtils.dip2px(1));
    }

    private void showBnbListFilterPopupWindow(int width,int height) {
        // Price filter for types 15 and 20. It has no list adapter, only two price fields and a
        // confirm button.
        if (bnbListPopupWindow!=null &&bnbListView ==bnbListPopupWindow.getContentView()){
            bnbListPopupWindow.dismiss();
        }else{
            if (bnbListView ==null){
                bnbListView =layoutInflater.inflate(R.layout.layout_menu_bnb_list_filter, null,false);
                final EditText etMinPrice= (EditText) bnbListView.findViewById(R.id.etMinPrice);
                final EditText etMaxPrice= (EditText) bnbListView.findViewById(R.id.etMaxPrice);
                bnbListView.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field counts as 0.
                        int minPrice=0;
                        if (TextUtils.isEmpty(etMinPrice.getText())){
                        }else{
                            minPrice=Integer.parseInt(etMinPrice.getText().toString());
                        }
                        int maxPrice=0;
                        if (TextUtils.isEmpty(etMaxPrice.getText())){

                        }else{
                            maxPrice=Integer.parseInt(etMaxPrice.getText().toString());
                        }
                        // A maximum of 0 means no upper bound, so only a nonzero maximum below the
                        // minimum is rejected. Min 300 with max 200 shows the toast and keeps the
                        // window open; min 300 with max 0 passes.
                        if (maxPrice<minPrice&&maxPrice!=0){
                            BaseUtils.showToast(ModulePageActivity.this,"最大价格必须大于最小价格");
                        }else{
                            // The window is nulled so the next open rebuilds it. The condition is
                            // sent as min,max, e.g. 300,0, and the field values stay in the cached
                            // view.
                            bnbListPopupWindow.dismiss();
                            bnbListPopupWindow=null;
                            ((SuperTabListFragment)fragment).filterMixture(minPrice+","+maxPrice);
                        }
                    }
                });
            }
            initBnbListFilterPopupWindow(bnbListView, width, height);
        }

        showBnbListFilterPopupWindow(width);
    }

    private void showBnbListFilterPopupWindow(int width) {
        // Uses the same anchor and offset arithmetic as the other filter popups.
        View root=findViewById(R.id.rightIcon);

        bnbListPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        bnbListPopupWindow.showAsDropDown(root, (int)-(width-root.getWidth()*0.7),-DeviceUtils.dip2px(1));
    }

    private void showNoteFilterPopupWindow(int width,int height) {
        // Type 11 filter, built like the others. Its items pass through processFilterData, so a
        // FILTER_TAG match starts out selected.
        if (notePopupWindow!=null && noteView ==notePopupWindow.getContentView()){
            notePopupWindow.dismiss();
        }else{
            if (noteView ==null){
                noteView =layoutInflater.inflate(R.layout.layout_menu_together_filter, null,false);
                ListView listView=(ListView)noteView.findViewById(R.id.filter_list);
                TextView clearTv=(TextView)noteView.findViewById(R.id.clear);
                TextView okTv=(TextView)noteView.findViewById(R.id.ok);
                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notePopupWindow.dismiss();
                        if (noteAdapter!=null) {
                            noteAdapter.clearSelect(true);
                            ((SuperTabListFragment)fragment).filterMixture(null);
                        }
                        v.setEnabled(false);
                    }
                });
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notePopupWindow.dismiss();
                        if (noteAdapter!=null){
                            ((SuperTabListFragment)fragment).filterMixture(noteAdapter.getFilterCondition());
                        }
                    }
                });

                noteAdapter = new MeetingFilterAdapter(this,clearTv);
                if (eventItems==null) {
                    initNoteFilterData();
                }
                noteAdapter.setItems(noteItems);
                listView.setAdapter(noteAdapter);
            }
            initNoteFilterPopupWindow(noteView, width, height);
        }

        showNoteFilterPopupWindow(width);
    }

    private void showNoteFilterPopupWindow(int width) {
        View root=findViewById(R.id.rightIcon);

        notePopupWindow.setAnimationStyle(R.style.PopupAnimation);
        notePopupWindow.showAsDropDown(root, (int)-(width-root.getWidth()*0.7),-DeviceUtils.dip2px(1));
    }

    private void showEventFilterPopupWindow(int width,int height,int moduleType) {
        // Shared by types 9 and 13. moduleType picks the item list only when eventView is first
        // built, so that list stays for the activity's life.
        if (eventPopupWindow!=null && eventView ==eventPopupWindow.getContentView()){
            eventPopupWindow.dismiss();
        }else{
            if (eventView ==null){
                eventView =layoutInflater.inflate(R.layout.layout_menu_together_filter, null,false);
                ListView listView=(ListView)eventView.findViewById(R.id.filter_list);
                TextView clear=(TextView)eventView.findViewById(R.id.clear);
                TextView ok=(TextView)eventView.findViewById(R.id.ok);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventPopupWindow.dismiss();
                        if (eventAdapter!=null) {
                            eventAdapter.clearSelect(true);
                            ((SuperTabListFragment)fragment).filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventPopupWindow.dismiss();
                        if (eventAdapter!=null){
                            ((SuperTabListFragment)fragment).filterMixture(eventAdapter.getFilterCondition());
                        }
                    }
                });

                eventAdapter = new MeetingFilterAdapter(this,clear);
                // Type 9 loads activity filters and type 13 simple activity filters. Any other
                // type leaves the adapter without items.
                if(moduleType==9){//活动
                    if (eventItems==null) {
                        initEventFilterData();
                    }
                    eventAdapter.setItems(eventItems);
                }else if(moduleType==13){//简易活动
                    if (simpleEventItems==null) {
                        initSimpleEventFilterData();
                    }
                    eventAdapter.setItems(simpleEventItems);
                }

                listView.setAdapter(eventAdapter);
            }
            initEventFilterPopupWindow(eventView, width, height);
        }

        showEventFilterPopupWindow(width);
    }

    private void showEventFilterPopupWindow(int width) {
        View root=findViewById(R.id.rightIcon);

        eventPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        eventPopupWindow.showAsDropDown(root, (int)-(width-root.getWidth()*0.7),-DeviceUtils.dip2px(1));
    }

    private void showTogetherFilterPopupWindow(int width,int height) {
        // Type 10 filter, opened from the second icon. A 104 publish result also clears its
        // adapter.
        if (togetherPopupWindow!=null && togetherView ==togetherPopupWindow.getContentView()){
            togetherPopupWindow.dismiss();
        }else{
            if (togetherView ==null){
                togetherView =layoutInflater.inflate(R.layout.layout_menu_together_filter, null,false);
                ListView listView=(ListView)togetherView.findViewById(R.id.filter_list);
                TextView clearTv=(TextView)togetherView.findViewById(R.id.clear);
                TextView okTv=(TextView)togetherView.findViewById(R.id.ok);
                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherPopupWindow.dismiss();
                        if (togetherAdapter!=null) {
                            togetherAdapter.clearSelect(true);
                            ((SuperTabListFragment)fragment).filterMixture(null);
                        }
                        v.setEnabled(false);
                    }
                });
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherPopupWindow.dismiss();
                        if (togetherAdapter!=null){
                            ((SuperTabListFragment)fragment).filterMixture(togetherAdapter.getFilterCondition());
                        }
                    }
                });

                togetherAdapter = new MeetingFilterAdapter(this,clearTv);
                if (togetherItems==null) {
                    initTogetherFilterData();
                }
                togetherAdapter.setItems(togetherItems);
                listView.setAdapter(togetherAdapter);
            }
            initTogetherFilterPopupWindow(togetherView, width, height);
        }

        showTogetherFilterPopupWindow(width);
    }

    private void showTogetherFilterPopupWindow(int width) {
        View root=findViewById(R.id.rightIcon);

        togetherPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        togetherPopupWindow.showAsDropDown(root, (int)-(width-root.getWidth()*0.7),-DeviceUtils.dip2px(1));
    }

    private void initNoteFilterData() {
        // Loads note filter groups and applies the FILTER_TAG preselection.
        noteItems = OutdoorFilterUtils.getNoteFilters(this);
        processFilterData(noteItems);
    }

    // Pre-selects the first child of the first filter group whose content contains the incoming tag
    private void processFilterData(List<OutdoorFilterItem> items) {
        // With a tag set, the list must hold at least one group, because items.get(0) is read.
        // Only the first group's children are searched.
        if (!TextUtils.isEmpty(filterTag)){
            OutdoorFilterItem filterItem=items.get(0);
            // Selects the first child whose content contains the tag as a substring. Tag run over
            // children trail run and running selects only trail run.
            for (ChildFilterAdapter.Item item:filterItem.getItems()){
                if (item.content.contains(filterTag)){
                    item.isSelected=true;
                    break;
                }
            }
        }
    }

    private void initBnbListFilterPopupWindow(View view, int width, int height) {
        // A touch on the content only dismisses and nulls the window. Nothing is reset, since this
        // popup holds no list selection.
        bnbListPopupWindow = new PopupWindow(view, width, height, true);
        bnbListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bnbListPopupWindow!=null&&bnbListPopupWindow.isShowing()){
                    bnbListPopupWindow.dismiss();
                    bnbListPopupWindow =null;
                }
                return false;
            }
        });
    }

    private void initNoteFilterPopupWindow(View view, int width, int height) {
        // Same touch handling as the other list filters: clearSelect(false), dismiss, then null.
        notePopupWindow = new PopupWindow(view, width, height, true);
        notePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (notePopupWindow!=null&&notePopupWindow.isShowing()){
                    if (noteAdapter!=null) {
                        noteAdapter.clearSelect(false);
                    }
                    notePopupWindow.dismiss();
                    notePopupWindow =null;
                }
                return false;
            }
        });
    }

    private void initEventFilterData() {
        // Loads activity filter groups for type 9 and applies the tag preselection.
        eventItems = OutdoorFilterUtils.getActivityFilters(this);
        processFilterData(eventItems);
    }

    private void initSimpleEventFilterData() {
        // Loads simple activity filter groups for type 13 and applies the tag preselection.
        simpleEventItems = OutdoorFilterUtils.getSimpleActivityFilters(this);
        processFilterData(simpleEventItems);
    }

    private void initEventFilterPopupWindow(View view, int width, int height) {
        // Wraps eventView in a new focusable window. Both type 9 and type 13 use this window.
        eventPopupWindow = new PopupWindow(view, width, height, true);
        eventPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (eventPopupWindow!=null&&eventPopupWindow.isShowing()){
                    if (eventAdapter!=null) {
                        eventAdapter.clearSelect(false);
                    }
                    eventPopupWindow.dismiss();
                    eventPopupWindow =null;
                }
                return false;
            }
        });
    }

    /**
     * Declared here instead of with the other popup fields. It is created by
     * initTogetherFilterPopupWindow and nulled on touch dismissal.
     */
    private PopupWindow togetherPopupWindow;

    private void initTogetherFilterData() {
        // Loads meet filter groups for type 10 and applies the tag preselection.
        togetherItems = OutdoorFilterUtils.getMeetFilters(this);
        processFilterData(togetherItems);
    }

    private void initTogetherFilterPopupWindow(View view, int width, int height) {
        togetherPopupWindow = new PopupWindow(view, width, height, true);
        togetherPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (togetherPopupWindow!=null&&togetherPopupWindow.isShowing()){
                    if (togetherAdapter!=null) {
                        togetherAdapter.clearSelect(false);
                    }
                    togetherPopupWindow.dismiss();
                    togetherPopupWindow =null;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK; any other result leaves the list as it is.
        if (resultCode== Activity.RESULT_OK){
            switch (requestCode){
                // 4098 reloads without a filter, but only when the fragment is a NotesFragment.
                case 4098:
                    if (fragment instanceof NotesFragment){
                        ((SuperTabListFragment)fragment).filterMixture(null);
                    }
                    break;
                case 1001:
                    // 1001 refreshes through updateData with an empty Bundle rather than null.
                    fragment.updateData(new Bundle());
                    break;
                case 512:
                    // 512 brings back praise and join state. Each extra that is present is
                    // forwarded to the EventListFragment, and updateInfo runs only if at least one
                    // was present.
                    if (data!=null&&fragment instanceof EventListFragment) {
                        boolean isUpdate = false;
                        if (data.getExtras() != null && data.getExtras().containsKey("isPraise")) {
                            boolean isPraise = data.getBooleanExtra("isPraise", false);
                            ((EventListFragment) fragment).outerPraise(isPraise);
                            isUpdate = true;
                        }

                        if (data.getExtras() != null && data.getExtras().containsKey("isJoin")) {
                            int isJoin = data.getIntExtra("isJoin", 0);
                            ((EventListFragment) fragment).outerJoin(isJoin);
                            isUpdate = true;
                        }
                        if (isUpdate) {
                            ((EventListFragment) fragment).updateInfo();
                        }
                    }
                    break;
                case 104:
                    // 104 follows a type 10 publish: the filter selection is reset and the list
                    // reloads without a filter.
                    if (togetherAdapter!=null) {
                        togetherAdapter.clearSelect(true);
                    }
                    if (fragment instanceof SuperTabListFragment){
                        ((SuperTabListFragment)fragment).filterMixture(null);
                    }
                    break;
                case 1092:
                    // 1092 reloads without a filter only when the fragment is a
                    // TogetherListFragment.
                    if (fragment instanceof TogetherListFragment){
                        ((SuperTabListFragment)fragment).filterMixture(null);
                    }
                    break;
                case 105:
                    // 105 follows note writing and opens the current role's notes page. The list
                    // itself is not reloaded.
                    MyNotesActivity.startOnStatusPage(this, AppApplication.getCurrentUserRole(bindIid).getId(),false);
                    break;
                case 106:
                    // 106 follows a type 13 publish and resets the event filter and list the same
                    // way as 104.
                    if (eventAdapter!=null) {
                        eventAdapter.clearSelect(true);
                    }
                    if (fragment instanceof SuperTabListFragment){
                        ((SuperTabListFragment)fragment).filterMixture(null);
                    }
                    break;
                case 103:
                    String location=data.getStringExtra("location");
                    if (TextUtils.isEmpty(location)){

                    }
                    break;
                case 100:
                    // 100 carries picked image paths. They are forwarded to FeedPublishActivity
                    // with the module name as subject, and that screen's result returns as 102.
                    String[] paths=data.getStringArrayExtra("extra_multiple_images_path");
                    Intent it=new Intent(this, FeedPublishActivity.class);
                    it.putExtra("paths",paths);
                    it.putExtra("subject",articleModule.getModuleName());
                    it.putExtra("from","from_photo_choose");
                    startActivityForResult(it,102);
                    break;
                case 101:
                    String path=data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time",0);
                    // Takes a 640x480 thumbnail of the picked video and saves it under the current
                    // time as its name. The bitmap is recycled after saving, so only the saved
                    // path goes on.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, 1);
                    String thumbPath=ImageBmUtils.saveBitmap(""+CommonDateUtils.getCurrentTime(),bitmap);
                    if (bitmap!=null){
                        bitmap.recycle();
                    }
                    Intent intent=new Intent(this, FeedPublishActivity.class);
                    intent.putExtra("url",path);
                    intent.putExtra("subject",articleModule.getModuleName());
                    intent.putExtra("imageUrl",thumbPath);
                    intent.putExtra("时长",time);
                    intent.putExtra("from","from_video_choose");
                    startActivityForResult(intent,102);
                    break;
                case 102:

                    // 102 defers the update by 100 ms on a Handler bound to the main looper. A
                    // returned feed_string is parsed with Gson and inserted locally; otherwise the
                    // whole feed list refreshes. Only FeedListFragment hosts are affected.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if (fragment!=null&&fragment instanceof FeedListFragment){
                                if (data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("feed_string")){
                                    MyFeed feed=MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"),MyFeed.class);
                                    ((FeedListFragment)fragment).addLocalFeed(feed);
                                }else{
                                    ((FeedListFragment)fragment).refreshFeedList();
                                }
                            }
                        }
                    }, 100);

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches with commitAllowingStateLoss because onDestroy can run after instance state is
        // saved, when a plain commit would throw IllegalStateException.
        if (fragment!=null){
            FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
            transition.detach(fragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }
}
