/*
 * Lets the user pick a feed topic, returning it to the caller as the "selected_subject" result.
 * Each edit of the search box calls loadData with the full text. On success, loadData replaces the
 * subjects list the adapter draws. The typed text is put first when the server did not return it,
 * so a new topic can still be chosen. An empty query is sent on start to fill the initial list.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedSubjectListResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedSubjectListActivity extends AppBarActivity {

    private ImageView ivClear;
    private ListView listView;
    private EditText etSearch;

    private SubjectListAdapter adapter;
    /**
     * Filled in place on each successful response rather than reassigned, so the adapter keeps
     * seeing the same list.
     */
    private List<String> subjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_subject_list);
        setAppBarTitle("选择话题");
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
                // Every edit, including clearing to empty, sends a new request with the whole
                // current text.
                loadData(s.toString());
            }
        });
        ivClear = (ImageView) findViewById(R.id.ivClear);
        // The activity itself handles the click, and onClick routes it by view id.
        ivClear.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The topic is read from the adapter, so the typed key inserted at index 0 can be
                // picked as well.
                String subject = (String) adapterView.getAdapter().getItem(i);
                Intent it = new Intent();
                it.putExtra("selected_subject", subject);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        });
        adapter = new SubjectListAdapter(this,0,subjects);
        listView.setAdapter(adapter);
        setEmptyView();
        loadData("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ivClear) {
            // Setting empty text fires afterTextChanged, which hides the icon and reloads with an
            // empty key.
            etSearch.setText("");
        }
    }

    /**
     * Requests HOT_FEED_SUBJECT for the bound iid and current role, with key as the subject
     * filter.
     */
    private void loadData(final String key) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(FeedSubjectListResponse.class);
        param.setUrl(Url.HOT_FEED_SUBJECT);
        param.putParam("iid",bindIid);
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("subject",key);
        ApiRequest<FeedSubjectListResponse> request = new ApiRequest<FeedSubjectListResponse>(param,
                new MyResponseListener<FeedSubjectListResponse>(this) {
                    @Override
                    public void onResponse(FeedSubjectListResponse feedSubjectListResponse) {
                        super.onResponse(feedSubjectListResponse);
                        if (feedSubjectListResponse.isSuccess()) {
                            // The list is cleared only on success, so a failed response leaves the
                            // previous topics on screen.
                            subjects.clear();
                            if (feedSubjectListResponse.getData()!= null && feedSubjectListResponse.getData().size() > 0) {
                                // Results replace the existing list.
                                subjects.addAll(feedSubjectListResponse.getData());
                            }
                            // Example: key "abc" with server data ["abcd"] gives ["abc","abcd"].
                            // If "abc" is already returned, it is not added twice. An empty key is
                            // never inserted.
                            if (!TextUtils.isEmpty(key) && !subjects.contains(key)) {        //列表中不包含key，key也不为空
                                subjects.add(0,key);
                            }
                            adapter.notifyDataSetChanged();
                            // Jumps back to the top so the first match, or the typed key, is in
                            // view.
                            listView.setSelection(0);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    private void setEmptyView(){
        // The guard keeps the empty view from being added to the parent more than once.
        if (listView.getEmptyView() == null) {
            View view = EmptyListLayoutUtils.getEmptyView(layoutInflater, "还没有话题~");
            ((ViewGroup) listView.getParent()).addView(view);
            listView.setEmptyView(view);
        }
    }

    /**
     * The resource id of 0 is never used for inflation, because getView inflates list_item_subject
     * itself.
     */
    class SubjectListAdapter extends ArrayAdapter<String> {

        public SubjectListAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_subject,null);
                holder = new Holder();
                holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvSubject.setText(getItem(position));
            return convertView;
        }
    }

    /**
     * Caches the topic TextView of one row.
     */
    class Holder {
        TextView tvSubject;
    }
}
