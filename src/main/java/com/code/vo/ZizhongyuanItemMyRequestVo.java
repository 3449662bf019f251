/*
 * Request parameters for a paged plant listing: the paging fields inherited from BasePageRequestVo
 * plus two optional filters, plant type and name, each left null when unset.
 */
package com.code.vo;

/**
 * farmPlant/gets.
 */
public class ZizhongyuanItemMyRequestVo extends BasePageRequestVo {

    private String plantType;
    private String name;

    public String getPlantType() {
        return plantType;
    }

    public void setPlantType(String plantType) {
        this.plantType = plantType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
