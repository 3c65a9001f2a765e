/*
 * Shows a dialog-like alert whose only button logs the user out and closes the screen. start puts
 * the title flag, title and content into extras under "havetitle", "title" and "content", and
 * getIntentData reads them back under the same keys. findView must run before bindData, because
 * bindData writes into the views that findView looks up. The back key, the window background and
 * the open and close animations are overridden empty, so the button is the only way out of the
 * alert.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.setting.fragments.SettingFragment;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.widget.text.MTextView;
import com.cyrovel.kxzd.R;

public class AlertActivity extends BaseActivity {

    private boolean hasTitle;
    private String title;
    private String content;

    private TextView titleText;
    private MTextView contentText;
    private Button rightButton;

    public static void start(Context context, boolean hasTitle, String title, String content) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("havetitle", hasTitle);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // NEW_TASK lets callers start the alert from a non-Activity context such as the
        // application context; the transition override below applies only when the context is an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Defaults to false, so an intent without the flag hides the title row.
        hasTitle = intent.getBooleanExtra("havetitle", false);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
    }

    @Override
    protected void bindData() {
        super.bindData();
        // With hasTitle true but a null title, the title view stays visible and keeps whatever
        // text the layout gives it.
        if (hasTitle) {
            if (title != null) {
                titleText.setText(title);
            }
        } else {
            titleText.setVisibility(View.GONE);
        }
        contentText.setMText(content);


        // The 25 dp side padding keeps the window's content off the screen edges once the window
        // width is set to fill the screen below.
        getWindow().getDecorView().setPadding(ScreenUtil.dipToPx(25.0F), 0,
                ScreenUtil.dipToPx(25.0F), 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void findView() {
        super.findView();
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (MTextView) findViewById(R.id.tv_content);
        rightButton = (Button) findViewById(R.id.btn_right);
        // The right button gets theme-colored text before any data is bound.
        applyTextStyle(rightButton);
    }

    @Override
    protected void setListener() {
        super.setListener();
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void handleOnClick(View view) {
        super.handleOnClick(view);
        switch (view.getId()) {
            case R.id.btn_right:
                // Logs out and then finishes, so the alert never outlives the session it reports
                // on.
                SettingFragment.logout(true, 1);
                finish();
                break;
        }
    }


    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty, so the back key does not dismiss the alert.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Uses the theme color for the normal state and the darker theme color for the pressed state.
     */
    private void applyTextStyle(TextView tv) {
        final int color = HomeTabManager.getInstance().getThemeColor();
        final int pressColor = HomeTabManager.getInstance().getThemeDarkColor();
        DrawableUtil.setTextColors(tv, color, pressColor);
    }


    /**
     * Overridden empty, so the base implementation is skipped.
     */
    @Override
    protected void setActivityBackground() {
    }

    @Override
    public void backAnim() {
    }

    @Override
    public void openAnim() {
    }
}
