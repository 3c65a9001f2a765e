package com.zallarix.util.scannershop.qr_codescan;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.scannershop.camera.CameraManager;
import com.zallarix.util.scannershop.view.PossiblePointForwarder;
import com.zallarix.util.scannershop.view.ViewfinderView;
import com.cyrovel.kxzd.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scanner: the camera preview fills the screen, frames are read one at a time (zxing)
 * inside the viewfinder square until one holds a code, which goes to onResultHandler. Scanning
 * then waits for restartPreviewAfterDelay.
 */
public class MipcaActivity extends TitleBarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "MipcaActivity";

    protected TextView tips_tv;
    protected ViewfinderView viewfinderView;
    protected CameraManager cameraManager;
    private TextView hintView;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService decoder;

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (cameraManager != null) {
                viewfinderView.clearResultBitmap();
                cameraManager.requestPreviewFrame(MipcaActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void findView() {
        super.findView();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        hintView = (TextView) findViewById(R.id.scan_hint_tv);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new PossiblePointForwarder(viewfinderView));
        reader.setHints(hints);
    }

    public void setTipsString(String tips) {
        hintView.setText(tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decoder = Executors.newSingleThreadExecutor();
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(requestFrame);
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (decoder != null) {
            decoder.shutdownNow();
        }
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            viewfinderView.setScanningList(true);
            requestFrame.run();
        } catch (IOException | RuntimeException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            tips_tv.setText(R.string.camera_unavailable);
        }
    }

    /** Scanning goes on after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        handler.removeCallbacks(requestFrame);
        handler.postDelayed(requestFrame, delayMs);
    }

    /** A code was read; scanning stays stopped until restartPreviewAfterDelay. */
    protected void onResultHandler(Result result) {
        AppLogger.logInfo(TAG, "scanned " + result.getBarcodeFormat());
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        if (decoder == null || decoder.isShutdown() || size == null) {
            return;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                            cameraManager.buildLuminanceSource(data, size.width, size.height))));
                } catch (ReaderException | RuntimeException e) {
                    result = null;
                } finally {
                    reader.reset();
                }
                final Result found = result;
                handler.post(found == null ? requestFrame : new Runnable() {
                    @Override
                    public void run() {
                        onResultHandler(found);
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
