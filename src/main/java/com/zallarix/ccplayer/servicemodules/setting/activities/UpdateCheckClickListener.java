/*
 * Starts the update download on click after two network checks. With no network it shows the error
 * toast; on a mobile network it first asks through a dialog; on any other connection it starts the
 * download at once with the stored context.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.view.View;

import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

class UpdateCheckClickListener implements View.OnClickListener {

	final SettingUpdateActivity activity;
	final Context context;

	UpdateCheckClickListener(SettingUpdateActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtils.showToast(AppInfoUtil
					.getString(R.string.net_error_tips));
		} else {
			if (NetworkUtils.isMobileNetwork()) {
				activity.showMobileNetworkDialog(context);
			} else {
				activity.startDownload(context);
			}
		}
	}

}
