/*
 * Record of a new-friend notification. init fills it from JSON, clone copies it, and clearAllMsg
 * wipes every such record from both the in-memory cache and the DAO store. Fields such as result,
 * read, read_detail, owner and other are not read from JSON, so code elsewhere sets them.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import com.zallarix.ccplayer.base.SessionManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.dao.FriendNewRecordDao;
import com.zallarix.util.AppLogger;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendNew extends SessionManager implements Serializable,
        Cloneable {
    private static final long serialVersionUID = -6922579823671003936L;
    public int type;
    public int uid;
    public String nick;
    public String iconfile;
    public String info;
    public String other;
    public int result;
    public int updateTime;
    public int read;
    public int read_detail;//是否是详情
    /**
     * Starts at -1, which is none of the OWNER_ values 0 and 1.
     */
    public int owner = -1;
    public int vip = 0;

    /**
     * Several constants share the same int; NO, DETAIL_NO, OPERATE_UN and OWNER_0 all return 0.
     * Compare fields with getValue(), not with ordinal() or the constant itself.
     */
    public enum ResultType {
        //@formatter:off
        NO {
            public int getValue() {
                return 0;
            }
        },
        YES {
            public int getValue() {
                return 1;
            }
        },

        DETAIL_NO {
            public int getValue() {
                return 0;
            }
        },
        DETAIL_YES {
            public int getValue() {
                return 1;
            }
        },

        OPERATE_UN {
            public int getValue() {
                return 0;
            }
        },
        OPERATE_ADD {
            public int getValue() {
                return 1;
            }
        },
        OPERATE_ADD_UN {
            public int getValue() {
                return 2;
            }
        },
        OPERATE_VALI {
            public int getValue() {
                return 3;
            }
        },

        OWNER_0 {
            public int getValue() {
                return 0;
            }
        },
        OWNER_1 {
            public int getValue() {
                return 1;
            }
        };
        //@formatter:on
        abstract public int getValue();
    }

    public FriendNew() {
    }

    /**
     * Static and synchronized on the class, so two clears cannot interleave. It empties the cache
     * first and then deletes all stored records.
     */
    public static synchronized void clearAllMsg() {
        CommonData.getInstance().clearNewFriends();
        FriendNewRecordDao.deleteAll();
    }

    public FriendNew(String jsonString) {
        init(getClass().getSimpleName(), jsonString);
    }

    /**
     * Fills uid, type, updateTime, nick, info, vip and iconfile from JSON. The JSON key "timeline"
     * maps to updateTime and "icon" maps to iconfile; a missing key gives 0 or "".
     */
    @Override
    protected void init(JSONObject json) {
        uid = json.optInt("uid");
        type = json.optInt("type");
        updateTime = json.optInt("timeline");
        nick = json.optString("nick");
        info = json.optString("info", "");
        vip = json.optInt("vip");
        iconfile = json.optString("icon");
    }

    @Override
    public FriendNew clone() {
        FriendNew copy;
        try {
            copy = (FriendNew) super.clone();
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("FriendNew", e);
            }

            copy = new FriendNew();
            copy.type = type;
            copy.uid = uid;
            copy.nick = nick;
            copy.iconfile = iconfile;
            copy.info = info;
            copy.result = result;
            copy.read = read;
            copy.read_detail = read_detail;
            copy.updateTime = updateTime;
            copy.owner = owner;
            copy.vip = vip;
            copy.other = other;
        }

        return copy;
    }

    @Override
    public String toString() {
        // Leaves out vip, read, read_detail and owner.
        return "FriendNew [type=" + type + ", uid=" + uid + ", nick=" + nick + ", iconfile=" + iconfile + ", info="
                + info + ", other=" + other + ", result=" + result + ", updateTime=" + updateTime + "]";
    }


}
