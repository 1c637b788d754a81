/*
 * Backs the address-management list: each row shows a saved address's name, phone and a location
 * line built from the JSON in its address field, plus edit, delete and set-default controls. Taps
 * go back to the owning AddressManageActivity through deleteAddress and editAddress, and edits
 * open AddressEditActivity. The adapter holds the caller's own list, so the default flags that
 * changeToIsDefaultByPosition rewrites are seen by the activity too, and notifyDataSetChanged then
 * rebinds the rows.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvolio.app.module.shopping.activity.address.AddressEditActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageAdapter extends BaseAdapter {

    private AddressManageActivity addressManageActivity;
    /**
     * This is the same list object the activity passed in, not a copy; rows read it by position,
     * so changes to it need notifyDataSetChanged to show.
     */
    private ArrayList<AddressListResponse.Address> addressArrayList;
    private LayoutInflater inflater;

    public AddressManageAdapter(AddressManageActivity addressManageActivity, ArrayList<AddressListResponse.Address> addressArrayList) {
        this.addressManageActivity = addressManageActivity;
        this.addressArrayList = addressArrayList;
        inflater = LayoutInflater.from(addressManageActivity);
    }

    @Override
    public int getCount() {
        return addressArrayList.size();
    }

    @Override
    public AddressListResponse.Address getItem(int position) {
        return addressArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list has no stable per-item ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated layout and cached holder, so every field below is set
        // again on each bind to avoid showing the previous address.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_manage_address, null);
        }
        ViewHolder holder = getViewHolder(convertView);
        final AddressListResponse.Address address = addressArrayList.get(position);

        holder.nameTv.setText(address.getName());
        holder.phoneTv.setText(address.getMobile());
        String provinceN = null, cityN = null, countryN = null, detailN = null;
        StringBuilder builder = new StringBuilder();
        // The address field is parsed as a JSON object, and the four parts are joined with no
        // separator: province A, city B, county C and detail D give ABCD. Appending starts only
        // after all four keys are read, so a parse failure or a missing key leaves the text empty.
        // Parts read before the failure stay in their variables: with county missing, province and
        // city are set and county and detail are null.
        try {
            JSONObject json = new JSONObject(address.getAddress());
            provinceN = json.getString("province");
            cityN = json.getString("city");
            countryN = json.getString("county");
            detailN = json.getString("detail");
            builder.append(provinceN);
            builder.append(cityN);
            builder.append(countryN);
            builder.append(detailN);
        } catch (JSONException e) {
            ;
        }
        holder.addressTv.setText(builder.toString());
        final String detail = detailN;
        final String finalProvinceN = provinceN;
        final String finalCityN = cityN;
        final String finalCountryN = countryN;
        final String[] addressAttrs = new String[]{finalProvinceN, finalCityN, finalCountryN};

        //编辑
        holder.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default flag passed on is true only when isDefault is exactly 1.
                AddressEditActivity.newInstance(addressManageActivity, 2, address.getId(), address.getName(), address.getMobile(), addressAttrs, detail, address.getIsDefault() == 1 ? true : false);
            }
        });
        //删除
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextDialog textWithButtonsDialog = new TextDialog().create(addressManageActivity);
                textWithButtonsDialog.setTitle("删除后不可恢复，确认删除？");
                textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                    }
                });
                // Dismisses before deleting; position is the index captured when this row was
                // bound.
                textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                        addressManageActivity.deleteAddress(address.getId(), position);
                    }
                });
            }
        });
        //是否默认
        holder.isDefaultCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be read before changeToIsDefaultByPosition clears the flags, or it
                // would find this row; it is -1 when no row was default. The list is updated
                // locally first, and then the activity is asked to save this address as the
                // default.
                int oldDefaultPosition = getDefaultAddressPosition();
                long id = address.getId();
                String name = address.getName();
                String mobile = address.getMobile();
                changeToIsDefaultByPosition(position);
                addressManageActivity.editAddress(id, name, mobile, addressAttrs, detail, true, oldDefaultPosition);
            }
        });
        // Runs on every bind because the checkbox is recycled; the default row is checked and made
        // unclickable so tapping it cannot unset the default.
        if (address.getIsDefault() == 1) {
            holder.isDefaultCb.setChecked(true);
            holder.isDefaultCb.setText("默认地址");
            holder.isDefaultCb.setClickable(false);
        } else {
            holder.isDefaultCb.setChecked(false);
            holder.isDefaultCb.setText("设为默认");
            holder.isDefaultCb.setClickable(true);
        }
        return convertView;
    }

    /**
     * Clears every flag and then sets only the given row, so at most one row is default; -1 leaves
     * none default. A position at or past the list size makes get throw.
     */
    public void changeToIsDefaultByPosition(int position) {
        for (int i = 0; i < addressArrayList.size(); i++) {
            addressArrayList.get(i).setIsDefault(0);
        }
        if (position != -1) {
            addressArrayList.get(position).setIsDefault(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose isDefault is 1, or -1; flags [0,1,1] give 1.
     */
    private int getDefaultAddressPosition() {
        int result = -1;
        for (int i = 0; i < addressArrayList.size(); i++) {
            if (addressArrayList.get(i).getIsDefault() == 1) {
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * Caches the holder in the view's tag so findViewById runs once per inflated row.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {
        TextView addressTv, phoneTv, editTv, nameTv, deleteTv;
        CheckBox isDefaultCb;

        public ViewHolder(View convertView) {
            addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
            editTv = (TextView) convertView.findViewById(R.id.editTv);
            isDefaultCb = (CheckBox) convertView.findViewById(R.id.isDefaultCb);
            nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            deleteTv = (TextView) convertView.findViewById(R.id.deleteTv);
        }
    }
}
