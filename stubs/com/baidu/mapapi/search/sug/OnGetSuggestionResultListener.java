// Stands in for com.baidu.mapapi.search.sug.OnGetSuggestionResultListener (Baidu map SDK).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
