/*
 * Draws the scanner overlay on top of the camera preview. Each onDraw dims the area outside the
 * CameraManager framing rectangle. It then draws either a result bitmap inside the frame, or four
 * corner images, a moving scan line and the decoder's candidate points. Candidate points arrive
 * through addPossiblePoint and are handed to drawing under the view's lock. While scanning, each
 * draw schedules the next one for the frame area only, which drives the animation. Showing a
 * result bitmap stops that loop until clearResultBitmap is called. setCameraManager must be called
 * before anything is drawn.
 */
package com.zallarix.util.scannershop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.scannershop.camera.CameraManager;
import com.google.zxing.ResultPoint;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation and result points.
 */
@SuppressWarnings("unused, unchecked")
public final class ViewfinderView extends View {
  /**
   * Callback for a tap on the action icon area that is anchored at the scan line; see
   * onTouchEvent.
   */
  public interface OnIconClickListener{
      void onIconClicked(View view);
  }
  
  private final Paint paint;
  private final int maskColor;
  private final int resultColor;
  private final int pointColor;

  private CameraManager cameraManager;
  /**
   * resultY, resultBottom, iconLeft and iconRight hold the scan line rectangle from the latest
   * draw, which onTouchEvent uses for hit testing.
   */
  private float resultY;
  private float resultBottom;
  private Bitmap resultBitmap;
  private OnIconClickListener onClickListener;
  private float iconLeft;
  private float iconRight;
  private Bitmap cornerTopLeft;
  private Bitmap cornerTopRight;
  private Bitmap cornerBottomLeft;
  private Bitmap cornerBottomRight;
  /**
   * Static, so every instance shares it; each constructor call overwrites it with 1dp in pixels.
   */
  private static int scanLineHeight = 6;
  /**
   * Pixels the scan line moves per draw while scanning.
   */
  private static int scanSpeed = 5;
  private int scanLineY;// 绘制的Y坐标
  private int frameBottom;
  /**
   * Set on the first scan line draw. From then on frameBottom stays at the first frame's bottom
   * even if the framing rectangle changes.
   */
  boolean initialized;
  private Bitmap actionIcon;
  private static int infoMarginTop = 30;
  private static int infoMargin;
  /**
   * New candidate points since the last draw; this field is swapped only while holding the view's
   * lock.
   */
  private List<ResultPoint> possiblePoints;
  /**
   * Points drawn in the previous frame, redrawn smaller and faded for one more frame; null when
   * that frame had none.
   */
  private List<ResultPoint> lastPossiblePoints;
  private static int textSize;
  /**
   * When false the scan line stops moving but is still drawn.
   */
  private boolean scanning = true;
  private static float density;//屏幕密度
  private static int cornerPadding;//边角线离扫描框的距离

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
        
