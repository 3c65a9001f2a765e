/*
 * Draws up to nine images as a grid inside a square of viewSize pixels, or a single image for one
 * person. The caller sets viewSize and the group flag first. prepareCells then sizes the arrays
 * for a count, and computeCellSize and computeOffsets fill in the cell size and the position of
 * each cell. setCellBitmap or setCellResource store the images, and onDraw paints a rounded grey
 * background and then each cell, using the default resource for empty cells. Cropped resource
 * bitmaps are shared through NetworkManager's cache, keyed by resource id and cell size.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.groupportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

public class GroupImageView extends View {

    /**
     * The gap between cells, and in group mode the margin around the grid. At a density of 2 it is
     * 5px, the value used in the examples below.
     */
    protected static final float spacing = ScreenUtil.dipToPxFloat(2.5f);
    protected static float cornerRadius = ScreenUtil.dipToPxFloat(5f);

    protected float[] xOffsets;
    protected float[] yOffsets;
    protected Bitmap[] bitmaps;
    protected float cellWidth;
    protected float cellHeight;
    protected float currentX;
    protected float currentY;
    private Paint paint;
    private StringBuilder keyBuilder;
    private int count;
    /**
     * The square the layout is computed in, independent of the measured size. At a density of 2 it
     * is 92px, as in the examples below.
     */
    public int viewSize = ScreenUtil.dipToPx(46);
    private RectF bgRect = new RectF();
    private boolean isGroup = false;
    protected int defaultResId = R.drawable.icon_default_avatar_110;
    Rect dstRect = new Rect();
    Rect srcRect = new Rect();
    private Matrix matrix;

    public GroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Scales the bitmap into a cellWidth by cellHeight box at the given offset. An empty cell gets
     * the default resource cropped for the current count. Any error while creating or drawing is
     * logged, and only that cell is skipped.
     */
    private void drawCell(Canvas canvas, Bitmap bitmap, float offsetX, float offsetY, int token) {
        try {
            if (bitmap == null) {
                bitmap = createCellBitmap(token, count, defaultResId);
                if (bitmap == null) {
                    return;
                }
            }
            dstRect.left = (int) offsetX;
            dstRect.top = (int) offsetY;
            dstRect.right = (int) cellWidth + dstRect.left;
            dstRect.bottom = (int) cellHeight + dstRect.top;
            // srcRect's left and top stay 0, so the whole bitmap is the source.
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    /**
     * Offsets are relative to the grid origin, and onDraw adds the inset. With 92 and 5, two to
     * four cells have width 38.5 and step 43.5, while five or more have width 24 and step 29.
     */
    protected void computeOffsets(int count, float width) {
        if (count == 1) {
            float start = 0;
            if (isGroup) {
                // Centres the shrunken single cell: (92 - 41) / 2 - 5 = 20.5, and the inset of 5
                // brings it to 25.5.
                start = ((viewSize - width) / 2) - spacing;
            }
            xOffsets[0] = start;
            yOffsets[0] = start;
        } else if (count == 2) {
            // Places the cells side by side at x 0 and 43.5, centred vertically: (92 - 38.5) / 2 -
            // 5 = 21.75, which becomes 26.75 after the inset.
            float y = (viewSize - width) / 2 - (isGroup ? spacing : 0);
            float x = 0;
            for (int i = 0; i < count; i++) {
                if (i == 1) {
                    x += width + spacing;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;

            }
        } else if (count == 3) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // One cell sits on top over two below. viewSize / 4 is integer division, so 92
                    // / 4 = 23.
                    x = viewSize / 4;
                    y = 0;
                } else if (i == 1) {
                    x = 0;
                    y = width + spacing;
                } else {
                    x += width + spacing;
                    y = width + spacing;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        } else if (count == 4) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    x = y = 0;
                } else if (i == 1) {
                    x += width + spacing;
                    y = 0;
                } else if (i == 2) {
                    x = 0;
                    y += width + spacing;
                } else {
                    x += width + spacing;
                    y = width + spacing;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        } else if (count == 5) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // Two cells on top over a row of three, centred both ways: (92 - 48 - 5) / 2 -
                    // 5 = 14.5. The top cells sit at x 14.5 and 43.5, and the lower row sits at y
                    // 43.5 with x 0, 29 and 58.
                    x = (viewSize - width * 2 - spacing) / 2 - spacing;
                    y = (viewSize - width * 2 - spacing) / 2 - spacing;
                } else if (i == 1) {
                    x += width + spacing;
                } else if (i == 2) {
                    y += width + spacing;
                    x = 0;
                } else {
                    x += width + spacing;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        } else if (count == 6) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // Two rows of three, moved down by the same 14.5 so the block is centred
                    // vertically. x returns to 0 at cells 0 and 3.
                    y = (viewSize - width * 2 - spacing) / 2 - spacing;
                }
                if (i == 3) {
                    y += width + spacing;
                }
                if (i == 0 || i == count / 2) {
                    x = 0;
                } else {
                    x += width + spacing;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        } else if (count == 7) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // One cell is centred on top at x 29, then rows of three start at cells 1 and
                    // 4. The step added at those cells is dropped when x is set back to 0 below.
                    x = 0;
                    x += width + spacing;
                } else if (i == 1 || i == 4) {
                    y += width + spacing;
                    x += width + spacing;
                } else {
                    x += width + spacing;
                }
                if (i == 1 || i == 4) {
                    x = 0;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        } else if (count == 8) {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (i < 2) {
                    if (i == 0) {
                        // Two centred cells on top at x 14.5 and 43.5, then rows of three at y 29
                        // and 58.
                        x = (viewSize - width * 2 - spacing) / 2 - spacing;
                    } else {
                        x += width + spacing;
                    }
                } else {
                    if (i == 2 || i == 5) {
                        y += width + spacing;
                    }
                    if (i == 2 || i == 5) {
                        x = 0;
                    } else {
                        x += width + spacing;
                    }
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        } else {
            // Nine cells form a plain 3 by 3 grid from the origin, with rows starting at cells 3
            // and 6.
            float x = 0, y = 0;
            float xStart = x;

            for (int i = 0; i < count; i++) {
                if (i == 3 || i == 6) {
                    y += width + spacing;
                }

                if (i == 0 || i == 3 || i == 6) {
                    x = xStart;
                } else {
                    x += width + spacing;
                }

                xOffsets[i] = x;
                yOffsets[i] = y;
            }
        }
    }

    /**
     * Reallocates the arrays only when count differs from their length, which drops any bitmaps
     * already set. Cell size and offsets are computed only at that point, so viewSize and setGroup
     * take effect at the next count change. A count of 0 is ignored.
     */
    public void prepareCells(int position, int count) {
        if (count != 0) {
            if (bitmaps == null || bitmaps.length != count) {
                this.count = count;
                bitmaps = new Bitmap[count];
                xOffsets = new float[count];
                yOffsets = new float[count];
                computeCellSize(position, count);
                computeOffsets(count, cellWidth);
            }

            currentX = xOffsets[position];
            currentY = yOffsets[position];
        }
    }

    /**
     * update one of group image
     *
     * @param position position index of image
     * @param count    number of images
     * @param resId    resource id of image
     */
    public void setCellResource(int position, int count, int resId) {
        // The bitmap is built before prepareCells, but both derive the cell size from the same
        // count, so the crop fits the cell.
        Bitmap bitmap = createCellBitmap(position, count, resId);
        prepareCells(position, count);
        setCellBitmap(position, bitmap);
    }

    /**
     * update one of group image
     *
     * @param bitmap   Bitmap to draw
     * @param position position index of image
     */
    public void setCellBitmap(int position, Bitmap bitmap) {
        // Positions at or past the prepared count are ignored; before any prepareCells that count
        // is 0.
        if (position < count) {
            currentX = xOffsets[position];
            currentY = yOffsets[position];
            bitmaps[position] = bitmap;
            invalidate();
        }
    }

    public void init(Context context) {
        matrix = new Matrix();
        paint = new Paint();
        paint.setColor(0xffe6e6e6);
        paint.setAntiAlias(true);
    }

    /**
     * Returns the resource decoded and centre-cropped to the cell size for count, or null if it
     * does not decode. It also overwrites cellWidth and cellHeight.
     */
    protected Bitmap createCellBitmap(int position, int count, int resId) {
        computeCellSize(position, count);

        if (keyBuilder == null) {
            keyBuilder = new StringBuilder();
        } else {
            keyBuilder.delete(0, keyBuilder.length());
        }

        // The key is the resource id followed by both sizes, for example the id then "38.5" twice,
        // so each cell size has its own cached crop.
        keyBuilder.append(resId).append(cellWidth).append(cellHeight);
        String key = keyBuilder.toString();

        Bitmap bitmap = NetworkManager.getInstance().getBitmap(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId);
            if (bitmap == null) return null;

            bitmap = com.nostra13.universalimageloader.core.a.BitmapCropUtil.centerCrop(bitmap, (int) cellWidth, (int) cellHeight);
            if (null != bitmap) {
                NetworkManager.getInstance().putBitmap(key, bitmap);
            }
        }

        return bitmap;
    }

    protected void computeCellSize(int position, int count) {
        if (count == 1) {
            if (isGroup) {
                // The cast comes before the division, so the size is whole: (int) (92 - 10) / 2 =
                // 41.
                cellHeight = cellWidth = (int) (viewSize - spacing * 2) / 2;
            } else {
                cellHeight = cellWidth = viewSize;
            }
        } else if (count > 1 && count <= 4) {
            // Two columns with three gaps give (92 - 15) / 2 = 38.5. Five or more cells, and also
            // a count of 0, use three columns with four gaps: (92 - 20) / 3 = 24.
            float space = viewSize - spacing * 3;
            cellWidth = space * 1.0f / 2;
            cellHeight = cellWidth;
        } else {
            float space = viewSize - spacing * 4;
            cellWidth = space * 1.0f / 3;
            cellHeight = cellWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cornerRadius > 0) {
            bgRect.top = 0;
            bgRect.left = 0;
            bgRect.right = getWidth();
            bgRect.bottom = getHeight();
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, paint);
        }

        if (bitmaps != null) {
            int len = bitmaps.length;
            // The inset leaves equal margins: with four cells the grid spans 5 to 87 in a 92-pixel
            // square.
            float inset = isGroup ? spacing : 0;
            for (int i = 0; i < len; i++) {
                drawCell(canvas, bitmaps[i], xOffsets[i] + inset, yOffsets[i] + inset, i);
            }
        }
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Switches to a single cell, rebuilding the arrays if the previous count was not 1.
     */
    public void setImageBitmap(Bitmap bitmap) {
        prepareCells(0, 1);
        setCellBitmap(0, bitmap);
    }

    public void setImageResource(int resId) {
        setCellResource(0, 1, resId);
    }


    public void setViewSize(int viewSize) {
        this.viewSize = viewSize;
    }
}
