// Stand-in for the Baidu POI search service (online): it reaches no server. A nearby search is answered
// later on the main thread, to the listener set by then, from the places file (StandInPlaces): the places
// whose names hold the keyword, nearest to the centre first, all at once (no pages); none is "not found".
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.StandInPlaces;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(StandInPlaces.search(option.keyword, option.location)));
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
