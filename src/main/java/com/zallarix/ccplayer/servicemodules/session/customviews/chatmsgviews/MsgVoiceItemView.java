/*
 * Renders a voice chat message as a fixed-height row holding a bubble with a speaker icon, a
 * duration label, an unread dot and the base class's state view. initContentRoot builds the tree
 * in a fixed order because every later child is added into backgroundLayout, and voiceIcon lives
 * inside voiceBubble. bindContent sizes the bubble from the message's duration, sets the label,
 * icon animation, unread dot and padding, while updateLayoutRules mirrors every child's position
 * for sent versus received messages. Tapping the bubble asks the hosting activity to play the
 * audio.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.voice.VoiceAnimator;
import com.cyrovel.kxzd.R;

/**
 * 语音消息
 * 
 */
@SuppressWarnings("unused")
public class MsgVoiceItemView extends MsgHeaderItemView {

	/**
	 * Outer row container, full width and 40dp tall; every other child of this view is added into
	 * it.
	 */
	private RelativeLayout backgroundLayout;
    /**
     * The tappable bubble carrying the content id; its width follows the clip length.
     */
    private RelativeLayout voiceBubble;
    private ImageView voiceIcon;
    private TextView lengthText;

    /**
     * Small red dot shown while the message is not marked read.
     */
    private View unreadTip;

    /**
     * Base padding in pixels; the icon side of the bubble gets four times this and the length
     * label and unread dot get twice it as margins.
     */
    private int bubblePadding = ScreenUtil.dipToPx(6.0F);

    public MsgVoiceItemView(Context context) {
        super(context);
    }

    public MsgVoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置语音长度
     * 
     * @param second
     */
    private void applyVoiceWidth(int second) {
        // Width grows 1.5dp per second from 60dp at one second: 31s gives 60 + 30*90/60 = 105dp,
        // 61s reaches 150dp and anything longer is capped there; integer division truncates, so 2s
        // gives 61dp.
        int widthDp = 60 + (second - 1) * 90 / 60;
        if (widthDp > 150) widthDp = 150;
        int width = ScreenUtil.dipToPx(widthDp);
        LayoutParams layoutParams = (LayoutParams) voiceBubble.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ScreenUtil.dipToPx(40.0F);
    }

