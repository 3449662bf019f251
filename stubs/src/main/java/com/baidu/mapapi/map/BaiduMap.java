// Stand-in for the Baidu map SDK's BaiduMap: the controller of a MapView. It keeps the markers, one info window,
// the map status (centre, zoom), the "me" point and the listeners, and fires them: a tap on the MapView becomes a
// marker click (icons hit-tested, topmost first) or else a map click at the tapped LatLng; every status change
// (setMapStatus, animateMapStatus, a drag) ends with onMapStatusChangeFinish. No tiles are rendered.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The reason passed to onMapStatusChangeStart(status, reason) for a drag by the user. */
    private static final int REASON_GESTURE = 1;
    private static final double METRES_PER_DEGREE = 111320;

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    final List<Marker> markers = new ArrayList<>();
    InfoWindow infoWindow;
    MyLocationData myLocation;
    boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        redraw();
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    /** Applied at once: the plain map does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        redraw();
        return overlay;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
        redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    void redraw() {
        view.requestLayout();
        view.invalidate();
    }

    /** A tap at view pixel (x, y). */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.visible && marker.icon != null && markerClickListener != null) {
                Point p = toScreen(marker.getPosition());
                int w = marker.icon.bitmap.getWidth();
                int h = marker.icon.bitmap.getHeight();
                if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y
                        && markerClickListener.onMarkerClick(marker)) {
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** A drag by (dx, dy) px since the last call; finished = the finger was lifted. */
    void drag(float dx, float dy, boolean first, boolean finished) {
        if (first && statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status, REASON_GESTURE);
        }
        move(new MapStatus(fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy), status.zoom), finished);
    }

    private void changeStatus(MapStatus next) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        move(next, true);
    }

    private void move(MapStatus next, boolean finished) {
        status = next;
        redraw();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            if (finished) {
                statusChangeListener.onMapStatusChangeFinish(status);
            }
        }
    }

    /** Metres per pixel: about 1 at zoom 18, doubling with each level out. */
    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom);
    }

    Point toScreen(LatLng point) {
        double mpp = metresPerPixel();
        double dx = (point.longitude - status.target.longitude) * METRES_PER_DEGREE
                * Math.cos(Math.toRadians(status.target.latitude)) / mpp;
        double dy = (status.target.latitude - point.latitude) * METRES_PER_DEGREE / mpp;
        return new Point((int) Math.round(view.getWidth() / 2.0 + dx), (int) Math.round(view.getHeight() / 2.0 + dy));
    }

    LatLng fromScreen(float x, float y) {
        double mpp = metresPerPixel();
        double dx = x - view.getWidth() / 2.0;
        double dy = y - view.getHeight() / 2.0;
        return new LatLng(status.target.latitude - dy * mpp / METRES_PER_DEGREE,
                status.target.longitude + dx * mpp / (METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude))));
    }
}
