/*
 * Long-click handler that starts a drag in DragGridView. It captures the pressed cell as a bitmap
 * and shows it slightly enlarged as a floating, untouchable window centred on the last touch-down
 * point. It then marks the grid as dragging and tells the adapter to hide the original cell.
 */
package com.zallarix.widget.DragGridView;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

class DragStartListener implements android.widget.AdapterView.OnItemLongClickListener {
    final DragGridView grid;

    DragStartListener(DragGridView dragGridView) {
        this.grid = dragGridView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press even when no drag may start.
        if (!grid.enableDrag || (grid.isFixedFirst && position == 0)) {
            return true;
        }

        grid.preDraggedOverPositon = position;
        // Destroying the old cache first forces a fresh snapshot of the cell's current look.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);

        Bitmap dragBitmap = Bitmap.createBitmap(view.getDrawingCache());

        grid.dragImageViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        grid.dragImageViewParams.width = (int) (dragBitmap.getWidth() * 1.1);
        grid.dragImageViewParams.height = (int) (dragBitmap.getHeight() * 1.1);
        grid.dragImageViewParams.x = grid.downRawX - grid.dragImageViewParams.width / 2;
        grid.dragImageViewParams.y = grid.downRawY - grid.dragImageViewParams.height / 2;
        // Not touchable, so move events keep reaching the grid beneath instead of the floating
        // image.
        grid.dragImageViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        grid.dragImageViewParams.format = PixelFormat.TRANSLUCENT;
        grid.dragImageViewParams.windowAnimations = 0;

        // 已添加则先移除
        if ((int) grid.dragImageView.getTag() == 1) {
            grid.windowManager.removeView(grid.dragImageView);
            grid.dragImageView.setTag(0);
        }
        grid.dragImageView.setImageBitmap(dragBitmap);
        grid.windowManager.addView(grid.dragImageView, grid.dragImageViewParams);
        grid.dragImageView.setTag(1);
        grid.isViewOnDrag = true;

        // 图标变幻，原图标消失
        ((DragAdapter) grid.getAdapter()).hideView(position);
        return true;
    }
}
