// Stand-in for the Baidu map SDK (a renderer): a change of map state; only a new centre is kept, a
// zoom (target null) changes nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
