/*
 * Reads secKillGoods as a list of read-only SecKillGoodsBean entries. Each entry carries its times
 * twice, as long values and as the strings strStartTime and strEndTime, and keeps its prices as
 * strings, unlike the doubles in GroupBuyingResponse.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class PanicBuyingResponse extends AbstractResponse {

    private List<SecKillGoodsBean> secKillGoods;

    public List<SecKillGoodsBean> getSecKillGoods() {
        return secKillGoods;
    }

    public static class SecKillGoodsBean {

        private long id;
        private long goodsId;
        private String goodsName;
        private String goodsImage;
        /**
         * Prices are strings, so any arithmetic on them needs parsing first.
         */
        private String goodsPrice;
        private String sellPrice;
        /**
         * goodsNum and saleCount are separate counts; nothing here derives one from the other or
         * keeps saleCount within goodsNum.
         */
        private int goodsNum;
        private int saleCount;
        /**
         * These longs and the two strings below are read independently, so nothing here keeps them
         * in step.
         */
        private long startTime;
        private long endTime;
        private String strStartTime;
        private String strEndTime;
        private int status;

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

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getStrStartTime() {
            return strStartTime;
        }

        public String getStrEndTime() {
            return strEndTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
