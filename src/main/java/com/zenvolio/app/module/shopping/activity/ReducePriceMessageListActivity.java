/*
 * Lists price-drop messages through the inherited message list, with type code 40013. A click
 * opens the goods detail screen for message type 1 or the shopping cart for type 2.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.core.database.bean.BusinessMessage;

public class ReducePriceMessageListActivity extends ShoppingMessageListActivity
implements AdapterView.OnItemClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("降价信息");
        ptrListView.setOnItemClickListener(this);
    }

    @Override
    public int getType() {
        return 40013;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try{
            // If the cast or the item lookup fails, the exception is caught and ignored, and the
            // click opens nothing.
            BusinessMessage message=(BusinessMessage)parent.getAdapter().getItem(position);
            if(message!=null){
                if(message.getType()==1){
                    //商品
                    Intent intent=GoodsDetailActivity.newIntent(this,message.getId());
                    startActivity(intent);
                }else if(message.getType()==2){
                    Intent intent=new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        }catch (Exception e){

        }
    }

}
