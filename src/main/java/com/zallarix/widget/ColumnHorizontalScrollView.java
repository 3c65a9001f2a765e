/*
 * A horizontally scrolling tab bar whose tabs sit in one horizontal LinearLayout inside the scroll
 * view. Each tab is a vertical layout with a TextView at child 0 and an indicator ImageView at
 * child 1, and setSelection and setItemText depend on that order. columnViews maps caller ids to
 * tab layouts, while currentIndex is a child position in the container. The two numbering schemes
 * only agree when ids equal positions, as setColumns assigns them. setSelection scrolls the chosen
 * tab toward the centre and moves the selected state from the old tab to the new one.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.home.models.YXCategory;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

/**
 * 可横向滚动的栏目切换
 *
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    public static interface OnColumnItemClickListener {
        void onItemClick(int pos);
    }


    /**
     * 顶部滚动条的子项宽度
     */
    private static double columnItemWidth = ScreenUtil.getMinScreenSize() / 4.5;
    /**
     * Read in createColumnItem, so changing it only affects tabs added afterwards.
     */
    protected int columnImageRes = R.drawable.selector_btn_back_green;
    LinearLayout columnContainer;
    /**
     * -1 means no tab is selected.
     */
    int currentIndex = -1;
    OnColumnItemClickListener itemClickListener;
    //是否禁用栏目选中位置的指示器
    private boolean indicatorsDisabled = false;
    /**
     * Keyed by the id passed to addColumn, not by child position.
     */
    private SparseArray<LinearLayout> columnViews = new SparseArray<>();


    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ColumnHorizontalScrollView(Context context) {
        super(context);
        initView();
    }

    protected LinearLayout createColumnItem(String name) {
        LinearLayout layout = new LinearLayout(getContext());
        // The 41 dp height equals the 39 dp text plus the 2 dp indicator, and matches
        // getLayoutHeight.
        layout.setLayoutParams(new LinearLayout.LayoutParams((int) columnItemWidth, ScreenUtil.dipToPx(41.0F)));
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(name);
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tabbar_textcolor_unselect));
        textView.setWidth(LayoutParams.MATCH_PARENT);
        textView.setHeight(ScreenUtil.dipToPx(39.0F));
        textView.setTextSize(15);
        layout.addView(textView);

        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(columnImageRes);
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) columnItemWidth, ScreenUtil.dipToPx(2.0F)));
        layout.addView(imageView);
        return layout;
    }

    protected void initView() {
        this.columnContainer = new LinearLayout(getContext());
        // getLayoutHeight is called from the constructor, so a subclass override runs before its
        // own fields are initialised.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getLayoutHeight());
        columnContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnContainer.setGravity(Gravity.CENTER_VERTICAL);
        columnContainer.setLayoutParams(layoutParams);
        addView(columnContainer);
        setBackgroundResource(R.color.tabbarbg);
    }

    public void removeColumn(int id) {
        // 在数组中的index
        View view = columnViews.get(id);
        if (view != null) {
            // Stays 0 if the view is not found among the children.
            int childIndex = 0;
            for (int i = 0, childCount = columnContainer.getChildCount(); i < childCount; i++) {
                View child = columnContainer.getChildAt(i);
                if (child == view) {
                    childIndex = i;
                    break;
                }
            }
            columnContainer.removeView(view);
            columnViews.remove(id);

            // Keeps the same tab selected after an earlier one is removed. Example: with
            // currentIndex 3 and position 1 removed, it becomes 2 and the listener gets 2.
            if (childIndex < this.currentIndex) {
                this.currentIndex--;
                this.setSelection(this.currentIndex);
                if (this.itemClickListener != null)
                    this.itemClickListener.onItemClick(this.currentIndex);

            } else if (childIndex == currentIndex) {
                // Removing the selected tab resets the selection and tries to select the first
                // remaining tab. The listener then gets 0, or -1 if no tabs remain.
                currentIndex = -1;
                this.setSelection(0);
                if (this.itemClickListener != null)
                    itemClickListener.onItemClick(currentIndex);
            }

        }

    }

    public void setItemText(int id, String text) {
        LinearLayout columnItem = this.columnViews.get(id);
        if (columnItem != null) {
            TextView textView = (TextView) columnItem.getChildAt(0);
            textView.setText(text);
        }
    }

    public void setColumns(ArrayList<YXCategory> list) {
        // Passes the last child position as the id, which assumes ids equal positions. Example: 5
        // tabs and a 3-item list remove ids 4 and 3, then rename ids 0 to 2.
        if (list.size() < this.columnContainer.getChildCount()) {
            int num = this.columnContainer.getChildCount() - list.size();
            for (int i = 0; i < num; i++) {
                removeColumn(this.columnContainer.getChildCount() - 1);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            // Existing positions are renamed in place and missing ones are appended with id i, so
            // ids stay equal to positions.
            if (this.columnContainer.getChildAt(i) != null) {
                setItemText(i, list.get(i).getName());
            } else {
                addColumn(i, list.get(i).getName());
            }
        }

    }

    /**
     * 禁用栏目选中位置的指示器
     */
    public void disableIndicators() {
        // Only stops new selections from lighting the indicator; setSelection still clears the
        // previous tab's indicator.
        this.indicatorsDisabled = true;
    }

    public void addColumn(int id, String name) {
        LinearLayout layout = createColumnItem(name);
        setColumnItemClickListener(layout);
        columnViews.put(id, layout);
        columnContainer.addView(layout);
    }

    protected int getLayoutHeight() {
        return ScreenUtil.dipToPx(41.0F);
    }

    public int getSelection() {
        return this.currentIndex;
    }

    public void setColumnImageViewDrawable(int resId) {
        this.columnImageRes = resId;
    }

    protected void setColumnItemClickListener(LinearLayout layout) {
        if (layout != null)
            layout.setOnClickListener(new TabClickListener(this));
    }

    /**
     * 设置子项宽度
     */
    public void setColumnItemWidth(int width) {
        columnItemWidth = width;
    }

    public void setCurrentIndex(int index) {
        // Changes the index without touching the selected states or the scroll position. A later
        // setSelection with the same index is then ignored.
        this.currentIndex = index;
    }

    public void setOnClumnItemClick(OnColumnItemClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    public void setSelection(int index) {
        if (this.currentIndex == index) {
            return;
        }
        // Rejects negative indexes and indexes past the last child, leaving the selection
        // unchanged.
        if (index < 0 || this.columnContainer.getChildCount() - 1 < index)
            return;

        int lastIndex = this.currentIndex;
        this.currentIndex = index;

        LinearLayout linearLayout = (LinearLayout) this.columnContainer.getChildAt(this.currentIndex);
        int j = linearLayout.getMeasuredWidth();
        int k = linearLayout.getLeft();
        // Centres the tab on a viewport taken as the screen's shorter side. Example: left 480,
        // width 240, screen 1080 gives 480 + 120 - 540 = 60.
        smoothScrollTo(k + j / 2 - ScreenUtil.getMinScreenSize() / 2, 0);

        TextView text = (TextView) linearLayout.getChildAt(0);
        ImageView img = (ImageView) linearLayout.getChildAt(1);
        if (!this.indicatorsDisabled)
            img.setSelected(true);
        text.setSelected(true);
        // The previous tab is looked up by position, so the old index must still be valid.
        if (lastIndex >= 0) {
            LinearLayout lastSelectedLayout = (LinearLayout) this.columnContainer.getChildAt(lastIndex);
            TextView lastSelectedText = (TextView) lastSelectedLayout.getChildAt(0);
            ImageView lastSelectedImg = (ImageView) lastSelectedLayout.getChildAt(1);
            lastSelectedImg.setSelected(false);
            lastSelectedText.setSelected(false);
        }
    }


}
