/*
 * Shows the album categories fetched from the server as a list of rows, each with a name and an
 * icon, and opens the album list for the row the user taps. onCreateView builds the list and its
 * adapter, and onActivityCreated then requests the category list for the current iid. A
 * successful, non-empty response replaces the contents of the shared albumTypes list and refreshes
 * the adapter. The adapter and the click listener both read that same list, so a row position is
 * also the index of its category.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.bean.response.AlbumTypeListResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumTypeListFragment extends SuperFragment {

    /**
     * Filled in place with clear and addAll and never reassigned, so the adapter and the click
     * listener keep reading the same instance after each refresh.
     */
    private List<AlbumType> albumTypes = new ArrayList<>();
    private AlbumTypesAdapter adapter;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_type_list, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has created the adapter, so the response
        // callback always has an adapter to notify.
        loadData();
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AlbumTypesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header rows are added to this list, so the click position is used directly as
                // the index into albumTypes.
                Intent it = AlbumListActivity.newIntent(activity,albumTypes.get(position));
                startActivity(it);
            }
        });
    }


    private void loadData(){
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_TYPE_LIST);
        param.setResponseClazz(AlbumTypeListResponse.class);
        // The category list is requested for the iid that BaseApplication reports at load time.
        param.putParam("iid", BaseApplication.getCurrentIid());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AlbumTypeListResponse>(activity){
            @Override
            public void onResponse(AlbumTypeListResponse albumTypeListResponse) {
                super.onResponse(albumTypeListResponse);
                if (albumTypeListResponse.isSuccess()) {
                    // A null or empty data list leaves the categories already shown in place. A
                    // response that is not successful changes nothing either, and the error
                    // listener only defers to its base class.
                    if(albumTypeListResponse.getData() != null && albumTypeListResponse.getData().size() >0 ){
                        albumTypes.clear();
                        albumTypes.addAll(albumTypeListResponse.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        },new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }


    class AlbumTypesAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return albumTypes.size();
        }

        @Override
        public AlbumType getItem(int position) {
            return albumTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks are resolved by position, so row ids are not needed.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row inflates its layout, and the Holder constructor stores itself as the row's
            // tag. A recycled row gets its Holder back from that tag instead of looking up its
            // views again.
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.item_album_type_list,parent,false);
                holder = new Holder(convertView);
            }else{
                holder = (Holder) convertView.getTag();
            }
            AlbumType albumType = getItem(position);
            holder.tv.setText(albumType.getName());
            // The image URL is first transformed to ask for a 40dp by 40dp image, converted to
            // pixels for this device, and Glide then loads it into the row icon.
            Glide.with(activity).load(BaseUtils.transformImageUrl(albumType.getImage(),DeviceUtils.dip2px(40),DeviceUtils.dip2px(40))).into(holder.ivIcon);
            return convertView;
        }
    }

    class Holder{
        public TextView tv;
        public ImageView ivIcon;

        public Holder(View item) {
            // Setting the tag here, before the views are looked up, is what lets getView reuse the
            // Holder of a recycled row.
            item.setTag(this);
            tv = (TextView) item.findViewById(R.id.tv);
            ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
        }
    }

}
