/*
 * Robolectric tests that edit the signed-in user's profile and check the result on screen and in
 * the account held by AppContext. For the nickname they also check the me tab and the profile page
 * loaded from the server. Most tests call open(), which takes a MeApp on its home screen, starts
 * PersonalInfoActivity and stores both in fields that text() and edit() read. The avatar tests
 * return results either by calling handleOnActivityResult directly or by acting out the camera and
 * the crop screen through Robolectric shadows.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.lib.localalbum.FakeMediaProvider;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.widget.EditCountRelativeLayout;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile (PersonalInfoActivity and its editors) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * These are set by open(), or directly in the camera test, and shared by the helpers, so they
     * must be set before text() or edit() is called.
     */
    private MeApp app;
    private HomeActivity home;
    private PersonalInfoActivity info;

    /** My profile, opened from the home screen of the signed-in app. */
    private void open(MeApp signedIn) {
        app = signedIn;
        // The cast requires the app's current screen to be a HomeActivity and throws
        // ClassCastException otherwise.
        home = (HomeActivity) app.screen;
        PersonalInfoActivity.start(home);
        info = app.follow(300);
    }

    private Account account() {
        return AppContext.getInstance().getAccount();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private void edit(int row, String text) throws Exception {
        // app.click returns the screen the click leads to; a plain Activity is enough here because
        // the name and declaration editors both hold edit_count_erl.
        Activity editor = app.click(row);
        ((EditCountRelativeLayout) editor.findViewById(R.id.edit_count_erl)).setText(text);
        app.click(R.id.id_titleBar_right_tv);
        // Waiting on isFinishing instead of a fixed delay lets the server's reply arrive before
        // the caller reads the profile.
        waitFor(editor::isFinishing); // the server took it
    }

    @Test
    public void emptyNicknameIsRefused() {
        open(MeApp.visitor());
        PersonalInfoNameActivity editor = app.click(R.id.user_name_ly);
        EditCountRelativeLayout input = editor.findViewById(R.id.edit_count_erl);
        // The editor opens already filled with the account's current nickname.
        assertEquals(account().getNickname(), input.getText());
        input.setText("");
        TextView save = editor.getTitleBar().getRightTextBnt();
        assertFalse(save.isEnabled());
        // performClick runs the listener even on a disabled view, which lets the test check the
        // toast and that the editor stays open.
        save.performClick();
        assertEquals("昵称不能为空", MeApp.toast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void changedNicknameShowsOnTheMeTabAndInTheServersProfile() throws Exception {
        open(MeApp.registered("老玩家"));
        edit(R.id.user_name_ly, "新昵称");
        assertEquals("新昵称", text(R.id.user_name));
        info.finish();
        app.follow(300);
        // The container's first child holds the tabs, so the me tab is found at HomeTabManager's
        // index inside it.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getMeTabIndex()).performClick();
        app.follow(1000);
        waitFor(() -> app.shows("新昵称"));

        // Visiting my own uid loads the profile from the server, so the new nickname there shows
        // it was stored, not only changed in the local account.
        VisitUserActivity.startVisitUser(home, account().getUid());
        app.follow(1500);
        waitFor(() -> app.shows("新昵称")); // the server's profile
    }

    @Test
    public void sexIsChanged() throws Exception {
        open(MeApp.visitor());
        info.findViewById(R.id.user_sex_ly).performClick();
        info.sexDialog.findViewById(R.id.male_view).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "性别修改成功".equals(MeApp.toast())); // the server took it
        assertEquals(info.getString(R.string.male), text(R.id.user_sex));
        // Choosing male leaves 1 in the account's sex field.
        assertEquals(1, account().getSex());
    }

    @Test
    public void areaIsPickedFromProvinceAndCity() throws Exception {
        open(MeApp.visitor());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PersonalInfoAreaActivity area = app.click(R.id.user_area_ly);
        ((ListView) area.findViewById(R.id.province)).performItemClick(null, 0, 0);
        PersonalInfoCityActivity cities = app.follow(300);
        ListView list = cities.findViewById(R.id.city);
        assertEquals(21, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Both the city and the province screens must finish once the choice is saved.
        waitFor(() -> cities.isFinishing() && area.isFinishing()); // the server took it
        assertEquals("广东·深圳", text(R.id.user_area));
    }

    @Test
    public void declarationIsSaved() throws Exception {
        open(MeApp.visitor());
        edit(R.id.game_declaration_ly, "一起开黑");
        assertEquals("一起开黑", text(R.id.game_declaration));
        assertEquals("一起开黑", account().getManifesto());
    }

    @Test
    public void avatarIsUploaded() throws Exception {
        open(MeApp.visitor());
        File photo = MeApp.png();
        // what the album (request 2) hands back after cropping
        info.handleOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("portraitPath", photo.getPath()));
        waitFor(() -> ShadowToast.getLatestToast() != null && "上传头像图片成功".equals(MeApp.toast())); // the upload answered
        // A non-empty avatar in the account shows that the upload's answer was stored.
        assertFalse(account().getAvatar().isEmpty());
    }

    @Test
    public void cameraAvatarIsCroppedAndUploaded() throws Exception {
        // This test reaches the profile by clicking the head image on the me tab instead of
        // calling open().
        app = MeApp.registered("拍照的人").meTab();
        info = app.click(R.id.user_head_image);
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the camera permission granted and storage reported mounted, an activity registered
        // for ACTION_IMAGE_CAPTURE gives the capture intent something to resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The provider registered under MediaStore.AUTHORITY lets the output Uri that the screen
        // puts in the capture intent be opened for writing below.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        info.findViewById(R.id.user_head_image_ly).performClick();
        // The latest dialog's content view holds the list of picture sources as its first child.
        ListView sources = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", sources.getItemAtPosition(0));
        sources.performItemClick(null, 0, 0);
        // Idling the main looper runs the work posted by the item click, so the capture intent has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the camera app: it writes the picture where it was asked to, then answers
        Intent capture = shadowOf(context).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            Files.copy(MeApp.png().toPath(), out);
        }
        // Returning the capture intent with RESULT_OK, after the picture has been written, leads
        // the profile screen on to PhotoCutActivity.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        PhotoCutActivity cut = app.follow(1500);
        waitFor(() -> ((ImageView) cut.findViewById(R.id.photo_cut_imageview)).getDrawable() != null); // the picture 使用 cuts
        app.click(R.id.photo_cut_use_button);
        waitFor(cut::isFinishing);
        // The crop result is delivered by hand: the request is the intent the profile screen
        // started for a result, and the data is the crop screen's result intent.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        waitFor(() -> ShadowToast.getLatestToast() != null && "上传头像图片成功".equals(MeApp.toast()));
        // The avatar must start with the API base read from a system property, which ties it to
        // the upload's answer.
        assertTrue(account().getAvatar(), account().getAvatar().startsWith(System.getProperty("kxzd.api.base")));
    }
}
