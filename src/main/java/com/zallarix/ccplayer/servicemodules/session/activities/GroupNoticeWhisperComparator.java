/*
 * Comparator that orders whispers by stime, newest first.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

import java.util.Comparator;

class GroupNoticeWhisperComparator implements Comparator {

	final GroupNoticeWhisperActivity activity;

	GroupNoticeWhisperComparator(GroupNoticeWhisperActivity activity) {
		this.activity = activity;
	}

	public int compareByStime(Whisper w1, Whisper w2) {
		// For example, stime 200 against 100 returns -1, so 200 sorts first; equal times return 0.
		// A non-Whisper argument fails the cast in compare.
		return w1.stime > w2.stime ? -1 : w1.stime == w2.stime ? 0 : 1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByStime((Whisper) o1, (Whisper) o2);
	}
}
