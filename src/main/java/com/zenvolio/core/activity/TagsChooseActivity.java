/*
 * Shows one selection screen of interest tags fetched for the current role and sends the chosen
 * tags back to the server before leaving. onCreate builds the views and then requests the tag
 * groups. Each group becomes a heading followed by rows of up to three tappable tags. Tapping a
 * tag toggles it in selectedTags and enables or disables the open button. Pressing the button with
 * at least one selection posts the comma-joined names. Empty, failed or successful loads all end
 * in chooseTagsFinish, which either opens the index screen or just closes.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.InterestTagBean;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.network.restful.api.request.tags.UsersRoleAddtagParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.index.IndexManager;

import java.util.ArrayList;
import java.util.List;

public class TagsChooseActivity extends AppBarActivity {
    private TextView tvOpen;
    private LinearLayout llInterestPanel;
    /**
     * Display names (the text before any "#") of the tags currently toggled on, in tap order;
     * addTag joins this list and the click handlers read its size.
     */
    private List<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_choose);
        setAppBarLeftIconVisible(false);//设置左边返回按钮不可见
        setAppBarTitle(BaseApplication.getCurrentUserRole(bindIid).getInterestName());

        // initView must run before dealEvent and loadTags: dealEvent attaches the handler to
        // tvOpen, and the load callback adds views into llInterestPanel.
        initView();
        dealEvent();
        loadTags();
    }

    private void initView() {
        llInterestPanel = (LinearLayout) findViewById(R.id.interestPanel);
        tvOpen = (TextView) findViewById(R.id.tvOpen);
        tvOpen.setText("开启您的" + BaseApplication.getCurrentUserRole(bindIid).getInterest().getIname() + "之旅");
    }

    private void dealEvent() {
        tvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvOpen) {
            // This check repeats the enabled state the tag listener keeps on tvOpen, so no request
            // is sent with an empty tag list.
            if (selectedTags.size() > 0) {
                addTag();
            } else {
                BaseUtils.showToast(this, "请选择至少一个标签");
            }
        }
    }

    // 选择标签前不允许返回
    @Override
    public void onBackPressed() {

    }

    private void addTag() {
        UsersRoleAddtagParam param = new UsersRoleAddtagParam(BaseApplication.getAccessToken());
        param.setApiIid(bindIid);
        param.setApiRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        // Joins names with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c" and a
        // single "a" gives "a".
        String tags = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            tags += selectedTags.get(i);
            if (i != selectedTags.size() - 1) {
                tags += ",";
            }
        }
        param.setApiTags(tags);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse usersRoleAddtagResponse) {
                super.onResponse(usersRoleAddtagResponse);
                // Only a successful response leaves the screen; a failure, whether reported in the
                // response or by the error listener, keeps it open so the user can press again.
                if (usersRoleAddtagResponse.isSuccess()) {
                    BaseUtils.showToast(TagsChooseActivity.this, "标签添加成功");
                    chooseTagsFinish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    private void chooseTagsFinish() {
        // Without a "from" extra the index screen is started before finishing; with one the
        // activity only finishes and returns to whatever started it.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("from")) {
            Intent intent = IndexManager.newIntent(this);
            startActivity(intent);
        }
        finish();
    }

    private void loadTags() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_TAGS_BY_ROLE_URL);
        // The same role id and bindIid that addTag later sends as rid and iid select which tags
        // are offered.
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("iid", bindIid);
        param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
            @Override
            public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                super.onResponse(response);
                // A response that is not a success skips the screen, the same as a network error.
                if (response.isSuccess()) {
                    List<InterestTagBean> list = response.getT1();
                    // Groups are drawn in the order returned; a null or empty list has nothing to
                    // choose, so the screen is skipped.
                    if (list != null && list.size() > 0) {
                        for (InterestTagBean bean : list) {
                            createView(bean);
                        }
                    } else {
                        chooseTagsFinish();
                    }
                } else {
                    chooseTagsFinish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                chooseTagsFinish();
            }
        });

        executeRequest(request);
    }

    /**
     * Adds the group's name as a heading, then lays its tags out three per inflated row, filling
     * slots line1, line2, line3 in turn.
     */
    private void createView(InterestTagBean bean) {
        List<String> list = bean.getTags();
        TextView textView = new TextView(this);
        textView.setText(bean.getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_micro_plus));
        textView.setTextColor(getResources().getColor(R.color.comment_role_name));
        textView.setPadding(DeviceUtils.dip2px(18.63f), DeviceUtils.dip2px(14), 0, 0);
        llInterestPanel.addView(textView);
        LinearLayout rl = null;
        // Example with 7 tags: rows are inflated at i = 0, 3 and 6, and the last row shows only
        // its line1 slot.
        for (int i = 0; i < list.size(); i++) {
            if (i % 3 == 0) {
                // Inflated with a null parent, so the row has no layout params until addView gives
                // it the panel's defaults; that is why the params are read only after adding it.
                rl = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
                llInterestPanel.addView(rl);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                // The heading TextView is added to the panel before any row, so the count here is
                // always at least 2 and every row gets the top margin.
                if (llInterestPanel.getChildCount() > 1) {
                    params.setMargins(DeviceUtils.dip2px(7.33f), DeviceUtils.dip2px(5.33f), DeviceUtils.dip2px(7.33f), 0);
                } else {
                    params.setMargins(DeviceUtils.dip2px(7.33f), 0, DeviceUtils.dip2px(7.33f), 0);
                }
            }

            View view = null;
            switch (i % 3) {
                case 0:
                    view = rl.findViewById(R.id.line1);
                    break;
                case 1:
                    view = rl.findViewById(R.id.line2);
                    break;
                case 2:
                    view = rl.findViewById(R.id.line3);
                    break;
            }
            view.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.tvTagName);
            TextView tvFlag = (TextView) view.findViewById(R.id.tvFlag);
            // Tag text has the form "name" or "name#flag": "abc#x" shows "abc" with flag "x",
            // while "abc" leaves the flag view untouched.
            String[] flagArray = list.get(i).split("#");
            if (flagArray.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(flagArray[1]);
            }
            tv.setText(flagArray[0]);
            // Only the name view gets the listener, so the name text, not the full "name#flag"
            // string, is what lands in selectedTags.
            tv.setOnClickListener(listener);
        }

    }

    /**
     * The view tag stores selection state: null means never tapped, 1 means selected and 0 means
     * deselected; both null and 0 select on tap, and 1 deselects.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                if (view.getTag() == null) {
                    view.setTag(1);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.blue));
                    view.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                    selectedTags.add(((TextView) view).getText().toString());
                } else if (1 == ((Integer) view.getTag())) {
                    view.setTag(0);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.gray_light));
                    view.setBackgroundResource(R.drawable.skin_label_tag_normal_shape);
                    // remove drops the first equal string, so two tags with the same name share
                    // one entry's fate.
                    selectedTags.remove(((TextView) view).getText().toString());
                } else {
                    view.setTag(1);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.blue));
                    view.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                    selectedTags.add(((TextView) view).getText().toString());
                }
                // Keeps tvOpen enabled exactly while at least one tag is selected.
                if (selectedTags.size() > 0) {
                    tvOpen.setEnabled(true);
                } else {
                    tvOpen.setEnabled(false);
                }
            }
        }
    };
}
