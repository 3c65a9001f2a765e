/*
 * Overrides three methods of its base type to drive the activity's download dialog. a(progress)
 * logs when debug is enabled and sets the dialog's progress from progress.g(). The other two
 * dismiss the dialog if present and finish the activity, and the three-argument one shows a
 * failure toast first.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;

class UpdateDownloadListener extends com.lzy.okserver.b.a {

	final SettingUpdateActivity activity;

	UpdateDownloadListener(SettingUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.lzy.okserver.download.c progress) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("HomeActivity", activity.getClassSimpleName() + " progress = " + progress.g());
		}
		// g() is multiplied by 100 and truncated by the int cast, so 0.426 gives 42 and 0.999
		// gives 99.
		activity.downloadDialog.setProgress((int) (progress.g() * 100));
	}

	@Override
	public void a(com.lzy.okserver.download.c progress, String url, Exception exception) {
		ToastUtils.showToast("更新App失败");
		if (activity.downloadDialog != null) {
			activity.downloadDialog.dismiss();
		}
		activity.finish();
	}

	@Override
	public void b(com.lzy.okserver.download.c progress) {
		if (activity.downloadDialog != null) {
			activity.downloadDialog.dismiss();
		}
		activity.finish();
	}

}
