/*
 * Shows a role's interest tags and, on the user's own role, lets them add or remove tags, saving
 * the whole list after each change. onCreate reads role_id, decides isOther by comparing it with
 * the current role, then loads the full tag list and the role's tags. For the own role the
 * available tags are the full list minus the owned ones, drawn in a second section. Tapping an
 * available tag, or deleting an owned one after a long press, moves the string between myTags and
 * canSelectTags, redraws both sections and calls addTag. Tag strings keep their "name#flag" form
 * throughout and are cut to the name only when sent.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleProfileParam;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleProfileResponse;
import com.zenvolio.core.network.restful.api.request.tags.UsersRoleAddtagParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsEditActivity extends AppBarActivity {
    private LinearLayout llMyTagsLayout;
    private LinearLayout llAbleChooseTagsLayout;
    /**
     * Changed together with myTags in every path shown, so it holds the same full "name#flag"
     * strings that addTag sends.
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * allTags minus myTags: filled once by initCanSelectTags, then updated by the add and delete
     * handlers.
     */
    private List<String> canSelectTags = new ArrayList<>();
    private List<String> myTags = new ArrayList<>();
    /**
     * Full tag list from the server; filled only for the role's own page.
     */
    private List<String> allTags = new ArrayList<>();
    private long roleId;//role_id
    private boolean isOther;//是否是别的用户的

    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_edit);
        setAppBarTitle("兴趣点");
        roleId = getIntent().getLongExtra("role_id", 0);
        // A missing role_id reads as 0, which differs from any nonzero current role id, so the
        // page is then treated as another user's.
        isOther = BaseApplication.getCurrentUserRole(bindIid).getId() != roleId ? true : false;

        initView();
        loadData();
        if (isOther) {
            int sex = getIntent().getIntExtra("role_sex", 0);
            String title = "";
            // role_sex 1 picks the "他" title; any other value, including a missing extra (0),
            // picks "她".
            if (sex == 1) {
                title = "他喜欢的";
            } else {
                title = "她喜欢的";
            }
            ((TextView)findViewById(R.id.tvILike)).setText(title);
        }
    }

    private void initView() {
        llMyTagsLayout = (LinearLayout) findViewById(R.id.llMyTags);
        llAbleChooseTagsLayout = (LinearLayout) findViewById(R.id.llCanChooseTags);
        emptyView = (TextView) findViewById(R.id.emptyView);
    }

    private void initCanSelectTags() {
        // Runs only while the list is empty; an own role with every configured tag already owned
        // ends with an empty section here.
        if (canSelectTags.size() <= 0) {
            canSelectTags.addAll(allTags);
            for (String s1 : allTags) {
                // Removes each full-list entry that also appears in myTags, e.g. all [a,b,c] and
                // mine [b] leave [a,c]; remove drops only the first equal entry.
                for (String s2 : myTags) {
                    if (s1.equals(s2)) {
                        canSelectTags.remove(s1);
                        break;
                    }
                }
            }
            createCanAddTagsView(canSelectTags, llAbleChooseTagsLayout);
        }
    }

    private void addTag() {
        UsersRoleAddtagParam param = new UsersRoleAddtagParam(BaseApplication.getAccessToken());
        UserRole userRole = BaseApplication.getCurrentUserRole(bindIid);
        // The interest id comes from the current role object here, not from bindIid, and the role
        // id is always the current user's, so this only saves the own role.
        param.setApiIid(userRole.getInterestId());
        param.setApiRid(userRole.getId());
        String tags = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            // Strips any "#flag" part before sending, e.g. ["a#x","b"] becomes "a,b"; the complete
            // current list is sent every time, not just the added or removed tag.
            tags += selectedTags.get(i).split("#")[0];
            if (i != selectedTags.size() - 1) {
                tags += ",";
            }
        }
        param.setApiTags(tags);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse usersRoleAddtagResponse) {
                super.onResponse(usersRoleAddtagResponse);
                if (usersRoleAddtagResponse.isSuccess()) {
                    // Only a successful save triggers the refresh notification; the local lists
                    // and views are already updated before the request is sent.
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request, false);
    }

    private void loadData() {
        InterestInterestGetTagsWithRoleProfileParam param = new InterestInterestGetTagsWithRoleProfileParam();
        param.setRid(roleId);
        param.setIid(bindIid);

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<InterestInterestGetTagsWithRoleProfileResponse>(this) {
            @Override
            public void onResponse(InterestInterestGetTagsWithRoleProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // getRet is the full tag list and getRet1 the role's own tags, both in
                    // "name#flag" form.
                    List<String> allList = response.getRet();
                    List<String> myList = response.getRet1();
                    if (allList != null && allList.size() != 0) {

                        if (myList != null && myList.size() > 0) {
                            myTags.addAll(myList);
                            // selectedTags starts as a copy of the owned tags so later saves
                            // include them.
                            selectedTags.addAll(myTags);
                            createMyTagsView(myList, llMyTagsLayout);
                        } else {
                            // An empty own list shows no message; instead the choices section
                            // below is still drawn with every tag.
                            if (isOther) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("用户未选择兴趣点");
                            }
                        }
                        // The section of choices is built only for the role's own page. With no
                        // owned tags every configured tag is offered as a choice.
                        if (!isOther && allList.size() > 0) {
                            allTags.addAll(allList);
                            if (myTags.size() > 0) {
                                initCanSelectTags();
                            } else {
                                findViewById(R.id.tvILike).setVisibility(View.VISIBLE);
                                initCanSelectTags();
                            }
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("管理员太懒，未设置兴趣点");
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

    /**
     * Rebuilds the owned section from scratch, three tags per row like the choices section, so it
     * can be called again after every add or delete.
     */
    private void createMyTagsView(List<String> list, LinearLayout tagsLayout) {
        findViewById(R.id.tvILike).setVisibility(View.VISIBLE);
        tagsLayout.removeAllViews();
        LinearLayout rl = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % 3 == 0) {
                rl = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line, null);
                tagsLayout.addView(rl);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                // The layout was just emptied, so the first row gets no top margin and later rows
                // get a 5.33dp gap.
                if (tagsLayout.getChildCount() > 1) {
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
            String text = list.get(i);
            String[] flagArray = text.split("#");
            if (flagArray.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(flagArray[1]);
            }
            // The full string is kept as the view tag so deletion removes the exact entry from the
            // lists, flag included.
            tv.setTag(text);
            tv.setText(flagArray[0]);
            // Another user's tags are read-only: no long-press handler, so no delete icon can
            // appear.
            if (!isOther) {
                view.setOnLongClickListener(myTagsLongClickListener);
            }
        }
    }

    /**
     * Same row layout as createMyTagsView but with the plain row layout and a click handler that
     * adds the tag.
     */
    private void createCanAddTagsView(List<String> list, LinearLayout tagsLayout) {
        findViewById(R.id.tvCanChoose).setVisibility(View.VISIBLE);
        tagsLayout.removeAllViews();
        LinearLayout rl = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % 3 == 0) {
                rl = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
                tagsLayout.addView(rl);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                if (tagsLayout.getChildCount() > 1) {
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
            String text = list.get(i);
            String[] flagArray = text.split("#");
            if (flagArray.length > 1) {
                tvFlag.setVisibility(View.VISIBLE);
                tvFlag.setText(flagArray[1]);
            }
            tv.setTag(text);
            tv.setText(flagArray[0]);
            tv.setOnClickListener(canAddTagsListener);
        }
    }

    /**
     * 新增标签
     */
    private View.OnClickListener canAddTagsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                // The view tag holds the full "name#flag" string set by createCanAddTagsView.
                String tag = (String) view.getTag();
                selectedTags.add(tag);
                myTags.add(tag);
                canSelectTags.remove(tag);
                // Both sections are redrawn so the tag disappears from the choices and appears
                // last among the owned tags before the save is sent.
                createMyTagsView(myTags, llMyTagsLayout);
                createCanAddTagsView(canSelectTags, llAbleChooseTagsLayout);
                addTag();
            }
        }
    };

    /**
     * A long press toggles the delete icon on the pressed tag; the icon only gets its click
     * handler while it is visible.
     */
    private View.OnLongClickListener myTagsLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            final ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            if (ivDelete.getVisibility() == View.INVISIBLE) {
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View delete) {
                        // Blocks deleting the last owned tag, so a save from this screen never
                        // sends an empty list.
                        if (myTags.size() == 1) {
                            BaseUtils.showToast(TagsEditActivity.this, "请至少保留一个标签");
                            return;
                        }

                        // Reads the full string from the name view's tag, the same value stored in
                        // myTags and selectedTags.
                        String tag = (String) view.findViewById(R.id.tvTagName).getTag();
                        selectedTags.remove(tag);
                        myTags.remove(tag);
                        // The removed tag is appended, so it shows at the end of the choices
                        // section.
                        canSelectTags.add(tag);

                        // Redrawing replaces every tag view, so any delete icons left visible on
                        // other tags are reset by this step.
                        createMyTagsView(myTags, llMyTagsLayout);
                        createCanAddTagsView(canSelectTags, llAbleChooseTagsLayout);
                        addTag();
                    }
                });
            } else {
                ivDelete.setVisibility(View.INVISIBLE);
                ivDelete.setOnClickListener(null);
            }
            // Returning true consumes the long press so no click also fires on the same view.
            return true;
        }
    };

}
