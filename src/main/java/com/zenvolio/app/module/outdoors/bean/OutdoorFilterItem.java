/*
 * Serializable filter group holding a title and a list of ChildFilterAdapter.Item whose isSelected
 * flags mark the choices. getFilter and isHasItemSelect both scan that list and treat a null list
 * as having nothing selected.
 */
package com.zenvolio.app.module.outdoors.bean;

import android.text.TextUtils;

import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of filter tags (e.g. "类型") with its choices.
 */
public class OutdoorFilterItem implements Serializable {

    private String title;
    private List<ChildFilterAdapter.Item> items;

    /**
     * The filter keys of the chosen items, joined by ","; "" when none is chosen.
     */
    public String getFilter() {
        // Keys are collected in list order. For example, items keyed a, b and c with a and c
        // selected give "a,c".
        List<String> keys = new ArrayList<>();
        if (items != null) {
            for (ChildFilterAdapter.Item item : items) {
                if (item.isSelected) {
                    keys.add(item.filterKey);
                }
            }
        }
        return TextUtils.join(",", keys);
    }

    public List<ChildFilterAdapter.Item> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns true at the first selected item. It returns false for a null or empty list or when
     * nothing is selected, the same cases in which getFilter returns "".
     */
    public boolean isHasItemSelect() {
        if (items != null) {
            for (ChildFilterAdapter.Item item : items) {
                if (item.isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The list is stored as given, so flags changed on its items later show up in getFilter.
     */
    public void setItems(List<ChildFilterAdapter.Item> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
