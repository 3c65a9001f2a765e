package com.zallarix.ccplayer.servicemodules.login.models;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPosInfo;
import com.zallarix.util.AppLogger;
import com.zallarix.util.cache.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The logged-in account: the user's own profile plus the login data (token, visitor flag, admin
 * rights) and, in memory only, the session list, unread counts and caches of this login. It is
 * kept in the app settings as JSON under "account"; the token and state also have their own keys
 * ("token", "accountSate") that the code clears on a forced logout.
 */
public class Account extends User {

    private static final long serialVersionUID = -3297364788402237462L;
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ACCOUNT_NUM = "_account_num";

    /**
     * Connection state of the account's chat socket; msg carries the text shown for it.
     */
    public enum State {
        CONNECTING, ONLINE, OFFLINE, DROPPED, OTHER_LOGIN, TOKEN_INVALID;

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * The counts shown on the "me" page tabs.
     */
    public static class AccountNum implements Serializable {
        private static final long serialVersionUID = 2315087032166459911L;

        @SerializedName("photos")
        private int photos;
        @SerializedName("circles")
        private int circles;
        @SerializedName("games")
        private int games;
        @SerializedName("collections")
        private int collections;
        @SerializedName("friends")
        private int friends;
        @SerializedName("posts")
        private int posts;
        @SerializedName("artComment")
        private int artComment;
        @SerializedName("downloads")
        private int downloads;

        public int getPhotos() {
            return photos;
        }

        public void setPhotos(int photos) {
            this.photos = photos;
        }

        public int getCircles() {
            return circles;
        }

        public void setCircles(int circles) {
            this.circles = circles;
        }

        public int getGames() {
            return games;
        }

        public void setGames(int games) {
            this.games = games;
        }

        public int getCollections() {
            return collections;
        }

        public void setCollections(int collections) {
            this.collections = collections;
        }

        public int getFriends() {
            return friends;
        }

        public void setFriends(int friends) {
            this.friends = friends;
        }

        public int getPosts() {
            return posts;
        }

        public void setPosts(int posts) {
            this.posts = posts;
        }

        public int getArtComment() {
            return artComment;
        }

        public void setArtComment(int artComment) {
            this.artComment = artComment;
        }

        public int getDownloads() {
            return downloads;
        }

        public void setDownloads(int downloads) {
            this.downloads = downloads;
        }
    }

    @SerializedName("token")
    private String token;
    @SerializedName("visitor")
    private int visitor;
    @SerializedName("serverAcct")
    private String serverAcct;
    @SerializedName("mail")
    private String mail;
    @SerializedName("haspass")
    private int haspass;
    @SerializedName("changewjacct")
    private int changewjacct;
    @SerializedName("isplusv")
    private int isplusv;
    @SerializedName("showPlugin")
    private int showPlugin;
    @SerializedName("coin")
    private int coin;
    @SerializedName("hasCoin")
    private int hasCoin;
    @SerializedName("partTime")
    private int partTime;
    @SerializedName("superAdmin")
    private int superAdmin;
    @SerializedName("tiebaSuperAdmin")
    private int tiebaSuperAdmin;
    @SerializedName("pwSuperAdmin")
    private int pwSuperAdmin;
    @SerializedName("circleSuperAdmin")
    private int circleSuperAdmin;
    @SerializedName("lastCntTime")
    private long lastCntTime;
    /** Draft of a trend the user left unpublished. */
    @SerializedName("trendsContent")
    private String trendsContent;

    private transient State state = State.OFFLINE;
    private transient AccountNum accountNum;
    private transient CommonData commonData;
    private transient int currentChatId;
    private transient int unReadMessageNum;
    private transient int unReadNewFriendNum;
    private transient boolean friendRequestSuccess;
    private transient List<WhisperPos> whisperPoses;
    private transient SparseArray<WhisperPosInfo> unreadCounts;
    private transient SparseArray<Post> postingPosts;
    private transient SparseArray<SparseArray<Long>> readPostsList;

    public Account() {
    }

    // ---- saved state ----

