/*
 * Runs a keyword search across content categories and shows the mixed results in one paged list. A
 * row of category buttons sets the field type, where 0 means every category at once. The text box
 * supplies the key, and an optional city from the picker adds a cityId. searchKeyContent sends
 * these with pageNumber and records which key and type it used. With a category chosen, replies
 * accumulate in searchObjList, and scrolling down to the footer asks for the next page of that
 * same search. With type 0 each reply replaces the list and the footer is hidden. Tapping a result
 * opens a detail screen chosen by the result's own type.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.adapter.GlobalSearchAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchActivitySearchResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索 活动、约伴、圈子、其他
 */
public class GlobalSearchActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    /**
     * Selected category sent as the search type. 0 means no category; it is set by the launch
     * intent or by the category buttons.
     */
    private int type;
    private double lng;
    private double lat;
    private City chooseCity;
    /**
     * Latest text of the search box, kept by the text watcher and the launch intent. The searches
     * themselves read the box directly.
     */
    private String keyContent;
    /**
     * Page to request next, counted from 1. The search button and category taps reset it to 1,
     * scrolling moves it up, and a failed later page moves it back down.
     */
    private int pageNumber = 1;
    /**
     * Category numbers that iniSearchType turns into buttons, in this order.
     */
    private List<Integer> searchTypeList;
    /**
     * Results gathered over all pages of a search with a category. It is cleared whenever page 1
     * comes back.
     */
    private List<SearchObj> searchObjList = new ArrayList<>();
    /**
     * Key and type of the last request, kept so onScroll can tell whether the box and the category
     * still match it.
     */
    private String searchedKey;
    private int searchedType;

    public int getType() {
        return type;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public City getChooseCity() {
        return chooseCity;
    }

    public String getKeyContent() {
        return keyContent;
    }

    private LoadingFooter loadingFooter;
    private TextView tvLocation;
    private EditText etSearch;
    private GlobalSearchAdapter adapterResult;
    private LinearLayout llTypeLayout;//未输入搜索内容时显示的布局
    private ListView list;
    private LinearLayout llSearchTypeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        // The list is filled here because iniSearchType, called further down, reads it to make one
        // button per entry. The entries 1, 3 and 4 give three buttons.
        searchTypeList = new ArrayList<>();
        searchTypeList.add(1);
        searchTypeList.add(3);
        searchTypeList.add(4);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only records the text; a search starts from the button, the scroll listener or
                // the launch extras. Emptying the box hides the results and brings back the
                // category layout.
                keyContent = s.toString();
                if (TextUtils.isEmpty(s.toString())) {
                    list.setVisibility(View.GONE);
                    llTypeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvLocation.setOnClickListener(this);

        llSearchTypeContainer = (LinearLayout) this.findViewById(R.id.llSearchTypeContainer);

        llTypeLayout = (LinearLayout) findViewById(R.id.llTypeLayout);
        if (getBindIid() == 1000L) {
            llTypeLayout.setVisibility(View.GONE);
        }
        loadingFooter = new LoadingFooter(this);
        list = (ListView) findViewById(R.id.list);

        adapterResult = new GlobalSearchAdapter(layoutInflater, this);
        list.setAdapter(adapterResult);
        list.setOnItemClickListener(this);
        // The footer is the list's last row, so in onScroll reaching the bottom means the footer
        // is on screen.
        list.addFooterView(loadingFooter.getView());
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, the footer included, is visible while no load is
                // running and the end has not been reached. For example, 3 rows on screen from
                // index 8 of 11 rows gives 8 + 3 == 11.
                if (firstVisibleItem + visibleItemCount == totalItemCount &&
                        loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    // The next page continues the earlier search; a changed text or category
                    // starts again from its first page.
                    String currentKey = etSearch.getText().toString();
                    if (currentKey.equals(searchedKey) && type == searchedType) {
                        pageNumber++;
                    } else {
                        pageNumber = 1;
                    }
                    searchKeyContent(currentKey);
                }
            }
        });

        iniSearchType();
        // A non-zero type in the extras skips the category layout, puts the given key in the box
        // and searches at once from page 1. lng and lat default to 0 and are sent as given.
        Intent it = getIntent();
        if (it != null) {
            type = it.getIntExtra("type", 0);
            lng = it.getDoubleExtra("lng", 0);
            lat = it.getDoubleExtra("lat", 0);
            String cityString = it.getStringExtra("city_choose");
            if (!TextUtils.isEmpty(cityString)) {
                // The city arrives as JSON text and is parsed with the shared Gson instance. A
                // missing or empty string leaves chooseCity null, so no cityId is sent.
                chooseCity = MyGsonUtils.gson.fromJson(cityString, City.class);
            }
            keyContent = it.getStringExtra("key_content");
            if (type != 0) {
                llTypeLayout.setVisibility(View.GONE);
                etSearch.setText(keyContent);
                searchKeyContent(keyContent);
            }
        }

    }

    /**
     * Makes one button per entry of searchTypeList. A number that lacks either a label or an icon
     * in the switch gets no button. Tapping a button makes it the only selected category, or
     * clears the category back to 0.
     */
    private void iniSearchType() {
        for (int i = 0; i < searchTypeList.size(); i++) {
            // This local type hides the field of the same name, so the field is written through
            // GlobalSearchActivity.this.type.
            final int type = searchTypeList.get(i);
            View item = layoutInflater.inflate(R.layout.item_type_search, null);
            final ImageView iv = (ImageView) item.findViewById(R.id.ivTypeIcon);
            TextView tv = (TextView) item.findViewById(R.id.tvTypeName);
            int drawableResource = 0;
            String text = "";
            switch (type) {
                case 1:
                    drawableResource = R.drawable.search_icon_group;
                    text = "活动";
                    break;
                case 2:
                    drawableResource = R.drawable.search_icon_group;
                    text = "约伴";
                    break;
                case 3:
                    drawableResource = R.drawable.search_icon_travel;
                    text = "手记";
                    break;
                case 4:
                    drawableResource = R.drawable.search_icon_information;
                    text = "资讯";
                    break;
                case 5:
                    drawableResource = R.drawable.search_icon_group;
                    text = "简化活动";
                    break;
                case 6:
                    drawableResource = R.drawable.search_icon_group;
                    text = "圈子";
                    break;
                case 7:
                    drawableResource = R.drawable.search_icon_information;
                    text = "足迹";
                    break;
            }
            if (!TextUtils.isEmpty(text) && drawableResource != 0) {
                // The view must be added before its layout params are read. It was inflated with
                // no parent, and addView is what gives it the LinearLayout params changed below.
                llSearchTypeContainer.addView(item);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
                // Every button after the first gets a 60dp gap on its left.
                if (i != 0) {
                    params.leftMargin = DeviceUtils.dip2px(60);
                }
                iv.setImageResource(drawableResource);
                iv.setTag(type);
                tv.setText(text);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does not search. It only changes type and resets pageNumber, so
                        // the next search of any kind starts from page 1.
                        pageNumber = 1;
                        iv.setSelected(!iv.isSelected());
                        if (iv.isSelected()) {
                            GlobalSearchActivity.this.type = type;
                        } else {
                            GlobalSearchActivity.this.type = 0;
                        }
                        // Switches to a selector drawable so the selected state set above shows in
                        // the icon.
                        if (type == 1) {
                            iv.setImageResource(R.drawable.search_icon_group_selector);
                        } else if (type == 3) {
                            iv.setImageResource(R.drawable.search_icon_travel_selector);
                        } else if (type == 4) {
                            iv.setImageResource(R.drawable.search_icon_information_selector);
                        } else if (type == 6) {
                            iv.setImageResource(R.drawable.search_icon_group_selector);
                        }
                        // Deselects every other icon, so at most one category stays selected. The
                        // tapped icon is skipped so that its new state is kept.
                        for (int childIndex = 0; childIndex < llSearchTypeContainer.getChildCount(); childIndex++) {
                            View childView = llSearchTypeContainer.getChildAt(childIndex);
                            ImageView ivTypeIcon = (ImageView) childView.findViewById(R.id.ivTypeIcon);
                            if (ivTypeIcon != iv) {
                                ivTypeIcon.setSelected(false);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one onClick passes to the city picker. The chosen city is shown,
        // and its id goes into every later search.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    chooseCity = (City) data.getSerializableExtra("extra_picked_city");
                    if (chooseCity != null) {
                        tvLocation.setText(chooseCity.getName());
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLocation:
                CityPickerActivity.startCityPickerActivity(this, 100);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSearch:
                // The button always starts a new search from page 1 with the current text and
                // category.
                pageNumber = 1;
                searchKeyContent(etSearch.getText().toString());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Sends one page request for 10 results with the current type, position and optional city,
     * after recording the key and type. With type 0 the footer is hidden, since that mode shows a
     * single reply without paging.
     */
    private void searchKeyContent(final String key) {
        searchedKey = key;
        searchedType = type;
        if (type == 0) {
            loadingFooter.getView().setVisibility(View.GONE);
        } else {
            loadingFooter.getView().setVisibility(View.VISIBLE);
        }
        ApiParam params = new ApiParam();
        params.setResponseClazz(SearchActivitySearchResponse.class);
        params.setUrl(Url.SEARCH_ALL);
        params.putParam("queryKey", key);
        params.putParam("iid", bindIid);
        params.putParam("type", type);
        params.putParam("pageSize", 10);
        params.putParam("pageNumber", pageNumber);
        params.putParam("lng", lng);
        params.putParam("lat", lat);
        if (chooseCity != null) {
            params.putParam("cityId", chooseCity.getCityId());
        }

        ApiRequest request = new ApiRequest(params, new MyResponseListener<SearchActivitySearchResponse>(this) {
            @Override
            public void onResponse(SearchActivitySearchResponse response) {
                super.onResponse(response);
                // A successful reply shows the list and hides the category layout. Type 0 hands
                // the reply straight to the adapter. For other types, fewer than 10 results, or
                // none, ends paging, and a full page leaves the footer Idle for another scroll.
                // For example, if page 1 brings 10 and page 2 brings 4, searchObjList holds 14 and
                // the footer shows TheEnd.
                if (response.isSuccess()) {
                    list.setVisibility(View.VISIBLE);
                    llTypeLayout.setVisibility(View.GONE);
                    if (type == 0) {
                        adapterResult.setObjs(response.getObjs(), key);
                    } else {
                        if (response.getObjs() != null) {
                            if (response.getObjs().size() < 10) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        // Page 1 starts a fresh list, so results of an earlier key or category are
                        // dropped. Later pages are appended.
                        if (pageNumber == 1) {
                            searchObjList.clear();
                        }
                        if (response.getObjs() != null) {
                            searchObjList.addAll(response.getObjs());
                        }
                        adapterResult.setObjs(searchObjList, key);
                    }
                } else {
                    // On a failed reply the footer returns to Idle so scrolling can retry; a failed
                    // first page clears the results, a later one rolls pageNumber back.
                    if (type != 0) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        if (pageNumber == 1) {
                            searchObjList.clear();
                        } else {
                            pageNumber--;
                        }
                    }
                }
                // Runs after both success and failure, so the list redraws after any change to
                // searchObjList.
                adapterResult.notifyDataSetChanged();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error frees the footer for another scroll and steps pageNumber back,
                // so the same page is asked for again; page 1 stays at 1. With type 0 nothing here
                // changes.
                if (type != 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle,500);
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                }
            }
        });
        executeRequest(request, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the footer row return no SearchObj from the adapter and open nothing.
        SearchObj hotObj = (SearchObj) parent.getItemAtPosition(position);
        if (hotObj == null) {
            return;
        }
        // This type is the result's own category, not the category selected for the search. Each
        // case opens its detail screen with the result's id.
        int type = hotObj.getType();
        switch (type) {
            // Type 1 opens EventInfoActivity with the id as a long and the title.
            case 1:
                ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.setTitle(hotObj.getTitle());
                activityInfo.setId(Long.valueOf(hotObj.getId()));
                activityInfo.setShareDesc(hotObj.getDesc());
                activityInfo.setPoster(hotObj.getImg());
                Intent it = new Intent(GlobalSearchActivity.this, EventInfoActivity.class);
                it.putExtra("id", activityInfo.getId());
                it.putExtra("extra_title", activityInfo.getTitle());
                startActivity(it);
                break;

            // Types 2 and 3 both open OutdoorsDetailActivity, passing 2 and 1 respectively along
            // with the id and title.
            case 2:
                OutdoorsDetailActivity.start(this, 2, hotObj.getId(),
                        hotObj.getTitle(), 0);
                break;
            case 3:
                OutdoorsDetailActivity.start(this, 1, hotObj.getId(),
                        hotObj.getTitle(), 0);
                break;
            case 4:
                Intent it2 = new Intent(this, InformationDetailActivity.class);
                it2.putExtra("information_id", hotObj.getId());
                startActivity(it2);
                break;
            // Types 5 to 8 parse the string id to a long. An id that is not a number prints the
            // stack trace and opens nothing.
            case 5:
                try {
                    Intent intent = new Intent(this, EventInfoActivity.class);
                    intent.putExtra("id", Long.parseLong(hotObj.getId()));
                    intent.putExtra("extra_title", hotObj.getTitle());
                    // Type 5 opens the same screen as type 1, with an extra type of 1 added.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    Intent intent2 = new Intent(this, CircleInfoActivity.class);
                    intent2.putExtra("apiCid", Long.parseLong(hotObj.getId()));
                    // The circle's chat channel id is derived from the same parsed id.
                    intent2.putExtra("channel_id", ChatActivity.getClubChatChannelId(Long.parseLong(hotObj.getId())));
                    startActivity(intent2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    Intent it3 = TripDetailActivity.newIntent(this, Long.parseLong(hotObj.getId()));
                    startActivity(it3);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    long goodsId = Long.parseLong(hotObj.getId());
                    Intent it3 = GoodsDetailActivity.newIntent(this, goodsId);
                    startActivity(it3);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
