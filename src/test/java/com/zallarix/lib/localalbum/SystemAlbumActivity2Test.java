/*
 * Exercises the local album screens on Robolectric with FakeMediaProvider registered under the
 * MediaStore authority. Each test seeds image rows through the content resolver, grants the
 * storage permission and builds SystemAlbumActivity2. Each following screen is then built from the
 * intent the previous one started for result. The screens fill their adapters asynchronously, so
 * awaitRows idles the main looper until an adapter reaches a count, and openFirstFolder adds a tap
 * on the first folder. The tests cover folder and image counts, the large-image screen loading the
 * album itself, image loading paused while dragging, and cropping a picked image to a saved file.
 */
package com.zallarix.lib.localalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.lib.imageloader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SystemAlbumActivity2Test {

    /**
     * The display name is the text after the last '/', so "/sdcard/DCIM/Camera/a.jpg" gives
     * "a.jpg". Size is fixed at 1024, and both dates take `added`, which lets tests order images.
     */
    public static void addImage(ContentResolver resolver, String path, String bucketId, String bucket, long added) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Images.Media.SIZE, 1024L);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, added);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Idles the main looper until the loader has put rows in the adapter (5 s at most). */
    private static void awaitRows(Adapter adapter, int rows) throws InterruptedException {
        // A timeout is not an error here: the loop just stops after 250 rounds, and callers that
        // need the count assert it afterwards.
        for (int i = 0; i < 250 && adapter.getCount() < rows; i++) {
            // Idling delivers results posted to the main thread into the adapter; the sleep gives
            // background loading time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Taps the album's first folder and waits until its grid holds the given number of images. */
    private static SystemAlbumSelectedActivity openFirstFolder(SystemAlbumActivity2 album, int images) throws InterruptedException {
        ListView folders = album.findViewById(R.id.gv_folder);
        awaitRows(folders.getAdapter(), 1);
        folders.performItemClick(null, 0, 0);
        // Folders open their grid with startActivityForResult, so the intent comes from the
        // result-starting record.
        SystemAlbumSelectedActivity grid = Robolectric.buildActivity(SystemAlbumSelectedActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        awaitRows(((GridView) grid.findViewById(R.id.gv_photo)).getAdapter(), images);
        return grid;
    }

    @Test
    public void albumListsTheFoldersAndImagesMediaStoreHolds() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two images in bucket 11 and one in bucket 22 give two folders: Camera with 2 images and
        // Screenshots with 1.
        addImage(resolver, "/sdcard/DCIM/Camera/a.jpg", "11", "Camera", 300);
        addImage(resolver, "/sdcard/DCIM/Camera/b.jpg", "11", "Camera", 200);
        addImage(resolver, "/sdcard/Pictures/Screenshots/s.png", "22", "Screenshots", 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SystemAlbumActivity2 album = Robolectric.buildActivity(SystemAlbumActivity2.class,
                SystemAlbumActivity2.createIntent(RuntimeEnvironment.getApplication(), 9, true)).setup().get();
        ListView folders = album.findViewById(R.id.gv_folder);
        awaitRows(folders.getAdapter(), 2);
        assertEquals(2, folders.getAdapter().getCount());
        LinearLayout first = (LinearLayout) folders.getAdapter().getView(0, null, folders);
        // The folder row's second child shows the bucket name with its image count.
        assertEquals("Camera(2)", ((TextView) first.getChildAt(1)).getText().toString());

        // Position 1 is expected to be Screenshots, the folder holding a single image.
        folders.performItemClick(null, 1, 1);
        Intent opened = shadowOf(album).getNextStartedActivityForResult().intent;
        SystemAlbumSelectedActivity grid = Robolectric.buildActivity(SystemAlbumSelectedActivity.class, opened).setup().get();
        GridView images = grid.findViewById(R.id.gv_photo);
        awaitRows(images.getAdapter(), 1);
        assertEquals(1, images.getAdapter().getCount());

        // picked, then opened large: the bottom bar's 确定(1) and 原图 read on it
        View cell = images.getAdapter().getView(0, null, images);
        // Selecting through selected_iv before opening the cell makes the large screen show one
        // pick.
        cell.findViewById(R.id.selected_iv).performClick();
        cell.performClick();
        BrowserAlbumLargeImagesActivity large = Robolectric.buildActivity(BrowserAlbumLargeImagesActivity.class,
                shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        // bottomTitleBar is only set some time after setup, so it is awaited before reading.
        SignedIn.waitFor(() -> large.bottomTitleBar != null);
        // The count in 确定(1) is the one selection made in the grid.
        assertEquals("确定(1)", large.bottomTitleBar.getRightTv().getText().toString());
        SignedIn.assertReadable(large.bottomTitleBar.getRightTv());
        SignedIn.assertReadable(large.bottomTitleBar.getLeftTv());
    }

    @Test
    public void largeImageScreenBuiltBeforeTheAlbumLoadsShowsItsPages() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // A real PNG file backs both rows, so decoding works; the rows share a path but get
        // distinct ids.
        String photo = MeApp.png().getPath();
        addImage(RuntimeEnvironment.getApplication().getContentResolver(), photo, "11", "Camera", 300);
        addImage(RuntimeEnvironment.getApplication().getContentResolver(), photo, "11", "Camera", 200);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemAlbumActivity2 album = Robolectric.buildActivity(SystemAlbumActivity2.class,
                SystemAlbumActivity2.createIntent(RuntimeEnvironment.getApplication(), 9, true)).setup().get();
        SystemAlbumSelectedActivity grid = openFirstFolder(album, 2);
        GridView images = grid.findViewById(R.id.gv_photo);
        // Clicking the second cell starts the large-image screen for result.
        images.getAdapter().getView(1, null, images).performClick();

        // rebuilt in a new process (as Android restores the top screen): no album cursor is shared
        // yet, so the large-image screen loads the album itself
        NetworkManager.getInstance().setSystemAlbumGridViewCursor(null);
        BrowserAlbumLargeImagesActivity large = Robolectric.buildActivity(BrowserAlbumLargeImagesActivity.class,
                shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        // The pager gets its children only once the screen's own album load has finished.
        SignedIn.waitFor(() -> large.viewPager.getChildCount() > 0);
        // Both Camera rows must become pages, even though the screen was built with no shared
        // cursor.
        assertEquals(2, large.viewPager.getAdapter().getCount());
    }

    @Test
    public void draggingTheFolderListPausesImageLoadingUntilReleased() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        addImage(RuntimeEnvironment.getApplication().getContentResolver(), "/sdcard/DCIM/Camera/a.jpg", "11", "Camera", 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemAlbumActivity2 album = Robolectric.buildActivity(SystemAlbumActivity2.class,
                SystemAlbumActivity2.createIntent(RuntimeEnvironment.getApplication(), 9, true)).setup().get();
        ListView folders = album.findViewById(R.id.gv_folder);
        awaitRows(folders.getAdapter(), 1);
        // The extra idle lets the list lay out its rows, so getChildAt(0) returns a view with a
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        View row = folders.getChildAt(0);
        // The touch starts at the centre of the first visible row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        folders.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 100-pixel drag after 300 ms is enough for the list to start scrolling, which must
        // pause image loading.
        folders.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        assertTrue(ImageLoader.getInstance(album).getPaused().get());
        folders.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the finger lifts and the looper idles, loading must have resumed.
        assertFalse(ImageLoader.getInstance(album).getPaused().get());
    }

    /**
     * Gives a view's top edge in window coordinates, so views in different parents can be
     * compared.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void pickedImageIsCroppedWithTheCropScreensButtons() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        String photo = MeApp.png().getPath();
        addImage(RuntimeEnvironment.getApplication().getContentResolver(), photo, "11", "Camera", 300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the avatar's album: one picture, then the crop screen
        SystemAlbumActivity2 album = Robolectric.buildActivity(SystemAlbumActivity2.class,
                SystemAlbumActivity2.createIntent(RuntimeEnvironment.getApplication(), 1, false, true, 0)).setup().get();
        SystemAlbumSelectedActivity grid = openFirstFolder(album, 1);
        GridView images = grid.findViewById(R.id.gv_photo);
        // In this single-pick album, clicking the image starts PhotoCutActivity instead of the
        // large-image screen.
        images.getAdapter().getView(0, null, images).performClick();
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class,
                shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();

        View picture = cut.findViewById(R.id.photo_cut_imageview);
        // Both buttons are found by their visible text rather than by id.
        View use = SignedIn.find(cut.getWindow().getDecorView(), "使用");
        View back = SignedIn.find(cut.getWindow().getDecorView(), "取消");
        // Each button's top must be at or below the picture's bottom edge.
        assertTrue(top(use) >= top(picture) + picture.getHeight() && top(back) >= top(picture) + picture.getHeight());
        // The bitmap loads asynchronously, and 使用 is pressed only after it exists.
        SignedIn.waitFor(() -> cut.bitmap != null);
        use.performClick();
        SignedIn.waitFor(cut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The returned portraitPath must name a non-empty file, so the cropped image was actually
        // written.
        assertTrue(new File(shadowOf(cut).getResultIntent().getStringExtra("portraitPath")).length() > 0);
    }
}
