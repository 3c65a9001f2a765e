/*
 * Shows one switch that stores the chat audio mode in AppSettings, MODE_IN_CALL when on and
 * MODE_NORMAL when off, reading the saved mode back when the screen binds.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * 设置
 */
public class SettingChatActivity extends TitleBarActivity implements AppSwitchButton.OnSwitchListener {

    private AppSwitchButton switchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_chat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        switchButton = (AppSwitchButton) findViewById(R.id.user_receiver_check_btn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        switchButton.setOnSwitchListener(this);
    }

    @Override
    protected void bindData() {
        setTitleBarTitle(AppInfoUtil.getString(R.string.chat));
        // The switch shows on for any saved mode other than MODE_NORMAL.
        switchButton.setSwitchState(AppSettings.getAudioMode() != AudioManager.MODE_NORMAL);
    }

    @Override
    public void onSwitchChanged(AppSwitchButton appSwitchButton, boolean b) {
        // Only these two modes are ever written from this screen.
        AppSettings.setAudioMode(b ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingChatActivity.class);
        context.startActivity(intent);
    }
}
