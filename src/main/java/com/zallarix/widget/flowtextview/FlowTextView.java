package com.zallarix.widget.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that draws its text around its child views: each line is shortened where a
 * visible child stands beside it (on the left or the right half).
 */
public class FlowTextView extends RelativeLayout {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int gap = ScreenUtil.dipToPx(6f);
    private CharSequence text = "";
    private final List<float[]> lines = new ArrayList<>();  // start, end, x, baseline
    private int textBottom;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        paint.setTextSize(ScreenUtil.spToPx(14f));
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    /** Text size in pixels. */
    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            layoutText(getMeasuredWidth());
            int height = Math.max(getMeasuredHeight(), textBottom + getPaddingBottom());
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int before = textBottom;
        layoutText(r - l);
        if (textBottom != before && textBottom + getPaddingBottom() > b - t) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** Breaks the text into lines that avoid the children's areas. */
    void layoutText(int width) {
        lines.clear();
        String s = text.toString();
        TextPaint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = getPaddingTop();
        int start = 0;
        while (start < s.length() && width > 0) {
            float left = getPaddingLeft();
            float right = width - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || child.getWidth() == 0) {
                    continue;
                }
                if (child.getTop() < y + lineHeight && child.getBottom() > y) {
                    if (child.getLeft() + child.getWidth() / 2 < width / 2) {
                        left = Math.max(left, child.getRight() + gap);
                    } else {
                        right = Math.min(right, child.getLeft() - gap);
                    }
                }
            }
            int newline = s.indexOf('\n', start);
            int end = newline < 0 ? s.length() : newline;
            int count = right > left ? paint.breakText(s, start, end, true, right - left, null) : 0;
            if (count == 0 && end > start && right - left >= width / 3f) {
                count = 1;
            }
            lines.add(new float[]{start, start + count, left, y - fm.ascent});
            start += count;
            if (start == newline) {
                start++;
            }
            y += lineHeight;
        }
        textBottom = (int) Math.ceil(y);
    }

    int getLineCount() {
        return lines.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String s = text.toString();
        for (float[] line : lines) {
            if (line[1] > line[0]) {
                canvas.drawText(s, (int) line[0], (int) line[1], line[2], line[3], paint);
            }
        }
    }
}
