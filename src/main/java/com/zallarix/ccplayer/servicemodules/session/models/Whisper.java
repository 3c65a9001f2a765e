/*
 * Models one chat message, which also serves as one row of the message list, placed by chat type
 * sType, window id rId and sender. The raw payload is kept as a string in message: plain text,
 * JSON, or path#url for voice. Getters such as getCardMsg, getLocation and getTiebaMessage parse
 * it on first use and keep the result in fields that the parcel does not carry. Display helpers
 * combine the payload with CommonData lookups and the current account to build names, avatars,
 * time labels and styled text. Parceling writes and reads a fixed list of twenty persisted values
 * in one order, and static helpers build the JSON payloads that the getters later read back.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.socket.protocol2.ReadConfirmProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;
import com.zallarix.util.LinkSpan;
import com.zallarix.util.PasswordHasher;
import com.zallarix.util.SignatureUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.google.gson.JsonObject;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息数据模型，同时是消息消息列表数据模型
 */
public class Whisper extends SessionManager implements Parcelable {
    /**
     * 一对一聊天
     */
    public static final int P_CHAT = 1;
    /**
     * 群聊天
     */
    public static final int G_CHAT = 2;
    /**
     * discuss聊天
     */
    public static final int D_CHAT = 3;
    /**
     * 文本消息
     */
    public static final int TYPE_TEXT = 0;
    /**
     * 图片消息
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 语音
     */
    public static final int TYPE_VOICE = 3;
    /**
     * 语音状态 已经读
     */
    public static final String VOICE_READ = "r";
    /**
     * 语音状态 未读
     */
    public static final String VOICE_UN_READ = "u";
    /**
     * 系统消息的uid
     */
    public static final int SYS_MSG_UID = 10000;
    /**
     * 系统消息
     */
    public static final int TYPE_SYSTEM = 4;
    /**
     * 10001：小二
     */
    public static final int SYS_MSG_UID_HELPER = 10001;
    /**
     * 10002：群主
     */
    public static final int SYS_MSG_UID_GROUPER = 10002;
    /**
     * 10003：贴吧小助手
     */
    public static final int SYS_MSG_UID_TAEM = 10003;
    /**
     * 10004：军团长
     */
    public static final int SYS_MSG_UID_GROUPER_ARMY = 10004;
    /**
     * 新朋友 10005
     **/
    public static final int SYS_MSG_NEW_FRIEND = 10005;
    /**
     * 不是草稿
     */
    public static final int IS_NOT_DRAFT = 0;
    /**
     * 是草稿
     */
    public static final int IS_DRAFT = 1;
    /**
     * 发送状态 消息已经成功发出
     */
    public static final int STATE_POSTED = 0;
    /**
     * 消息发送失败
     */
    public static final int STATE_POST_FAIL = 2;
    /**
     * 消息正在发送
     */
    public static final int STATE_POSTING = 1;
    /**
     * 服务器消息 在线方式
     */
    public static final int ONLINE = 0;
    /**
     * 服务器消息 离线方式
     */
    public static final int OFFLINE = 1;
    /**
     * 安卓平台
     */
    public static final int PLAT_ANDROID = 3;
    /**
     * 消息内容为提示
     */
    public static final int TYPE_TIPS = 6;
    /**
     * 消息内容为位置
     */
    public static final int TYPE_LOCATION = 7;
    /**
     * 消息内容为分享名片
     */
    public static final int TYPE_BUSINESS_CARD = 8;
    /**
     * 消息内容为分享
     */
    public static final int TYPE_SHARE_MSG = 9;
    /**
     * 大表情
     */
    public static final int TYPE_BIG_EXPRESSION = 10;
    /**
     * 小助手系统消息
     */
    public static final int TYPE_HELPER = 11;
    /**
     * 发送富文本
     */
    public static final int TYPE_SEND_RICH_TEXT = 12;
    /**
     * 发送群公告
     */
    public static final int TYPE_SEND_GROUP_NOTE = 13;
    /**
     * 发送军团专属通知
     */
    public static final int TYPE_SEND_GROUP_ARMY_CALL = 14;
    /**
     * 发送简单来源
     */
    public static final int TYPE_SEND_SIMPLE_FROM = 15;
    /**
     * 群解散
     */
    public static final int TYPE_DISMISS = 16;
    /**
     * 新朋友请求
     */
    public static final int TYPE_NEW_FRIEND = 17;
    /**
     * 取消发给xx消息通知
     */
    public static final String CANCEL_A_MSG = "cancel_a_msg";
    /**
     * 消息已读
     */
    public static final int HAS_READ = 0;
    /**
     * 消息未读
     */
    public static final int UN_READ = 1;
    /**
     * Android uses this to rebuild a Whisper from a parcel. It calls the Parcel constructor, so
     * the field order there must match writeToParcel.
     */
    public static final Creator<Whisper> CREATOR = new WhisperCreator();
    /**
     * Size bounds in pixels, computed once when the class loads. getImageViewSize compares raw
     * image dimensions against MIN_WIDTH and MAX_WIDTH, both for width and for height.
     */
    private static final int MAX_WIDTH = ScreenUtil.dipToPx(100);
    private static final int MAX_HEIGHT = ScreenUtil.dipToPx(100);
    /**
     * 最小图像宽度
     */
    private static final int MIN_WIDTH = ScreenUtil.dipToPx(50);
    /**
     * 最小图像高度
     */
    private static final int MIN_HEIGHT = ScreenUtil.dipToPx(50);
    /**
     * 本地图片消息的前缀
     */
    private static final String LOCAL_SPTITE = "l_";
    /**
     * 通过本地ID拼接而成的key
     */
    private static final String SPLITE = "&";
    /**
     * Static, so a single value is shared by every Whisper rather than held per message.
     */
    public static int playType;

