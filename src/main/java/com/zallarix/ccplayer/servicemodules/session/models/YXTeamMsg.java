package com.zallarix.ccplayer.servicemodules.session.models;

import android.text.TextUtils;

import com.zallarix.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A team news message (from the team account): a title, a detail line that may open a target,
 * and key/value rows. JSON: {"title", "detail": {"text", "targetType", "targetContent"},
 * "others": [{"key", "value"}]}; targetType 1 opens a url, 2 a post, 3 a trend.
 */
public class YXTeamMsg {

    public static class Detail {
        public String text;
        public int targetType;
        public String targetContent;

        public boolean isOpenUrl() {
            return targetType == 1;
        }

        public boolean isSwitchToTiezi() {
            return targetType == 2;
        }

        public boolean isSwitchToCircle() {
            return targetType == 3;
        }
    }

    public static class OtherDisplayText {
        public String key;
        public String value;
    }

    private String title = "";
    private Detail detail = new Detail();
    private List<OtherDisplayText> otherDisplayTexts = new ArrayList<>();

    /**
     * A message that is not JSON shows as its title.
     */
    public static YXTeamMsg parseYXTeamMsg(String message) {
        YXTeamMsg msg = new YXTeamMsg();
        if (message == null) {
            return msg;
        }
        try {
            JSONObject json = new JSONObject(message);
            msg.title = json.optString("title", "");
            JSONObject detail = json.optJSONObject("detail");
            if (detail != null) {
                msg.detail.text = detail.optString("text", "");
                msg.detail.targetType = detail.optInt("targetType");
                msg.detail.targetContent = detail.optString("targetContent", "");
            }
            JSONArray others = json.optJSONArray("others");
            if (others != null) {
                for (int i = 0; i < others.length(); i++) {
                    JSONObject row = others.optJSONObject(i);
                    if (row != null) {
                        OtherDisplayText text = new OtherDisplayText();
                        text.key = row.optString("key", "");
                        text.value = row.optString("value", "");
                        msg.otherDisplayTexts.add(text);
                    }
                }
            }
        } catch (JSONException e) {
            msg.title = message;
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("YXTeamMsg", e);
            }
        }
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailText() {
        return detail.text;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * The detail line is a link when it has a target to open.
     */
    public boolean isShowDetailTV() {
        return detail.targetType >= 1 && detail.targetType <= 3 && !TextUtils.isEmpty(detail.targetContent);
    }

    public List<OtherDisplayText> getOtherDisplayTexts() {
        return otherDisplayTexts;
    }
}
