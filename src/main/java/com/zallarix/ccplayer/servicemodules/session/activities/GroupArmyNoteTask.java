/*
 * Fills the note screen of GroupArmyCallDetailActiviy with a loaded note, in order: creation time,
 * parsed notice text, then the list view. Last, it reports the note as read. It touches views, so
 * it has to run on the UI thread.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.session.models.GroupArmyNote;
import com.zallarix.ccplayer.socket.group.GroupArmyNoteProtocol;
import com.zallarix.util.TimeUtil;

class GroupArmyNoteTask implements Runnable {

    /*package*/ final LoadNoteRunnable owner;

    /*package*/ final GroupArmyNote note;

    /*package*/ GroupArmyNoteTask(LoadNoteRunnable owner, GroupArmyNote note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void run() {
        // create_time is in seconds. Widening to long before multiplying by 1000 gives
        // milliseconds without int overflow; for example, 1500000000 becomes 1500000000000.
        owner.activity.createTimeText.setText(TimeUtil.formatDate((long) note.create_time * 1000));

        GroupArmyCallDetailActiviy.NoteContent nctx = owner.activity.new NoteContent(note.notice);
        owner.activity.noteText.setText(nctx.content);
        owner.activity.initListView();

        // The read report uses the activity's noteId, not a field of the loaded note.
        GroupArmyNoteProtocol.getInstance().requestNoteRead(owner.activity.noteId);
    }
}