    /**
     * 解析过程中使用spannableString
     */
    private CharSequence tiebaCharSequence;
    /**
     * 群助手
     */
    public int isGroupHandle;
    /**
     * 消息类型
     */
    public int msgType;
    /**
     * 消息内容
     */
    public String message;
    /**
     * 本地消息ID[非应用账号ID，此为手机本地数据库自动增长ID]
     */
    public int id;
    /**
     * 服务器端的消息id
     */
    public int serviceid;
    /**
     * 消息对应的窗口类型 【1，一对一聊天</br>
     * 2、服务器端分离的群</br>
     * 3、DiscussGroup】
     */
    public int sType;
    /**
     * 窗口id【如果是群聊，则表示群ID；如果是一对一聊天，则表示应用账号id】
     */
    public int rId;
    /**
     * 消息的发送者
     */
    public int sender;
    /**
     * 消息发送时的时间戳，服务器返回。
     */
    public long stime;
    /**
     * 本地时间，客户端自己获取
     */
    public long localTime;
    /**
     * 是否是离线消息
     */
    public int offline;
    /**
     * 消息发送来源
     */
    public int platform;
    /**
     * 消息状态，发送中、发送成功、发送失败
     */
    public int state;
    /**
     * 消息是否读过
     */
    public int hasread;
    /**
     * 消息是不是草稿箱的消息
     */
    public int isDraft;
    /**
     * 其他辅助信息
     */
    public String other;
    /**
     * 当前语音消息的状态（已读，未读）
     */
    public int voiceState;
    /**
     * 显示的名字
     */
    private String displayName;
    /**
     * 显示的头像
     */
    private transient PicUrl headerPicUrl;
    /**
     * 这条消息是否可以放到消息表之前
     */
    public boolean isNewMsgStart;
    /**
     * 显示的时间
     */
    private String showTime;
    /**
     * Transient caches filled lazily from message by the getters below. writeToParcel does not
     * write any of them, so a parcelled copy rebuilds them on demand.
     */
    private transient PicUrl picUrl;
    private transient ImageSize imageSize;
    /**
     * 加载控件的大小
     */
    private transient ImageSize headerImageViewSize;
    /**
     * 图片明文key
     */
    private String imgKey;
    /**
     * Styled text built once by getMsgSpannableString. setMsgSpannableString can replace it from
     * outside.
     */
    private transient SpannableStringBuilder msgSpannableString;
    /**
     * 贴吧消息
     */
    transient TiebaMessage tiebaMessage;
    private transient UploadImageItem uploadImageItem;
    private transient VoiceMsg voiceMsg;
    /**
     * 邀请入群的用户ID
     */
    public int invitedUserId;
    /**
     * 邀请入群的群ID
     */
    public int joinGId;
    /**
     * 抽取出来,消息体,经转换解析后的对象!
     */
    private transient LocationMsg locationMsg;
    private transient BigEmotion bigEmotion;
    private transient CardMsg cardMsg;
    /**
     * Not transient like the neighbouring caches, but still not written to the parcel.
     * getNewFriendMsg fills it once.
     */
    private FriendNew newFriendMsg;
    /**
     * 非离线消息的请求方式 ,离线消息的请求方式
     */
    public int operateTypeOfOffLineMsg;
    private transient TipsMessage tipsMessage;
    /**
     * Parsed team payload cached by getYXTeamMsg. It is not transient, but it is still left out of
     * the parcel.
     */
    private YXTeamMsg mYXTeamMsg;
    private transient SysMessage sysMessage;
    private transient SysMessageGroupHelper groupHelper;
    private transient SysMsgGroupArmyHelper groupArmyHelper;
    private transient FriendNew friendNew;
    private transient ShareMsg shareMsg;

    /**
     * Empty instance used by clone, which then copies fields one by one.
     */
    public Whisper() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: one byte flag, twelve ints, two
     * longs, two strings, then three ints. Reordering either side shifts every later value into
     * the wrong field.
     */
    public Whisper(Parcel parcel) {
        isNewMsgStart = parcel.readByte() != 0;
        voiceState = parcel.readInt();
        id = parcel.readInt();
        serviceid = parcel.readInt();
        sType = parcel.readInt();
        rId = parcel.readInt();
        sender = parcel.readInt();
        msgType = parcel.readInt();
        offline = parcel.readInt();
        platform = parcel.readInt();
        state = parcel.readInt();
        hasread = parcel.readInt();
        isDraft = parcel.readInt();
        stime = parcel.readLong();
        localTime = parcel.readLong();
        message = parcel.readString();
        other = parcel.readString();
        invitedUserId = parcel.readInt();
        joinGId = parcel.readInt();
        isGroupHandle = parcel.readInt();
    }

    /**
     * 单个消息的构造函数
     * <p>
     * 每次发出一个消息用的
     */
    public Whisper(String msg, int msgType, int senderId, int receiverId, int chatmodel) {
        sType = chatmodel;
        rId = receiverId;
        sender = senderId;
        // stime and localTime start equal, both in the seconds unit that getShowTime compares
        // against its ten-minute step.
        stime = TimeUtil.getServerSeconds();
        localTime = stime;
        this.msgType = msgType;
        this.message = msg;
        offline = ONLINE;
        platform = PLAT_ANDROID;
        state = STATE_POSTED;
        hasread = UN_READ;
        // other defaults to "NO". getMsgSpannableString treats it specially only when it equals
        // CANCEL_A_MSG.
        other = "NO";
        // For image messages other mirrors the payload, so the image description is stored in both
        // fields.
        if (msgType == TYPE_IMAGE) {
            // 图像字段就是他本身
            other = message;
        }
    }

