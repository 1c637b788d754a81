/*
 * Hosts a HomeFragment for one game type and interest id, titled with the name it is given, and
 * shares that listing from the app bar. startActivity puts the type, interest id and name in the
 * intent; initView reads them back and installs the fragment.
 */
package com.zenvolio.app.module.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHomeActivity extends AppBarActivity {
    private HomeFragment fragment;

    public static void startActivity(Context cxt, long type, long iid, String name) {
        Intent it = new Intent(cxt, GameHomeActivity.class);
        it.putExtra("type", type);
        it.putExtra("intrest_id", iid);
        it.putExtra("name", name);
        cxt.startActivity(it);
    }

    private long iid;
    private int type;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_home);
        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra("name");
        setAppBarTitle(title);
        // type is sent as a long extra and narrowed to int here; a missing extra gives 0, which
        // turns sharing off.
        type = (int) getIntent().getLongExtra("type", 0);
        iid = getIntent().getLongExtra("intrest_id", 0);

        setAppBarRightIcon(R.drawable.appbar_icon_share);
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        fragment = HomeFragment.getnInstance(type, iid);
        // Replacing into the container under the tag "content" keeps exactly one fragment there.
        transition.replace(com.zenvolio.core.R.id.fragmentContainer, fragment, "content").commit();
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The share card takes its image from the fragment's first image. Its payload has aid 64,
        // the type and iid nested as a JSON string under p, and the title under con.
        if (type > 0 && !TextUtils.isEmpty(title)) {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(title);
            commonCard.setCardDescr("");
            commonCard.setCardImage(fragment.getFirstImg());
            JSONObject clickObj = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", type);
                p.put("iid", iid);
                clickObj.put("aid", 64);
                clickObj.put("p", p.toString());
                clickObj.put("con", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickObj.toString());
            ShareDialogManager.getShareDialog().show(this, commonCard, false);
        }
    }
}
