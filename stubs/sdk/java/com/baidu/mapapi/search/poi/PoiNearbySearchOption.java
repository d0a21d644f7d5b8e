// Stand-in for the Baidu search SDK (an online service): a nearby search request. The stand-in
// searches nothing, so centre, page size, page and keyword change nothing.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

    public PoiNearbySearchOption location(LatLng location) {
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        return this;
    }
}
