// Stand-in for the location SDK (no registry serves it). It hands on to Android's LocationManager: the last known
// fix of the GPS provider (when GPS is open) and else of the network provider, with its address from
// android.location.Geocoder when one is asked for, or TypeNoFix. Listeners get each result on the
// main thread, again every scanSpan ms until stop(). The Geocoder lookup (a network call on a
// device) runs on a thread of its own.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    /** bumped by start() and stop(), so that a lookup of an earlier run reports nothing */
    private int mRun;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            locate(mRun);
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mRun++;
            mMain.post(mLocate);
        }
    }

    public void stop() {
        mStarted = false;
        mRun++;
        mMain.removeCallbacks(mLocate);
    }

    private void locate(final int run) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = mOption.openGps ? lastKnown(manager, LocationManager.GPS_PROVIDER) : null;
        int type = BDLocation.TypeGpsLocation;
        if (fix == null) {
            fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            type = BDLocation.TypeNetWorkLocation;
        }
        if (fix == null) {
            report(run, new BDLocation(BDLocation.TypeNoFix, 0, 0, null));
            return;
        }
        final int locType = type;
        final double latitude = fix.getLatitude();
        final double longitude = fix.getLongitude();
        if (!mOption.needAddress || !Geocoder.isPresent()) {
            report(run, new BDLocation(locType, latitude, longitude, null));
            return;
        }
        new Thread(TAG) {
            @Override
            public void run() {
                final String address = address(latitude, longitude);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        report(run, new BDLocation(locType, latitude, longitude, address));
                    }
                });
            }
        }.start();
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // location access not granted, or no such provider
            Log.w(TAG, e);
            return null;
        }
    }

    private String address(double latitude, double longitude) {
        try {
            List<Address> list = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                return list.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    /** On the main thread: hands the result on, then plans the next one. */
    private void report(int run, BDLocation location) {
        if (run != mRun) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
        if (run == mRun && mOption.scanSpan >= 1000) {
            mMain.postDelayed(mLocate, mOption.scanSpan);
        }
    }
}
