/*
 * Presenter between the help-request view and its result logic: onHelpResult passes each result to
 * a HelpResponseHandler with the presenter itself as the actions target, and every action callback
 * forwards to the matching method on the view.
 */
package com.zallarix.ccplayer.servicemodules.session.helprequest.impl;

import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpCallback;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpRequestActions;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpResultHandler;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpView;

public class HelpRequestPresenter implements HelpRequestActions, HelpCallback {

    private HelpView view;
    private HelpResultHandler resultHandler;

    public HelpRequestPresenter(HelpView view) {
        this.view = view;
        // The handler is created here rather than passed in, so every presenter uses
        // HelpResponseHandler.
        resultHandler = new HelpResponseHandler();
    }

    @Override
    public void onShowLoading() {
        view.showLoading();
    }

    @Override
    public void onHelpResult(int id, ItemSlotSpec spec) {
        // Passing this lets the handler call back into the onShow and onHide methods, which reach
        // the view.
        resultHandler.handleResult(id, spec, this);
    }

    @Override
    public void onShowToast(String warn) {
        view.showToast(warn);
    }

    @Override
    public void onShowEmpty() {
        view.showEmpty();
    }

    @Override
    public void onHideLoading() {
        view.hideLoading();
    }

    @Override
    public void onShowError() {
        view.showError();
    }
}
