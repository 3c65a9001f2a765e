package com.zallarix.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * The choices of the camera/album chooser (BaseActivity.showMediaMiddleDialog): item 0 takes a
 * photo, the other picks one from the album.
 */
public class PhotoPickerDialog {

    public abstract static class OnClickListener implements AdapterView.OnItemClickListener {

        public abstract void onPhotoPickClick();

        public abstract void onCameraClick();

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                onCameraClick();
            } else {
                onPhotoPickClick();
            }
        }
    }
}
