/*
 * Screen that hosts a single DataBaseFragment. launch and start put gCode, packageUrl and title
 * into the intent, and getIntentData reads them back. createFragment then builds the fragment from
 * those fields. Back presses are offered to the fragment first.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.activities;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.gamedatabase.fragments.DataBaseFragment;

/**
 * 游戏数据库页面：单独承载一个 DataBaseFragment
 */
public class GameDataActivity extends BaseActivityFragment {
    private String gCode;
    private String packageUrl;
    private String title;

    public static void launch(Context context, String gCode) {
        // launch passes empty strings, not null, for the package url and the title.
        start(context, gCode, "", "");
    }

    public static void start(Context context, String gCode, String packageUrl, String title) {
        Intent intent = new Intent(context, GameDataActivity.class);
        intent.putExtra("gCode", gCode);
        intent.putExtra("packageUrl", packageUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        gCode = intent.getStringExtra("gCode");
        packageUrl = intent.getStringExtra("packageUrl");
        title = intent.getStringExtra("title");
    }

    @Override
    protected TitleBarFragment createFragment() {
        return DataBaseFragment.newInstance(gCode, packageUrl, title);
    }

    @Override
    public void onBackPressed() {
        // The web page goes back through its own history first.
        if (mFragment instanceof DataBaseFragment && ((DataBaseFragment) mFragment).handleBackPressed()) {
            // True from handleBackPressed means the fragment used the press. Otherwise the default
            // back behaviour runs.
            return;
        }
        super.onBackPressed();
    }
}
