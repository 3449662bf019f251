/*
 * Carries the filters for a station query on top of whatever BasePageRequestVo holds: a distance,
 * a position as latitude and longitude, and a shop name, all as Strings.
 */
package com.code.vo;

/**
 * farmStation/gets.
 */
public class ZhihuinongyefueuzhanRequestVo extends BasePageRequestVo {

    /**
     * A String here, unlike the int distance in ZizhaiyuanItemRequestVo; no unit is fixed in this
     * class.
     */
    private String distance;
    private String latitude;
    private String longitude;
    private String shopName;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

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

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
