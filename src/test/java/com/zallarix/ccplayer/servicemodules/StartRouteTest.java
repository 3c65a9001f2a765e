package com.zallarix.ccplayer.servicemodules;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.start.AppLauncher;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    /**
     * A new install logs this device in as a visitor and goes home; started again, the app finds
     * the saved account and goes straight home with the configured tabs.
     */
    @Test
    public void newInstallThenRestartBothEndAtHome() {
        AppLauncher.startServers();
        AppLauncher first = new AppLauncher();
        first.launch(8000);
        assertNotNull("reached " + first.current(), first.find(HomeActivity.class));
        assertTrue(AppSettings.hasLogin());
        assertTrue(AppContext.getInstance().getAccount().isVisitor());
        int uid = AppContext.getInstance().getAccountUid();

        AppContext.getInstance().onCreate();
        AppLauncher again = new AppLauncher();
        again.launch(6000);
        HomeActivity home = again.find(HomeActivity.class);
        assertNotNull("reached " + again.current(), home);
        assertNull(again.find(LoginControlActivity.class));
        assertEquals(uid, home.account.getUid());
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        assertEquals(HomeTabManager.getInstance().getTabCount(), pager.getAdapter().getCount());
    }

    @Test
    public void clickingATabShowsItsFragment() {
        Account account = new Account();
        account.setUid(1001);
        account.setToken("token-1001");
        Account.handleLoginSuccess(null, account);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        int me = HomeTabManager.getInstance().getMeTabIndex();
        tabs.getChildAt(me).performClick();
        assertEquals(me, home.getCurrentTab());
        assertTrue(home.getCurrentFragment().isAdded());
    }
}
