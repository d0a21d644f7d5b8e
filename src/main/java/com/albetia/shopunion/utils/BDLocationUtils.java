/*
 * Singleton wrapper around the Baidu LocationClient for one-off position lookups. getLocation
 * rebuilds the shared static client through initLocationClient. It then registers a listener that
 * forwards each fix to the caller and stops the client after the first non-null fix. Both methods
 * that touch the client are synchronized on the singleton, so concurrent lookups are serialized,
 * but a new lookup stops the client of the previous one. isGPSEnabled is independent and only asks
 * the platform LocationManager.
 */
package com.albetia.shopunion.utils;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtils {

    /**
     * Shared by every lookup: replaced on each getLocation call, and read by listeners through the
     * captured local copy.
     */
    private static LocationClient locationClient;

    private static BDLocationUtils locationUtils;

    private BDLocationUtils() {
    }

    public static synchronized BDLocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new BDLocationUtils();
        }
        return locationUtils;
    }

    /**
     * Each call stops the previous LocationClient and replaces the static one with a new client.
     */
    private void initLocationClient(Context context) {
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 500 ms requests periodic fixes, so the stop in the listener is what ends
        // the lookup.
        option.setScanSpan(500);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        if (!locationClient.isStarted())
            locationClient.start();
    }

    /**
     * Returns the result code of the initial requestLocation call. The fix itself arrives later on
     * the listener, and a null listener still lets the client run and stop.
     */
    public synchronized int getLocation(Context context, final onGetLocationListener listener) {
        initLocationClient(context);
        final LocationClient client = locationClient;
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (listener != null) {
                    listener.getLocation(bdLocation);
                }
                // A null fix triggers another request, and the first non-null fix stops the
                // client, this listener's own one.
                if (bdLocation == null) {
                    client.requestLocation();
                } else {
                    client.stop();
                }
            }

            @Override
            public void onReceivePoi(BDLocation bdLocation) {

            }
        });
        return client.requestLocation();
    }

    public static interface onGetLocationListener {
        public void getLocation(BDLocation location);
    }

    public static boolean isGPSEnabled(Context mContext) {
        LocationManager lManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        return lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
