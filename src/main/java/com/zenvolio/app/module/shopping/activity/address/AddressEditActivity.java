/*
 * Form for one delivery address that is saved through the server. The first newInstance opens it
 * empty for a new address. The second fills the form from the passed fields and keeps the id, and
 * a non-zero id makes save send an edit instead of an add. On a successful answer it sets
 * RESULT_OK and closes, so the caller can reload; a failed answer leaves the form open.
 */
package com.zenvolio.app.module.shopping.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.address.AddressAddParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressAddResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressEditParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

/**
 * Adds a delivery address, or edits the one whose fields the caller passes; RESULT_OK once saved.
 */
public class AddressEditActivity extends AppBarActivity {

    /**
     * 0 means a new address. It is the default when no id extra was passed, and it picks both the
     * title in onCreate and the add request in save.
     */
    private long addressId;
    private EditText nameEt, mobileEt, provinceEt, cityEt, countyEt, detailEt;
    private CheckBox defaultCb;

    public static void newInstance(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddressEditActivity.class), requestCode);
    }

    /**
     * addressAttrs is read as province, city and county in that order, so it needs at least three
     * entries. Passing null is allowed and leaves those three fields empty.
     */
    public static void newInstance(Activity activity, int requestCode, long id, String name, String mobile,
                                   String[] addressAttrs, String detail, boolean isDefault) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("mobile", mobile);
        intent.putExtra("address_attrs", addressAttrs);
        intent.putExtra("detail", detail);
        intent.putExtra("is_default", isDefault);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        nameEt = (EditText) findViewById(R.id.nameEt);
        mobileEt = (EditText) findViewById(R.id.mobileEt);
        provinceEt = (EditText) findViewById(R.id.provinceEt);
        cityEt = (EditText) findViewById(R.id.cityEt);
        countyEt = (EditText) findViewById(R.id.countyEt);
        detailEt = (EditText) findViewById(R.id.detailEt);
        defaultCb = (CheckBox) findViewById(R.id.isDefaultCb);
        // Clicks go to onClick, which runs the base class handling for every view before checking
        // for the save button.
        findViewById(R.id.saveBtn).setOnClickListener(this);

        Intent intent = getIntent();
        addressId = intent.getLongExtra("id", 0);
        setAppBarTitle(addressId == 0 ? "新增收货地址" : "编辑收货地址");
        nameEt.setText(intent.getStringExtra("name"));
        mobileEt.setText(intent.getStringExtra("mobile"));
        // Only indexes 0 to 2 are read, so a shorter array would throw here.
        String[] attrs = intent.getStringArrayExtra("address_attrs");
        if (attrs != null) {
            provinceEt.setText(attrs[0]);
            cityEt.setText(attrs[1]);
            countyEt.setText(attrs[2]);
        }
        detailEt.setText(intent.getStringExtra("detail"));
        defaultCb.setChecked(intent.getBooleanExtra("is_default", false));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.saveBtn) {
            save();
        }
    }

    private void save() {
        // Every field is trimmed, so input of only spaces counts as empty in the check below.
        String name = nameEt.getText().toString().trim();
        String mobile = mobileEt.getText().toString().trim();
        String province = provinceEt.getText().toString().trim();
        String city = cityEt.getText().toString().trim();
        String county = countyEt.getText().toString().trim();
        String detail = detailEt.getText().toString().trim();
        // County is not among the required fields and may be saved empty. Any other empty field
        // stops the save with a toast, and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(detail)) {
            BaseUtils.showToast(this, "请填写完整的收货信息");
            return;
        }
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        // Shared by both requests; the edit request is also parsed as AddressAddResponse.
        MyResponseListener<AddressAddResponse> listener = new MyResponseListener<AddressAddResponse>(this) {
            @Override
            public void onResponse(AddressAddResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        // Same id test as the title in onCreate. The edit branch sends the same fields plus the
        // id.
        if (addressId == 0) {
            AddressAddParam param = new AddressAddParam();
            param.setIid(role.getInterestId());
            param.setRid(role.getId());
            param.setName(name);
            param.setMobile(mobile);
            param.setAddress(province, city, county, detail);
            param.setDefault(defaultCb.isChecked());
            executeRequest(new ApiRequest<AddressAddResponse>(param, listener, new MyResponseErrorListener(this)));
        } else {
            AddressEditParam param = new AddressEditParam();
            param.setIid(role.getInterestId());
            param.setRid(role.getId());
            param.setId(addressId);
            param.setName(name);
            param.setMobile(mobile);
            param.setAddress(province, city, county, detail);
            param.setDefault(defaultCb.isChecked());
            executeRequest(new ApiRequest<AddressAddResponse>(param, listener, new MyResponseErrorListener(this)));
        }
    }
}
