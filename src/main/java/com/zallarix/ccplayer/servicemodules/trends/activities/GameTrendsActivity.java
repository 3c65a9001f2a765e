/*
 * Shows a GameTrendsFragment for one game and returns its changes to the caller. startGameTrends
 * puts gameId and gameName in the intent and starts the screen for result with request code 5, so
 * the context passed in must be an Activity. createFragment reads the extras back, using gameId 0
 * when absent, and hands them to the fragment with pageType 2. findView must run before
 * setListener, because the keyboard listener is attached to the root view it looks up. Activity
 * results go to the fragment, and finish returns its changed and deleted trend lists.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.trends.fragments.GameTrendsFragment;
import com.zallarix.widget.RelativeLayoutThatDetectsSoftKeyboard;
import com.cyrovel.kxzd.R;

public class GameTrendsActivity extends BaseActivityFragment {
    protected View rootView;

    int keyboardCallCount;

    public static void startGameTrends(Context context, int gameId, String gameName) {
        Intent intent = new Intent(context, GameTrendsActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameName", gameName);
        intent.setFlags(603979776);
        ((Activity) context).startActivityForResult(intent, 5);
    }

    /**
     * rootView must be a RelativeLayoutThatDetectsSoftKeyboard, or this cast throws
     * ClassCastException.
     */
    protected void setupKeyboardListener() {
        ((RelativeLayoutThatDetectsSoftKeyboard) this.rootView).setListener(new GameTrendsKeyboardListener(this));
    }

    /**
     * Sets the fragment's reply spacer to zero height, and does nothing before the fragment
     * exists.
     */
    public void resetReplySpacer() {
        if (this.mFragment != null) {
            ((GameTrendsFragment) this.mFragment).setReplySpacerHeight(0);
        }
    }

    protected TitleBarFragment createFragment() {
        Intent intent = getIntent();
        int gameId = intent.getIntExtra("gameId", 0);
        String gameName = intent.getStringExtra("gameName");
        GameTrendsFragment fragment = new GameTrendsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 2);
        bundle.putInt("gameId", gameId);
        bundle.putString("gameName", gameName);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void findView() {
        super.findView();
        this.rootView = findViewById(R.id.root);
    }

    public void finish() {
        // mFragment must already be a GameTrendsFragment. RESULT_OK is sent with both lists even
        // when nothing changed.
        GameTrendsFragment fragment = (GameTrendsFragment) this.mFragment;
        Intent intent = new Intent();
        intent.putExtra("changedTrendsList", fragment.changedTrendsList);
        intent.putExtra("deleteTrendsList", fragment.deletedTrendsList);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * After the base handling, every result reaches the fragment, whatever its request code.
     */
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        this.mFragment.onActivityResult(requestCode, resultCode, data);
    }

    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);
    }

    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
    }

    protected void setContentView() {
        setContentView(R.layout.activity_game_trends);
    }

    protected void setListener() {
        super.setListener();
        setupKeyboardListener();
    }
}
