/*
 * Robolectric tests that drive the one-to-one chat screen, PersonalWhisperActivity, as the
 * signed-in user 501 and check each kind of message against what the chat server (app.chat) stores
 * and what the peer clients receive. Most tests open the screen with openChat and act on it
 * through type, handleOnActivityResult or its panels. They then wait with waitFor and await,
 * because sending and receiving finish asynchronously. forResult carries pickers started for a
 * result back to their caller, and it can nest. The last two tests start from AppLauncher and walk
 * through the real screens instead.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import static com.zallarix.ccplayer.servicemodules.SignedIn.await;
import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.idle;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ProgressBar;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserImagesTest;
import com.zallarix.ccplayer.servicemodules.browserimages.BrowserSessionLargeImagesActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.me.activities.AlertActivity;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.session.fragments.SessionHomeFragment;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.ccplayer.servicemodules.session.models.LocationBean;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgPicItemView;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.views.SelectContactsActivity;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.lib.localalbum.FakeMediaProvider;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.localalbum.SystemAlbumSelectedActivity;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatServer;
import com.zallarix.start.AppLauncher;
import com.zallarix.widget.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Alice (the app) chats with Bob (a stand-in client) through the chat screens and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WhisperChatTest extends SignedIn.WithBob {
    /**
     * Only 502 (Bob) is made a friend here, so 503 is a stranger until a test befriends it.
     * failedMessageIsResent relies on that to get a failed send first.
     */
    @Before
    public void setUp() throws Exception {
        app.users.addFriends(501, 502);
        online();
    }

    /**
     * Controller of the most recently opened chat, kept so that receivedMessageIsForwarded can
     * deliver a new intent to the running screen. A second openChat call overwrites it.
     */
    ActivityController<PersonalWhisperActivity> controller;

    /**
     * Builds the session intent the app itself uses and runs the activity through setup, meaning
     * create, start and resume. It registers the controller with app.opened and drains the main
     * looper before returning, so the screen has loaded before the test acts on it.
     */
    PersonalWhisperActivity openChat(int uid, String name) {
        Intent intent = BaseWhisperActivity.createSessionIntent(AppContext.getInstance(), uid, name, 3, PersonalWhisperActivity.class);
        controller = Robolectric.buildActivity(PersonalWhisperActivity.class, intent).setup();
        app.opened.add(controller);
        idle();
        return controller.get();
    }

    /** The message the stand-in stored last between Alice and uid, once there is one. */
    ChatServer.Msg lastSent(int uid) throws Exception {
        // Waits first, because the message reaches the server after the UI action returns. Reading
        // the list right away could find it empty and throw on get(-1). It returns the newest
        // entry, so a caller waiting for a given msgType keeps polling until a later message
        // replaces an earlier one.
        waitFor(() -> !app.chat.privateHistory(501, uid).isEmpty());
        List<ChatServer.Msg> all = app.chat.privateHistory(501, uid);
        return all.get(all.size() - 1);
    }

    /**
     * Clicks right_btn on the most recent dialog, so a dialog must already be showing. The idle
     * call lets the confirmed action run before the caller goes on.
     */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        idle();
    }

    /**
     * Enters text and presses the same send button a user would. Input that the screen refuses,
     * such as blank text, leaves whispers unchanged.
     */
    static void type(BaseWhisperActivity chat, String text) {
        chat.editText.setText(text);
        chat.chatLayout.findViewById(R.id.send_button).performClick();
        idle();
    }

    /**
     * Matches a whole message exactly against each entry in the screen's whispers list. Calling
     * equals on the argument means an entry with a null message is simply skipped.
     */
    static boolean shows(BaseWhisperActivity chat, String text) {
        for (Whisper w : chat.whispers) {
            if (text.equals(w.message)) return true;
        }
        return false;
    }

    /** A text goes out to Bob, his answer shows in the chat; blank input is refused. */
    @Test
    public void textGoesOutAndTheAnswerShows() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        // The three spaces are sent through the normal path, and the size check right after
        // confirms that nothing was added to the list.
        type(screen, "   ");
        assertEquals(0, screen.whispers.size());
        type(screen, "你好 Bob");
        waitFor(() -> shows(screen, "你好 Bob"));
        // Bob's client must receive the text with 501 as its sender, which proves the message went
        // through the server and was not only echoed locally.
        ChatClient.Message got = await(bob::awaitPrivate);
        assertEquals("你好 Bob", got.text);
        assertEquals(501, got.sender);
        bob.sendPrivate(501, "hi Alice", 9);
        waitFor(() -> shows(screen, "hi Alice"));
        // After Bob's reply arrives, the first entry must reach state 0. That is the state each
        // test here waits for once a send succeeds.
        waitFor(() -> screen.whispers.get(0).state == 0);
    }

    @Test
    public void emotionGoesOutAsASticker() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        // Calls the emoticon callback directly, with no panel clicks. The bean's third argument is
        // what ends up in the stored message text.
        new WhisperLayoutListener(screen).onDataSelected(new EmoticonBean(0, "", "[大笑]"));
        ChatServer.Msg sent = lastSent(502);
        assertEquals(10, sent.msgType);
        assertEquals("[大笑]", sent.text);
        assertEquals("[大笑]", await(bob::awaitPrivate).text);
    }

    /**
     * A 3-second recording is uploaded to the API stand-in first; the message carries its address,
     * and the chat, drawn again and opened again, shows its length.
     */
    @Test
    public void voiceIsUploadedThenSent() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        // A four-byte temporary file is enough, because only the upload and the resulting address
        // are checked here, not the audio itself.
        File voice = File.createTempFile("voice", ".speex");
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});
        screen.sendVoice(Whisper.VoiceMsg.newInstance(voice.getPath(), 3000));
        ChatServer.Msg sent = lastSent(502);
        assertEquals(3, sent.msgType);
        // The text of the stored message must be a URL on the API server, which shows that the
        // upload finished before the chat message was sent.
        assertTrue(sent.text, sent.text.startsWith(app.api.baseUrl()));
        assertEquals(sent.text, await(bob::awaitPrivate).text);
        // Both the sent state and the duration label must appear. The label is the text 3 followed
        // by a double quote, which comes from the 3000 given to newInstance.
        waitFor(() -> screen.whispers.get(0).state == 0 && find(screen.getWindow().getDecorView(), "3\"") != null);
        screen.finish();
        // A new screen has no memory of the old one, so the label found here must come from the
        // stored history.
        PersonalWhisperActivity again = openChat(502, "Bob");
        waitFor(() -> find(again.getWindow().getDecorView(), "3\"") != null);
    }

    /** A photo picked in SelectPicActivity (result 8) is uploaded, then sent. */
    @Test
    public void pictureIsUploadedThenSent() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        // Feeds the picker's result straight into the screen, skipping SelectPicActivity. The sent
        // text is JSON whose url field must point at the API server.
        screen.handleOnActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("path", MeApp.png().getPath()));
        ChatServer.Msg sent = lastSent(502);
        assertEquals(1, sent.msgType);
        assertTrue(sent.text, new JSONObject(sent.text).getString("url").startsWith(app.api.baseUrl()));
    }

    /**
     * A photo just taken (900x1000, nearly square) opens whole in the 320x374 preview of
     * SelectPicActivity, fitted by its narrower side's ratio, not cut off at the sides.
     */
    @Test
    public void takenPhotoIsPreviewedWhole() throws Exception {
        // A camera activity is registered so that ACTION_IMAGE_CAPTURE resolves. A media provider
        // is also set up so the capture URI can be written to.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(AppContext.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        PersonalWhisperActivity screen = openChat(502, "Bob");
        screen.chatLayout.findViewById(R.id.tool_image_lable).performClick();
        idle();
        MeApp.press(screen.chatLayout, "拍照");
        idle();
        // The chat started the camera for a result. The JPEG is written into the EXTRA_OUTPUT URI
        // from that intent, just as a camera app would, before the result is delivered.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        try (OutputStream out = AppContext.getInstance().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(900, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        SelectPicActivity preview = app.open(SelectPicActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        ImageView zoom = preview.findViewById(R.id.zoom_image);
        // Maps the full bitmap through the view's image matrix. Every edge must land inside the
        // view, or part of the photo would be cut off. For a 320-wide view, a scale of 320/900
        // turns 900x1000 into 320x355.6. A scale chosen to fill the view instead would make the
        // width larger than 320.
        RectF shown = new RectF(0, 0, 900, 1000);
        zoom.getImageMatrix().mapRect(shown);
        assertTrue(shown + " in " + zoom.getWidth() + "x" + zoom.getHeight(), shown.left >= 0 && shown.top >= 0
                && shown.right <= zoom.getWidth() && shown.bottom <= zoom.getHeight());
    }

    /** The place ChoosePlaceActivity hands back (result 11) goes out as a location message. */
    @Test
    public void placeIsSent() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        // Any result from the place picker carries a LocationBean under the extra "place". The
        // values are checked again on the first whisper after sending.
        screen.handleOnActivityResult(11, Activity.RESULT_OK,
                new Intent().putExtra("place", new LocationBean(30.5, 114.3, "江汉路", "武汉市江汉区")));
        ChatServer.Msg sent = lastSent(502);
        assertEquals(7, sent.msgType);
        Whisper shown = screen.whispers.get(0);
        assertEquals(30.5, shown.getLocation().lat, 1e-6);
        assertEquals("江汉路", shown.getLocation().desc);
    }

    /** Bob's message, relayed from the message menu and sent to the contact picked (Carol) after the confirm. */
    @Test
    public void receivedMessageIsForwarded() throws Exception {
        // Carol (503) is a stranger in setUp, so she is befriended here before she can receive
        // anything forwarded.
        app.users.addFriends(501, 503);
        ChatClient carol = app.client(503);
        PersonalWhisperActivity screen = openChat(502, "Bob");
        bob.sendPrivate(501, "周末开黑", 7);
        waitFor(() -> shows(screen, "周末开黑"));
        screen.selectForwardTarget(screen.whispers.get(0));
        // Imitates the return from the contacts picker by delivering its action and extras as a
        // new intent to the running screen. A dialog follows, and confirming it sends the forward.
        controller.newIntent(new Intent("action_back_from_select_contacts").putExtra("chat_type", 1).putExtra("share_target", 503));
        confirmDialog();
        waitFor(() -> !app.chat.privateHistory(501, 503).isEmpty());
        assertEquals("周末开黑", await(carol::awaitPrivate).text);
    }

    /** Runs the screen that from started for a result, then hands its result back to from, as Android does. */
    @SuppressWarnings("unchecked")
    <T extends Activity> void forResult(Activity from, Use<T> use) throws Exception {
        // Reads the class to start from the component of the intent that from started. The test
        // therefore follows whatever screen the app chose, instead of naming it.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        T screen = app.open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        use.on(screen);
        // The screen under test must have finished, because its result code and data are only
        // handed back below, after use returns.
        assertTrue(screen + " finished", screen.isFinishing());
        shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Lets the callback throw checked exceptions, which forResult passes on, so nested waits and
     * forResult calls can be made inside it.
     */
    interface Use<T> {
        void on(T screen) throws Exception;
    }

    /** "+" opens the panel; a picture from the album, a contact card and a place each reach Bob. */
    @Test
    public void morePanelSendsAPictureACardAndAPlace() throws Exception {
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // One image in bucket "1" gives the album exactly one folder and that folder exactly one
        // photo, which the count checks below wait for.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DATA, MeApp.png().getPath());
        photo.put(MediaStore.Images.Media.BUCKET_ID, "1");
        AppContext.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        PersonalWhisperActivity screen = openChat(502, "Bob");
        screen.chatLayout.findViewById(R.id.tool_image_lable).performClick();
        idle();

        MeApp.press(screen.chatLayout, "相册");
        idle();
        // Nested forResult: the folder list starts the photo grid for a result, the grid returns
        // to the album, and the album returns to the chat.
        forResult(screen, (SystemAlbumActivity2 album) -> {
            ListView folders = album.findViewById(R.id.gv_folder);
            waitFor(() -> folders.getAdapter().getCount() == 1);
            folders.performItemClick(null, 0, 0);
            forResult(album, (SystemAlbumSelectedActivity grid) -> {
                GridView photos = grid.findViewById(R.id.gv_photo);
                waitFor(() -> photos.getAdapter().getCount() == 1);
                // Builds a row view from the adapter and clicks its checkbox, so the photo is
                // selected without the grid having to lay out any rows.
                photos.getAdapter().getView(0, null, photos).findViewById(R.id.selected_iv).performClick();
                grid.findViewById(R.id.tv_confirm).performClick();
            });
        });
        assertEquals(1, lastSent(502).msgType);
        // Waits until Bob receives the picture before moving on to the card, so the later await
        // for the card is checked on its own.
        await(bob::awaitPrivate);

        MeApp.press(screen.chatLayout, "名片");
        forResult(screen, (SelectContactsActivity pick) -> {
            XListView list = pick.findViewById(R.id.refreshListView);
            waitFor(() -> list.getListView().getAdapter().getCount() > 1);
            ListAdapter rows = list.getListView().getAdapter();
            // Clicks every contact row titled Bob, skipping rows that are not contact items, then
            // confirms with the title bar button.
            for (int k = 0; k < rows.getCount(); k++) {
                if (rows.getItem(k) instanceof IContactsItemModel && "Bob".equals(((IContactsItemModel) rows.getItem(k)).getTitleText())) {
                    rows.getView(k, null, list.getListView()).findViewById(R.id.friend_rl).performClick();
                }
            }
            pick.findViewById(R.id.id_titleBar_right_tv).performClick();
        });
        confirmDialog();
        waitFor(() -> lastSent(502).msgType == 8);
        // The card sent to Bob must contain 502, Bob's own uid, which shows that the chosen
        // contact is inside the message.
        assertTrue(await(bob::awaitPrivate).text.contains("502"));

        MeApp.press(screen.chatLayout, "位置");
        idle();
        // Confirms the place picker without choosing anything. The location message that must
        // follow therefore uses whatever place the picker starts with.
        forResult(screen, (ChoosePlaceActivity place) -> place.findViewById(R.id.id_titleBar_right_tv).performClick());
        waitFor(() -> lastSent(502).msgType == 7);
        await(bob::awaitPrivate);
    }

    /**
     * What Alice said to Dave (a friend no other test chats with) from another device is held by
     * the stand-in, not kept offline for the app; after the app's next login and a new message of
     * Dave's, a pull in his chat loads it from the server.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullLoadsTheHistoryTheServerHolds() throws Exception {
        // The app is disconnected and confirmed offline, so the message sent from elsewhere is not
        // pushed to this app.
        SocketConnectManager.getInstance().disconnect();
        waitFor(() -> !app.chat.isOnline(501));
        app.users.addUser(504, "dave", "tok-d", "Dave");
        app.users.addFriends(501, 504);
        ChatClient elsewhere = app.client(501);
        elsewhere.sendPrivate(504, "上周的约定", 1);
        // A confirm of 0 is treated as acceptance by the server before that client closes.
        assertEquals(0, (int) await(elsewhere::awaitConfirm));
        elsewhere.close();
        app.online();
        app.client(504).sendPrivate(501, "今晚见", 2);
        // Waits until Dave's new message is stored locally. The chat then opens with that message
        // alone, and the older one has to come from the pull.
        waitFor(() -> !WhisperDao.queryWhispers(1, 504, 0, 0).isEmpty());
        PersonalWhisperActivity screen = openChat(504, "Dave");
        waitFor(() -> shows(screen, "今晚见"));
        // Starts the list's pull refresh in code, which is expected to ask the server for earlier
        // messages.
        screen.messageListView.autoRefresh(true);
        waitFor(() -> shows(screen, "上周的约定"));
        // With native graphics the rows are truly measured, so rowsStartAtTop can check where the
        // loaded rows sit in the list.
        assertTrue(SignedIn.rowsStartAtTop(screen, screen.messageListView));
    }

    /** Text left in the input is kept as a draft and back in the input when the chat opens again. */
    @Test
    public void draftIsKept() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        screen.editText.setText("还没写完");
        // Leaving the screen is what saves the draft. The DAO is polled because the save may
        // finish after onBackPressed returns.
        screen.onBackPressed();
        waitFor(() -> WhisperDao.getDraft(1, 502) != null);
        PersonalWhisperActivity again = openChat(502, "Bob");
        waitFor(() -> "还没写完".equals(again.editText.getText().toString()));
    }

    /** To a stranger the message fails; once they are friends, the resend (confirmed) goes through. */
    @Test
    public void failedMessageIsResent() throws Exception {
        PersonalWhisperActivity screen = openChat(503, "Carol");
        type(screen, "在吗");
        // The send to the stranger must fail, shown by state 2 on the only whisper, before the
        // friendship is added.
        waitFor(() -> screen.whispers.size() == 1 && screen.whispers.get(0).state == 2);
        app.users.addFriends(501, 503);
        // Becoming friends does not resend by itself. The resend needs both confirmResend and the
        // dialog confirm, and only then does the state turn to 0.
        screen.confirmResend(screen.whispers.get(0));
        confirmDialog();
        waitFor(() -> screen.whispers.get(0).state == 0);
        assertEquals("在吗", lastSent(503).text);
    }

    /** The chat details' clear action, confirmed, empties the stored chat and the open chat screen. */
    @Test
    public void historyIsCleared() throws Exception {
        PersonalWhisperActivity screen = openChat(502, "Bob");
        type(screen, "一会儿删掉");
        // The message must be stored before the clear action, or finding an empty history
        // afterwards would prove nothing.
        waitFor(() -> !WhisperDao.queryWhispers(1, 502, 0, 0).isEmpty());
        Intent details = new Intent(screen, SessionDetailActivity.class).putExtra("id", 502).putExtra("name", "Bob");
        SessionDetailActivity detail = app.open(SessionDetailActivity.class, details);
        detail.findViewById(R.id.msgclear_rl).performClick();
        confirmDialog();
        // Both the DAO and the still-open chat screen must end up empty, so the clear reaches the
        // open screen as well.
        waitFor(() -> WhisperDao.queryWhispers(1, 502, 0, 0).isEmpty() && screen.whispers.isEmpty());
    }

    /** Bob's w x h picture of one colour, uploaded by his app: the text of his picture message. */
    String bobsPicture(int w, int h, int colour) throws Exception {
        // Builds the JSON a picture message carries, with the URL of an image of one colour that
        // Bob's side uploaded, plus its size.
        return new JSONObject().put("url", app.upload(502, w, h, colour)).put("width", w).put("height", h).toString();
    }

    /**
     * From the app's start: home, the session tab's contacts, Bob's page, his chat; the text
     * reaches Bob and his reply shows in the chat and, back home, in the session list. Bob's two
     * pictures open in the viewer, which draws them (paged to the second), as does the chat after it
     * and the viewer opened again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheStartAFriendsChatRoundTrip() throws Exception {
        AppLauncher launcher = new AppLauncher();
        HomeActivity home = launcher.launch(HomeActivity.class);
        // The first child of the tab bar container holds the tab buttons, and the session tab is
        // found by its index from HomeTabManager.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getSessionTabIndex()).performClick();
        SessionHomeFragment page = (SessionHomeFragment) home.findFragment(SessionHomeFragment.class);
        page.getView().findViewById(R.id.contacts_tab).performClick();
        waitFor(() -> find(page.getView(), "Bob") != null);
        View row = find(page.getView(), "Bob");
        while (!(row.getTag() instanceof IContactsItemModel)) row = (View) row.getParent();
        row.performClick();
        // follow waits up to the given time for the next activity to start. Here that is Bob's
        // page, whose bottom button opens the chat.
        launcher.follow(1000).findViewById(R.id.bottom_btn).performClick();
        PersonalWhisperActivity chatScreen = (PersonalWhisperActivity) launcher.follow(1000);
        bob.sendPrivate(501, 1, bobsPicture(240, 160, 0xffd04040), 7);
        bob.sendPrivate(501, 1, bobsPicture(160, 240, 0xff4060d0), 8);
        View chatView = chatScreen.getWindow().getDecorView();
        // Waits until both picture items exist and none of their progress bars is showing, so both
        // images have finished loading before they are opened.
        waitFor(() -> BrowserImagesTest.all(chatView, MsgPicItemView.class, new ArrayList<>()).size() == 2
                && BrowserImagesTest.all(chatView, ProgressBar.class, new ArrayList<>()).stream().noneMatch(View::isShown));
        File pictures = new File(AppLauncher.buildDir(), "whisper-pictures");
        // The second round opens the viewer again, to check that the pictures still load and page
        // correctly after the first viewer has closed.
        for (int round = 1; round <= 2; round++) {
            BrowserImagesTest.all(chatView, MsgPicItemView.class, new ArrayList<>()).get(0).findViewById(R.id.id_content).performClick();
            BrowserSessionLargeImagesActivity viewer = (BrowserSessionLargeImagesActivity) launcher.follow(300);
            // The first picture is 240 wide and the second 160, so the source widths show which
            // message each page displays.
            assertEquals(240, BrowserImagesTest.shownPicture(viewer).getSWidth());
            AppLauncher.writePng(viewer, new File(pictures, "viewer" + round + "-first.png"));
            BrowserImagesTest.pager(viewer).setCurrentItem(1, false);
            assertEquals(160, BrowserImagesTest.shownPicture(viewer).getSWidth());
            AppLauncher.writePng(viewer, new File(pictures, "viewer" + round + "-second.png"));
            viewer.onBackPressed();
            waitFor(viewer::isFinishing);
            AppLauncher.writePng(chatScreen, new File(pictures, "chat" + round + ".png"));
        }
        chatScreen.editText.setText("你好 Bob");
        idle();
        Button send = chatScreen.chatLayout.findViewById(R.id.send_button);
        AppLauncher.writePng(chatScreen, new File(pictures, "chat-bar.png"));
        SignedIn.assertReadable(send);
        // The text layout height plus the top and bottom compound padding must fit within the
        // button height, or the label is clipped.
        assertTrue("发送 cut off", send.getLayout().getHeight() + send.getCompoundPaddingTop() + send.getCompoundPaddingBottom() <= send.getHeight());
        send.performClick();
        idle();
        assertEquals("你好 Bob", await(bob::awaitPrivate).text);
        bob.sendPrivate(501, "hi Alice", 9);
        waitFor(() -> shows(chatScreen, "hi Alice"));
        ImageView voice = chatScreen.chatLayout.findViewById(R.id.voice_image);
        SignedIn.assertWorded(voice);
        Drawable talk = voice.getDrawable();
        // Permission to record is granted only now, so the tap switches input mode instead of
        // being blocked. The new drawable must still be worded.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.performClick();
        idle();
        assertNotSame(talk, voice.getDrawable());
        SignedIn.assertWorded(voice);
        chatScreen.finish();
        // Back on the session list, Bob's latest reply must appear as the text of its row.
        page.showPage(0);
        waitFor(() -> find(page.getView(), "hi Alice") != null);
    }

    /** From the start: Alice logs in on another device; the app's 下线通知 says so, dark on its white sheet. */
    @Test
    public void loginElsewhereShowsAReadableNotice() throws Exception {
        AppLauncher launcher = new AppLauncher();
        launcher.launch(HomeActivity.class);
        // Connecting a second client as 501 while the launched app is signed in is what triggers
        // the notice.
        app.client(501);
        // Polls until the next started activity is an AlertActivity, then reads it back as the
        // current screen.
        waitFor(() -> launcher.follow(100) instanceof AlertActivity);
        Activity notice = launcher.current();
        TextView title = notice.findViewById(R.id.tv_title);
        assertEquals("下线通知", title.getText().toString());
        SignedIn.assertReadable(title);
        SignedIn.assertReadable(notice.findViewById(R.id.tv_content));
    }
}
