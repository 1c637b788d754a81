/*
 * Shows one album, fetched by the id in the "album_id" extra. A header with the cover, title,
 * anchor name, type and a subscribe button sits above a two-tab ViewPager that holds a description
 * fragment and an audio list fragment for the same album. onCreate sets up the pager before
 * loadData runs. The detail response then fills the header through showView and passes the
 * description to the description fragment if page 0 exists by then. The subscription state lives
 * in the button's label: showView sets it from the album, and sub and cancelSub flip it on
 * success, which decides what the next click sends.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.response.AlbumDetailResponse;
import com.zenvolio.core.audio.fragment.AlbumDetailDescFragment;
import com.zenvolio.core.audio.fragment.AudiosRecommendFragment;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class AlbumDetailActivity extends SuperActivity
    implements ViewPager.OnPageChangeListener {
    protected PagerSlidingTabStrip tabs;
    protected ViewPager pager;
    private MyAdapter adapter;
    private int currentPagerIndex;
    /**
     * Tab labels. Their count drives getCount and has to match the size of baseFragments, which
     * getItem indexes by position.
     */
    public String[] titles = { "\u8be6\u60c5", "\u8282\u76ee" };
    /**
     * Pager fragments cached by position; onCreate sizes the array to 2.
     */
    public SuperFragment[] baseFragments;
    private long albumId;
    private Album album;
    private TextView tvTitle;
    private TextView tvAnchor;
    private TextView tvAudioType;
    private TextView tvSub;
    private ImageView ivPicture;
    private AlbumDetailDescFragment albumDetailDescFragment;

    public static Intent newIntent(Context context, long id) {
        Intent it = new Intent(context, AlbumDetailActivity.class);
        it.putExtra("album_id", id);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_detail);

        // 0 when the extra is missing. The id is sent with the detail and subscription requests
        // and handed to the audio list fragment.
        albumId = getIntent().getLongExtra("album_id", 0);

        tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);

        baseFragments = new SuperFragment[2];

        // Created after albumId is read, because getItem passes albumId to the audio list
        // fragment.
        adapter = new MyAdapter(getSupportFragmentManager());
        pager = (ViewPager) this.findViewById(R.id.pager);
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPagerIndex);
        // ViewPager raises a limit below 1 to 1, so with two pages both stay attached.
        pager.setOffscreenPageLimit(0);

        pager.setOnPageChangeListener(this);
        // Called after the pager has its adapter, because the strip reads the tab titles from it.
        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        initView();

        loadData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAnchor = (TextView) findViewById(R.id.tvAnchor);
        tvAudioType = (TextView) findViewById(R.id.tvAudioType);
        tvSub = (TextView) findViewById(R.id.tvSub);
        tvSub.setOnClickListener(this);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);

        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    /**
     * The label stands for the subscription state. If it equals the text that showView uses for an
     * album that is not subscribed, the click subscribes; any other text cancels. Before loadData
     * returns, the label from the layout decides.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.tvSub) {
            String s = ((TextView) v).getText().toString();
            if ("\u8ba2\u9605".equals(s)) {
                sub();
            } else {
                cancelSub();
            }
        } else if (v.getId() == R.id.ivBack) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Sends iid, role id and albumId. On success it shows a toast and switches the label to the
     * text showView uses for subscribed albums, so the next click cancels; on failure the label
     * stays as it was.
     */
    private void sub() {
        ApiParam param = new ApiParam(Url.ALBUM_SUBS, AbstractResponse.class);

        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid())
            .getId());
        param.putParam("albumId", albumId);

        ApiRequest request = new ApiRequest<AbstractResponse>(param,
            new MyResponseListener<AbstractResponse>(this) {
                @Override
                public void onResponse(AbstractResponse abstractResponse) {
                    super.onResponse(abstractResponse);
                    if (abstractResponse.isSuccess()) {
                        BaseUtils.showToast(AlbumDetailActivity.this, "\u8ba2\u9605\u6210\u529f");
                        tvSub.setText("\u53d6\u6d88\u8ba2\u9605");
                    }
                }
            }, new MyResponseErrorListener(this) {
            @Override public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    /**
     * The mirror of sub: same parameters, and on success the label goes back to the text that
     * makes the next click subscribe.
     */
    private void cancelSub() {
        ApiParam param = new ApiParam(Url.ALBUM_SUBS_CANCEL, AbstractResponse.class);

        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid())
            .getId());
        param.putParam("albumId", albumId);

        ApiRequest request = new ApiRequest<AbstractResponse>(param,
            new MyResponseListener<AbstractResponse>(this) {
                @Override
                public void onResponse(AbstractResponse abstractResponse) {
                    super.onResponse(abstractResponse);
                    if (abstractResponse.isSuccess()) {
                        BaseUtils.showToast(AlbumDetailActivity.this, "\u53d6\u6d88\u8ba2\u9605\u6210\u529f");
                        tvSub.setText("\u8ba2\u9605");
                    }
                }
            }, new MyResponseErrorListener(this) {
            @Override public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    /**
     * Called only with a non-null album from loadData. The cover is requested at screen width by
     * 215dp converted to pixels, to fill the header image.
     */
    private void showView() {
        tvSub.setText(album.isSubs() ? "\u53d6\u6d88\u8ba2\u9605" : "\u8ba2\u9605");
        tvTitle.setText(album.getTitle());
        tvAnchor.setText("" + album.getNickname());
        tvAudioType.setText(album.getTypeName());
        Glide.with(this)
            .load(BaseUtils.transformImageUrl(album.getImage(),
                DeviceUtils.getScreenWidth(), DeviceUtils.dip2px(215.0f)))
            .centerCrop()
            .into(ivPicture);

        // Page 0 may not have been created yet; in that case the description is not passed on
        // here.
        if (null != albumDetailDescFragment) {
            albumDetailDescFragment.showDesc(album.getDesc());
        }
    }

    /**
     * A failed response, or one without data, leaves album null and the header as laid out.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_DETAIL);
        param.setResponseClazz(AlbumDetailResponse.class);

        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid",
            BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("id", albumId);

        ApiRequest request = new ApiRequest<AlbumDetailResponse>(param,
            new MyResponseListener<AlbumDetailResponse>(this) {
                @Override public void onResponse(AlbumDetailResponse albumDetailResponse) {
                    super.onResponse(albumDetailResponse);
                    if (albumDetailResponse.isSuccess()) {
                        album = albumDetailResponse.getData();
                        if (null != album) {
                            showView();
                        }
                    }
                }
            }, new MyResponseErrorListener(this) {
            @Override public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fragments are cached in baseFragments, so getItem returns the same instance for a position
     * every time. albumDetailDescFragment is set whenever page 0 is instantiated, including a page
     * restored by the fragment manager.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // Each fragment is created once. The audio list at position 1 gets type 2 and the
            // album id before it is returned. Positions other than 0 and 1 would return null, but
            // getCount limits positions to the two titles.
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = albumDetailDescFragment = new AlbumDetailDescFragment();
                } else if (position == 1) {
                    baseFragments[position] = new AudiosRecommendFragment();
                    ((AudiosRecommendFragment) baseFragments[position]).setType(2);
                    ((AudiosRecommendFragment) baseFragments[position]).setAlbumId(albumId);
                }

            }
            return baseFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            baseFragments[position] = (SuperFragment) item;
            if (position == 0) {
                albumDetailDescFragment = (AlbumDetailDescFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // left empty so pages are never destroyed
        }
    }
}
