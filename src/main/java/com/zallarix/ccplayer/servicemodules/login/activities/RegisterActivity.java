/*
 * Runs a two-step registration: a phone fragment, then an improve-data fragment, stacked in one
 * container and switched by hiding and showing them. currentIndex records the visible step (0 for
 * phone, 1 for improve data) and is kept across recreation in the saved-state bundle under
 * curIndex. RegisterPhoneListener moves to step 1 after verification, and
 * RegisterImproveDataListener finishes with RESULT_OK once the account is ready. Back on step 1
 * returns to step 0, and back on step 0 closes with RESULT_CANCELED.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.fragments.RegisterImproveDataFragment;
import com.zallarix.ccplayer.servicemodules.login.fragments.RegisterPhoneFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class RegisterActivity extends TitleBarActivity implements BaseActivity.HandlerProvider {
    /**
     * Package-visible so RegisterPhoneListener can hand the verified phone data to it.
     */
    RegisterImproveDataFragment improveDataFragment;
    private RegisterPhoneFragment phoneFragment;
    private int currentIndex = 0;

    /**
     * Built when the fields are initialized, before onCreate, so setupFragments can attach them to
     * both new and restored fragments.
     */
    private RegisterPhoneFragment.OnVerifiedListener phoneListener = new RegisterPhoneListener(this);
    private RegisterImproveDataFragment.OnAccountReadyListener improveDataListener = new RegisterImproveDataListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    /**
     * Called from bindData. Fragments are looked up by tag so that a recreated activity reuses the
     * ones the fragment manager kept.
     */
    private void setupFragments() {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        phoneFragment = (RegisterPhoneFragment) fm.findFragmentByTag("register_phone");
        improveDataFragment = (RegisterImproveDataFragment) fm.findFragmentByTag("register_improve_data");
        // Unless both tagged fragments are found, two new ones are created and added, with the
        // phone step shown and the improve-data step hidden.
        if (phoneFragment != null && improveDataFragment != null) {
            // Restored by the fragment manager with their previous visibility; only reattach callbacks.
            phoneFragment.setCallback(phoneListener);
            improveDataFragment.setCallback(improveDataListener);
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();

        phoneFragment = new RegisterPhoneFragment();
        phoneFragment.setCallback(phoneListener);
        improveDataFragment = new RegisterImproveDataFragment();
        improveDataFragment.setCallback(improveDataListener);

        transaction.add(R.id.fragment_layout, phoneFragment, "register_phone");
        transaction.add(R.id.fragment_layout, improveDataFragment, "register_improve_data");
        transaction.show(phoneFragment);
        transaction.hide(improveDataFragment);
        // Allowing state loss avoids the exception a plain commit throws once state has been
        // saved, but the change may then be dropped.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing when the screen is already on that step. From step 0, showStep(1) slides the
     * improve-data fragment in from the right and sets its title, and showStep(0) reverses this.
     * Any other value still updates currentIndex but commits an empty transaction.
     */
    final void showStep(int step) {
        if (this.currentIndex != step) {
            final android.support.v4.app.FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            // Set before the commit, so onBackPressed and the saved state see the new step at
            // once.
            this.currentIndex = step;
            if (step == 1) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                transaction.hide(phoneFragment);
                transaction.show(improveDataFragment);
                mTitleBar.setTitle(AppInfoUtil.getString(R.string.improve_data));
            }
            else if (step == 0) {
                transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                transaction.hide(improveDataFragment);
                transaction.show(phoneFragment);
                mTitleBar.setTitle(AppInfoUtil.getString(R.string.register));
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Mode 1 casts context to Activity and starts for a result with requestCode, so the caller
     * must then be an Activity. Any other mode starts without a result.
     */
    public static void start(Context context, int mode, int requestCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        if(mode == 1) {
            Activity activity = (Activity)context;
            activity.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    protected void bindData() {
        super.bindData();
        this.mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
        this.mTitleBar.setLeftImage(R.drawable.top_icon_back_black_selector);
        // Color 0 is transparent, which clears the back icon's background.
        this.mTitleBar.getLeftIv().setBackgroundColor(0);
        this.mTitleBar.setTitle(R.string.register);
        this.mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.cl_33));
        this.setupFragments();
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void handleOnClick(View view) {
        super.handleOnClick(view);
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle bundle) {
        // Reads the key that handleOnSaveInstanceState writes. A missing key gives 0, the phone
        // step.
        this.currentIndex = bundle.getInt("curIndex");
        super.handleOnRestoreInstanceState(bundle);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle bundle) {
        bundle.putInt("curIndex", this.currentIndex);
        super.handleOnSaveInstanceState(bundle);
    }

    @Override
    public void onBackPressed() {
        // Back from the first step closes the screen with RESULT_CANCELED. Back from
        // the second step returns to the phone step instead.
        if(this.currentIndex == 0) {
            // Hides the soft keyboard using the back icon's window token before the screen closes.
            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.mTitleBar.getLeftIv().getWindowToken(), 0);
            this.setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else if(this.currentIndex ==1) {
            // The screen stays open on the way back to the phone step. Any index other than 0 or 1
            // makes back do nothing.
            this.showStep(0);
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Color 0 makes the title bar background transparent.
        this.mTitleBar.setBackgroundColor(0);
    }

}
