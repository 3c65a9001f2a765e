/*
 * Edits the remark shown for a friend and hands it back to the caller. The old remark and friend
 * uid come from the intent. The old remark also fills the field. Save trims the input. If it is
 * unchanged the screen closes. Otherwise, for a nonzero uid, the remark is sent through
 * FriendManageProtocol and returned at once as the "result" extra with RESULT_OK.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.ccplayer.socket.protocol.friend.FriendManageProtocol;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

public class SettingRemarkActivity extends BaseEditNameActivity {
    private String oldRemark;
    private String newRemark;
    private int uid;
    /**
     * Longest remark the field accepts, set in bindData.
     */
    private int maxLength = 12;

    /**
     * The starting intent is returned with the new remark added.
     */
    private void returnRemark(){
        Intent intent = getIntent();
        intent.putExtra("result", newRemark);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setSaveButtonText() {
        super.setSaveButtonText();
        setTitleBarTitle(AppInfoUtil.getString(R.string.remark_settings));
        setRightBtnText(AppInfoUtil.getString(R.string.save));
    }

    @Override
    public void bindData() {
        super.bindData();
        setMaxSize(maxLength);
        setTipText("备注名");
    }


    @Override
    protected void getIntentData(Intent intent) {
        oldRemark = intent.getStringExtra("old");
        // uid defaults to 0 when the extra is missing. Save then does nothing for a changed
        // remark.
        uid = intent.getIntExtra("uid", 0);
        // Setting originalText fills the base editor with the current remark.
        originalText = oldRemark;
    }



    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        newRemark = inputLayout.getText();
        newRemark = newRemark.trim();
        // Comparison uses the trimmed text, so "Bob " against "Bob" closes without sending.
        if (newRemark.equals(oldRemark)){
            finish();
        } else{
            if (uid != 0) {
                mTitleBar.getRightTextBnt().setEnabled(false);
                // The result is returned right after sending, without waiting for any reply from
                // the protocol.
                FriendManageProtocol.getInstance().setRemark(uid, newRemark);
                returnRemark();
            }
        }
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Disallows all-blank input, as the manifesto screen does.
        setAllBlankEnabled(false);
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean bHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                bHandled = true;
                break;
            }default: {
                bHandled = super.onKeyDown(keyCode, keyEvent);
            }
        }
        return bHandled;
    }
}
