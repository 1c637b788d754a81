/*
 * Feeds a home-page RecyclerView from three sources in order: the pageShow sections, then a tail
 * of goods cards or outdoor flow cards, then a loading footer. getItemViewType turns each
 * section's server type into a view type, sometimes also using its tiling flag, scroll style or
 * first content's contentType. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder gives each holder its data, a shared corner transformation and the host
 * activity. Tail rows are indexed by subtracting pageShow's size from the adapter position.
 * Sorting, liking, sharing and paging go back to the HomeFragment, and all video rows share one
 * player manager.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.base.homepage.holder.HomeBackPackingHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeCircumHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeEventHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGoodDetailsViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridDiffHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridNinePictureHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridPageHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridViewFunctionRowViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridViewGoodsHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeNoteHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorOnlyFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorOnlyTextHolder;
import com.zenvolio.app.module.base.homepage.holder.HomePageAdvViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeProfilePageViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRankingHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRectRowViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeShopSortViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeSimpleEventHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeVideoPageViewHolder;
import com.zenvolio.app.module.base.homepage.holder.SingleItemGridViewFunctionRowViewHolder;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app.module.shopping.activity.GoodsLikerActivity;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The setters for pageShow, goodsDetailsList, flowDetailses, the hidden flag and the load-error
 * flag each call notifyDataSetChanged, so every row is rebound after any of them; setTabIndex,
 * setTabSelectIndex and setHasNextPage do not notify and only take effect on the next bind.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sort-column key of the selected goods sort tab; selectTab overwrites it with the tapped
     * tab's view tag, so it holds whatever string setTabName stored there.
     */
    private String tabIndex;
    /**
     * Starts true; the footer's content is shown only while this is true and isLoadError is false.
     */
    private boolean hasNextPage = true;
    private List<HomeTypeContent> pageShow;
    /**
     * Goods cards placed after the sections; when non-null its size is added to getItemCount and
     * it turns on the footer slot.
     */
    private List<GoodsDetails> goodsDetailsList;
    /**
     * Outdoor flow cards placed after the sections, counted and indexed the same way as
     * goodsDetailsList.
     */
    private List<OutDoorFlowDetails> flowDetailses;
    /**
     * When true, goods cards are bound INVISIBLE rather than removed, so they keep their grid
     * space while a new sort loads; setGoodsDetailsList sets it back to false.
     */
    private boolean isHiddenGoods;
    /**
     * Starts true, so the footer content stays hidden until the caller reports a good load through
     * setIsLoadError(false).
     */
    private boolean isLoadError = true;

    private SuperActivity superActivity;
    private HomeFragment homeFragment;
    /**
     * Built once in the constructor and reused for every bind: transformationTop rounds only the
     * top corners by 6dp, transformation rounds all corners by 6dp, transformationMin rounds all
     * corners by 3dp.
     */
    private RoundedCornersTransformation transformationTop;
    private RoundedCornersTransformation transformation;
    private RoundedCornersTransformation transformationMin;
    private LayoutInflater layoutInflater;
    /**
     * Screen metrics read once in the constructor and passed to the grid, diff-grid, simple-event
     * and outdoor flow holders.
     */
    private DisplayMetrics metrics;
    /**
     * Index 0 to 3 of the selected goods sort tab; each bind of the tab row applies it again
     * through selectTab, so a recycled holder shows the same selection.
     */
    private int tabSelectIndex;
    /**
     * One player manager shared by every video row this adapter binds; its item-change callback
     * does nothing, and stopVideo, destoryVideo and getmVideoPlayerManager all act on this same
     * instance.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
            ;
        }
    });

    /**
     * The activity is the context for inflation, Glide's bitmap pool and the screen metrics, and
     * it is later handed to every holder; the fragment receives the sort, praise, paging and share
     * callbacks.
     */
    public HomeAdapter(SuperActivity context, HomeFragment homeFragment) {
        this.superActivity = context;
        this.homeFragment = homeFragment;
        layoutInflater = LayoutInflater.from(context);
        transformationTop = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(6), TransformationUtils.CornerType.TOP);
        transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(6));
        transformationMin = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(3));
        metrics = BaseUtils.getScreenInfo(context);
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Notifies the adapter so the footer row is rebound and shows or hides its content for the new
     * state.
     */
    public void setIsLoadError(boolean isLoadError) {
        this.isLoadError = isLoadError;
        notifyDataSetChanged();
    }

    public void setTabSelectIndex(int tabSelectIndex) {
        this.tabSelectIndex = tabSelectIndex;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Returns the type of the last section when it is 9 (the goods sort tab row) or 24 (the empty
     * row), and -1 in every other case, including a null or empty pageShow; for example, sections
     * ending in type 24 give 24.
     */
    public int getTabPostion() {
        if(pageShow!=null&&pageShow.size()>0&&(pageShow.get(pageShow.size() - 1).getType() == 9 ||pageShow.get(pageShow.size() - 1).getType() == 24)){
            return  pageShow.get(pageShow.size() - 1).getType();
        }else{
            return -1;
        }
    }

    public int getPagShowSize() {
        return pageShow==null?0:pageShow.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and notifyDataSetChanged rebinds every row
     * against it.
     */
    public void setPageShow(List<HomeTypeContent> pageShow) {
        this.pageShow = pageShow;
        notifyDataSetChanged();
    }

    /**
     * A new goods list also sets isHiddenGoods to false, so cards hidden while a sort reload ran
     * become visible again when its result arrives.
     */
    public void setGoodsDetailsList(List<GoodsDetails> goodsDetailsList) {
        isHiddenGoods = false;
        this.goodsDetailsList = goodsDetailsList;
        notifyDataSetChanged();
    }

    public void setFlowDetailses(List<OutDoorFlowDetails> flowDetailses) {
        this.flowDetailses = flowDetailses;
        notifyDataSetChanged();
    }

    public void setIsHiddenGood(boolean isHiddenGood) {
        this.isHiddenGoods = isHiddenGood;
        notifyDataSetChanged();
    }

    /**
     * Returns the section at a position inside pageShow, and null for the goods, flow and footer
     * rows past its end.
     */
    public Object getItem(int position) {
        if (pageShow != null && pageShow.size() > position) {
            return pageShow.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside pageShow are mapped from the section's server type; positions past it
        // are tail cards or the footer.
        if (pageShow != null && pageShow.size() > position) {
            HomeTypeContent htc = pageShow.get(position);
            int type = htc.getType();
            // A section type that matches none of the branches below falls through to the final
            // return and becomes a footer row of view type 7.
            if (type == 1) {
                return 1;
            } else if (type == 2) {
                return type;
            } else if (type >= 3 && type <= 4 || type == 17) {
                return 3;
            } else if (type == 5 || type == 6 || type == 8 || type == 14 || type == 23 || type == 33) {
                // For this group isTiling picks the plain function row (3); otherwise scroll style
                // 1 picks the paged grid (17) and any other style the single-function row (8). For
                // example, a type 23 section with isTiling false and scroll style 1 becomes view
                // type 17.
                if (pageShow.get(position).isTiling()) {
                    return 3;
                } else {
                    if (htc.getScrollStyle() == 1) {
                        return 17;
                    } else {
                        return 8;
                    }
                }
            } else if (type == 7) {
                return 4;
            } else if (type == 8 || type == 30) {
                if (pageShow.get(position).isTiling()) {
                    return 3;
                } else {
                    if (htc.getScrollStyle() == 1) {
                        return 17;
                    } else {
                        return 8;
                    }
                }
            } else if (type == 9) {
                return 5;
            } else if (type == 10) {
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    int contentType = htc.getContent().get(0).getContentType();
                    if (contentType == 2) {
                        return 9;
                    } else if (contentType == 3) {
                        return 10;
                    } else if (contentType == 4) {
                        return 11;
                    }
                }
                return 9;
            } else if (type == 11) {
                return 10;
            } else if (type == 12) {
                return 11;
            } else if (type == 13) {
                return 12;
            } else if (type == 15) {
                return 13;
            } else if (type == 16) {
                return 14;
            } else if (type == 18) {
                return 15;
            } else if (type == 19) {
                return 16;
            } else if (type == 20) {
                return 17;
            } else if (type == 21) {
                return 18;
            } else if (type == 22) {
                return 19;
            } else if (type == 24) {
                return 21;
            } else if (type == 25 || type == 29) {
                return 22;
            } else if (type == 26) {
                return 9;
            } else if (type == 27) {
                return 1;
            } else if (type == 28) {
                return 3;
            } else if (type == 29) {
                return 22;
            } else if (type == 31) {
                return 23;
            } else if (type == 32) {
                return 25;
            }
        } else {
            // Past pageShow the last position is the footer (7) and every earlier tail position is
            // a goods card (6), or a flow card (20) when no goods list is set. With 4 sections and
            // 10 goods getItemCount is 15: positions 4 to 13 are goods and 14 is the footer.
            if (goodsDetailsList != null) {
                int max = getItemCount();
                if (max == position + 1) {
                    return 7;
                } else {
                    return 6;
                }
            } else if (flowDetailses != null) {
                int max = getItemCount();
                if (max == position + 1) {
                    return 7;
                } else {
                    return 20;
                }
            }
        }
        // Reached for unmatched section types, and for positions past pageShow when neither tail
        // list is set, which is the footer slot added after a trailing type-9 section.
        return 7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView = null;
        switch (itemViewType) {
            // 图片
            case 1: {
                convertView = layoutInflater.inflate(R.layout.list_item_home_image_page, parent, false);
                viewHolder = new HomePageAdvViewHolder(convertView);
                break;
            }
            // 四张图行
            case 2: {
                convertView = layoutInflater.inflate(R.layout.list_item_rect_other_row, parent, false);
                viewHolder = new HomeRectRowViewHolder(convertView);
                break;
            }
            // GridView单功能行
            case 3: {
                convertView = layoutInflater.inflate(R.layout.list_item_home_gridview_function, parent, false);
                viewHolder = new HomeGridViewFunctionRowViewHolder(convertView);
                break;
            }
            // 带标题栏 图片
            case 4: {
                convertView = layoutInflater.inflate(R.layout.list_item_page_profile, parent, false);
                viewHolder = new HomeProfilePageViewHolder(convertView);
                break;
            }
            // 精选商品行
            case 5: {
                convertView = layoutInflater.inflate(R.layout.list_item_home_gridview_goods, parent, false);
                viewHolder = new HomeGridViewGoodsHolder(convertView);
                break;
            }
            // 商品行
            case 6: {
                convertView = layoutInflater.inflate(R.layout.list_item_home_good_details, parent, false);
                viewHolder = new HomeGoodDetailsViewHolder(convertView);
                break;
            }
            // 底部加载
            case 7:
                convertView = layoutInflater.inflate(R.layout.layout_loading_footer, parent, false);
                viewHolder = new ItemFooterHolder(convertView);
                break;
            case 8:
                convertView = layoutInflater.inflate(R.layout.list_item_gridview_single_function, parent, false);
                viewHolder = new SingleItemGridViewFunctionRowViewHolder(convertView);
                break;
            case 9:
                convertView = layoutInflater.inflate(R.layout.list_item_home_event, parent, false);
                viewHolder = new HomeEventHolder(convertView);
                break;
            case 10:
                convertView = layoutInflater.inflate(R.layout.list_item_home_together, parent, false);
                viewHolder = new HomeBackPackingHolder(convertView);
                break;
            case 11:
                convertView = layoutInflater.inflate(R.layout.list_item_home_note, parent, false);
                viewHolder = new HomeNoteHolder(convertView);
                break;
            case 12:
                convertView = layoutInflater.inflate(R.layout.list_item_home_circum_function, parent, false);
                viewHolder = new HomeCircumHolder(convertView);
                break;
            case 13:
                convertView = layoutInflater.inflate(R.layout.list_item_ranking, parent, false);
                viewHolder = new HomeRankingHolder(convertView);
                break;
            case 14:
                convertView = layoutInflater.inflate(R.layout.list_item_flow_view, parent, false);
                viewHolder = new HomeFlowHolder(convertView);
                break;
            case 15:
                convertView = layoutInflater.inflate(R.layout.list_item_gridview_nine_picture, parent, false);
                viewHolder = new HomeGridNinePictureHolder(convertView);
                break;
            case 16:
                convertView = layoutInflater.inflate(R.layout.list_item_gridview_diff_function, parent, false);
                viewHolder = new HomeGridDiffHolder(convertView);
                break;
            case 17:
                convertView = layoutInflater.inflate(R.layout.list_item_home_grid_page, parent, false);
                viewHolder = new HomeGridPageHolder(convertView);
                break;
            case 18:
                convertView = layoutInflater.inflate(R.layout.list_item_home_shop_sort, parent, false);
                viewHolder = new HomeShopSortViewHolder(convertView);
                break;
            case 19:
                convertView = layoutInflater.inflate(R.layout.list_item_simple_home_event, parent, false);
                viewHolder = new HomeSimpleEventHolder(convertView);
                break;
            case 20:
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                viewHolder = new HomeOutDoorFlowHolder(convertView);
                break;
            case 21:
                convertView = layoutInflater.inflate(R.layout.home_empty, parent, false);
                viewHolder = new EmptyHolder(convertView);
                break;
            // HomeOutDoorOnlyFlowHolder is built on the same flow layout that view type 20 uses
            // for HomeOutDoorFlowHolder, and it is bound from the section's first content item
            // instead of a tail flow entry.
            case 22: // 没有标签和图片高斯模糊的户外流程
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                viewHolder = new HomeOutDoorOnlyFlowHolder(convertView);
                break;
            case 23: //视频播放
                convertView = layoutInflater.inflate(R.layout.home_video_page, parent, false);
                viewHolder = new HomeVideoPageViewHolder(convertView);
                // setTag keeps the holder reachable from the item view itself.
                convertView.setTag(viewHolder);
                break;
            case 24://户外流程展示
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                viewHolder = new HomeOutDoorOnlyFlowHolder(convertView);
                convertView.setTag(viewHolder);
                break;
            case 25://没有标签、没有图片的户外流程（仅文字）
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_text, parent, false);
                viewHolder = new HomeOutDoorOnlyTextHolder(convertView);
                convertView.setTag(viewHolder);
                break;

        }
        return viewHolder;
    }

    /**
     * Casts the item's layout params, so the RecyclerView must use a StaggeredGridLayoutManager.
     * Full span stretches a row across all columns, while goods cards pass false so that they sit
     * side by side in the columns. setLayoutParams is called again so the changed span is applied
     * to the view.
     */
    public void setFullView(View rootView, boolean fullView) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) rootView.getLayoutParams();
        lp.setFullSpan(fullView);
        rootView.setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomePageAdvViewHolder) {
            HomePageAdvViewHolder mHolder = (HomePageAdvViewHolder) holder;
            setFullView(mHolder.rootView, true);

            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                mHolder.onBindViewHolder(htc, position, superActivity, transformation);
            }
        } else if (holder instanceof HomeRectRowViewHolder) {
            HomeRectRowViewHolder mHolder = (HomeRectRowViewHolder) holder;
            setFullView(mHolder.rootView, true);

            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                mHolder.onBindViewHolder(htc, superActivity, transformation);
            }
        } else if (holder instanceof HomeGridViewFunctionRowViewHolder) {
            HomeGridViewFunctionRowViewHolder holdView = (HomeGridViewFunctionRowViewHolder) holder;
            setFullView(holdView.rootView, true);

            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                // Type 14 sections get 3dp corners, type 6 sections get rounded top corners only,
                // and all others get 6dp corners.
                RoundedCornersTransformation temp = transformation;
                if (htc.getType() == 14) {
                    temp = transformationMin;
                } else if (htc.getType() == 6) {
                    temp = transformationTop;
                }
                holdView.onBindViewHolder(htc, superActivity, temp);
            }
        } else if (holder instanceof SingleItemGridViewFunctionRowViewHolder) {
            SingleItemGridViewFunctionRowViewHolder holdView = (SingleItemGridViewFunctionRowViewHolder) holder;
            setFullView(holdView.rootView, true);

            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                // Type 6 sections get top-only rounding here as well; every other section uses the
                // 6dp all-corner transformation.
                RoundedCornersTransformation temp = transformation;
                if (htc.getType() == 6) {
                    temp = transformationTop;
                }
                holdView.onBindViewHolder(htc, superActivity, temp);
            }
        } else if (holder instanceof HomeProfilePageViewHolder) {
            HomeTypeContent htc = pageShow.get(position);
            HomeProfilePageViewHolder holdView = (HomeProfilePageViewHolder) holder;
            setFullView(holdView.rootView, true);

            if (pageShow != null && pageShow.size() > position) {
                holdView.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeGridViewGoodsHolder) {
            // Builds the goods sort tab row. setTabName must run before selectTab, because
            // selectTab reads the sort key that setTabName stores as each tab's tag. The four
            // listeners differ only in the tab index they select.
            final HomeGridViewGoodsHolder holdView = (HomeGridViewGoodsHolder) holder;
            setFullView(holdView.rootView, true);
            setTabName(holdView, position);
            selectTab(tabSelectIndex, holdView);
            // A tap selects the tab, hides the current goods cards, resets paging to page 1 and
            // reloads goods sorted by the tapped tab's key; the cards show again when
            // setGoodsDetailsList delivers the result.
            holdView.onlineTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });

            holdView.browseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });
            holdView.saleCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });
            holdView.otherCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(3, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(), true);
                    }
                }
            });
        } else if (holder instanceof HomeGoodDetailsViewHolder) {
            HomeGoodDetailsViewHolder holdView = (HomeGoodDetailsViewHolder) holder;
            // Goods cards are the only rows bound without full span, so they fill the staggered
            // columns.
            setFullView(holdView.rootView, false);
            if (isHiddenGoods) {
                // INVISIBLE rather than GONE, so each card keeps its size and the grid does not
                // collapse while a reload runs.
                holdView.rootView.setVisibility(View.INVISIBLE);
            } else {
                holdView.rootView.setVisibility(View.VISIBLE);
            }
            // Goods rows follow the sections, so with 3 sections position 5 reads goodsDetailsList
            // index 2; a position outside the list is left unbound.
            int index = 0;
            if (pageShow != null) {
                index = position - pageShow.size();
            }
            if (index >= 0 && goodsDetailsList != null && index < goodsDetailsList.size()) {
                final GoodsDetails good = goodsDetailsList.get(index);
                // Shows up to 3 liker avatars plus a more button; the key is null, so the more
                // button opens the goods liker list.
                showLikeListView(good.getPraises(), holdView.llDiggList,
                        String.valueOf(good.getId()),
                        3, superActivity.getResources().getDimensionPixelOffset(R.dimen.item_home_goods_circle_width), null);
                holdView.tvFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A praise is sent only when the goods is not yet praised; the fragment
                        // receives the goods and the adapter position.
                        if (!good.isPraise()) {
                            homeFragment.praiseAction(good,position);
                        }
                    }
                });

                holdView.shareGoods.setOnClickListener(new GoodsShareClick(good));
                holdView.onBindViewHolder(good, superActivity, transformationTop);
            }
        } else if (holder instanceof ItemFooterHolder) {
            ItemFooterHolder holdView = (ItemFooterHolder) holder;
            setFullView(holdView.rootView, true);
            // The footer content shows only when another page exists and the last load did not
            // fail; INVISIBLE keeps the footer's height either way.
            if (hasNextPage && !isLoadError) {
                holdView.content.setVisibility(View.VISIBLE);
            } else {
                holdView.content.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof HomeEventHolder) {
            HomeEventHolder holdView = (HomeEventHolder) holder;
            setFullView(holdView.rootView, true);

            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(this, htc, superActivity, transformation);
            }
        } else if (holder instanceof HomeBackPackingHolder) {
            HomeBackPackingHolder holdView = (HomeBackPackingHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                // Only the first content item drives this row; with no content items, only
                // setTitle has run on the holder.
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    final HomeItemContent hic = htc.getContent().get(0);
                    holdView.onBindViewHolder(this, htc, superActivity, transformation);
                    setLables(holdView.llTag, holdView.tagView, hic.getLabels());
                    // The "mate" key gives the liker-list point key "mate_" followed by the item
                    // key, the same prefix praiseAction uses for contentType 3.
                    showLikeListViewV2(hic, holdView.llDiggList, hic.getKey(), "mate");

                    holdView.tvRepost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog(hic, superActivity);
                        }
                    });
                    // A zero comment count is shown as an empty label rather than "0".
                    if (hic.getCommentNum() > 0) {
                        holdView.tvComment.setText(String.valueOf(hic.getCommentNum()));
                    } else {
                        holdView.tvComment.setText("");
                    }

                    holdView.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCommentActivity(hic, superActivity);
                        }
                    });
                    holdView.tvFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!hic.isPraise()){
                                // praiseAction only acts on contentType 3 and 4, so for any other
                                // content type this tap sends nothing.
                                praiseAction(hic,position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof HomeNoteHolder) {
            HomeNoteHolder holdView = (HomeNoteHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    final HomeItemContent hic = htc.getContent().get(0);
                    holdView.onBindViewHolder(this, htc, superActivity, transformation);
                    // The "note" key gives the point key "note_" followed by the item key, the
                    // same prefix praiseAction uses for contentType 4.
                    showLikeListViewV2(hic, holdView.llDiggList, hic.getKey(), "note");
                    setLables(holdView.llTag, holdView.tagview, hic.getLabels());
                    holdView.tvRepost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog(hic, superActivity);
                        }
                    });
                    if (hic.getCommentNum() > 0) {
                        holdView.tvComment.setText(String.valueOf(hic.getCommentNum()));
                    } else {
                        holdView.tvComment.setText("");
                    }
                    holdView.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCommentActivity(hic, superActivity);
                        }
                    });
                    holdView.tvFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!hic.isPraise()){
                                praiseAction(hic,position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof HomeCircumHolder) {
            HomeCircumHolder holdView = (HomeCircumHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                if (htc != null) {
                    holdView.onBindViewHolder(htc, superActivity, transformation);
                }

            }
        } else if (holder instanceof HomeRankingHolder) {
            HomeRankingHolder holdView = (HomeRankingHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeFlowHolder) {
            HomeFlowHolder holdView = (HomeFlowHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, transformation);
            }
        } else if (holder instanceof HomeGridPageHolder) {
            HomeGridPageHolder holdView = (HomeGridPageHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                RoundedCornersTransformation temp = transformation;
                if (htc.getType() == 6) {
                    temp = transformationTop;
                }
                // The grid page holder also receives the screen metrics, and type 6 sections get
                // top-only rounding here too.
                holdView.onBindViewHolder(htc, superActivity, metrics, temp);
            }
        } else if (holder instanceof HomeGridDiffHolder) {
            HomeGridDiffHolder holdView = (HomeGridDiffHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, metrics, transformation);
            }
        } else if (holder instanceof HomeGridNinePictureHolder) {
            HomeGridNinePictureHolder holdView = (HomeGridNinePictureHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, transformation);
            }
        } else if (holder instanceof HomeShopSortViewHolder) {
            HomeShopSortViewHolder holdView = (HomeShopSortViewHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeSimpleEventHolder) {
            HomeSimpleEventHolder holdView = (HomeSimpleEventHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(this, htc, superActivity, metrics);
            }
        } else if (holder instanceof HomeOutDoorFlowHolder) {
            HomeOutDoorFlowHolder holdView = (HomeOutDoorFlowHolder) holder;
            setFullView(holdView.rootView, true);
            // Flow rows follow the sections in the same way as goods rows: with 2 sections,
            // position 4 reads flowDetailses index 2.
            int index = 0;
            if (pageShow != null) {
                index = position - pageShow.size();
            }
            if (index >= 0 && flowDetailses != null && index < flowDetailses.size()) {
                final OutDoorFlowDetails good = flowDetailses.get(index);
                holdView.onBindViewHolder(this,good, superActivity, metrics);
            }
        } else if (holder instanceof EmptyHolder) {
            EmptyHolder holdView = (EmptyHolder) holder;
            setFullView(holdView.rootView, true);
        } else if (holder instanceof HomeOutDoorOnlyFlowHolder) {
            HomeOutDoorOnlyFlowHolder holdView = (HomeOutDoorOnlyFlowHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    HomeItemContent hic = htc.getContent().get(0);
                    // isSetRadius is taken from the section, not the content item, and passed to
                    // the holder along with the 6dp transformation.
                    holdView.onBindViewHolder(hic, superActivity, htc.isSetRadius(), transformation);
                }
            }
        } else if (holder instanceof HomeVideoPageViewHolder) {
            HomeVideoPageViewHolder holdView = (HomeVideoPageViewHolder) holder;
            setFullView(holdView.rootView, true);
            // View type 23 is produced only for positions inside pageShow, so this lookup relies
            // on getItemViewType's mapping instead of a bounds check.
            HomeTypeContent htc = pageShow.get(position);
            holdView.onBindViewHolder(htc, superActivity, mVideoPlayerManager, position);
        } else if (holder instanceof HomeOutDoorOnlyTextHolder) {
            HomeOutDoorOnlyTextHolder holdView = (HomeOutDoorOnlyTextHolder) holder;
            setFullView(holdView.rootView, true);
            // View type 25 also comes only from positions inside pageShow, so the same mapping
            // covers this lookup.
            HomeTypeContent htc = pageShow.get(position);
            holdView.onBindViewHolder(htc, superActivity);
        }
    }

    /**
     * Shows at most the first 4 labels, each prefixed with "#", as checked tags with 12 text size
     * and 12 left and right padding. Colours are requested for the full label count and applied
     * only where the returned array has an entry at that index. A null or empty list hides the
     * container, and setTags still runs with an empty list, so a recycled row drops its old tags.
     */
    private void setLables(LinearLayout llTags, TagListView mTagListView, List<String> titles) {
        List<Tag> mTags = new ArrayList<>();
        if (titles != null && titles.size() > 0) {
            llTags.setVisibility(View.VISIBLE);
            int[] colors = TagsUtils.getRandomColor(titles.size());
            for (int i = 0; i < Math.min(4, titles.size()); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle("#" + titles.get(i));
                if (colors != null && colors.length > i) {
                    tag.setTextColorResId(colors[i]);
                }
                tag.setTextSize(12);
                tag.setPaddingLeft(12);
                tag.setPaddingRight(12);
                mTags.add(tag);
            }
        } else {
            llTags.setVisibility(View.GONE);
        }
        mTagListView.setTags(mTags);
    }

    /**
     * Each selectTab branch calls this first, so only the chosen tab ends up selected.
     */
    private void restoreTabSelect(HomeGridViewGoodsHolder holdView) {
        holdView.onlineTime.setSelected(false);
        holdView.browseCount.setSelected(false);
        holdView.saleCount.setSelected(false);
        holdView.otherCount.setSelected(false);
    }

    /**
     * Marks the tab at index 0 to 3 as selected, copies its tag into tabIndex, keeps the index for
     * later binds and tells the fragment. An index outside 0 to 3 selects no tab but is still
     * stored and forwarded.
     */
    private void selectTab(int index, HomeGridViewGoodsHolder holdView) {
        if (index == 0) {
            restoreTabSelect(holdView);
            holdView.onlineTime.setSelected(true);
            tabIndex = holdView.onlineTime.getTag().toString();
        } else if (index == 1) {
            restoreTabSelect(holdView);
            holdView.browseCount.setSelected(true);
            tabIndex = holdView.browseCount.getTag().toString();
        } else if (index == 2) {
            restoreTabSelect(holdView);
            holdView.saleCount.setSelected(true);
            tabIndex = holdView.saleCount.getTag().toString();
        } else if (index == 3) {
            restoreTabSelect(holdView);
            holdView.otherCount.setSelected(true);
            tabIndex = holdView.otherCount.getTag().toString();
        }
        tabSelectIndex = index;
        homeFragment.selectTab(index);
    }

    /**
     * Fills a fixed set of avatar slots already present in the layout, instead of creating views;
     * a null or empty praise list hides the whole group.
     */
    private void showLikeListViewV2(HomeItemContent hic, LinearLayout diggListViewGroup, String id, String key) {
        List<GoodsRecommendBean> diggArray = hic.getPraises();
        if (diggArray != null && diggArray.size() > 0) {
            diggListViewGroup.setVisibility(View.VISIBLE);
            // Child 0 is not an avatar, so the slots are children 1 onward; a group with 6
            // children has 5 slots.
            int maxAvatarCount = diggListViewGroup.getChildCount() - 1;
            for (int i = 0; i < maxAvatarCount; i++) {
                ImageView imageView = (ImageView) diggListViewGroup.getChildAt(i + 1);
                if (i < diggArray.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // The last slot becomes a more button when the total praise count exceeds the
                    // slot count. With 5 slots, 5 loaded praises and a count of 12, slots 0 to 3
                    // show avatars and slot 4 the more icon. With 3 loaded praises, slots 3 and 4
                    // are hidden instead, because this check runs only for slots that have a
                    // praise.
                    if (i == diggListViewGroup.getChildCount() - 2 && (hic.getPraiseNum() > maxAvatarCount)) {
                        imageView.setOnClickListener(new OtherPraiseListClick(key + "_" + id));
                        imageView.setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        GoodsRecommendBean userRole = diggArray.get(i);
                        imageView.setOnClickListener(new UserClick(userRole));
                        // Requests a resized avatar URL from BaseUtils.transformImageUrl and crops
                        // it to a circle, with a placeholder until it loads.
                        Glide.with((Activity) superActivity)
                                .load(BaseUtils.transformImageUrl(
                                        userRole.getImg_path(), 30.34f, 30.34f))
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new CircleCropTransformation(superActivity))
                                .into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            diggListViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds an overlapping avatar strip in a FrameLayout: up to Max avatars, plus one more
     * button when the list is longer than Max. Views are added from the last index down to 0, so
     * the first avatar is added last and drawn on top of the others.
     */
    private void showLikeListView(List<GoodsRecommendBean> diggArray, FrameLayout diggListViewGroup, String id, int Max, int widthImage, String key) {
        diggListViewGroup.removeAllViews();
        int size = 0;
        if (diggArray != null && diggArray.size() > 0) {
            size = diggArray.size();
        }
        // More than Max likers shows Max avatars and uses the extra slot for the more button; for
        // Max 3 and 5 likers, size becomes 4.
        if (size > Max) {
            size = Max + 1;
        }
        int margin = 0;
        int width = widthImage;
        int spacing = superActivity.getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing);
        // spacing is the overlap between neighbours, so each avatar sits width minus spacing to
        // the right of the previous one; spaceMargin is the total overlap that gets subtracted.
        int spaceMargin = (size - 1) * spacing;
        // With Max 3, 5 likers, width W and spacing s, spaceMargin is 3s. i=3 is the more button
        // at 3W-3s minus 2.33dp. i=2 gets margin s and left 2W-2s, i=1 gets 2s and left W-s, i=0
        // gets 3s and left 0. A null or empty list gives size 0, and the loop adds nothing.
        for (int i = size - 1; i >= 0; i--) {
            int w = width * i;
            if (i == size - 1 && size == Max + 1) {
                w = w - spaceMargin - DeviceUtils.dip2px(2.33f);
                ImageView more = new ImageView(superActivity);
                more.setBackgroundResource(R.drawable.shopping_home_add);
                // addView without params gives the child FrameLayout's default layout params,
                // which makes the cast below valid; these params are edited in place, and the more
                // button is 2.33dp larger than an avatar on each side.
                diggListViewGroup.addView(more);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) more.getLayoutParams();
                params.width = DeviceUtils.dip2px(2.33f) + width;
                params.height = DeviceUtils.dip2px(2.33f) + width;
                params.leftMargin = w;
                params.gravity = Gravity.CENTER_VERTICAL;
                // With no key the more button opens the goods liker list for the id; otherwise it
                // opens the common like list for the key, an underscore and the id.
                if (TextUtils.isEmpty(key)) {
                    more.setOnClickListener(new GoodsPraiseListClick(id));
                } else {
                    more.setOnClickListener(new OtherPraiseListClick(key + "_" + id));
                }
            } else {
                GoodsRecommendBean userRole = diggArray.get(i);
                CircleImageView imageView = new CircleImageView(superActivity);
                imageView.setBorderColor(superActivity.getResources().getColor(R.color.white));
                imageView.setBorderWidth(DeviceUtils.dip2px(2.33f));
                imageView.setTag(userRole.getRid());
                diggListViewGroup.addView(imageView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                params.width = width;
                params.height = width;
                params.gravity = Gravity.CENTER_VERTICAL;
                // The highest index gets no extra margin; each lower index adds one more spacing,
                // and subtracting spaceMargin then puts index 0 at 0.
                if (i != size - 1) {
                    margin = margin + spacing;
                    w = w + margin;
                }
                params.leftMargin = w - spaceMargin;
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new UserClick(userRole));
                // These avatars ask for a larger resized image than the slot-based strip does,
                // again cropped to a circle.
                String transformUrl = BaseUtils.transformImageUrl(userRole.getImg_path(), 40.33f, 40.33f);
                Glide.with((Activity) superActivity).load(transformUrl).placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(superActivity)).into(imageView);
            }
        }
    }

    /**
     * Hides all four tabs first because the holder may be recycled, then shows one tab per content
     * entry in order, up to four, storing each entry's sort column as the tab's tag and its title
     * as the tab text. A section with two content entries shows only the first two tabs. The
     * fragment also receives the section through setTabName.
     */
    private void setTabName(HomeGridViewGoodsHolder holdView, int position) {
        setTabVisiblility(holdView);
        if (pageShow != null && pageShow.size() > position) {
            HomeTypeContent htc = pageShow.get(position);
            homeFragment.setTabName(htc);
            if (htc.getContent() != null && htc.getContent().size() > 0) {
                holdView.onlineTime.setVisibility(View.VISIBLE);
                holdView.onlineTime.setTag(htc.getContent().get(0).getSortColumn());
                holdView.onlineTimeTxt.setText(htc.getContent().get(0).getTitle());
                if (htc.getContent().size() > 1) { // 浏览量
                    holdView.browseCount.setVisibility(View.VISIBLE);
                    holdView.browseCount.setTag(htc.getContent().get(1).getSortColumn());
                    holdView.browseCountTxt.setText(htc.getContent().get(1).getTitle());

                    if (htc.getContent().size() > 2) {
                        holdView.saleCount.setVisibility(View.VISIBLE);
                        holdView.saleCount.setTag(htc.getContent().get(2).getSortColumn());
                        holdView.saleCountTxt.setText(htc.getContent().get(2).getTitle());
                        if (htc.getContent().size() > 3) {
                            holdView.otherCount.setVisibility(View.VISIBLE);
                            holdView.otherCount.setTag(htc.getContent().get(3).getSortColumn());
                            holdView.otherCountTxt.setText(htc.getContent().get(3).getTitle());
                        }
                    }
                }
            }
        }
    }

    private void setTabVisiblility(HomeGridViewGoodsHolder holdView) {
        holdView.onlineTime.setVisibility(View.GONE);
        holdView.browseCount.setVisibility(View.GONE);
        holdView.saleCount.setVisibility(View.GONE);
        holdView.otherCount.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        int size = 0;
        // The footer slot is added after a type-9 section or whenever a tail list is set, so the
        // last row of view type 7 never takes the place of the last tail item.
        boolean hasFooter = goodsDetailsList != null || flowDetailses != null;
        if (pageShow != null && pageShow.size() > 0) {
            size = pageShow.size();
            if(pageShow.get(size-1).getType()==9){
                hasFooter = true;
            }
        }
        if (hasFooter) {
            size += 1;
        }
        if (goodsDetailsList != null) {
            size += goodsDetailsList.size();
        }
        if (flowDetailses != null) {
            size += flowDetailses.size();
        }
        return size;
    }


    /**
     * 分享
     *
     * @param hic
     * @param context
     */
    public void shareDialog(HomeItemContent hic, Context context) {
        // contentType 3 builds a type 10 card with the formatted start time in its description.
        // Its click JSON holds the numeric id, leader, time and address. contentType 4 builds a
        // type 11 card whose JSON has the days under "time" and the browse count under "address".
        // Any other content type shows an upgrade-prompt toast instead of sharing.
        if (hic.getContentType() == 3) {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(10);
            commonCard.setCardTitle(hic.getTitle());
            commonCard.setCardDescr("开始时间: " + hic.getFormatStartTime());
            commonCard.setCardImage(hic.getImage());
            JSONObject clickJson = new JSONObject();
            // Long.valueOf throws on a key that is not a number; the catch swallows that and any
            // other failure, leaving the remaining keys unset, and the card is still shared with
            // whatever JSON was built.
            try {
                clickJson.put("id", Long.valueOf(hic.getKey()));
                clickJson.put("leaderRid", hic.getLeaderRid());
                clickJson.put("name", hic.getLeaderName());
                clickJson.put("leaderImgUrl", hic.getLeaderHead());
                clickJson.put("time", CommonTimeUtils.formatTime(
                        BaseUtils.opinionNullMold(hic.getStartTime())));
                clickJson.put("address", hic.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickJson.toString());
            // The context is cast to SuperActivity, so callers must pass one; the adapter's own
            // bindings pass superActivity.
            ShareDialogManager.getShareDialog().show((SuperActivity) context, commonCard, false);

        } else if (hic.getContentType() == 4) {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(11);
            commonCard.setCardTitle(hic.getTitle());
            commonCard.setCardDescr(hic.getDesc());
            commonCard.setCardImage(hic.getImage());
            JSONObject clickJson = new JSONObject();
            try {
                clickJson.put("id", hic.getKey());
                clickJson.put("shareDesc", hic.getDesc());
                clickJson.put("name", hic.getLeaderName());
                clickJson.put("leaderImgUrl", hic.getLeaderHead());
                clickJson.put("time", hic.getDays());
                clickJson.put("address", String.valueOf(hic.getBrowseCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickJson.toString());
            ShareDialogManager.getShareDialog().show((SuperActivity) context, commonCard, false);
        } else {
            BaseUtils.showToast(context, "当前版本过低，请升级到最新版本进行此操作");
        }
    }

    /**
     * Builds the point key from the contentType: 3 gives "mate_" plus the key and 4 gives "note_"
     * plus the key, matching the keys the avatar strips use for their liker lists; other content
     * types send no praise.
     */
    public void praiseAction(HomeItemContent hic,int position) {
        if (hic.getContentType() == 3) {
            homeFragment.basePraiseAction(hic,position,"mate_"+hic.getKey());
        } else if (hic.getContentType() == 4) {
            homeFragment.basePraiseAction(hic,position,"note_"+hic.getKey());
        }
    }

    /**
     * Opens the comment screen only when GuestUtils.checkLogin returns false. load_type is 2 for
     * contentType 3 and 1 for contentType 4; any other content type gets the upgrade toast
     * instead.
     */
    public void startCommentActivity(HomeItemContent hic, Context context) {
        if (!GuestUtils.checkLogin(context)) {
            if (hic.getContentType() == 3) {
                Intent intent = new Intent(context, ComCommentActivity.class);
                intent.putExtra("extra_title", hic.getTitle());
                intent.putExtra("id", hic.getKey());
                intent.putExtra("load_type", 2);
                context.startActivity(intent);
            } else if (hic.getContentType() == 4) {
                Intent intent = new Intent(context, ComCommentActivity.class);
                intent.putExtra("extra_title", hic.getTitle());
                intent.putExtra("id", hic.getKey());
                intent.putExtra("load_type", 1);
                context.startActivity(intent);
            } else {
                BaseUtils.showToast(context, "当前版本过低，请升级到最新版本进行此操作");
            }
        }
    }

    /**
     * Opens the goods liker screen for one goods id, behind the same checkLogin gate as the other
     * click handlers.
     */
    class GoodsPraiseListClick implements View.OnClickListener {
        String goodsId;

        public GoodsPraiseListClick(String goodsId) {
            this.goodsId = goodsId;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                GoodsLikerActivity.newInstance(superActivity, goodsId);
            }
        }
    }

    /**
     * pointKey has the form key, underscore, id, for example "note_" followed by the item key, as
     * built in both avatar strips.
     */
    class OtherPraiseListClick implements View.OnClickListener {
        String pointKey;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                Intent intent = CommonLikeActivity.newIntent(superActivity, pointKey);
                superActivity.startActivity(intent);
            }
        }
    }

    /**
     * Opens a user's personal page when the bound interest id equals the user's interest id, or
     * when the company interest id from BaseUtils is any value other than 1000; a null bean does
     * nothing.
     */
    class UserClick implements View.OnClickListener {
        private GoodsRecommendBean bean;

        public UserClick(GoodsRecommendBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                if (bean != null) {
                    if (superActivity.getBindIid() == bean.getInterest_id() || BaseUtils.getCompanyInterestId(superActivity) != 1000L) {
                        Intent intent = PersonalPageManager.newIntent(superActivity, bean.getRid());
                        superActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Sharing goods is handed to the fragment; the click does nothing when no fragment was given.
     */
    class GoodsShareClick implements View.OnClickListener {
        private GoodsDetails goods;

        public GoodsShareClick(GoodsDetails goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            if (homeFragment != null) {
                homeFragment.showDialogShareGoods(goods);
            }
        }
    }


    /**
     * Holder for the empty row; rootView is the item view itself, so setFullView edits the item's
     * own layout params.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        View rootView;

        public EmptyHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    /**
     * rootView is looked up by id rather than taken as itemView, and setFullView edits that view's
     * layout params; content is the part toggled by hasNextPage and isLoadError.
     */
    class ItemFooterHolder extends RecyclerView.ViewHolder {

        View rootView;
        View content;
        final ProgressBar progressBar;
        final TextView textView;

        public ItemFooterHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_rootView);
            content = itemView.findViewById(R.id.content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    /**
     * 停止视频播放
     */
    public void stopVideo() {
        // Stops whatever the shared manager is playing, which affects whichever video row was
        // started through it.
        mVideoPlayerManager.stopAnyPlayback();
    }

    /**
     * 销毁视频
     */
    public void destoryVideo() {
        // Resets the media player of the shared manager used by every video row.
        mVideoPlayerManager.resetMediaPlayer();
    }

    /**
     * Exposes the shared manager so callers outside the adapter act on the same player the video
     * rows were bound with.
     */
    public VideoPlayerManager<MetaData> getmVideoPlayerManager() {
        return mVideoPlayerManager;
    }
}
