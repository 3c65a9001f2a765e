// Stand-in for AMap 2D map SDK's BitmapDescriptorFactory.
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
