/*
 * Starts and stops the frame animation on a voice-message play icon. A start method loads an
 * animation-list resource into the ImageView and starts it. The matching stop method halts the
 * animation if it is running and puts back a still frame. The left and right variants differ only
 * in the drawable resources they use.
 */
package com.zallarix.util.voice;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyrovel.kxzd.R;

/**
 * 语音消息播放动画
 */
public class VoiceAnimator {

	public static void startLeftAnim(ImageView imageView) {
		// The cast on the next line requires this resource to inflate to an AnimationDrawable.
		imageView.setImageResource(R.drawable.playing_left);
		((AnimationDrawable)imageView.getDrawable()).start();
	}

	public static void startRightAnim(ImageView imageView) {
		imageView.setImageResource(R.drawable.playing_right);
		((AnimationDrawable)imageView.getDrawable()).start();
	}

	public static void stopLeftAnim(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable){
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			if (animationDrawable.isRunning()){
				animationDrawable.stop();
			}
		}

		imageView.setImageDrawable(null);

		imageView.setImageResource(R.drawable.chat_voice_play_left_3);
	}

	public static void stopRightAnim(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable){
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			if (animationDrawable.isRunning()){
				animationDrawable.stop();
			}
		}

		imageView.setImageDrawable(null);

		imageView.setImageResource(R.drawable.chat_voice_play_right_3);
	}
}
