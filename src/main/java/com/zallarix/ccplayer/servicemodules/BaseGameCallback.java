/*
 * Single-method callback through which a caller receives one BaseGame result.
 */
package com.zallarix.ccplayer.servicemodules;

import com.zallarix.ccplayer.servicemodules.community.models.BaseGame;

public interface BaseGameCallback {

    void accept(BaseGame result);
}
