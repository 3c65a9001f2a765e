/*
 * Opens the game-strategy screen for one game id, with an optional title, by hosting a
 * NewGameStrategyFragment. The launch helpers put "gid" and optionally "title" into the intent.
 * getIntentData reads them back into fields, and createFragment builds the fragment from those
 * fields.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.NewGameStrategyFragment;

/**
 * 游戏攻略 主activity
 */
public class NewGameStrategyActivity extends BaseActivityFragment {
    /**
     * Left at 0 when the "gid" extra is missing; title is null when no title was passed.
     */
    private int gid = 0;
    private String title;

    public static void startToMe(Context context,int gid){
        Intent intent = new Intent(context, NewGameStrategyActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    public static void startToMe(Context context,int gid, String gameName){
        Intent intent = new Intent(context, NewGameStrategyActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("title", gameName);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        gid = intent.getIntExtra("gid", 0);
        title = intent.getStringExtra("title");
    }

    @Override
    protected TitleBarFragment createFragment() {
        // Uses the fields filled in getIntentData and passes true as the third argument.
        return NewGameStrategyFragment.createFragment(gid, title,true);
    }
}
