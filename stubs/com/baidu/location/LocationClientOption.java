// Stand-in for the Baidu location SDK's LocationClientOption: only "once" changes the stand-in's behaviour.
package com.baidu.location;

/**
 * Setters other than setOnceLocation discard their argument; the Baidu SDK keeps each option.
 */
public class LocationClientOption {
    boolean onceLocation;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int span) {
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}
