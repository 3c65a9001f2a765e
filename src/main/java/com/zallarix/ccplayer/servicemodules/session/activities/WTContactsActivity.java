/*
 * Opens the friend list screen. start launches it, bindData places a new fragment and sets up the
 * title bar, and the right text button leads to the friend search menu.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.session.fragments.WTContactsFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * Hosts WTContactsFragment in R.id.fragment under a title bar whose right text ("添加") opens the
 * add-friend menu.
 */
public class WTContactsActivity extends TitleBarActivity {

    private WTContactsFragment contactsFragment;

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtcontact);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // A fresh fragment replaces whatever occupies R.id.fragment each time bindData runs.
        contactsFragment = new WTContactsFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment, contactsFragment);
        // Allows the commit after state has been saved instead of throwing, at the cost that the
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // Resets the bar to a left image and a right text button before the title and right text
        // are set.
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setTitle(AppInfoUtil.getString(R.string.my_friend));
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.add));

    }

    @Override
    protected void handleRightTextButtonClicked() {

        Intent intent = new Intent(this,FriendSearchMenuActivity.class);
        startActivity(intent);

    }

    public static void start(Context context)
    {
        // A null context launches nothing.
        if(context==null)
        {
            return;
        }
        context.startActivity(new Intent(context, WTContactsActivity.class));


    }

}
