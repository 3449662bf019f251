/*
 * Holds the single os code sent with an upgrade-check request.
 */
package com.code.vo;

public class CheckUpgradeRequestVo  {
    private int os; // 1  android  2 ios

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }
}
