/*
 * Places a single pin at the chosen location once an AMap camera move finishes. The first time, it
 * builds and adds the marker; after that, it only moves the existing marker. A cancelled move
 * leaves the map untouched.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zallarix.ccplayer.servicemodules.session.models.LocationBean;
import com.cyrovel.kxzd.R;

class LocationMarkerCallback implements AMap.CancelableCallback {
    final ChoosePlaceActivity activity;
    final LocationBean bean;

    LocationMarkerCallback(ChoosePlaceActivity activity,
            LocationBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onFinish() {
        // A null activity.marker means no pin exists yet. Keeping the returned Marker lets later
        // moves reuse it instead of adding a second pin.
        if (activity.marker == null) {
            activity.pinOptions = new MarkerOptions();
            activity.pinOptions.position(new LatLng(bean.latitude, bean.longitude));
            activity.pinOptions.title("");
            activity.pinOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.point));
            activity.marker = activity.aMap.addMarker(activity.pinOptions);
        } else {
            activity.marker.setPosition(new LatLng(bean.latitude, bean.longitude));
        }
    }

    @Override
    public void onCancel() {}
}
