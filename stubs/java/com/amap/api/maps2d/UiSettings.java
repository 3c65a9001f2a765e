// Stand-in for AMap 2D map SDK's UiSettings: the flags are kept; the stand-in map draws no controls.
package com.amap.api.maps2d;

public class UiSettings {
    boolean scrollGesturesEnabled = true;

    public void setLogoPosition(int position) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
