/*
 * Adds a per-goods key builder to the core key set, so goods id 42 gives
 * goods_last_recommend_words42.
 */
package com.zenvolio.app.config;

public class SharedPreferencesIds extends com.zenvolio.core.config.SharedPreferencesIds {

    public static String getGoodsLastRecommendWordsKey(long goodsId){
        return "goods_last_recommend_words" + goodsId;
    }
}
