/*
 * Lists the role's addresses for the given goods and returns the tapped one to the caller as JSON.
 * onCreate reads the preselected address id and the goods ids, then loadAddresses fetches the list
 * and marks the matching address as checked. Adding a new address through AddressEditActivity
 * reloads the list with the same rule for the mark. The caller reads the result by passing the
 * RESULT_OK Intent to getResultAddress.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.location.ChooseAddressAdapter;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;

/**
 * Picks a delivery address for an order: the address with the id passed in is shown checked, and
 * the tapped one goes back as the result (read it with getResultAddress).
 */
public class ChooseAddressActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_EDIT = 2;

    /**
     * Id of the address to mark as checked; it is -1 when the caller passed no address_id extra.
     */
    private long addressId;
    /**
     * Sent with every list request, so the server answers for these goods.
     */
    private String goodsIds;
    private ArrayList<AddressListResponse.Address> addressArrayList = new ArrayList<>();
    private ChooseAddressAdapter adapter;

    public static void newInstance(Activity activity, int requestCode, long addressId, String goodsIds) {
        Intent intent = new Intent(activity, ChooseAddressActivity.class);
        intent.putExtra("address_id", addressId);
        intent.putExtra("goods_ids", goodsIds);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects the Intent set in onItemClick. It reads the address extra and turns the JSON back
     * into an Address.
     */
    public static AddressListResponse.Address getResultAddress(Intent data) {
        return MyGsonUtils.fromJson(data.getStringExtra("address"), AddressListResponse.Address.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        setAppBarTitle("选择收货地址");
        setAppBarRightText("新增");
        addressId = getIntent().getLongExtra("address_id", -1);
        goodsIds = getIntent().getStringExtra("goods_ids");
        adapter = new ChooseAddressAdapter(this, addressArrayList);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
        param.setGoodsIds(goodsIds);
        executeRequest(new ApiRequest<AddressListResponse>(param, new MyResponseListener<AddressListResponse>(this) {
            @Override
            public void onResponse(AddressListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    addressArrayList.clear();
                    if (response.getList() != null) {
                        for (AddressListResponse.Address address : response.getList()) {
                            // An address is checked only if its id equals addressId. For example,
                            // with addressId 12, only the address with id 12 is checked and all
                            // others are unchecked.
                            address.setChecked(address.getId() == addressId);
                            addressArrayList.add(address);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, which was built on addressArrayList.
        AddressListResponse.Address address = adapter.getItem(position);
        Intent data = new Intent();
        // Sent as a JSON string so getResultAddress can rebuild it; the activity then ends at once
        // with RESULT_OK.
        data.putExtra("address", MyGsonUtils.toJson(address));
        setResult(RESULT_OK, data);
        finish();
    }
}
