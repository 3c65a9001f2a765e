package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.trends.fragments.TrendsDetailFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.LinearLayoutThatDetectsSoftKeyboard;
import com.cyrovel.kxzd.R;

/**
 * Detail page of one trend; the fragment takes the trend id and an optional comment id from the
 * starting intent.
 */
public class TrendsDetailActivity extends GameTrendsActivity {

    /**
     * Starts the page only when redirectIfVisitor returns false.
     */
    public static void startIfLoggedIn(Context context, int trendsId) {
        if (!LoginControlActivity.redirectIfVisitor(context)) {
            Intent intent = new Intent(context, TrendsDetailActivity.class);
            intent.putExtra("trendsId", trendsId);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other starters, this one does no visitor check before starting.
     */
    public static void startWithComment(Context context, int trendsId, int commendId) {
        Intent intent = new Intent(context, TrendsDetailActivity.class);
        intent.putExtra("trendsId", trendsId);
        intent.putExtra("commendId", commendId);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void startForResult(Context context, int trendsId, int requestCode) {
        if (!LoginControlActivity.redirectIfVisitor(context)) {
            Intent intent = new Intent(context, TrendsDetailActivity.class);
            intent.putExtra("trendsId", trendsId);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trends_detail);
    }

    boolean listenForKeyboard = true;

    /**
     * The root view of activity_trends_detail must be a LinearLayoutThatDetectsSoftKeyboard, or
     * this cast fails.
     */
    @Override
    protected void setupKeyboardListener() {
        ((LinearLayoutThatDetectsSoftKeyboard) rootView).setListener(new TrendsDetailKeyboardListener(this));
    }

    @Override
    protected TitleBarFragment createFragment() {
        Intent intent = getIntent();
        // Defaults to 0 when no trend id was passed.
        int trendsId = intent.getIntExtra("trendsId", 0);
        // -1 marks that no comment id was passed.
        int commendId = intent.getIntExtra("commendId", -1);
        TrendsDetailFragment fragment = new TrendsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 3);
        bundle.putInt("trendsId", trendsId);
        bundle.putInt("commendId", commendId);
        bundle.putString("gameName", AppInfoUtil.getString(R.string.details));
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // These shared caches are cleared on every pause, including when another activity only
        // covers this one, not just when the page finishes.
        CommonData.getInstance().saveCommentCache();
        CommonData.getInstance().saveFavorList();
        CommonData.getInstance().savePendingComments();
        CommonData.getInstance().saveFavorCache();
    }
}
