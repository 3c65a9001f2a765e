/*
 * Carries one share through three routes: intents, as a Parcelable; chat text, via createShareMsg
 * and getShareMsg; and icon display, via a lazily built PicUrl. The parcel route keeps all nine
 * public fields. The JSON route keeps every field except action. A share read back from chat text
 * therefore always has action 0.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something shared (a strategy, post or article): to a third-party app, or as a chat message
 * (msgType 9) whose text is this as JSON. type 1 is a strategy, 2 a post, others an article;
 * action is the share target chosen.
 */
public class ShareMsg implements Parcelable {

    public String title;
    public String content;
    public String icon;
    public String url;
    public int type;
    public int typeId;
    public int gId;
    public int action;
    public String ext;

    /**
     * Built on the first getIconUrl call and then reused, so a later change to icon is not
     * reflected. It is neither parcelled nor put in the JSON, so each copy rebuilds its own.
     */
    private transient PicUrl iconUrl;

    public ShareMsg() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved in
     * one method must be matched in the other, or every later value shifts to the wrong field.
     */
    protected ShareMsg(Parcel in) {
        title = in.readString();
        content = in.readString();
        icon = in.readString();
        url = in.readString();
        type = in.readInt();
        typeId = in.readInt();
        gId = in.readInt();
        action = in.readInt();
        ext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(typeId);
        dest.writeInt(gId);
        dest.writeInt(action);
        dest.writeString(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareMsg> CREATOR = new Creator<ShareMsg>() {
        @Override
        public ShareMsg createFromParcel(Parcel in) {
            return new ShareMsg(in);
        }

        @Override
        public ShareMsg[] newArray(int size) {
            return new ShareMsg[size];
        }
    };

    public PicUrl getIconUrl() {
        if (iconUrl == null) {
            iconUrl = new PicUrl(icon);
        }
        return iconUrl;
    }

    /**
     * The chat message text of a share.
     */
    public static String createShareMsg(ShareMsg msg) throws JSONException {
        // action is deliberately not put here. This is why shares parsed from chat text default
        // action to 0.
        JSONObject json = new JSONObject();
        json.put("title", msg.title);
        json.put("content", msg.content);
        json.put("icon", msg.icon);
        json.put("url", msg.url);
        json.put("type", msg.type);
        json.put("typeId", msg.typeId);
        json.put("gId", msg.gId);
        json.put("ext", msg.ext);
        return json.toString();
    }

    /**
     * Reads a share chat message; a broken one gives an empty share.
     */
    public static ShareMsg getShareMsg(String message) {
        ShareMsg msg = new ShareMsg();
        if (message == null) {
            return msg;
        }
        try {
            // Only this constructor can throw. The opt calls after it turn a missing key into ""
            // for strings and 0 for ints, never null.
            JSONObject json = new JSONObject(message);
            msg.title = json.optString("title", "");
            msg.content = json.optString("content", "");
            msg.icon = json.optString("icon", "");
            msg.url = json.optString("url", "");
            msg.type = json.optInt("type");
            msg.typeId = json.optInt("typeId");
            msg.gId = json.optInt("gId");
            msg.ext = json.optString("ext", "");
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("ShareMsg", e);
            }
        }
        return msg;
    }
}
