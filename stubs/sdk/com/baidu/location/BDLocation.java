// Stand-in for the location SDK (no registry serves it): one location result.
package com.baidu.location;

public class BDLocation {

    /** a fix from the GPS provider */
    public static final int TypeGpsLocation = 61;
    /** no fix: no provider had a location (or location access is not granted) */
    public static final int TypeNoFix = 62;
    /** a fix from an offline database; this stand-in has none and never reports it */
    public static final int TypeOffLineLocation = 66;
    /** a fix from the network provider */
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mAddrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** The address of the fix, or null when none was asked for or found. */
    public String getAddrStr() {
        return mAddrStr;
    }
}
