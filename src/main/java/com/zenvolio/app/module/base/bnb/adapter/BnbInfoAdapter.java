/*
 * Feeds the bnb detail RecyclerView with three layouts that share one adapter, chosen by tabType:
 * 1 shows header rows built from the detail response, 2 shows fixed header rows then one row per
 * room, and 3 shows fixed header rows then one row per package. The fragment calls setResponse
 * once the detail arrives, setTabType when the tab changes, and setRooms/addRooms or
 * setPacks/addPacks as pages load. getItemCount and getItemViewType derive each tab's rows from
 * the header lists, the data lists and isShowLoad, and onBindViewHolder hands each holder its
 * data.
 */
package com.zenvolio.app.module.base.bnb.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.app.module.base.bnb.bean.BnbRoomBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.bnb.holder.BnbItemAdvPager;
import com.zenvolio.app.module.base.bnb.holder.BnbItemAdvViewHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemFacilityHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemFeatureHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemHouseTypeHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemIntroHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemLoadMoreHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemMatingHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemOnlyStayTimeHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemStayTimeHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemTabHolder;
import com.zenvolio.app.module.base.bnb.holder.BnbItemUserInfoHolder;
import com.zenvolio.app3045.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 营地详情adapter
 */
public class BnbInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each value
     * must stay distinct, or two kinds of row would get the same holder.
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

    private BnbInfoFragment fragment;
    private LayoutInflater layoutInflater;
    private BnbItemTabHolder.UIBackCall listener;

    private BnbDetailBean response;
    /**
     * 1 is the info tab, 2 rooms, 3 packages; any other value gives zero rows.
     */
    private int tabType;//查看位置
    /**
     * Header view types for tab 1, filled once in setResponse.
     */
    private List<Integer> itemData = new ArrayList<>();

    //房型数据
    private List<BnbRoomBean> rooms;
    /**
     * Whether a trailing load-more row follows the rooms or packages; one flag serves tabs 2 and
     * 3, so it is reset when the tab or the response changes.
     */
    private boolean isShowLoad;
    /**
     * Header view types for tab 2; rooms start at position itemData1.size().
     */
    private List<Integer> itemData1 = new ArrayList<>();

    //套餐
    private List<BnbPackBean> packs;
    /**
     * Header view types for tab 3; packages start at position itemData2.size().
     */
    private List<Integer> itemData2 = new ArrayList<>();

    public BnbInfoAdapter(BnbInfoFragment fragment, int tabType, BnbItemTabHolder.UIBackCall listener) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.listener = listener;

        // Built from the fragment's activity, so the adapter has to be created while the fragment
        // is attached.
        layoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setRooms(List<BnbRoomBean> data, boolean isShowLoad) {
        this.rooms = data;
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    /**
     * Appends a later page; when no list is held yet the given list itself becomes the backing
     * list and later pages are added into it.
     */
    public void addRooms(List<BnbRoomBean> data, boolean isShowLoad) {
        if (rooms != null) {
            rooms.addAll(data);
        } else {
            rooms = data;
        }
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    public void setPacks(List<BnbPackBean> data, boolean isShowLoad) {
        this.packs = data;
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    public void addPacks(List<BnbPackBean> data, boolean isShowLoad) {
        if (packs != null) {
            packs.addAll(data);
        } else {
            packs = data;
        }
        this.isShowLoad = isShowLoad;

        notifyDataSetChanged();
    }

    /**
     * Stores the detail and, on the first non-null response, builds the header rows of all three
     * tabs.
     */
    public void setResponse(BnbDetailBean data) {
        this.response = data;

        // The size check keeps a second response from adding headers again: every non-null
        // response adds TAB_HOLD and these lists are never cleared, so after the first one
        // itemData is never empty. A null response adds no rows.
        if (response != null && itemData.size() == 0) {
            // The banner row leads each tab only when the response has at least one image,
            // shifting every later row down by one.
            if (response.getImageList() != null && response.getImageList().size() > 0) {
                itemData.add(BANNER_HOLD);
                itemData1.add(BANNER_HOLD);
                itemData2.add(BANNER_HOLD);
            }

            itemData.add(TAB_HOLD);
            itemData1.add(TAB_HOLD);
            // Tab 2 gets a stay-time row and tab 3 an only-stay-time row after the tab row, so
            // each has three headers with a banner and two without.
            itemData1.add(STAY_TIME_HOLD);
            itemData2.add(TAB_HOLD);
            itemData2.add(ONLY_STAY_TIME_HOLD);

            // Tab 1's remaining rows appear only when their field is present: name, desc, content,
            // and a flag above zero for the facility row.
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
        // A new response clears the load-more flag, so a loaded room or package page shows without
        // its trailing row until the next page result sets it again.
        isShowLoad = false;
        notifyDataSetChanged();
    }

    /**
     * Only an actual change resets the load-more flag and refreshes; selecting the current tab
     * again does nothing here.
     */
    public void setTabType(int tabType) {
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
                View view = layoutInflater.inflate(R.layout.list_item_camp_image_page, parent, false);
                // The banner layout's root view must be a BnbItemAdvPager, or this cast fails.
                viewHolder = new BnbItemAdvViewHolder((BnbItemAdvPager) view);
                break;
            case TAB_HOLD:
                viewHolder = BnbItemTabHolder.onCreateViewHolder(layoutInflater, parent, listener);
                break;
            case USER_INFO_HOLD:
                viewHolder = BnbItemUserInfoHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_INTRO_HOLD:
                viewHolder = BnbItemIntroHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FEATURE_HOLD:
                viewHolder = BnbItemFeatureHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case BNB_FACILITY_HOLD:
                viewHolder = BnbItemFacilityHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case STAY_TIME_HOLD:
                viewHolder = BnbItemStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case HOUSE_ITEM_HOLD:
                viewHolder = BnbItemHouseTypeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case MATING_ITEM_HOLD:
                viewHolder = BnbItemMatingHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case LOAD_MORE_HOLD:
                viewHolder = BnbItemLoadMoreHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case ONLY_STAY_TIME_HOLD:
                viewHolder = BnbItemOnlyStayTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
        }

        // A view type outside the constants leaves viewHolder null.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes by the holder's class, not the view type; the load-more holder matches no
        // branch and is left as created.
        if (holder instanceof BnbItemAdvViewHolder) {
            BnbItemAdvViewHolder mHolder = (BnbItemAdvViewHolder) holder;
            mHolder.onBindViewHolder(response.getImageList(), position);
        } else if (holder instanceof BnbItemTabHolder) {
            BnbItemTabHolder mHolder = (BnbItemTabHolder) holder;
            mHolder.onBindViewHolder(tabType);
        } else if (holder instanceof BnbItemUserInfoHolder) {
            BnbItemUserInfoHolder mHolder = (BnbItemUserInfoHolder) holder;
            mHolder.onBindViewHolder(response, fragment);
        } else if (holder instanceof BnbItemIntroHolder) {
            BnbItemIntroHolder mHolder = (BnbItemIntroHolder) holder;
            mHolder.onBindViewHolder(response);
        } else if (holder instanceof BnbItemFeatureHolder) {
            BnbItemFeatureHolder mHolder = (BnbItemFeatureHolder) holder;
            mHolder.onBindViewHolder(response, fragment);
        } else if (holder instanceof BnbItemStayTimeHolder) {
            BnbItemStayTimeHolder mHolder = (BnbItemStayTimeHolder) holder;
            mHolder.onBindViewHolder(fragment);
        } else if (holder instanceof BnbItemOnlyStayTimeHolder) {
            BnbItemOnlyStayTimeHolder mHolder = (BnbItemOnlyStayTimeHolder) holder;
            mHolder.onBindViewHolder(fragment);
        } else if (holder instanceof BnbItemFacilityHolder) {
            BnbItemFacilityHolder mHolder = (BnbItemFacilityHolder) holder;
            mHolder.onBindViewHolder(response);
        } else if (holder instanceof BnbItemHouseTypeHolder) {
            BnbItemHouseTypeHolder mHolder = (BnbItemHouseTypeHolder) holder;
            // Rooms follow the tab-2 headers, so the room index is the position minus their count:
            // with three headers, position 3 binds rooms.get(0) and position 12 binds
            // rooms.get(9).
            mHolder.onBindViewHolder(rooms.get(position - itemData1.size()), fragment);
        } else if (holder instanceof BnbItemMatingHolder) {
            BnbItemMatingHolder mHolder = (BnbItemMatingHolder) holder;
            // Packages use the same offset behind the tab-3 headers.
            mHolder.onBindViewHolder(packs.get(position - itemData2.size()), fragment);
        }
    }

    @Override
    public int getItemCount() {
        // Tab 2 example: three headers, ten rooms and isShowLoad true give 3 + 10 + 1 = 14 rows;
        // while rooms is null only the headers count, plus the load row if the flag is set.
        int count = 0;
        if (tabType == 1) {
            count = itemData.size();
        } else if (tabType == 2) {
            if (rooms != null) {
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
                // Only the last row, and only while isShowLoad is true, is the load-more row; in
                // the 14-row example position 13 is load-more and positions 3 to 12 are rooms.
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
            // Tabs other than 1 to 3 have no rows, so this branch falls back to the base adapter's
            // type.
            itemViewType = super.getItemViewType(position);
        }
        return itemViewType;
    }
}
