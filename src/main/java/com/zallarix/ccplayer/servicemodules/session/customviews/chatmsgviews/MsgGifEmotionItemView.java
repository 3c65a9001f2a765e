/*
 * A chat row that shows a built-in animated GIF emotion at a fixed 80 dp square with no bubble.
 * initContentRoot creates the image view and one GifDrawableBuilder. bindContent builds a new
 * drawable from the message's resource id. The attach and detach callbacks start and stop the
 * animation, so a row animates only while it is in a window.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class MsgGifEmotionItemView extends MsgHeaderItemView {
	private GifImageView emotionImage;
	private GifDrawableBuilder emotionLoader;

	public MsgGifEmotionItemView(Context context) {
		super(context);
	}

	public MsgGifEmotionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindBubble() {
	}

	@Override
	protected void initContentRoot() {
		initHeaderView();
		// One builder is created here and reused for every bind.
		emotionLoader = new GifDrawableBuilder();
	}

	@Override
	protected void bindContent() {
		Whisper.BigEmotion bigEmotion = whisper.getBigEmotion();
		// A null bigEmotion leaves the image unchanged. If build throws IOException, the previous
		// drawable stays, and the warning is logged only when logging is enabled.
		if (bigEmotion != null) {
			emotionLoader.from(getContext().getResources(), bigEmotion.resId);
			try {
				emotionImage.setImageDrawable(emotionLoader.build());
			} catch (IOException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
	}

	private void initHeaderView() {
		if (emotionImage == null) {
			emotionImage = new GifImageView(getContext());
			emotionImage.setId(R.id.id_content);
			emotionImage.setOnLongClickListener(this);
			addView(emotionImage);
			LayoutParams layoutParams = (LayoutParams) emotionImage.getLayoutParams();
			layoutParams.width = layoutParams.height = ScreenUtil.dipToPx(80.0F);
		}
	}

	@Override
	protected void updateLayoutRules() {
		super.updateLayoutRules();
		applyAlignment((LayoutParams) emotionImage.getLayoutParams());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "EmotionItemView onAttachedToWindow " + this);
		}
		// The cast relies on bindContent setting only GifDrawables. Before the first successful
		// build the drawable is null, so nothing starts.
		GifDrawable drawable = (GifDrawable) emotionImage.getDrawable();
		if (drawable != null) {
			drawable.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "EmotionItemView onDetachedFromWindow " + this);
		}
		// Stopping here pairs with starting on attach, so a detached row does not keep animating.
		GifDrawable drawable = (GifDrawable) emotionImage.getDrawable();
		if (drawable != null) {
			drawable.stop();
		}
	}
}
