/*
 * Edits the user's nickname, up to 12 characters, and saves it to the profile. Save rejects empty
 * and all-space input with a toast. Otherwise it flattens the text to one trimmed line and
 * compares it with the stored nickname. An unchanged name closes the screen. A new one disables
 * the save button and sends it through ApiRequests.updateUserInfo. On success a LoginInfo event is
 * posted on the default EventBus before closing. On failure the button is re-enabled.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

public class PersonalInfoNameActivity extends BaseEditNameActivity

{

    /**
     * The account is read once at construction. It is used both for the no-change check and in the
     * event posted on success.
     */
    Account account = AppContext.getInstance().getAccount();

    private int maxLength = 12;



    private void saveNickname(String nickname) {
        showProcessingDialog(AppInfoUtil.getString(R.string.sending),true);
        UserInfoModify data = UserInfoModify.createInstance().params("nickname", nickname);
        ApiRequests.updateUserInfo(this, data,new PersonalInfoNameCallback(this,nickname));
    }



    final void onSaveSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_nick_change_success));
        // The event carries "nickname" and the account, so EventBus subscribers can refresh where
        // the name is shown.
        LoginInfo loginInfo = LoginInfo.create("nickname", account);
        EventBus.getDefault().post(loginInfo);
        finish();
    }



    final void onSaveFailure() {
        hideProcessingDialog();
        // The button disabled at save time is enabled again so the user can retry.
        getTitleBar().getRightTextBnt().setEnabled(true);
        ToastUtils.showToast(AppInfoUtil.getString(R.string.hint_nick_change_failure));
    }



    public void setSaveButtonText() {
        super.setSaveButtonText();
        setEmptyEnabled(true);
        setTitleBarTitle(AppInfoUtil.getString(R.string.nickname));
        setRightBtnText(AppInfoUtil.getString(R.string.save));
    }



    public void bindData() {
        super.bindData();
        setMaxSize(maxLength);
        setHintText("未设置昵称");
    }



    protected void handleRightTextButtonClicked() {

        String nickname = inputLayout.getText();
        // The length check runs on the raw text. An input of three spaces has length 3, passes
        // here, and is caught by the all-spaces check below.
        if (nickname.length() > 0) {
            if (com.nostra13.universalimageloader.b.StringUtil.isAllSpaces(nickname)) {
                ToastUtils.showToast("昵称不能全为空格", this, R.drawable.chat_popup_tishi);
            } else{
                // Trimming and flattening happen before the comparison. A name that differs only
                // by outer spaces or line breaks therefore closes the screen without a request.
                nickname = com.nostra13.universalimageloader.b.StringUtil.toOneLine(nickname.trim());
                if (nickname.equals(account.getNickname())) {
                    finish();
                } else{
                    // Disabling save before the request stops a double tap from sending twice.
                    getTitleBar().getRightTextBnt().setEnabled(false);
                    saveNickname(nickname);
                }
            }
        } else {
            ToastUtils.showToast("昵称不能为空", this, R.drawable.chat_popup_tishi);
        }
    }



    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }



    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Back closes the screen and drops unsaved input.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean bHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                bHandled = true;
                break;
            }
            default: {
                bHandled = super.onKeyDown(keyCode, keyEvent);
            }
        }
        return bHandled;
    }
}
