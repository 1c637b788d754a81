/*
 * Supplies the rows of a camp detail screen to a RecyclerView, with a layout chosen by tabType: 1
 * shows header and description rows, 2 shows header rows followed by room entries, and 3 shows
 * header rows followed by package entries, where tabs 2 and 3 may end with a load-more row.
 * setResponse builds the three header row lists once, while setRooms/addRooms and
 * setPacks/addPacks supply the entries that follow them. getItemCount and getItemViewType map each
 * position onto these lists, onCreateViewHolder turns the type into a holder, and onBindViewHolder
 * feeds that holder the response, room or package for its position.
 */
package com.zenvolio.app.module.camp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app.module.camp.bean.CampRoomBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.module.camp.holder.CampItemAdvPager;
import com.zenvolio.app.module.camp.holder.CampItemAdvViewHolder;
import com.zenvolio.app.module.camp.holder.CampItemFacilityHolder;
import com.zenvolio.app.module.camp.holder.CampItemFeatureHolder;
import com.zenvolio.app.module.camp.holder.CampItemHouseTypeHolder;
import com.zenvolio.app.module.camp.holder.CampItemIntroHolder;
import com.zenvolio.app.module.camp.holder.CampItemLoadMoreHolder;
import com.zenvolio.app.module.camp.holder.CampItemMatingHolder;
import com.zenvolio.app.module.camp.holder.CampItemOnlyStayTimeHolder;
import com.zenvolio.app.module.camp.holder.CampItemStayTimeHolder;
import com.zenvolio.app.module.camp.holder.CampItemTabHolder;
import com.zenvolio.app.module.camp.holder.CampItemUserInfoHolder;
import com.zenvolio.app3045.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 营地详情adapter
 */
