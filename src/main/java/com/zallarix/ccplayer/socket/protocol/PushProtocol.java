/*
 * Receives push messages, builds a typed PushNews for each one, stores it and updates unread
 * counters before broadcasting it. parseResponse reads action, badge, alert and ext, then asks
 * PushNews.newPushNewsOnAction for an object matching the action. When one is returned, it is
 * filled and passed to handleNews. handleNews saves it through PushNewsDao and adjusts the unread
 * counts kept in AppSettings. Only after that is the item posted on the EventBus, so subscribers
 * see the updated values.
 */
package com.zallarix.ccplayer.socket.protocol;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.push.CountPushNews;
import com.zallarix.ccplayer.push.PushNews;
import com.zallarix.ccplayer.servicemodules.dao.PushNewsDao;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

public class PushProtocol extends Protocol {
    public static int protocolId = 0x720;
    public static PushProtocol instance = null;

    public int action;
    public String alert;
    public String ext;

    private PushProtocol(int cmdId) {
        super(cmdId);
        this.cmdId = cmdId;
    }

    private void handleNews(PushNews news) {
        PushNewsDao.save(news);
        switch (news.action) {
            case 0: {
                ((CountPushNews) news).unReadGameTrendsCount = PushNewsDao.countUnreadGroupOne();
                AppSettings.setUnreadTiebaMsgCount(news.getUnreadTiebaMsgCount());
                return;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35: {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("NsPushProtocol", "AppStoreSettings tiebaMsgUnreadCount = " + news.getUnreadTiebaMsgCount());
                }
                // A CountPushNews carries an absolute count that overwrites the setting. Any other
                // news adds one; for example, a stored 4 becomes 5 and the item is given 5 too.
                // Actions not listed in the switch are only saved.
                if (news instanceof CountPushNews) {
                    AppSettings.setUnreadTiebaMsgCount(news.getUnreadTiebaMsgCount());
                } else {
                    int count = AppSettings.getUnreadTiebaMsgCount() + 1;
                    AppSettings.setUnreadTiebaMsgCount(count);
                    news.setUnreadTiebaMsgCount(count);
                }
            }
        }
    }

    public static PushProtocol getInstance() {
        if (instance == null) {
            instance = new PushProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer buf) {
        action = buf.getShort();
        int badge = buf.getShort();
        alert = buf.getUtf8String();
        ext = buf.getUtf8String();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("NsPushProtocol", action + " " + badge + " " + alert + " " + ext);
        }
        PushNews news = PushNews.newPushNewsOnAction(action);
        // Actions with no matching type give null and are dropped, so nothing is saved or posted.
        if (news != null) {
            news.action = action;
            news.badge = badge;
            news.alert = alert;
            news.initExt(ext);
            handleNews(news);
            EventBus.getDefault().post(news);
        }
    }

    @Override
    public boolean fillBuffer(SendBuffer buf) {
        return false;
    }


}
