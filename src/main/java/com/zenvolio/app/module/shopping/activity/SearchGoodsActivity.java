/*
 * Search screen with its own search bar above a GoodsListFragment that shows the results. Typing
 * switches the clear button and the search button's text color, and emptying the box hides the
 * goods list. Tapping search with non-empty text passes it to the fragment, saves it as a history
 * record for the current user role, hides the keyboard and reloads local history. setSearchContent
 * lets callers fill the box and run the same search.
 */
package com.zenvolio.app.module.shopping.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

/**
 * 搜索商品
 */

public class SearchGoodsActivity extends AppBarActivity {

    private EditText etSearch;

    private TextView tvSearchAction;
    private ImageView imgUsernameClear;

    private GoodsListFragment goodsListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_search_goods);

        // The fragment is added before initView because the text watcher and click handlers call
        // into it. After recreation the fragment manager restores it, so only that one is used.
        if (savedInstanceState == null) {
            goodsListFragment = new GoodsListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content,goodsListFragment).commit();
        } else {
            goodsListFragment = (GoodsListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }

        initView();
    }


    private void initView(){
        etSearch = (EditText) findViewById(R.id.tv_search_edit);
        tvSearchAction = (TextView) findViewById(R.id.tv_search_action);
        imgUsernameClear = (ImageView) findViewById(R.id.usernameClearImg);

        // These views route to onClick below, which passes any other id on to the superclass.
        imgUsernameClear.setOnClickListener(this);
        tvSearchAction.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = etSearch.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    imgUsernameClear.setVisibility(View.VISIBLE);
                    // Full white marks the search action as usable, and a half-transparent white
                    // marks it as idle when the box is empty.
                    tvSearchAction.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    imgUsernameClear.setVisibility(View.GONE);
                    // Emptying the box, by typing or by the clear button, hides the goods list in
                    // the fragment.
                    goodsListFragment.setHiddenGoodsList();
                    tvSearchAction.setTextColor(Color.parseColor("#7fffffff"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usernameClearImg:
                // Clearing the text fires the watcher above, which hides the list; the fragment's
                // search text is then reset to null.
                etSearch.getText().clear();
                goodsListFragment.setSearchText(null);
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.back_btn:
                BaseUtils.hideKeyBoard(this);
                finish();
                break;
            case R.id.tv_search_action:
                // An empty box makes the search button do nothing.
                String searchContent = etSearch.getText().toString();
                if (!TextUtils.isEmpty(searchContent)) {
                    // The search is saved to history with the current role's id and interest id,
                    // using the same bindIid lookup as elsewhere.
                    goodsListFragment.setSearchText(searchContent);
                    //保存历史记录
                    HistoryHomePageHandler.saveHistoryRecord(searchContent, AppApplication.getCurrentUserRole(bindIid).getId(), AppApplication.getCurrentUserRole(bindIid).getInterestId(), 0);
                    BaseUtils.hideKeyBoard(this);

                    // Called after the record is saved, so the fragment reloads history with the
                    // new entry already stored.
                    goodsListFragment.initLocalHistory();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Does nothing before initView has set etSearch. Otherwise it puts the cursor at the end of
     * the text and runs the search action; that action ignores empty text.
     */
    public void setSearchContent(String searchContent) {
        if (etSearch != null) {
            etSearch.setText(searchContent);
            if (!TextUtils.isEmpty(searchContent)) {
                etSearch.setSelection(searchContent.length());
            }
            onClick(findViewById(R.id.tv_search_action));
        }
    }
}
