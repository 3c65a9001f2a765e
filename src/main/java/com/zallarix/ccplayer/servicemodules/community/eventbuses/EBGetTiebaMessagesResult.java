package com.zallarix.ccplayer.servicemodules.community.eventbuses;

import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;

import java.util.List;

public class EBGetTiebaMessagesResult {

    private boolean mIsSuccess;
    private int mLoadType;
    private int mActionCode;
    private List<TiebaMessage> mResult;
    private boolean mIsMine = false;

    private EBGetTiebaMessagesResult() {
    }

    /**
     * This is the only way to build the event, and it sets all five fields. The false default on
     * mIsMine is always overwritten. The list is stored as passed, even null.
     */
    public static EBGetTiebaMessagesResult getInstance(boolean isSuccess, int loadType, int actionCode, List<TiebaMessage> result, boolean isMine) {
        EBGetTiebaMessagesResult ebGetTiebaMessagesResult = new EBGetTiebaMessagesResult();
        ebGetTiebaMessagesResult.mIsSuccess = isSuccess;
        ebGetTiebaMessagesResult.mLoadType = loadType;
        ebGetTiebaMessagesResult.mActionCode = actionCode;
        ebGetTiebaMessagesResult.mResult = result;
        ebGetTiebaMessagesResult.mIsMine = isMine;
        return ebGetTiebaMessagesResult;
    }


    public boolean isSuccess() {
        return mIsSuccess;
    }

    public int getLoadType() {
        return mLoadType;
    }

    /** The action code the request asked for (the tab of MyMessageActivity); 0 for a user's replies. */
    public int getActionCode() {
        return mActionCode;
    }

    public List<TiebaMessage> getResult() {
        return mResult;
    }

    public boolean isMine() {
        return mIsMine;
    }
}
