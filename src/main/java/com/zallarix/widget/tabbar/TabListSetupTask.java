/*
 * Runnable that TabPagerWithBlank posts to its view pager. For each list fragment, it wires the
 * fragment's list to touch, intercept, scroll and selection handlers. Every handler keeps this
 * task as its path back to the owning pager.
 */
package com.zallarix.widget.tabbar;

import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.LoadMoreWidthBlank;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class TabListSetupTask implements Runnable {
    
    final TabPagerWithBlank owner;
    final List fragments;
    
    TabListSetupTask(TabPagerWithBlank owner, List fragments) {
        this.owner = owner;
        this.fragments = fragments;
    }
    
    @Override
    public void run() {
        int count = fragments.size();
        for (int i = 0; i < count; i++) {
            // Fragments that are not BaseXListViewFragment are skipped, and the loop moves on to
            // the next one.
            if (!(fragments.get(i) instanceof BaseXListViewFragment)) {
                continue;
            }
            BaseXListViewFragment fragment = (BaseXListViewFragment)fragments.get(i);
            final LoadMoreListView listView = fragment.getRefreshListView();
            // A list fragment whose list doesn't exist yet ends the whole run, so the fragments
            // after it are left unwired as well.
            if (listView == null) {
                return;
            }
            listView.setOnInterceptListener(new TabListTouchInterceptor(this));
            listView.setOnTouchListener(new TabListTouchListener(this));
            // Both pause flags are true, so image loading pauses while the list scrolls and while
            // it flings. Right after this, the list is cast to LoadMoreWidthBlank, so a list of
            // any other type throws a ClassCastException there.
            listView.setOnScrollListener(new TabListScrollListener(this, ImageLoader.getInstance(), true, true, listView));
            ((LoadMoreWidthBlank)listView).setOnSetSelection(new TabListSelectionListener(this, listView));
        }
        
    }
}
