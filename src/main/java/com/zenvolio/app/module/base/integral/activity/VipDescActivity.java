/*
 * Shows text handed over through the launching Intent's "vipDesc" extra in a single TextView,
 * under a fixed app-bar title.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class VipDescActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_desc);
        TextView vipDesc= (TextView) findViewById(R.id.vipDesc);
        setAppBarTitle("会员说明");
        // getStringExtra returns null when the Intent carries no "vipDesc" extra, and that null
        // goes straight into setText.
        String vipDescStr=  getIntent().getStringExtra("vipDesc");
        vipDesc.setText(vipDescStr);
    }
}