    cornerPadding = ScreenUtil.dipToPx(1.8f);
    scanLineHeight = ScreenUtil.dipToPx(1f);
    infoMarginTop = (int) getResources().getDimension(R.dimen.scan_info_margin_top);
    textSize = (int) getResources().getDimension(R.dimen.scan_text_size);
    infoMargin = (int) getResources().getDimension(R.dimen.scan_info_margin);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskColor = ContextCompat.getColor(getContext(),R.color.viewfinder_mask);
    resultColor = ContextCompat.getColor(getContext(),R.color.result_view);
    pointColor = ContextCompat.getColor(getContext(),R.color.possible_result_points);
    possiblePoints = new ArrayList<ResultPoint>(5);
    lastPossiblePoints = null;
  }

  /**
   * 绘制框外 或者 绘制扫描成功时的背景色
   */
  private void drawExterior(Canvas canvas, Rect frame) {

      int width = (int)(canvas.getWidth() * density);
      int height = (int)(canvas.getHeight() * density);

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // A set result bitmap switches the mask to the result color. The four bands tile everything
    // outside the frame: full-width top and bottom bands plus left and right strips. The +1
    // offsets let the strips cover the frame's bottom row.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);
  }

  /**
   * 绘制边角
   */
  private void drawCorners(Canvas canvas, Rect frame) {
      // The corner images are decoded from resources on every draw and recycled right after, so
      // none is kept between frames.
      Resources res = getResources();
      cornerTopLeft = BitmapFactory.decodeResource(res, R.drawable.scan_corner_top_left);
      cornerTopRight = BitmapFactory.decodeResource(res, R.drawable.scan_corner_top_right);
      cornerBottomLeft = BitmapFactory.decodeResource(res, R.drawable.scan_corner_bottom_left);
      cornerBottomRight = BitmapFactory.decodeResource(res, R.drawable.scan_corner_bottom_right);
       // Each corner sits twice cornerPadding outside the frame edge. Right and bottom images are
       // shifted back by their own width or height so their outer edges line up. With beyond 8,
       // the top-left image starts at left-8, top-8.
       int beyond = cornerPadding * 2;
      paint.setAlpha(0xFF);
      canvas.drawBitmap(cornerTopLeft, frame.left - beyond, frame.top - beyond, paint);
      canvas.drawBitmap(cornerTopRight, frame.right + beyond - cornerTopRight.getWidth(), frame.top - beyond, paint);
      // Subtracting the negated offset gives frame.bottom plus beyond, matching the bottom-right
      // corner.
      canvas.drawBitmap(cornerBottomLeft, frame.left - beyond, frame.bottom - -beyond - cornerBottomLeft.getHeight(), paint);
      canvas.drawBitmap(cornerBottomRight, frame.right + beyond - cornerBottomRight.getWidth(), frame.bottom + beyond - cornerBottomRight.getHeight(), paint);
      cornerTopLeft.recycle();
      cornerTopLeft = null;
      cornerTopRight.recycle();
      cornerTopRight = null;
      cornerBottomLeft.recycle();
      cornerBottomLeft = null;
      cornerBottomRight.recycle();
      cornerBottomRight = null;
  }

  /**
   * 扫描线
   */
  private void drawScanLine(Canvas canvas, Rect frame) {
      if (!initialized) {
          initialized = true;
          scanLineY = frame.top;
          frameBottom = frame.bottom;
      }

      // Moves scanSpeed pixels per draw and wraps to the top at the cached bottom. With top 100
      // and bottom 400, the 60th draw reaches 400 and restarts the line at 100.
      if (scanning){
          scanLineY = scanLineY + scanSpeed;
          if (scanLineY >= frameBottom) {
              scanLineY = frame.top;
          }
      }

      Rect lineRect = new Rect();
      lineRect.left = frame.left;
      lineRect.right = frame.right;
      lineRect.top = scanLineY;
      // The line is 1.5 times scanLineHeight, truncated: a 3 px height at y 100 gives bottom 104.
      lineRect.bottom = (int) (scanLineY + scanLineHeight *1.5);

      // The image is stretched into lineRect. The cast throws ClassCastException if the drawable
      // is not a BitmapDrawable.
      Drawable heart = ContextCompat.getDrawable(getContext(), R.drawable.qr_02);
      canvas.drawBitmap(((BitmapDrawable)heart).getBitmap(), null, lineRect, paint);
      iconLeft = lineRect.left;
      resultY = lineRect.top;
      resultBottom = lineRect.bottom;
      iconRight = lineRect.right;
  }

  /**
   * Returns to scanning mode; the redraw it requests restarts the delayed redraw loop that stops
   * while a result is shown.
   */
  public void clearResultBitmap(){
      resultBitmap = null;
      invalidate();
  }

  /**
   * Synchronized on the view like the list swap in onDraw. Past 20 points only the newest 10 are
   * kept: at 21, the first 11 are removed.
   */
  public synchronized void addPossiblePoint(ResultPoint point) {
    List<ResultPoint> points = possiblePoints;
    points.add(point);
    int size = points.size();
    if (size > 20) {
      // trim it
      points.subList(0, size - 10).clear();
    }
  }

  @SuppressLint("DrawAllocation") @Override
  public void onDraw(Canvas canvas) {

    if (cameraManager == null) {
      return; // not ready yet, early draw before done configuring
    }
    
    // Without a framing rectangle nothing is drawn and no further redraw is scheduled.
    Rect frame = cameraManager.getFramingRect();
    if (frame == null) {
      return;
    }

      drawExterior(canvas, frame);


    // A result bitmap is drawn at the frame's top-left and no redraw is posted, so the animation
    // stops.
    if (resultBitmap != null) {
      paint.setAlpha(0xFF);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {
      drawCorners(canvas, frame);
      drawScanLine(canvas, frame);

      synchronized (this) {
      List<ResultPoint> currentPossible = possiblePoints;
      List<ResultPoint> currentLast = lastPossiblePoints;
      // The list is swapped for a fresh one, so points added during drawing go to the next frame.
      // New points are drawn opaque at radius 6; last frame's points at half alpha and radius 3.
      if (currentPossible.isEmpty()) {
        lastPossiblePoints = null;
      } else {
        possiblePoints = new ArrayList<ResultPoint>(5);
        lastPossiblePoints = currentPossible;
        paint.setAlpha(0xFF);
        paint.setColor(pointColor);
        for (ResultPoint point : currentPossible) {
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(0x7F);
        paint.setColor(pointColor);
        float radius = 3.0f;
        for (ResultPoint point : currentLast) {
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), radius, paint);
        }
      }
      }

      // Request another update at the animation interval, but only repaint the framing rect,
      // not the entire viewfinder mask.
      postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
    }
  }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Matches only when an action icon bitmap is set and the touch lies in a box of the icon's
        // size anchored at the scan line's left and top. The event is always passed on to the
        // default handling.
        if (actionIcon != null && iconLeft <= event.getX() && iconLeft + actionIcon.getWidth() >= event.getX()
                && resultY <= event.getY() && resultY + actionIcon.getHeight() >= event.getY()) {
            if (onClickListener != null) onClickListener.onIconClicked(ViewfinderView.this);
        }
        return super.onTouchEvent(event);
    }

    public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

    public void setOnClick(OnIconClickListener onClick){
        this.onClickListener = onClick;
    }

  public void setScanningList(boolean scanning) {
      this.scanning = scanning;
  }
}
