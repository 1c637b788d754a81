/*
 * Runs a search screen over a list of content modules picked from the current user role's
 * interest, and hosts a ModulesFragment that shows and filters the results. The search box has
 * three parts: a local history list kept per module type through HistoryHomePageHandler, hot-word
 * tags fetched from the server and shown as the list header, and a search action. The search
 * action saves the text, reloads the history, hides the list and passes the text to the fragment's
 * filterSearch. App-bar buttons open a map picker, a publish screen or one of two filter popups,
 * chosen by the type of the fragment's selected module, and their results feed back into the
 * fragment. The field modelType ties all of this together, because it keys the history queries,
 * the history writes and the hot-word request.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.fragment.ModulesFragment;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchWordsHotResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler for the back, clear, search and footer views, as the history
 * list's item listener and as the tag listener of the hot-word header.
 */
public class OutdoorsSearchActivity extends AppBarActivity implements AdapterView.OnItemClickListener,TagListView.OnTagClickListener{

    private EditText tvSearchEdit;
    private ImageView usernameClearImg;
    private TextView tvSearchAction;
    private ListView searchHistory;
    /**
     * Backs the history ListView; its pages list is replaced on every history reload and trimmed
     * in place when one record is deleted.
     */
    private HistoryAdapter adapter;
    /**
     * Header view holding the hot-word TagListView; it is attached to the history list only after
     * a non-empty hot-word response.
     */
    private View headView;
    /**
     * Filtered module list built by shieldType; its first entry supplies the initial modelType.
     */
    private ArrayList<ArticleModule> articleModules;
    /**
     * Holds only the most recently started history query, which is the one onDestroy cancels.
     */
    private AsyncTask asyncTask;
    /**
     * Stays 0 when the filtered module list is empty; setModleType changes it later.
     */
    private int modelType;//类型选择

    /**
     * Created once on first need and then reused; it is added to the list only while there are
     * history rows.
     */
    private View footerView;
    private ModulesFragment modulesFragment;
    private TagListView tagListView;

    private PopupWindow meetFilterPopup;//筛选popupWindow
    private PopupWindow togetherFilterPopup;//约会筛选popupWindow
    private View meetFilterView;//活动筛选view
    private View togetherFilterView;//约会筛选view
    private MeetingFilterAdapter meetAdapter;
    private MeetingFilterAdapter togetherAdapter;
    private ArrayList<OutdoorFilterItem> items;//约会筛选数据
    private List<OutdoorFilterItem> eventItems;//活动筛选数据

    /**
     * Module types for the three fixed modules built in shieldType; onAppBarRightClick compares
     * the same values as the literals 9, 10 and 11.
     */
    private final int SLArticleCircleModuleTypeNewActivity = 9;
    private final int SLArticleCircleModuleTypeAppointment=10;   //约会
    private final int SLArticleCircleModuleTypeTravelRecord = 11;  // 旅行记录

