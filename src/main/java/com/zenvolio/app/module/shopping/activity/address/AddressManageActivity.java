/*
 * Keeps the current role's address list in step with the server. loadAddresses replaces the whole
 * list on each successful answer, both at start and whenever AddressEditActivity returns
 * RESULT_OK. deleteAddress and editAddress are public so row controls can call them. The first
 * drops the row only after the server agrees. The second moves the default mark back through the
 * adapter when the server refuses or the request fails.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.location.AddressManageAdapter;
import com.zenvolio.app.network.restful.api.request.business.address.AddressAddResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressDeleteParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressEditParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;

/**
 * 收货地址管理: lists the current role's addresses; rows edit, delete or make an address the
 * default, and the app bar adds a new one.
 */
public class AddressManageActivity extends AppBarActivity {

    /**
     * Used for the new-address screen; only this request code together with RESULT_OK triggers a
     * reload.
     */
    private static final int REQUEST_EDIT = 2;

    private ArrayList<AddressListResponse.Address> addressArrayList = new ArrayList<>();
    private AddressManageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        setAppBarTitle("收货地址");
        setAppBarRightText("新增");
        // The adapter is given addressArrayList itself. Every later change edits that same list
        // object in place and then notifies the adapter.
        adapter = new AddressManageAdapter(this, addressArrayList);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        loadAddresses();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        AddressEditActivity.newInstance(this, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    private void loadAddresses() {
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        AddressListParam param = new AddressListParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        executeRequest(new ApiRequest<AddressListResponse>(param, new MyResponseListener<AddressListResponse>(this) {
            @Override
            public void onResponse(AddressListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On success the list is cleared before refilling, so a null list from the
                    // server shows no rows. A failed answer keeps the old rows.
                    addressArrayList.clear();
                    if (response.getList() != null) {
                        addressArrayList.addAll(response.getList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * position must be the index of this address in addressArrayList; it is used as given when the
     * answer arrives.
     */
    public void deleteAddress(long id, final int position) {
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        AddressDeleteParam param = new AddressDeleteParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setId(id);
        executeRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    addressArrayList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Sends the address again with its new default flag; when the request fails the default goes
     * back to oldDefaultPosition.
     */
    public void editAddress(long id, String name, String mobile, String[] addressAttrs, String detail,
                            boolean isDefault, final int oldDefaultPosition) {
        // The address is sent again with all its fields, and only the default flag comes from the
        // caller. addressAttrs must hold province, city and county at indexes 0 to 2.
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        AddressEditParam param = new AddressEditParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setId(id);
        param.setName(name);
        param.setMobile(mobile);
        param.setAddress(addressAttrs[0], addressAttrs[1], addressAttrs[2], detail);
        param.setDefault(isDefault);
        executeRequest(new ApiRequest<AddressAddResponse>(param, new MyResponseListener<AddressAddResponse>(this) {
            @Override
            public void onResponse(AddressAddResponse response) {
                super.onResponse(response);
                // A success leaves the rows as they are. A refused answer here and a network error
                // in the listener below both move the default mark back to oldDefaultPosition.
                if (!response.isSuccess()) {
                    adapter.changeToIsDefaultByPosition(oldDefaultPosition);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                adapter.changeToIsDefaultByPosition(oldDefaultPosition);
            }
        }));
    }
}
