/*
 * Edits a group introduction of up to 100 characters and returns it to the caller only when it
 * changed.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

/**
 * 群聊简介
 */
public class GroupArmyIntroActivity extends BaseEditNameActivity {

    @Override
    public void setSaveButtonText() {
        setTitleBarTitle(AppInfoUtil.getString(R.string.army_introduction));
        setRightBtnText(AppInfoUtil.getString(R.string.confirm));
    }

    @Override
    public void onSaveRequested() {
        super.onSaveRequested();
        finishWithIntro();
    }

    @Override
    public void bindData() {
        // Does not call super.bindData(); it sets the title, the 100-character limit and the
        // editor action itself.
        setSaveButtonText();
        setMaxSize(100);
        inputLayout.setupEditorAction();
    }

	private void finishWithIntro() {
		String gText = inputLayout.getText();
		// Unchanged text finishes with no result set. Changed text is returned trimmed under
		// "gIntro" with RESULT_OK.
		if (originalText != null && originalText.equals(gText)) {
			this.finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("gIntro", gText.trim());
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes at once without saving or setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
