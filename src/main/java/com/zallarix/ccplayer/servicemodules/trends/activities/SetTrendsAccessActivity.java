/*
 * Lets the user choose who can see a trend and returns that choice. getIntentData reads the trend
 * type and the current access value. bindData checks the matching box, and the shared
 * TrendsAccessClickListener handles taps on rows and boxes. The complete button returns whatever
 * access holds as the "access" extra with RESULT_OK.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

/**
 * 设置状态的可见范围
 */
public class SetTrendsAccessActivity extends TitleBarActivity {
    private View mFreeLayout;
    private View mOnlyMeLayout;
    private View mOnlyFriendLayout;
    CheckBox freeCheckBox;
    CheckBox onlyMeCheckBox;
    CheckBox onlyFriendCheckBox;

    /**
     * Current selection; bindData reads it to set the boxes and handleRightTextButtonClicked
     * returns it unchanged.
     */
    int access;

    private int type;
    /**
     * True when ValidationSettings.getCircleValidate() returns 0; it changes only the default
     * access used when the intent has none.
     */
    boolean isNotLoggedIn = false;

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.who_can_see));
        setRightBtnText(AppInfoUtil.getString(R.string.complete));
        // Colours the complete text as RGB (9, 187, 7).
        mTitleBar.getRightTextBnt().setTextColor(Color.rgb(9, 187, 7));
        // Post and strategy trends hide the only-me option.
        if (type == Trends.TYPE_STRATEGY || type == Trends.TYPE_TIEZI) {
            mOnlyMeLayout.setVisibility(View.GONE);
        }
        // Public and public-in-privacy both check the free box. Any other value leaves the boxes
        // as the layout sets them.
        switch (access) {
            case Trends.ACCESS_ONLY_FRIENDS:  //朋友圈可见
                freeCheckBox.setChecked(false);
                onlyFriendCheckBox.setChecked(true);
                onlyMeCheckBox.setChecked(false);
                break;
            case Trends.ACCESS_ONLY_MYSELF: //仅自己可见
                freeCheckBox.setChecked(false);
                onlyFriendCheckBox.setChecked(false);
                onlyMeCheckBox.setChecked(true);
                break;
            case Trends.ACCESS_PUBLIC:
            case Trends.ACCESS_PUBLIC_IN_PRIVACY:
                freeCheckBox.setChecked(true);
                onlyFriendCheckBox.setChecked(false);
                onlyMeCheckBox.setChecked(false);
            default:
                break;

        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mFreeLayout = findViewById(R.id.free_ly);
        mOnlyMeLayout = findViewById(R.id.only_me_ly);
        mOnlyFriendLayout = findViewById(R.id.only_friend_ly);
        freeCheckBox = (CheckBox) findViewById(R.id.free_rb);
        onlyMeCheckBox = (CheckBox) findViewById(R.id.only_me_rb);
        onlyFriendCheckBox = (CheckBox) findViewById(R.id.only_friend_rb);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        type = intent.getIntExtra("type", 0);
        isNotLoggedIn = ValidationSettings.getCircleValidate() == 0;
        // Without an "access" extra the value is 3 when isNotLoggedIn is true and 0 otherwise.
        access = intent.getIntExtra("access", isNotLoggedIn ? 3 : 0);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // The result carries only the access value; the type received in the intent is not sent
        // back.
        Intent intent = new Intent();
        intent.putExtra("access", access);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends_limit);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // One listener instance serves all six views: three rows and their three check boxes.
        TrendsAccessClickListener accessLC = new TrendsAccessClickListener(this);
        mFreeLayout.setOnClickListener(accessLC);
        mOnlyMeLayout.setOnClickListener(accessLC);
        mOnlyFriendLayout.setOnClickListener(accessLC);

        freeCheckBox.setOnClickListener(accessLC);
        onlyMeCheckBox.setOnClickListener(accessLC);
        onlyFriendCheckBox.setOnClickListener(accessLC);
    }

}
