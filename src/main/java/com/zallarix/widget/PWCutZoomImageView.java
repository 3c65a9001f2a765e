package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo wall's crop view: a CutZoomImageView whose cut keeps more pixels.
 */
public class PWCutZoomImageView extends CutZoomImageView {

    public PWCutZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getOutputSize() {
        return 1080;
    }
}
