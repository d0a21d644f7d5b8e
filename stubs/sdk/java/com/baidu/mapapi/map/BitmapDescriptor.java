// Stand-in for the Baidu map SDK (a renderer): a marker image, kept as the app's drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
