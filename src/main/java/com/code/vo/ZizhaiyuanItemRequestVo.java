/*
 * Carries the filters for a nearby query on top of whatever BasePageRequestVo holds: a position as
 * latitude and longitude Strings, a distance and a name.
 */
package com.code.vo;

/**
 * farmPick/queryNear; distance in metres, 0 for no limit.
 */
public class ZizhaiyuanItemRequestVo extends BasePageRequestVo {

    private String latitude;
    private String longitude;
    /**
     * Primitive int, so leaving it unset sends 0, which the class comment reads as no limit.
     */
    private int distance;
    /**
     * Null until set.
     */
    private String name;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