    /**
     * The account saved by saveAccount, with the token and state of their own keys. With none saved,
     * a visitor with uid -1 and no token, whose database is the empty placeholder.
     */
    public static Account loadAccount() {
        Account account = null;
        String json = AppSettings.getStringOrDefault(KEY_ACCOUNT, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                account = new Gson().fromJson(json, Account.class);
            } catch (RuntimeException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("Account", e);
                }
            }
        }
        if (account == null) {
            account = new Account();
            account.setUid(-1);
            account.visitor = 1;
            return account;
        }
        account.token = AppSettings.getStringOrDefault("token", "");
        String state = AppSettings.getStringOrDefault("accountSate", "");
        for (State s : State.values()) {
            if (s.name().equals(state)) {
                account.state = s;
            }
        }
        return account;
    }

    /**
     * Stores the account (profile, login data) and its token; a null account is ignored.
     */
    public static void saveAccount(Account account) {
        if (account == null) {
            return;
        }
        AppSettings.setStringSetting(KEY_ACCOUNT, new Gson().toJson(account));
        AppSettings.setStringSetting("token", account.token == null ? "" : account.token);
        if (account.state != null) {
            AppSettings.setStringSetting("accountSate", account.state.toString());
        }
    }

    /**
     * Leaves the current account before another one is saved: its database is closed and its
     * in-memory sessions and caches dropped. type names the login path (1 the password form, 0 the
     * others); both leave the same way.
     */
    public static void exitOldAccount(int type) {
        DatabaseManager.closeDatabase();
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            account.initNum();
            account.resetSessionData();
        }
    }

    /**
     * Makes the logged-in account current: the old database is closed, the account copied into the
     * shared one, the per-account cache reopened, and the account saved.
     */
    public static void handleLoginSuccess(Activity activity, Account account) {
        if (account == null) {
            return;
        }
        DatabaseManager.closeDatabase();
        AppContext.getInstance().getAccount().copyFrom(account);
        AppCache.reinit();
        AppSettings.setHasLogin(true);
        saveAccount(AppContext.getInstance().getAccount());
    }

    /**
     * Merges the user JSON the chat server sends at login into the current account (keys it does not
     * carry keep their values), saves it and returns it.
     */
    public static Account parseAndUpdateAccount(String json) {
        Account account = AppContext.getInstance().getAccount();
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                JsonObject merged = gson.toJsonTree(account).getAsJsonObject();
                JsonElement update = JsonParser.parseString(json);
                if (update.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : update.getAsJsonObject().entrySet()) {
                        merged.add(entry.getKey(), entry.getValue());
                    }
                    account.copyFrom(gson.fromJson(merged, Account.class));
                    saveAccount(account);
                }
            } catch (RuntimeException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("Account", e);
                }
            }
        }
        return account;
    }

    /**
     * Updates the saved login list shown under the login field. The entry for wjacct (or for
     * oldWjacct, when an account was renamed) moves to the top; a null pass or avatar keeps the
     * stored one.
     */
    public static void changeAcctList(String oldWjacct, String wjacct, String pass, String avatar) {
        if (TextUtils.isEmpty(wjacct)) {
            return;
        }
        ArrayList<LoginAccount> list = AppCache.getAccountList();
        if (list == null) {
            list = new ArrayList<>();
        }
        String key = TextUtils.isEmpty(oldWjacct) ? wjacct : oldWjacct;
        LoginAccount entry = null;
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).wjacct)) {
                entry = list.remove(i);
                break;
            }
        }
        if (entry == null) {
            entry = new LoginAccount();
        }
        entry.wjacct = wjacct;
        if (pass != null) {
            entry.pass = pass;
            entry.passLen = pass.length();
        }
        if (avatar != null) {
            entry.avatar = avatar;
            entry.picUrl = null;
        }
        list.add(0, entry);
        AppCache.saveAccountList(list);
    }

    /**
     * Removes the saved login at position; positions outside the list are ignored.
     */
    public static void deleteAcct(int position) {
        ArrayList<LoginAccount> list = AppCache.getAccountList();
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            AppCache.saveAccountList(list);
        }
    }

    /**
     * The settings button of the "me" page shows a red point while a new version waits or while a
     * logged-in account has bound neither phone nor mail.
     */
    public static boolean isNeedShowMeRedPoint() {
        UpdateModel updateModel = AppCache.getUpdateModel();
        if (updateModel != null && updateModel.hasNewVersion()) {
            return true;
        }
        Account account = AppContext.getInstance().getAccount();
        return account != null && !account.isVisitor()
                && TextUtils.isEmpty(account.getPhone()) && TextUtils.isEmpty(account.getMail());
    }

    /**
     * Copies the saved fields of other. Another uid also drops this login's sessions and caches.
     */
    public void copyFrom(Account other) {
        if (other == null || other == this) {
            return;
        }
        if (other.getUid() != getUid()) {
            resetSessionData();
            initNum();
        }
        setUid(other.getUid());
        setNickname(other.getNickname());
        setSex(other.getSex());
        setUserRemark(other.getUserRemark());
        setAcct(other.getAcct());
        setNumber(other.getNumber());
        setWjacct(other.getWjacct());
        setPhone(other.getPhone());
        setAvatar(other.getAvatar());
        setManifesto(other.getManifesto());
        setProvince(other.getProvince());
        setCity(other.getCity());
        setOther(other.getOther());
        setVip(other.getVip());
        setChat(other.getChat());
        setTop(other.getTop());
        setLocation(other.getLocation());
        token = other.token;
        visitor = other.visitor;
        serverAcct = other.serverAcct;
        mail = other.mail;
        haspass = other.haspass;
        changewjacct = other.changewjacct;
        isplusv = other.isplusv;
        showPlugin = other.showPlugin;
        coin = other.coin;
        hasCoin = other.hasCoin;
        partTime = other.partTime;
        superAdmin = other.superAdmin;
        tiebaSuperAdmin = other.tiebaSuperAdmin;
        pwSuperAdmin = other.pwSuperAdmin;
        circleSuperAdmin = other.circleSuperAdmin;
        lastCntTime = other.lastCntTime;
        trendsContent = other.trendsContent;
        accountNum = null;
    }

    private void resetSessionData() {
        commonData = null;
        currentChatId = 0;
        friendRequestSuccess = false;
        if (whisperPoses != null) {
            whisperPoses.clear();
        }
        postingPosts = null;
        readPostsList = null;
    }

    /**
     * On logout: the token and this login's sessions and caches go and the account counts as a
     * visitor again; the uid stays, so the failed logout can still be told by it.
     */
    public void clean() {
        token = null;
        visitor = 1;
        resetSessionData();
    }

    /**
     * Zeroes the unread counts (messages, new friends, per session).
     */
    public void initNum() {
        unReadMessageNum = 0;
        unReadNewFriendNum = 0;
        if (unreadCounts != null) {
            unreadCounts.clear();
        }
    }

    /**
     * A new avatar (a local path right after an upload) is shown and saved at once.
     */
    public void updateAvatar(String avatar) {
        setAvatar(avatar);
        initPicUrl(avatar);
        saveAccount(this);
    }

    /**
     * The player account was renamed (allowed once): the saved login entry follows the new name.
     */
    public void updateAccount(String wjacct) {
        String old = getWjacct();
        setWjacct(wjacct);
        changewjacct = 1;
        saveAccount(this);
        changeAcctList(old, wjacct, null, null);
    }

    public void updateSex(Integer sex) {
        setSex(sex == null ? -1 : sex);
        saveAccount(this);
    }

    public String getTrendsContent() {
        return trendsContent;
    }

    /**
     * Keeps the draft with the saved account.
     */
    public void setTrendsContent(String trendsContent) {
        this.trendsContent = trendsContent;
        saveAccount(this);
    }

    public AccountNum getAccountNum() {
        if (accountNum == null) {
            accountNum = new AccountNum();
            String json = AppSettings.getStringOrDefault(getUid() + KEY_ACCOUNT_NUM, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    accountNum = new Gson().fromJson(json, AccountNum.class);
                } catch (RuntimeException e) {
                    accountNum = new AccountNum();
                }
            }
        }
        return accountNum;
    }

    /**
     * Keeps the tab counts per uid, so the "me" page shows them before the server answers.
     */
    public void saveAccountNum() {
        AppSettings.setStringSetting(getUid() + KEY_ACCOUNT_NUM, new Gson().toJson(getAccountNum()));
    }

    // ---- sessions and unread counts ----

    public List<WhisperPos> getWhisperPoses() {
        if (whisperPoses == null) {
            whisperPoses = new ArrayList<>();
        }
        return whisperPoses;
    }

    /**
     * The session with this id in the session list, or null.
     */
    public WhisperPos getWhisperPos(int rId) {
        List<WhisperPos> poses = getWhisperPoses();
        for (int i = 0, n = poses.size(); i < n; i++) {
            WhisperPos pos = poses.get(i);
            if (pos != null && pos.rId == rId) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Unread info the server sent per session id (count, top, disturb), before the sessions load.
     */
    public SparseArray<WhisperPosInfo> getUnreadCounts() {
        if (unreadCounts == null) {
            unreadCounts = new SparseArray<>();
        }
        return unreadCounts;
    }

    public WhisperPosInfo getUnReadMsgCount(int rId) {
        return getUnreadCounts().get(rId);
    }

    /**
     * The sum of unread messages over the sessions that are not muted.
     */
    public int getUnreadMsgCountFromSessions() {
        int count = 0;
        List<WhisperPos> poses = getWhisperPoses();
        for (int i = 0, n = poses.size(); i < n; i++) {
            WhisperPos pos = poses.get(i);
            if (pos != null && pos.disturb != 1 && pos.unread > 0) {
                count += pos.unread;
            }
        }
        return count;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum < 0 ? 0 : unReadMessageNum;
    }

    public int getUnReadNewFriendNum() {
        return unReadNewFriendNum;
    }

    public void setUnReadNewFriendNum(int unReadNewFriendNum) {
        this.unReadNewFriendNum = unReadNewFriendNum;
    }

    public int getCurrentChatId() {
        return currentChatId;
    }

    public void setCurrentChatId(int currentChatId) {
        this.currentChatId = currentChatId;
    }

    public boolean isFriendRequestSuccess() {
        return friendRequestSuccess;
    }

    public void setFriendRequestSuccess(boolean friendRequestSuccess) {
        this.friendRequestSuccess = friendRequestSuccess;
    }

    public CommonData getCommonData() {
        return commonData;
    }

    public void setCommonData(CommonData commonData) {
        this.commonData = commonData;
    }

    /**
     * Posts being sent, by their local id.
     */
    public SparseArray<Post> getPostingPosts() {
        if (postingPosts == null) {
            postingPosts = new SparseArray<>();
        }
        return postingPosts;
    }

    /**
     * Read posts per game id: post id to the update time it was read at.
     */
    public SparseArray<SparseArray<Long>> getReadPostsList() {
        if (readPostsList == null) {
            readPostsList = new SparseArray<>();
        }
        return readPostsList;
    }

    // ---- login data ----

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Sets the state with the text shown for it.
     */
    public void setState(State state, String msg) {
        state.setMsg(msg);
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isVisitor() {
        return visitor == 1;
    }

    public String getServerAcct() {
        return serverAcct;
    }

    public String getMail() {
        return mail;
    }

    public int getHaspass() {
        return haspass;
    }

    public void setHaspass(int haspass) {
        this.haspass = haspass;
    }

    public int getChangewjacct() {
        return changewjacct;
    }

    public int getIsplusv() {
        return isplusv;
    }

    public int getShowPlugin() {
        return showPlugin;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public boolean hasCoin() {
        return hasCoin == 1;
    }

    public boolean getPartTime() {
        return partTime == 1;
    }

    public boolean isSuperAdmin() {
        return superAdmin == 1;
    }

    public boolean isTiebaSuperAdmin() {
        return tiebaSuperAdmin == 1 || isSuperAdmin();
    }

    public boolean isPWSuperAdmin() {
        return pwSuperAdmin == 1 || isSuperAdmin();
    }

    public boolean isCircleSuperAdmin() {
        return circleSuperAdmin == 1 || isSuperAdmin();
    }

    public long getLastCntTime() {
        return lastCntTime;
    }

    public void setLastCntTime(long lastCntTime) {
        this.lastCntTime = lastCntTime;
    }
}
