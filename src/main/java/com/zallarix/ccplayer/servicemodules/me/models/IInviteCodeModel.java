package com.zallarix.ccplayer.servicemodules.me.models;

/**
 * Where the invite code comes from: the copy saved on this device, or a new one from the server.
 */
public interface IInviteCodeModel {

    void getCodeFromLocal(GetCodeLocalCallBack callBack);

    void getCodeFromNetWork(GetCodeCallBack callBack);

    interface GetCodeLocalCallBack {
        void onGetCodeSuccess(boolean hasCode, String code);

        void onGetCodeFail(String errMsg);
    }

    interface GetCodeCallBack {
        void onGetCodeSuccess(String code);

        void onGetCodeFail(String errMsg);
    }
}
