/*
 * Draws one dot per page and follows a ViewPager through a page-change listener that records the
 * selected dot and redraws. setNum changes the count and asks for a new layout. onMeasure and
 * onDraw both work out the row width from num, radius and gap, so the drawn row matches the
 * measured one.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * A row of dots, one per banner; the dot of the pager's current page (modulo the count, for
 * looping pagers) is filled.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = ScreenUtil.dipToPx(3f);
    private final int gap = ScreenUtil.dipToPx(6f);
    private int num;
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        this.num = num;
        // Keeps selected within 0..num-1 when the count shrinks; with no dots it is 0.
        selected = num > 0 ? selected % num : 0;
        requestLayout();
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A looping pager reports ever-growing positions: with 3 dots, position 7 selects
                // dot 1.
                selected = num > 0 ? position % num : 0;
                invalidate();
            }
        });
        // The starting page is read from the pager at once and reduced by the count known now. If
        // this runs before setNum, the first selection stays 0.
        selected = num > 0 ? pager.getCurrentItem() % num : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = num > 0 ? num * radius * 2 + (num - 1) * gap : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // Centers the row. With a view 100 px wide and 3 dots of radius 6 and gap 12, the row is
        // 3*12+2*12 = 60 px, so the first center is (100-60)/2+6 = 26 and each next center is 24
        // px further. Math.max keeps an empty count from adding a negative gap.
        float start = (getWidth() - (num * radius * 2 + Math.max(0, num - 1) * gap)) / 2f + radius;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * (radius * 2 + gap), cy, radius, paint);
        }
    }
}
