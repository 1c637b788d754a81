/*
 * Shows a list of recommended items (activities and goods) either inside a video player screen or
 * inside a live-recording screen. The host activity's type decides what the fragment allows: the
 * player can open an item, and the recorder can add and delete items. In portrait the items are
 * shown as pages of a ViewPager built from freshly inflated views; in landscape they are shown in
 * a ListView whose adapter reads recommendList directly. Additions and deletions go through
 * updateListData. It sends the whole edited list to the server and replaces recommendList and
 * redraws only after a successful reply.
 */
package com.zenvolio.core.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.live.request.VideoStoreRecommendResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class VideoRecommendFragment extends SuperFragment {

    /**
     * Page views for portrait mode; the same list object is handed to ViewPagerAdapter, so
     * clearing and refilling it here changes what the pager shows on the next
     * notifyDataSetChanged.
     */
    private List<View> listViews = new ArrayList<View>();
    private ViewPagerAdapter adapter;
    private ListView listView;
    private StoreAdapter storeAdapter;
    /**
     * Current list shown in both modes; StoreAdapter reads it live, and it may be replaced by
     * setRecommedList or by a successful updateListData.
     */
    public List<VideoBusinessItem> recommendList = new ArrayList<>();
    private View emptyTv;
    private View emptyTvLp;
    private ViewPager viewPager;
    /**
     * Room sent with every recommendation update; it stays null unless setRoomNo is called first.
     */
    private String roomNo;

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    /**
     * Redraws for the given list, choosing landscape when screen height is less than width. It
     * dereferences emptyTv, emptyTvLp, rootView and adapter, so it must run after onCreateView. In
     * landscape it only toggles the landscape containers and refreshes the ListView, leaving
     * listViews empty; in portrait it inflates one page per item. Both the portrait and landscape
     * empty states show their own empty view.
     */
    public void setRecommedList(List<VideoBusinessItem> recommedList) {
        this.recommendList = recommedList;
        listViews.clear();
        if (recommedList != null && recommedList.size() > 0) {
            // Landscape: the list adapter already reads recommendList, so a refresh is enough.
            if (DeviceUtils.getScreenHeight() < DeviceUtils.getScreenWidth()) {
                emptyTvLp.setVisibility(View.GONE);

                rootView.findViewById(R.id.coverViewLp).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.flBottomLp).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.coverView).setVisibility(View.GONE);
                rootView.findViewById(R.id.flBottom).setVisibility(View.GONE);

                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                }
            } else {
                emptyTv.setVisibility(View.GONE);

                rootView.findViewById(R.id.coverViewLp).setVisibility(View.GONE);
                rootView.findViewById(R.id.flBottomLp).setVisibility(View.GONE);
                rootView.findViewById(R.id.coverView).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.flBottom).setVisibility(View.VISIBLE);

                // One new view per item, rebuilt on every call; the pager adapter's POSITION_NONE
                // makes the pager drop the old pages.
                for (int i = 0; i < recommedList.size(); i++) {
                    final VideoBusinessItem businessItem = recommedList.get(i);
                    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_recommend_item, null);
                    // Only the player opens items; item type 1 becomes action 20 carrying the
                    // title and a numeric actId, and type 4 becomes action 26 carrying an
                    // AES-encoded goods id built from the key and iid.
                    if (activity instanceof VideoPlayNewVersionActivity) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (businessItem.getType() == 1) {
                                    OperateAction operateAction = new OperateAction();
                                    operateAction.setAid(20);
                                    operateAction.setCon(businessItem.getTitle());
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // A key that is not a valid long lands in the catch, shows
                                        // an error toast and opens nothing.
                                        jsonObject.put("actId", Long.parseLong(businessItem.getKey()));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        BaseUtils.showToast(activity, "数据错误");
                                        return;
                                    }
                                    operateAction.setP(jsonObject.toString());
                                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);
                                } else if (businessItem.getType() == 4) {
                                    OperateAction operateAction = new OperateAction();
                                    operateAction.setAid(26);
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        String encodeGoodId = AesUtils.encryptGoodsId(Long.parseLong(businessItem.getKey()), businessItem.getIid());
                                        jsonObject.put("goodsId", encodeGoodId);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        BaseUtils.showToast(activity, "数据错误");
                                        return;
                                    }
                                    operateAction.setP(jsonObject.toString());
                                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);
                                }
                            }
                        });
                    }
                    listViews.add(view);
                    ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                    ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
                    // The delete icon is shown only in the recorder, and its click also checks the
                    // host again before sending a delete (type 2).
                    if (activity instanceof AliLiveRecorderActivity) {
                        ivDel.setVisibility(View.VISIBLE);
                    }
                    ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity instanceof AliLiveRecorderActivity) {
                                updateListData(businessItem, 2);
                            }
                        }
                    });

                    tvTitle.setText(businessItem.getTitle());
                    tvDesc.setText(businessItem.getDesc());
                    // Image URL is asked for at 111.33 x 74.33 via transformImageUrl; the colour
                    // placeholder shows while loading.
                    Glide.with(activity).load(BaseUtils.transformImageUrl(businessItem.getImage(), 111.33f, 74.33f))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(ivImage);
                }
            }
            // Refreshed in both orientations; in landscape this clears the pager because listViews
            // was emptied above.
            adapter.notifyDataSetChanged();
        } else {
            // Empty or null list: the adapters read the now-empty data and the empty view for the
            // current orientation is shown.
            if (DeviceUtils.getScreenHeight() < DeviceUtils.getScreenWidth()) {
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                }
                emptyTvLp.setVisibility(View.VISIBLE);
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                emptyTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-applies visibility for the current orientation, for example after rotation. Landscape
     * only refreshes the list, while portrait must rebuild the pages because listViews may have
     * been left empty by an earlier landscape pass.
     */
    public void showView() {
        if (DeviceUtils.getScreenHeight() < DeviceUtils.getScreenWidth()) {
            rootView.findViewById(R.id.coverViewLp).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.flBottomLp).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.coverView).setVisibility(View.GONE);
            rootView.findViewById(R.id.flBottom).setVisibility(View.GONE);

            if (storeAdapter != null) {
                storeAdapter.notifyDataSetChanged();
            }
        } else {
            rootView.findViewById(R.id.coverViewLp).setVisibility(View.GONE);
            rootView.findViewById(R.id.flBottomLp).setVisibility(View.GONE);
            rootView.findViewById(R.id.coverView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.flBottom).setVisibility(View.VISIBLE);
            setRecommedList(recommendList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the field inherited from SuperFragment that the other methods look up views
        // through.
        rootView = inflater.inflate(R.layout.fragment_video_recommend, container, false);
        // Tapping the portrait cover area asks the host, whichever of the two types it is, to
        // close the recommendation layout.
        rootView.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof VideoPlayNewVersionActivity) {
                    ((VideoPlayNewVersionActivity) activity).closeRecommendLayout();
                } else if (activity instanceof AliLiveRecorderActivity) {
                    ((AliLiveRecorderActivity) activity).closeRecommendLayout();
                }
            }
        });
        rootView.findViewById(R.id.coverViewLp).setOnClickListener(this);

        // The add-store tool rows in both orientations are shown only when recording.
        if (activity instanceof AliLiveRecorderActivity) {
            rootView.findViewById(R.id.storeToolLl).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.storeToolLlLp).setVisibility(View.VISIBLE);
        }
        // The landscape bottom area is made a square whose side is the screen width.
        View flBottomLp = rootView.findViewById(R.id.flBottomLp);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                flBottomLp.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth();
        layoutParams.height = DeviceUtils.getScreenWidth();
        flBottomLp.setLayoutParams(layoutParams);

        listView = (ListView) rootView.findViewById(R.id.listView);
        storeAdapter = new StoreAdapter();
        listView.setAdapter(storeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the video player can open the recommended item
                if (!(activity instanceof VideoPlayNewVersionActivity)) {
                    return;
                }
                // The clicked entry comes from StoreAdapter.getItem, that is, from recommendList
                // at this position.
                VideoBusinessItem businessItem = (VideoBusinessItem) parent.getItemAtPosition(position);
                // Same mapping as the portrait page click: type 1 goes to action 20 with actId,
                // type 4 goes to action 26 with the encoded goodsId, and any other type does
                // nothing.
                if (businessItem.getType() == 1) {
                    OperateAction operateAction = new OperateAction();
                    operateAction.setAid(20);
                    operateAction.setCon(businessItem.getTitle());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("actId", Long.parseLong(businessItem.getKey()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BaseUtils.showToast(activity, "数据错误");
                        return;
                    }
                    operateAction.setP(jsonObject.toString());
                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);
                } else if (businessItem.getType() == 4) {
                    OperateAction operateAction = new OperateAction();
                    operateAction.setAid(26);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String encodeGoodId = AesUtils.encryptGoodsId(Long.parseLong(businessItem.getKey()), businessItem.getIid());
                        jsonObject.put("goodsId", encodeGoodId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BaseUtils.showToast(activity, "数据错误");
                        return;
                    }
                    operateAction.setP(jsonObject.toString());
                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);
                }
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        emptyTv = rootView.findViewById(R.id.emptyTv);
        emptyTvLp = rootView.findViewById(R.id.emptyTvLp);

        // The adapter keeps a reference to listViews rather than a copy, so later changes to that
        // list reach the pager.
        adapter = new ViewPagerAdapter(listViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // These four views, plus coverViewLp above, route to onClick below.
        rootView.findViewById(R.id.addStoreTv).setOnClickListener(this);
        rootView.findViewById(R.id.addStoreTvLp).setOnClickListener(this);
        rootView.findViewById(R.id.addStoreActivityTv).setOnClickListener(this);
        rootView.findViewById(R.id.addStoreActivityTvLp).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The add buttons pass 4 or 1 to the recorder, the same numbers used as goods and activity
        // item types in this fragment; the cover areas close the layout, and all other ids fall
        // through to SuperFragment.
        int id = v.getId();
        if (id == R.id.addStoreTv || id == R.id.addStoreTvLp) {
            if (activity instanceof AliLiveRecorderActivity) {
                ((AliLiveRecorderActivity) activity).showStoreLayout(4);
            }
        } else if (id == R.id.addStoreActivityTv || id == R.id.addStoreActivityTvLp) {
            if (activity instanceof AliLiveRecorderActivity) {
                ((AliLiveRecorderActivity) activity).showStoreLayout(1);
            }
        } else if (id == R.id.coverViewLp || id == R.id.coverView) {
            if (activity instanceof VideoPlayNewVersionActivity) {
                ((VideoPlayNewVersionActivity) activity).closeRecommendLayout();
            } else if (activity instanceof AliLiveRecorderActivity) {
                ((AliLiveRecorderActivity) activity).closeRecommendLayout();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 103 with RESULT_OK carries the chosen item as JSON in the "data" extra; it
        // is parsed and added like addStoreData does.
        if (Activity.RESULT_OK == resultCode && requestCode == 103) {
            String json = data.getStringExtra("data");
            VideoBusinessItem businessItem = MyGsonUtils.gson.fromJson(json, VideoBusinessItem.class);
            updateListData(businessItem, 1);
        }
    }

    /**
     * Public entry for adding one item; a null item is ignored.
     */
    public void addStoreData(VideoBusinessItem businessItem) {
        if (businessItem != null) {
            updateListData(businessItem, 1);
        }

    }

    /**
     * Edits a copy so recommendList stays unchanged until the server agrees. Any existing entry
     * with the same key is removed first (only the first match), and type 1 then appends the new
     * item. For example, [A,B,C] with B added becomes [A,C,B], and deleting B (type 2) gives
     * [A,C]. The full resulting list is sent as JSON with roomNo.
     */
    private void updateListData(VideoBusinessItem businessItem, final int type) {
        final List<VideoBusinessItem> tempData = recommendList != null
                ? new ArrayList<VideoBusinessItem>(recommendList) : new ArrayList<VideoBusinessItem>();
        if (tempData != null && tempData.size() > 0) {
            for (Iterator<VideoBusinessItem> iter = tempData.iterator(); iter.hasNext(); ) {
                VideoBusinessItem item = iter.next();
                if (businessItem.getKey().equals(item.getKey())) {
                    iter.remove();
                    break;
                }
            }
        }
        if (type == 1) {
            tempData.add(businessItem);
        }
        String recommends = MyGsonUtils.toJson(tempData);
        ApiParam param = new ApiParam();
        param.setUrl(Url.VIDEO_CREATE_RECOMMEND);
        param.setResponseClazz(VideoStoreRecommendResponse.class);
        param.putParam("roomNo", roomNo);
        param.putParam("recommends", recommends);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<VideoStoreRecommendResponse>(activity) {
            @Override
            public void onResponse(VideoStoreRecommendResponse liveCreateResponse) {
                super.onResponse(liveCreateResponse);
                // Only on success does the copy become recommendList and get redrawn, with an add
                // or delete toast picked by type; on failure the local list is left as it was.
                if (liveCreateResponse.isSuccess()) {
                    recommendList = tempData;
                    setRecommedList(recommendList);
                    if (type == 1) {
                        BaseUtils.showToast(activity, "推荐添加成功");
                    } else {
                        BaseUtils.showToast(activity, "推荐删除成功");
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Landscape list adapter; it holds no data of its own and always reflects the current
     * recommendList.
     */
    private class StoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendList != null ? recommendList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return recommendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout, so the title, image and delete listener
            // are rebound for the current item on every call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.video_recommend_item_landscape, parent, false);
            }
            final VideoBusinessItem businessItem = (VideoBusinessItem) getItem(position);

            ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            ImageView ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
            if (activity instanceof AliLiveRecorderActivity) {
                ivDel.setVisibility(View.VISIBLE);
            }
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof AliLiveRecorderActivity) {
                        updateListData(businessItem, 2);
                    }
                }
            });

            tvTitle.setText(businessItem.getTitle());
            tvDesc.setText(businessItem.getDesc());
            Glide.with(activity).load(BaseUtils.transformImageUrl(businessItem.getImage(), 111.33f, 74.33f))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivImage);
            return convertView;
        }
    }

    /**
     * Pager adapter over ready-made views; each page's object is the view itself, which
     * isViewFromObject checks by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reporting POSITION_NONE makes every notifyDataSetChanged destroy and re-add
            // all pages, which is needed because setRecommedList replaces the view objects.
            return POSITION_NONE;
        }
    }

    /**
     * Set on the pager in onCreateView; each callback body is empty, so scrolling or selecting a
     * page changes no fragment state.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
