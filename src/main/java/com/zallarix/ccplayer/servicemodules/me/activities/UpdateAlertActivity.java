/*
 * Shows an update dialog with a cancel button and an install button that installs the APK at the
 * path given in the intent. The version type decides how much choice the user has. With type 2 the
 * cancel button is hidden and the dialog stays open after installing. With the default type 1 the
 * dialog closes once install starts. Back presses are ignored, so only the buttons can close it.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.apk.ApkInstaller;
import com.cyrovel.kxzd.R;

import java.io.File;

public class UpdateAlertActivity extends BaseActivity {
    /**
     * Read from the intent, 1 by default; 2 hides cancel and keeps the dialog open after install.
     */
    private int versionType;
    private TextView cancelButton;
    private TextView installButton;
    private String filePath;

    private void setCountText(TextView textView) {
        // Both buttons take the home tab theme: its normal colour is used at rest and its dark
        // colour when pressed.
        int defaultColor = HomeTabManager.getInstance().getThemeColor();
        int pressColor = HomeTabManager.getInstance().getThemeDarkColor();
        DrawableUtil.setTextColors(textView, defaultColor, pressColor);
    }

    /**
     * Left empty so the back key does nothing and the dialog can only be closed with a button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The empty animation and background overrides stop the base class from running its own
     * versions for this dialog.
     */
    @Override
    public void backAnim() {
    }

    @Override
    public void openAnim() {
    }

    @Override
    protected void setActivityBackground() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_alert);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // cancelButton must already be set by findView, or this line throws.
        if (versionType == 2) {
            cancelButton.setVisibility(View.GONE);
        }


        Window window = getWindow();
        View v = window.getDecorView();
        // Adds 25dp of padding on the left and right of the decor view, so the dialog keeps a
        // margin from the screen edges.
        v.setPadding(ScreenUtil.dipToPx(25.0F), 0, ScreenUtil.dipToPx(25.0F), 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    protected void findView() {
        super.findView();
        cancelButton = (TextView) findViewById(R.id.button1);
        installButton = (TextView) findViewById(R.id.button2);
        setCountText(cancelButton);
        setCountText(installButton);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // A missing extra gives 1, the variant that can be cancelled.
        versionType = intent.getIntExtra("versionType", 1);
        filePath = intent.getStringExtra("filePath");
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);

        switch (v.getId()) {
            case R.id.button1:
                finish();
                break;
            case R.id.button2:
                // The path must have been supplied in the intent; the file is built directly from
                // it.
                ApkInstaller.install(this,new File(filePath));
                // Other types leave the dialog open, so the user has no way out but the install.
                if (versionType == 1) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself handles both clicks, sending them to handleOnClick.
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }
}
