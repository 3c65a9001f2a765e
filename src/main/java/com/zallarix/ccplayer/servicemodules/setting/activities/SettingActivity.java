/*
 * Host activity for the settings page. bindData places SettingFragment in debug mode, or
 * GLSettingFragment otherwise, into the root container. Analytics take their title from that
 * fragment.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.setting.fragments.GLSettingFragment;
import com.zallarix.ccplayer.servicemodules.setting.fragments.SettingFragment;
import com.cyrovel.kxzd.R;

public class SettingActivity extends BaseActivity {
	
	private BaseFragment fragment;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}
	
	@Override
	public String getAnalyticsTitle() {
	    // Until bindData creates the fragment, the class's simple name is reported instead.
	    return fragment != null? fragment.getAnalyticsTitle(): getClassSimpleName();
	}
	
	@Override
	protected void bindData() {
		super.bindData();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		fragment = AppConstants.isDebugMode() ? new SettingFragment() : new GLSettingFragment();
		trans.replace(R.id.root, fragment);
		// Lets the fragment swap go through even if it runs after the activity state has been
		// saved; the transaction may then be lost when the state is restored.
		trans.commitAllowingStateLoss();
	}

}
