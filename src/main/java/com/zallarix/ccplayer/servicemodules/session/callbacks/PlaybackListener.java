package com.zallarix.ccplayer.servicemodules.session.callbacks;

/**
 * Playback selection and state changes. The selection is keyed by a String id.
 */
public interface PlaybackListener
{
	public void onSelect(String id);
	public void onPause2();
	public void onResume2();
	public void onStop2();
}
