package com.zallarix.ccplayer.servicemodules.login.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.lib.localalbum.FakeMediaProvider;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.localalbum.SystemAlbumSelectedActivity;
import com.zallarix.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.zallarix.ccplayer.servicemodules.SignedIn.assertReadable;
import static com.zallarix.ccplayer.servicemodules.SignedIn.await;
import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static com.zallarix.lib.localalbum.SystemAlbumActivity2Test.addImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with an avatar from the phone's album, cropped, under the start's native graphics
 * (as StartApp runs): the album's pictures decode on the image loaders' threads. A class of its own,
 * since the graphics mode makes a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterAlbumAvatarTest {

    /** Hands the finished screen's result to the one that started it, as Android does. */
    private static void back(Activity below, Activity finished) {
        // A screen that never closed fails here, instead of handing back a result code it never
        // set.
        assertTrue(finished + " finished", finished.isFinishing());
        // The request intent is the next start-for-result recorded on below, so the calls to back
        // have to follow the order in which the screens were started.
        shadowOf(below).receiveResult(shadowOf(below).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void newUserTakesACroppedAlbumPictureAsAvatar() throws Exception {
        // The fake provider is registered under the media store's authority, so the album screens'
        // queries reach it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // The same bitmap is written four times; its 64x48 size decides the 48x48 expected at the
        // end.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Four files, matching the four grid children awaited later.
        for (int i = 0; i < 4; i++) {
            File photo = File.createTempFile("IMG_", ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // All four images get the same folder arguments, which is why the folder list is
            // awaited at exactly one entry.
            addImage(RuntimeEnvironment.getApplication().getContentResolver(), photo.getPath(), "1", "Camera", i);
        }
        MeApp app = MeApp.atLogin();
        // Kept so the register screen's result can be handed to it at the end.
        LoginControlActivity login = (LoginControlActivity) app.screen;
        RegisterActivity reg = app.click(R.id.id_titleBar_right_tv);
        app.type(R.id.et_phone, "13900000001");
        app.click(R.id.send_auth_code_btn);
        waitFor(() -> StandInServers.api().store().lastCode("13900000001") != null); // the text message
        app.type(R.id.et_auth_code, StandInServers.api().store().lastCode("13900000001"));
        app.type(R.id.et_password, "secret1");
        app.click(R.id.register_button);
        waitFor(() -> reg.findViewById(R.id.nickname_et).isShown()); // the server's answer: the profile step
        app.type(R.id.nickname_et, "相册头像");

        app.click(R.id.register_custom_head_iv);
        // The chooser row is found by its text in the latest dialog; its parent is the dialog's
        // list, whose item at position 1 is clicked.
        ListView chooser = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").getParent();
        chooser.performItemClick(null, 1, 1);
        // follow returns whatever screen is on top after 1500 ms, cast to the declared type; a
        // different screen fails with a cast error.
        SystemAlbumActivity2 album = app.follow(1500);
        ListView folders = album.findViewById(R.id.gv_folder);
        waitFor(() -> folders.getAdapter().getCount() == 1);
        folders.performItemClick(null, 0, 0);
        SystemAlbumSelectedActivity grid = app.follow(1500);
        GridView images = grid.findViewById(R.id.gv_photo);
        // A count of four means the grid has laid out a view for every added image.
        waitFor(() -> images.getChildCount() == 4);
        images.getChildAt(0).performClick();
        PhotoCutActivity cut = app.follow(1500);
        waitFor(() -> ((ImageView) cut.findViewById(R.id.photo_cut_imageview)).getDrawable() != null); // the picture 使用 cuts
        app.click(R.id.photo_cut_use_button);
        // The crop screen finishes itself after the use button; the wait covers any work it does
        // before closing.
        waitFor(cut::isFinishing);
        // Results are delivered from the top down: crop to grid, grid to album, album to register,
        // each to the screen that started it.
        back(grid, cut);
        back(album, grid);
        back(reg, album);
        // Once the chain is delivered, the register screen must be on top again.
        assertEquals(reg, app.follow(300));
        assertReadable(reg.findViewById(R.id.btn_save_login));
        app.click(R.id.btn_save_login);
        waitFor(reg::isFinishing);
        // The register screen's result, handed to the login panel, is what leads on to home.
        back(login, reg);
        assertTrue(app.follow(1000) instanceof HomeActivity);
        Account account = Account.loadAccount();
        assertEquals("13900000001", account.getPhone());
        // the server holds the frame's square cut of the 64x48 picture
        byte[] avatar = await(() -> {
            try (InputStream in = new URL(account.getAvatar()).openStream()) {
                return in.readAllBytes();
            }
        });
        Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // A square cut of a 64x48 picture is min(64, 48) = 48 on each side.
        assertEquals(48, uploaded.getWidth());
        assertEquals(48, uploaded.getHeight());
    }
}
