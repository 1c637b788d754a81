/*
 * Builds a list of goods to recommend and returns it to the caller. The list starts from the JSON
 * extra goods on the host activity's intent. Its size is reported to a
 * SelectRecommendGoodsActivity host. addGoods merges entries or appends them, and onFinish returns
 * the list as the JSON extra obj with RESULT_OK and closes the activity.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.outdoors.activity.SelectRecommendGoodsActivity;
import com.zenvolio.app.module.outdoors.adapter.SelectRecommendGoodsAdapter;
import com.zenvolio.app.module.shopping.bean.BuyGoodsBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SelectRecommendGoodsFragment extends SuperFragment{

    private RecyclerView view;
    /**
     * Shared by the adapter and addGoods. The adapter is built from this list in initView, after
     * any replacement by the parsed extra, so changes made here show after notifyDataSetChanged.
     */
    private List<BuyGoodsBean> goodsArrayList;
    private SelectRecommendGoodsAdapter adapter;

    public SelectRecommendGoodsFragment() {
        // Starts empty so that the size check in onCreateView works when no goods extra is
        // present.
        goodsArrayList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=layoutInflater.inflate(R.layout.fragment_select_recommend_goods,container,false);
        view = rootView.findViewById(R.id.recyclerView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setHasFixedSize(true);
        view .addItemDecoration(new DividerItemDecoration(activity, com.zenvolio.core.R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
        String goods = getActivity().getIntent().getStringExtra("goods");
        if(!TextUtils.isEmpty(goods)){
            goodsArrayList=MyGsonUtils.fromJson(goods, new TypeToken<List<BuyGoodsBean>>(){}.getType());
        }
        // The host count is only set when there is at least one entry and the host is a
        // SelectRecommendGoodsActivity.
        if(goodsArrayList.size()>0&&activity instanceof SelectRecommendGoodsActivity){
            ((SelectRecommendGoodsActivity)activity).setCount(goodsArrayList.size());
        }
        initView();
        return rootView;
    }


    private void initView() {
        adapter = new SelectRecommendGoodsAdapter(this, goodsArrayList);
        view.setAdapter(adapter);
    }

    public void onFinish(){
        Intent intent=new Intent();
        // The whole current list is serialized, so quantities merged by addGoods reach the caller.
        intent.putExtra("obj",MyGsonUtils.toJson(goodsArrayList));
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    // Merges into an existing entry with the same id and properties, otherwise appends
    public void addGoods(BuyGoodsBean bean){
        // Two entries match only when their ids are equal and both property maps flatten to the
        // same string. Example: an existing id 5 with num 2 and a new id 5 with num 3 and equal
        // properties become one entry with num 5. Differing properties add a second entry instead.
        if(bean!=null){
            for(BuyGoodsBean gb:goodsArrayList){
                if(gb.getId()==bean.getId()){
                    if(BaseUtils.transMapToString(gb.getProperty(),"","").equals(BaseUtils.transMapToString(bean.getProperty(),"",""))){
                        gb.setNum(bean.getNum()+gb.getNum());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            goodsArrayList.add(bean);
        }else {
            goodsArrayList.add(bean);
        }
        adapter.notifyDataSetChanged();
    }




}
