/*
 * Runs when the user confirms removing a saved login from history, using the row position and
 * account held by the DeleteHistoryClickListener that opened the dialog.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.login.models.Account;

class ConfirmDeleteClickListener implements View.OnClickListener {

    final DeleteHistoryClickListener itemListener;

    ConfirmDeleteClickListener(DeleteHistoryClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        // The same position indexes both the stored accounts and the fragment's list, so both must
        // stay in the same order or two different entries are removed.
        Account.deleteAcct(itemListener.position);
        itemListener.holder.adapter.fragment.accounts
                .remove(itemListener.position);
        itemListener.holder.adapter.notifyDataSetChanged();
        // If the deleted login is the one shown in the account field, both credential fields are
        // emptied so it cannot still be submitted.
        if (itemListener.account.wjacct.equals(itemListener.holder.adapter.fragment.accountEdit
                .getText().toString().trim())) {
            itemListener.holder.adapter.fragment.accountEdit.setText("");
            itemListener.holder.adapter.fragment.passwordEdit.setText("");
        }

        // Once the last entry is gone the history list is hidden.
        if (itemListener.holder.adapter.fragment.accounts.size() == 0) {
            itemListener.holder.adapter.fragment.accountListView.setVisibility(View.GONE);
        }
    }
}
