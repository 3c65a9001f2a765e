/*
 * Groups an id, a count, a level and a String label, set in that argument order by of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class LabeledTriple {
    private int             id;
    private int             count;
    private int             level;
    private String          label;

    /**
     * The three ints are positional, so passing count and level in the wrong order still compiles
     * and silently swaps them.
     */
    public static LabeledTriple of(int id, int count, int level, String label) {
        LabeledTriple output = new LabeledTriple();
        output.id = id;
        output.count = count;
        output.level = level;
        output.label = label;
        return output;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
