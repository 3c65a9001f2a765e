/*
 * Wraps one RecommendData in a public, mutable field that the constructor sets.
 */
package com.zallarix.ccplayer.servicemodules.home.events;

import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;

public class RecommendHolder {

    public RecommendData recommendData;

    public RecommendHolder(RecommendData data) {
        recommendData = data;
    }
}
