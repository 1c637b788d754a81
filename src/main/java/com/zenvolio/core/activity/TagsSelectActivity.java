/*
 * Lets the user pick tags from server-supplied groups and returns the picked tag strings to the
 * caller. newInstance starts the screen for a result; onCreate reads the limit and the preselected
 * tags, then loadTags requests the groups. createView draws each group as a title followed by rows
 * of three tags. Taps on a tag go through tagClick, which edits selectedTags and restyles the tag.
 * "确定" puts selectedTags back under the same "tags" key, where getResultTags reads it.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.InterestTagBean;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks up to maxCount tags for something being published: the tag groups of the given type come
 * from the server (Url.TAGS_GET), the caller's current tags start selected, and "确定" returns the
 * selection (read it with getResultTags).
 */
public class TagsSelectActivity extends AppBarActivity {

    /**
     * The "tags" key carries the preselected tags in and the chosen tags back out.
     */
    private static final String EXTRA_MAX_COUNT = "max_count";
    private static final String EXTRA_TAGS = "tags";
    private static final String EXTRA_TYPE = "type";

    private LinearLayout tagsPanel;
    /**
     * Zero or less means no limit, because the click check only applies when maxCount is above
     * zero.
     */
    private int maxCount;
    /**
     * Holds the full tag strings in the order they were picked. It starts with the caller's tags,
     * including any the server no longer offers, and those are returned unchanged unless they are
     * tapped off.
     */
    private final List<String> selectedTags = new ArrayList<>();

    /**
     * The result arrives in the caller's onActivityResult under requestCode and should be read
     * with getResultTags.
     */
    public static void newInstance(Activity activity, int requestCode, int maxCount, String[] tags, int type) {
        Intent intent = new Intent(activity, TagsSelectActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_TAGS, tags);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when data is null, as when the screen is closed without "确定" and no result
     * intent is set.
     */
    public static String[] getResultTags(Intent data) {
        return data == null ? null : data.getStringArrayExtra(EXTRA_TAGS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_select);
        setAppBarTitle("选择标签");
        setAppBarRightText("确定");
        tagsPanel = (LinearLayout) findViewById(R.id.tagsSelectPanel);
        // Defaults to 0 (no limit) when the caller gives no count.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        String[] tags = getIntent().getStringArrayExtra(EXTRA_TAGS);
        if (tags != null) {
            // The array is copied into the list, so toggling never touches the caller's array.
            selectedTags.addAll(Arrays.asList(tags));
        }
        // Runs after selectedTags is filled, so createView can draw the preselected tags as
        // selected.
        loadTags(getIntent().getIntExtra(EXTRA_TYPE, 0));
    }

    @Override
    public void onAppBarRightClick() {
        Intent data = new Intent();
        // The array keeps the list's order: the initial tags first, then the ones added by taps.
        data.putExtra(EXTRA_TAGS, selectedTags.toArray(new String[selectedTags.size()]));
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadTags(int type) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.TAGS_GET);
        param.putParam("iid", bindIid);
        param.putParam("type", type);
        param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
            @Override
            public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                super.onResponse(response);
                // If the call fails or t1 is null, no groups are drawn, but "确定" still returns the
                // initial selection.
                if (response.isSuccess() && response.getT1() != null) {
                    for (InterestTagBean bean : response.getT1()) {
                        createView(bean);
                    }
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

    /** A group: its name, then its tags three to a row. */
    private void createView(InterestTagBean bean) {
        TextView title = new TextView(this);
        title.setText(bean.getName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_micro_plus));
        title.setTextColor(getResources().getColor(R.color.comment_role_name));
        title.setPadding(DeviceUtils.dip2px(18.63f), DeviceUtils.dip2px(14), 0, 0);
        tagsPanel.addView(title);
        List<String> tags = bean.getTags();
        LinearLayout row = null;
        // A group with a null tags list gets only its title.
        for (int i = 0; tags != null && i < tags.size(); i++) {
            // Every third tag starts a new row. For example, tags 0 to 4 give two rows: 0, 1 and 2
            // in the first row, 3 and 4 in the second.
            if (i % 3 == 0) {
                row = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, tagsPanel, false);
                tagsPanel.addView(row);
            }
            // i % 3 picks the slot in the current row. For example, i = 4 gives 1, so the tag goes
            // into line2 of the second row. Only the slots that are filled are made visible here.
            View slot = row.findViewById(i % 3 == 0 ? R.id.line1 : i % 3 == 1 ? R.id.line2 : R.id.line3);
            slot.setVisibility(View.VISIBLE);
            TextView name = (TextView) slot.findViewById(R.id.tvTagName);
            // "name#flag": the name is shown, the flag beside it; the whole string is what is kept.
            String[] parts = tags.get(i).split("#");
            name.setText(parts[0]);
            if (parts.length > 1) {
                TextView flag = (TextView) slot.findViewById(R.id.tvFlag);
                flag.setVisibility(View.VISIBLE);
                flag.setText(parts[1]);
            }
            // The view tag keeps the whole "name#flag" string. Clicks and the selection compare on
            // this string, not on the shown name.
            name.setTag(tags.get(i));
            showSelected(name, selectedTags.contains(tags.get(i)));
            name.setOnClickListener(tagClick);
        }
    }

    private void showSelected(TextView name, boolean selected) {
        name.setTextColor(getResources().getColor(selected ? R.color.blue : R.color.gray_light));
        name.setBackgroundResource(selected ? R.drawable.skin_label_tag_selected_shape : R.drawable.skin_label_tag_normal_shape);
    }

    private final View.OnClickListener tagClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            // If the tag was selected, remove deletes it and returns true, so a tap on a selected
            // tag always clears it, even at the limit.
            if (selectedTags.remove(tag)) {
                showSelected((TextView) view, false);
            } else if (maxCount > 0 && selectedTags.size() >= maxCount) {
                BaseUtils.showToast(TagsSelectActivity.this, "最多选择" + maxCount + "个标签");
            } else {
                selectedTags.add(tag);
                showSelected((TextView) view, true);
            }
        }
    };
}
