/*
 * Builds the socket login packet from the stored account and turns the server's login reply into
 * an account state. prepareLogin copies the account fields and builds cacheInfo, a JSON of MD5
 * digests of the cached friend-group members and group ids, the last connect time and the sync
 * versions; if it has not run, the constructor defaults go out. fillBuffer writes the fields in a
 * fixed order. parseResponse reads a short result code: 0 marks the account online from the
 * returned user JSON, 1201 posts only a text message, 1202 and other codes post an
 * AccountStateHolder, and codes other than 1201 and 1202 also disconnect the socket.
 */
package com.zallarix.ccplayer.socket.protocol2;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.dao.FriendGroupDao;
import com.zallarix.ccplayer.servicemodules.dao.GoodFriendDao;
import com.zallarix.ccplayer.servicemodules.dao.GroupDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.dto.AccountStateHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.TextHolder;
import com.zallarix.ccplayer.socket.core.ProtocolIdListener;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PasswordHasher;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录协议
 */
class LoginProtocol extends ProtocolIdListener {

    public static int protocolId = 0x0201;
    private static LoginProtocol instance;
    /**
     * 客户端类型
     */
    public byte clientType;
    /**
     * 设备类型
     */
    public byte deviceType;
    /**
     * Filled by prepareLogin and logged in fillBuffer, but not written into the packet.
     */
    public String wjAcct;
    public boolean visitor = false;
    /**
     * 用户id
     */
    public int uid = 0;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 账号
     */
    private String acct;
    /**
     * 客户端token
     */
    private String token;
    /**
     * 版本号
     */
    private String version;
    /**
     * 登录类型
     */
    private int loginType;
    /**
     * 渠道号
     */
    private String channel;
    /**
     * 标志
     */
    private byte flag;
    /**
     * json
     */
    private String extInfo;
    /**
     * JSON built by prepareLogin; stays an empty string until then.
     */
    private String cacheInfo;
    /**
     * 服务器登录结果
     */
    public int resultCode = -1;

    /**
     * These defaults are sent as they are if fillBuffer runs before prepareLogin has filled the
     * fields from the account.
     */
    private LoginProtocol(int protocolId) {
        super(protocolId);
        acct = "";
        token = "";
        wjAcct = "";
        nickname = "";
        clientType = 1;
        deviceType = 3;
        version = "0.1.0";
        loginType = 1;
        channel = "";
        flag = 0;
        extInfo = "";
        cacheInfo = "";
    }

    public static LoginProtocol getInstance() {
        if (instance == null) {
            instance = new LoginProtocol(protocolId);
        }
        return instance;
    }

