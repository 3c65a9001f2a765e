/*
 * Owns the back camera for code scanning. openDriver opens and configures it once, choosing the
 * preview size nearest the screen's pixel count, continuous focus when offered and a 90° display
 * rotation, then binds it to a surface. startPreview, requestPreviewFrame and stopPreview drive
 * the frames, and closeDriver releases the camera. The framing rect is a centred square on screen,
 * mapped into preview-frame coordinates so that buildLuminanceSource can crop each frame to it.
 */
package com.zallarix.util.scannershop.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera in portrait for scanning: preview on a surface, one preview frame on request,
 * and the square in the middle of the screen (the framing rect) where codes are read.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * True between startPreview and stopPreview, so neither call runs twice in a row.
     */
    private boolean previewing;
    private Rect framingRect;
    /**
     * Cached and cleared on close, because the next open may settle on a different preview size.
     */
    private Rect framingRectInPreview;
    /**
     * The preview size the camera actually accepted, read back after setParameters.
     */
    private Point previewSize;

    public CameraManager(Context context) {
        // The application context is kept so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Configuration runs only on first open; later calls just rebind the preview surface.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Point screen = screenSize();
            Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes(), screen);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Read back because the driver may not apply the requested size; falls back to the
            // screen size if none is reported.
            previewSize = size == null ? screen : new Point(size.width, size.height);
            // This rotates only the on-screen preview to portrait; frame data still arrives in the
            // camera's landscape orientation, which getFramingRectInPreview accounts for.
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release, which also clears any pending one-shot
            // callback.
            stopPreview();
            camera.release();
            camera = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to callback once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The scan square on screen: 5/8 of the short side, centred. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = screenSize();
            // For example, a 1080x1920 screen gives a side of 675, left 202 and top 622.
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The scan square in the (landscape) preview frame's coordinates. */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            Point screen = screenSize();
            // Without a known preview size, the screen size swapped to landscape is assumed.
            Point preview = previewSize != null ? previewSize : new Point(screen.y, screen.x);
            // portrait screen over a landscape frame: screen x runs along the frame's y
            rect.left = rect.left * preview.y / screen.x;
            rect.right = rect.right * preview.y / screen.x;
            rect.top = rect.top * preview.x / screen.y;
            rect.bottom = rect.bottom * preview.x / screen.y;
            // Swapping the sides moves the square onto the frame's axes. For example, with a
            // 1920x1080 preview and a 1080x1920 screen, the square above becomes x 622..1297 and y
            // 202..877 in the frame.
            framingRectInPreview = new Rect(rect.top, rect.left, rect.bottom, rect.right);
        }
        return framingRectInPreview;
    }

    /** The part of a preview frame (YUV) inside the scan square. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // Clamped to the actual frame size, so even a frame smaller than expected gives an
        // in-bounds crop of at least 1x1.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int w = Math.max(1, Math.min(rect.width(), width - left));
        int h = Math.max(1, Math.min(rect.height(), height - top));
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }

    private Point screenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Picks the size whose pixel count is nearest the screen's, ignoring aspect ratio. Among
     * equally close sizes the first wins, and an empty list gives null; longs keep the products
     * from overflowing.
     */
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, Point screen) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long wanted = (long) screen.x * screen.y;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - wanted);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
