/*
 * Fits the group chat title into the space between the title bar's side views. It works out the
 * width that is left, trims the title with an end ellipsis so the suffix still fits, and switches
 * the view to wrap content when the result is short. It reads live view widths, so the widths must
 * already be laid out when it runs.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;

class TitleEllipsizeTask implements Runnable {

	final GroupWhisperActivity activity;

	final TextView titleView;

	final String suffix;

	final String title;

	TitleEllipsizeTask(GroupWhisperActivity activity, TextView titleView, String suffix, String title) {
		this.activity = activity;
		this.titleView = titleView;
		this.suffix = suffix;
		this.title = title;
	}

	@Override
	public void run() {
		ViewGroup titleParentView = (ViewGroup) titleView.getParent();
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		// Starts from the smaller screen dimension minus both side views and a 23dp margin. For
		// example, 1080 - 150 - 200 - 69 (23dp at 3x) = 661px.
		layoutParam.width = ScreenUtil.getMinScreenSize() - activity.leftView.getWidth() - activity.rightView.getWidth()
				- ScreenUtil.dipToPx(23.0F);
		if (activity.disturbType == 1) {
			// With disturbType 1, the width of the second child of the title's parent is also
			// subtracted.
			layoutParam.width -= titleParentView.getChildAt(1).getWidth();
		}
		if (Whisper.playType == 2) {
			// With playType 2, the third child's width and a further 10dp are subtracted.
			layoutParam.width -= titleParentView.getChildAt(2).getWidth();
			layoutParam.width -= ScreenUtil.dipToPx(10.0F);
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", "GroupWhisperActivity " + activity.leftView.getWidth() + " "
					+ activity.rightView.getWidth());
		}
		TextPaint tp = titleView.getPaint();
		int suffixWidth = (int) tp.measureText(suffix);
		float availableWidth = layoutParam.width - suffixWidth;
		// The title gets the width minus the suffix, so only the title is cut and the suffix is
		// not. For example, 661 - 80 = 581px for the title.
		CharSequence engText = TextUtils.ellipsize(title, tp, availableWidth, TextUtils.TruncateAt.END);
		SpannableStringBuilder suspensionsb = new SpannableStringBuilder(engText);
		suspensionsb.append(new SpannableStringBuilder(suffix));
		titleView.setText(suspensionsb);

		int titleWidth = (int) tp.measureText(suspensionsb.toString());
		titleWidth += ScreenUtil.dipToPx(5.0F);
		// With 5dp of slack added, a text that fits switches to wrap content so the view is not
		// stretched; longer text keeps the fixed width.
		if (titleWidth < layoutParam.width) {
			layoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		// Lays out the whole title bar again so the new width takes effect.
		activity.mTitleBar.requestLayout();
	}
}
