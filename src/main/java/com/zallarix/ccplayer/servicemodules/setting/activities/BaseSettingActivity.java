/*
 * Base screen for a settings list drawn with SettingSelectAdapter. Subclasses fill items and
 * values in initItems and initData, and may set dividerPositions. bindData then applies the
 * section breaks, builds the adapter over items and attaches a click listener. refreshList redraws
 * the list after items change.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.Bundle;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ListViewWithoutScroll;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseSettingActivity extends TitleBarActivity {

    protected ListViewWithoutScroll listView;

    protected HashMap<String, String> values = new HashMap<>();
    protected List<SettingSelectAdapter.SettingItem> items = new ArrayList<SettingSelectAdapter.SettingItem>();
    /**
     * Both findView and bindData pass this to the list, so it takes effect whether a subclass sets
     * it early or inside initItems or initData.
     */
    protected Integer[] dividerPositions;
    protected SettingSelectAdapter adapter;

    protected void initData() {
        /* 留给子类实现 */
    }

    protected void initItems() {
        /* 留给子类实现 */
    }

    @Override
    protected void bindData() {
        // Both hooks run before the adapter is built from items. Changes made to items afterwards
        // show only after refreshList.
        initItems();
        initData();
        if (dividerPositions != null) {
            listView.setSectionCounts(dividerPositions);
        }
        adapter = new SettingSelectAdapter(BaseSettingActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(BaseSettingActivity.this));
    }

    public void refreshList() {
        // Works only after bindData has created the adapter; before that, adapter is null.
        adapter.notifyDataSetChanged();
    }

    protected void onSectionChanged(int section) {
        /* 留给子类实现 */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        super.setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findView() {
        super.findView();
        listView = (ListViewWithoutScroll) findViewById(R.id.listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setShortHeaderDividersEnable(true);
        listView.setShortFooterDividersEnabled(true);
        listView.setDividerLineHeight(ScreenUtil.dipToPx(0.5f));
        listView.setData(dividerPositions, ScreenUtil.dipToPx(15.0f), R.color.bg_color, R.color.divider_bg);
    }

}
