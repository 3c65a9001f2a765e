/*
 * Wraps a list of GroupArmyNote; of stores the caller's own list rather than a copy, so changes to
 * that list stay visible through getNotes.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;

import java.util.ArrayList;

public class GroupArmyNoteList {
    private ArrayList<GroupArmyNote> notes;

    public static GroupArmyNoteList of(ArrayList<GroupArmyNote> notes) {
        GroupArmyNoteList output = new GroupArmyNoteList();
        output.notes = notes;
        return output;
    }

    public ArrayList<GroupArmyNote> getNotes() {
        return notes;
    }
}
