// Stand-in for the Baidu map SDK (a renderer): a tapped map point of interest; never made, as the stand-in map is never tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