    /**
     * A single tag list that is cleared and refilled on each hot-word response rather than
     * replaced.
     */
    private final List<Tag> tags= new ArrayList<>();
    /**
     * Setup order matters: shieldType must build articleModules before it is handed to the
     * fragment and before modelType is read, and initSearchView must run before getHotNetWork,
     * whose response touches the history list, header and tag view it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.app_name));
        setAppBarVisible(false);
        setContentView(R.layout.activity_outdoors_search);

        modulesFragment = new ModulesFragment();
        Bundle bundle = new Bundle();

        // The fragment receives a fixed type of 3 and the caller's "id" extra, or -1 when the
        // extra is absent.
        bundle.putInt("type", 3);
        bundle.putInt("id", getIntent().getIntExtra("id",-1));
        modulesFragment.setArguments(bundle);

        shieldType(AppApplication.getCurrentUserRole(bindIid).getInterest().getModules());

        modulesFragment.setModuleArrayList(articleModules);

        // With no usable modules, modelType keeps its default of 0, and history and hot words are
        // requested for that type.
        if (articleModules!=null&&articleModules.size()>0){
            modelType=articleModules.get(0).getModuleType();
        }
        // The fragment commit is asynchronous, so the fragment may not be attached yet when the
        // rest of onCreate runs.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment, modulesFragment, "new ModulesFragment()")
                .commit();
        initSearchView();
        getHotNetWork();
    }

    /**
     * Wires the search views and the hint, then starts the first history load, which needs
     * modelType to be set already.
     */
    private void initSearchView(){
        findViewById(R.id.back_btn).setOnClickListener(this);
        searchHistory=(ListView) findViewById(R.id.search_history);

        // Inflated without a parent; it only enters the list as a header in getHotNetWork.
        headView = layoutInflater.inflate(R.layout.header_shop_hot, null, false);
        tagListView=(TagListView)headView.findViewById(R.id.tagview);
        tagListView.setOnTagClickListener(this);

        adapter=new HistoryAdapter();
        searchHistory.setAdapter(adapter);
        searchHistory.setOnItemClickListener(this);
        tvSearchEdit=(EditText) findViewById(R.id.tv_search_edit);
        tvSearchAction=(TextView) findViewById(R.id.tv_search_action);
        tvSearchAction.setOnClickListener(this);
        usernameClearImg=(ImageView) findViewById(R.id.usernameClearImg);
        usernameClearImg.setOnClickListener(this);
        // Builds the hint from up to four module names joined by "/". With modules A, B, C, D, E,
        // the loop appends "A/B/C/D/", breaks when index reaches 4, and the trailing slash is cut
        // off to leave "A/B/C/D".
        if (articleModules!=null&&articleModules.size()>0){
            int index=0;
            StringBuffer sb=new StringBuffer();
            for (ArticleModule am:articleModules){
                if (index>3){
                    break;
                }
                sb.append(am.getModuleName()).append("/");
                index++;
            }
            if (sb.length()>0)
                sb.setLength(sb.length()-1);
            tvSearchEdit.setHint(String.format("搜索热门%s等...",sb.toString()));
        }
        tvSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the field's full text instead of the changed range, so the state depends only
            // on whether the box is empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = tvSearchEdit.getText().toString();
                if (!TextUtils.isEmpty(content)){
                    usernameClearImg.setVisibility(View.VISIBLE);
                    // Full white marks the search action as active; "#7fffffff" below is the same
                    // white at about half alpha.
                    tvSearchAction.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    usernameClearImg.setVisibility(View.GONE);
                    // Clearing the box brings the history list back after a search has hidden it.
                    searchHistory.setVisibility(View.VISIBLE);
                    tvSearchAction.setTextColor(Color.parseColor("#7fffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        localHistory();
    }

    /**
     * Loads the history for the current role, bindIid and modelType on a background thread and
     * hands it to the adapter on the main thread. It is called again after every save, so the list
     * reflects the newest record.
     */
    public void localHistory(){
        BaseUtils.executeAsyncTask(asyncTask=new AsyncTask<Object, Object, List<HistoryHomePage>>() {
            @Override
            protected List<HistoryHomePage> doInBackground(Object... params) {
                List<HistoryHomePage> data= HistoryHomePageHandler
                        .queryAllRecord(AppApplication.getCurrentUserRole(bindIid).getId(),bindIid,modelType);
                return data;
            }

            @Override
            protected void onPostExecute(List<HistoryHomePage> datas) {
                super.onPostExecute(datas);
                // A non-empty result attaches the clear-all footer; a null or empty result still
                // goes to the adapter, which then reports zero rows.
                if (datas!=null) {
                    if (datas != null && datas.size() > 0) {
                        initFooter();
                    }
                    if (adapter != null) {
                        adapter.setPages(datas);
                    }
                }else{
                    if (adapter!=null){
                        adapter.setPages(datas);
                    }
                }
            }
        });
    }

    /**
     * Header and footer rows carry no data object, so getItemAtPosition returns null for them and
     * the null check skips them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryHomePage page =(HistoryHomePage)parent.getItemAtPosition(position);
        if (page!=null){
            setSearchContent(page.getHistoryContent());
        }
    }

    /**
     * Fills the box, puts the cursor at the end and then runs the same path as pressing the search
     * action, so history and hot-word clicks search at once.
     */
    public void setSearchContent(String searchContent){
        if (tvSearchEdit!=null){
            tvSearchEdit.setText(searchContent);
            if (!TextUtils.isEmpty(searchContent)) {
                tvSearchEdit.setSelection(searchContent.length());
            }
            onClick(findViewById(R.id.tv_search_action));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usernameClearImg:
                tvSearchEdit.getText().clear();
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.back_btn:
                BaseUtils.hideKeyBoard(this);
                finish();
                break;
            case R.id.tv_search_action:
                // An empty box does nothing, so no blank record is ever saved or searched.
                String searchContent=tvSearchEdit.getText().toString();
                if (!TextUtils.isEmpty(searchContent)){
                    // The record is written before localHistory runs, so the reload can include
                    // the new entry.
                    HistoryHomePageHandler.saveHistoryRecord(searchContent
                            , AppApplication.getCurrentUserRole(bindIid).getId(),bindIid,modelType);
                    localHistory();
                    BaseUtils.hideKeyBoard(this);
                    searchHistory.setVisibility(View.GONE);

                    // The list is hidden so the fragment's filtered results are visible
                    // underneath.
                    if (modulesFragment != null)
                        modulesFragment.filterSearch(searchContent);
                }
                break;
            case R.id.foot_txt:
                delAllDialog();
                break;
            // Any other view id, including the app-bar views of the base activity, is handled by
            // the parent class.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Tags with a null or empty title are ignored.
     */
    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        if (tag!=null&&!TextUtils.isEmpty(tag.getTitle())){
            setSearchContent(tag.getTitle());
        }
    }


    /**
     * Lists history records with a per-row delete icon; it shares the activity's inflater and
     * footer helpers.
     */
    class HistoryAdapter extends BaseAdapter{
        private List<HistoryHomePage> pages;
        /**
         * Removes the record from the current list in memory only; when the last one goes, the
         * clear-all footer is also removed. The database delete happens in delDialog.
         */
        public void removeItem(HistoryHomePage page){
            if (pages!=null){
                pages.remove(page);
                if (pages.size()==0){
                    removeFooter();
                }
            }
            notifyDataSetChanged();
        }

        public void setPages(List<HistoryHomePage> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages!=null?pages.size():0 ;
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        /**
         * Every row reports id 0; clicks are resolved by position through getItemAtPosition rather
         * than by id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows get a new delete listener on every bind, so the listener always captures
         * the record now shown at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView=layoutInflater.inflate(R.layout.list_item_history_search,parent,false);
            }
            final HistoryHomePage hhp=pages.get(position);
            TextView search_content=(TextView)convertView.findViewById(R.id.search_content);
            search_content.setText(hhp.getHistoryContent());
            ImageView del_history=(ImageView)convertView.findViewById(R.id.del_history);
            del_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog(hhp);
                }
            });
            return convertView;
        }
    }

    /**
     * Asks for confirmation before deleting one record; cancel only closes the dialog.
     */
    private void delDialog(final HistoryHomePage hhp){

        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否删除该记录?");
        dialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The record is removed from the database by its id, rid and iid, then from the
                // adapter so the list updates without reloading.
                HistoryHomePageHandler.delHistoryRecord(hhp.getId(),hhp.getRid(),hhp.getIid());
                if (adapter!=null){
                    adapter.removeItem(hhp);
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Clears every history record for the current role, bindIid and modelType after confirmation,
     * so history stored for other module types is kept.
     */
    private void delAllDialog(){
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否清除所有历史记录?");
        dialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(bindIid).getId(),bindIid,modelType);
                if (adapter!=null){
                    adapter.setPages(null);
                    removeFooter();
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Builds the clear-all footer once; the footer-count check keeps it from being added twice
     * when history reloads repeatedly.
     */
    private void initFooter(){
        if (footerView==null) {
            footerView = layoutInflater.inflate(R.layout.footer_seacher_home, null, false);
            footerView.findViewById(R.id.foot_txt).setOnClickListener(this);
        }
        if (searchHistory.getFooterViewsCount()==0)
        searchHistory.addFooterView(footerView);
    }

    /**
     * Safe to call before the footer exists, and a no-op when it is not attached.
     */
    private void removeFooter(){
        if (footerView!=null)
            searchHistory.removeFooterView(footerView);
    }

    /**
     * Switches the search to another module type. Clearing the text resets the box state through
     * the watcher, and then the history and hot words are reloaded for the new type.
     */
    public void setModleType(int modleType) {
        this.modelType = modleType;
        tvSearchEdit.getText().clear();
        localHistory();
        getHotNetWork();
    }

    /**
     * Requests the hot search words for the user's interest and the current modelType. A failed or
     * unsuccessful response leaves the header and tags as they were.
     */
    private void getHotNetWork(){
        ApiParam params=new ApiParam();
        params.setUrl(Url.SEARCH_WORDS_HOT_URL);
        params.setResponseClazz(SearchWordsHotResponse.class);
        params.putParam("iid",AppApplication.getCurrentUserRole(bindIid).getInterestId());
        params.putParam("searchType",modelType);

        ApiRequest<SearchWordsHotResponse> apiRequest=new ApiRequest(params,new MyResponseListener<SearchWordsHotResponse>(this){
            @Override
            public void onResponse(SearchWordsHotResponse hotResponse) {
                super.onResponse(hotResponse);
                // The body below runs only when the response reports success; the error listener
                // adds nothing beyond the base handling.
                if (hotResponse.isSuccess()){
                    List<String> hots=hotResponse.getRet();

                    if (hots!=null&&hots.size()>0) {
                        // The adapter is taken off while the header changes, because ListView on
                        // older Android releases rejects addHeaderView once an adapter is set.
                        // Removing the header first keeps a single copy when the request repeats.
                        searchHistory.setAdapter(null);
                        searchHistory.removeHeaderView(headView);
                        searchHistory.addHeaderView(headView);
                        searchHistory.setAdapter(adapter);
                    }

                    // Runs even for a null or empty word list, which clears the tags while any
                    // header already attached stays in place.
                    setUpData(hots);

                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest,false);
    }

    /**
     * Rebuilds the tags from the titles in order; each tag's id is its index, so titles "a" and
     * "b" become tags 0 and 1. A null list yields an empty tag view.
     */
    private void setUpData(List<String> titles) {
        tags.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(titles.get(i));
                tag.setBackgroundResId(R.drawable.skin_tag_bg);
                tag.setTextSize(13.3f);
                tags.add(tag);
            }
        }
        tagListView.setTags(tags);
    }

    /**
     * Builds articleModules. Interest id 1000 always gets three fixed modules (types 9, 10 and 11,
     * each with module id 0) and ignores the passed list. Any other interest keeps the passed
     * modules whose type is at most 22 and is not 3, 6, 19, 21 or 22.
     */
    private void shieldType(List<ArticleModule> tempDta){
        articleModules=new ArrayList<>();
        if (AppApplication.getCurrentUserRole(getBindIid()).getInterestId() == 1000){
            ArticleModule am=new ArticleModule();
            am.setModuleId(0);
            am.setModuleName(getString(R.string.company_event_name));
            am.setModuleType(SLArticleCircleModuleTypeNewActivity);
            articleModules.add(am);


            ArticleModule am1=new ArticleModule();
            am1.setModuleId(0);
            am1.setModuleName(getString(R.string.company_meet_name));
            am1.setModuleType(SLArticleCircleModuleTypeAppointment);
            articleModules.add(am1);

            ArticleModule am2=new ArticleModule();
            am2.setModuleId(0);
            am2.setModuleName(getString(R.string.company_note_name));
            am2.setModuleType(SLArticleCircleModuleTypeTravelRecord);
            articleModules.add(am2);
        }else{
            if (tempDta!=null&&tempDta.size()>0){
                for (ArticleModule am:tempDta){
                    // Types above 23 and the types listed here are skipped. For example, types 2,
                    // 3, 9, 22 and 25 leave only 2 and 9.
                    if (am.getModuleType()>23||am.getModuleType()==6||am.getModuleType()==3||am.getModuleType()==19||am.getModuleType()==21||am.getModuleType()==22||am.getModuleType()==23){
                        continue;
                    }
                    articleModules.add(am);
                }
            }
        }

    }

    /**
     * Acts on the module currently selected in the fragment: type 2 opens the map picker (request
     * 1), 9 toggles the event filter popup and 10 opens the publish screen (request 2). Types 0
     * and 11 do nothing.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        ArticleModule am = modulesFragment.getSelectFragment();
        if (am != null) {
            if (am.getModuleType() == 0) {
                return;
            }
            if (am.getModuleType() == 2) {
                Intent intent = new Intent(OutdoorsSearchActivity.this, MapShowActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent,1);
            }else if(am.getModuleType()==9){//活动
                showMeetFilterPop(-1,-1);
            } else if (am.getModuleType() == 10) {//约会
                Intent intent = new Intent(this, TogetherPublishActivity.class);
                startActivityForResult(intent, 2);
            }else if(am.getModuleType()==11){//行记

            }
        }
    }

    /**
     * The second app-bar icon only opens the appointment filter, and only while a type-10 module
     * is selected.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        ArticleModule am = modulesFragment.getSelectFragment();
        if (am!=null&&am.getModuleType()!=0)
            if (am.getModuleType() == 10) {//约会
                showTogetherFilterPop(-1,-1);
            }
    }

    /**
     * Width and height of -1 equal MATCH_PARENT for the popup. The content view and its adapter
     * are built once and reused; only the PopupWindow is recreated.
     */
    private void showMeetFilterPop(int width, int heigh){
        // When a popup already wraps this view it is dismissed here, and the call after the
        // if/else shows it again.
        if (meetFilterPopup != null && meetFilterView == meetFilterPopup.getContentView()) {
            meetFilterPopup.dismiss();
        } else {
            if (meetFilterView == null) {
                meetFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter,
                        null, false);

                ListView meetFilterListView = (ListView)meetFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView)meetFilterView.findViewById(R.id.clear);
                TextView ok = (TextView)meetFilterView.findViewById(R.id.ok);

                // Clear dismisses the popup, drops every selection, resets the fragment filter
                // with null and disables itself.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetFilterPopup.dismiss();

                        if (meetAdapter != null) {
                            meetAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });

                // OK applies the adapter's current filter condition to the fragment without
                // clearing the selections.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetFilterPopup.dismiss();

                        if (meetAdapter != null) {
                            modulesFragment.filterMixture(meetAdapter.getFilterCondition());
                        }
                    }
                });

                // The adapter is given the clear button, which ties that button to the adapter's
                // selection state.
                meetAdapter = new MeetingFilterAdapter(OutdoorsSearchActivity.this, clear);
                // The event filter items are loaded once and kept for later openings.
                if (eventItems == null) {
                    initEventFilterData();
                }
                meetAdapter.setItems(eventItems);
                meetFilterListView.setAdapter(meetAdapter);
            }
            initEventFilterPopupWindow(meetFilterView, width, heigh);
        }
        showEventFilterPop(width);
    }

    private void initEventFilterData() {
        eventItems = OutdoorFilterUtils.getActivityFilters(this);
    }

    /**
     * Creates a focusable popup around the given view; the body touch listener is replaced on
     * every call because the view is reused.
     */
    private void initEventFilterPopupWindow(View view, int w, int h) {
        meetFilterPopup = new PopupWindow(view, w, h, true);
        // A non-null background lets older Android releases dismiss the popup on outside touches
        // and the back key.
        meetFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        // A touch that reaches the content root, and is not taken by a child, drops unconfirmed
        // selections with clearSelect(false) and closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (meetFilterPopup != null && meetFilterPopup.isShowing()) {
                    if (meetAdapter != null) {
                        meetAdapter.clearSelect(false);
                    }
                    meetFilterPopup.dismiss();
                    // Clearing the field makes the next opening build a fresh PopupWindow instead
                    // of the first branch of showMeetFilterPop.
                    meetFilterPopup = null;
                }
                // Returning false leaves the touch unconsumed, so normal handling of the event
                // continues.
                return false;
            }
        });
    }

