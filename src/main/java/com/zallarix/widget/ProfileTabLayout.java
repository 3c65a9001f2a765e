/*
 * Builds a horizontal row of equal-width tab views from parallel lists of ids and items, and wires
 * each tab's click to a listener that carries its id. The red-point, badge and refresh calls act
 * only on tabs that setTabs has built. setTabs keeps the caller's lists, so refreshTabs shows
 * later changes made to those item objects. Badge calls turn an id back into a tab position
 * through positionOf.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of profile tabs (name over count, with a red point), one per item, of equal width. A tap
 * reports the tab's id (the ids given to setTabs).
 */
public class ProfileTabLayout extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(View v, int tabId);
    }

    public static class ProfileTabItem {
        public String name;
        public int count;

        public ProfileTabItem(String name) {
            this.name = name;
        }

        public ProfileTabItem(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * Package-visible; setTabs hands this layout to each tab's ProfileTabClickListener along with
     * the tab's id.
     */
    OnTabClickListener tabClickListener;
    private final List<ProfileTabView> tabViews = new ArrayList<>();
    private List<Integer> tabIds = new ArrayList<>();
    private List<ProfileTabItem> tabItems = new ArrayList<>();
    /**
     * Zero means no background was set, and setTabs then leaves new tabs' backgrounds alone.
     */
    private int itemBackgroundResource = 0;

    public ProfileTabLayout(Context context) {
        this(context, null);
    }

    public ProfileTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setItemBackgroundResource(int resId) {
        this.itemBackgroundResource = resId;
        // Applies to tabs already shown; later setTabs calls read it from the field.
        for (ProfileTabView view : tabViews) {
            view.setBackgroundResource(resId);
        }
    }

    /** Empties the row until setTabs gives it tabs. */
    public void initTabs() {
        removeAllViews();
        tabViews.clear();
    }

    public void setTabs(List<Integer> ids, List<ProfileTabItem> items) {
        initTabs();
        tabIds = ids == null ? new ArrayList<Integer>() : ids;
        tabItems = items == null ? new ArrayList<ProfileTabItem>() : items;
        for (int i = 0; i < tabItems.size(); i++) {
            ProfileTabView view = new ProfileTabView(getContext());
            if (itemBackgroundResource != 0) {
                view.setBackgroundResource(itemBackgroundResource);
            }
            view.setTabItem(tabItems.get(i));
            // Tabs beyond the end of ids fall back to their index as id, so ids [5, 7] with three
            // items give the third tab id 2.
            int id = i < tabIds.size() ? tabIds.get(i) : i;
            view.setOnClickListener(new ProfileTabClickListener(this, id));
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(view);
        }
    }

    /** Shows the items' current names and counts again. */
    public void refreshTabs() {
        // Stops at the shorter of the two lists.
        for (int i = 0; i < tabViews.size() && i < tabItems.size(); i++) {
            tabViews.get(i).setTabItem(tabItems.get(i));
        }
    }

    public void notifyCountChanged() {
        refreshTabs();
    }

    public void showRedPoint(int position) {
        // Out-of-range positions are ignored, including -1 from positionOf.
        if (position >= 0 && position < tabViews.size()) {
            tabViews.get(position).showRedPoint();
        }
    }

    public void hideRedPoint(int position) {
        if (position >= 0 && position < tabViews.size()) {
            tabViews.get(position).hideRedPoint();
        }
    }

    /** The red point of the tab with this id. */
    public void showBadge(int tabId) {
        showRedPoint(positionOf(tabId));
    }

    public void hideBadge(int tabId) {
        hideRedPoint(positionOf(tabId));
    }

    private int positionOf(int tabId) {
        int position = tabIds.indexOf(tabId);
        // An unknown id at or past the ids' count is taken as a position, matching the index
        // fallback in setTabs. With ids [5, 7], id 2 maps to position 2, while id 0 stays -1 and
        // is ignored.
        if (position < 0 && tabId >= tabIds.size()) {
            position = tabId;
        }
        return position;
    }
}
