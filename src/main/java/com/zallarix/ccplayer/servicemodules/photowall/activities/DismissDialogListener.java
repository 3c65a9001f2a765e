/*
 * Calls the owning activity's dismissDialog when clicked; NewsItemClickListener uses it as the
 * confirm action of the deleted-article tips dialog.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;

/**
 * 关闭对话框监听器
 * 
 */
class DismissDialogListener implements View.OnClickListener {
	
	final NewsItemClickListener owner;
	
	DismissDialogListener(NewsItemClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.activity.dismissDialog();
	}
}
