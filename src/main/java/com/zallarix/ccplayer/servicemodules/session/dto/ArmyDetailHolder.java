/*
 * Pairs an NsGroupArmyDetailNote with an int index, both set by the factory of and each read
 * through its own getter.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.NsGroupArmyDetailNote;

public class ArmyDetailHolder {
    private int                             index;
    private NsGroupArmyDetailNote           detail;

    /**
     * Takes the index first and the detail second.
     */
    public static ArmyDetailHolder of(int index, NsGroupArmyDetailNote detail) {
        ArmyDetailHolder output = new ArmyDetailHolder();
        output.detail = detail;
        output.index = index;
        return output;
    }

    public int getIndex() {
        return index;
    }

    public NsGroupArmyDetailNote getDetail() {
        return detail;
    }
}
