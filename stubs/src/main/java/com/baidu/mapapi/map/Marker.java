// Stand-in for the Baidu map SDK's Marker: an icon at a point, with extra info kept by reference and a visibility.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final BaiduMap map;
    private final LatLng position;
    final BitmapDescriptor icon;
    private Bundle extraInfo;
    boolean visible = true;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public LatLng getPosition() {
        return position;
    }
}
