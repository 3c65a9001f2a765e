/*
 * Passes the network invite code result to InviteCodePresenter only while its view is still
 * attached; after detachView both outcomes are dropped, so loading stays true.
 */
package com.zallarix.ccplayer.servicemodules.me.invitecode;

import com.zallarix.ccplayer.servicemodules.me.models.IInviteCodeModel;

class InviteCodeNetworkCallback implements IInviteCodeModel.GetCodeCallBack {
    final InviteCodePresenter presenter;

    InviteCodeNetworkCallback(InviteCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetCodeSuccess(String code) {
        if (this.presenter.view != null) {
            this.presenter.onCodeLoaded(code);
        }
    }

    @Override
    public void onGetCodeFail(String errmsg) {
        if (this.presenter.view != null) {
            this.presenter.onCodeFailed(errmsg);
        }
    }
}
