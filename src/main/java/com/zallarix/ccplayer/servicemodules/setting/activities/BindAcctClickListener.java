/*
 * Handles three buttons of the account-binding screen by reading and writing fields of the shared
 * activity. Requesting a code checks the phone and sends fetchBindCode with a BindCodeCallback.
 * Binding checks the password pair and the phone, then sends submitBindAccount with a
 * BindAcctCallback. The change-account button either opens the password dialog or shows the bind
 * form. Both requests first cancel any toast and show a please-wait dialog.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class BindAcctClickListener implements View.OnClickListener {

	final SettingBindAcctActivity activity;

	BindAcctClickListener(SettingBindAcctActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_get_authcode:
				if (activity.checkPhone(activity.phoneEdit.getText().toString().trim(), true)) {
					// The phone is read again after it passes the check and is kept in
					// pendingPhone for the request; the last argument is 1 while step is 0 and 2
					// for any other step.
					activity.pendingPhone = activity.phoneEdit.getText().toString().trim();
					InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(activity.phoneEdit.getWindowToken(), 0);
					ToastUtils.cancelToast();
					activity.showProcessingDialog(AppInfoUtil.getString(R.string.please_wait));
					ApiRequests.fetchBindCode(activity, activity.pendingPhone, 1,
					                          activity.step == 0 ? 1 : 2, new BindCodeCallback(this));
				}
				break;
			case R.id.btn_bind:
				// pass and confirm stay null unless getHaspass() is 0, so an account that already
				// has a password sends nulls for both.
				String pass = null;
				String confirm = null;
				if (activity.checkPassword(activity.passwordEdit.getText().toString().trim(),
				                           activity.passwordAgainEdit.getText().toString().trim(), true)) {
					// 如果以前没有密码
					if (activity.account.getHaspass() == 0) {
						pass = activity.passwordEdit.getText().toString().trim();
						confirm = activity.passwordAgainEdit.getText().toString().trim();
					}
					// pendingPhone is overwritten before it is checked, so it holds the typed
					// value even when checkPhone rejects it and no request goes out.
					activity.pendingPhone = activity.phoneEdit.getText().toString().trim();
					if (activity.checkPhone(activity.pendingPhone, true)) {
						ToastUtils.cancelToast();
						activity.showProcessingDialog(AppInfoUtil.getString(R.string.please_wait));
						ApiRequests.submitBindAccount(activity, 1, activity.authCodeEdit.getText().toString(), pass,
						                              confirm, activity.pendingPhone, activity.step == 0 ? 1 : 2, new BindAcctCallback(this));
					}
				}
				break;
			case R.id.change_acct_btn :
				if (activity.account.getHaspass() == 1) {
					// The counters reset only when more than 600 seconds have passed since
					// firstFailTime; for example, a first failure at 1000 and a server time of
					// 1601 gives 601, so both go back to 0.
					if (TimeUtil.getServerSeconds() - activity.firstFailTime > 10 * 60) {
						activity.firstFailTime = 0;
						activity.failCount = 0;
					}
					activity.showPasswordDialog(activity);
				} else {
					activity.showBindForm();
				}
				break;
			default:
				break;
		}
	}

}
