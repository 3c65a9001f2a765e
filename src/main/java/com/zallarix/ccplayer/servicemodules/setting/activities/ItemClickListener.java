/*
 * Forwards a tap on a settings list row to the settings activity: the row position picks an entry
 * in activity.items, and that entry's tag is passed to onSectionChanged.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter;
import com.zallarix.util.AppLogger;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final BaseSettingActivity activity;

	ItemClickListener(BaseSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		try {
			SettingSelectAdapter.SettingItem item = activity.items.get(pos);
			activity.onSectionChanged(item.tag);
		} catch (Throwable e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace(activity.getClassSimpleName(),e);
			}
		}

	}

}
