/*
 * Paged list request extending BasePageRequestVo with three String filters: libId, plantType and
 * libType.
 */
package com.code.vo;

public class PlantListRequestVo extends BasePageRequestVo {
    /**
     * Kept as a String even though named as an id, so no numeric check is made here.
     */
    private String libId;
    private String plantType;
    private String libType;

    public String getLibId() {
        return libId;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public String getPlantType() {
        return plantType;
    }

    public void setPlantType(String plantType) {
        this.plantType = plantType;
    }

    public String getLibType() {
        return libType;
    }

    public void setLibType(String libType) {
        this.libType = libType;
    }
}
