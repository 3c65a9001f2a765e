/*
 * Checks FriendValidationDetailActivity, with a SignedIn session opened per test in
 * try-with-resources so it is closed afterwards. In each test client 502 sends a request to 501,
 * and the page is opened with uid 502. One test passes validation and checks both the server and
 * the app's friend map; the other reads the request line of a user named only in digits.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import static com.zallarix.ccplayer.servicemodules.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cyrovel.kxzd.R;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.SignedIn;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendValidationDetailTest {
    /** Bob asks Alice; "通过验证" on the request's page makes them friends, and Bob is in her friend list at once. */
    @Test
    public void passValidationMakesFriends() throws Exception {
        try (SignedIn app = new SignedIn("bob", "Bob")) {
            app.online();
            // The request goes through client 502; the page is opened only once the app cache has
            // stored it.
            app.client(502).requestFriend(501, "我是Bob");
            waitFor(() -> CommonData.getInstance().getNewFriend(502) != null);
            app.open(FriendValidationDetailActivity.class, new Intent(AppContext.getInstance(),
                    FriendValidationDetailActivity.class).putExtra("uid", 502)).findViewById(R.id.validating_button).performClick();
            // Both the server friendship and the app's good-friend map must hold Bob before the
            // test passes.
            waitFor(() -> app.users.friends(501).containsKey(502) && CommonData.getInstance().getGoodFriendMap().get(502) != null);
        }
    }

    /** A request from 007: the request's page lists its line under 007, leading zeros kept. */
    @Test
    public void requestLineKeepsANameOfDigits() throws Exception {
        // The second constructor argument is the name the line shows, here all digits, so it must
        // stay text rather than turn into the number 7.
        try (SignedIn app = new SignedIn("bond", "007")) {
            app.online();
            app.client(502).requestFriend(501, "你好");
            // The page is opened only once its line is stored locally, so the list has a row to
            // read.
            waitFor(() -> !FriendNewRecordDao.getRecentLines(502).isEmpty());
            ListView lines = app.open(FriendValidationDetailActivity.class, new Intent(AppContext.getInstance(),
                    FriendValidationDetailActivity.class).putExtra("uid", 502)).findViewById(R.id.validation_info_listview);
            // The line joins name and note with a full-width colon.
            assertEquals("007：你好", lines.getAdapter().getItem(0));
        }
    }
}
