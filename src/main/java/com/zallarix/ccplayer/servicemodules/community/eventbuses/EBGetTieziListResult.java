/*
 * Reports a post list load: a success flag, the load type passed by the requester, and the
 * Community result.
 */
package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.Community;

public class EBGetTieziListResult {
    private boolean isSuccess;
    private Community mResult;
    private int mLoadType;

    /**
     * The private constructor forces creation through getInstance, which sets all three fields.
     */
    private EBGetTieziListResult() {
    }

    /**
     * The result is stored as passed, so a failed load may carry null.
     */
    public static EBGetTieziListResult getInstance(boolean isSuccess, int loadType, Community result) {
        EBGetTieziListResult ebGetTieziListResult = new EBGetTieziListResult();
        ebGetTieziListResult.isSuccess = isSuccess;
        ebGetTieziListResult.mLoadType = loadType;
        ebGetTieziListResult.mResult = result;
        return ebGetTieziListResult;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getLoadType() {
        return mLoadType;
    }

    public Community getResult() {
        return mResult;
    }
}
