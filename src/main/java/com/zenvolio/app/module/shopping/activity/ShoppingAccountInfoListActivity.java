/*
 * Shows the account-asset message list by extending the shared shopping message list with message
 * type 40012 and its own tap routing. On a tap the base class first marks the message read and
 * saves it. This class then opens the shopping account screen for message types 1 and 2, or the
 * coupon list for type 3, both for the current user role.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3045.R;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * 购物账户资产消息activity
 */

public class ShoppingAccountInfoListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.account_info));
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public int getType() {
        // This value picks the rows loaded from the message database and the label used in the
        // base class's empty-list text.
        return 40012;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs first so the message is marked read before any screen opens.
        super.onItemClick(parent, view, position, id);
        try {
            // Rows that carry no message, such as the loading footer, return null here and are
            // ignored.
            BusinessMessage businessMessage = (BusinessMessage) parent.getAdapter().getItem(position);
            if (businessMessage != null) {
                UserRole role = AppApplication.getCurrentUserRole(bindIid);
                switch (businessMessage.getType()) {
                    case 1:
                    // Types 1 and 2 share one destination, and any other type opens nothing.
                    case 2: {
                        //跳转到资产界面
                        Intent intent = MyShoppingAccountActivity.newIntent(this, role.getInterestId(), role.getId());
                        startActivity(intent);
                    }
                    break;
                    case 3: {
                        Intent intent =  CouponsListActivity.newIntent(this,role.getInterestId(),role.getId());
                        startActivity(intent);
                    }
                }
            }
        }catch (Exception e){

        }

    }
}
