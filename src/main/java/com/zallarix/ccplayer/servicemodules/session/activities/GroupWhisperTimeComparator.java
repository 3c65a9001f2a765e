/*
 * Comparator that orders whispers by stime, oldest first, which is the reverse of the notice
 * comparator.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;

import java.util.Comparator;

class GroupWhisperTimeComparator implements Comparator {

	final GroupWhisperActivity activity;

	GroupWhisperTimeComparator(GroupWhisperActivity activity) {
		this.activity = activity;
	}

	public int compareByStime(Whisper w1, Whisper w2) {
		// For example, 100 against 200 returns -1, so 100 sorts first; equal times return 0. A
		// non-Whisper argument fails the cast in compare.
		return w1.stime > w2.stime ? 1 : w1.stime < w2.stime ? -1 : 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByStime((Whisper) o1, (Whisper) o2);
	}
}
