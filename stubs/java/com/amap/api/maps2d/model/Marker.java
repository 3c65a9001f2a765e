// Stand-in for AMap 2D map SDK's Marker: a point the stand-in MapView draws.
package com.amap.api.maps2d.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final int iconResId;
    private boolean infoWindowShown;
    private final Runnable onChange;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.title = options.title;
        this.iconResId = options.icon != null ? options.icon.resId : 0;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Only sets the flag and runs onChange; AMap's own marker shows the window on the map itself.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
