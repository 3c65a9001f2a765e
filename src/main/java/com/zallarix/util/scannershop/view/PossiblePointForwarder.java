/*
 * Passes each candidate point that the zxing decoder reports during a scan straight to the
 * viewfinder overlay, which collects it and draws it on its next frame.
 */
package com.zallarix.util.scannershop.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** 这个类的作用是将可能的结果点,转发给 ViewfinderView 视图View*/
public final class PossiblePointForwarder implements ResultPointCallback {

  private final ViewfinderView viewfinderView;

  public PossiblePointForwarder(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossiblePoint(point);
  }

}
