/*
 * Renders a team message card inside a side-dependent bubble: a title, an optional detail line and
 * a fixed set of key/value rows taken from the whisper's YXTeamMsg. initContentRoot inflates the
 * card once and collects the prebuilt row layouts; bindContent fills the title, detail and rows,
 * hiding rows with no data. When the message has a detail target the card becomes tappable, and
 * onClick opens a web page, an article or a trends detail screen depending on the detail type.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.session.models.YXTeamMsg;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsDetailActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云信 群系統消息 Item Layout
 */
@SuppressWarnings("unused")
public class MsgYXTeamMsgItemView extends MsgHeaderItemView {
    private TextView titleText;
    private TextView detailText;

    private View contentView;
    private int bubblePadding = ScreenUtil.dipToPx(10.0F);
    /**
     * Prebuilt key/value rows from the layout; their count fixes how many extra entries can be
     * shown.
     */
    private List<LinearLayout> otherRows = new ArrayList<>(3);

    public MsgYXTeamMsgItemView(Context context) {
        super(context);
    }
	
	public MsgYXTeamMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindBubble() {
        if (fromMe) {
            contentView.setBackgroundResource(R.drawable.bubble_my);
        } else {
            contentView.setBackgroundResource(R.drawable.bubble_others);
        }
    }

    @Override
    protected void initContentRoot() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_whisper_yxteam_msg, this, false);
            contentView.setId(R.id.id_content);
            addView(contentView);

            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            layoutParams.rightMargin = ScreenUtil.dipToPx(20.0F);
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            
            applyAlignment(layoutParams);

            titleText = (TextView) contentView.findViewById(R.id.title_tv);
            detailText = (TextView) contentView.findViewById(R.id.show_detail_tv);

            LinearLayout otherRoot = (LinearLayout) contentView.findViewById(R.id.root_content);
            int count = otherRoot.getChildCount();
            // Skips the first and last children of root_content, so with 5 children rows 1, 2 and
            // 3 are collected; each row must be a LinearLayout.
            for (int i = 1; i < count - 1; i++) {
                LinearLayout otherLayout = (LinearLayout) otherRoot.getChildAt(i);
                otherRows.add(otherLayout);
            }
        }
    }

    @Override
    protected void bindContent() {
        super.bindContent();

        if (stateLayout != null) stateLayout.setVisibility(GONE);

        if (fromMe) {
            // With bubblePadding at 10px, 17px goes on the right for sent cards and on the left
            // for received ones.
            contentView.setPadding(bubblePadding, bubblePadding, (int) (bubblePadding * 1.7f), bubblePadding);
        } else  {
            contentView.setPadding((int) (bubblePadding * 1.7f), bubblePadding, bubblePadding, bubblePadding);
        }

        // 数据适配
        YXTeamMsg yxTeamMsg = whisper.getYXTeamMsg();

        // The title is set unconditionally; only the detail line may be hidden.
        titleText.setText(yxTeamMsg.getTitle());

        String detailString = yxTeamMsg.getDetailText();
        // An empty detail hides the line but its text is still set, so no stale text remains when
        // it is shown again.
        if (TextUtils.isEmpty(detailString)) {
            detailText.setVisibility(GONE);
        } else {
            detailText.setVisibility(VISIBLE);
        }
        detailText.setText(detailString);

        // Only a card with a detail target listens for clicks and shows the detail in the link
        // color; otherwise the listener is removed and the ordinary text color is used.
        if (yxTeamMsg.isShowDetailTV()) {
            View rootContent = contentView.findViewById(R.id.root_content);
            rootContent.setOnClickListener(this);

            detailText.setTextColor(ContextCompat.getColor(getContext(), R.color.url_color));
        } else {
            View rootContent = contentView.findViewById(R.id.root_content);
            rootContent.setOnClickListener(null);

            detailText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_large_text));
        }

        List<YXTeamMsg.OtherDisplayText> otherDisplayTexts = yxTeamMsg.getOtherDisplayTexts();
        int size = otherRows.size();
        // Rows past the end of the list are hidden; entries past the last row are not shown. Each
        // row's child 0 receives the key and child 1 the value.
        for (int i = 0; i < size; i++) {
            LinearLayout layout = otherRows.get(i);
            if (i >= otherDisplayTexts.size()) {
                layout.setVisibility(GONE);
            } else {
                layout.setVisibility(VISIBLE);

                TextView keyText = (TextView) layout.getChildAt(0);
                TextView valueText = (TextView) layout.getChildAt(1);

                YXTeamMsg.OtherDisplayText otherDisplayText = otherDisplayTexts.get(i);
                keyText.setText(otherDisplayText.key);
                valueText.setText(otherDisplayText.value);
            }

        }
    }
	
	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();

        LayoutParams contentParams = (LayoutParams) contentView.getLayoutParams();
        contentParams.width = LayoutParams.MATCH_PARENT;
        contentParams.height = LayoutParams.WRAP_CONTENT;
        contentParams.rightMargin = ScreenUtil.dipToPx(20.0F);

        applyAlignment(contentParams);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        YXTeamMsg yxTeamMsg = whisper.getYXTeamMsg();
        // Both checks are needed because the listener may have been set during an earlier bind.
        if (yxTeamMsg.isShowDetailTV() && v.getId() == R.id.root_content) {
            YXTeamMsg.Detail detail = yxTeamMsg.getDetail();
            if (detail.isOpenUrl()) {
                WebActivity.start(getContext(), detail.targetContent);
            } else if (detail.isSwitchToTiezi()) {
                // targetContent must be a decimal integer in this branch and the next;
                // Integer.valueOf throws NumberFormatException otherwise.
                WebSubjectArticleActivity.startToMe(getContext(), Integer.valueOf(detail.targetContent), 0, 0, 0, 0);
            } else if (detail.isSwitchToCircle()) {
                TrendsDetailActivity.startIfLoggedIn(getContext(), Integer.valueOf(detail.targetContent));
            }

        }
	}
}
