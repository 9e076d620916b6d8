package com.lorraren.cmylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.blankj.utilcode.util.LogUtils;

/**
 * @description： GPS定位与卫星状态
 * Location updates and satellite status from the GPS provider, through LocationManager. The caller
 * asks for the location permission first. Android 12 and later refuse the GpsStatus calls to apps
 * targeting them; that refusal is logged and the location updates go on.
 */
@SuppressLint("MissingPermission")
public class GPSUtils {
    /** Minimum time between two location updates, in ms. */
    private static final long MIN_TIME = 1000;
    private final LocationManager locationManager;

    public GPSUtils(Activity activity) {
        // The activity is used only to reach the system service and is not kept.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sends GPS fixes to the listener, beginning with the last known one if there is one.
     */
    public void setmLocationListener(LocationListener listener) {
        try {
            // A minimum distance of 0 means fixes come at most once per MIN_TIME, whether the
            // device moves or not.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0, listener);
            // The last known fix is handed over at once on the caller's thread and may be old.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                listener.onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Missing permission or no GPS provider: logged, and the listener gets nothing.
            LogUtils.e("GPSUtils: no location updates: " + e.getMessage());
        }
    }

    public void addStatusListener(GpsStatus.Listener listener) {
        try {
            locationManager.addGpsStatusListener(listener);
        } catch (SecurityException | UnsupportedOperationException e) {
            LogUtils.e("GPSUtils: no satellite status: " + e.getMessage());
        }
    }

    /**
     * The satellites last reported, or null when the platform refuses it.
     */
    public GpsStatus getGpsStatus() {
        try {
            return locationManager.getGpsStatus(null);
        } catch (SecurityException | UnsupportedOperationException e) {
            LogUtils.e("GPSUtils: no satellite status: " + e.getMessage());
            return null;
        }
    }

    public void removeStatusListener(GpsStatus.Listener listener) {
        try {
            locationManager.removeGpsStatusListener(listener);
        } catch (UnsupportedOperationException e) {
            LogUtils.e("GPSUtils: " + e.getMessage());
        }
    }

    public void removeLocationListener(LocationListener listener) {
        // Stops the updates that setmLocationListener started for this listener.
        locationManager.removeUpdates(listener);
    }
}