public class CampInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct, and 10 and 11 continue the sequence after 0x9.
     */
    private final int BANNER_HOLD = 0x1;
    private final int TAB_HOLD = 0x2;
    private final int USER_INFO_HOLD = 0x3;
    private final int BNB_INTRO_HOLD = 0x4;
    private final int BNB_FEATURE_HOLD = 0x5;
    private final int BNB_FACILITY_HOLD = 0x6;
    private final int STAY_TIME_HOLD = 0x7;
    private final int HOUSE_ITEM_HOLD = 0x8; //房型列表项
    private final int MATING_ITEM_HOLD = 0x9; //套餐列表项
    private final int LOAD_MORE_HOLD = 10;
    private final int ONLY_STAY_TIME_HOLD = 11;

    private CampInfoFragment fragment;
    private LayoutInflater layoutInflater;
    /**
     * Handed to each tab row holder created in onCreateViewHolder.
     */
    private CampItemTabHolder.UIBackCall listener;

    private CampDetailBean response;
    /**
     * Selects the layout by 1, 2 or 3; getItemCount reports no rows for any other value.
     */
    private int tabType;//查看位置
    /**
     * Header row types for tab 1, filled once by setResponse.
     */
    private List<Integer> itemData = new ArrayList<>();

    //房型数据
    private List<CampRoomBean> rooms;
    /**
     * Shared by tabs 2 and 3: when true, one load-more row follows the last room or package.
     */
    private boolean isShowLoad;
    /**
     * Header row types placed before the rooms in tab 2; its size is the offset subtracted from a
     * position to find the room index.
     */
    private List<Integer> itemData1 = new ArrayList<>();

    //套餐
    private List<CampPackBean> packs;
    /**
     * Header row types placed before the packages in tab 3, used as the package index offset the
     * same way.
     */
    private List<Integer> itemData2 = new ArrayList<>();

    public CampInfoAdapter(CampInfoFragment fragment, int tabType, CampItemTabHolder.UIBackCall listener) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.listener = listener;

        layoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Replaces the room list by reference and refreshes all rows; isShowLoad decides whether a
     * load-more row is appended after the rooms.
     */
    public void setRooms(List<CampRoomBean> data, boolean isShowLoad) {
        this.rooms = data;
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    public void addRooms(List<CampRoomBean> data, boolean isShowLoad) {
        if (rooms != null) {
            // Appends into the list already held, so the list object passed to an earlier setRooms
            // or addRooms is itself modified.
            rooms.addAll(data);
        } else {
            // With no list yet the new list is adopted as is, and later pages are added into it.
            rooms = data;
        }
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    public void setPacks(List<CampPackBean> data, boolean isShowLoad) {
        this.packs = data;
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    public void addPacks(List<CampPackBean> data, boolean isShowLoad) {
        // Same merging as addRooms, applied to the package list.
        if (packs != null) {
            packs.addAll(data);
        } else {
            packs = data;
        }
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    public void setResponse(CampDetailBean data) {
        this.response = data;

        // Header lists are built only while itemData is empty; since TAB_HOLD is always added,
        // later responses just replace the data the rows bind to, and rows are never added or
        // removed for a changed response.
        if (response != null && itemData.size() == 0) {
            // The banner goes first in all three lists, so an image list decides whether each
            // header starts with the pager at position 0; with images, itemData1 holds banner, tab
            // and stay time, size 3.
            if (response.getImageList() != null && response.getImageList().size() > 0) {
                itemData.add(BANNER_HOLD);
                itemData1.add(BANNER_HOLD);
                itemData2.add(BANNER_HOLD);
            }

            itemData.add(TAB_HOLD);
            itemData1.add(TAB_HOLD);
            itemData1.add(STAY_TIME_HOLD);
            itemData2.add(TAB_HOLD);
            itemData2.add(ONLY_STAY_TIME_HOLD);

            // The remaining rows appear only on tab 1 and only when their text is non-empty or the
            // flag is positive.
            if (!TextUtils.isEmpty(response.getName())) {
                itemData.add(USER_INFO_HOLD);
            }
            if (!TextUtils.isEmpty(response.getDesc())) {
                itemData.add(BNB_INTRO_HOLD);
            }
            if (!TextUtils.isEmpty(response.getContent())) {
                itemData.add(BNB_FEATURE_HOLD);
            }
            if (response.getFlag() > 0) {
                itemData.add(BNB_FACILITY_HOLD);
            }
        }
        // A new response hides the load-more row until a room or package setter turns it on again.
        isShowLoad = false;
        notifyDataSetChanged();
    }

    public void setTabType(int tabType) {
        // Skips the refresh when the tab is unchanged; a switch also clears isShowLoad, so the new
        // tab shows no load-more row until its data is set again.
        if (this.tabType != tabType) {
            this.tabType = tabType;
            isShowLoad = false;

            notifyDataSetChanged();
        }
    }

    public int getTabType() {
        return tabType;
    }

    public boolean isShowLoad() {
        return isShowLoad;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case BANNER_HOLD:
                // The layout's root view must be a CampItemAdvPager, since it is cast directly.
                View view = layoutInflater.inflate(R.layout.list_item_camp_image_page, parent, false);
                viewHolder = new CampItemAdvViewHolder((CampItemAdvPager) view);
                break;
            case TAB_HOLD:
                viewHolder = CampItemTabHolder.onCreateViewHolder(layoutInflater, parent, listener);
                break;
            case USER_INFO_HOLD:
                viewHolder = CampItemUserInfoHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_INTRO_HOLD:
                viewHolder = CampItemIntroHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FEATURE_HOLD:
                viewHolder = CampItemFeatureHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FACILITY_HOLD:
                viewHolder = CampItemFacilityHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case STAY_TIME_HOLD:
                viewHolder = CampItemStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case HOUSE_ITEM_HOLD:
                viewHolder = CampItemHouseTypeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case MATING_ITEM_HOLD:
                viewHolder = CampItemMatingHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case LOAD_MORE_HOLD:
                viewHolder = CampItemLoadMoreHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case ONLY_STAY_TIME_HOLD:
                viewHolder = CampItemOnlyStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CampItemAdvViewHolder) {
            CampItemAdvViewHolder mHolder = (CampItemAdvViewHolder) holder;
            mHolder.onBindViewHolder(response.getImageList(), position);
        } else if (holder instanceof CampItemTabHolder) {
            CampItemTabHolder mHolder = (CampItemTabHolder) holder;
            // The tab row receives the current tabType each time it is bound.
            mHolder.onBindViewHolder(tabType);
        } else if (holder instanceof CampItemUserInfoHolder) {
            CampItemUserInfoHolder mHolder = (CampItemUserInfoHolder) holder;
            mHolder.onBindViewHolder(response, fragment);
        } else if (holder instanceof CampItemIntroHolder) {
            CampItemIntroHolder mHolder = (CampItemIntroHolder) holder;
            mHolder.onBindViewHolder(response);
        } else if (holder instanceof CampItemFeatureHolder) {
            CampItemFeatureHolder mHolder = (CampItemFeatureHolder) holder;
            mHolder.onBindViewHolder(response, fragment);
        } else if (holder instanceof CampItemStayTimeHolder) {
            CampItemStayTimeHolder mHolder = (CampItemStayTimeHolder) holder;
            mHolder.onBindViewHolder(fragment);
        } else if (holder instanceof CampItemOnlyStayTimeHolder) {
            CampItemOnlyStayTimeHolder mHolder = (CampItemOnlyStayTimeHolder) holder;
            mHolder.onBindViewHolder(fragment);
        } else if (holder instanceof CampItemFacilityHolder) {
            CampItemFacilityHolder mHolder = (CampItemFacilityHolder) holder;
            mHolder.onBindViewHolder(response);
        } else if (holder instanceof CampItemHouseTypeHolder) {
            CampItemHouseTypeHolder mHolder = (CampItemHouseTypeHolder) holder;
            // Room index is the position minus the tab 2 header count, so with 3 headers position
            // 3 binds rooms.get(0); the load-more row has its own holder type and never reaches
            // here.
            mHolder.onBindViewHolder(rooms.get(position - itemData1.size()), fragment);
        } else if (holder instanceof CampItemMatingHolder) {
            CampItemMatingHolder mHolder = (CampItemMatingHolder) holder;
            // Packages use the tab 3 header count as the offset; with no banner the headers are
            // tab and stay time, so position 2 binds packs.get(0).
            mHolder.onBindViewHolder(packs.get(position - itemData2.size()), fragment);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (tabType == 1) {
            count = itemData.size();
        } else if (tabType == 2) {
            if (rooms != null) {
                // Headers plus loaded entries, plus one for load-more: 3 headers, 5 rooms and
                // isShowLoad give 9 rows, positions 0 to 8.
                count = itemData1.size() + rooms.size();
            } else {
                count = itemData1.size();
            }
            if (isShowLoad) {
                count++;
            }
        } else if (tabType == 3) {
            if (packs != null) {
                count = itemData2.size() + packs.size();
            } else {
                count = itemData2.size();
            }
            if (isShowLoad) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = LOAD_MORE_HOLD;
        if (tabType == 1) {
            itemViewType = itemData.get(position);
        } else if (tabType == 2) {
            if (position < itemData1.size()) {
                itemViewType = itemData1.get(position);
            } else {
                // Past the headers, only the final position becomes the load-more row and only
                // while isShowLoad is set; in the 9-row example position 8 is load-more and 3 to 7
                // are rooms.
                if (position == getItemCount() - 1 && isShowLoad) {
                    itemViewType = LOAD_MORE_HOLD;
                } else {
                    itemViewType = HOUSE_ITEM_HOLD;
                }
            }
        } else if (tabType == 3) {
            if (position < itemData2.size()) {
                itemViewType = itemData2.get(position);
            } else {
                if (position == getItemCount() - 1 && isShowLoad) {
                    itemViewType = LOAD_MORE_HOLD;
                } else {
                    itemViewType = MATING_ITEM_HOLD;
                }
            }
        } else {
            itemViewType = super.getItemViewType(position);
        }
        return itemViewType;
    }
}
