// Stand-in for the Baidu map SDK (a renderer): makes marker images, which the stand-in does not draw.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
