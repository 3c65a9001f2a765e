/*
 * Forwards a tap on the settings list to BaseSettingFragment.onItemSelected, passing the tag of
 * the SettingItem at the tapped position in fragment.items.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.me.activities.SettingSelectAdapter.SettingItem;
import com.zallarix.util.AppLogger;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSettingFragment fragment;

    SettingItemClickListener(BaseSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Catching Throwable means an out-of-range position or an error thrown by onItemSelected
        // stops here. It is logged with a trace only when logging is enabled.
        try {
            SettingItem item = fragment.items.get(position);
            fragment.onItemSelected(item.tag);
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(fragment.getClassSimpleName(), e);
            }
        }
    }
}
