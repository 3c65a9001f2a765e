/*
 * Builds the rank list of GroupArmyRankActivity from the loaded groups. Only groups with the
 * activity's rankTag are kept; each gets its master filled in. They are sorted with
 * GroupComparator and each becomes a row map. Rows from loadedItems are appended after them, and
 * then the adapter is notified.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.util.SparseArray;

import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.comparator.GroupComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupArmyRankLoadCallback implements CommonData.ResultCallback<SparseArray<Group>> {

    /*package*/ final GroupArmyRankActivity activity;

    /*package*/ GroupArmyRankLoadCallback(GroupArmyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(SparseArray<Group> obj) {
        // Clearing first means each load replaces the ranked rows instead of adding duplicates.
        activity.rankItems.clear();
        List<Group> dfTemp = new ArrayList<>();
        Group record;
        for (int i = 0, len = obj.size(); i < len; i++) {
            record = obj.valueAt(i);
            // Null entries and groups with any other tag are left out of the ranking.
            if (record != null && record.tag == activity.rankTag) {
                record.master = record.getMaster();
                dfTemp.add(record);
            }
        }
        Collections.sort(dfTemp, new GroupComparator());
        int size = dfTemp.size();
        HashMap<String, Object> item;
        for (int i = 0; i < size; i++) {
            record = dfTemp.get(i);
            // Each row holds the group under "o", its 0-based position after sorting under
            // "index", and 0 under "activity"; for example, the third sorted group gets index 2.
            item = new HashMap<>(3);
            item.put("o", record);
            item.put("index", i);
            item.put("activity", 0);
            activity.rankItems.add(item);
        }
        activity.rankItems.addAll(activity.loadedItems);
        // The adapter may not exist yet when the load returns. In that case the rows are still
        // kept and only the refresh is skipped.
        if (activity.rankAdapter != null) {
            activity.rankAdapter.notifyDataSetChanged();
        }
    }
}
