package com.zallarix.ccplayer.servicemodules;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.start.AppLauncher;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    private static void saveLoggedInAccount() {
        Account account = new Account();
        account.setUid(1001);
        account.setToken("token-1001");
        Account.handleLoginSuccess(null, account);
    }

    @Test
    public void newInstallLogsInThisDeviceAsVisitorAndEndsAtHome() {
        AppLauncher.startServers();
        Activity screen = new AppLauncher().launch(8000);
        assertTrue("reached " + screen, screen instanceof HomeActivity);
        assertTrue(AppSettings.hasLogin());
        assertTrue(AppContext.getInstance().getAccount().isVisitor());
    }

    @Test
    public void savedAccountEndsAtHomeWithTheConfiguredTabs() {
        saveLoggedInAccount();
        Activity screen = new AppLauncher().launch(6000);
        assertTrue("reached " + screen, screen instanceof HomeActivity);
        ViewPager pager = screen.findViewById(R.id.home_view_pager);
        assertEquals(HomeTabManager.getInstance().getTabCount(), pager.getAdapter().getCount());
        assertEquals(1001, ((HomeActivity) screen).account.getUid());
    }

    @Test
    public void clickingATabShowsItsFragment() {
        saveLoggedInAccount();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        int me = HomeTabManager.getInstance().getMeTabIndex();
        tabs.getChildAt(me).performClick();
        assertEquals(me, home.getCurrentTab());
        assertTrue(home.getCurrentFragment().isAdded());
    }
}
