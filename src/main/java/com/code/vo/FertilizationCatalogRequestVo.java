/*
 * Extends the paging fields of BasePageRequestVo with filters: a library id, a city code, a type
 * name and coordinates.
 */
package com.code.vo;

/**
 * pbPlantType/getList.
 */
public class FertilizationCatalogRequestVo extends BasePageRequestVo {

    /**
     * Integer rather than int, so an unset libId stays null instead of 0.
     */
    private Integer libId;
    private String cityCode;
    private String typeName;
    /**
     * Coordinates are strings, as in GetSoilDatasRequestVo.
     */
    private String latitude;
    private String longitude;

    public Integer getLibId() {
        return libId;
    }

    public void setLibId(Integer libId) {
        this.libId = libId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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
}
