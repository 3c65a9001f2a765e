/*
 * Shows discovery items as an expandable list with every group expanded. bindData creates the
 * loader and an adapter that share the loader's keys and groups objects, and refreshList rebuilds
 * those objects, expands every group, then notifies the adapter. Fetches start once from onResume,
 * on later visibility hints, and on login, and a successful one applies the options, posts
 * DiscoveryChangedEvent and refreshes. EventBus registration happens in setListener, and onDestroy
 * unregisters.
 */
package com.zallarix.ccplayer.servicemodules.discovery.fragments;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.DiscoveryLoader;
import com.zallarix.ccplayer.servicemodules.discovery.events.DiscoveryChangedEvent;
import com.zallarix.ccplayer.servicemodules.discovery.events.DiscoveryRefreshEvent;
import com.zallarix.ccplayer.servicemodules.discovery.models.WTDiscoverOpt;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.result.LoginFlag;
import com.zallarix.ccplayer.servicemodules.me.adapters.DiscoveryExpandableAdapter;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends TitleBarFragment {

    private static String hubTag = "hub";
    private static String toolTag = "tool";
    private static String yellowTag = "yellow";

    private ExpandableListView listView;
    /**
     * Package-private so that ChildClickListener and DiscoverCallback can reach the loader and
     * adapter.
     */
    DiscoveryLoader loader;
    DiscoveryExpandableAdapter adapter;
    /**
     * The same objects the loader refills in place, which is why the adapter needs only
     * notifyDataSetChanged after a rebuild.
     */
    private ArrayMap<String, List<AppDynamicConfig.DiscoveryItem>> groups;
    private ArrayList<String> keys;
    /**
     * Makes the first setUserVisibleHint call skip its fetch. After any first call it turns false.
     */
    private boolean initialLoad = true;


    /**
     * Groups are expanded by index. keys has one entry per group, so this covers every group.
     */
    private void expandAllGroups() {
        for (int i = 0; i < keys.size(); i++) {
            listView.expandGroup(i);
        }
    }


    /**
     * Rebuilding comes first so that keys has the new group count before groups are expanded and
     * the adapter is notified.
     */
    private void refreshList() {
        loader.rebuildGroups();
        expandAllGroups();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before bindData has created the loader.
     */
    public void reload() {
        if (loader != null) {
            refreshList();
        }
    }

    public void onLoadFailed(String msg) {
    }

    public void onDiscoverLoaded(WTDiscoverOpt options) {
        loader.applyOptions(options);
        EventBus.getDefault().post(new DiscoveryChangedEvent());
        refreshList();
    }

    public ApiCallback<LzyResponse<WTDiscoverOpt>> createCallback() {
        return new DiscoverCallback(this);
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_TEXT, TitleBar.TitleBarViewType.RIGHT_EMPTY);
        mTitleBar.setLeftBtnTxt(HomeTabManager.getInstance().getTabTitle(this));

        // Mode 1 is the same value as DiscoveryLoader.MODE_HUB.
        loader = new DiscoveryLoader(getActivity(), 1);
        keys = loader.getKeys();
        groups = loader.getGroups();

        adapter = new DiscoveryExpandableAdapter(getActivity(), keys, groups);
        listView.setAdapter(adapter);
        // Fills the list at once from the cached items, before any fetch has finished.
        refreshList();

    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        listView = (ExpandableListView) rootView.findViewById(R.id.listview);
    }

    @Override
    public void handleRightButtonClicked() {

    }

    @Override
    public void handleTitleClicked() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void pauseTrace() {

    }

    public void onEventMainThread(DiscoveryRefreshEvent e) {
        refreshList();
    }

    // 登陆消息过来的时候更新一下数据
    public void onEventMainThread(LoginEvent e) {
        if (loader != null) {
            refreshList();

            loader.fetchDiscover(this, createCallback());
        }
    }

    // 注销,切换账户后更新一下数据
    public void onEventMainThread(LoginFlag f) {
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the loader that bindData created. Because of needsLoad, only the first resume with
        // no extend data can start a fetch.
        loader.loadIfNeeded(this, createCallback());
    }

    @Override
    protected void setListener() {
        super.setListener();
        EventBus.getDefault().register(this);

        listView.setOnChildClickListener(new ChildClickListener(this));
        // The title text on the left ignores taps.
        mTitleBar.getLeftView().setClickable(false);
    }

    @Override
    protected void startTrace() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first call never fetches, whether or not the fragment is visible. Each later call
        // with isVisibleToUser true asks for a fetch, and the loader may still drop it if the last
        // one was under five minutes ago.
        if (isVisibleToUser) {
            if (loader != null && !initialLoad) {
                loader.fetchDiscover(this, createCallback());
            }
        }

        initialLoad = false;
    }
}
