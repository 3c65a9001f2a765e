/*
 * Robolectric tests for the image browser opened from a chat or from a single view. Pictures enter
 * a chat through the screen's activity-result path and are then tapped to start the browser, paged
 * through, and long-pressed for a menu whose items save the picture to the device or forward it to
 * a contact. The helpers walk the view tree (all, pager), poll while drawing frames until a
 * picture has loaded (shownPicture), and simulate a held finger (longPress). Each started activity
 * is read from the starting screen's shadow and built by hand, so every click that starts a screen
 * is followed by a getNextStartedActivity that takes that start.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import static com.zallarix.ccplayer.servicemodules.SignedIn.find;
import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static com.zallarix.ccplayer.servicemodules.me.MeApp.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PersonalWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgPicItemView;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.views.SelectLinkmanActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.stubs.chat.ChatClient;
import com.zallarix.stubs.chat.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserImagesTest {

    /** The views of this class under view, in tree order. */
    public static <T> List<T> all(View view, Class<T> cls, List<T> found) {
        // Depth-first and pre-order: a view is added before its children, so the list follows tree
        // order and the root itself counts when it matches.
        if (cls.isInstance(view)) found.add(cls.cast(view));
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), cls, found);
        }
        // The list passed in is returned, so callers pass a fresh ArrayList and chain get(0),
        // size() or isEmpty().
        return found;
    }

    public static ViewPager pager(Activity browser) {
        // Takes the first pager in tree order; a screen without one makes get(0) throw
        // IndexOutOfBoundsException.
        return all(browser.getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
    }

    /** A picture tapped in a chat opens the browser on it; paging shows the other one. */
    @Test
    public void aTappedChatImageOpensTheBrowserOnIt() throws Exception {
        try (SignedIn app = new SignedIn()) {
            Intent intent = BaseWhisperActivity.createSessionIntent(AppContext.getInstance(), 502, "王小明", 3, PersonalWhisperActivity.class);
            PersonalWhisperActivity chat = Robolectric.buildActivity(PersonalWhisperActivity.class, intent).setup().get();
            for (int i = 0; i < 2; i++) {
                // Each call hands the chat the same PNG, as if a picker had returned it with
                // request code 8; two calls give the two pictures the browser later pages between.
                chat.handleOnActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("path", png().getPath()));
            }
            waitFor(() -> chat.getWhispers().size() == 2 && !all(chat.getWindow().getDecorView(), MsgPicItemView.class, new ArrayList<>()).isEmpty());
            View pic = all(chat.getWindow().getDecorView(), MsgPicItemView.class, new ArrayList<>()).get(0).findViewById(R.id.id_content);
            View row = pic;
            while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            // The whisper behind the first shown picture, read before the click so the browser's
            // chosen index can be checked against its id.
            Whisper tapped = (Whisper) list.getItemAtPosition(list.getPositionForView(row));
            pic.performClick();

            // The click only records the start; the browser is built from that intent here.
            Intent open = shadowOf(chat).getNextStartedActivity();
            BrowserSessionLargeImagesActivity browser = Robolectric.buildActivity(BrowserSessionLargeImagesActivity.class, open).setup().get();
            // Falls back to -1 when the intent has no position, and then get(at) below throws.
            int at = open.getIntExtra("position", -1);
            assertEquals(tapped.id, browser.imageInfos.get(at).getId());
            // The counter is 1-based: with at = 0 it first shows "1/2", and paging to 1 - at = 1
            // must show (2 - at) = "2/2"; with at = 1 it goes from "2/2" to "1/2".
            waitFor(() -> find(browser.getWindow().getDecorView(), (at + 1) + "/2") != null);
            pager(browser).setCurrentItem(1 - at);
            waitFor(() -> find(browser.getWindow().getDecorView(), (2 - at) + "/2") != null);
            browser.finish();
        }
    }

    /** A long press on the image offers saving; chosen, the picture is copied out and the place told. */
    @Test
    public void imageIsSaved() throws Exception {
        ImageInfo info = new ImageInfo();
        info.setUrl(png().getPath());
        info.setObjId(-1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShowImageWindowActivity.startFromSingleView(caller, BrowserLargeImagesActivity.class, null, info);
        BrowserLargeImagesActivity browser = Robolectric.buildActivity(BrowserLargeImagesActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Runs the main looper's posted work so the pager has built its first page before it is
        // read.
        SignedIn.idle();
        // The first child of page 0 is the image view; the adapter itself is the long-click
        // listener, so calling it directly stands in for the press.
        ViewGroup page = (ViewGroup) pager(browser).getChildAt(0);
        ((View.OnLongClickListener) pager(browser).getAdapter()).onLongClick(page.getChildAt(0)); // what the image view reports on a long press
        SignedIn.idle();
        // The dialog's menu is found through its save item's text, whose parent is the ListView.
        ListView menu = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到手机").getParent();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String told = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
        // The toast names the saved file from its first '/' on; a toast without a slash makes
        // substring(-1) throw.
        String path = told.substring(told.indexOf('/'));
        // A non-empty file at that path shows that the picture was really copied out.
        assertTrue(told, new File(path).length() > 0);
        browser.finish();
    }

    /** The tapped row's whisper, opened from the chat in the browser (its controller). */
    static ActivityController<BrowserSessionLargeImagesActivity> openPicture(PersonalWhisperActivity chat, int index) {
        // index counts picture rows in tree order, not all whispers in the chat.
        View pic = all(chat.getWindow().getDecorView(), MsgPicItemView.class, new ArrayList<>()).get(index).findViewById(R.id.id_content);
        pic.performClick();
        // The controller is returned rather than the activity, so a later result can reach the
        // same browser through newIntent.
        return Robolectric.buildActivity(BrowserSessionLargeImagesActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
    }

    /**
     * The shown page's picture view, once the screen (drawn as Android draws its frames) shows the
     * picture and no longer its loading ring.
     */
    public static SubsamplingScaleImageView shownPicture(ShowImageWindowActivity browser) throws Exception {
        // Each page carries its ImageInfo as its tag, so the current item's info finds the shown
        // page.
        ViewGroup page = (ViewGroup) pager(browser).findViewWithTag(browser.imageInfos.get(pager(browser).getCurrentItem()));
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) page.getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        // Each poll draws the whole window into the frame, which gives the picture view the draw
        // passes it loads on; it is done once the image is loaded and the page's second child, the
        // loading ring, is GONE.
        waitFor(() -> {
            browser.getWindow().getDecorView().draw(new Canvas(frame));
            return picture.isImageLoaded() && page.getChildAt(1).getVisibility() == View.GONE;
        });
        return picture;
    }

    /** A finger held on the picture until it counts as a long press; the menu it opens. */
    static ListView longPress(View view) {
        // Down at (10, 10) at time 0; advancing the main looper 700 ms runs past the platform's
        // long-press delay so the posted long-press check fires, and the up at 700 ends the
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 10, 10, 0));
        // Returns the save dialog's list, found the same way as in imageIsSaved.
        return (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到手机").getParent();
    }

    /**
     * A picture Bob sends opens full-screen from the chat, loaded from the server, its loading ring
     * gone; a long press saves it on the device and forwards it to Carol, picked from the recent chats.
     */
    @Test
    public void aReceivedPictureShowsIsSavedAndForwarded() throws Exception {
        try (SignedIn app = new SignedIn("xiaoming", "王小明")) {
            app.users.addFriends(501, 502);
            app.users.addFriends(501, 503);
            app.online();
            ChatClient bob = app.client(502);
            ChatClient carol = app.client(503);
            // Carol's earlier message puts her in the recent chats the contact picker lists later.
            carol.sendPrivate(501, "在吗", 1);
            Intent intent = BaseWhisperActivity.createSessionIntent(AppContext.getInstance(), 502, "王小明", 3, PersonalWhisperActivity.class);
            PersonalWhisperActivity chat = app.open(PersonalWhisperActivity.class, intent);
            // Alice's picture, put on the server by the app; Bob sends it back as his (no local copy of Alice's)
            chat.handleOnActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("path", png().getPath()));
            waitFor(() -> app.chat.privateHistory(501, 502).size() == 1);
            // Removing localImagePath leaves only the server copy, so the browser must load Bob's
            // picture from the server.
            String picture = app.chat.privateHistory(501, 502).get(0).text.replaceAll(",\"localImagePath\":\"[^\"]*\"", "");
            bob.sendPrivate(501, 1, picture, 2);
            // Two picture rows: the app's own send and Bob's copy.
            waitFor(() -> chat.getWhispers().size() == 2 && all(chat.getWindow().getDecorView(), MsgPicItemView.class, new ArrayList<>()).size() == 2);

            // Index 1 is Bob's picture, the second picture row in tree order.
            ActivityController<BrowserSessionLargeImagesActivity> opened = openPicture(chat, 1);
            app.opened.add(opened);
            BrowserSessionLargeImagesActivity browser = opened.get();
            SubsamplingScaleImageView shown = shownPicture(browser);
            assertEquals(8, shown.getSWidth());
            // No toast yet, so the one awaited after saving can only come from the save.
            assertEquals(null, ShadowToast.getLatestToast());

            ListView menu = longPress(shown);
            // In this browser's menu, item 1 saves and item 0 forwards.
            menu.performItemClick(menu.getChildAt(1), 1, 1);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            String told = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
            assertTrue(told, new File(told.substring(told.indexOf('/'))).length() > 0);

            menu = longPress(shown);
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            // Forwarding starts the contact picker, built from the browser's shadow.
            SelectLinkmanActivity picker = app.open(SelectLinkmanActivity.class, shadowOf(browser).getNextStartedActivity());
            ListView recent = picker.findViewById(R.id.recently_lv);
            waitFor(() -> find(recent, "Carol") != null);
            View row = find(recent, "Carol");
            while (row.getParent() != recent) row = (View) row.getParent();
            recent.performItemClick(row, recent.getPositionForView(row), 0);
            // The picker's chosen contact reaches the already open browser as a new intent, not as
            // a fresh screen.
            opened.newIntent(shadowOf(picker).getNextStartedActivity());
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.right_btn) != null);
            // The right button of the confirm dialog sends the forward.
            ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
            // Two entries: Carol's earlier "在吗" and the forwarded picture.
            waitFor(() -> app.chat.privateHistory(501, 503).size() == 2);
            ChatServer.Msg forwarded = app.chat.privateHistory(501, 503).get(1);
            assertEquals(1, forwarded.msgType);
            // The forwarded text must contain the server url with each slash written as \/.
            assertTrue(forwarded.text, forwarded.text.contains(new org.json.JSONObject(picture).getString("url").replace("/", "\\/")));
        }
    }
}
