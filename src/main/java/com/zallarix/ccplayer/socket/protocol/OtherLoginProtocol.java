/*
 * Turns a server notice that the account has signed in somewhere else into a text message for the
 * user. parseResponse reads the fields in wire order. buildNotice then formats the time, the login
 * method and the device platform into one notice string. The result is wrapped in a TextHolder and
 * posted on the EventBus. The public fields keep the values from the last notice read, and
 * fillBuffer writes nothing and returns false.
 */
package com.zallarix.ccplayer.socket.protocol;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.session.dto.TextHolder;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

public class OtherLoginProtocol extends Protocol {
    public static int protocolId = 0x407;
    public static OtherLoginProtocol instance = null;

    public int flag;
    public int platform;
    public long timestamp;
    public String account;

    private OtherLoginProtocol(int cmdId) {
        super(cmdId);
        this.cmdId = cmdId;
    }

    private String buildNotice(long timestamp, String account, int platform) {
        String ret = "当前帐号于";
        String pfm = "iPhone";
        // Only a platform equal to AppConstants.levelThree is shown as Android; any other value
        // falls back to iPhone.
        if (platform == AppConstants.levelThree) {
            pfm = "Android";
        }

        String time = TimeUtil.formatDateTimeSmart(timestamp);
        String m = AppSettings.getStringOrDefault("mail", "");
        String p = AppSettings.getStringOrDefault("phone", "");
        String w = AppSettings.getStringOrDefault("wjacct", "");
        String way = "直接登录";
        // The account is checked against the stored mail, phone and wjacct settings in that order.
        // The first match picks the label placed before the account, and with no match the default
        // wording is kept without the account.
        if (m.equals(account)) {
            way = "邮箱" + account;
        } else if (p.equals(account)) {
            way = AppInfoUtil.getString(R.string.phone_number) + account;
        } else if (w.equals(account)) {
            way = "游信号" + account;
        }
        ret = ret + time + "通过" + way;
        ret = ret + "在" + pfm + "设备上登录。若非本人操作，您的密码可能已经泄露，请重新登录后及时绑定手机，并修改密码。";

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("1111", ret + " " + timestamp + " " + time);
        }
        return ret;
    }

    public static OtherLoginProtocol getInstance() {
        if (instance == null) {
            instance = new OtherLoginProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer buf) {
        flag = buf.getInt();
        platform = buf.getByte();
        account = buf.getUtf8String();
        // The timestamp is read as an int, and the multiply by the long 1000L below is done in
        // long arithmetic. For example, 1,700,000,000 seconds times 1000 is beyond the int range
        // but fits in a long.
        timestamp = buf.getInt();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("NsOtherLoginProtocol", "other login " + timestamp);
        }
        // timestamp is in seconds, the notice needs milliseconds
        String notice = buildNotice(timestamp * 1000L, account, platform);
        TextHolder text = com.zallarix.ccplayer.servicemodules.session.dto.TextHolder.of(notice);
        EventBus.getDefault().post(text);
    }

    @Override
    public boolean fillBuffer(SendBuffer buf) {
        return false;
    }



}
