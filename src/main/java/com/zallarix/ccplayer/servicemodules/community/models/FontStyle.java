/*
 * Text style flags parsed from JSON: bold, italic, list and three heading levels. Each flag
 * becomes true only when its key holds the integer 1; absent keys, 0 or 2 all give false. If the
 * string fails to parse, the failure is logged and every flag stays false. Setters change the
 * flags in memory only, since this class has no method that writes them back to JSON.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.base.AbstractJsonModel;
import com.zallarix.util.AppLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字体样式Model
 *
 */
public class FontStyle extends AbstractJsonModel implements Serializable {

    private static final long serialVersionUID = -5521071324923365094L;

    private boolean bold; // 字体加粗
    private boolean h1; // 一号标题
    private boolean h2; // 二号标题
    private boolean h3; // 三号标题
    private boolean italic; // 倾斜
    private boolean list; // 列表

    public FontStyle(String jsonString) {
        try {
            init(new JSONObject(jsonString));
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    protected void init(JSONObject jsonObject) {
        // optInt returns 0 for a missing key, so {"bold":1} sets only bold, and {"bold":2} leaves
        // it false.
        this.bold = jsonObject.optInt("bold") == 1;
        this.italic = jsonObject.optInt("italic") == 1;
        this.list = jsonObject.optInt("list") == 1;
        this.h1 = jsonObject.optInt("h1") == 1;
        this.h2 = jsonObject.optInt("h2") == 1;
        this.h3 = jsonObject.optInt("h3") == 1;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isH1() {
        return h1;
    }

    public boolean isH2() {
        return h2;
    }

    public boolean isH3() {
        return h3;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isList() {
        return list;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setH1(boolean h1) {
        this.h1 = h1;
    }

    public void setH2(boolean h2) {
        this.h2 = h2;
    }

    public void setH3(boolean h3) {
        this.h3 = h3;
    }

    public void setItalic(boolean isItalic) {
        this.italic = isItalic;
    }

    public void setList(boolean list) {
        this.list = list;
    }
}
