package com.zenvolio.core.bean;

import java.util.List;

/**
 * One row of the configurable profile page: its items, the line type, and whether a gap
 * (isGap 1) shows above it.
 */
public class ProfileConfig {

    private int isGap;
    private int lineType;
    private List<Item> items;

    /**
     * Returns an int, not a boolean: 1 means a gap shows, so compare with 1.
     */
    public int isGap() {
        return isGap;
    }

    public int getLineType() {
        return lineType;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * One entry: title, icon url and the type of screen it opens.
     */
    public static class Item {

        private String title;
        private String icon;
        private int type;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * type picks the screen the entry opens.
         */
        public int getType() {
            return type;
        }
    }
}
