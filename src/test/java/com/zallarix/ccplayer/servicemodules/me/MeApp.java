package com.zallarix.ccplayer.servicemodules.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.activities.RegisterActivity;
import com.zallarix.ccplayer.servicemodules.login.fragments.RegisterImproveDataFragment;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.me.fragments.MeFragment;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.server.StandInServers;
import com.cyrovel.kxzd.R;

import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the me/setting tests: the app started as Android starts it, against the stand-in servers,
 * signed in as a visitor from the login panel; then followed screen by screen.
 */
public final class MeApp {
    public final AppLauncher launcher = new AppLauncher();
    public Activity screen;

    public static MeApp visitor() {
        MeApp app = atLogin();
        app.click(R.id.visitor_login);
        // the visitor login runs on other threads: up to 10 s of real time
        for (long end = System.nanoTime() + 10_000_000_000L; !(app.screen instanceof HomeActivity) && System.nanoTime() < end; ) app.follow(100);
        return app;
    }

    /** The app the running test started. */
    private static MeApp started;

    /**
     * After a test: the screens its app started are destroyed and its socket closed, as when the app's
     * process ends, and what EventBus (which outlives the test) still has to deliver on the main thread
     * is delivered. Else the screens stay subscribed and answer the next test's events, and a delivery
     * left queued when the looper is reset keeps EventBus's main-thread poster waiting for it for good.
     */
    public static void closeStarted() throws InterruptedException {
        if (started != null) started.launcher.close();
        started = null;
        SocketConnectManager.getInstance().disconnect();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started; at the login panel (an earlier test's account is logged out as on a LoginFlag). */
    public static MeApp atLogin() {
        AppLauncher.startServers();
        MeApp app = started = new MeApp();
        app.screen = app.launcher.launch(6000);
        // a new install's route ends at home once the visitor login (on other threads) is answered: up to 30 s of real time
        for (long end = System.nanoTime() + 30_000_000_000L; !(app.screen instanceof HomeActivity || app.screen instanceof LoginControlActivity)
                && System.nanoTime() < end; ) app.follow(100);
        if (!(app.screen instanceof LoginControlActivity)) {
            EventBus.getDefault().post(LoginFlag.create(true));
            app.follow(500);
        }
        return app;
    }

    private static int phones = 0;

    /** Signed in as a newly registered phone user (the register screens, as a new user would). */
    public static MeApp registered(String nickname) throws Exception {
        MeApp app = atLogin();
        LoginControlActivity login = (LoginControlActivity) app.screen;
        RegisterActivity reg = app.click(R.id.id_titleBar_right_tv);
        String phone = String.format("1370000%04d", phones++);
        app.type(R.id.et_phone, phone);
        app.click(R.id.send_auth_code_btn);
        SignedIn.waitFor(() -> StandInServers.api().store().lastCode(phone) != null); // the text message
        app.type(R.id.et_auth_code, StandInServers.api().store().lastCode(phone));
        app.type(R.id.et_password, "secret1");
        app.click(R.id.register_button);
        SignedIn.waitFor(() -> reg.findViewById(R.id.nickname_et).isShown()); // the server's answer: the profile step
        app.type(R.id.nickname_et, nickname);
        for (Fragment f : reg.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterImproveDataFragment) {
                f.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("portraitPath", png().getPath()));
            }
        }
        app.click(R.id.btn_save_login);
        // the upload and the register run on other threads: up to 30 s of real time
        for (long end = System.nanoTime() + 30_000_000_000L; !reg.isFinishing() && System.nanoTime() < end; ) app.follow(100);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        app.follow(1000);
        return app;
    }

    /** A small picture file, as the album or camera would leave it. */
    public static File png() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Runs the app for a while, starting what it starts; returns the screen shown. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(long ms) {
        screen = launcher.follow(ms);
        return (T) screen;
    }

    public <T extends Activity> T click(int id) {
        View view = screen.findViewById(id);
        assertTrue(view + " shown", view != null && view.isShown());
        view.performClick();
        return follow(1500);
    }

    /** Clicks the row (or button) that shows this text, in root. */
    public static void press(View root, String text) {
        View view = withText(root, text, false);
        assertTrue(text + " shown", view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** onScreen: only a view within the window (not on a pager's other page). */
    private static View withText(View view, String text, boolean onScreen) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The home screen's me tab, opened from its bottom bar. */
    public MeApp meTab() {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        tabs.getChildAt(HomeTabManager.getInstance().getMeTabIndex()).performClick();
        follow(1000);
        return this;
    }

    /** The settings screen, opened from the me tab's title bar. */
    public SettingActivity settings() {
        meTab();
        for (Fragment tab : ((HomeActivity) screen).getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) tab.getView().findViewById(R.id.id_titleBar_right_iv1).performClick();
        }
        return follow(500);
    }

    /** A finger tap on the middle of the text shown on screen, through the window: what lies on top there takes it. */
    public <T extends Activity> T touch(String text) {
        View root = screen.getWindow().getDecorView();
        View view = withText(root, text, true);
        assertTrue(text + " shown", view != null);
        // scrolled fully into view first, as a user would
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        follow(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        return follow(1500);
    }

    public void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public boolean shows(String text) {
        return AppLauncher.visibleTexts(screen).contains(text);
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** A finger tap (AppSwitchButton reacts to touches, not clicks). */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
