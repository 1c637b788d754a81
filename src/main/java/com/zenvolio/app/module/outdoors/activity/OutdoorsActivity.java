/*
 * Hosts a module-tabbed page for the current user role's interest: onCreate filters the role's
 * modules on a background task and hands the remaining ones to a ModulesFragment placed in the
 * container. The app bar buttons act on whichever module the fragment reports as selected, either
 * launching the map picker, the publish screen or the note editor, or toggling one of three filter
 * popups. The three popups share one layout and the same wiring: a lazily inflated content view, a
 * MeetingFilterAdapter with its own item list, and OK and clear buttons that push the adapter's
 * condition, or null, into the fragment's filterMixture. Results from the map picker and the
 * publish screen return through onActivityResult, which reloads or resets the fragment.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.ModulesFragment;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app.module.outdoors.util.OutdoorFilterUtils;
import com.zenvolio.app.module.shopping.adapter.MeetingFilterAdapter;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class OutdoorsActivity extends AppBarActivity {
    /**
     * One popup per filterable module; a field is set to null when its content is touched while
     * showing, which makes the next show build a fresh PopupWindow around the same view.
     */
    private PopupWindow eventFilterPopup,noteFilterPopup,togetherFilterPopup;
    /**
     * Filter items for the event and note popups, loaded on first inflation and then kept for the
     * activity's life.
     */
    private List<OutdoorFilterItem> eventItems,noteItems;
    private MeetingFilterAdapter eventAdapter,noteAdapter;
    /**
     * Content views are inflated once and reused; a non-null view means its adapter and button
     * listeners already exist.
     */
    private View eventFilterView,noteFilterView,togetherFilterView;
    private ModulesFragment modulesFragment;
    /**
     * Filtered module list built by shieldType on the background thread and read in onPostExecute.
     */
    private ArrayList<ArticleModule> articleModules;
    /**
     * Adapter and item list for the together popup, also cleared when the publish screen returns
     * with RESULT_OK.
     */
    private MeetingFilterAdapter meetingFilterAdapter;
    private ArrayList<OutdoorFilterItem> items;

    /**
     * The id extra is read back in onCreate with -1 as the default and forwarded to the fragment.
     */
    public static Intent newIntent(Activity fromActivity,int id){
        Intent intent = new Intent(fromActivity,OutdoorsActivity.class);
        intent.putExtra("id",id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(AppApplication.getCurrentUserRole(getBindIid()).getInterestName());
        setContentView(R.layout.activity_personal_page);
        // The fragment receives type 2 and the intent id as arguments, but it is only attached
        // after the module list is ready.
        modulesFragment = new ModulesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",2);
        bundle.putInt("id",getIntent().getIntExtra("id",-1));

        modulesFragment.setArguments(bundle);

        // Module filtering runs off the main thread; onPostExecute then runs on the main thread,
        // so setting the list and committing the transaction happen there.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                shieldType(AppApplication.getCurrentUserRole(bindIid).getInterest().getModules());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                modulesFragment.setModuleArrayList(articleModules);
                // replace rather than add, so the container holds only this fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.container,modulesFragment,"new ModulesFragment()").commit();
            }
        });
    }
    /**
     * Always leaves articleModules non-null: null or empty input yields an empty list. Keeps types
     * up to 23 except 6, 19, 21, 22 and 23, in input order; for example types [2, 6, 9, 24] become
     * [2, 9].
     */
    private void shieldType(List<ArticleModule> tempDta) {
        articleModules = new ArrayList<>();
        if (tempDta != null && tempDta.size() > 0) {
            for (ArticleModule am : tempDta) {
                if (am.getModuleType() <= 23 && am.getModuleType() != 6&&am.getModuleType() != 19&&am.getModuleType() != 21&&am.getModuleType() != 22&&am.getModuleType() != 23) {
                    articleModules.add(am);
                }
            }
        }
    }
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        ArticleModule am = modulesFragment.getSelectFragment();
        if(am != null&&am.getModuleType() != 0) {
            // Request code 1 is handled in onActivityResult, which stores the picked location and
            // reloads the fragment.
            if(am.getModuleType() == 2) {
                Intent intent = new Intent(this, MapShowActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1);
            }else if (am.getModuleType() == 9){//活动 显示 Filter
                showEventFilterPop(-1,-1);
            }else if (am.getModuleType() == 10){//一起
                // The publish screen and the note editor open only when checkLogin returns false.
                if(!GuestUtils.checkLogin(this)){
                    // Request code 2 makes onActivityResult clear the together filter once
                    // publishing returns RESULT_OK.
                    Intent intent = new Intent(this, TogetherPublishActivity.class);
                    startActivityForResult(intent,2);
                }
            }else if (am.getModuleType() == 11){//笔记
                if(!GuestUtils.checkLogin(this)){
                    Intent intent = new Intent(this,NoteInfoWriteActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onAppBarRightIcon2Click() {
        ArticleModule am = modulesFragment.getSelectFragment();
        if(am != null&&am.getModuleType() != 0) {
            if (am.getModuleType() == 10) {
                showTogetherFilterPop(-1,-1);
            }else if (am.getModuleType() == 11){//笔记 也显示 Filter
                showNoteFilterPop(-1,-1);
            }
        }
    }
    /**
     * Width and height of -1 equal MATCH_PARENT for PopupWindow. When the popup exists and still
     * holds this view it is dismissed; otherwise the view, adapter and listeners are built on
     * first use and a new PopupWindow is wrapped around the view before the shared show step.
     */
    private void showNoteFilterPop(int width,int height) {
        if(noteFilterPopup!= null&&noteFilterView== noteFilterPopup.getContentView()){
            noteFilterPopup.dismiss();
        }else{
            if(noteFilterView == null){
                noteFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView eventFilterListView = (ListView) noteFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView) noteFilterView.findViewById(R.id.clear);
                TextView ok = (TextView) noteFilterView.findViewById(R.id.ok);
                // Clear dismisses the popup, resets the adapter's selection with true, removes any
                // filter from the fragment, and disables the clear button itself.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteFilterPopup.dismiss();
                        if(noteAdapter != null){
                            noteAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });

                // OK applies whatever condition the adapter currently builds from its selected
                // items.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteFilterPopup.dismiss();
                        if(noteAdapter != null){
                            modulesFragment.filterMixture(noteAdapter.getFilterCondition());
                        }
                    }
                });

                // The adapter is given the clear button along with the context.
                noteAdapter = new MeetingFilterAdapter(this,clear);
                if(noteItems == null){
                    initNoteFilterData();
                }
                noteAdapter.setItems(noteItems);
                eventFilterListView.setAdapter(noteAdapter);
            }
            initNoteFilterPopupWindow(noteFilterView, width, height);

        }
        showNoteFilterPop(width);
    }
    /**
     * Same flow as showNoteFilterPop, using the event view, adapter and items.
     */
    private void showEventFilterPop(int width,int height) {
        if(eventFilterPopup!= null&&eventFilterView== eventFilterPopup.getContentView()){
            eventFilterPopup.dismiss();
        }else{
            if(eventFilterView == null){
                eventFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView eventFilterListView = (ListView) eventFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView) eventFilterView.findViewById(R.id.clear);
                TextView ok = (TextView) eventFilterView.findViewById(R.id.ok);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventFilterPopup.dismiss();
                        if(eventAdapter != null){
                            eventAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventFilterPopup.dismiss();
                        if(eventAdapter != null){
                            modulesFragment.filterMixture(eventAdapter.getFilterCondition());
                        }
                    }
                });

                eventAdapter = new MeetingFilterAdapter(this,clear);
                if(eventItems == null){
                    initEventFilterData();
                }
                eventAdapter.setItems(eventItems);
                eventFilterListView.setAdapter(eventAdapter);
            }
            initEventFilterPopupWindow(eventFilterView, width, height);

        }
        showEventFilterPop(width);
    }
    private void initEventFilterData() {
        eventItems = OutdoorFilterUtils.getActivityFilters(this);
    }
    private void initNoteFilterData() {
        noteItems = OutdoorFilterUtils.getNoteFilters(this);
    }
    /**
     * focusable is true, and the empty background drawable lets the focusable popup be dismissed
     * by outside touches and the back key on older platform versions.
     */
    private void initEventFilterPopupWindow(View view, int width, int height) {
        eventFilterPopup = new PopupWindow(view,width,height,true);
        eventFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        // Any touch on the content view while the popup is showing clears the selection with
        // false, dismisses, and nulls the field; returning false lets the touch still reach child
        // views.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (eventFilterPopup != null && eventFilterPopup.isShowing()) {
                    if (eventAdapter != null) {
                        eventAdapter.clearSelect(false);
                    }
                    eventFilterPopup.dismiss();
                    eventFilterPopup = null;
                }
                return false;
            }
        });
    }
    @SuppressWarnings("deprecation")
    private void initNoteFilterPopupWindow(View view, int width, int height) {
        noteFilterPopup = new PopupWindow(view,width,height,true);
        noteFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (noteFilterPopup != null && noteFilterPopup.isShowing()) {
                    if (noteAdapter != null) {
                        noteAdapter.clearSelect(false);
                    }
                    noteFilterPopup.dismiss();
                    noteFilterPopup = null;
                }
                return false;
            }
        });
    }
    /**
     * The x offset is -(width - iconWidth * 0.7), truncated to int; with width -1 and a 100 px
     * icon it is -(-1 - 70) = 71. The title switches while the popup is open and is restored from
     * the role's interest name on dismiss.
     */
    private void showEventFilterPop(int width) {
        View rightIcon = findViewById(R.id.rightIcon);
        eventFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        eventFilterPopup.showAsDropDown(rightIcon, (int) -(width - rightIcon.getWidth() * 0.7),-DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");
        eventFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }
    /**
     * Same placement and title handling as the event popup, applied to the note popup.
     */
    private void showNoteFilterPop(int width) {
        View rightIcon = findViewById(R.id.rightIcon);
        noteFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        noteFilterPopup.showAsDropDown(rightIcon, (int) -(width - rightIcon.getWidth() * 0.7),-DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");
        noteFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }



    /**
     * Same flow as the note and event popups, using the together view, meetingFilterAdapter and
     * items.
     */
    private void showTogetherFilterPop(int width,int height) {
        if(togetherFilterPopup!= null&&togetherFilterView== togetherFilterPopup.getContentView()){
            togetherFilterPopup.dismiss();
        }else{
            if(togetherFilterView == null){
                togetherFilterView = layoutInflater.inflate(R.layout.layout_menu_together_filter, null, false);
                ListView togetherFilterListView = (ListView) togetherFilterView.findViewById(R.id.filter_list);
                final TextView clear = (TextView) togetherFilterView.findViewById(R.id.clear);
                TextView ok = (TextView) togetherFilterView.findViewById(R.id.ok);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();
                        if(meetingFilterAdapter != null){
                            meetingFilterAdapter.clearSelect(true);
                            modulesFragment.filterMixture(null);
                        }
                        clear.setEnabled(false);
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togetherFilterPopup.dismiss();
                        if(meetingFilterAdapter != null){
                            modulesFragment.filterMixture(meetingFilterAdapter.getFilterCondition());
                        }
                    }
                });

                meetingFilterAdapter = new MeetingFilterAdapter(this,clear);
                if(items == null){
                    initFilterData();
                }
                meetingFilterAdapter.setItems(items);
                togetherFilterListView.setAdapter(meetingFilterAdapter);
            }
            initTogetherFilterPopupWindow(togetherFilterView, width, height);

        }
        showTogetherFilterPop(width);
    }
    /**
     * Same placement and title handling as the other two popups.
     */
    private void showTogetherFilterPop(int width) {
        View rightIcon = findViewById(R.id.rightIcon);
        togetherFilterPopup.setAnimationStyle(R.style.PopupAnimation);
        togetherFilterPopup.showAsDropDown(rightIcon, (int) -(width - rightIcon.getWidth() * 0.7),-DeviceUtils.dip2px(1));
        setAppBarTitle("筛选");
        togetherFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAppBarTitle(AppApplication.getCurrentUserRole(bindIid).getInterestName());
            }
        });
    }
    /**
     * Loads the together filter items once; later inflations reuse them.
     */
    private void initFilterData() {
        items = OutdoorFilterUtils.getMeetFilters(this);
    }


    @SuppressWarnings("deprecation")
    private void initTogetherFilterPopupWindow(View view, int width, int height) {
        togetherFilterPopup = new PopupWindow(view,width,height,true);
        togetherFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (togetherFilterPopup != null && togetherFilterPopup.isShowing()) {
                    if (meetingFilterAdapter != null) {
                        meetingFilterAdapter.clearSelect(false);
                    }
                    togetherFilterPopup.dismiss();
                    togetherFilterPopup = null;
                }
                return false;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes other than 1 and 2, are ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 1:
                    // An empty or missing location skips everything, whatever coordinates came
                    // back.
                    String location = data.getStringExtra("location");
                    if(!TextUtils.isEmpty(location)){
                        double lat = data.getDoubleExtra("lat",0);
                        double lng = data.getDoubleExtra("lng",0);
                        // A latitude and longitude both equal to zero, the default, is treated as no
                        // position.
                        if(lat != 0 || lng != 0) {
                            // The new location is compared with the value stored under the bare
                            // key, and the values are written under keys suffixed with the current
                            // role's id.
                            if(!location.equals(SharedPreferencesUtils.getString("location", ""))) {//位置相同 不存储
                                setAppBarRightText(location);
                                SharedPreferencesUtils.put("location" + AppApplication.getCurrentUserRole(bindIid).getId(), location);
                                // Coordinates are stored as float, which drops precision beyond
                                // about seven significant digits; the fragment reload still gets
                                // the full double values.
                                SharedPreferencesUtils.put("lat" + AppApplication.getCurrentUserRole(bindIid).getId(), (float)lat);
                                SharedPreferencesUtils.put("lng" + AppApplication.getCurrentUserRole(bindIid).getId(), (float)lng);
                                modulesFragment.reload(lat,lng);
                            }
                        }
                    }
                    break;
                case 2:
                    // Returning from publishing clears the together selection and removes any
                    // filter from the fragment.
                    if(meetingFilterAdapter != null){
                        meetingFilterAdapter.clearSelect(true);
                    }
                    modulesFragment.filterMixture(null);

                    break;
            }
        }
    }
}
