package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.trends.fragments.GameHubFragment;
import com.cyrovel.kxzd.R;

/**
 * Hosts a GameHubFragment as the whole screen and passes it the unread count and title this
 * activity was started with.
 */
public class TrendsActivity extends TitleBarActivity {

    private int unreadCount;

    public static void start(Context context, int unread) {
        startWithTitle(context, unread, "");
    }

    public static void startWithTitle(Context context, int unread, String tag) {
        Intent intent = new Intent(context, TrendsActivity.class);
        intent.putExtra("unread", unread);
        intent.putExtra("title", tag);
        context.startActivity(intent);
    }

    GameHubFragment hubFragment;

    @Override
    protected void bindData() {
        super.bindData();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hubFragment = new GameHubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("unread", unreadCount);
        bundle.putBoolean("showleft", true);
        bundle.putString("title", mTitle);
        hubFragment.setArguments(bundle);
        // The fragment goes into the root content container, not into a view of the placeholder
        // layout set in onCreate.
        transaction.replace(android.R.id.content, hubFragment);
        // The commit still goes through if state was already saved, but this transaction is then
        // not kept when state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults to 0 when the starter passed no "unread" extra.
        unreadCount = intent.getIntExtra("unread", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects bindData to have created hubFragment already; results are forwarded to it by
        // hand.
        hubFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_place_holder);
    }

    @Override
    protected void pauseTrace() {

    }

    @Override
    protected void startTrace() {

    }
}
