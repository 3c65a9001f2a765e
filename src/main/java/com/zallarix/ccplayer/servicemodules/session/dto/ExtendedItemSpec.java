/*
 * Records an item kind, slot, level and count together with an index and a total, all set in one
 * call to of and read through getters.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class ExtendedItemSpec {
    private int         kind;
    private int         slot;
    private int         level;
    private int         count;

    private int         index;
    private int         total;

    /**
     * Parameters run kind, count, index, total, slot, level, which differs from the field order,
     * so callers must match the positions with care; swapped ints compile without complaint.
     */
    public static ExtendedItemSpec of(int kind, int count, int index, int total, int slot, int level) {
        ExtendedItemSpec output = new ExtendedItemSpec();
        output.kind = kind;
        output.count = count;
        output.index = index;
        output.slot = slot;
        output.level = level;
        output.total = total;
        return output;
    }

    public int getKind() {
        return kind;
    }

    public int getSlot() {
        return slot;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    /**
     * True only when slot is exactly 0.
     */
    public boolean isSlotZero() {
        return slot == 0;
    }

    public int getTotal() {
        return total;
    }
}
