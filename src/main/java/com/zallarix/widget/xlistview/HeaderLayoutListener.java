/*
 * One-time global layout listener that stores the header root's measured height as the list view's
 * trigger height. If layout reported zero, it uses the full header height instead.
 */
package com.zallarix.widget.xlistview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.zallarix.util.AppLogger;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LoadMoreListView listView;

    HeaderLayoutListener(LoadMoreListView view) {
        listView = view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        listView.triggerHeight = listView.headerRootView
                .getHeight();
        if (listView.triggerHeight == 0)
            listView.triggerHeight = listView.fullHeaderHeight;
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("XListView",
                    "addOnGlobalLayoutListener : " + listView.triggerHeight);

        ViewTreeObserver obs = listView.getViewTreeObserver();
        if (obs != null) {
            // The listener removes itself after its first call so later layouts can't overwrite
            // the trigger height. Below API 16 it uses the older removal method, because the newer
            // one does not exist there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeGlobalOnLayoutListener(this);
            } else {
                obs.removeOnGlobalLayoutListener(this);
            }
        }
    }
}
