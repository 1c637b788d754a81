/*
 * Response holding a list of PraiseInfos entries, each giving rid, nickname, signature,
 * createTime, sex and img_path through getters only.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class GoodsLikerResponse extends AbstractResponse {

    private List<PraiseInfos> praiseInfos;

    public List<PraiseInfos> getPraiseInfos() {
        return praiseInfos;
    }

    /**
     * A nested static class, so it can be created and parsed without an outer GoodsLikerResponse
     * instance.
     */
    public static class PraiseInfos {

        private long rid;
        private String nickname;
        private String signature;
        /**
         * A long time value; its unit is not fixed by this class.
         */
        private long createTime;
        /**
         * An int code that is 0 when unset; its meaning is not defined here.
         */
        private int sex;
        private String img_path;

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getSex() {
            return sex;
        }

        public String getImg_path() {
            return img_path;
        }
    }
}
