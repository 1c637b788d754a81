/*
 * Searches circles by name within the interest the screen is bound to, lists the matches, and
 * opens a circle's info screen when one is tapped. A search runs only from the app bar's right
 * button, which reads the text box and sends one request. Its reply replaces the shared clubs
 * list, which both the adapter and onItemClick read by position.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.RecommendCircleListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubNameSearchParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubNameSearchResponse;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds circles by name within the current interest; tapping a result opens the circle.
 */
public class CircleSearchActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private EditText etSearch;
    /**
     * Shared with the adapter, which draws straight from it; onItemClick's position indexes it
     * directly because the list has no header row.
     */
    private List<Club> clubs = new ArrayList<>();
    private RecommendCircleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_search);
        setAppBarTitle("搜索圈子");
        setAppBarRightText("搜索");
        etSearch = (EditText) findViewById(R.id.etSearch);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new RecommendCircleListAdapter(this, 0, clubs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onAppBarRightClick() {
        // Spaces are trimmed first, so a box holding only spaces counts as empty: a toast is shown
        // and no request is sent.
        String key = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            BaseUtils.showToast(this, "请输入圈子名称");
            return;
        }
        ClubNameSearchParam param = new ClubNameSearchParam(BaseApplication.getAccessToken());
        param.setApiClubName(key);
        // bindIid is inherited from AppBarActivity and is sent alongside the name.
        param.setApiInterestId(bindIid);
        // Only page 1 with a size of 20 is requested and no later page is fetched, so at most 20
        // matches ever show.
        param.setApiPageNo(1);
        param.setApiPageSize(20);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ClubNameSearchResponse>(this) {
            @Override
            public void onResponse(ClubNameSearchResponse response) {
                super.onResponse(response);
                // Cleared before the success check, so a failed search empties the previous
                // results instead of leaving them on screen.
                clubs.clear();
                if (response.isSuccess() && response.getClubs() != null) {
                    clubs.addAll(response.getClubs());
                }
                adapter.notifyDataSetChanged();
                // This toast also shows after a failed reply, since that leaves the list empty
                // too.
                if (clubs.isEmpty()) {
                    BaseUtils.showToast(CircleSearchActivity.this, getString(R.string.no_match_data));
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Club club = clubs.get(position);
        Intent intent = new Intent(this, CircleInfoActivity.class);
        intent.putExtra("apiCid", club.getId());
        // The chat channel id is derived from the club id, so both extras come from the one club.
        intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(club.getId()));
        startActivity(intent);
    }
}
