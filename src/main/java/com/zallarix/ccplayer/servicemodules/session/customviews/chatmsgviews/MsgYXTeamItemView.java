/*
 * Renders a system team notice whose text can contain clickable segments. bindContent parses the
 * whisper message as JSON: when serial is 0 it joins the msg array into one string and records a
 * SignString with character range and target for each object element, then applySigns turns those
 * ranges into clickable spans; otherwise it shows the content field as plain text. The layout is
 * built once, full width, with no bubble background, and update makes sure it exists before
 * binding.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.JsonUtil;
import com.zallarix.util.gif2.EmoticonTextView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信 群系統消息 Item Layout
 */
@SuppressWarnings("unused")
public class MsgYXTeamItemView extends MsgHeaderItemView {
    private View contentView;
    private EmoticonTextView contentText;

    /**
     * Callback a clickable segment invokes with its SignString when tapped.
     */
    public interface SignClickListener {
        void onSignClick(SignString sign);
    }

    /**
     * One clickable segment: its character range in the joined text, its act code and target id,
     * and the listener to call. Being a non-static inner class, each instance belongs to the
     * enclosing view.
     */
    public class SignString {
        public int targetId;
        public boolean isFlag;
        public int indexStart;
        public int indexStop;
        /**
         * Per-segment color, set before any fields are filled in.
         */
        public int color = Color.parseColor("#46608c");
        public int actType;
        public SignClickListener sysInfo;

        @Override
        public String toString() {
            return "SignString [isFlag=" + isFlag + ", indexStart=" + indexStart + ", indexStop=" + indexStop
                    + ", color=" + color + ", sysInfoImpl=" + sysInfo + "]";
        }
    }

    public MsgYXTeamItemView(Context context) {
        super(context);
    }
	
	public MsgYXTeamItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindBubble() {/**donothing*/}

    @Override
    public void update(Whisper whisper) {
        // initContentRoot is called after the base update; its null guard makes this a no-op once
        // the layout exists.
        super.update(whisper);
        initContentRoot();
    }

    @Override
    protected void initContentRoot() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_whisper_sysmsg, this, false);
            contentView.setId(R.id.id_content);
            addView(contentView);

            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            layoutParams.rightMargin = ScreenUtil.dipToPx(22.0F);
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            
            applyAlignment(layoutParams);
            
            contentText = (EmoticonTextView) contentView.findViewById(R.id.content_text);
        }
    }

    @Override
    public void bindContent() {
        try {
            JSONObject obj = new JSONObject(whisper.message);

            // A missing msg array is treated as empty, giving an empty joined string.
            JSONArray msgArr = obj.optJSONArray("msg");
            if (msgArr == null) msgArr = new JSONArray();

            if (obj.optInt("serial") == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                ArrayList<SignString> signStringList = new ArrayList<SignString>();

                int length = msgArr.length();
                for (int i = 0; i < length; i++) {
                    SignString sign = new SignString();

                    String msg = msgArr.getString(i);
                    // An element counts as a segment unless JsonUtil classifies its text as
                    // invalid JSON or as an array; everything else is treated as a JSON object
                    // below.
                    boolean b = !(JsonUtil.parseJsonType(msg) == JsonUtil.JSON_TYPE.JSON_TYPE_ERROR || JsonUtil.parseJsonType(msg) == JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY);

                    sign.isFlag = b;
                    String url = "";
                    int target = 0;
                    // Plain elements are appended as text only; their SignString is discarded.
                    if (!b) {
                        stringBuilder.append(msg);
                    } else {
                        JSONObject signInfo = msgArr.getJSONObject(i);
                        String val = signInfo.optString("val");
                        int actTid = signInfo.optInt("act");
                        sign.actType = actTid;
                        // The act code chooses the target field: uid for 1 and 4, gid for 2 and 3,
                        // url for 6, tid for 8, cid for 9; any other code leaves target 0 and url
                        // empty.
                        if (actTid == 1 || actTid == 4) {
                            target = signInfo.optInt("uid");
                        } else if (actTid == 2 ||
                                actTid == 3) {
                            target = signInfo.optInt("gid");
                        } else if (actTid == 6) {
                            url = signInfo.optString("url");
                        } else if (actTid == 8) {
                            target = signInfo.optInt("tid");
                        } else if (actTid == 9) {
                            target = signInfo.optInt("cid");
                        }
                        sign.targetId = target;
                        // Offsets are taken around the appended val, so if the builder held 3
                        // characters and val is 3 characters long, the range is 3 to 6.
                        sign.indexStart = stringBuilder.length();
                        stringBuilder.append(val);
                        sign.indexStop = stringBuilder.length();

                        // Every segment gets its own listener carrying the url, which is empty
                        // unless act is 6.
                        sign.sysInfo = new MsgYXTeamActionListener(this, url);

                        signStringList.add(sign);
                    }
                }
                applySigns(contentText, stringBuilder.toString(), signStringList);
            } else {
                contentText.setText(obj.optString("content"));
            }

        } catch (JSONException e) {
            contentText.setText("");
            if (AppLogger.isLogEnabled()) AppLogger.logWarnWithTrace("HomeActivity", e);
        }
    }
	
	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();
	}

    /**
     * Static so the same span logic can be applied to any TextView; entries without isFlag are
     * skipped.
     */
    public static void applySigns(TextView signTextView, String message, ArrayList<SignString> signs) {
        SpannableString spannableString = new SpannableString(message);
        for (SignString sign : signs) {
            if (sign.isFlag) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span, so only
                // the recorded range is clickable.
                spannableString.setSpan(new MsgYXTeamClickableSpan(sign), sign.indexStart, sign.indexStop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AppLogger.logInfo("新信息结构", sign.toString());
            }
        }
        signTextView.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        signTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
