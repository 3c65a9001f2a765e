/*
 * Edits the user's manifesto, up to 30 characters, and saves it to the profile. Save trims the
 * input. If it equals the stored manifesto the screen just closes; otherwise it shows a dialog and
 * sends the value through ApiRequests.updateUserInfo with PersonalInfoDeclarationCallback.
 * onSaveSuccess and onSaveFailure close the dialog and show the outcome.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

public class PersonalInfoDeclarationActivity extends BaseEditNameActivity

{

    /**
     * The account is read once at construction. The no-change check compares against this.
     */
    Account account = AppContext.getInstance().getAccount();

    private int maxLength = 30;



    private void saveManifesto(String manifesto) {
        showProcessingDialog(AppInfoUtil.getString(R.string.sending),true);
        UserInfoModify data = UserInfoModify.createInstance().params("manifesto", manifesto);
        ApiRequests.updateUserInfo(this, data, new PersonalInfoDeclarationCallback(this,manifesto));
    }



    final void onSaveSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_change_menifesto_success));
        finish();
    }



    final void onSaveFailure() {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_change_manifesto_failure));
    }



    public void setSaveButtonText() {
        super.setSaveButtonText();
        setTitleBarTitle(AppInfoUtil.getString(R.string.game_manifesto));
        setRightBtnText(AppInfoUtil.getString(R.string.save));
    }



    public void bindData() {
        super.bindData();
        setMaxSize(maxLength);
        // Enter is disabled, which keeps the manifesto on one line.
        setEnterEnabled(false);
    }



    protected void handleRightTextButtonClicked() {
        // Input is trimmed before both the comparison and the save. A change made only of leading
        // or trailing spaces therefore counts as no change.
        String manifesto = inputLayout.getText().trim();
        if (manifesto.equals(account.getManifesto())) {
            finish();
        } else {
            saveManifesto(manifesto);
        }
    }



    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Disallows all-blank input for this field.
        setAllBlankEnabled(false);
    }



    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Back closes the screen at once and drops unsaved input.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                bHandled = true;
                break;
            }
            default: {
                // Other keys go to the superclass; only back is handled here.
                bHandled = super.onKeyDown(keyCode, keyEvent);
            }
        }
        return bHandled;
    }
}