    @Override
    protected void init(JSONObject jsonObject) {
    }

    @Override
    public Whisper clone() {
        // Copies every persisted value except isNewMsgStart. The upload item is passed by
        // reference, so both copies share one UploadImageItem. Parsed caches, displayName and
        // showTime start empty in the copy and rebuild on first use.
        Whisper message = new Whisper();
        message.id = id;
        message.serviceid = serviceid;
        message.sType = sType;
        message.rId = rId;
        message.sender = sender;
        message.stime = stime;
        message.localTime = localTime;
        message.msgType = msgType;
        message.message = this.message;
        message.offline = offline;
        message.platform = platform;
        message.state = state;
        message.hasread = hasread;
        message.isDraft = isDraft;
        message.other = other;
        message.voiceState = voiceState;
        message.setUploadImageItem(getUploadImageItem());
        message.invitedUserId = invitedUserId;
        message.joinGId = joinGId;
        message.isGroupHandle = isGroupHandle;
        return message;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flag bits are set.
        return 0;
    }

    /**
     * 通知栏显示的提示文字
     *
     * @param user
     * @return
     */
    public String getNotificationAlert(User user) {
        // Starts with the user's name and a separator. Text, image, location and voice append to
        // it, and tips keep just the prefix. Card, helper and system types replace the whole
        // string.
        String alert = user.getUserName() + " : ";
        switch (msgType) {
            case Whisper.TYPE_TEXT:
                alert += this.message;
                break;
            case Whisper.TYPE_IMAGE:
                alert += "[图片]";
                break;
            case Whisper.TYPE_TIPS:
                break;
            case Whisper.TYPE_LOCATION:
                alert += "分享了一个地理位置";
                break;
            case Whisper.TYPE_BUSINESS_CARD:
                // If the card JSON fails to parse, nick stays null and the concatenation below
                // prints it as the text null.
                String nick = null;
                try {
                    JSONObject personObject = new JSONObject(message);
                    nick = personObject.optString("nick");
                } catch (JSONException e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace("HomeActivity", e);
                    }
                }
                alert = user.getUserName() + "发来了" + nick + "的名片";
                break;
            case Whisper.TYPE_VOICE:
                alert += "[语音]";
                break;
            case Whisper.TYPE_HELPER:
                // Helper notices parse a fresh TiebaMessage here rather than using the cached
                // tiebaMessage field, and show only its action tips.
                TiebaMessage tiebaMessage = new TiebaMessage();
                tiebaMessage.init("", message);
                alert = tiebaMessage.getActionTipsString();
                break;

            case Whisper.TYPE_SYSTEM:
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("systemnews", "4");
                }
                // This local named message hides the field, which is why the constructor argument
                // is written as this.message.
                SysMessage message = new SysMessage(this.message);
                alert = "系统消息 ：" + message.tips;
                break;

