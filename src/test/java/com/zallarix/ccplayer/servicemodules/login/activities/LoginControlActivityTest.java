package com.zallarix.ccplayer.servicemodules.login.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.me.MeApp;
import com.zallarix.ccplayer.servicemodules.setting.activities.SetPasswordActivity;
import com.zallarix.start.AppLauncher;
import com.zallarix.stubs.server.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.zallarix.ccplayer.servicemodules.me.MeApp.png;
import static com.zallarix.ccplayer.servicemodules.me.MeApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs from the app's start against the HTTP stand-in. Screens are followed as they are
 * started; HomeActivity, where every job ends, is only recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginControlActivityTest {
    private static int nextPhone = 0;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;
    private Intent home;

    @Before
    public void start() {
        AppLauncher.startServers();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void close() throws Exception {
        MeApp.closeStarted();
    }

    @SuppressWarnings("unchecked")
    private void pump(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                home = next;
            } else if (next != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(cls, next).setup().get();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the app until condition holds, for up to 30 s of real time, its clock about as fast: the
     * register, the upload and the login run on other threads and the stand-in, slower under load.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.nanoTime() + 30_000_000_000L; !condition.call() && System.nanoTime() < end; ) {
            pump(100);
            Thread.sleep(80);
        }
    }

    /** Runs the app until HomeActivity is started. */
    private void awaitHome() throws Exception {
        await(() -> home != null);
        boolean toasted = ShadowToast.getLatestToast() != null;
        assertTrue("home opened (at " + screen + (toasted ? ", toast " + toast() : "") + ")", home != null);
    }

    /** Runs the app until the toast shown reads text (the server's answer). */
    private void awaitToast(String text) throws Exception {
        await(() -> ShadowToast.getLatestToast() != null && text.equals(toast()));
        assertEquals(text, toast());
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private void click(int id) throws Exception {
        View v = screen.findViewById(id);
        assertTrue(v + " shown and enabled", v.isShown() && v.isEnabled());
        v.performClick();
        pump(1500);
    }

    private static String code(String phone) {
        return StandInServers.api().store().lastCode(phone);
    }

    /**
     * The login panel: the app started as a new install (the splash logs in as a visitor and heads
     * home), then sent to login as on a LoginFlag.
     */
    private LoginControlActivity loginPanel() throws Exception {
        if (screen == null) {
            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            pump(6000);
            awaitHome();
        }
        if (!(screen instanceof LoginControlActivity) || screen.isFinishing()) {
            EventBus.getDefault().post(LoginFlag.create(true));
            pump(500);
        }
        home = null;
        return (LoginControlActivity) screen;
    }

    private void passwordForm(String account, String password) throws Exception {
        loginPanel();
        click(R.id.yx_login);
        type(R.id.et_account, account);
        type(R.id.et_pswd, password);
        click(R.id.btn_login_1);
    }

    /** The register screens up to the profile step, filled in (a picture and a nickname). */
    private RegisterActivity profileStep(String phone, String password) throws Exception {
        click(R.id.id_titleBar_right_tv);
        RegisterActivity reg = (RegisterActivity) screen;
        type(R.id.et_phone, phone);
        click(R.id.send_auth_code_btn);
        await(() -> code(phone) != null);
        type(R.id.et_auth_code, code(phone));
        type(R.id.et_password, password);
        click(R.id.register_button);
        await(() -> reg.improveDataFragment.isVisible());
        assertTrue(reg.improveDataFragment.isVisible());
        reg.improveDataFragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("portraitPath", png().getPath()));
        type(R.id.nickname_et, "新用户");
        return reg;
    }

    /** Registers a new phone through the register screens; returns the phone. */
    private String register(String password) throws Exception {
        String phone = String.format("1380000%04d", nextPhone++);
        LoginControlActivity login = loginPanel();
        RegisterActivity reg = profileStep(phone, password);
        click(R.id.btn_save_login);
        await(reg::isFinishing);
        assertTrue(toast(), reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // online: the chat server's login sync ends with the time of the messages kept while away,
        // stored on the socket's thread after the friends and users it sent, which a login swapping
        // the database under them would leave locked
        await(() -> AppSettings.getPreTimeOfReceiverOfflineMsg() > 0);
        assertTrue("the login's sync stored", AppSettings.getPreTimeOfReceiverOfflineMsg() > 0);
        return phone;
    }

    private void assertHomeWith(Account saved) throws Exception {
        awaitHome();
        assertTrue(AppSettings.hasLogin());
        assertEquals(saved.getUid(), Account.loadAccount().getUid());
        assertEquals(saved.getUid(), AppContext.getInstance().getAccountUid());
    }

    @Test
    public void registerByPhoneAndCode() throws Exception {
        String phone = register("secret1");
        Account saved = Account.loadAccount();
        assertFalse(saved.isVisitor());
        assertEquals(phone, saved.getPhone());
        assertHomeWith(saved);
    }

    /** A register that can't reach the server says so, the profile step still open to try again. */
    @Test
    public void aRegisterWithoutTheServerSaysSo() throws Exception {
        loginPanel();
        RegisterActivity reg = profileStep(String.format("1380000%04d", nextPhone++), "secret1");
        String base = System.getProperty(ApiUrls.BASE_PROPERTY);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            click(R.id.btn_save_login);
            awaitToast(app.getString(R.string.net_error_tips));
        } finally {
            System.setProperty(ApiUrls.BASE_PROPERTY, base);
        }
        assertFalse(reg.isFinishing());
    }

    @Test
    public void logInByPassword() throws Exception {
        String phone = register("secret1");
        Account registered = Account.loadAccount();
        passwordForm(phone, "secret1");
        assertHomeWith(registered);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        String phone = register("secret1");
        passwordForm(phone, "wrong-1");
        awaitToast("帐号或密码错误");
        assertTrue(screen instanceof LoginControlActivity);
    }

    /** Reset from the login screen after logging out: the new password logs in, the old one no longer. */
    @Test
    public void resetPasswordByCode() throws Exception {
        MeApp me = MeApp.registered("忘了密码");
        String phone = Account.loadAccount().getPhone();
        me.settings();
        me.click(R.id.logout_btn);
        MeApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        SignedIn.waitFor(() -> me.follow(100) instanceof LoginControlActivity); // the logout, sent on another thread, answered
        me.click(R.id.yx_login);
        me.click(R.id.login_problem);
        me.click(R.id.find_password_ly);
        SignedIn.assertReadable(me.screen.findViewById(R.id.send_code_btn));
        SignedIn.assertReadable(me.screen.findViewById(R.id.finish_btn));
        me.type(R.id.account_et, phone);
        SignedIn.assertReadable(me.screen.findViewById(R.id.send_code_btn));
        me.click(R.id.send_code_btn);
        me.type(R.id.authcode_et, "000000");
        me.click(R.id.finish_btn);
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null && "验证码有误".equals(toast()));
        SignedIn.waitFor(() -> code(phone) != null); // the text message
        me.type(R.id.authcode_et, code(phone));
        me.click(R.id.finish_btn);
        SignedIn.waitFor(() -> me.follow(100) instanceof SetPasswordActivity); // the code checked by the server
        SetPasswordActivity reset = (SetPasswordActivity) me.screen;
        me.type(R.id.new_password_et, "newpass1");
        me.type(R.id.new_password_again_et, "newpass1");
        me.click(R.id.id_titleBar_right_tv);
        View done = reset.findViewById(R.id.find_success_ly);
        for (long end = System.nanoTime() + 10_000_000_000L; !done.isShown() && System.nanoTime() < end; ) me.follow(100);
        assertTrue("reset answered", done.isShown());
        // back, past the login help, to the login screen; home is then only recorded, as in the other tests
        reset.finish();
        me.follow(300).finish();
        screen = me.follow(300);
        type(R.id.et_account, phone);
        type(R.id.et_pswd, "secret1");
        click(R.id.btn_login_1);
        awaitToast("帐号或密码错误");
        type(R.id.et_pswd, "newpass1");
        click(R.id.btn_login_1);
        awaitHome();
    }

    @Test
    public void visitorLogin() throws Exception {
        loginPanel();
        click(R.id.visitor_login);
        awaitHome();
        Account saved = Account.loadAccount();
        assertTrue(saved.isVisitor());
        assertTrue(saved.getUid() > 0);
        assertHomeWith(saved);
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        passwordForm("", "");
        assertEquals("请输入帐号", toast());
        type(R.id.et_account, "someone");
        click(R.id.btn_login_1);
        assertEquals("请输入密码", toast());
        assertTrue(screen instanceof LoginControlActivity);
    }

    /** The account typed stays when only the password was left out. */
    @Test
    public void aMissingPasswordKeepsTheAccount() throws Exception {
        passwordForm("someone", "");
        assertEquals("请输入密码", toast());
        assertEquals("someone", ((TextView) screen.findViewById(R.id.et_account)).getText().toString());
    }

    /** A dash typed into the register screen's phone field (the phone keypad has one) is dropped. */
    @Test
    public void aDashTypedIntoThePhoneIsDropped() throws Exception {
        loginPanel();
        click(R.id.id_titleBar_right_tv);
        TextView phone = screen.findViewById(R.id.et_phone);
        phone.append("-");
        assertEquals("", phone.getText().toString());
        phone.append("12");
        phone.append("-");
        assertEquals("12", phone.getText().toString());
    }
}
