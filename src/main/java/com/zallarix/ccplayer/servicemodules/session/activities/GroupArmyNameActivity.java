/*
 * Edits a group name and returns it to the caller as the activity result, without saving it
 * anywhere. The save button, the left button and the back key pass the original and current text
 * to a TitleBarPresenter that is built with this activity as its listener. The PlaybackListener
 * callbacks then act: onSelect returns the trimmed name, the unchanged and nothing-to-keep
 * callbacks just finish, and unsaved edits ask for confirmation first.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.callbacks.MessageViewListener;
import com.zallarix.ccplayer.servicemodules.session.callbacks.PlaybackListener;
import com.zallarix.ccplayer.servicemodules.session.titlebar.impl.TitleBarPresenter;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

public class GroupArmyNameActivity extends BaseEditNameActivity implements PlaybackListener {

    /**
     * Created in onCreate; save, the left button and back all go through it.
     */
    private MessageViewListener presenter;

    public GroupArmyNameActivity() {
    }

    @Override
    public void setSaveButtonText() {
        super.setSaveButtonText();
        setTitleBarTitle(AppInfoUtil.getString(R.string.army_name));
    }

    @Override
    public void onSelect(String text) {

        // Null or empty input becomes ""; otherwise leading and trailing spaces are dropped, so "
        // A " is returned as "A" under "gName".
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            text = text.trim();
        }

        Intent intent = new Intent();
        intent.putExtra("gName", text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveRequested() {
        // A throwaway View carrying the title bar's right-view id lets the save reuse the
        // presenter's view-click path.
        View temp = new View(this);
        temp.setId(R.id.id_titleBar_right_view);
        this.presenter.onViewClick(temp, originalText, inputLayout.getText());
    }

    @Override
    public void onSaveUnchanged() {
        finish();
    }

    @Override
    public void onBackNothingToKeep() {
        finish();
    }

    @Override
    public void onBackWithEdits() {
        showCommonDialog(AppInfoUtil.getString(R.string.ask_cancel_edit_grouparmyname), new GroupArmyNameCloseListener(this));
    }

    @Override
    protected void handleLeftButtonClicked() {
        // Same path as the back key, so both compare the original text with the current text.
        this.presenter.onItemClick(originalText, inputLayout.getText());
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        presenter = new TitleBarPresenter(this);
        inputLayout.contentEdit.setSingleLine();
        setEmptyEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.presenter.onItemClick(originalText, inputLayout.getText());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
