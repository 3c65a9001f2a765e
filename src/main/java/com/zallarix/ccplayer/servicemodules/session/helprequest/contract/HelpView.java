/*
 * View side of the help-request screen, with loading, empty, error and toast states that
 * HelpRequestPresenter drives.
 */
package com.zallarix.ccplayer.servicemodules.session.helprequest.contract;

public interface HelpView {

    void showLoading();

    void showEmpty();

    void hideLoading();

    void showError();

    void showToast(String warn);
}
