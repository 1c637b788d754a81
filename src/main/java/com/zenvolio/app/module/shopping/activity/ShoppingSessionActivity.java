package com.zenvolio.app.module.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSessionActivity extends AppBarActivity implements AdapterView.OnItemClickListener, ShoppingSysMsgCallback {

    private BusinessConversationMessageAdapter businessConversationMessageAdapter;
    private TextView emptyView;
    private long roleId;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAppBarTitle(getString(R.string.my_message));
        setContentView(R.layout.fragment_msg);
        ListView lv = (ListView) findViewById(R.id.lv);

        businessConversationMessageAdapter = new BusinessConversationMessageAdapter(this, new ArrayList<BusinessMessageConversation>());
        lv.setAdapter(businessConversationMessageAdapter);

        lv.setOnItemClickListener(this);

        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.empty_message));
        emptyView.setTextSize(16);
        emptyView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(params);
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.addView(emptyView);
        emptyView.setVisibility(View.GONE);

        roleId = AppApplication.getCurrentUserRole(bindIid).getId();
        handler = new Handler();
        loadData();

        ChatService.setBusinessSystemMsgListener(this);
    }
    private void loadData(){
        BaseUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BusinessMessageConversation>>() {
            @Override
            protected List<BusinessMessageConversation> doInBackground(Void... params) {
                // Same order as the names in R.array.shop_msg_tab
                int[] syscodes={40012,
                        40010,
                        40011,
                        40013};
                String[] names = getResources().getStringArray(R.array.shop_msg_tab);
                ArrayList<BusinessMessageConversation> businessMessageConversations=new ArrayList<>();
                for (int i = 0; i < syscodes.length; i++) {
                    int syscode=syscodes[i];
                    BusinessMessageConversation businessMessageConversation=new BusinessMessageConversation();
                    businessMessageConversation.setId(roleId+"_"+syscode);
                    businessMessageConversation.setSyscode(syscode);
                    businessMessageConversation.setUnreadNumber(0);
                    businessMessageConversation.setName(names[i]);
                    businessMessageConversation.setRid(roleId);
                    businessMessageConversation.setLatestMsgTime(0);
                    businessMessageConversation.setLatestMsgDesc(getString(R.string.not_message));
                    BusinessMessageConversation businessMessageConversationTemp=ShoppingMsgConversationHandler.getBusinessMessageConversationByTypeAndRid(syscode,roleId);
                    if (businessMessageConversationTemp!=null){
                        cloneBusinessMessageConversation(businessMessageConversationTemp,businessMessageConversation);
                    }
                    businessMessageConversations.add(businessMessageConversation);
                }

                return businessMessageConversations;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ShoppingSessionActivity.this.showProgress();
            }
            @Override
            protected void onPostExecute(List<BusinessMessageConversation> businessMessageConversations) {
                super.onPostExecute(businessMessageConversations);
                ShoppingSessionActivity.this.dismissProgress();
                if (businessMessageConversations != null) {
                    if (businessMessageConversations.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    businessConversationMessageAdapter.setEntities(businessMessageConversations);
                    businessConversationMessageAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void cloneBusinessMessageConversation(BusinessMessageConversation source,BusinessMessageConversation result){
        result.setUnreadNumber(source.getUnreadNumber());
        result.setLatestMsgDesc(source.getLatestMsgDesc());
        result.setLatestMsgTime(source.getLatestMsgTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BusinessMessageConversation  conversation = (BusinessMessageConversation) parent.getAdapter().getItem(position);
        if(conversation != null){
            conversation.setUnreadNumber(0);
            ShoppingMsgConversationHandler.saveOrReplace(conversation);

            businessConversationMessageAdapter.notifyDataSetChanged();
            switch (conversation.getSyscode()){
                case 40010:
                    Intent i = new Intent(this,LogisticsMessageListActivity.class);
                    startActivityForResult(i, 100);
                    break;
                case 40011:
                    i = new Intent(this,OrderBusinessMessageListActivity.class);
                    startActivityForResult(i, 100);
                    break;
                case 40012:
                    i = new Intent(this,ShoppingAccountInfoListActivity.class);
                    startActivity(i);
                    break;
                case 40013:
                    i = new Intent(this,ReducePriceMessageListActivity.class);
                    startActivityForResult(i, 100);
                    break;
            }
        }

    }
    private BusinessMessageConversation getBusinessMessageConversationInCurrentList(int syscode) {
        List<BusinessMessageConversation> businessMessageConversations=businessConversationMessageAdapter.getEntities();
        for (BusinessMessageConversation item :businessMessageConversations){
            if (item.getSyscode() == syscode){
                return item;
            }
        }
        return null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                int type= data.getIntExtra("type",-1);
                if (type!=-1){
                    BusinessMessageConversation businessMessageConversation = getBusinessMessageConversationInCurrentList(type);
                    if (businessMessageConversation!=null){
                        businessMessageConversation.setUnreadNumber(0);

                        businessConversationMessageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatService.removeBusinessSystemMsgListener(this);
    }

    static class BusinessConversationMessageAdapter extends SuperAdapter<BusinessMessageConversation> {
        public BusinessConversationMessageAdapter(Context context, List<BusinessMessageConversation> entities) {
            super(context, entities);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessMessageConversation conversation= getItem(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_business_session, parent, false);
                ViewHolder viewHolder=new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder= (ViewHolder) convertView.getTag();

            if (conversation.getLatestMsgTime() == 0) {
                viewHolder.tvTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(conversation.getLatestMsgTime()));
            }
            viewHolder.tvTitle.setText(conversation.getName());
            viewHolder.tvDesc.setText(conversation.getLatestMsgDesc());

            if (conversation.getUnreadNumber() > 0) {
                viewHolder.ivRedDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRedDot.setVisibility(View.GONE);
            }
            switch (conversation.getSyscode()){
                case 40010:
                    viewHolder.ivAvatar.setImageResource(R.drawable.shopping_mynew_logistics);
                    break;
                case 40011:
                    viewHolder.ivAvatar.setImageResource(R.drawable.shopping_mynew_business);
                    break;
                case 40012:
                    viewHolder.ivAvatar.setImageResource(R.drawable.shopping_mynew_cashcoupon);
                    break;
                case 40013:
                    viewHolder.ivAvatar.setImageResource(R.drawable.shopping_mynew_depreciate);
                    break;
            }
            return convertView;
        }

    }
    static class ViewHolder{
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvTime;
        ImageView ivRedDot;
        public ViewHolder(View view) {
            ivAvatar= (ImageView) view.findViewById(R.id.ivAvatar);
            tvTitle = (TextView) view.findViewById(R.id.tvName);
            tvDesc = (TextView) view.findViewById(R.id.tvContent);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            ivRedDot = (ImageView) view.findViewById(R.id.ivRedDot);
        }
    }
}
