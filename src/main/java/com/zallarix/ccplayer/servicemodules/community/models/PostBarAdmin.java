/*
 * Holds two admin uid lists, read by Gson from keys "1" and "2", and answers whether the current
 * account uid appears in either list. The answer is cached in mResult on the first call.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.app.AppContext;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostBarAdmin implements Serializable {

    @SerializedName("1")
    private List<Integer> mSuperAdminAccountList;
    @SerializedName("2")
    private List<Integer> mNormalAdminAccountList;

    /**
     * -1 means not yet computed, 1 means admin and 0 means not admin. Once the value is 0 or 1,
     * isAdmin reads neither the lists nor the account again, so changes after the first call are
     * not reflected.
     */
    private int mResult = -1;

    /**
     * Both lists start empty, so a fresh instance reports false.
     */
    public PostBarAdmin() {
        mSuperAdminAccountList =  new ArrayList<Integer>();
        mNormalAdminAccountList = new ArrayList<Integer>();
    }

    public List<Integer> getNormalAdminAccountList() {
        return mNormalAdminAccountList;
    }

    public List<Integer> getSuperAdminAccountList() {
        return mSuperAdminAccountList;
    }

    /**
     * The super list is checked first, but either match gives the same true result, so only speed
     * depends on the order.
     */
    public boolean isAdmin() {
        if (mResult == -1) {
            int uid = AppContext.getInstance().getAccountUid();
            for (int superAdmin : getSuperAdminAccountList()) {
                if (uid == superAdmin) {
                    mResult = 1;
                    return true;
                }
            }

            for (int admin : getNormalAdminAccountList()) {
                if (uid == admin) {
                    mResult = 1;
                    return true;
                }
            }

            mResult = 0;
            return false;
        } else {
            return mResult == 1;
        }
    }
}