	/**
	 * HAS_READ hides the dot, any other value shows it; only UN_READ also repositions it beside
	 * the bubble.
	 */
	private static void applyReadStatus(Whisper whisper, View readStatus) {
		if (whisper.hasread == Whisper.HAS_READ) {
			if (readStatus != null) {
				readStatus.setVisibility(View.GONE);
            }
		} else {
			if (readStatus != null) {
				readStatus.setVisibility(View.VISIBLE);
				if (whisper.hasread == Whisper.UN_READ) {
					LayoutParams layoutParams = (LayoutParams) readStatus.getLayoutParams();
					if (whisper.meIsSender()) {
						// Passing 0 as the anchor clears the opposite-side rule, so a view rebound
						// from the other side does not keep both rules.
						layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
						layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.id_content);
						layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_content);
					} else {
						layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
						layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_content);
						layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_content);
					}
				}
			}
		}
	}
	
	private static void updateVoiceIcon(Whisper whisper, ImageView voiceIcon) {
		// State 1 starts the side-specific animation and states 0, 3 and 4 stop it; any other
		// state leaves the icon animation as it is.
		switch (whisper.voiceState) {
		case 1:
			if (whisper.meIsSender()) {
				VoiceAnimator.startRightAnim(voiceIcon);
			} else {
				VoiceAnimator.startLeftAnim(voiceIcon);
			}
			break;
		case 0:
		case 3:
		case 4:
			if (whisper.meIsSender()) {
				VoiceAnimator.stopRightAnim(voiceIcon);
			} else {
				VoiceAnimator.stopLeftAnim(voiceIcon);
			}
			break;
		default:
			break;
		}
	}

	private void initHeaderView() {
		// Must run before the other init methods, which all add their views into backgroundLayout.
		if (backgroundLayout == null) {
			backgroundLayout = new RelativeLayout(getContext());
			backgroundLayout.setId(R.id.id_image_bg);
			backgroundLayout.setOnClickListener(this);
			backgroundLayout.setOnLongClickListener(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(40.0F));
			addView(backgroundLayout, layoutParams);
		}
	}

	private void initNameView() {
		// Guarded on voiceIcon but also creates voiceBubble, so both exist together after the
		// first call.
		if (voiceIcon == null) {
			voiceBubble = new RelativeLayout(getContext());
			voiceBubble.setId(R.id.id_content);
            voiceBubble.setOnClickListener(this);
            voiceBubble.setOnLongClickListener(this);
			// Initial 110dp by 40dp size; applyVoiceWidth replaces the width once a duration is
			// known.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dipToPx(110.0F), 
					ScreenUtil.dipToPx(40.0F));
			backgroundLayout.addView(voiceBubble, layoutParams);
			
			voiceIcon = new ImageView(getContext());
			voiceIcon.setId(R.id.id_voice);
			voiceBubble.addView(voiceIcon);
		}
	}

	/**
	 * Despite its name, this lazily creates the duration label inside backgroundLayout.
	 */
	private void togglePlayType() {
		if (lengthText == null) {
			lengthText = new TextView(getContext());
			lengthText.setId(R.id.id_length);
            lengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_99));
            lengthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPx(15.0F));
			backgroundLayout.addView(lengthText);
		}
	}

	private void initStateView() {
		if (unreadTip == null) {
			unreadTip = new ImageView(getContext());
			unreadTip.setId(R.id.id_unread_tip);
			unreadTip.setBackgroundResource(R.drawable.message_small_red_point_tip);
			backgroundLayout.addView(unreadTip);
		}
	}

    @Override
    protected void onBindBubble() {
        if (fromMe) {
            voiceBubble.setBackgroundResource(R.drawable.bubble_my);
            voiceIcon.setImageResource(R.drawable.playing_right);
        } else {
            voiceBubble.setBackgroundResource(R.drawable.bubble_others);
            voiceIcon.setImageResource(R.drawable.playing_left);
        }
    }

    @Override
    protected void addStateView(RelativeLayout.LayoutParams rlParams) {
        // Places the base class's state view left of the duration label and adds it to
        // backgroundLayout rather than to this view; it starts hidden.
        rlParams.addRule(RelativeLayout.LEFT_OF, R.id.id_length);
        rlParams.addRule(RelativeLayout.RIGHT_OF, 0);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);

        backgroundLayout.addView(stateLayout, rlParams);
        stateLayout.setVisibility(View.GONE);
    }

	@Override
	protected void initContentRoot() {
		// Order matters: the row container first, then the bubble and icon, then the label and
		// unread dot that are added into it.
		initHeaderView();
		initNameView();
		togglePlayType();
        initStateView();
	}
	
	@Override
	public void bindContent() {
		String fileLength = Whisper.getVoiceFileTime(whisper.message);
		// An empty duration leaves the bubble at its previous width.
		if (!TextUtils.isEmpty(fileLength)) {
            applyVoiceWidth(Integer.valueOf(fileLength));
		}

		StringBuilder sb = new StringBuilder(fileLength);
		// The label is the raw duration text followed by the fenhao string resource.
		lengthText.setText(sb.append(AppInfoUtil.getString(R.string.fenhao)));

        updateVoiceIcon(whisper, voiceIcon);
        applyReadStatus(whisper, unreadTip);

        // The wide 4x padding goes on the right for sent messages and on the left for received
        // ones, mirroring the icon placement in updateLayoutRules.
        if (fromMe) {
            voiceBubble.setPadding(bubblePadding, bubblePadding, bubblePadding * 4, bubblePadding);
        } else {
            voiceBubble.setPadding(bubblePadding * 4, bubblePadding, bubblePadding, bubblePadding);
        }
	}
	
	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();

        LayoutParams backgroundParams = (LayoutParams) backgroundLayout.getLayoutParams();
        applyAlignment(backgroundParams);

        // Fixed 14dp by 19dp icon size is reapplied on every layout update.
        LayoutParams voiceIconParams = (LayoutParams) voiceIcon.getLayoutParams();
        voiceIconParams.width = ScreenUtil.dipToPx(14.0F);
        voiceIconParams.height = ScreenUtil.dipToPx(19.0F);

        LayoutParams lengthTextParams = (LayoutParams) lengthText.getLayoutParams();
        lengthTextParams.width = LayoutParams.WRAP_CONTENT;
        lengthTextParams.height = LayoutParams.WRAP_CONTENT;
        lengthTextParams.rightMargin = lengthTextParams.leftMargin = bubblePadding * 2;
        lengthTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LayoutParams bubbleParams = (LayoutParams) voiceBubble.getLayoutParams();

        LayoutParams unReadParams = null;
        if (unreadTip != null) {
            unReadParams = (LayoutParams) unreadTip.getLayoutParams();
            unReadParams.width = ScreenUtil.dipToPx(8.0F);
            unReadParams.height = ScreenUtil.dipToPx(8.0F);
            unReadParams.rightMargin = unReadParams.leftMargin = bubblePadding * 2;
        }
		// Sent messages: bubble on the right edge, icon at the bubble's right, label to the
		// bubble's left; received messages mirror all three.
		if (fromMe) {
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

            voiceIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            voiceIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            voiceIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

            lengthTextParams.addRule(RelativeLayout.LEFT_OF, R.id.id_content);
            lengthTextParams.addRule(RelativeLayout.RIGHT_OF, 0);
            lengthTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// 状态显示
			if (whisper.hasread == Whisper.UN_READ && unReadParams != null) {
                unReadParams.addRule(RelativeLayout.RIGHT_OF, 0);
                unReadParams.addRule(RelativeLayout.LEFT_OF, R.id.id_content);
                unReadParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_content);
			}
		} else {
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            voiceIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            voiceIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            voiceIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

            lengthTextParams.addRule(RelativeLayout.LEFT_OF, 0);
            lengthTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_content);
            lengthTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// 状态显示
			if (whisper.hasread == Whisper.UN_READ && unReadParams != null) {
                unReadParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_content);
                unReadParams.addRule(RelativeLayout.LEFT_OF, 0);
                unReadParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_content);
			}
		}
		
	}

    /**
     * Exposes the whole row container.
     */
    public View getContentView() {
        return backgroundLayout;
    }

    /**
     * Exposes the bubble view itself.
     */
    public View getImageView() {
        return voiceBubble;
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the bubble plays audio; taps on backgroundLayout reach only the base handler. The
		// context must be a BaseWhisperActivity or the cast throws ClassCastException.
		if (v.getId() == R.id.id_content) {
            ((BaseWhisperActivity) getContext()).playVoiceWithMode(whisper, v);// 语音消息
		}
	}
}
