/*
 * Lets the user pick rescue items for one rescue and hands the picks back to the caller as JSON. A
 * caller builds the launch intent with newIntent, passing the rescue id and any items already
 * chosen. onCreate restores those picks, gives them and the item list to the adapter, then fetches
 * the items for that rescue. The confirm button serializes the selection under the same extra key
 * it was read from and finishes with RESULT_OK.
 */
package com.zenvolio.app.module.rescue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.adapter.RescueToolsChooseAdapter;
import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app.module.rescue.bean.response.RescueToolsResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择物品
 */

public class RescueToolsChooseActivity extends AppBarActivity {
    /**
     * Items fetched from the server. The adapter holds this same list object, so it is filled in
     * place rather than replaced.
     */
    private List<RescueTool> list=new ArrayList<>();
    private List<RescueTool> selectedList=new ArrayList<>();//选中的
    private long rescueId;
    private ListView listView;
    private RescueToolsChooseAdapter adapter;
    private Button btnConfirm;
    public static Intent newIntent(Context context, long rescueId, List<RescueTool> selected) {
        Intent it=new Intent(context,RescueToolsChooseActivity.class);
        it.putExtra("rescue_id",rescueId);
        // A null or empty selection adds no extra, which onCreate reads back as an empty list.
        if(selected!=null&&selected.size()>0) {
            it.putExtra("tools_selected_list",MyGsonUtils.toJson(selected));
        }
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuer_choose);
        setAppBarTitle("选择救援物品");
        // A missing rescue id reads as 0.
        rescueId=getIntent().getLongExtra("rescue_id",0);
        String json= getIntent().getStringExtra("tools_selected_list");
        if(!TextUtils.isEmpty(json)) {
            selectedList= MyGsonUtils.gson.fromJson(json, new TypeToken<List<RescueTool>>(){}.getType());
        }
        // Gson can return null, for example for the JSON text null, so the list is forced to be
        // non-null before the adapter and the confirm handler use it.
        if(selectedList==null) {
            selectedList=new ArrayList<>();
        }
        listView=(ListView) findViewById(R.id.listView);
        // The adapter gets selectedList itself, the same object onClick later serializes, so the
        // result carries whatever that list holds at confirm time.
        adapter=new RescueToolsChooseAdapter(list,selectedList,this);
        listView.setAdapter(adapter);
        btnConfirm=(Button)findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        loadData();
    }
    private void loadData(){
        ApiParam apiParam=new ApiParam(Url.RESCUE_TOOLS, RescueToolsResponse.class);
        apiParam.putParam("iid",bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("id",rescueId);
        ApiRequest apiRequest=new ApiRequest<>(apiParam, new MyResponseListener<RescueToolsResponse>(this) {
            @Override
            public void onResponse(RescueToolsResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    if(response.getData()!=null) {
                        // Results are appended rather than swapped in, so the list stays the
                        // object the adapter holds. A failed or empty response leaves the list
                        // empty and only the base listener's handling runs.
                        list.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                Intent it=new Intent();
                // The extra is set on every confirm, even when the selection is empty.
                it.putExtra("tools_selected_list",MyGsonUtils.toJson(selectedList));
                setResult(Activity.RESULT_OK,it);
                finish();
                break;
        }
    }
}