            default:
                break;
        }
        return alert;
    }

    /**
     * 返回消息内容的模型
     * 如果已经创建，则返回；如果没有，则创建再返回
     *
     * @return
     */
    public CardMsg getCardMsg() {
        // Parsed once. If message is not valid JSON, the exception fires before cardMsg is
        // assigned, so null is returned and the next call tries again. Missing keys give 0 or an
        // empty string through optInt and optString.
        if (cardMsg == null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                cardMsg = new CardMsg();
                cardMsg.uid = jsonObject.optInt("uid");
                cardMsg.nick = jsonObject.optString("nick");
                cardMsg.yxaccount = jsonObject.optString("yxaccount");
                String iconfile = jsonObject.optString("icon");
                cardMsg.picUrl = PicUrl.newPicUrl(iconfile);
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
        }
        return cardMsg;
    }

    /**
     * 清除显示的名字
     */
    public void clearDisplayName() {
        // Set to empty rather than null. For chats other than G_CHAT, getDisplayName returns this
        // stored value unchanged, so those chats then get an empty name.
        this.displayName = "";
    }

    /**
     * 获取消息的名字
     */
    public String getDisplayName() {
        // Group chats resolve a name on every call. The account's own uid gives the localized me
        // string. Otherwise the group member's name is tried, then the user's remark, then the
        // user's name, and finally empty. Other chat types return the stored displayName
        // unchanged. In every case the result is written back to displayName.
        String name = displayName;
        if (sType == G_CHAT) {
            if (sender == AppContext.getInstance().getAccount().getUid()) {
                name = AppInfoUtil.getString(R.string.me);
            } else {
                name = "";
                final GroupMember localGroupHuman = CommonData.getInstance().getGroupMember(rId, sender);
                if (localGroupHuman != null) {
                    name = localGroupHuman.getUserName();
                }
                if (TextUtils.isEmpty(name)) {
                    User user = CommonData.getInstance().getUserById(sender);
                    if (user != null) {
                        name = user.getUserRemark();
                    }
                    if (TextUtils.isEmpty(name)) {
                        if (user != null) {
                            name = user.getUserName();
                        } else {
                            name = "";
                        }
                    }
                }
            }
        }
        displayName = name;
        return name;
    }

    public FriendNew getFriendNew() {
        // Returns friendNew when it is set. Otherwise a FriendNew is built from message on each
        // call, because the result is not stored here.
        return friendNew == null ? new FriendNew(message) : friendNew;
    }

    /**
     * 获取军团消息
     */
    public SysMsgGroupArmyHelper getGroupArmyHelper() {
        if (groupArmyHelper == null) {
            groupArmyHelper = new SysMsgGroupArmyHelper(message);
        }
        return groupArmyHelper;
    }

    /**
     * 获取群助手
     */
    public SysMessageGroupHelper getGroupHelper() {
        if (groupHelper == null) {
            groupHelper = new SysMessageGroupHelper(message);
        }
        return groupHelper;
    }

    /**
     * 头像的大小
     *
     * @param headerSizeItem
     * @return
     */
    public ImageSize getHeaderImageViewSize(int headerSizeItem) {
        // The first size passed wins. Later calls return the cached square whatever headerSizeItem
        // they pass.
        if (headerImageViewSize == null) {
            headerImageViewSize = new ImageSize(headerSizeItem, headerSizeItem);
        }
        return headerImageViewSize;
    }

    /**
     * Although it returns nothing, this seeds imageSize, which makes getImageViewSize return these
     * dimensions instead of computing its own. It has no effect once imageSize is set.
     */
    public void getImageSize(int width, int height) {
        if (imageSize == null) {
            imageSize = new ImageSize(width, height);
        }
    }

    /**
     * 从图片消息里解出图片url地址
     */
    public String getImageUrl(String message_image) {
        // Strips the local l_ prefix, parses the rest as JSON and returns its url value, which is
        // empty when the key is missing. Input that is not JSON comes back unchanged.
        String imagePath = message_image;
        try {
            JSONObject jsonObject = new JSONObject(getRealImageMsg(message_image));
            imagePath = jsonObject.optString("url");
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return imagePath;
    }

    public ImageSize getImageViewSize(int imgWidth, int imgHeight) {

        int realWidth = 0;
        int realHeight = 0;

        // Computed once. After the first call the cached imageSize is returned and the arguments
        // are ignored.
        if (imageSize != null) {
            return imageSize;
        }
        // Height-to-width ratio. Ratios from one third to three are scaled within bounds; anything
        // more extreme gets a fixed 50 by 150 dp box in the matching orientation. With a zero
        // width the double division yields Infinity, which takes the tall branch. A 0 by 0 image
        // yields NaN, which matches no branch and leaves a 0 by 0 size.
        double scal = (double) imgHeight / imgWidth;
        if (scal >= ((double) 1 / 3) && scal <= 3) {
            // Square images get 80 dp on each side when smaller than MIN_WIDTH, and 120 dp
            // otherwise.
            if (imgWidth == imgHeight) {
                if (imgWidth < MIN_WIDTH) {// 最小宽度80dp,
                    realWidth = ScreenUtil.dipToPx(80);
                    realHeight = realWidth;
                } else if (imgWidth > MAX_WIDTH) {
                    realWidth = ScreenUtil.dipToPx(120);
                    realHeight = realWidth;
                } else {
                    realWidth = ScreenUtil.dipToPx(120);
                    realHeight = realWidth;
                }
            } else if (imgWidth > imgHeight) {
                // 如果宽大于高
                // 否则高大于宽
                if (imgHeight < MIN_WIDTH) {// 最小宽度80dp,
                    // For landscape images, the short side (height) becomes 80 dp when it is below
                    // MIN_WIDTH or above MAX_WIDTH, and width keeps the ratio. Multiplying before
                    // dividing keeps integer precision.
                    realHeight = ScreenUtil.dipToPx(80);
                    realWidth = imgWidth * realHeight / imgHeight;
                } else if (imgHeight > MAX_WIDTH) {
                    // Example at one pixel per dp, so MAX_WIDTH is 100: a 400 by 200 image has
                    // height 200 > 100. That gives height 80 and width 400 * 80 / 200 = 160.
                    realHeight = ScreenUtil.dipToPx(80);
                    realWidth = imgWidth * realHeight / imgHeight;
                } else {
                    realWidth = ScreenUtil.dipToPx(150);
                    // Mid-sized landscape images are sized by width instead: 150 dp wide, with
                    // height scaled by the ratio.
                    realHeight = realWidth * imgHeight / imgWidth;
                }
            } else {
                // Portrait images mirror the landscape rules with the roles swapped. A narrow or
                // wide width is set to 80 dp and height follows the ratio, while mid-sized widths
                // get a 150 dp height instead.
                if (imgWidth < MIN_WIDTH) {// 最小宽度80dp,
                    realWidth = ScreenUtil.dipToPx(80);
                    realHeight = imgHeight * realWidth / imgWidth;
                } else if (imgWidth > MAX_WIDTH) {
                    realWidth = ScreenUtil.dipToPx(80);
                    realHeight = imgHeight * realWidth / imgWidth;
                } else {
                    realHeight = ScreenUtil.dipToPx(150);
                    realWidth = imgWidth * realHeight / imgHeight;
                }
            }

        } else {// 特殊情况-- 直接设定图片的宽与高
            if (scal > 3) {
                // 高特别长,宽太小,宽固定50dp
                realWidth = ScreenUtil.dipToPx(50);
                realHeight = ScreenUtil.dipToPx(150);

            } else if (scal < (double) 1 / 3) {
                // 高特别短,宽度比较长,高固定50dp
                realWidth = ScreenUtil.dipToPx(150);
                realHeight = ScreenUtil.dipToPx(50);
            }
        }
        // Stored so that the next call returns it directly.
        imageSize = new ImageSize(realWidth, realHeight);
        return imageSize;
    }

    /**
     * 将key进行md5加密
     */
    public void getImgKey(String imgMsg, int imgWidth, int imgHeight) {
        if (imgKey == null) {
            // Computes, once, an MD5 of the message, width and height joined by underscores; for
            // example "m", 10 and 20 hash the text m_10_20. The result is only stored in imgKey
            // and nothing is returned.
            imgKey = SignatureUtil.md5(imgMsg + "_" + imgWidth + "_" + imgHeight);
        }
    }

    /**
     * 返回地理位置信息
     *
     * @return
     */
    public LocationMsg getLocation() {
        // A parse failure sets locationMsg to null explicitly, so the caller gets null and the
        // next call parses again. Missing coordinates come back as NaN from optDouble.
        if (locationMsg == null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                locationMsg = new LocationMsg();
                locationMsg.lat = jsonObject.optDouble("latitude");
                locationMsg.lon = jsonObject.optDouble("longitude");
                locationMsg.desc = jsonObject.optString("desc");
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
                locationMsg = null;
            }
        }
        return locationMsg;
    }

    public SpannableStringBuilder getMsgSpannableString(Context context) {
        if (msgSpannableString == null) {
            // Cancel notices carry JSON whose msg array holds a leading string, an object with val
            // and url, and a trailing string. The three texts are joined and only the middle val
            // becomes a link. Example: a leading "Sent to " (8 characters) and val "abc" give a
            // span from 8 to 11.
            if (CANCEL_A_MSG.equals(other)) {
                try {
                    JSONArray jatotal = new JSONObject(message).getJSONArray("msg");
                    String a = jatotal.getString(0);
                    JSONObject bobject = jatotal.getJSONObject(1);
                    String b = bobject.getString("val");
                    String c = jatotal.getString(2);
                    String url = bobject.getString("url");
                    msgSpannableString = new SpannableStringBuilder(a + b + c);
                    if (!TextUtils.isEmpty(url)) {
                        // EXCLUSIVE_INCLUSIVE lets text inserted later right after the link join
                        // the span, while text inserted before it stays outside.
                        msgSpannableString.setSpan(new CancelNoticeLinkSpan(this, url), a.length(), a.length() + b.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", "NsCancelAMsg a = " + jatotal.getString(0));
                        AppLogger.logDebug("HomeActivity", "NsCancelAMsg c = " + jatotal.getString(2));
                        AppLogger.logDebug("HomeActivity", "NsCancelAMsg b = " + bobject.getString("val"));
                    }

                } catch (Exception e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace(Whisper.class.getSimpleName(), e);
                    }
                }
            } else {
                // Other messages are linkified and then get emoticon spans. The context is cast to
                // Activity, so a non-Activity context throws ClassCastException here.
                msgSpannableString = EmotionParser.buildEmotionSpannable(LinkSpan.linkify((Activity)context, message, null), 18, true);
            }
        }
        return msgSpannableString;
    }

    public FriendNew getNewFriendMsg() {
        if (newFriendMsg != null) {
            return newFriendMsg;
        } else {
            // The FriendNew is created before parsing. Bad JSON therefore caches an object with
            // default fields rather than null, and later calls do not retry.
            newFriendMsg = new FriendNew();
            try {
                JSONObject jsonObject = new JSONObject(message);
                newFriendMsg.uid = jsonObject.optInt("uid");
                newFriendMsg.vip = jsonObject.optInt("vip");
                newFriendMsg.nick = jsonObject.optString("nick");
                newFriendMsg.iconfile = jsonObject.optString("icon");
                newFriendMsg.info = jsonObject.optString("info");
            } catch (JSONException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
            return newFriendMsg;
        }
    }

    public PicUrl getPicUrl() {
        // Non-image messages give null and are checked again on each call. For images, initPicUrl
        // builds and stores the PicUrl once.
        if (picUrl == null) {
            picUrl = initPicUrl();
        }
        return picUrl;
    }

    /**
     * 返回分享的内容
     *
     * @return
     */
    public ShareMsg getShareMsg() {
        if (shareMsg == null) {
            shareMsg = ShareMsg.getShareMsg(message);
        }
        return shareMsg;
    }

    public String getShowTime(Whisper preWhipser) {
        String returnString;
        // Group chats for which Group.isNotGameGroup(rId) is false never show a time, and any
        // stored label is cleared.
        if (sType == G_CHAT && !Group.isNotGameGroup(rId)) {
            returnString = null;
            showTime = null;
        } else {
            // 与上一条消息相差不足10分钟时不重新生成时间
            if ((preWhipser == null || stime - preWhipser.stime >= 10 * 60) && TextUtils.isEmpty(showTime)) {
                showTime = TimeUtil.formatTimeAgo((int) stime);
            }
            returnString = showTime;
        }
        return returnString;
    }

    /**
     * 系统消息获取
     *
     * @return
     */
    public SysMessage getSysMessage() {
        // Built once from message. getNotificationAlert builds its own SysMessage on each call
        // instead of using this cache.
        if (sysMessage == null) {
            sysMessage = new SysMessage(message);
        }
        return sysMessage;
    }

    /**
     * 获取贴吧消息
     *
     * @return
     */
    public TiebaMessage getTiebaMessage() {
        if (tiebaMessage == null) {
            this.tiebaMessage = new TiebaMessage(message);
        }
        return tiebaMessage;
    }

    /**
     * 获取上次上传图片的内容
     */
    public void getUploadImageFromImgMsg(String msg) {
        // Parses the image JSON, after stripping the l_ prefix, into a fresh UploadImageItem with
        // file size, url, width, height and source. Missing numbers become 0. Malformed input
        // yields an item with an empty url and a 100 by 100 size instead. Either way the previous
        // item is replaced.
        try {
            JSONObject jsonObject = new JSONObject(getRealImageMsg(msg));
            setUploadImageItem(new UploadImageItem(0, jsonObject.optLong("filesize"), 0, jsonObject.optString("url")));
            getUploadImageItem().setWidth(jsonObject.optInt("width"));
            getUploadImageItem().setHeight(jsonObject.optInt("height"));
            getUploadImageItem().setOrigin(jsonObject.optInt("source"));
        } catch (JSONException e) {
            setUploadImageItem(new UploadImageItem(0, ""));
            getUploadImageItem().setHeight(100);
            getUploadImageItem().setWidth(100);
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    public UploadImageItem getUploadImageItem() {
        return uploadImageItem;
    }

    public VoiceMsg getVoiceMsg() {
        if (voiceMsg == null) {
            voiceMsg = initVoiceMsg();
        }
        return voiceMsg;
    }

    public String getWhisperTime(Whisper preWhipser) {
        // Always reformats and overwrites showTime, ignoring the previous message, unlike
        // getShowTime. A later getShowTime call then reuses this label because showTime is no
        // longer empty.
        showTime = TimeUtil.formatTimeAgo((int) stime);
        return showTime;
    }

    public YXTeamMsg getYXTeamMsg() {
        if (mYXTeamMsg == null) {
            // A null result from parseYXTeamMsg is not kept, so the payload is parsed again on the
            // next call.
            mYXTeamMsg = YXTeamMsg.parseYXTeamMsg(message);
        }
        return mYXTeamMsg;
    }

    /**
     * 将图片msg的前缀去掉
     *
     * @param imageMsg
     * @return
     */
    private String getRealImageMsg(String imageMsg) {
        // Local image payloads carry the l_ prefix, so l_{...} becomes {...}. Null or empty input
        // is returned as is.
        if (!TextUtils.isEmpty(imageMsg) && imageMsg.startsWith(LOCAL_SPTITE)) {
            imageMsg = imageMsg.substring(LOCAL_SPTITE.length());
        }
        return imageMsg;
    }

    /**
     * 从消息中解析提示信息
     *
     * @return
     */
    public CharSequence handleTiebaMessage() {
        // Reads the tiebaMessage field directly, so it must already be set, for example by
        // getTiebaMessage; otherwise this throws NullPointerException. The result is built once
        // and cached.
        if (tiebaCharSequence == null) {
            // Actions 37 and 38 show the alert text unchanged, with no sender link.
            if (tiebaMessage.action == 38 || tiebaMessage.action == 37) {
                tiebaCharSequence = this.tiebaMessage.alert;
            } else {
                // No sender link is added when the name is empty or equals the fixed helper name.
                // Otherwise the name is prefixed and covered by a TiebaSenderSpan; a 4-character
                // name spans 0 to 4.
                if (TextUtils.isEmpty(tiebaMessage.fromName) || tiebaMessage.fromName.equals("社区小助手")) {
                    tiebaCharSequence = tiebaMessage.actionTips;
                } else {
                    String temp = tiebaMessage.fromName + tiebaMessage.actionTips;
                    SpannableString spannableString = new SpannableString(temp);
                    spannableString.setSpan(new TiebaSenderSpan(this), 0, tiebaMessage.fromName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tiebaCharSequence = spannableString;
                }
            }
        }
        return tiebaCharSequence;
    }

    /**
     * 解析和处理消息提示
     *
     * @return
     */
    public CharSequence handleTipMessage() {
        // Text that JsonUtil classifies as not JSON is shown raw. Anything else goes through
        // TipsMessage, which is parsed once and cached.
        return JsonUtil.parseJsonType(message).compareTo(JsonUtil.JSON_TYPE.JSON_TYPE_ERROR) == 0 ? message
                : getTipsMessage().getHandledTipMessage();
    }

    private TipsMessage getTipsMessage() {
        if (tipsMessage == null) {
            tipsMessage = new TipsMessage(message);
        }
        return tipsMessage;
    }

    public boolean meIsSender() {
        // Returns false when getAccount returns null, so the account is read only after that
        // check.
        return AppContext.getInstance().getAccount() != null
                && sender == AppContext.getInstance().getAccount().getUid();
    }

    public PicUrl initHeaderPicUrl() {
        // Resolution order is the own account's avatar, then a cached user, then the group
        // member's icon (group chats only). If none is found the field stays null and the lookup
        // repeats on the next call.
        if (headerPicUrl != null) {
            return headerPicUrl;
        }
        if (meIsSender()) {
            headerPicUrl = AppContext.getInstance().getAccount().initPicUrl(AppContext.getInstance().getAccount().getAvatar());
        } else {
            User localHuman = CommonData.getInstance().getUserById(sender);
            if (localHuman != null) {
                headerPicUrl = PicUrl.newPicUrl(localHuman.getAvatar());
            } else if (sType == G_CHAT) {
                GroupMember groupHuman = CommonData.getInstance().getGroupMember(rId, sender);
                if (groupHuman != null) {
                    headerPicUrl = PicUrl.newPicUrl(groupHuman.icon);
                }
            }
        }

        return headerPicUrl;
    }

    public void initInChildrenThread() {
        // Fills the header and image url caches and reparses the voice payload, so later getters
        // can return the stored values.
        initHeaderPicUrl();
        initPicUrl();
        setVoiceMsg(initVoiceMsg());
    }

    public PicUrl initPicUrl() {
        if (msgType != Whisper.TYPE_IMAGE) {
            return null;
        }
        if (picUrl != null) {
            return picUrl;
        }
        picUrl = new PicUrl();
        picUrl.init(message);
        return picUrl;
    }

    private VoiceMsg initVoiceMsg() {
        // Non-voice messages have no VoiceMsg. getVoiceMsg then returns null and checks again on
        // each call.
        if (msgType != Whisper.TYPE_VOICE)
            return null;
        return VoiceMsg.newInstance(message);
    }

    public boolean isDraft() {
        return isDraft == IS_DRAFT;
    }

    /**
     * VIP level comes from the cached user if known, else from the group member in group chats,
     * else 0.
     */
    public int isVipUser() {
        int vip = 0;
        User user = CommonData.getInstance().getUserById(sender);
        if (user != null) {
            vip = user.getVip();
        } else {
            if (sType == G_CHAT) {
                GroupMember groupMember = CommonData.getInstance().getGroupMember(rId, sender);
                if (groupMember != null) {
                    return groupMember.vip;
                }
            }
        }

        return vip;
    }

    public void setMsgSpannableString(SpannableStringBuilder spannableString) {
        msgSpannableString = spannableString;
    }

    /**
     * Clears the cached PicUrl so that the next getPicUrl rebuilds it from message.
     */
    public void setPicUrlEmpty() {
        picUrl = null;
    }

    public void setUploadImageItem(UploadImageItem uploadImageItem) {
        this.uploadImageItem = uploadImageItem;
    }

    public void setVoiceMsg(VoiceMsg msg) {
        this.voiceMsg = msg;
    }

    /**
     * 设置消息被读过了
     *
     * @param senderId
     * @param lmid
     */
    public static void setMsgsRead(int groupCondition, int senderId, int receiverId, int lmid) {
        // Marks the session read in the local store, sends a read receipt carrying lmid through
        // the socket protocol, then resets the session's unread count to 0. groupCondition is
        // narrowed to a byte for the protocol, so only values from -128 to 127 keep their value.
        WhisperDao.markSessionRead(groupCondition, senderId);
        ReadConfirmProtocol.getInstance().sendRead(senderId, receiverId, lmid, (byte) groupCondition);
        SessionDao.updateUnreadCount(senderId, 0);
    }

    @Override
    public String toString() {
        // Leaves out isNewMsgStart, invitedUserId, joinGId, isGroupHandle and all parsed caches.
        return "Whisper [id=" + id + ", serviceid=" + serviceid + ", sType=" + sType + ", rId=" + rId + ", sender="
                + sender + ", stime=" + stime + ", ltime=" + localTime + ", msgType=" + msgType + ", message="
                + message + ", offline=" + offline + ", platform=" + platform + ", state=" + state + ", hasread="
                + hasread + ", isDraft=" + isDraft + ", other=" + other + ", voiceState=" + voiceState + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout read by Whisper(Parcel). Any new field must be
        // added at the same position on both sides.
        dest.writeByte((byte) (isNewMsgStart ? 1 : 0));
        dest.writeInt(voiceState);
        dest.writeInt(id);
        dest.writeInt(serviceid);
        dest.writeInt(sType);
        dest.writeInt(rId);
        dest.writeInt(sender);
        dest.writeInt(msgType);
        dest.writeInt(offline);
        dest.writeInt(platform);
        dest.writeInt(state);
        dest.writeInt(hasread);
        dest.writeInt(isDraft);
        dest.writeLong(stime);
        dest.writeLong(localTime);
        dest.writeString(message);
        dest.writeString(other);
        dest.writeInt(invitedUserId);
        dest.writeInt(joinGId);
        dest.writeInt(isGroupHandle);
    }

    /**
     * 获取群聊里表示自己的key
     *
     * @param sender
     * @param receiverId
     * @return
     */
    public static String getKey(int sender, int receiverId) {
        // Receiver id comes first, then sender, joined by &; for example, getKey(5, 12) gives
        // 12&5.
        StringBuilder builder = new StringBuilder();
        builder.append(receiverId);
        builder.append(SPLITE);
        builder.append(sender);
        return builder.toString();
    }

    /**
     * 获取实际语音的时间
     *
     * @param voiceUrl
     * @return
     */
    public static String getVoiceFileTime(String voiceUrl) {
        // Takes the text after the last underscore and before the first dot that follows it, so
        // x_12.speex gives 12. A url without an underscore yields everything before its first dot,
        // and null throws.
        String[] urls = voiceUrl.split("_");
        String dd = urls[urls.length - 1];
        dd = dd.split("\\.")[0];
        return dd;
    }

    /**
     * A non-static inner class, so each instance is bound to the Whisper that creates it.
     * getCardMsg fills it from the JSON keys uid, nick, yxaccount and icon.
     */
    public class CardMsg {
        public int uid;
        public String nick;
        public String yxaccount;
        public PicUrl picUrl;
    }


    /**
     * Also an inner class. getLocation fills lat and lon, which can be NaN when a key is missing.
     */
    public class LocationMsg {
        public double lat;
        public double lon;
        public String desc;
    }

    public static String createCardMsg(IContactsItemModel contactBean) {
        // Writes the same keys that getCardMsg reads, so a card created here parses back into a
        // CardMsg. A put error is logged, and the keys added before it are still returned as text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", contactBean.getId());
            jsonObject.put("yxaccount", contactBean.getSubText());
            jsonObject.put("nick", contactBean.getTitleText());
            jsonObject.put("icon", contactBean.getImageUrl().getUrl());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * 生成LocationMsg
     *
     * @param location
     * @return
     */
    public static String createLocationMsg(LocationBean location) {
        // Writes the keys that getLocation reads back. The description falls back to addStr when
        // locName equals the poi_name resource string.
        JSONObject locationObject = new JSONObject();
        try {
            locationObject.put("longitude", location.longitude);
            locationObject.put("latitude", location.latitude);
            locationObject.put("desc",
                    AppInfoUtil.getString(R.string.poi_name).equals(location.locName) ? location.addStr : location.locName);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return locationObject.toString();
    }

    /**
     * 生成大表情
     *
     * @param emoticonBean
     * @return
     */
    public static String createBigEmotion(EmoticonBean emoticonBean) {
        // Builds a Gson payload of type 2 whose url is the MD5 hex of the emoticon content with a
        // fixed prefix. getBigEmotion resolves type 2 entries back to a resource id from pkg and
        // this url.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pkg", "com.dy.bear");
        jsonObject.addProperty("url", PasswordHasher.md5Hex("com.dy.bear_" + emoticonBean.getContent()));
        jsonObject.addProperty("type", 2);
        return jsonObject.toString();
    }

    public static BigEmotion getBigEmotion(String message_image) {
        try {
            // Returns null for input that is not JSON. When url is missing, the raw message itself
            // serves as the url. Only type 2 gets a resource id; other types keep resId 0.
            JSONObject jsonObject = new JSONObject(message_image);
            BigEmotion bigEmotion = new BigEmotion();
            bigEmotion.url = jsonObject.optString("url");
            bigEmotion.type = jsonObject.optInt("type");
            bigEmotion.pkg = jsonObject.optString("pkg");
            if (TextUtils.isEmpty(bigEmotion.url)) {
                bigEmotion.url = message_image;
            }
            if (bigEmotion.type == 2) {
                bigEmotion.resId = EmotionParser.findWanxiongResId(bigEmotion.pkg, bigEmotion.url);
            }
            return bigEmotion;
        } catch (JSONException e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return null;
    }

    public BigEmotion getBigEmotion() {
        // A null result from bad JSON is not cached, so parsing is retried on each call.
        if (bigEmotion == null) {
            bigEmotion = getBigEmotion(message);
        }
        return bigEmotion;
    }

    public static class BigEmotion {
        String pkg;
        public String url;
        public int type;
        public com.zallarix.util.gif2.GifSpannableString spannableString;
        public int resId;
    }

    public static class VoiceMsg {
        private long duration;

        private String voicePath;

        private String voiceUrl;


        /**
         * Accepts either a bare url or the local form path#url written by createLocalSaveMessage,
         * using only the first two #-separated parts. Duration is the number after the url's last
         * underscore and before the next dot, so path#u_7.speex gives path, u_7.speex and 7.
         * Non-numeric text there makes Long.valueOf throw NumberFormatException.
         */
        static VoiceMsg newInstance(String message) {
            VoiceMsg voiceMsg = new VoiceMsg();
            String voiceUrl = message;
            if (message.contains("#")) {
                String[] msg = message.split("#");
                voiceMsg.voicePath = msg[0];
                voiceUrl = msg[1];
            }
            voiceMsg.voiceUrl = voiceUrl;
            String[] temp = voiceUrl.split("_");
            // split drops trailing empty strings, so a url made only of underscores gives an empty
            // array. This check skips parsing in that case.
            if (temp.length > 0) {
                String dd = temp[temp.length - 1];
                dd = dd.split("\\.")[0];
                voiceMsg.duration = Long.valueOf(dd);
            }
            return voiceMsg;
        }

        public static VoiceMsg newInstance(String path, long duration) {
            VoiceMsg voiceMsg = new VoiceMsg();
            voiceMsg.voicePath = path;
            // Duration arrives in milliseconds and is raised to at least 1000 before update
            // converts it to whole seconds. voiceUrl stays null until setVoiceUrl is called.
            voiceMsg.duration = duration <= 1000 ? 1000 : duration;
            voiceMsg.update();
            return voiceMsg;
        }

        public String createLocalSaveMessage() {
            // Stored locally as path#url so that newInstance(String) can split both parts back
            // out. The send form carries only the url.
            return voicePath + "#" + voiceUrl;
        }

        public String createSendMessage() {
            return voiceUrl;
        }


        public long getDuration() {
            return duration;
        }


        public String getVoicePath() {
            return voicePath;
        }


        public String getVoiceUrl() {
            return voiceUrl;
        }


        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        /**
         * 更新语音文件名称
         */
        public void update() {
            // Converts milliseconds to seconds rounded half up, so 2600 becomes 3, then renames
            // x.speex to x_3.speex to match the suffix that newInstance parses. A second run would
            // divide seconds by 1000 again and give 0, so it must run once, on a millisecond
            // value. Every .speex in the path is replaced, and voicePath switches to the new name
            // whatever renameTo returns.
            duration = (int) (duration / 1000.0f + 0.5);
            String newAudioPath = voicePath.replace(".speex", "_" + duration + ".speex");
            File file = new File(voicePath);
            file.renameTo(new File(newAudioPath));
            this.voicePath = newAudioPath;
        }
    }

}
