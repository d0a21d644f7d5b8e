// Stand-in for the Baidu geocoding service (online): it reaches no server. A reverse geocode is answered
// later on the main thread, to the listener set by then, from the places file (StandInPlaces): the address
// and city of the nearest place within 50 km of the point, else "not found" with no address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;

public class GeoCoder {

    /** How far from a known place a point may lie and still be given its address, in metres. */
    private static final double REACH = 50_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    PoiInfo place = option.location == null ? null : StandInPlaces.nearest(option.location, REACH);
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(place));
                }
            }
        });
        return true;
    }

    /**
     * Drops the listener, so answers still pending reach nobody.
     */
    public void destroy() {
        listener = null;
    }
}
