/*
 * Holds one gift pack as Gson reads it from keys such as lbId and lbType, with constants for its
 * type codes and for the overdue flag. Equality and hash code both come from the id alone, so two
 * instances with the same id count as the same entry in sets and maps even when other fields
 * differ. The icon link is built lazily: the first call to getIconPicUrl or getIconInitUrl wraps
 * the game image in a PicUrl and caches a sized link beside it.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 礼包类
 */
public class GameGift implements Serializable {
	/**
	 * Values that getType can return, as listed for lbType; setType stores any int without
	 * checking it against these.
	 */
	public static final int TYPE_LATEST = 0;// 最新礼包
	public static final int TYPE_ACTIVITION_CODE = 1;// 激活码
	public static final int TYPE_FRESHMAN = 2;// 新手礼包
	public static final int TYPE_PRIVILEGE = 3;// 特权礼包
    /**
     * Encodings of lbOverdue; isOverdue tests only for OVERDUE, so NOT_OVERDUE, the default 0 and
     * any other value all read as not overdue.
     */
    private static final int NOT_OVERDUE = 1;// 未过期
    private static final int OVERDUE = 2;// 已过期
    private static final long serialVersionUID = -4759427081340992140L;
    @SerializedName("lbId")
    private int mId;// 礼包id
    @SerializedName("gId")
    private int mGameId;// 游戏id
    @SerializedName("gName")
    private String mGameName;// 游戏名称
    @SerializedName("gImg")
    private String mGameImg;// 游戏图标
    @SerializedName("lbName")
    private String mName;// 礼包名称
    @SerializedName("lbType")
    private int mType;// 礼包类型 [0-最新;1-激活码;2-新手;3-特权]
    @SerializedName("lbCreateTime")
    private long mCreateTime;// 礼包内容创建时间
    @SerializedName("lbUpdateTime")
    private long mUpdateTime;// 礼包内容更新时间
    @SerializedName("lbDeleteTime")
    private long mDeleteTime;// 礼包内容删除时间
    @SerializedName("lbOverdue")
    private int mIsOverdue;// 礼包是否过期 [1-还未过期;2-已过期]
    /**
     * Kept as an int because the JSON sends a number; getHasGiftCode is true only for 1, and
     * setHasGiftCode writes 1 or 0.
     */
    @SerializedName("hasLbCode")
    private int mHasGiftCode;// 是否有礼包码
    @SerializedName("lbTimer")
    private long mTimer;// 用于计算距离礼包开始结束的时间差
    @SerializedName("lbStartTime")
    private long mStartTime;// 用于计算礼包开始时间
    @SerializedName("lbEndTime")
    private long mEndTime;// 用于显示礼包的结束时间
    @SerializedName("total")
    private int mTotal;// 礼包总数
    @SerializedName("remainder")
    private int mRemainder;// 礼包剩余数量
    @SerializedName("getCode")
    private String mGiftCode;// 礼包码
    @SerializedName("lbGuide")
    private String mGuide;// 礼包使用指引
    @SerializedName("lbContent")
    private String mContent;// 礼包内容
    /**
     * Neither icon field has a SerializedName; both start null and are filled by getIconPicUrl on
     * first use.
     */
    private PicUrl iconPicUrl;//游戏头像图片url
    private String iconInitUrl;//默认对应的尺寸的图片url

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // GameGift with the same id.
        if (obj == null || getClass() != obj.getClass())
            return false;

        GameGift gift = (GameGift) obj;
        // Only the id takes part, matching hashCode, so a list's contains or indexOf finds a gift
        // by id alone.
        return getId() == gift.getId();
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getDeleteTime() {
        return mDeleteTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getGameId() {
        return mGameId;
    }

    public String getGameImg() {
        return mGameImg;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getGiftCode() {
        return mGiftCode;
    }

    public String getGuide() {
        return mGuide;
    }

    public boolean getHasGiftCode() {
        return mHasGiftCode == 1;
    }

    public String getIconInitUrl() {
        // A null cached link means the icon has not been built yet; getIconPicUrl fills it as a
        // side effect, then the field is returned.
        if (null == iconInitUrl)
            getIconPicUrl();
        return iconInitUrl;
    }

    public PicUrl getIconPicUrl() {
        // Built once per instance: later changes to the game image through setGameImg do not reach
        // an already cached PicUrl.
        if (null == iconPicUrl) {
            iconPicUrl = new PicUrl(getGameImg());
            // The icon size is given in dp and converted to pixels, so the requested image follows
            // the screen density.
            int iconDimension = ScreenUtil.dipToPx(55.0F);
            // The sized link is stored through the setter, which is why getIconInitUrl can rely on
            // this call having run.
            setIconInitUrl(iconPicUrl.getUrlBySize(iconDimension, ImageUrlBuilder.PicType.GONGLIE));
        }
        return iconPicUrl;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getRemainder() {
        return mRemainder;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getTimer() {
        return mTimer;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getType() {
        return mType;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    @Override
    public int hashCode() {
        // Returns the id directly, so equal gifts, which share an id, always share a hash.
        return getId();
    }

    public boolean isOverdue() {
        return mIsOverdue == OVERDUE;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setDeleteTime(long deleteTime) {
        mDeleteTime = deleteTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public void setGameImg(String gameImg) {
        mGameImg = gameImg;
    }

    public void setGameName(String gameName) {
        mGameName = gameName;
    }

    public void setGiftCode(String giftCode) {
        mGiftCode = giftCode;
    }

    public void setGuide(String guide) {
        mGuide = guide;
    }

    public void setHasGiftCode(boolean hasGiftCode) {
        // Inverse of getHasGiftCode: true becomes 1, false becomes 0.
        mHasGiftCode = hasGiftCode ? 1 : 0;
    }

    public void setIconInitUrl(String iconInitUrl) {
        this.iconInitUrl = iconInitUrl;
    }

    public void setIconPicUrl(PicUrl iconPicUrl) {
        this.iconPicUrl = iconPicUrl;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOverdue(boolean isOverdue) {
        // false stores NOT_OVERDUE (1), not 0, so a gift set through this method always holds one
        // of the two known codes.
        mIsOverdue = isOverdue ? OVERDUE : NOT_OVERDUE;
    }

    public void setRemainder(int remainder) {
        mRemainder = remainder;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setTimer(long timer) {
        mTimer = timer;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }
}
