/*
 * Offers three ways out of a login problem: the FAQ screen, the feedback screen (opened with 1),
 * and password recovery opened as from the login screen. setListener makes this activity the click
 * listener for the three rows found in findView, and handleOnClick chooses the target by view id
 * before calling super.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingFeedbackActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * 登录问题页面
 */
public class LoginProblemActivity extends TitleBarActivity {
    private View faqLayout;
    private View feedbackLayout;
    private View findPasswordLayout;

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.login_with_problem));
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        faqLayout = findViewById(R.id.FAQ_ly);
        feedbackLayout = findViewById(R.id.feed_back_ly);
        findPasswordLayout = findViewById(R.id.find_password_ly);
    }

    /**
     * Overridden as empty without calling super, so the base class does not process the incoming
     * intent here.
     */
    @Override
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void handleOnClick(View v) {
        switch (v.getId()) {
            case R.id.FAQ_ly:
                LoginProblemFAQActivity.start(this);
                break;
            case R.id.feed_back_ly:
                SettingFeedbackActivity.start(this, 1);
                break;
            case R.id.find_password_ly:
                // From the login screen, as LoginFragment opens it: fromType 0, no signed-in account.
                LoginForgotActivity.startWithFromType(this, 0);
                break;
        }
        // Called after the switch, so base click handling runs after the chosen screen has been
        // started.
        super.handleOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_problem);
    }

    @Override
    protected void setListener() {
        super.setListener();
        faqLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        findPasswordLayout.setOnClickListener(this);
    }
}
