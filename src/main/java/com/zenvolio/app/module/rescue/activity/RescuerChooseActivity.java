/*
 * Lets the user either pick several rescue members or name one leader for a rescue. The mode comes
 * from a type extra that each of the two newIntent overloads sets: 1 for members, 2 for leader.
 * onCreate decodes the prior picks or the leader from JSON, builds the adapter in the matching
 * mode over list, and requests the rescue's group members. The response is grouped by label, the
 * groups are ordered, and list is refilled in that order so members of a group sit together.
 * Confirm returns the selection, or the adapter's leader, as JSON with RESULT_OK.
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
import com.zenvolio.app.module.rescue.adapter.RescuerChooseAdapter;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.module.rescue.bean.response.RescuerMemberListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择人员
 */
public class RescuerChooseActivity extends AppBarActivity{
    private Rescuer leader;//领队
    /**
     * Flattened, group-ordered members shown by the adapter. sortContactList rebuilds it in place,
     * so the adapter's reference stays valid.
     */
    private List<Rescuer> list=new ArrayList<>();
    private List<Rescuer> selectedList=new ArrayList<>();//选中的
    /**
     * Raw members as received from the server and the input to sortContactList. It holds fetched
     * members, not the user's selection.
     */
    private List<Rescuer> tempSelectedList=new ArrayList<>();
    private Map<String, List<Rescuer>> contactsMap = new HashMap<>();//以分组为Key的Map<分组,全部成员>
    private List<String> departmentNameList=new ArrayList<>();//分组名的集合
    private long rescueId;
    private int type;//1 选择队员 2 指定领队
    private ListView listView;
    private RescuerChooseAdapter adapter;
    private Button btnConfirm;

    public static Intent newIntent(Context context, long rescueId, List<Rescuer> selected) {
        Intent it=new Intent(context,RescuerChooseActivity.class);
        it.putExtra("rescue_id",rescueId);
        // A null or empty selection adds no extra, so onCreate starts from an empty list.
        if(selected!=null&&selected.size()>0) {
            it.putExtra("selected_list",MyGsonUtils.toJson(selected));
        }
        it.putExtra("type",1);
        return it;
    }
    public static Intent newIntent(Context context, long rescueId,Rescuer leader) {
        Intent it=new Intent(context,RescuerChooseActivity.class);
        it.putExtra("rescue_id",rescueId);
        it.putExtra("leader",MyGsonUtils.toJson(leader));
        it.putExtra("type",2);
        return it;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuer_choose);
        rescueId=getIntent().getLongExtra("rescue_id",0);
        // A missing type reads as 0 and takes the leader branch, as does any value other than 1.
        type=getIntent().getIntExtra("type",0);
        if(type==1) {
            setAppBarTitle("选择救援人员");
            String json= getIntent().getStringExtra("selected_list");
            if(!TextUtils.isEmpty(json)) {
                selectedList= MyGsonUtils.gson.fromJson(json, new TypeToken<List<Rescuer>>(){}.getType());
            }
            // Gson may return null, so in member mode the adapter is always handed a non-null
            // selectedList.
            if(selectedList==null) {
                selectedList=new ArrayList<>();
            }
        }else{
            setAppBarTitle("指定领队");
            leader=MyGsonUtils.gson.fromJson(getIntent().getStringExtra("leader"),Rescuer.class);
        }

        listView=(ListView) findViewById(R.id.listView);
        if(type==1) {
            // Member mode shares selectedList with the adapter, so onClick serializes whatever
            // that list holds at confirm time. Leader mode instead reads the choice back through
            // adapter.getLeader().
            adapter = new RescuerChooseAdapter(this, list, 1,selectedList);
        }else {
            adapter = new RescuerChooseAdapter(this, list, 2,leader);
        }
        listView.setAdapter(adapter);

        btnConfirm=(Button)findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        loadData();
    }
    private void loadData(){
        ApiParam apiParam=new ApiParam(Url.RESCUE_GROUP_MEMBERS, RescuerMemberListResponse.class);
        apiParam.putParam("iid",bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("id",rescueId);
        ApiRequest apiRequest=new ApiRequest<>(apiParam, new MyResponseListener<RescuerMemberListResponse>(this) {
            @Override
            public void onResponse(RescuerMemberListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    if(response.getData()!=null) {
                        // Fetched members are appended to the raw list and then regrouped into
                        // list before the adapter is told to redraw.
                        tempSelectedList.addAll(response.getData());
                        sortContactList(tempSelectedList);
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
    /**
     * Groups contacts by label and rewrites list as the groups joined one after another. Members
     * keep their input order inside a group, and groups follow Chinese collation with the null
     * label first. Example: labels B, A, B, null give group names B, A, null in first-seen order.
     * These sort to null, A, B, so list becomes the unlabeled member, the A member, then both B
     * members in input order. A null or empty input returns at once and leaves list as it was.
     */
    private void sortContactList(List<Rescuer> contacts){
        if(contacts!=null&&contacts.size()>0){
            departmentNameList.clear();
            contactsMap.clear();
            // 按分组归类
            for (int i = 0; i < contacts.size(); i++) {
                Rescuer contact = contacts.get(i);
                // HashMap accepts a null key, so members without a label form their own group
                // under null.
                List<Rescuer> tempList=contactsMap.get(contact.getLabel());
                if(tempList==null){
                    // A name is recorded only when its group is first created, so
                    // departmentNameList holds each label once.
                    departmentNameList.add(contact.getLabel());
                    tempList=new ArrayList<>();
                    contactsMap.put(contact.getLabel(),tempList);
                }
                tempList.add(contact);
            }
            final Collator cmp = Collator.getInstance(java.util.Locale.CHINA);
            // A null label would make the Collator throw, since it compares strings, so the
            // group without a label is placed first and the rest go to the Collator.
            Collections.sort(departmentNameList, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    if (a == null) {
                        return b == null ? 0 : -1;
                    }
                    if (b == null) {
                        return 1;
                    }
                    return cmp.compare(a, b);
                }
            });
            // list is cleared and refilled rather than reassigned, because the adapter holds this
            // object.
            list.clear();
            for(int i=0;i<departmentNameList.size();i++){
                List<Rescuer> l=contactsMap.get(departmentNameList.get(i));
                list.addAll(l);
            }
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                if(type==1) {
                    Intent it = new Intent();
                    if (selectedList != null) {
                        it.putExtra("selected_list", MyGsonUtils.toJson(selectedList));
                    }
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }else {
                    Intent it = new Intent();
                    // The leader chosen in the adapter replaces the one passed in. If it is null,
                    // no extra is set, but RESULT_OK is still returned.
                    leader=adapter.getLeader();
                    if (leader != null) {
                        it.putExtra("leader", MyGsonUtils.toJson(leader));
                    }
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
                break;
        }
    }
}
