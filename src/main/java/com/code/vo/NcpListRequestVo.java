/*
 * Paged list request, extending BasePageRequestVo, that adds an optional isOrganic filter code and
 * a productName.
 */
package com.code.vo;

public class NcpListRequestVo extends BasePageRequestVo {
    /**
     * Boxed, so null can mean this filter was not set.
     */
    private Integer isOrganic;
    private String productName;

    public Integer getIsOrganic() {
        return isOrganic;
    }

    public void setIsOrganic(Integer isOrganic) {
        this.isOrganic = isOrganic;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
