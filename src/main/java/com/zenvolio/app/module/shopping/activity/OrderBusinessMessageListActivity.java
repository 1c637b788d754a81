/*
 * Shows the trade-message list by reusing the shopping message list with type 40011 from getType.
 * Tapping a row opens that order's detail for the current user role.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;

public class OrderBusinessMessageListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener,ShoppingSysMsgCallback{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("交易信息");
        // Registers this activity as the list's item listener, so taps reach the onItemClick
        // below.
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public int getType() {
        return 40011;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Any exception is swallowed and the tap then does nothing. That covers an item that is
        // not a BusinessMessage, and a null role from getCurrentUserRole for bindIid. The message
        // id is passed to OrderDetailActivity as the order id.
        try{
            BusinessMessage msg = ((BusinessMessage) parent.getAdapter().getItem(position));
            if(msg != null){
                UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
                Intent intent = OrderDetailActivity.newIntent(this, userRole.getInterestId(), userRole.getId(), msg.getId());
                startActivity(intent);
            }
        }catch(Exception e){

        }
    }
}
