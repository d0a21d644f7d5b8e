// Stand-in for the Baidu map SDK (a renderer): turns points of the plain panel into positions and back.
// The panel shows a flat area around the map's target, SPAN degrees wide, whatever the zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    /** Degrees of longitude across the panel's width (about 40 km, a city); latitude has the same scale. */
    static final double SPAN = 0.4;

    private final LatLng target;
    private final int width;
    private final int height;

    Projection(LatLng target, int width, int height) {
        this.target = target;
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    public LatLng fromScreenLocation(Point point) {
        double perPixel = SPAN / width;
        return new LatLng(target.latitude - (point.y - height / 2.0) * perPixel,
                target.longitude + (point.x - width / 2.0) * perPixel);
    }

    public Point toScreenLocation(LatLng position) {
        double perPixel = SPAN / width;
        return new Point((int) Math.round(width / 2.0 + (position.longitude - target.longitude) / perPixel),
                (int) Math.round(height / 2.0 - (position.latitude - target.latitude) / perPixel));
    }
}
