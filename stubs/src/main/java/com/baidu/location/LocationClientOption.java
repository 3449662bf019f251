// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span changes what the stand-in does;
// the point of the setting is already BD-09, so mode, GPS, address type, coordinate type and priority change nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    /** 0 = one fix per start(); 1000 ms or more = a fix every span while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
    }
}
