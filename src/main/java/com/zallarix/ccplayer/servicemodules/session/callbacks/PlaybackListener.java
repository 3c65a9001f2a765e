package com.zallarix.ccplayer.servicemodules.session.callbacks;

/**
 * An edit-name screen as its title bar presenter drives it: the chosen text is handed to
 * onSelect, and the three other calls close it without a new text.
 */
public interface PlaybackListener
{
	public void onSelect(String id);
	public void onSaveUnchanged();
	public void onBackNothingToKeep();
	public void onBackWithEdits();
}
