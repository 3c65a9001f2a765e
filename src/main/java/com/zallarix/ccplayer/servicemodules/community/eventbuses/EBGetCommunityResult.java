/*
 * Reports whether a community request succeeded, together with its Community result, which may be
 * null.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Community;

public class EBGetCommunityResult {
    private boolean isSuccess;
    private Community mResult;

    /**
     * The private constructor leaves getInstance as the only way to build the event.
     */
    private EBGetCommunityResult() {
    }

    public static EBGetCommunityResult getInstance(boolean isSuccess, Community result) {
        EBGetCommunityResult ebGetCommunityResult = new EBGetCommunityResult();
        ebGetCommunityResult.isSuccess = isSuccess;
        ebGetCommunityResult.mResult = result;
        return ebGetCommunityResult;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public Community getResult() {
        return mResult;
    }
}
