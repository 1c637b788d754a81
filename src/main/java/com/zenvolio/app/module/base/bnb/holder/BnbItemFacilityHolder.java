/*
 * Shows the facilities a listing offers as a grid of icon-and-label cells. On bind, the listing's
 * flag is tested at each index of the facility name array through getFlagDigitPosition, and each
 * matching index adds that name and the icon at the same index to datas and imgs, which MyAdapter
 * then renders. The lists are built only on the first bind with a positive flag; later binds leave
 * them as they are.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class BnbItemFacilityHolder extends RecyclerView.ViewHolder {
    private LayoutInflater layoutInflater;
    private View titleLayout;
    private TextView title;
    private MyGridView gridView;
    private List<String> datas ;
    private List<Integer> imgs ;
    private MyAdapter adapter ;
    private String[] facilltys;

    /**
     * Icons in the same order as the facility string array: index i here must match name i there,
     * and this array must be at least as long, since both are read with one index.
     */
    private int[] drawables={R.drawable.icon_wifi, R.drawable.icon_air_condition,
            R.drawable.icon_hot_water, R.drawable.icon_toiletries, R.drawable.icon_washer, R.drawable.icon_bathtub,
            R.drawable.icon_kitchen, R.drawable.icon_swimming, R.drawable.icon_restaurant, R.drawable.icon_card,
            R.drawable.icon_invoices,R.drawable.icon_airport,R.drawable.icon_tourism,
            R.drawable.icon_luggage,R.drawable.icon_parking,R.drawable.icon_relaxation,R.drawable.icon_bicycles,
            R.drawable.icon_pets};


    public BnbItemFacilityHolder(View itemView ,  LayoutInflater layoutInflater) {
        super(itemView);
        this.layoutInflater = layoutInflater;
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(R.id.title);
        gridView = (MyGridView)itemView.findViewById(R.id.gridView);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        facilltys = itemView.getResources().getStringArray(R.array.bnb_facility);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_facillity, parent, false);
        return new BnbItemFacilityHolder(convertView,layoutInflater);
    }

    public void onBindViewHolder(BnbDetailBean bdb){
        // datas==null limits the build to once per holder; a flag of 0 or less builds nothing and
        // leaves the grid as it was.
        if(bdb.getFlag()>0  && datas==null){
            datas = new ArrayList<String>();
            imgs = new ArrayList<>();
            for(int i = 0 ;i<facilltys.length;i++){
                if(BaseUtils.getFlagDigitPosition(bdb.getFlag() , i)){
                    datas.add(facilltys[i]);
                    imgs.add(drawables[i]);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero before the first build, so the grid can already be given this adapter
            // in the constructor.
            return datas!=null?datas.size():0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is passed in and only inflates when there is none.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.holder_bnb_child_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.facilltyTv);
            // Puts the facility icon to the left of its label inside the cell's single text view.
            textView.setCompoundDrawablesWithIntrinsicBounds(imgs.get(position),0,0,0);
            textView.setText(datas.get(position));
            return convertView;
        }
    }
}