    /**
     * Shows the event popup under the right app-bar icon and swaps the title for the filter title
     * while it is open.
     */
    private void showEventFilterPop(int w) {
        View rightIcon = findViewById(R.id.rightIcon);
        meetFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        // Horizontal offset is -(w - 0.7 * icon width). For example, w = -1 and an icon 100 px
        // wide give -(-1 - 70) = 71 px; the popup also sits 1 dp up.
        meetFilterPopup.showAsDropDown(rightIcon
                , (int) -(w - rightIcon.getWidth() * 0.7), -DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");

        // Any dismissal, whether through clear, OK or a touch, puts back the interest name as the
        // title.
        meetFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }

    /**
     * 显示约会筛选框
     */
    private void showTogetherFilterPop(int width, int heigh){
        // Same structure as showMeetFilterPop but with its own view, adapter, items and popup, so
        // the two filters keep separate selections.
        if (togetherFilterPopup != null && togetherFilterView == togetherFilterPopup.getContentView()) {
            togetherFilterPopup.dismiss();
        } else {
            if (togetherFilterView == null) {
                togetherFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter,
                        null, false);

                ListView filterList = (ListView)togetherFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView)togetherFilterView.findViewById(R.id.clear);
                TextView ok = (TextView)togetherFilterView.findViewById(R.id.ok);

                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();

                        if (togetherAdapter != null) {
                            togetherAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();

                        if (togetherAdapter != null) {
                            modulesFragment.filterMixture(togetherAdapter.getFilterCondition());
                        }
                    }
                });

