// Stands in for com.baidu.mapapi.search.route.TransitRouteResult (Baidu map SDK): a route search outcome.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
