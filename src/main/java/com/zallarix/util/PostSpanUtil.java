/*
 * Builds styled spans for community post text: clickable user names, an original-poster badge, and
 * post titles with elite, attachment and picture markers. Label views are inflated, sized by
 * styleLzTextView, rendered into bitmaps by convertViewToDrawable, and placed over placeholder
 * text with BottomAlignImageSpan. Both static fields are set when the class loads, from
 * AppContext.getInstance(), so the application context must exist before first use.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostSpanUtil {
	/**
	 * Read once when the class loads; every ColoredClickableSpan paints with this color.
	 */
	public static int highlightColor = ContextCompat.getColor(AppContext.getInstance(), R.color.game_hub_blue);
	/**
	 * Built once and shared by all callers as the same SpannableString instance.
	 */
	public static SpannableString originalPosterSpan = createOriginalPosterSpan();

	/**
	 * spanType carries the uid passed to the constructor, and onClick passes it to
	 * VisitUserActivity.
	 */
	public static class VisitUserSpan extends ColoredClickableSpan {
		private WeakReference<Context> contextRef;
		private String userName = "";
		private String userAvatar = "";

		public VisitUserSpan(Context context, int uid, String userName, String userAvatar) {
			super(uid);
			contextRef = new WeakReference<>(context);
			this.userName = userName;
			this.userAvatar = userAvatar;
		}

		@Override
		public void onClick(View view) {
			// Opens the profile only while the context is still alive and is an Activity;
			// otherwise the click does nothing.
			if (contextRef.get() != null && contextRef.get() instanceof Activity) {
				VisitUserActivity.startVisitUser(contextRef.get(), spanType, userName, userAvatar);
			}
		}
	}

	/**
	 * Paints the text in highlightColor without an underline; subclasses decide what a click does.
	 */
	public abstract static class ColoredClickableSpan extends ClickableSpan {

		public int spanType;

		public ColoredClickableSpan(int spanType) {
			this.spanType = spanType;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			paint.setColor(highlightColor);
			paint.setUnderlineText(false);
		}
	}

	/**
	 * 很多手机不支持布局参数为android:layout_width="wrap_content"的View的drawingCache,这个自己实现
	 */
	public static Drawable convertViewToDrawable(View view) {
		// UNSPECIFIED specs let the view take its own wrap-content size, and layout then gives it
		// those bounds before drawing.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// The view is drawn into a fixed 28dp by 18dp bitmap, which is used only when the drawing
		// cache gives nothing.
		Bitmap b = Bitmap.createBitmap(ScreenUtil.dipToPx(28), ScreenUtil.dipToPx(18), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(c);
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBmp = view.getDrawingCache();
		// The cache bitmap is copied, as mutable, before destroyDrawingCache runs on the next
		// step.
		Bitmap viewBmp = cacheBmp != null ? cacheBmp.copy(Bitmap.Config.ARGB_8888, true) : b;
		view.destroyDrawingCache();
		return new BitmapDrawable(viewBmp);
	}

	public static SpannableString createOriginalPosterSpan() {
		// The label is followed by two spaces. The image span covers from 0 up to and including
		// the first 主 in the text, and the spaces stay as plain gap text.
		String text = AppInfoUtil.getString(R.string.original_poster) + "  ";
		SpannableString originalPosterSpan = new SpannableString(text);
		View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.view_lz_tv, null);
		TextView lzTextView = (TextView) view.findViewById(R.id.lz_tv);
		styleLzTextView(lzTextView);
		Drawable drawable = convertViewToDrawable(view);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		BottomAlignImageSpan bottomAlignImageSpan = new BottomAlignImageSpan(drawable, 2);
		originalPosterSpan.setSpan(bottomAlignImageSpan, 0, text.indexOf("主") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return originalPosterSpan;
	}

	/**
	 * 贴吧帖子标题改成标签样式
	 *
	 * @param addImageNumber
	 *            在标题上加上"图片"几个字
	 */
	public static SpannableStringBuilder buildTitleSpannable(Context context, Post post, boolean addImageNumber) {
		String postTitle = post.getTitle();

		// The markers are added in this order, so a title "标题" with elite text "精", attachments
		// and pictures becomes "精  附件  标题  图片".
		if (post.getPluginsCount() > 0) {
			postTitle = "附件" + "  " + postTitle;
		}
		if (post.isElite()) {
			postTitle = post.getElite() + "  " + postTitle;
		}
		if (addImageNumber && post.getPictures().size() > 0) {
			postTitle = postTitle + "  图片";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(postTitle);
		// 加精或置顶等
		if (post.isElite()) {
			// The elite text was added at the front, so it is found at 0 unless it did not fit
			// that pattern.
			int pos = postTitle.indexOf(post.getElite());
			if (pos != -1) {
				View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.view_elite_tv, null);
				TextView eliteTextView = (TextView) view.findViewById(R.id.elite_text);
				eliteTextView.setText(post.getElite());
				styleLzTextView(eliteTextView);
				Drawable drawable = convertViewToDrawable(view);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				BottomAlignImageSpan bottomAlignImageSpan = new BottomAlignImageSpan(drawable, 2);
				builder.setSpan(bottomAlignImageSpan, pos, pos + post.getElite().length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		// 匹配标记"附件"
		if (post.getPluginsCount() > 0) {
			// Every "附件" in the text gets the clip icon, including one that is part of the
			// original title.
			Pattern pattern = Pattern.compile("附件");
			Matcher matcher = pattern.matcher(postTitle);
			while (matcher.find()) {
				Drawable drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.title_clip);
				BottomAlignImageSpan bottomAlignImageSpan = new BottomAlignImageSpan(drawable, 2);
				builder.setSpan(bottomAlignImageSpan, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// This relies on R.string.picture matching the appended text. lastIndexOf picks the suffix
		// rather than an earlier occurrence in the title.
		if (addImageNumber && post.getPictures().size() > 0) {// 包含图片
			String picString = AppInfoUtil.getString(R.string.picture);
			int pos = postTitle.lastIndexOf(picString);
			int end = pos + picString.length();
			Drawable drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.icon_list_img);
			BottomAlignImageSpan bottomAlignImageSpan = new BottomAlignImageSpan(drawable, 2);
			builder.setSpan(bottomAlignImageSpan, pos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * For every model except XT1570, sets the text size to 11.5 and the side padding to 4, scaled
	 * by densityDpi / 160, with no vertical padding. At densityDpi 480 the scale is 3, the padding
	 * is 12 px, and the font is (int) 34.5 = 34 px.
	 */
	public static void styleLzTextView(TextView textView) {
		// XT1570 机型保留布局中的默认样式
		if (!Build.MODEL.equals("XT1570")) {
			float density = AppContext.getInstance().getResources().getDisplayMetrics().densityDpi / 160.0f;
			int padding = (int) (4 * density);
			int bottom = (int) (0 * density);
			int fontSize = (int) (11.5 * density);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			textView.setPadding(padding, bottom, padding, bottom);
		}
	}
}
