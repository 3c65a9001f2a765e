package com.zallarix.ccplayer.servicemodules.trends.activities;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.trends.TrendsStand;
import com.zallarix.ccplayer.servicemodules.trends.fragments.SubGameHubFragment;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.FakeMediaProvider;
import com.zallarix.lib.localalbum.SystemAlbumSelectedActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Publishing from the hub's publish button (long press: the text publish screen). */
@RunWith(RobolectricTestRunner.class)
public class TrendsPublishActivityTest {
    private Activity app;
    private TrendsActivity hubScreen;

    /**
     * The order matters: start sets the base URL that register's calls read, and the login must
     * come before the hub opens.
     */
    @Before
    public void setUp() throws Exception {
        TrendsStand.start();
        app = TrendsStand.host();
        TrendsStand.loginApp(TrendsStand.register("阿明"), "阿明");
        TrendsActivity.start(app, 0);
        hubScreen = TrendsStand.open(TrendsActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        TrendsStand.stop();
    }

    private TrendsPublishActivity openPublish() {
        // Long-pressing the hub's title-bar icon starts TrendsPublishActivity; its recorded intent
        // is opened as the real screen.
        hubScreen.hubFragment.getTitleBar().findViewById(R.id.id_titleBar_right_iv1).performLongClick();
        return TrendsStand.open(TrendsPublishActivity.class, shadowOf(hubScreen).getNextStartedActivity());
    }

    /**
     * An album entry with only its image path set, as the album screen's result would carry it.
     */
    private static AttachImageItem picked(String path) {
        AttachImageItem item = new AttachImageItem();
        item.setImagePath(path);
        return item;
    }

    @Test
    public void publishedTrendWithTwoImagesShowsAtTop() throws Exception {
        TrendsPublishActivity publish = openPublish();
        ArrayList<AttachImageItem> album = new ArrayList<>();
        album.add(picked(TrendsStand.picture("a")));
        album.add(picked(TrendsStand.picture("b")));
        // Request code 2 with the "selectedImages" extra hands over the two pictures as if picked
        // in the album.
        publish.handleOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("selectedImages", album));
        ((EditText) publish.findViewById(R.id.et_content)).setText("新皮肤到手");
        // Sending closes the publish screen at once; the upload's outcome is then checked from the
        // hub.
        publish.mTitleBar.getRightTextBnt().performClick();
        assertTrue(publish.isFinishing());

        // The hub started the publish screen for a result; that result is handed back here by
        // hand.
        shadowOf(hubScreen).receiveResult(shadowOf(hubScreen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        // The first child fragment is the latest page, and the new trend sits at its top at once,
        // before the server answers.
        SubGameHubFragment page = (SubGameHubFragment) hubScreen.hubFragment.getChildFragmentManager().getFragments().get(0);
        Trends top = (Trends) page.getAdapter().getItem(0);
        assertEquals("新皮肤到手", top.getContent());
        // Waits until the item's send status reads 0 and it has a server id; then the server's
        // copy must hold both pictures.
        waitFor(() -> top.getSendStatus() == 0 && top.getId() > 0);
        JSONArray pictures = call(null, "/trends/single", "id", top.getId()).getJSONArray("data")
                .getJSONObject(0).getJSONArray("pictures");
        assertEquals(2, pictures.length());
        assertEquals(2, top.getPictures().size());
    }

    @Test
    public void blankTextIsRefused() throws Exception {
        TrendsPublishActivity publish = openPublish();
        TextView send = publish.mTitleBar.getRightTextBnt();
        EditText text = publish.findViewById(R.id.et_content);
        assertFalse(send.isEnabled());
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("好");
        assertTrue(send.isEnabled());
    }

    /** The hub's publish button opens the publish screen on SelectImageActivity; the picture picked there is the trend's. */
    @Test
    public void picturesArePickedInSelectImageActivity() throws Exception {
        // The fake media provider takes the place of the media store, so the album query finds the
        // one image inserted below, in bucket "11" named Camera.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, TrendsStand.picture("c"));
        image.put(MediaStore.Images.Media.BUCKET_ID, "11");
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // Storage permissions are granted so the album screens can read the images.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // A plain click opens a chooser dialog; idling the main looper lets it show.
        hubScreen.hubFragment.getTitleBar().findViewById(R.id.id_titleBar_right_iv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").getParent();
        // Clicks position 1 of the dialog's list, the list that holds the "从相册选择" entry.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // The hub starts the publish screen only after the choice is handled, so the test waits
        // for the intent.
        waitFor(() -> shadowOf(hubScreen).peekNextStartedActivity() != null);
        TrendsPublishActivity publish = TrendsStand.open(TrendsPublishActivity.class, shadowOf(hubScreen).getNextStartedActivity());
        // On opening, the publish screen at once starts the picker, which must be
        // SelectImageActivity.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        SelectImageActivity album = TrendsStand.open(SelectImageActivity.class, pick);
        ListView folders = album.findViewById(R.id.gv_folder);
        // The one inserted image gives exactly one folder.
        waitFor(() -> folders.getAdapter().getCount() == 1);
        folders.performItemClick(null, 0, 0);
        Intent open = shadowOf(album).getNextStartedActivity();
        SystemAlbumSelectedActivity grid = TrendsStand.open(SystemAlbumSelectedActivity.class, open);
        GridView images = grid.findViewById(R.id.gv_photo);
        waitFor(() -> images.getAdapter().getCount() == 1);
        // Toggles selection on a fresh adapter view for position 0, then confirms.
        images.getAdapter().getView(0, null, images).findViewById(R.id.selected_iv).performClick();
        grid.findViewById(R.id.tv_confirm).performClick();
        // Results are passed back by hand in order, grid to album and then album to publish, each
        // paired with the intent that started it.
        shadowOf(album).receiveResult(open, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(publish).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The publish helper must now count the one picked picture.
        assertEquals(1, publish.publishHelper.getPicCount());
    }
}
