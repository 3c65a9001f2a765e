package com.zallarix.ccplayer.servicemodules;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.start.AppLauncher;
import com.cyrovel.kxzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    private static HomeActivity startWithSavedAccount() {
        Account account = new Account();
        account.setUid(1001);
        account.setToken("token-1001");
        Account.handleLoginSuccess(null, account);
        Activity screen = new AppLauncher().launch(6000);
        assertTrue("reached " + screen, screen instanceof HomeActivity);
        return (HomeActivity) screen;
    }

    @Test
    public void newInstallEndsAtLogin() {
        AppLauncher.startServers();
        Activity screen = new AppLauncher().launch(8000);
        assertTrue("reached " + screen, screen instanceof LoginControlActivity);
    }

    @Test
    public void savedAccountEndsAtHomeWithTheConfiguredTabs() {
        HomeActivity home = startWithSavedAccount();
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        assertEquals(HomeTabManager.getInstance().getTabCount(), pager.getAdapter().getCount());
        assertEquals(AppContext.getInstance().getAccountUid(), home.account.getUid());
    }

    @Test
    public void clickingATabShowsItsFragment() {
        HomeActivity home = startWithSavedAccount();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar_container)).getChildAt(0);
        int me = HomeTabManager.getInstance().getMeTabIndex();
        tabs.getChildAt(me).performClick();
        assertEquals(me, home.getCurrentTab());
        assertTrue(home.getCurrentFragment().isAdded());
    }
}
