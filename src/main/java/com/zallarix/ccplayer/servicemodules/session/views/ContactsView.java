/*
 * Contract for the contact-picking screen: search results arrive as contact lists through
 * SearchCallback, and the rest covers dialogs, toasts, row and header refreshes, the invite-count
 * title button and closing with the chosen contacts.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import com.zallarix.ccplayer.servicemodules.search.views.SearchCallback;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;

import java.util.List;

public interface ContactsView extends SearchCallback<List<IContactsItemModel>> {
    void showDialog();

    void showAlertDialog();

    void hideDialog();

    boolean isActivityNull();

    void showToast(String toanster);

    void updateView(IContactsItemModel iContactsItemViewModel);

    void updateHeaderViewContent();

    void finishActivity(List<IContactsItemModel> mSeletedDataList, int type);

    void updateTitleBarRightTextViewClickable(int inviteCount);
}
