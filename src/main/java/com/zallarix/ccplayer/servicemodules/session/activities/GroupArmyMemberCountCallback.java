/*
 * Shows a group's member count on GroupArmyCallDetailActiviy once the member map loads. Errors are
 * ignored, so the previous text stays.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.GroupMember;

import java.util.Locale;

class GroupArmyMemberCountCallback implements CommonData.ResultCallback<SparseArray<GroupMember>> {

    /*package*/ final GroupArmyCallDetailActiviy activity;

    /*package*/ GroupArmyMemberCountCallback(GroupArmyCallDetailActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(SparseArray<GroupMember> obj) {
        // The text is the map size followed by 人; for example, 12 entries give "12人". The default
        // locale decides how the digits are written.
        activity.totalText.setText(String.format(Locale.getDefault(), "%d人", obj.size()));
    }
}
