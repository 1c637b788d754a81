/*
 * Builds one text field per info item from the incoming JSON, then on commit gathers the typed
 * values by key and returns them with setResult. keys and fields are filled together in onCreate
 * and read by index in onClick, so field i always belongs to key i.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写会员资料 before buying a card. "club_desc" brings the card's info items (a JSON array of
 * names, or of objects with "key" and "name"); the result gives back "club_desc" as a JSON object
 * of the filled values by key, and "phone".
 */
public class EditVipInfoActivity extends AppBarActivity {

    private EditText phoneEt;
    private final List<String> keys = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vip_info);
        setAppBarTitle("填写会员资料");
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        LinearLayout infoLl = (LinearLayout) findViewById(R.id.infoLl);
        try {
            JSONArray items = new JSONArray(getIntent().getStringExtra("club_desc"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Objects use name, then title, then an empty string, and their key defaults to
                // that name; plain entries use the string as both. ["x"] gives hint and key x,
                // while {"key":"a","name":"b"} gives hint b and key a.
                String name = item != null ? item.optString("name", item.optString("title")) : items.optString(i);
                String key = item != null ? item.optString("key", name) : name;
                EditText field = new EditText(this);
                field.setHint(name);
                infoLl.addView(field);
                keys.add(key);
                fields.add(field);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            // Checks the length only: any 11 characters pass.
            if (phoneEt.getText().length() != 11) {
                BaseUtils.showToast(this, "手机号码格式有问题");
                return;
            }
            JSONObject infos = new JSONObject();
            try {
                for (int i = 0; i < keys.size(); i++) {
                    // With duplicate keys the last field's value wins, because put overwrites.
                    infos.put(keys.get(i), fields.get(i).getText().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent data = new Intent();
            // Returned as a JSON string, not an object, so the caller must parse it again.
            data.putExtra("club_desc", infos.toString());
            data.putExtra("phone", phoneEt.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
