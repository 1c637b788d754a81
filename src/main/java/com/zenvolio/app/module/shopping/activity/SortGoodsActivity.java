/*
 * Shows the goods types as a list with one name per row. onCreate first fills the list from the
 * local cache for the bound id and PARENT_ID, then asks the server; a successful answer replaces
 * both the cache and the list. The types field and the adapter's rows are kept in the same order,
 * so a tapped row position finds its type, and the tap starts GoodsListActivity with that type's
 * id.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.HomePageSortHandler;
import com.zenvolio.app.module.shopping.bean.SearchGoodsTypeBean;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsTypeParam;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsTypeResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类: the shop's goods types (the cached list first, then the server's); a type opens
 * GoodsListActivity with its id.
 */
public class SortGoodsActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Cache key used both to read and to save the types, so the two cache calls in this class work
     * on the same entry.
     */
    private static final long PARENT_ID = 0;

    private List<SearchGoodsTypeBean> types = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_goods);
        setAppBarTitle("商品分类");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The cached list is shown before the request is built, so types.isEmpty() in loadTypes
        // already reflects whether the cache held any types.
        showTypes(HomePageSortHandler.queryHomePageSortData(getBindIid(), PARENT_ID));
        loadTypes();
    }

    private void showTypes(List<SearchGoodsTypeBean> data) {
        if (data == null) {
            return;
        }
        // Keeps the given list itself. A null list returns early above and leaves whatever is
        // already shown.
        types = data;
        // Rows are rebuilt from scratch, one per type name, in the list's order, so a row's
        // position stays equal to its index in types.
        adapter.clear();
        for (SearchGoodsTypeBean type : data) {
            adapter.add(type.getName());
        }
        adapter.notifyDataSetChanged();
    }

    private void loadTypes() {
        UserRole role = AppApplication.getCurrentUserRole(getBindIid());
        SearchGoodsTypeParam param = new SearchGoodsTypeParam();
        param.setIid(String.valueOf(role.getInterestId()));
        param.setRid(String.valueOf(role.getId()));
        executeRequest(new ApiRequest<SearchGoodsTypeResponse>(param, new MyResponseListener<SearchGoodsTypeResponse>(this, types.isEmpty()) {
            @Override
            public void onResponse(SearchGoodsTypeResponse response) {
                super.onResponse(response);
                // A failed answer or one without goods types changes nothing and leaves the cached
                // list on screen.
                if (response.isSuccess() && response.getGoods_type() != null) {
                    HomePageSortHandler.saveHomePageSortData(response.getGoods_type(), PARENT_ID, getBindIid());
                    showTypes(response.getGoods_type());
                }
            }
        }, new MyResponseErrorListener(this, false)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GoodsListActivity.class);
        // position is the tapped row, which maps to the same index in types as laid out by
        // showTypes.
        intent.putExtra("extra_type_id", types.get(position).getId());
        startActivity(intent);
    }
}
