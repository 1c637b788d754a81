/*
 * Builds a list of cover candidates from the trip sites passed in the obj extra and shows it in a
 * divided RecyclerView through CoverAdapter. parsingData turns each site's image and video
 * contents into CoverChildBean entries and groups them under one CoverBean per site that has any.
 * initView runs it before handing the result to the adapter.
 */
package com.zenvolio.app.module.trip.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.module.trip.adapter.CoverAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverChooseActivity extends AppBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_choose);
        setAppBarTitle("选择封面");

        // Unchecked cast: the caller must put a serializable List of TripSite under obj; a missing
        // extra leaves sites null.
        sites = (List<TripSite>) getIntent().getSerializableExtra("obj");
        initView();
    }

    private RecyclerView recyclerView;
    private CoverAdapter adapter;
    private List<TripSite> sites;
    private List<CoverBean> beans;

    private void initView() {
        // Runs first so beans exists before setBeans is called below.
        parsingData();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, com.zenvolio.core.R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
        recyclerView.setItemAnimator(null);
        adapter = new CoverAdapter(this);
        adapter.setBeans(beans);
        recyclerView.setAdapter(adapter);
    }

    private void parsingData() {
        // With no sites, beans stays null and that null is what initView passes to setBeans.
        if (sites != null && sites.size() > 0) {
            beans = new ArrayList<>();
            for (int index = 0; index < sites.size(); index++) {
                List<TripSiteContent> contents = sites.get(index).getTripSiteContentList();
                if (contents != null && contents.size() > 0) {
                    List<CoverChildBean> childBeans = new ArrayList<>();
                    for (TripSiteContent content : contents) {
                        // Only content types 2 and 3 hold cover data; other types are passed over
                        // without parsing their content.
                        if (content.getType() == 2 || content.getType() == 3) {
                            try {
                                // A content string that is not a JSON object throws here and that
                                // content is skipped with only a stack trace; if a failure comes
                                // part-way through images, the covers added before it stay.
                                JSONObject jsonObject = new JSONObject(content.getContent());
                                if (content.getType() == 2) {
                                    // If "images" is missing, optJSONArray gives null and no
                                    // image covers are added for this content.
                                    JSONArray jsonArray  = jsonObject.optJSONArray("images");
                                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                        CoverChildBean childBean = new CoverChildBean();
                                        childBean.setType(1);
                                        // Each array entry becomes its own image cover (child type
                                        // 1), so three images give three children.
                                        String url = jsonArray.getString(i);
                                        childBean.setUrl(url);
                                        childBeans.add(childBean);
                                    }
                                } else if (content.getType() == 3) {
                                    CoverChildBean childBean = new CoverChildBean();
                                    childBean.setType(2);
                                    // optString yields an empty string for a missing key, so a
                                    // video cover is still added even without videoImage or
                                    // videoUrl.
                                    String url = jsonObject.optString("videoImage");
                                    String videoUrl = jsonObject.optString("videoUrl");
                                    childBean.setUrl(url);
                                    childBean.setVideoUrl(videoUrl);
                                    childBeans.add(childBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A site with no usable covers gets no group, but index still records the
                    // site's position in sites; covers in sites 0 and 2 give groups with indexes 0
                    // and 2.
                    if (childBeans.size() > 0) {
                        CoverBean bean = new CoverBean();
                        bean.setTitle(sites.get(index).getLocation());
                        bean.setIndex(index);
                        bean.setBeans(childBeans);
                        beans.add(bean);
                    }
                }
            }
        }
    }

    /**
     * One site's group: the site's location as title, its position in the incoming list, and its
     * covers.
     */
    public class CoverBean{

        private String title;
        private int index;
        private List<CoverChildBean> beans;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<CoverChildBean> getBeans() {
            return beans;
        }

        public void setBeans(List<CoverChildBean> beans) {
            this.beans = beans;
        }
    }

    /**
     * One cover: type 1 is an image whose url is the picture; type 2 is a video whose url holds
     * videoImage and whose videoUrl holds the video address.
     */
    public class CoverChildBean{
        private int type;
        private String url;
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
