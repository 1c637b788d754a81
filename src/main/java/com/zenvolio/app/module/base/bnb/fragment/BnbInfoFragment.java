/*
 * Runs the bnb detail screen: onViewCreated sets a one-day stay window starting now, reads the bnb
 * id, builds the RecyclerView with a BnbInfoAdapter and requests the detail. Three tabs, switched
 * by onBindViewHolder from the tab views, the adapter's tab holder callback or the book button,
 * load rooms or packages ten per page, and scrolling to the last row fetches the next page. Dates
 * picked on another screen come back through onActivityResult and reload the current list, while
 * the chat and call buttons act on the loaded detail.
 */
package com.zenvolio.app.module.base.bnb.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.bnb.adapter.BnbInfoAdapter;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.module.base.bnb.holder.BnbItemTabHolder;
import com.zenvolio.app.network.restful.api.request.bnb.BnbDetailResponse;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageResponse;
import com.zenvolio.app.network.restful.api.request.bnb.BnbRoomResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.view.dialog.ListDialog;

/**
 * 营地信息页面
 */
public class BnbInfoFragment extends SuperFragment implements View.OnClickListener, BnbItemTabHolder.UIBackCall {

    private View popRootView;
    private View infoLl;
    private View houseTypeLl;
    private View matingLl;
    private BnbDetailBean bnb;
    /**
     * Check-in and check-out times in milliseconds, sent with room requests and exposed through
     * the getters.
     */
    private long startTime;
    private long endTime;
    private View buttomTool;
    /**
     * Sent as checkIn with package requests and replaced by result code 103.
     */
    private long onlyClickTime;//入住时间（交配套系需要这个时间）
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private BnbInfoAdapter adapter;
    /**
     * Last requested page of rooms and of packages; each tab switch sets its counter to 1 and the
     * scroll listener pre-increments it for the next page.
     */
    private int roomNumber;
    private int matingNumber;

