// Stand-in for the Baidu search SDK (an online service): details of one place; never made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
