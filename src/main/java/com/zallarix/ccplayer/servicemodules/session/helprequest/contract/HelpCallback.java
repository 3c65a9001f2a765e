/*
 * Receives a help-request result as an id and an ItemSlotSpec; HelpRequestPresenter implements it.
 */
package com.zallarix.ccplayer.servicemodules.session.helprequest.contract;

import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;

public interface HelpCallback {

    <T> void onHelpResult(int id, ItemSlotSpec spec);
}
