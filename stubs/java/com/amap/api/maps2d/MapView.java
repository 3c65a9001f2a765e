// Stand-in for AMap 2D map SDK's MapView: no tiles; draws a plain grid, the centre coordinates and
// the markers, and pans the camera when dragged.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.lat")) {
            map.target = new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lng"));
            map.zoom = savedInstanceState.getFloat("amap.zoom");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.lat", map.target.latitude);
        outState.putDouble("amap.lng", map.target.longitude);
        outState.putFloat("amap.zoom", map.zoom);
    }

    /**
     * Empty in this stub; the AMap SDK's MapView resumes its map drawing here and pauses it in
     * onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.release();
    }

    /** Degrees per pixel at the current zoom (256-pixel tiles, as web maps use). */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, map.zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (map.getUiSettings().scrollGesturesEnabled) {
                    double d = degreesPerPixel();
                    map.target = new LatLng(map.target.latitude + (event.getY() - lastY) * d,
                            map.target.longitude - (event.getX() - lastX) * d);
                    dragged = true;
                    map.cameraChanged(false);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    map.cameraChanged(true);
                } else if (map.mapClickListener != null) {
                    double d = degreesPerPixel();
                    map.mapClickListener.onMapClick(new LatLng(
                            map.target.latitude - (event.getY() - getHeight() / 2f) * d,
                            map.target.longitude + (event.getX() - getWidth() / 2f) * d));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(0xFFDDD8CE);
        for (int x = 0; x < w; x += 64) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (int y = 0; y < h; y += 64) {
            canvas.drawLine(0, y, w, y, paint);
        }
        double d = degreesPerPixel();
        paint.setTextSize(28);
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (w / 2f + (p.longitude - map.target.longitude) / d);
            float y = (float) (h / 2f - (p.latitude - map.target.latitude) / d);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 12, paint);
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + 16, y - 16, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format(Locale.US, "%.6f, %.6f", map.target.latitude, map.target.longitude), 16, h - 16, paint);
    }
}
