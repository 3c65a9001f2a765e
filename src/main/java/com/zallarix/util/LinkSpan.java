/*
 * Turns URLs found in text into clickable spans and decides how each one opens. linkify finds URLs
 * with StringUtil.findUrls, locates each one in content, and attaches a LinkSpan unless a given
 * spannable already has a ClickableSpan there. On a click, getLinkType sorts the url by host
 * substring: types 0 and 1 go to the TiebaControlUtil handlers, and -1 shows a menu that
 * LinkMenuListener answers.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.b.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 可点击的链接：站内短链和长链直接处理，其它链接弹出操作菜单
 */
public class LinkSpan extends ClickableSpan {

	/**
	 * Held weakly so a span kept in text does not keep its Activity alive; every use checks for
	 * null first.
	 */
	private WeakReference<Context> contextRef;

	String url;

	public LinkSpan(Context context, String url) {
		this.contextRef = new WeakReference<>(context);
		this.url = url;
	}

	/**
	 * The checks run in order, so a url containing both the short-link host and a portal host is
	 * type 0.
	 */
	public static int getLinkType(String url) {
		if (url.contains("short-link.example")) {
			return 0;
		} else if (url.contains("portal-one.example") || url.contains("portal-two.example")) {
			return 1;
		} else {
			return -1;
		}
	}

	public static SpannableString linkify(Activity activity, String content, SpannableString orgSpannable) {
		SpannableString span;
		if (orgSpannable != null) {
			span = orgSpannable;
		} else {
			span = new SpannableString(content);
		}
		long start = System.currentTimeMillis();
		ArrayList<String> urlList = StringUtil.findUrls(content);
		long end = System.currentTimeMillis();
		AppLogger.logDebug("test matchurl", "matchurltime=" + (end - start));
		// Each search starts where the previous match ended, so a URL that appears twice maps to
		// its first and then its second occurrence instead of the same one twice.
		int offsetIndex = 0;
		for (int index = 0; index < urlList.size(); ++index) {
			String url = urlList.get(index);
			int startIndex = content.indexOf(url, offsetIndex);
			offsetIndex = startIndex + url.length();

			// Ranges of a given spannable that already hold a ClickableSpan are left alone, so
			// existing clickable text keeps its own span.
			if (orgSpannable == null
					|| orgSpannable.getSpans(startIndex, offsetIndex, ClickableSpan.class).length <= 0) {
				span.setSpan(new LinkSpan(activity, url), startIndex, offsetIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	@Override
	public void onClick(View v) {
		Context context = contextRef.get();
		// The context is cast to Activity; linkify always builds spans from an Activity, and a
		// finishing one ignores the click.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		int type = getLinkType(url);
		if (type == 0) {
			TiebaControlUtil.doShortUrl(context, url);
		} else if (type == 1) {
			TiebaControlUtil.doLongUrl(context, url);
		} else {
			// Other links show a menu through BaseActivity, so the context has to be a
			// BaseActivity on this path.
			String[] items = context.getResources().getStringArray(R.array.items_link);
			((BaseActivity) context).showMiddleDialog(items, new LinkMenuListener(this, context));
		}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Without a context the paint stays as it was; otherwise the link gets the url color and
		// no underline.
		if (contextRef.get() == null) {
			return;
		}
		ds.setUnderlineText(false);
		ds.setColor(ContextCompat.getColor(contextRef.get(), R.color.url_color));
	}
}
