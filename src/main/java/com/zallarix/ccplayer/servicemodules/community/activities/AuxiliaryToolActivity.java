/*
 * Hosts an AuxiliaryToolFragment and passes on the title it receives through the intent as the
 * fragment's "title" argument. startToMe puts the title into the intent, getIntentData copies it
 * into mTitle, and createFragment depends on mTitle having been read first.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.ccplayer.servicemodules.community.fragments.AuxiliaryToolFragment;

public class AuxiliaryToolActivity extends BaseActivityFragment {

    private String mTitle;

    public static void startToMe(Context context,String title) {
        Intent intent = new Intent(context, AuxiliaryToolActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected TitleBarFragment createFragment() {
        mFragment = new AuxiliaryToolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",mTitle);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mTitle = intent.getStringExtra("title");
    }
}
