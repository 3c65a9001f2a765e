/*
 * Base fragment for settings lists: subclasses supply items, headers and section dividers through
 * hooks, and bindData turns them into a divided list view backed by a SettingSelectAdapter.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ListViewWithoutScroll;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseSettingFragment extends TitleBarFragment {
    protected SettingSelectAdapter adapter;
    protected ListViewWithoutScroll listView;
    protected List<SettingSelectAdapter.SettingItem> items = new ArrayList();
    protected HashMap<String, String> extras = new HashMap();
    /**
     * Read by bindData before initItems and initHeaders run, so a subclass must assign it earlier
     * for the divider setup to see it.
     */
    protected Integer[] sectionDividers;
    protected void initItems() {
    }

    protected void onItemSelected(int position) {
    }

    protected void initHeaders() {
    }

    @Override
    protected void bindData() {
        // Divider styling needs a found list view; without one the adapter is still built but
        // never attached.
        if (this.listView != null) {
            this.listView.setHeaderDividersEnabled(false);
            this.listView.setFooterDividersEnabled(false);
            this.listView.setShortHeaderDividersEnable(true);
            this.listView.setShortFooterDividersEnabled(true);
            this.listView.setDividerLineHeight(ScreenUtil.dipToPx(0.5f));
            this.listView.setData(this.sectionDividers, ScreenUtil.dipToPx(15.0f), R.color.bg_color, R.color.divider_bg);
        }
        // The hooks run before the adapter is created, so the items they add are present when it
        // is built.
        initItems();
        initHeaders();
        // Section counts are applied only when both the dividers array and the list view exist.
        if (!(this.sectionDividers == null || this.listView == null)) {
            this.listView.setSectionCounts(this.sectionDividers);
        }
        this.adapter = new SettingSelectAdapter(getActivity(), this.items);
        if (this.listView != null) {
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(new SettingItemClickListener(this));
        }
    }

    /**
     * Valid only after bindData; before it the adapter is null and this throws a
     * NullPointerException.
     */
    public void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        this.listView = (ListViewWithoutScroll) rootView.findViewById(R.id.listview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
