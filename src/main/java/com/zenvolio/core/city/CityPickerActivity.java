/*
 * Lets the user pick a city and returns it to the activity that started this one for a result.
 * onCreate asks CITY_LIST for countries. If more than one comes back, they fill a spinner whose
 * selection loads that country's cities. Otherwise the cities under parent 2000000000 load
 * directly. A city response is sorted by first pinyin letter, wrapped in CityListAdapter, then
 * wired to the letter bar and search box. It also starts a location fix that is reverse-geocoded
 * into the adapter's locate entry. Picking a city from the list or the search results finishes the
 * activity through back().
 */
package com.zenvolio.core.city;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.city.adapter.CityListAdapter;
import com.zenvolio.core.city.adapter.ResultListAdapter;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.city.model.LocateState;
import com.zenvolio.core.city.view.SideLetterBar;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.city.CityListResponse;
import com.zenvolio.core.network.restful.api.request.city.ReGeoCodeResponse;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市选择界面
 */
public class CityPickerActivity extends AppBarActivity implements View.OnClickListener {


    /**
     * The chosen city comes back in the caller's onActivityResult for this requestCode, under the
     * extra "extra_picked_city".
     */
    public static void startCityPickerActivity(Activity activity,int requestCode){
        Intent intent = new Intent(activity,CityPickerActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    private EditText searchBox;
    private ImageView clearBtn;
    private ViewGroup emptyView;
    private ListView listView;
    private Spinner rightSpinner;
    private ArrayAdapter adapter;
    private CityListAdapter cityAdapter;
    private ResultListAdapter resultAdapter;
    private ListView resultListView;
    /**
     * Holds the cities of the last level-3 response after sorting. searchCity filters this list.
     */
    private List<City> cityList = new ArrayList<>();
    private List<City> countryList = new ArrayList<>();
    /**
     * Same value as the parent id the loadData Javadoc gives for China and as the literal fallback
     * passed in loadData.
     */
    private final long CHINA = 2000000000;
    private LocationManager locationManager;
    /**
     * Spinner labels, filled in the same order as countryList. A spinner position therefore
     * indexes countryList directly.
     */
    private List<String> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_list);
        setAppBarTitle("选择城市");
        // The first request fetches the country level under parent 0. Everything else on the
        // screen is built from its response.
        loadData(0,1);

    }
    private void initSpinner() {
        // The labels are cleared first so that rebuilding the spinner does not append the
        // countries a second time.
        list.clear();
        rightSpinner = (Spinner) findViewById(R.id.rightSpinner);
        rightSpinner.setVisibility(View.VISIBLE);
        for (int i=0;i<countryList.size();i++){
            list.add(countryList.get(i).getName());
        }
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rightSpinner.setAdapter(adapter);
        rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                LogUtils.e(TAG,"onItemSelected");
                // Loads the cities of the selected country. Its cityId becomes the parentId of the
                // level-3 request.
                loadData(countryList.get(position).getCityId(),3);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * @param parentId 父节点 0:国家 2000000000:中国
     * @param level 等级（1国家  3城市）
     */

    private void loadData(long parentId,final int level){
        // The request carries iid, parentId and level. The listener below branches on the level
        // captured here, not on anything in the response.
        ApiParam p = new ApiParam();
        p.setUrl(Url.CITY_LIST);
        p.setResponseClazz(CityListResponse.class);
        p.putParam("iid",bindIid);
        p.putParam("parentId",parentId);
        p.putParam("level",level);
        ApiRequest<CityListResponse> apiRequest = new ApiRequest<CityListResponse>(p,
                new MyResponseListener<CityListResponse>(this){
                    @Override
                    public void onResponse(CityListResponse response) {
                        super.onResponse(response);
                        // A failed or empty response is ignored. The error listener only defers to
                        // its superclass, so nothing on this screen changes in that case.
                        if(response.isSuccess()&&response.getData().size()>0){
                            if(level==1){
                                countryList=response.getData();
                                // A single country means no spinner is shown, and the cities load
                                // straight from parent 2000000000. For example, a response with
                                // one country leads to loadData(2000000000, 3).
                                if(countryList!=null&&countryList.size()>1){
                                    initSpinner();
                                }else {
                                    loadData(2000000000,3);
                                }
                            }
                            else if(level==3){
                                cityList = response.getData();
                                // The comparator looks only at the first pinyin letter.
                                // Collections.sort is stable, so cities with the same letter, such
                                // as "beijing" and "baoding", keep their order from the response.
                                Collections.sort(cityList, new CityComparator());
                                cityAdapter = new CityListAdapter(CityPickerActivity.this, cityList);
                                cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                                    @Override
                                    public void onCityClick(City city) {
                                        back(city);
                                    }

                                    @Override
                                    public void onLocateClick() {
                                        // The entry shows LOCATING until getCityByPoint or
                                        // getLocation sets SUCCESS or FAILED.
                                        cityAdapter.updateLocateState(LocateState.LOCATING, null);
                                        getLocation();
                                    }
                                });

                                // Starts with no data. The search watcher gives it matches through
                                // changeData.
                                resultAdapter = new ResultListAdapter(CityPickerActivity.this, null);
                                // initView must run after cityAdapter is created, because it hands
                                // the adapter to the list and the letter bar listener reads it.
                                // Each level-3 response builds a new adapter and runs initView and
                                // initLocation again.
                                initView();
                                initLocation();
                            }

                        }
                    }
                },
                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);


                    }

                });
        executeRequest(apiRequest);
    }

    /**
     * Matches case-sensitive substrings of either the name or the pinyin. For example, "bei"
     * matches a city with pinyin "beijing". Both fields must be non-null, or contains throws.
     */
    private List<City> searchCity(String keyword){
        List<City> result = new ArrayList<>();
        for(int i = 0;i < cityList.size();i++){
            City city = cityList.get(i);
            if(city.getName().contains(keyword)||city.getPinyin().contains(keyword)){
                result.add(city);
            }
        }
        return result;
    }
    private void initView(){

        listView = (ListView) findViewById(R.id.listview_all_city);
        listView.setAdapter(cityAdapter);
        TextView tip = (TextView) findViewById(R.id.tv_letter_overlay);
        SideLetterBar sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);

        sideLetterBar.setOverlay(tip);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Asks the adapter for the first row of the touched letter and scrolls the list
                // there.
                int position = cityAdapter.getLetterPosition(letter);
                listView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);

        // The watcher uses clearBtn, emptyView and resultListView, which are assigned further down
        // this method. This works because text changes only arrive after initView has returned.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if(TextUtils.isEmpty(keyword)){
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                }else {
                    clearBtn.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.VISIBLE);

                    List<City> result = searchCity(keyword);

                    // When nothing matches, only the empty view changes. The result adapter gets
                    // new data only when at least one city matched.
                    if(result == null || result.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                        resultAdapter.changeData(result);
                    }
                }
            }
        });
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        resultListView = (ListView) findViewById(R.id.listview_search_result);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = resultAdapter.getItem(position);
                back(city);
            }
        });
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    private void initLocation(){
        locationManager = new LocationManager();
        // From Android M, fine location is requested through the base class's checkPermissions.
        // getLocation is still called right away, without waiting for the answer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            needPermissions = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        getLocation();
    }

    /**
     * Turns coordinates into a City through REGEO_CODE. A success with a city sets SUCCESS, and a
     * success with no city sets FAILED. An unsuccessful response or a network error leaves the
     * locate entry in its current state.
     */
    private void getCityByPoint(double lat,double lng){
        ApiParam p = new ApiParam();
        p.setUrl(Url.REGEO_CODE);
        p.setResponseClazz(ReGeoCodeResponse.class);
        p.putParam("lat",lat);
        p.putParam("lng",lng);
        ApiRequest<ReGeoCodeResponse> apiRequest = new ApiRequest<ReGeoCodeResponse>(p,
                new MyResponseListener<ReGeoCodeResponse>(this){
                    @Override
                    public void onResponse(ReGeoCodeResponse reGeoCodeResponse) {
                        super.onResponse(reGeoCodeResponse);
                        if(reGeoCodeResponse.isSuccess()){
                            City city = reGeoCodeResponse.getData();
                            if(city!=null){
                                cityAdapter.updateLocateState(LocateState.SUCCESS,city);

                            }else {
                                cityAdapter.updateLocateState(LocateState.FAILED,null);
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                    }

                });
        executeRequest(apiRequest,false);
    }

    private void getLocation(){
        locationManager.startLocate(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Locating stops on the first callback, so each startLocate call produces at most
                // one reverse-geocode request.
                locationManager.stopLocate();
                if (location != null) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // A fix is sent only when both coordinates are positive. One at 0,0, or with a
                    // negative latitude or longitude, is dropped without changing the locate
                    // entry.
                    if(lat > 0 && lng > 0){
                        getCityByPoint(lat,lng);
                    }
                }else{
                    cityAdapter.updateLocateState(LocateState.FAILED, null);
                }
            }


        });
    }

    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {

            // Each pinyin must be non-empty. substring(0, 1) throws
            // StringIndexOutOfBoundsException on an empty string.
            String a = lhs.getPinyin().substring(0, 1).toLowerCase();
            String b = rhs.getPinyin().substring(0, 1).toLowerCase();
            return a.compareTo(b);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search_clear) {
            // Clearing the text also fires afterTextChanged with an empty keyword, which hides the
            // same three views.
            searchBox.setText("");
            clearBtn.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);

        }
        // Every click, including the clear button, is also passed to the base activity's handler.
        super.onClick(v);
    }

    private void back(City city){
        Intent data = new Intent();
        // City must be Serializable or Parcelable for this putExtra overload. The caller reads it
        // under this key.
        data.putExtra("extra_picked_city",city);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // locationManager stays null if no level-3 response ever arrived, because only
        // initLocation creates it.
        if(locationManager != null){
            locationManager.stopLocate();
        }
        super.onDestroy();
    }
}
