/*
 * A TextView for search results that colors keyword matches in the theme color; static helpers cut
 * long text down to a snippet around the keywords. getSnippet has findMatches locate each key
 * ignoring case, and the key array is rewritten to the text's own casing. buildSnippet then widens
 * the span of matches, adding ellipses, until it fills the target width. setHighlightKeywords
 * builds one regex from the quoted keywords and colors the matches through applyHighlights, while
 * setHighlightedText colors an appended suffix. Both reuse one SpannableStringBuilder.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTextView extends TextView{

	/**
	 * The trailing lazy group matches the empty string, so it does not widen a match.
	 */
	private static String wildcardGroup = "(.*?)";
	private static String separator = "|";

	/**
	 * Read once when the class loads, so each instance uses the color that was current at that
	 * time.
	 */
	private static int highlightColor = HomeTabManager.getInstance().getThemeColor();

	private Pattern pattern;
	private SpannableStringBuilder spannable;

	private static String ellipsis = "…";

	public SearchTextView(Context context) {
		super(context);

		spannable = new SpannableStringBuilder();

		setEllipsize(TextUtils.TruncateAt.END);
	}

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		spannable = new SpannableStringBuilder();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public SearchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spannable = new SpannableStringBuilder();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public static class MatchRange {
		public int start;
		public String text;
	}

	/**
	 * Grows a snippet outward from the span between the first and last match until it fills width
	 * * scale, minus room for the ellipses that mark cut ends. Ranges are in key order, not text
	 * order, so the span runs from the earliest match start to the latest match end.
	 */
	private static String buildSnippet(int width, int scale, String cont, List<MatchRange> ranges, Paint paint) {

		String ret = cont;

		if (ranges.size() != 0) {
			int start = ranges.get(0).start;
			int end = ranges.get(ranges.size() - 1).start
					+ ranges.get(ranges.size() - 1).text.length();
			for (MatchRange r : ranges) {
				start = Math.min(start, r.start);
				end = Math.max(end, r.start + r.text.length());
			}

			String str = cont.substring(start, end);

			// If the matched span alone already reaches width, it is returned as is, with no
			// ellipses.
			if (paint.measureText(str) >= width) {
				return str;
			}

			StringBuilder builder = new StringBuilder(str);

			boolean needLeft = true;
			boolean needRight = true;

			 // measure length of "……"
			float ellipsisWidth = paint.measureText(ellipsis) * 2;

			// An end that already sits at a text boundary needs no ellipsis, so half of the
			// reserved width is given back for each such end.
			if (start == 0) {
				needLeft = false;
				ellipsisWidth /= 2;
			}
			if (end == cont.length()) {
				needRight = false;
				ellipsisWidth /= 2;
			}

			// use the whole text up to the last match if it fits
			if (paint.measureText(cont.substring(0, end)) < (width * scale) - ellipsisWidth) {
				start = 0;
				needLeft = false;
				builder.delete(0, builder.length());
				builder.append(cont.substring(0, end));
			}

			// Each pass adds one character to each side that is still open. For example, with
			// start 5 and end 9, the first pass adds cont[4] on the left and cont[9] on the right.
			int length = 0;
			while (paint.measureText(builder.toString()) < (width * scale) - ellipsisWidth) {
				int leftS = start - length - 1 < 0 ? 0 : start - length - 1;
				int leftE = start - length < 0 ? 0 : start - length;
				if (needLeft) {
					builder.insert(0, cont.substring(leftS, leftE));
				}
				if (leftS == 0) {
					needLeft = false;
				}

				int rightS = end + length >= cont.length() - 1 ? cont.length() - 1 : end + length;
				int rightE = end + length + 1 >= cont.length() ? cont.length() : end + length + 1;
				if (needRight) {
					builder.append(cont.substring(rightS, rightE));
				}
				if (rightE >= cont.length()) {
					needRight = false;
				}

				// The loop ends once the width is filled or once both sides have reached the ends
				// of the text.
				if (leftS == 0 && rightE >= cont.length()) {
					break;
				}

				length ++;
			}

			// An ellipsis marks each side where text was left out.
			if (needLeft) {
				builder.insert(0, ellipsis);
			}
			if (needRight) {
				builder.append(ellipsis);
			}

			ret = builder.toString();

		}

		return ret;
	}

	/**
	 * Empty content gives an empty string, and a null key array returns the content unchanged.
	 * findMatches rewrites entries of key in place. If no key matches, the whole content is
	 * returned.
	 */
	public static String getSnippet(int width, int scale, String content, String[] key, Paint paint) {
		String ret = "";

		if (TextUtils.isEmpty(content)) {
			return ret;
		}

		if (key == null) {
			ret = content;
			return ret;
		}

		List<MatchRange> ranges = findMatches(content, key);

		ret = buildSnippet(width, scale, content, ranges, paint);

		return ret;
	}

	/**
	 * Records only the first occurrence of each key, matched on lowercased copies, and replaces
	 * the key entry with the text's own substring. Example: key "ab" in "xAbyab" gives start 1 and
	 * key[i] = "Ab". A null key becomes the empty string, which matches at index 0 with empty
	 * text.
	 */
	private static List<MatchRange> findMatches(String content, String[] key) {
		List<MatchRange> list = new ArrayList<MatchRange>(key.length);

		int len = key.length;
		String lowerCont = content.toLowerCase();
		String k = null;
		for (int i = 0; i < len; i++) {
			k = key[i];
			if (k == null) {
				k = "";
			}
			k = k.toLowerCase();
			if (lowerCont.contains(k)) {
				MatchRange range = new MatchRange();
				range.start = lowerCont.indexOf(k);
				range.text = content.substring(range.start, range.start + k.length());
				key[i] = range.text;
				list.add(range);
			}
		}

		return list;
	}

	/**
	 * Replaces the builder's text and spans with content, then colors every range the matcher
	 * finds. The matcher must run over that same content so its offsets line up.
	 */
	private void applyHighlights(CharSequence content, Matcher matcher){
		spannable.clear();
		spannable.clearSpans();
		spannable.append(content);

		while (matcher.find()){
			int start = matcher.start();
			int end = matcher.end();

			spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Keywords are joined as alternatives: {"ab", "c"} gives \Qab\E|\Qc\E(.*?), and a null entry
	 * becomes the literal "null". Matching is case-sensitive. Any failure falls back to the plain
	 * text.
	 */
	public void setHighlightKeywords(CharSequence content, String[] keywords){
		if (TextUtils.isEmpty(content) || keywords == null) {
			setText(content);
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keywords.length; i++) {
			// keywords are matched literally, not as regular expressions
			builder.append(Pattern.quote(String.valueOf(keywords[i])));
			if (i != keywords.length - 1) {
				builder.append(separator);
			}
		}

		builder.append(wildcardGroup);
		try {
			pattern = Pattern.compile(builder.toString());
			Matcher matcher = pattern.matcher(content);
			applyHighlights(content, matcher);
			setText(spannable);
		}catch (Throwable e){
			setText(content);
			if (AppLogger.isLogEnabled()){
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
	}

	/**
	 * Shows content followed by highlightText, with only the appended part colored. An empty
	 * highlight shows the content alone, and null content shows as an empty string.
	 */
	public void setHighlightedText(String content, String highlightText) {
		if (TextUtils.isEmpty(highlightText) || TextUtils.isEmpty(content)) {
			setText(content == null?"":content);
			return;
		}

		spannable.clear();
		spannable.clearSpans();
		spannable.append(content).append(highlightText);

		spannable.setSpan(new ForegroundColorSpan(highlightColor), content.length(), spannable.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		setText(spannable);
	}

	/**
	 * True when the text, measured with this view's paint, fits within the smaller screen side
	 * minus 105 dp.
	 */
	public boolean fitsWidth(String name) {
		return getPaint().measureText(name) <= (ScreenUtil.getMinScreenSize()
				- ScreenUtil.dipToPx(105.0F));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
