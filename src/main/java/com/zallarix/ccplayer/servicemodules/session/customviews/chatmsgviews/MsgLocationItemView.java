/*
 * Shows a location message as a fixed 204x108dp map picture, with a semi-transparent single-line
 * address strip over its bottom edge. The header base calls initContentRoot() to create both views
 * and updateLayoutRules() to place the picture beside the avatar. It also calls onBindBubble() to
 * pick the own or others picture and bindContent() to set the address. Tapping the picture opens
 * PlaceInfoActivity with the message's latitude, longitude and description.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.activities.PlaceInfoActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

public class MsgLocationItemView extends MsgHeaderItemView {
    private ScaleImageView locationImage;// 位置图片
    private TextView locationText;// 地址描述

    public MsgLocationItemView(Context context) {
        super(context);
    }

    public MsgLocationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initLocationImage() {
        if (locationImage == null) {
            locationImage = new ScaleImageView(getContext());
            // The id_content id makes this picture the anchor for the base class's state box and
            // long-press menu.
            locationImage.setId(R.id.id_content);
            locationImage.setOnClickListener(this);
            locationImage.setOnLongClickListener(this);
            locationImage.setCornerRadius(0);
            locationImage.setScaleType(ImageView.ScaleType.FIT_XY);

            LayoutParams imageParams = new LayoutParams(ScreenUtil.dipToPx(204f), ScreenUtil.dipToPx(108f));
            addView(locationImage, imageParams);
        }
    }

    /**
     * The strip's side margins are chosen once, from fromMe, when the view is first created.
     * ALIGN_LEFT and ALIGN_RIGHT stretch it to the picture's edges, so its width is 204dp minus
     * the 7dp margin, which gives 197dp.
     */
    private void initLocationText() {
        if (locationText == null) {
            locationText = new TextView(getContext());
            locationText.setId(R.id.id_textview);
            locationText.setTextColor(ContextCompat.getColor(getContext(), R.color.pure_white));
            locationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(12));
            locationText.setBackgroundResource(R.drawable.wz_mcbj);
            locationText.setAlpha(0.6f);
            locationText.setGravity(Gravity.CENTER_VERTICAL);
            locationText.setSingleLine(true);
            locationText.setEllipsize(TextUtils.TruncateAt.END);
            locationText.setPadding(ScreenUtil.dipToPx(10), 0, ScreenUtil.dipToPx(10), 0);

            LayoutParams locationParams = new LayoutParams(ScreenUtil.dipToPx(197f), ScreenUtil.dipToPx(26f));
            locationParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_content);
            locationParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_content);
            locationParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.id_content);
            if (fromMe) {
                locationParams.leftMargin = 0;
                locationParams.rightMargin = ScreenUtil.dipToPx(7);
            } else {
                locationParams.leftMargin = ScreenUtil.dipToPx(7);
                locationParams.rightMargin = 0;
            }

            addView(locationText, locationParams);
        }
    }

    @Override
    protected void onBindBubble() {
        // The base class calls this from update() after initContentRoot(), so locationImage
        // already exists.
        if (fromMe) {
            locationImage.setImageResource(R.drawable.chat_mrwz_img_my);
        } else {
            locationImage.setImageResource(R.drawable.chat_mrwz_img_others);
        }
    }

    @Override
    protected void initContentRoot() {
        initLocationImage();
        initLocationText();
    }

    @Override
    public void bindContent() {
        // Called from the base bind() after update() has created locationText; the text is the
        // location payload's desc.
        locationText.setText(whisper.getLocation().desc);
    }

    @Override
    protected void updateLayoutRules() {
        // The header and name are placed by the superclass first, then the picture is aligned
        // against them.
        super.updateLayoutRules();

        LayoutParams contentParams = (LayoutParams) locationImage.getLayoutParams();
        applyAlignment(contentParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_content:
                BaseWhisperActivity act = (BaseWhisperActivity) getContext();
                // Calls showNoneMode() on the activity's chat layout before leaving for the place
                // screen.
                act.chatLayout.showNoneMode();

                Whisper.LocationMsg locationMsg = whisper.getLocation();
                act.startActivity(PlaceInfoActivity.newIntent(act, locationMsg.lat, locationMsg.lon, locationMsg.desc));
                break;
        }
    }

}
