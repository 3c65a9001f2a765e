/*
 * Hosts one TitleBarFragment in R.id.main_container. onCreate sets the activity_fragment layout,
 * which starts the base setup sequence. In that sequence bindData reuses a fragment the
 * FragmentManager already restored or adds a new one from createFragment, and setListener then
 * wires the title bar. Page statistics are turned off by the empty trace hooks.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cyrovel.kxzd.R;

public abstract class BaseActivityFragment extends BaseActivity {

    public TitleBarFragment mFragment;

    /**
     * Called only when the container holds no TitleBarFragment yet, so after recreation the
     * restored fragment is kept and no duplicate is added.
     */
    protected abstract TitleBarFragment createFragment();

    @Override
    protected void bindData() {
        super.bindData();
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (existing instanceof TitleBarFragment) {
            mFragment = (TitleBarFragment) existing;
            return;
        }
        mFragment = createFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_container, mFragment);
        ft.commit();
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
    }

    protected void setContentView() {
        setContentView(R.layout.activity_fragment);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // mFragment must already be set by bindData, which the setup sequence runs before
        // setListener.
        mFragment.setOnLeftButtonClickListener(new BackButtonListener(this));
        mFragment.setOnInitTitleBar(new TitleBarInitListener(this));
    }

    @Override
    protected void pauseTrace() {
    }

    @Override
    protected void startTrace() {
    }
}
