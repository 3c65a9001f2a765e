/*
 * Maps an ItemSlotSpec result onto view actions: nothing happens unless its kind equals the given
 * id; level 6 shows an error and a slot-based toast, otherwise when isSlotZero holds levels 4, 3,
 * 10 and 16 choose loading, empty or hidden states.
 */
package com.zallarix.ccplayer.servicemodules.session.helprequest.impl;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpRequestActions;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpResultHandler;

public class HelpResponseHandler implements HelpResultHandler {

    @Override
    public void handleResult(int id, ItemSlotSpec spec, HelpRequestActions actions) {
        // spec must be non-null, since getKind is called on it first.
        if (spec.getKind() == id) {
            if (spec.getLevel() == 6) {
                actions.onShowError();
                int slot = spec.getSlot();
                // Slots 0 to 4 each pick a fixed message, e.g. slot 1 gives the guild-full text
                // and slot 0 the request-sent text; any other slot leaves the message empty.
                String error = slot == 4 ?"其他失败" :slot == 3 ?"找不到帮派":slot == 2 ?"已经在此帮派中":slot == 1 ?"帮派人数已满":slot == 0 ?"请求已发送":"";
                actions.onShowToast(error);
            } else if (spec.isSlotZero()) {
                switch (spec.getLevel()) {
                    case 4: {
                        // Level 4 hides then shows loading again when the spec's count equals the
                        // signed-in account's uid, and otherwise only shows loading.
                        if (AppContext.getInstance().getAccount().getUid() == spec.getCount()) {
                            actions.onHideLoading();
                            actions.onShowLoading();
                        } else {
                            actions.onShowLoading();
                        }
                    }
                    break;
                    case 3: {
                        actions.onShowEmpty();
                    }
                    break;
                    case 10: {
                        actions.onHideLoading();
                    }
                    break;
                    case 16: {
                        actions.onShowLoading();
                    }
                    break;
                }
            }
        }
    }
}
