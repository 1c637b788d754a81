// Stands in for com.baidu.mapapi.search.poi.PoiDetailResult (Baidu map SDK): a place search outcome.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
