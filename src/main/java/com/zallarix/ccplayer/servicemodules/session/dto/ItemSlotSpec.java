/*
 * Describes an item by kind, slot, level, count, index and an optional label, built through a
 * chain of of overloads that fill in defaults and end in one of two full factories.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class ItemSlotSpec {
    private int         kind;
    private int         slot;
    private int         level;
    private int         count;

    private int         index;
    private String      label;

    /**
     * Delegates with slot 16; for example, of(3) passes through each shorter overload and ends as
     * kind 3, count 0, index 0, slot 16, level 16.
     */
    public static ItemSlotSpec of(int kind) {
        return of(kind, 16);
    }

    public static ItemSlotSpec of(int kind, int slot) {
        return of(kind, slot, 16);
    }

    /**
     * This three-int form reads as kind, slot, level, while the four-int form reads as kind,
     * count, slot, level, so the second argument changes meaning with the arity.
     */
    public static ItemSlotSpec of(int kind, int slot, int level) {
        return of(kind, 0, slot, level);
    }

    /**
     * Index defaults to 0 here.
     */
    public static ItemSlotSpec of(int kind, int count, int slot, int level) {
        return of(kind, count, 0, slot, level);
    }

    public static ItemSlotSpec of(int kind, int count, int index, int slot, int level) {
        ItemSlotSpec output = new ItemSlotSpec();
        output.kind = kind;
        output.count = count;
        output.index = index;
        output.slot = slot;
        output.level = level;
        return output;
    }

    /**
     * Label variant: count and index keep the int default of 0, and a label is stored instead.
     */
    public static ItemSlotSpec of(int kind, String label, int slot, int level) {
        ItemSlotSpec output = new ItemSlotSpec();
        output.kind = kind;
        output.label = label;
        output.slot = slot;
        output.level = level;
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
     * Specs built by of(kind) get slot 16 and answer false; this is true only when a caller passes
     * a slot of 0.
     */
    public boolean isSlotZero() {
        return slot == 0;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
