/*
 * Builds lists of filter groups for outdoors list screens. Each method makes a "类型" group from the
 * tags that TagsUtils returns for the current user role's interest id and a numeric tag type. Each
 * tag string is both the shown text and the filter key. The group is added only when that tag list
 * is non-null, and getMeetFilters also requires it to be non-empty. getActivityFilters then
 * appends two more groups built from string array resources, keyed by 1-based position.
 */
package com.zenvolio.app.module.outdoors.util;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

public class OutdoorFilterUtils {
    public static ArrayList<OutdoorFilterItem> getAudioNewsFilters(SuperActivity context) {
        ArrayList<OutdoorFilterItem> items = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        // The role is looked up by the activity's bound id and has to exist; its interest id
        // together with type 18 selects the tag list.
        List<String> tags = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(context.getBindIid()).getInterestId(), 18);
        // A null list leaves the result empty, while an empty non-null list still adds a group
        // with no items.
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = tags.get(i);
                // The tag text is its own key, so the selected filter value equals the label the
                // user saw.
                cItem.filterKey = tags.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            items.add(item);
        }
        return items;
    }

    public static ArrayList<OutdoorFilterItem> getInformationFilters(SuperActivity context) {
        ArrayList<OutdoorFilterItem> items = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        // Same construction as the audio news filters, with tag type 14.
        List<String> tags = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(context.getBindIid()).getInterestId(), 14);
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = tags.get(i);
                cItem.filterKey = tags.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            items.add(item);
        }
        return items;
    }

    public static ArrayList<OutdoorFilterItem> getNoteFilters(SuperActivity context) {
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();

        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        // Same construction, with tag type 11.
        List<String> tags = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(context.getBindIid()).getInterestId(), 11);
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = tags.get(i);
                cItem.filterKey = tags.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }

    public static ArrayList<OutdoorFilterItem> getSimpleActivityFilters(SuperActivity context) {
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();

        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        // Same construction, with tag type 13.
        List<String> tags = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(context.getBindIid()).getInterestId(), 13);
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = tags.get(i);
                cItem.filterKey = tags.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }
        return eventItems;
    }

    public static ArrayList<OutdoorFilterItem> getActivityFilters(SuperActivity context) {
        ArrayList<OutdoorFilterItem> eventItems = new ArrayList<>();

        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        // Tag type 9 supplies the type group; unlike the other methods, two more groups follow it.
        List<String> tags = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(context.getBindIid()).getInterestId(), 9);
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = tags.get(i);
                cItem.filterKey = tags.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            eventItems.add(item);
        }

        OutdoorFilterItem item2 = new OutdoorFilterItem();
        item2.setTitle("难易程度");
        String[] strings = context.getResources().getStringArray(R.array.event_level);
        List<ChildFilterAdapter.Item> cItems2 = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
            cItem.content = strings[i];
            // The key is the 1-based position in the array, so the first level is "1" and the
            // third is "3"; reordering the resource changes which key each label sends.
            cItem.filterKey = String.valueOf(i + 1);
            cItems2.add(cItem);
        }
        item2.setItems(cItems2);
        // This group is always added, even when the tag group above was skipped.
        eventItems.add(item2);

        OutdoorFilterItem item3 = new OutdoorFilterItem();
        item3.setTitle("行程天数");
        // The strings variable is reused for the day array; the keys are again 1-based positions.
        strings = context.getResources().getStringArray(R.array.event_day);
        List<ChildFilterAdapter.Item> cItems3 = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
            cItem.content = strings[i];
            cItem.filterKey = String.valueOf(i + 1);
            cItems3.add(cItem);
        }
        item3.setItems(cItems3);
        eventItems.add(item3);

        // The order is type (if tags exist), then difficulty, then days, so a null tag list yields
        // two groups.
        return eventItems;
    }

    public static ArrayList<OutdoorFilterItem> getMeetFilters(SuperActivity context) {
        ArrayList<OutdoorFilterItem> items = new ArrayList<>();
        OutdoorFilterItem item = new OutdoorFilterItem();
        item.setTitle("类型");
        List<ChildFilterAdapter.Item> cItems = new ArrayList<>();
        List<String> tags = TagsUtils.getTagsByType(AppApplication.getCurrentUserRole(context.getBindIid()).getInterestId(), 10);
        // Here an empty tag list also skips the group, so the result can be an empty list rather
        // than holding a group with no items.
        if (tags != null&&tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                ChildFilterAdapter.Item cItem = new ChildFilterAdapter.Item();
                cItem.content = tags.get(i);
                cItem.filterKey = tags.get(i);
                cItems.add(cItem);
            }
            item.setItems(cItems);
            items.add(item);
        }
        return items;
    }
}
