/*
 * Turns an id and an ItemSlotSpec into calls on a HelpRequestActions, as HelpResponseHandler does
 * for the presenter.
 */
package com.zallarix.ccplayer.servicemodules.session.helprequest.contract;

import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;

public interface HelpResultHandler {

    <T> void handleResult(int id, ItemSlotSpec spec, HelpRequestActions actions);
}
