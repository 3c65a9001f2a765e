/*
 * Handles one location fix for the area screen. On success it stores the province and city on the
 * activity and shows them. On failure it shows a toast. Only the AMapLocation overload does any
 * work.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class AreaLocationListener implements AMapLocationListener {

    final PersonalInfoAreaActivity activity;

    AreaLocationListener(PersonalInfoAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The dialog is hidden first, so it closes on both success and failure.
        activity.hideProcessingDialog();
        // An error code of 0 is taken as a good fix.
        if (aMapLocation.getAMapException().getErrorCode() == 0) {
            // The trailing 省 is stripped, so 广东省 becomes 广东 and matches the shorter name shown.
            activity.province = aMapLocation.getProvince().replace("省", "");
            activity.city = aMapLocation.getCity().replace("市", "");
            activity.locatedProvince.setText(activity.province);
            activity.locatedCity.setText(activity.city);
        } else {
            ToastUtils.showToastQuiet(activity, AppInfoUtil.getString(R.string.locate_failed));
        }
        // Location stops after the first result, on both branches, so each request yields a single
        // fix.
        activity.locator.stopLocation();
    }
}
