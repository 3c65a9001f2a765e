/*
 * newView builds each cell with both click targets on one forwarder and records it in cells for
 * recycleBitmap. bindView fills the cell from the cursor row and writes the position tags. The
 * forwarder needs those tags: it moves the cursor there, so the outer listener reads the clicked
 * row through getCursor(). Selection state comes by id from NetworkManager's selected images.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of one album's images (rows of AttachImageItem.STORE_IMAGES). Each cell is a
 * LocalView tagged with its position; its check icon carries the same tag. A click moves the
 * cursor to that position before the item listener hears it.
 */
public class ImageGridAdapter extends CursorAdapter {

    /** Side of a cell: three columns with 6dp between them. */
    public static final int IMAGE_SIZE = (ScreenUtil.getMinScreenSize() - 2 * ScreenUtil.dipToPx(6.0F)) / 3;

    /**
     * Fixed at construction: shows or hides every cell's check icon.
     */
    private final boolean multiSelect;
    /**
     * Every view newView made, kept until recycleBitmap clears it.
     */
    private final List<LocalView> cells = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    private final View.OnClickListener clickForwarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            Cursor cursor = getCursor();
            // A view not yet bound, or a null or closed cursor, swallows the click and the
            // listener does not hear it.
            if (tag instanceof Integer && cursor != null && !cursor.isClosed()) {
                cursor.moveToPosition((Integer) tag);
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        }
    };

    public ImageGridAdapter(Context context, Cursor cursor, boolean autoRequery, boolean multiSelect) {
        super(context, cursor, autoRequery);
        this.multiSelect = multiSelect;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public ImageLoader getImageLoader() {
        // mContext is the context CursorAdapter kept from the constructor.
        return ImageLoader.getInstance(mContext);
    }

    /** Lets go of the thumbnails the cells show. */
    public void recycleBitmap() {
        for (LocalView cell : cells) {
            ((ImageView) cell.getChildAt(0)).setImageDrawable(null);
        }
        // Cleared after the images go, so later newView calls start a fresh record.
        cells.clear();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LocalView cell = new LocalView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(IMAGE_SIZE, IMAGE_SIZE));
        cell.setSize(IMAGE_SIZE, IMAGE_SIZE);
        ImageView icon = (ImageView) cell.findViewById(R.id.selected_iv);
        icon.setImageResource(R.drawable.choose_image_selector);
        icon.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        icon.setOnClickListener(clickForwarder);
        cell.setOnClickListener(clickForwarder);
        cells.add(cell);
        return cell;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LocalView cell = (LocalView) view;
        // Boxed as Integer so the tags pass the forwarder's instanceof check.
        Integer position = cursor.getPosition();
        cell.setTag(position);
        ImageView icon = (ImageView) cell.findViewById(R.id.selected_iv);
        icon.setTag(position);
        // Example: with an item of id "42" in the selected list, a row whose id is "42" shows its
        // icon selected.
        icon.setSelected(isSelected(AttachImageItem.getId(cursor)));
        cell.setData(AttachImageItem.getUrl(cursor));
    }

    private static boolean isSelected(String id) {
        List<AttachImageItem> selected = NetworkManager.getInstance().getSelectedImages();
        // A null list or id counts as unselected; null items are skipped and ids match by equals.
        if (selected == null || id == null) {
            return false;
        }
        for (AttachImageItem item : selected) {
            if (item != null && id.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }
}
