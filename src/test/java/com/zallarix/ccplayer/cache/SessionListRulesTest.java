package com.zallarix.ccplayer.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.util.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionListRulesTest {

    @After
    public void close() {
        DatabaseManager.closeDatabase();
    }

    private static WhisperPos pos(int rId, int top, int index, long newst, int unread, int disturb) {
        WhisperPos p = new WhisperPos();
        p.rId = rId;
        p.sType = 1;
        p.top = top;
        p.index = index;
        p.newstTime = newst;
        p.unread = unread;
        p.disturb = disturb;
        return p;
    }

    private static List<Integer> ids(List<WhisperPos> poses) {
        List<Integer> ids = new ArrayList<>();
        for (WhisperPos p : poses) {
            ids.add(p.rId);
        }
        return ids;
    }

    @Test
    public void pinnedSessionsLeadByIndexThenTheRestByLastMessageInMemoryAndStored() {
        Account.handleLoginSuccess(null, new Gson().fromJson("{\"uid\":42}", Account.class));
        List<WhisperPos> poses = new ArrayList<>(Arrays.asList(
                pos(1, 0, 0, 100, 0, 0), pos(2, 1, 2, 50, 0, 0), pos(3, 0, 0, 300, 0, 0), pos(4, 1, 5, 10, 0, 0)));
        for (WhisperPos p : poses) {
            SessionDao.saveWhisperPos(p);
        }
        Collections.sort(poses, new WhisperCache().getComparator());
        assertEquals(Arrays.asList(4, 2, 3, 1), ids(poses));
        assertEquals(Arrays.asList(4, 2, 3, 1), ids(SessionDao.getAllWhisperPoses()));

        // pinning session 1 takes the next index, so it leads
        AppContext.getInstance().getAccount().getWhisperPoses().addAll(poses);
        int index = CommonData.getInstance().getNextWhisperIndex();
        assertEquals(6, index);
        SessionDao.updateTopAndIndex(1, 1, index);
        assertEquals(Arrays.asList(1, 4, 2, 3), ids(SessionDao.getAllWhisperPoses()));
    }

    @Test
    public void unreadBadgeSkipsMutedSessionsAndAClearedChatLeavesTheListUntilANewMessage() {
        Account.handleLoginSuccess(null, new Gson().fromJson("{\"uid\":42}", Account.class));
        SessionDao.saveWhisperPos(pos(7, 0, 0, 100, 3, 0));
        SessionDao.saveWhisperPos(pos(8, 0, 0, 200, 5, 1));
        assertEquals(3, SessionDao.getUnreadMessageCount());
        Account account = AppContext.getInstance().getAccount();
        account.getWhisperPoses().addAll(SessionDao.getAllWhisperPoses());
        assertEquals(3, account.getUnreadMsgCountFromSessions());

        SessionDao.clearSession(7);
        assertEquals(Collections.singletonList(8), ids(SessionDao.getAllWhisperPoses()));
        assertEquals(0, SessionDao.getUnreadMessageCount());
        long clearedAt = SessionDao.getLatestTime(7);
        assertEquals(TimeUtil.getServerSeconds(), clearedAt, 5);

        SessionDao.saveWhisperPos(pos(7, 0, 0, clearedAt + 10, 1, 0));
        assertEquals(Arrays.asList(7, 8), ids(SessionDao.getAllWhisperPoses()));
    }

    /** The server time runs on while the app reads it often (a list binding its rows): a chat cleared 2.5 s on is stamped so. */
    @Test
    public void aChatClearedLaterIsStampedWithTheLaterServerTime() throws Exception {
        Account.handleLoginSuccess(null, new Gson().fromJson("{\"uid\":42}", Account.class));
        SessionDao.saveWhisperPos(pos(7, 0, 0, 100, 1, 0));
        TimeUtil.setServerSeconds(1000000);
        for (int i = 0; i < 25; i++) {
            TimeUtil.getServerSeconds();
            Thread.sleep(100);
        }
        SessionDao.clearSession(7);
        assertTrue(SessionDao.getLatestTime(7) >= 1000002);
    }
}
