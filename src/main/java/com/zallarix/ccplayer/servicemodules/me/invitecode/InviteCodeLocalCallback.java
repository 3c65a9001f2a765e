/*
 * Receives the locally stored invite code for InviteCodePresenter: stores the flag and code, shows
 * the code, and starts a network fetch when no local code exists.
 */
package com.zallarix.ccplayer.servicemodules.me.invitecode;

import com.zallarix.ccplayer.servicemodules.me.models.IInviteCodeModel;

class InviteCodeLocalCallback implements IInviteCodeModel.GetCodeLocalCallBack {
    final InviteCodePresenter presenter;

    InviteCodeLocalCallback(InviteCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetCodeSuccess(boolean hasCode, String code) {
        this.presenter.hasLocalCode = hasCode;
        this.presenter.inviteCode = code;
        this.presenter.view.showInviteCode(this.presenter.inviteCode);
        if (!this.presenter.hasLocalCode) {
            this.presenter.fetchCodeFromNetwork();
        }
    }

    /**
     * A local read failure is ignored, leaving the presenter unchanged.
     */
    @Override
    public void onGetCodeFail(String errMsg) {
    }
}
