/*
 * Click handler for the delete icon on one row of the login-history list. It asks for confirmation
 * through the fragment's common dialog and hands itself to ConfirmDeleteClickListener, which reads
 * its fields.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class DeleteHistoryClickListener implements View.OnClickListener {

    final LoginFragment.AccountListAdapter.AccountViewHolder holder;
    /**
     * Fixed when the listener is created, so the listener must be recreated whenever rows are
     * rebound.
     */
    final int position;
    final LoginAccount account;

    DeleteHistoryClickListener(LoginFragment.AccountListAdapter.AccountViewHolder holder,
            int position, LoginAccount account) {
        this.holder = holder;
        this.position = position;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.fragment.showCommonDialog(AppInfoUtil.getString(
                R.string.hint_delete_account_history),
                new ConfirmDeleteClickListener(this));
    }
}
