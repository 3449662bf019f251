/*
 * Adds a plant-type filter to the request fields inherited from ZizhaiyuanItemRequestVo; nothing
 * here checks the value.
 */
package com.code.vo;

/**
 * farmPlant/queryNear.
 */
public class ZizhongyuanItemRequestVo extends ZizhaiyuanItemRequestVo {

    // "01", "02" or "03"
    private String plantType;

    public String getPlantType() {
        return plantType;
    }

    public void setPlantType(String plantType) {
        this.plantType = plantType;
    }
}
