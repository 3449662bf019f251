/*
 * Carries a single String id; it is null until setId is called.
 */
package com.code.vo;

/**
 * pbPlantType/getPlantTypeListByRoot.
 */
public class TestRequestVo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
