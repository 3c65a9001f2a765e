/*
 * Runs location requests for a screen. startLocation shows a processing dialog and registers the
 * given listener for location updates. stopLocation unregisters the listener and destroys the
 * manager. The manager is only created by startLocation, so stopLocation before any start does
 * nothing.
 */
package com.zallarix.util;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zallarix.ccplayer.base.BaseActivity;
import com.cyrovel.kxzd.R;

public class LocationHelper
{
    private Context context;
    private AMapLocationListener listener;
    private LocationManagerProxy locationManager;
    
    public LocationHelper(final Context context, final AMapLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    public void stopLocation() {
        try {
            // A missing manager means startLocation never ran. Failures while removing updates or
            // destroying are logged rather than thrown.
            if (this.locationManager != null) {
                this.locationManager.removeUpdates(this.listener);
                this.locationManager.destroy();
            }
        }
        catch (Exception ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", ex);
            }
        }
    }
    
    public void startLocation(final int minTime, final int minDistance) {
        // The context is cast to BaseActivity to show the dialog, so it must be one. A null
        // context skips both the dialog and the request.
        if (this.context != null) {
            ((BaseActivity)this.context).showProcessingDialog(AppInfoUtil.getString(R.string.locating), false);
            (this.locationManager = LocationManagerProxy.getInstance(this.context)).requestLocationData("lbs", -1L, 15.0f, this.listener);
        }
    }
}
