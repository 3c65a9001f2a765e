package com.zallarix.ccplayer.servicemodules.community.activities;

import static com.zallarix.ccplayer.servicemodules.trends.TrendsStand.call;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.widget.popup.ActionPopupMenu;

import org.json.JSONObject;

/** Test support for the forum screens: threads and floors on the stand-in, the local page, menus. */
public final class Forum {
    public static int thread(JSONObject user, int gid, String title) throws Exception {
        return call(user, "/tieba/create", "gid", gid, "title", title, "content", title).getJSONObject("msg").getInt("postId");
    }

    public static void floor(JSONObject user, int tid, String content) throws Exception {
        call(user, "/tieba/comment_create", "tid", tid, "content", content);
    }

    public static android.webkit.WebView web(TiebaBaseWebViewActivty a) {
        return (android.webkit.WebView) a.mWebView.getView();
    }

    /** The page the screen loads, which ships in the app's assets, has finished loading (the host runs no page scripts). */
    public static void loaded(TiebaBaseWebViewActivty a) throws java.io.IOException {
        String url = shadowOf(web(a)).getLastLoadedUrl();
        a.getAssets().open(url.replaceFirst("file:///android_asset/", "").replaceFirst("#.*", "")).close();
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
    }

    /** What the screen last handed the page (its javascript: data). */
    public static String page(TiebaBaseWebViewActivty a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** The web view in a screen's view tree. */
    public static android.webkit.WebView web(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** A tap inside the page, which the page reports as an event:// link. */
    static void tap(TiebaBaseWebViewActivty a, String event) {
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), event);
    }

    static void tap(ActionPopupMenu menu, String title) {
        for (int i = 0; i < menu.getItems().size(); i++) {
            if (title.equals(menu.getItems().get(i).getTitle())) ((ViewGroup) menu.getContentView()).getChildAt(i).performClick();
        }
    }

    /** Clicks the view under root that shows text (or the nearest parent that takes clicks). */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            while (!root.hasOnClickListeners() && root.getParent() instanceof View) root = (View) root.getParent();
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
