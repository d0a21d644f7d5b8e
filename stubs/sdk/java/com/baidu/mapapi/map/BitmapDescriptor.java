// Stand-in for the Baidu map SDK (a renderer): a marker image, which the stand-in does not draw.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
