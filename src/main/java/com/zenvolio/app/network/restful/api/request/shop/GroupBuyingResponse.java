/*
 * Reads one top-level currentTime and a discount list of Good entries, each with its own startTime
 * and endTime. Good is read-only, and its two prices are doubles, unlike PanicBuyingResponse,
 * which keeps prices as strings.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class GroupBuyingResponse extends AbstractResponse {

    /**
     * A long that reads 0 when missing, so a 0 here means the key was absent or was sent as 0.
     */
    private long currentTime;
    private List<Good> discount;

    public long getCurrentTime() {
        return currentTime;
    }

    public List<Good> getDiscount() {
        return discount;
    }

    public static class Good {

        private long id;
        private long goodsId;
        private String goodsName;
        private String goodsImage;
        /**
         * Doubles, so they carry binary rounding; any formatting for display is left to callers.
         */
        private double goodsPrice;
        private double sellPrice;
        private int buyRoleNum;
        /**
         * A plain boolean, false when the key is absent.
         */
        private boolean joinGroup;
        private long startTime;
        private long endTime;

        public long getId() {
            return id;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public int getBuyRoleNum() {
            return buyRoleNum;
        }

        public boolean isJoinGroup() {
            return joinGroup;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
