/*
 * Base link attached to a trends post, holding a numeric type and a display text. Subclasses for
 * game, tiezi, strategy and artical links add their own fields. toLinkList parses a JSON array
 * string, picks a subclass for each element from its type value, and lets that subclass's init
 * read the rest. toJsonArray goes the other way through each link's toJsonObject, so its output
 * can be read back by toLinkList. Here the base getPicUrl returns null and getTitle returns an
 * empty string, and subclasses override both.
 */
package com.zallarix.ccplayer.servicemodules.trends.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsLink implements Serializable {

    /**
     * These keys are package-visible so that subclasses use the same names. Only subclasses use
     * F_DATA, each for its own main id.
     */
    static final String F_TYPE = "type";
    static final String F_TEXT = "text";
    static final String F_DATA = "data";

    /**
     * These are the type values that createTrendsLinkByType maps to subclasses. Any other value
     * gives a plain TrendsLink.
     */
    public static final int TYPE_TIEZI = 1;
    public static final int TYPE_GAME = 0;
    public static final int TYPE_STRATEGY = 2;
    public static final int TYPE_ARTICAL = 3;

    private static final long serialVersionUID = -1129581427578841518L;
    @SerializedName("type")
    private int mType;
    @SerializedName("text")
    private String mText;

    public TrendsLink() {
    }

    public TrendsLink(String text) {
        mText = text;
    }

    /**
     * Example: type 2 gives a TrendsLinkStrategy and type 7 a base TrendsLink. A missing type key
     * reads as 0 and so gives a TrendsLinkGame.
     */
    private static TrendsLink createTrendsLinkByType(int type) {
        TrendsLink result = null;
        switch (type) {
            case TYPE_GAME:
                result = new TrendsLinkGame();
                break;
            case TYPE_TIEZI:
                result = new TrendsLinkTiezi();
                break;
            case TYPE_STRATEGY:
                result = new TrendsLinkStrategy();
                break;
            case TYPE_ARTICAL:
                result = new TrendsLinkArtical();
                break;
            default:
                result = new TrendsLink();
                break;
        }
        return result;
    }

    /**
     * Each element comes from the link's own toJsonObject override, so subclass fields are
     * included.
     */
    public static JSONArray toJsonArray(ArrayList<TrendsLink> links) {
        JSONArray json = new JSONArray();
        for (TrendsLink l : links) {
            json.put(l.toJsonObject());
        }

        return json;
    }

    /**
     * A JSONException from the array constructor, for example on a malformed string, is logged and
     * the method returns the empty list instead of throwing.
     */
    public static ArrayList<TrendsLink> toLinkList(String jsonString) {
        ArrayList<TrendsLink> links = new ArrayList<TrendsLink>();
        try {
            JSONArray array = new JSONArray(jsonString);

            int len = array.length();
            for (int i = 0; i < len; ++i) {
                JSONObject object = array.optJSONObject(i);
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("toLinkList", "link type= " + object.optInt("type"));
                }

                TrendsLink link = TrendsLink.createTrendsLinkByType(object.optInt("type"));

                // init is overridden by subclasses, so the link chosen above reads its extra
                // fields after the base type and text.
                link.init(object);

                links.add(link);
            }

        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return links;
    }

    public String getContent() {
        return getText();
    }

    public PicUrl getPicUrl() {
        return null;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return "";
    }

    public int getType() {
        return mType;
    }

    public void init(JSONObject iJsonObject) {
        setType(iJsonObject.optInt(F_TYPE));
        setText(iJsonObject.optString(F_TEXT));
    }

    public void setText(String text) {
        mText = text;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Subclasses call this and add their keys. A put failure is logged and the object is returned
     * as filled so far.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(F_TYPE, getType());
            json.put(F_TEXT, getText());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

        return json;
    }

}