    @Override
    public void parseResponse(ReceiveBuffer buffer) {
        // Read as a short and widened to int; codes such as 1201 and 3000 fit in that range.
        resultCode = buffer.getShort();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", "NsLoginProtocol onRespond  ------接收到的数据 ------- " + resultCode);
        }
        Account.State state;
        if (resultCode == 0) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("NsLoginP", "登录成功");
            }
            state = Account.State.ONLINE;
            //登录成功
            state.setMsg("");
            // The stored logout-fail uid is cleared only when it matches the account now logged
            // in; a stored 0 or another uid is left unchanged.
            int uid = AppSettings.getLogoutFailUid();
            if (uid > 0 && uid == AppContext.getInstance().getAccount().getUid()) {
                AppSettings.setLogoutFailUid(0);
            }
            // uid and first-login byte must be read to reach the user JSON, but they are only
            // logged.
            int tempUid = buffer.getInt();
            byte isLoginFirst = buffer.getByte();
            String userInfo = buffer.getUtf8String();
            if (AppLogger.isLogEnabled()) {
                AppLogger.logInfo("HomeActivity", "NsLoginProtocol onRespond uid = " + tempUid +
                        " isNewUser = " + isLoginFirst + " json = " + userInfo);
            }
            // Account fields come from the userInfo JSON, and the state is set ONLINE here as well
            // as being posted below.
            Account.parseAndUpdateAccount(userInfo).setState(Account.State.ONLINE);
        } else {
            // A failed login carries an error string; for 1201 it is the JSON that
            // buildOtherLoginMessage parses.
            final String err = buffer.getUtf8String();
            if (AppLogger.isLogEnabled()) {
                AppLogger.logInfo("NsLoginProtocol", "err= " + resultCode + " " + err);
            }
            if (resultCode == 1201) {
                String message = buildOtherLoginMessage(err);
                TextHolder textHolder = TextHolder.of(message);
                EventBus.getDefault().post(textHolder);

                //账号状态
                state = Account.State.OTHER_LOGIN;
                state.setMsg("登陆失败");

                // Returns before the state event and without disconnecting, so for 1201 listeners
                // receive only the TextHolder.
                return;
            } else if (resultCode == 1202) {
                //账号状态
                state = Account.State.TOKEN_INVALID;
                // The 1202 branch posts TOKEN_INVALID but does not disconnect.
                state.setMsg("由于长时间未登陆，请重新登陆");
            } else {
                //账号状态
                state = Account.State.OFFLINE;
                // The server's error text is kept unless the code is 3000 to 3003, which get fixed
                // local text; for example 3002 is replaced while 4000 keeps err.
                String msg = err;
                switch (resultCode) {
                    case 3000:
                        msg = "登录失败，验证超时";
                        break;
                    case 3001:
                        msg = "登录失败，创建用户失败";
                        break;
                    case 3002:
                        msg = "登录失败，请稍后再试";
                        break;
                    case 3003:
                        msg = "登录失败";
                        break;
                }
                state.setMsg(msg);
                // Only this generic failure branch drops the connection.
                SocketConnectManager.getInstance().disconnectWithError();
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("postEvent NsLoginProtocol", "LOGIN_STATE= " + state);
        }
        AccountStateHolder rb = AccountStateHolder.of(state);
        EventBus.getDefault().post(rb);
    }

    /**
     * 构造被其它设备登录时的提示信息，格式:
     * <p>
     * 当前帐号于{时间}通过{登录方式}在{平台}设备上登录。若非本人操作，您的密码可能已经泄露，请重新登录后及时绑定手机或邮箱，并修改密码。
     * <p>
     * 解析失败时返回默认提示。
     */
    private String buildOtherLoginMessage(String body) {
        // This default is returned when body is not valid JSON or lacks any of acct, time or
        // platform, since getString, getLong and getInt then throw JSONException and succ stays
        // false.
        String message = "你的帐号被检测出上次在别的设备上登录过，请重新登录";
        String acct = null;
        long time = 0;
        int platform = AppConstants.levelThree;
        boolean succ = false;

        try {
            JSONObject jsonObj = new JSONObject(body);
            acct = jsonObj.getString("acct");
            time = jsonObj.getLong("time");
            platform = jsonObj.getInt("platform");

            succ = true;
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        if (succ) {
            String strTime, strPlatform, strAcct, strMail, strPhone, strWanj;
            // A platform equal to AppConstants.levelThree is labeled Android; any other value gets
            // the other label.
            strPlatform = platform == AppConstants.levelThree ? "Android" : "iPhone";
            strTime = TimeUtil.formatDateTimeSmart(time);

            strAcct = "直接登录";
            strMail = AppSettings.getStringOrDefault("mail", "");
            strPhone = AppSettings.getStringOrDefault("phone", "");
            strWanj = AppSettings.getStringOrDefault("wjacct", "");

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("handleOtherLoginError", "time= " + time + " " + strTime + " " + body);
            }
            // The reported account is compared with the saved mail, phone and wjacct values in
            // that order; the first match picks the prefix, for example a value equal to the saved
            // phone gets the phone label, and no match keeps the direct-login text.
            if (strMail.equals(acct)) {
                strAcct = "邮箱" + acct;
            } else if (strPhone.equals(acct)) {
                strAcct = AppInfoUtil.getString(R.string.phone_number) + acct;
            } else if (strWanj.equals(acct)) {
                strAcct = "游信号" + acct;
            }

            message = "当前帐号于" + strTime + "通过" + strAcct + "在" + strPlatform
                    + "设备上登录。若非本人操作，您的密码可能已经泄露，请重新登录后及时绑定手机或邮箱，并修改密码。";
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("1111", "" + message);
            }
        }
        return message;
    }

    @Override
    public boolean fillBuffer(SendBuffer buffer) {
        // Write order is the wire layout and must match the server: uid, acct, token, client type,
        // device type, version, loginType as a short, channel, flag, extInfo, cacheInfo.
        buffer.putInt(uid);
        buffer.putUtf8String(acct);
        buffer.putUtf8String(token);
        buffer.putByte(clientType);
        buffer.putByte(deviceType);
        buffer.putUtf8String(version);
        buffer.putShort(loginType);
        buffer.putUtf8String(channel);
        buffer.putByte(flag);
        buffer.putUtf8String(extInfo);
        buffer.putUtf8String(cacheInfo);
        int friendVersion = AppSettings.getFriendVersion();
        int groupVersion = AppSettings.getGroupVersion();
        JSONObject ava = new JSONObject();
        try {
            ava.put("friend_version", friendVersion);
            ava.put("group_version", groupVersion);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        // The token is masked in the log while uid, accounts and versions are printed.
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", "NsLoginProtocol onSend  " + uid + " " + wjAcct + " " + acct + " token = ***"
                    + " friendVersion = " + friendVersion + " groupVersion = " + groupVersion);
        }
        // Always reports the buffer as ready.
        return true;
    }

    /**
     * Must run before the login is sent to load current account values; any JSONException from the
     * put calls propagates to the caller.
     */
    public void prepareLogin() throws JSONException {
        Account ac = AppContext.getInstance().getAccount();
        uid = ac.getUid();
        // acct 为空时依次回退到 serverAcct、token
        acct = ac.getAcct();
        if (TextUtils.isEmpty(acct)) {
            acct = ac.getServerAcct();
        }
        if (TextUtils.isEmpty(acct)) {
            acct = ac.getToken();
        }
        // token always comes from the account, so when acct and serverAcct are both empty, acct
        // and token carry the same string.
        token = ac.getToken();
        wjAcct = ac.getWjacct();
        nickname = ac.getNickname();
        visitor = ac.isVisitor();
        // These constants are reset on every call to the same values the constructor sets.
        clientType = 1;
        deviceType = 3;
        version = "0.1.0";
        loginType = 1;
        channel = "";
        flag = 0;

        JSONObject ext = new JSONObject();
        // The ext object is left empty, so extInfo is always "{}".
        extInfo = ext.toString();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", "NsLoginProtocol sendNsLogin ext_info: " + extInfo);
        }

        JSONObject groupsJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        // For each friend group, the uid string of its members is hashed to MD5 hex and keyed by
        // the group id as text; groups with no members are skipped, so fsma may be an empty
        // object.
        for (int id : FriendGroupDao.getAllIds()) {
            String uids = GoodFriendDao.getUidsInGroup(id);
            if (TextUtils.isEmpty(uids)) {
                continue;
            }
            String md5 = PasswordHasher.md5Hex(uids);
            groupsJson.put(String.valueOf(id), md5);
        }

        jsonObject.put("fsma", groupsJson);

        String gids = GroupDao.getGroupIds();
        String gmd5 = "";
        // With no group ids gsma is an empty string rather than a digest of an empty string.
        if (gids.length() > 0) {
            gmd5 = PasswordHasher.md5Hex(gids);
        }
        jsonObject.put("gsma", gmd5);

        jsonObject.put("lastlogin", AppContext.getInstance().getAccount().getLastCntTime());
        int friendVersion = AppSettings.getFriendVersion();
        int groupVersion = AppSettings.getGroupVersion();
        // The versions written here are the same AppSettings values that fillBuffer logs.
        jsonObject.put("friend_version", friendVersion);
        jsonObject.put("group_version", groupVersion);
        cacheInfo = jsonObject.toString();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logDebug("HomeActivity", "NsLoginProtocol cache_info = " + cacheInfo);
        }
    }
}
