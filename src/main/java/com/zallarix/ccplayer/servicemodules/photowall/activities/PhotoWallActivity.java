/*
 * Hosts a PhotoWallFragment and copies the launch extras (type, visited user's id and sex, news
 * count, title) into the fragment's arguments under the same keys. getIntentData must fill the
 * fields before createFragment runs, because createFragment only reads them. Two static launchers
 * build the intents: one opens a user's walls with type 1, the other passes only a title.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.photowall.fragments.PhotoWallFragment;
import com.zallarix.util.StatisticsUtil;

public class PhotoWallActivity extends BaseActivityFragment {
    private int type;
    private int visitUserId;
    private int visitUserSex;
    private int newsCount;
    private String title;
    private TitleBarFragment fragment;

    /**
     * Extras missing from the intent reach the fragment as 0 for the ints or null for the title.
     * For example, launchWithTitle leaves type, user id, sex and count at 0.
     */
    @Override
    protected TitleBarFragment createFragment() {
        fragment = new PhotoWallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        bundle.putInt("key_visit_user_id", visitUserId);
        bundle.putInt("key_visit_user_sex", visitUserSex);
        bundle.putInt("news_count", newsCount);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentData(Intent intent) {
        type = intent.getIntExtra("key_type", 0);
        visitUserId = intent.getIntExtra("key_visit_user_id", 0);
        visitUserSex = intent.getIntExtra("key_visit_user_sex", 0);
        newsCount = intent.getIntExtra("news_count", 0);
        title = intent.getStringExtra("title");
    }

    /**
     * Every result is forwarded to the hosted fragment as well, after the activity's own handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mFragment is the created or, after a restore, the restored fragment.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void launch(Context context, int userId, int sex, int newsCount) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        // Type 1 selects the visited-user mode. No title extra is set here, so the fragment
        // receives a null title.
        intent.putExtra("key_type", 1);
        intent.putExtra("key_visit_user_id", userId);
        intent.putExtra("key_visit_user_sex", sex);
        intent.putExtra("news_count", newsCount);
        context.startActivity(intent);
    }

    public static void launchWithTitle(Context context, String title) {
        // A null context is ignored without error, and the analytics event is logged only when a
        // launch actually happens.
        if (context != null) {
            StatisticsUtil.onEvent(context, "zpq_tab");

            Intent intent = new Intent(context, PhotoWallActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
}