                togetherAdapter = new MeetingFilterAdapter(OutdoorsSearchActivity.this, clear);
                if (items == null) {
                    initFilterData();
                }
                togetherAdapter.setItems(items);
                filterList.setAdapter(togetherAdapter);
            }
            initTogetherFilterPopupWindow(togetherFilterView, width, heigh);
        }
        // The int argument selects the single-parameter overload below, which shows the popup
        // rather than recursing here.
        showTogetherFilterPop(width);
    }

    /**
     * Anchors and titles the appointment popup exactly as showEventFilterPop does for the event
     * popup.
     */
    private void showTogetherFilterPop(int w) {
        View rightIcon = findViewById(R.id.rightIcon);
        togetherFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        togetherFilterPopup.showAsDropDown(rightIcon
                , (int) -(w - rightIcon.getWidth() * 0.7), -DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");

        togetherFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }

    /**
     * Loads the appointment filter items once; showTogetherFilterPop calls this only while items
     * is null.
     */
    private void initFilterData() {
        items = OutdoorFilterUtils.getMeetFilters(this);
    }

    /**
     * Appointment counterpart of initEventFilterPopupWindow, with the same background and
     * touch-to-close rules.
     */
    private void initTogetherFilterPopupWindow(View view, int w, int h) {
        togetherFilterPopup = new PopupWindow(view, w, h, true);
        togetherFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (togetherFilterPopup != null && togetherFilterPopup.isShowing()) {
                    if (togetherAdapter != null) {
                        togetherAdapter.clearSelect(false);
                    }
                    togetherFilterPopup.dismiss();
                    // Nulling the field forces a new PopupWindow on the next opening.
                    togetherFilterPopup = null;
                }
                return false;
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. Request 1 returns a picked location from the map screen;
     * request 2 returns from the publish screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String location = data.getStringExtra("location");
                    if (!TextUtils.isEmpty(location)) {
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        // The update runs only for a position other than the default 0, 0 and a
                        // name that differs from the stored value under the plain "location" key.
                        // The new values are stored under keys suffixed with the role id, and the
                        // coordinates are stored as floats.
                        if ((lat != 0 || lng != 0) && !location.equals(SharedPreferencesUtils.getString("location", ""))) {
                            // The picked name replaces the right app-bar text before it is saved.
                            setAppBarRightText(location);
                            SharedPreferencesUtils.put("location" + AppApplication.getCurrentUserRole(bindIid).getId(),location);
                            SharedPreferencesUtils.put("lat" + AppApplication.getCurrentUserRole(bindIid).getId(),(float) lat);
                            SharedPreferencesUtils.put("lng" + AppApplication.getCurrentUserRole(bindIid).getId(),(float) lng);
                            // The fragment reloads with the picked coordinates as doubles, while
                            // the stored copies above are floats.
                            modulesFragment.reload(lat,lng);
                        }
                    }
                    break;
                // After publishing, the appointment selections and the fragment filter are both
                // reset so the new list is unfiltered.
                case 2:
                    if (togetherAdapter != null) {
                        togetherAdapter.clearSelect(true);
                    }
                    modulesFragment.filterMixture(null);
                    break;
                default:break;
            }
        }
    }

    /**
     * Cancelling the pending history task with interruption keeps its onPostExecute from running
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncTask!=null){
            asyncTask.cancel(true);
        }
    }
}
