/*
 * Models the basic server reply: Gson fills code and Desc through the SerializedName keys, or init
 * reads them with org.json, and optional raw text is kept outside serialization. Code 200 or 1
 * counts as success, the same test the converter uses. TOKEN_INVALID and SIGN_INVALID are the
 * codes that make the success dispatcher call AppContext.reLogin.
 */
package com.lzy.okcallback;

import com.zallarix.util.AppLogger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Reader;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的最基本的数据，使用 Gson 映射
 */
public class SimpleResponse implements Serializable {
    /**
     * These are non-final statics, so the values the dispatcher compares against can be reassigned
     * at runtime.
     */
    public static int TOKEN_INVALID = 1202;
    public static int SIGN_INVALID = -201;

    private static final long serialVersionUID = -1477609349345966116L;
    @SerializedName("code")
    private int mCode;
    @SerializedName("Desc")
    private String mDesc;
    /** The reply text this response was read from, when it was kept. */
    private transient String mJson;

    // <editor-fold defaultstate="collapsed" desc="一般方法">

    public static Serializable newInstance(Reader targetString, Class<? extends Serializable> cls) {
        // Returns null when Gson throws, after a warning is logged if logging is on, so callers
        // must check for null.
        Serializable obj = null;
        try {
            obj = new Gson().fromJson(targetString, cls);
        } catch (Exception ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("SimpleResponse", ex);
            }
        }
        return obj;
    }
    // </editor-fold>

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public boolean isSuccess() {
        return mCode == 200 || mCode == 1;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        this.mJson = json;
    }

    public void init(String targetString) {
        try {
            // On malformed text the fields keep their earlier values; a missing key gives 0 or an
            // empty string through optInt and optString.
            JSONObject root = new JSONObject(targetString);
            mCode = root.optInt("code");
            mDesc = root.optString("Desc");
        } catch (JSONException ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", ex);
            }
        }
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    /**
     * Only code and desc are copied; the kept reply text is not carried over.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.setCode(this.getCode());
        lzyResponse.setDesc(this.getDesc());
        return lzyResponse;
    }
}
