package com.zallarix.ccplayer.servicemodules.session.models;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.activities.FriendValidationActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;
import com.zallarix.widget.PositionedClickableSpan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a tip text with clickable segments from a JSON message. init walks the "msg" array: plain
 * strings are appended to the text, and JSON objects become Act entries whose val is appended and
 * whose start and end offsets mark its place in the text. getHandledTipMessage later turns each
 * Act into a colored clickable span over those offsets, builds the result once and caches it, so
 * init has to finish before the first call. Clicking an act of type 4 with a nonzero id opens
 * FriendValidationActivity for that user.
 */
public class TipsMessage {

    /**
     * Stays "" if parsing fails, and getHandledTipMessage then returns an empty text.
     */
    public String tips = "";
    public int serial;
    public ArrayList<Act> acts = new ArrayList<Act>();

    public TipsMessage(String jsonString) {
        init(jsonString);
    }

    /**
     * One clickable segment of the tip text; start is set at construction to the text length at
     * that point, and init derives end from val.
     */
    public class Act {
        public String val;
        public int act;
        public int start;
        public int end;
        public int id;

        public Act(int start) {
            this.start = start;
        }

        public void init(JSONObject jo) {
            if (null != jo) {
                val = jo.optString("val");
                act = jo.optInt("act");

                // Acts 2 and 3 refer to a group and read "gid"; every other act, including 1 and
                // 4, reads "uid".
                switch (act) {
                    case 2:
                    case 3:
                        id = jo.optInt("gid");
                        break;
                    case 1:
                    case 4:
                        id = jo.optInt("uid");
                        break;
                    default:
                        id = jo.optInt("uid");
                        break;
                }
                // Example: start 5 and val "abc" give end 8, an exclusive end that matches
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                end = start + val.length();
            }

        }
    }

    /**
     * Built lazily on the first call; later changes to tips or acts do not show up in it.
     */
    private CharSequence handledTips;

    public CharSequence getHandledTipMessage() {
        if (null == handledTips) {
            SpannableStringBuilder messageBuilder = new SpannableStringBuilder(tips);
            // The cache points at the same builder that receives the spans below.
            handledTips = messageBuilder;
            int size = acts.size();
            for (int i = 0; i < size; i++) {
                final Act act = acts.get(i);
                messageBuilder.setSpan(new PositionedClickableSpan(i, false) {
                    @Override
                    public void onClick(View widget) {
                        // Only act 4 responds to a click; other acts get the styling but do
                        // nothing.
                        if (act.id != 0) {
                            switch (act.act) {
                                case 4:
                                    showApplyAsGoodFrend(widget.getContext(), act.id);

                                    break;
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        // Every act is drawn in opaque blue with no underline.
                        ds.setColor(0xff0199f1);
                        ds.setUnderlineText(false);
                    }
                }, act.start, act.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return handledTips;
    }

    public void init(String jsonString) {

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            serial = jsonObj.optInt("serial");
            StringBuilder tipBuilder = new StringBuilder();
            JSONArray array = jsonObj.optJSONArray("msg");

            // Strings that JsonUtil reports as an error type are treated as plain text and objects
            // become acts; elements of any other type add nothing to the text.
            for (int i = 0; i < array.length(); i++) {
                if (JsonUtil.parseJsonType(array.optString(i)) == JsonUtil.JSON_TYPE.JSON_TYPE_ERROR) {
                    tipBuilder.append(array.optString(i));
                } else if (JsonUtil.parseJsonType(array.optString(i)) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                    // The start offset is the builder length before val is appended, so it lines
                    // up with the final tips text.
                    Act a = new Act(tipBuilder.length());
                    a.init(array.getJSONObject(i));
                    acts.add(a);
                    tipBuilder.append(a.val);
                }
            }
            // tips is assigned only here, so a JSONException partway through leaves tips as ""
            // while the acts added so far remain.
            tips = tipBuilder.toString();
        } catch (JSONException ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", ex);
            }
        }
    }

    /**
     * Puts the uid in the "uid" extra and starts the activity from the given context.
     */
    public static void showApplyAsGoodFrend(Context context, int uid) {
        Intent i = new Intent(context, FriendValidationActivity.class);
        i.putExtra("uid", uid);
        context.startActivity(i);
    }

}