    private long bnbId;
    /**
     * Set when a next-page request starts and cleared on its response, its error or a tab switch,
     * so repeated scroll events send a single request.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent into rootView, where initView and the click handlers look up
        // their views.
        rootView = layoutInflater.inflate(R.layout.fragment_bnb_detail, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default window runs from now to exactly one day later, 24 * 60 * 60 * 1000 =
        // 86,400,000 ms, and packages start from the same moment.
        startTime = System.currentTimeMillis();
        onlyClickTime = startTime;
        endTime = startTime + (long) (24 * 60 * 60 * 1000);
        // Without an id argument the bnb id is 0.
        bnbId = getArguments().getLong("id", 0);
        initView();
        // popRootView stays hidden until the list scrolls past its first row.
        popRootView.setVisibility(View.GONE);
        getBnbDetailInfo();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
    public long getOnlyClickTime() {
        return onlyClickTime;
    }

    /**
     * Fetches the detail once; on success with an adapter present it stores the bean, sets the app
     * bar title to its name when the host has an app bar, and hands the bean to the adapter to
     * build the header rows. Progress is dismissed on both success and error.
     */
    private void getBnbDetailInfo(){
        ApiParam apiParam=new ApiParam();
        apiParam.putParam("bnbId",bnbId);
        apiParam.putParam("iid",activity.getBindIid());
        apiParam.putParam("rid",AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.setUrl(Url.HEAD_SERVER_URL+"/v1/bnb/get");
        apiParam.setResponseClazz(BnbDetailResponse.class);
        ApiRequest<BnbDetailResponse> apiRequest=new ApiRequest(apiParam, new MyResponseListener<BnbDetailResponse>(activity,false) {
            @Override
            public void onResponse(BnbDetailResponse result) {
                super.onResponse(result);
                activity.dismissProgress();
                if(result.isSuccess()&&adapter!=null){
                    bnb=result.getBnb();
                    if(activity instanceof AppBarActivity){
                        ((AppBarActivity)activity).setAppBarTitle(bnb.getName());
                    }
                    adapter.setResponse(bnb);
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                activity.dismissProgress();
            }
        });
        executeRequest(apiRequest);
    }

    /**
     * Requests one page of rooms for the current window; page 1 replaces the adapter's rooms and
     * later pages append to them.
     */
    private void getBnbRoomInfo(final int pageNumber) {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("bnbId", bnbId);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        apiParam.putParam("checkIn", startTime);
        apiParam.putParam("checkOut", endTime);

        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/bnb/room/getList");

        apiParam.setResponseClazz(BnbRoomResponse.class);

        // pageNumber == 1 goes to both the listener and executeRequest, so the first page is
        // handled differently from later ones.
        ApiRequest<BnbRoomResponse> apiRequest = new ApiRequest(apiParam, new MyResponseListener<BnbRoomResponse>(activity, pageNumber==1) {
            @Override
            public void onResponse(BnbRoomResponse result) {
                super.onResponse(result);
                activity.dismissProgress();
                isLoading = false;
                // A response that arrives after the user has left the room tab is dropped, so it
                // cannot fill another tab's list.
                if (result.isSuccess()&&adapter!=null && adapter.getTabType() == 2) {
                    if (pageNumber > 1) {
                        // At most 10 rows come per page, and a full page is read as a sign that
                        // more may follow: ten rooms set the flag and add a load row, seven clear
                        // it and no further page is asked for.
                        adapter.addRooms(result.getRooms(), result.getRooms().size()<10?false:true);
                    } else {
                        adapter.setRooms(result.getRooms(), result.getRooms().size()<10?false:true);
                    }
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                activity.dismissProgress();
            }
        });
        executeRequest(apiRequest,pageNumber==1);
    }

    /**
     * Same paging as the room request, but for packages and with only a check-in time, taken from
     * onlyClickTime rather than startTime.
     */
    private void getBnbPackgeInfo(final int pageNumber) {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("bnbId", bnbId);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        apiParam.putParam("checkIn", onlyClickTime);

        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/bnb/package/getList");

        apiParam.setResponseClazz(BnbPackageResponse.class);

        ApiRequest<BnbPackageResponse> apiRequest = new ApiRequest(apiParam, new MyResponseListener<BnbPackageResponse>(activity,pageNumber==1) {
            @Override
            public void onResponse(BnbPackageResponse result) {
                super.onResponse(result);
                activity.dismissProgress();
                isLoading = false;
                // The page is kept only while the package tab is still shown.
                if (result.isSuccess()&&adapter!=null && adapter.getTabType() == 3) {
                    if (pageNumber > 1) {
                        adapter.addPacks(result.getPacks(), result.getPacks().size()<10?false:true);
                    } else {
                        adapter.setPacks(result.getPacks(), result.getPacks().size()<10?false:true);
                    }
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                activity.dismissProgress();
            }
        });
        executeRequest(apiRequest,pageNumber==1);
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bnb_list);
        rootView.findViewById(R.id.bookBnb).setOnClickListener(this);
        rootView.findViewById(R.id.chatTo).setOnClickListener(this);
        rootView.findViewById(R.id.callPhone).setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Dividers are 0.33 dp thick, converted to pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider, DeviceUtils.dip2px(0.33f), false, true));
        adapter = new BnbInfoAdapter(this, 1,this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();

                // popRootView appears once the first visible row is past position 0 and hides
                // again back at the top.
                if(firstItem>=1){
                    popRootView.setVisibility(View.VISIBLE);
                }else{
                    popRootView.setVisibility(View.GONE);
                }
                // The next page is fetched only when the last visible row is the adapter's last
                // row, the adapter shows a load row and no request is running; the page counter is
                // incremented first, so after page 1 this asks for page 2.
                if (adapter.getItemCount() - 1 == lastItem&&adapter.isShowLoad()&&!isLoading) {
                    isLoading = true;
                    if(adapter.getTabType()==2){
                        getBnbRoomInfo(++roomNumber);
                    }else if(adapter.getTabType()==3){
                        getBnbPackgeInfo(++matingNumber);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        popRootView = rootView.findViewById(R.id.pop_rootView);
        infoLl = rootView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = rootView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = rootView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
        buttomTool = rootView.findViewById(R.id.buttomTool);
        // Tab 1 is selected last, after buttomTool and the tab views are found, because the tab
        // switch uses all of them.
        onBindViewHolder(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoLl:
                onBindViewHolder(1);
                break;
            case R.id.houseTypeLl:
                onBindViewHolder(2);
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                break;
            // The book button opens the room tab.
            case R.id.bookBnb:
                onBindViewHolder(2);
                break;
            case R.id.chatTo:
                // Chat needs a loaded detail with at least one customer and a bound id above 0.
                if(bnb!=null&&bnb.getCustomers()!=null&&bnb.getCustomers().size()>0&&activity.getBindIid()>0){
                    // The current user's uid modulo the customer count picks the chat partner, so
                    // for the same customer list a user always gets the same one: uid 7 with 3
                    // customers gives index 1.
                    int index = (int) (AppApplication.getCurrentUserRole(activity.getBindIid()).getUid()%bnb.getCustomers().size());
                    UserRole userRole=bnb.getCustomers().get(index);
                    Contact contact = new Contact();
                    contact.setId(userRole.getId());
                    contact.setUserId(userRole.getUid());
                    contact.setImgPath(userRole.getImgPath());
                    contact.setNickename(userRole.getNickname());
                    // The contact built from that customer is passed to ChatActivity with from and
                    // type both set to 1.
                    Intent it = new Intent(getActivity(), ChatActivity.class);
                    it.putExtra("from", 1);
                    it.putExtra("contact", contact);
                    it.putExtra("type", 1);
                    startActivity(it);
                }
                break;
            case R.id.callPhone:
                if(bnb!=null&&bnb.getPhoneList()!=null&&bnb.getPhoneList().size()>0){
                    // A single number is dialed at once; several open a dialog with one entry per
                    // number.
                    if(bnb.getPhoneList().size()==1){
                        try {
                            BaseUtils.call(activity, bnb.getPhoneList().get(0));
                        } catch (Exception e) {
                            // If the call throws, the CALL_PHONE permission is requested on API 23
                            // and above; the call itself is not repeated here.
                            if (Build.VERSION.SDK_INT >= 23) {
                                String[] needPermissions = new String[]{Manifest.permission.CALL_PHONE};
                                activity.checkPermissions(needPermissions);
                            }
                        }
                    }else{
                        ListDialog commonListDialog = new ListDialog();
                        commonListDialog.create(activity);
                        commonListDialog.setTitle("选择电话号码");
                        for (String phone : bnb.getPhoneList()) {
                            commonListDialog.addItem(phone, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        BaseUtils.call(activity, phone);
                                    } catch (Exception e) {
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            String[] needPermissions = new String[]{Manifest.permission.CALL_PHONE};
                                            activity.checkPermissions(needPermissions);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Jumps to the first row without animation, and does nothing before the layout manager exists.
     */
    public void scollTop(){
        if(linearLayoutManager!=null){
            linearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Type 1 is the bnb info tab, 2 is rooms and 3 is packages. Tabs 2 and 3 restart at page 1
     * and hide the bottom toolbar, which only the info tab shows.
     */
    public void onBindViewHolder(int type){
        // A running next-page flag from the previous tab is cleared so the new tab can page.
        isLoading = false;
        switch (type){
            case 1:
                scollTop();
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                // Tab 1 sends no request; its rows come from the detail already passed to
                // setResponse.
                adapter.setTabType(type);
                buttomTool.setVisibility(View.VISIBLE);
                break;
            case 2:
                scollTop();
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                adapter.setTabType(type);
                // Switching to rooms always restarts at page 1 and refetches, even when that tab
                // was already shown.
                roomNumber = 1;
                getBnbRoomInfo(roomNumber);
                buttomTool.setVisibility(View.GONE);
                break;
            case 3:
                scollTop();
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                adapter.setTabType(type);
                matingNumber = 1;
                getBnbPackgeInfo(matingNumber);
                buttomTool.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called back from the tab holder inside the list; it routes to the same switch as the tab
     * views.
     */
    @Override
    public void backCallListener(int type) {
        onBindViewHolder(type);
    }

    /**
     * Applies dates picked on another screen: code 102 sets the stay window and reloads page 1 of
     * the room or package tab, whichever is shown; code 103 sets only the package check-in time
     * and reloads packages if that tab is shown. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==102){
                if(adapter!=null) {
                    // Missing extras set the time to 0.
                    this.startTime = data.getLongExtra("start_time", 0);
                    this.endTime = data.getLongExtra("end_time", 0);
                    if (adapter.getTabType() == 2) {
                        roomNumber = 1;
                        getBnbRoomInfo(roomNumber);
                    } else if (adapter.getTabType() == 3) {
                        matingNumber = 1;
                        getBnbPackgeInfo(matingNumber);
                    }
                }
            } else if(requestCode==103){
                if(adapter!=null) {
                    this.onlyClickTime = data.getLongExtra("start_time", 0);
                    if (adapter.getTabType() == 3) {
                        matingNumber = 1;
                        getBnbPackgeInfo(matingNumber);
                    }
                }
            }
        }
    }

}
