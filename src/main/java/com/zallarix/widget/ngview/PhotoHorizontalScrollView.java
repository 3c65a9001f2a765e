package com.zallarix.widget.ngview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of picked photos with a delete mark on each, followed by an "add" tile. Taps go to the
 * delegate: a photo opens its preview, the mark removes it, the tile asks for more from the album.
 */
public class PhotoHorizontalScrollView extends HorizontalScrollView {

    public interface Delegate {
        void showPreviewPhoto(View v, int index);

        void deletePhoto(String path);

        void addPhotoFromCamera();

        void addPhotoFromAlbum();
    }

    private final LinearLayout row;
    private final List<String> photos = new ArrayList<>();
    private final TextView addTile;
    private Delegate delegate;

    public PhotoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addTile = new TextView(context);
        addTile.setText("+");
        addTile.setTextSize(30);
        addTile.setGravity(Gravity.CENTER);
        addTile.setTextColor(Color.GRAY);
        addTile.setBackgroundColor(0xFFEEEEEE);
        addTile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.addPhotoFromAlbum();
                }
            }
        });
        row.addView(addTile, tileParams());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void addPhotos(List<String> paths) {
        for (String path : paths) {
            photos.add(path);
            row.addView(createTile(path), row.getChildCount() - 1, tileParams());
        }
    }

    public void clearPhotos() {
        photos.clear();
        row.removeViews(0, row.getChildCount() - 1);
    }

    private LinearLayout.LayoutParams tileParams() {
        int size = ScreenUtil.dipToPx(72f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(ScreenUtil.dipToPx(8f), ScreenUtil.dipToPx(8f), 0, ScreenUtil.dipToPx(8f));
        return params;
    }

    private View createTile(final String path) {
        final FrameLayout tile = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = ScreenUtil.dipToPx(72f);
        ImageLoader.getInstance(getContext()).display(image, path, R.drawable.lose_img, ImageView.ScaleType.CENTER_CROP, size, size, null, 0);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.showPreviewPhoto(v, photos.indexOf(path));
                }
            }
        });
        tile.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photos.remove(path);
                row.removeView(tile);
                if (delegate != null) {
                    delegate.deletePhoto(path);
                }
            }
        });
        int mark = ScreenUtil.dipToPx(20f);
        tile.addView(delete, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.RIGHT));
        return tile;
    }
}
