package com.zenvolio.core.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

public class AppAboutActivity extends AppBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);
        setAppBarTitle("关于"+getString(R.string.app_name));
        findViewById(R.id.tvProhibit).setOnClickListener(this);
        findViewById(R.id.tvHelp).setOnClickListener(this);
        findViewById(R.id.tvUser).setOnClickListener(this);
        TextView copyrightTv = (TextView) findViewById(R.id.tvAppCopyright);
        copyrightTv.setText(getString(R.string.app_copyright_year)+" "+getString(R.string.app_copyright_company)+" "+getString(R.string.app_copyright_end));
        // The version lookup can throw PackageManager.NameNotFoundException, which is caught and
        // logged; the version view then keeps its layout text.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView versionNameTv = (TextView) findViewById(R.id.tvVersion);
            versionNameTv.setText(versionName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // HtmlActivity receives type 1 for this row, 3 for the user row and 2 for the help row,
        // and the title extra becomes that screen's app bar title.
        if (v.getId() == R.id.tvProhibit) {
            // 净网公告
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", "净网公告");
            startActivity(intent);
        }else if(v.getId() == R.id.tvUser){
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        }else if(v.getId() == R.id.tvHelp){
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("title", "帮助中心");
            startActivity(intent);
        }
    }
}
