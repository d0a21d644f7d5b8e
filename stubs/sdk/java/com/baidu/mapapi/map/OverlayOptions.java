// Stand-in for the Baidu map SDK (a renderer): the base of everything that can be added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
