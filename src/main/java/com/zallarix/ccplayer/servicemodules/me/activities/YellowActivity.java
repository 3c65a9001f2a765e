/*
 * Opens a screen that hosts a YellowFragment under an optional title. start records a statistics
 * event and passes the title through the intent. getIntentData reads it back, and createFragment
 * hands it to the fragment as an argument.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.me.fragments.YellowFragment;
import com.zallarix.util.StatisticsUtil;

public class YellowActivity extends BaseActivityFragment {
    private String title;

    @Override
    protected TitleBarFragment createFragment() {
        // The fragment is kept in mFragment as well as being returned.
        mFragment = new YellowFragment();
        Bundle args = new Bundle();
        // The title comes from getIntentData; it is an empty string when launched through the
        // one-argument start.
        args.putString("title", title);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        this.title = intent.getStringExtra("title");
    }

    public static void start(Context context) {
        start(context, "");
    }

    public static void start(Context context, String title) {
        // The statistics event is recorded on every launch through either start method, before the
        // activity starts.
        StatisticsUtil.onEvent(context, "flsq_tab");

        Intent intent = new Intent(context, YellowActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
