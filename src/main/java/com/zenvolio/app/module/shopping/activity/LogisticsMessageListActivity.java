/*
 * Shows the shopping message list as a logistics list and turns a row tap into a jump to the
 * logistics tracking screen. The tapped BusinessMessage supplies the transport number, carrier and
 * extra data, and the current user role supplies the interest id.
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

public class LogisticsMessageListActivity extends ShoppingMessageListActivity implements AdapterView.OnItemClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle(getString(R.string.logistics_info_title));
        // Registers this activity as the row click listener, so taps on the inherited list reach
        // onItemClick below.
        ptrListView.setOnItemClickListener(this);

    }

    @Override
    public int getType() {
        return 40010;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        try {

            BusinessMessage businessMessage = (BusinessMessage) parent.getAdapter().getItem(position);
            if (businessMessage != null) {
                // The role is looked up with the bindIid field inherited from the superclass, and
                // its interest id becomes the first argument of the logistics screen.
                UserRole role = AppApplication.getCurrentUserRole(bindIid);
                Intent intent = ShoppingLogisticsActivity.newIntent(this, role.getInterestId(), businessMessage.getTransportNumber(), businessMessage.getTransportCompany(), businessMessage.getExtra());
                startActivity(intent);
            }

        }catch (Exception e){

        }

    }
}
