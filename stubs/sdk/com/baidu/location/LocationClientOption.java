// Stand-in for the location SDK (no registry serves it): how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {

    /** Hight_Accuracy: the GPS fix first (when GPS is open), else the network one. */
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean needAddress;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
    }

    /** The stand-in reports the coordinates as Android's providers give them; no conversion. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between two results; below 1000 the client reports once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // The following are about the location service's own process and cache: nothing to do here.

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
