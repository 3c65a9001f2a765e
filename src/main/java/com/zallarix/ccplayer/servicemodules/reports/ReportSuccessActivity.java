/*
 * Shows the thank-you screen after a report was sent. The title bar has no left button and a
 * theme-colored "complete" button on the right that closes the screen, and the success icon is
 * tinted with the same theme color.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.os.Bundle;
import android.widget.ImageView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.util.DrawableUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class ReportSuccessActivity extends TitleBarActivity {
    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(com.zallarix.util.AppInfoUtil.getString(R.string.thanks_for_reporting));
        setRightBtnText(com.zallarix.util.AppInfoUtil.getString(R.string.complete));
        // The right button text takes the home tab theme color, like the icon.
        mTitleBar.getRightTextBnt().setTextColor(HomeTabManager.getInstance().getThemeColor());
    }

    @Override
    protected void findView() {
        super.findView();
        // With the left side empty, the only ways out are the complete button or the system back
        // key.
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_EMPTY, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        ImageView iconIv = (ImageView) findViewById(R.id.report_success_icon);
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setImageTint(this, iconIv, R.drawable.icon_jubao, themeColor, null);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_view);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
