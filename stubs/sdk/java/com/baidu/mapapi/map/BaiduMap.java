// Stand-in for the Baidu map controller (a renderer): it keeps the last target set through
// MapStatusUpdateFactory.newLatLng (starting at 0,0) and the markers added, for its MapView to show; a
// tap on the MapView reaches the click listener with the position under the finger (Projection).
// Nothing is drawn to move, so the loaded and status-change listeners are kept but never called.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(0, 0));
    private final List<MarkerOptions> markers = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            status = new MapStatus(update.target);
            view.invalidate();
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    /** The panel's points and positions around the current target. */
    public Projection getProjection() {
        return new Projection(status.target, view.getWidth(), view.getHeight());
    }

    /** A tap on the panel at this position. */
    void tapped(LatLng position) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(position);
        }
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions && ((MarkerOptions) options).position != null) {
            markers.add((MarkerOptions) options);
            view.invalidate();
        }
    }

    /** Not in the SDK: the markers on the map, for the view to draw and the host to read. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
