// Stand-in for AMap 2D map SDK's BitmapDescriptor: a marker icon by drawable resource id.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
