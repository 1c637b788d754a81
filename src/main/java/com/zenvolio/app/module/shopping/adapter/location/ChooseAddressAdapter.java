/*
 * Backs an address picker with two row kinds chosen by each Address's getType. Type 0 rows show
 * the name, phone, a default tag, a check mark, the location joined from the JSON address field,
 * and an edit icon that opens AddressEditActivity. Type 1 rows use a separate layout that shows
 * the address string itself as the name, with a check mark. Both kinds share one ViewHolder class
 * cached in the row's tag, and the selected row comes from isChecked on the caller's list.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.module.shopping.activity.address.AddressEditActivity;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    private ArrayList<AddressListResponse.Address> addressArrayList;
    private LayoutInflater inflater;

    public ChooseAddressAdapter(SuperActivity superActivity, ArrayList<AddressListResponse.Address> addressArrayList) {
        this.superActivity = superActivity;
        this.addressArrayList = addressArrayList;
        inflater = LayoutInflater.from(superActivity);
    }

    /**
     * With getViewTypeCount at 2, the framework expects 0 or 1 here and recycles a convertView
     * only into rows of the same type, so a type 1 layout is never handed to a type 0 row.
     */
    @Override
    public int getItemViewType(int position) {
        return addressArrayList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final AddressListResponse.Address address = addressArrayList.get(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_address_choose, null);
            }
            ViewHolder holder = getHolder(convertView);

            holder.nameTv.setText(address.getName());
            holder.phoneTv.setText(address.getMobile());
            //是否默认
            if (address.getIsDefault() == 1) {
                holder.tagTv.setVisibility(View.VISIBLE);
            } else {
                holder.tagTv.setVisibility(View.GONE);
            }
            //是否选中
            if (address.isChecked()) {
                holder.checkIv.setVisibility(View.VISIBLE);
            } else {
                holder.checkIv.setVisibility(View.GONE);
            }

            String provinceN = null, cityN = null, countryN = null, detailN = null;
            StringBuilder stringBuilder = new StringBuilder();
            // Parsing works as in the manage list: the parts are joined without separators and
            // appended only after all four keys are read. A failure leaves the text empty and is
            // only logged.
            try {
                JSONObject json = new JSONObject(address.getAddress());
                provinceN = json.getString("province");
                cityN = json.getString("city");
                countryN = json.getString("county");
                detailN = json.getString("detail");
                stringBuilder.append(provinceN);
                stringBuilder.append(cityN);
                stringBuilder.append(countryN);
                stringBuilder.append(detailN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.addressTv.setText(stringBuilder.toString());
            final String detail = detailN;
            final String finalProvinceN = provinceN;
            final String finalCityN = cityN;
            final String finalCountryN = countryN;
            holder.editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The region array is built at click time from the values captured at bind.
                    String[] addressAttrs = new String[]{finalProvinceN, finalCityN, finalCountryN};
                    AddressEditActivity.newInstance(superActivity, 2, address.getId(), address.getName(), address.getMobile(), addressAttrs, detail, address.getIsDefault() == 1 ? true : false);
                }
            });
            // Entries with id 0 get no edit icon; visibility is set on each bind because the view
            // is recycled.
            if (address.getId() == 0) {
                holder.editIv.setVisibility(View.GONE);
            } else {
                holder.editIv.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_address_default, null);
            }
            ViewHolder holder = getHolder(convertView);
            holder.nameTv.setText(address.getAddress());
            if (address.isChecked()) {
                holder.checkIv.setVisibility(View.VISIBLE);
            } else {
                holder.checkIv.setVisibility(View.GONE);
            }
            // The tag shows on a type 1 row only when a next row exists and is not type 1, that
            // is, on the last row of a run before other rows. Types [1,1,0] show it on row 1 only,
            // and a type 1 row at the end of the list hides it.
            if (position < addressArrayList.size() - 1 && addressArrayList.get(position + 1).getType() != 1) {
                holder.tagTv.setVisibility(View.VISIBLE);
            }else{
                holder.tagTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Reuses the holder stored in the tag, and creates and stores one on first use.
     */
    private ViewHolder getHolder(View convert) {
        ViewHolder holder = (ViewHolder) convert.getTag();
        if (holder == null) {
            holder = new ViewHolder(convert);
            convert.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {
        TextView tagTv, nameTv, phoneTv, addressTv;
        ImageView checkIv, editIv;

        /**
         * Looks up the same ids in either layout; findViewById leaves a field null when its id is
         * absent, and type 1 rows touch only nameTv, checkIv and tagTv.
         */
        public ViewHolder(View convertView) {
            tagTv = (TextView) convertView.findViewById(R.id.tagTv);
            checkIv = (ImageView) convertView.findViewById(R.id.checkIv);
            nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
            editIv = (ImageView) convertView.findViewById(R.id.editIv);
            addressTv = (TextView) convertView.findViewById(R.id.addressTv);
        }
    }
}
