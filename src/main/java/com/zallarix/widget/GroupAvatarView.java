package com.zallarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * A group portrait: up to nine member avatars in a grid (one alone, two to four in two columns,
 * five to nine in three), the top row centred when it is not full. Cells without a loaded avatar
 * show the default one.
 */
public class GroupAvatarView extends View {

    private static final int MAX = 9;

    protected int horizontalSpacing;
    protected int verticalSpacing;
    int avatarWidth;
    private int avatarCount;
    private int avatarSize;
    private Bitmap defaultAvatar;
    private final Bitmap[] avatars = new Bitmap[MAX];
    private final RectF[] cells = new RectF[MAX];
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public GroupAvatarView(Context context) {
        super(context);
    }

    public GroupAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getAvatarCount() {
        return avatarCount;
    }

    public void setAvatarCount(int count) {
        count = Math.max(0, Math.min(MAX, count));
        if (count != avatarCount) {
            avatarCount = count;
            post(new GroupAvatarRefreshTask(this));
        }
    }

    /** The side of one avatar cell in pixels. */
    public int getAvatarSize() {
        if (avatarSize <= 0) {
            updateAvatars();
        }
        return avatarSize > 0 ? avatarSize : ScreenUtil.dipToPx(46f) / 2;
    }

    public void setDefaultAvatar(Bitmap bitmap) {
        this.defaultAvatar = bitmap;
    }

    /** Puts a loaded avatar into the cell at position; refresh redraws it later on the UI thread. */
    public void setAvatar(int position, Bitmap bitmap, boolean refresh) {
        if (position < 0 || position >= MAX) {
            return;
        }
        avatars[position] = bitmap;
        if (refresh) {
            post(new GroupAvatarRefreshTask(this));
        }
    }

    /** Drops the loaded avatars; with keepLoaded those of the cells still shown stay. */
    public void resetAvatars(boolean keepLoaded) {
        for (int i = 0; i < MAX; i++) {
            if (!keepLoaded || i >= avatarCount) {
                avatars[i] = null;
            }
        }
        invalidate();
    }

    /** Lays the cells out again for the current count and width. */
    void updateAvatars() {
        int width = avatarWidth > 0 ? avatarWidth : getWidth();
        int count = avatarCount;
        if (width <= 0 || count <= 0) {
            return;
        }
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        avatarSize = (width - (columns + 1) * horizontalSpacing) / columns;
        int height = getHeight() > 0 ? getHeight() : width;
        float top = (height - rows * avatarSize - (rows - 1) * verticalSpacing) / 2f;
        int firstRow = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            float left = (width - inRow * avatarSize - (inRow - 1) * horizontalSpacing) / 2f;
            for (int c = 0; c < inRow; c++) {
                float x = left + c * (avatarSize + horizontalSpacing);
                float y = top + row * (avatarSize + verticalSpacing);
                cells[index++] = new RectF(x, y, x + avatarSize, y + avatarSize);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new GroupAvatarWidthUpdater(this));
        post(new GroupAvatarRefreshTask(this));
    }

    protected void drawBackground(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        if (avatarSize <= 0) {
            updateAvatars();
        }
        for (int i = 0; i < avatarCount; i++) {
            Bitmap bitmap = avatars[i] != null && !avatars[i].isRecycled() ? avatars[i] : defaultAvatar;
            if (bitmap != null && cells[i] != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, cells[i], bitmapPaint);
            }
        }
    }
}
