/*
 * Sets the widget's gaps between avatars to 2.5dp in both directions and draws a light grey
 * rounded backdrop.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class GroupAvatarView extends com.zallarix.widget.GroupAvatarView {

    protected Paint paint = new Paint();
    protected RectF bounds = new RectF();

    public GroupAvatarView(Context context) {
        super(context);
        init();
    }

    public GroupAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        horizontalSpacing = (int) ScreenUtil.dipToPxFloat(2.5f);
        verticalSpacing = horizontalSpacing;
        paint.setColor(0xffe6e6e6);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // The rounded rect is painted over the parent's background across the full view bounds,
        // with a 10px corner radius.
        super.drawBackground(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, 10, 10, paint);
    }
}
