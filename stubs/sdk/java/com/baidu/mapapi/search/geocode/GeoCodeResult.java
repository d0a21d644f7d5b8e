// Stand-in for the Baidu search SDK (an online service): an address-to-position answer; never made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
