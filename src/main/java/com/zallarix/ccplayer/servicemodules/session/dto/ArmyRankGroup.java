/*
 * Bundles a group id, an army level, a total and a list of GroupArmyRank entries into one value
 * built by the factory of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyRank;

import java.util.ArrayList;

public class ArmyRankGroup {
    private int                         groupId;
    private int                         armyLevel;
    /**
     * total is passed in by the caller and is not computed from ranks.size(), so the two can
     * differ.
     */
    private int                         total;
    private ArrayList<GroupArmyRank>    ranks;

    public static ArmyRankGroup of(int groupId, int armyLevel, int total, ArrayList<GroupArmyRank> ranks) {
        ArmyRankGroup output = new ArmyRankGroup();
        output.groupId = groupId;
        output.armyLevel = armyLevel;
        output.total = total;
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through getRanks.
        output.ranks = ranks;
        return output;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public ArrayList<GroupArmyRank> getRanks() {
        return ranks;
    }
}
