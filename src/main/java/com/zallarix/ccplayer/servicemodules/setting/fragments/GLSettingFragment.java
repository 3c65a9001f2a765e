/*
 * Settings screen variant that adds two optional horizontal strips, recommended apps and
 * mini-games, alongside the settings list. bindData runs the base binding, then uses the Extend
 * data cached by HomeTabManager. If nothing is cached, it requests the data and receives it later
 * through GLSettingCallback. bindExtend stores the data, reveals each strip only when its list is
 * non-empty, and adjusts the list's top margin. Each strip is wired with its own adapter, item
 * listener and more-link listener.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.discovery.adapters.AppsAdapter;
import com.zallarix.ccplayer.servicemodules.discovery.models.Apps;
import com.zallarix.ccplayer.servicemodules.discovery.models.Extend;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.HorizontalListView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class GLSettingFragment extends SettingFragment {

    /**
     * Set by bindData or bindExtend; showExtendSection reads its lists, so it must be non-null
     * before any strip is shown.
     */
    private Extend extend;

    /**
     * 显示推荐应用或小游戏区域
     */
    private void showExtendSection(int resId) {

        View view = getView();

        if (view == null) {
            return;
        }

        View extendView = view.findViewById(resId);

        // Both dividers turn on whenever either strip is shown, and a second call sets them again
        // with the same result.
        extendView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.lv_diver_3).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lv_diver_4).setVisibility(View.VISIBLE);

        // 传递adapter
        HorizontalListView extendGridView = (HorizontalListView) extendView
                .findViewById(R.id.extend_gv);

        View more = extendView.findViewById(R.id.more_ll);
        TextView tmvTextView = (TextView) extendView.findViewById(R.id.more_tv);

        List<Apps> extend;
        String url;
        // Any id other than the two strip ids gets an empty list and an empty URL, giving a strip
        // with no items.
        switch (resId) {
            case R.id.app_view:
                extend = this.extend.getAppses();

                tmvTextView.setText("更多攻略应用");
                url = "http://www.apps.example/glyy";
                break;

            case R.id.game_view:
                extend = this.extend.getGames();
                tmvTextView.setText("更多小游戏");
                url = "http://minigame.example/";
                break;

            default:
                extend = new ArrayList<>();
                url = "";
                break;
        }

        // The same list backs the adapter and the item listener, so a tapped position maps to the
        // right app.
        extendGridView.setAdapter(new AppsAdapter(getActivity(),
                extend));

        extendGridView.setOnItemClickListener(new GLItemClickListener(
                this, resId, extend));

        more.setOnClickListener(new GLMoreClickListener(this, url));

    }

    private void bindExtend(Extend extend) {
        this.extend = extend;
        List<Apps> appses = extend.getAppses();
        List<Apps> games = extend.getGames();
        // Each strip appears only when its list has at least one entry.
        if (appses.size() > 0) {
            showExtendSection(R.id.app_view);
        }
        if (games.size() > 0) {
            showExtendSection(R.id.game_view);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView
                .getLayoutParams();
        // With neither strip shown, the list gets a 15dp top margin converted to pixels; otherwise
        // the margin is zero.
        if (appses.size() == 0 && games.size() == 0) {
            layoutParams.topMargin = ScreenUtil.dipToPx(15.0F);
        } else {
            layoutParams.topMargin = 0;
        }
        listView.setLayoutParams(layoutParams);
    }

    public void onExtendLoaded(Extend extend) {
        bindExtend(extend);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gl_setting;
    }

    @Override
    protected String[] getTitles() {
        return getStringArray(R.array.gl_settings);
    }

    public void onExtendLoadFailed() {
    }

    @Override
    protected void bindData() {
        super.bindData();
        extend = HomeTabManager.getInstance().getExtend();
        if (extend == null) {
            // On a cache miss, the data arrives asynchronously through onExtendLoaded.
            ApiRequests.fetchExtend(this,
                    new GLSettingCallback(this));
        } else {

            bindExtend(extend);
        }
    }


    @Override
    protected void findView(View view) {
        super.findView(view);
    }

}
