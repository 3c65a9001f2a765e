/*
 * About screen. bindData titles it with the app name and shows the name and version name side by
 * side. Tapping the service text opens SettingAboutRightsActivity.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.Locale;

public class SettingAboutActivity extends TitleBarActivity {
		
	private TextView versionText;
	
	private TextView serviceText;

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		versionText = (TextView)findViewById(R.id.version_tv);
		serviceText = (TextView)findViewById(R.id.service_tv);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about_yx);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// This activity is the listener. Clicks arrive in handleOnClick, which acts only on
		// service_tv.
		serviceText.setOnClickListener(this);
	}
	
	@Override
	protected void handleOnClick(View v) {
	    super.handleOnClick(v);
	    switch (v.getId()) {
	    case R.id.service_tv:
	        startActivity(new Intent(this, SettingAboutRightsActivity.class));
	        break;
	    default:
	        break;
	    }
	}
	
	@Override
	protected void bindData() {
		super.bindData();
		String appName = AppInfoUtil.getString(R.string.app_name);
		String versionName = AppInfoUtil.getString(R.string.app_ver_name);
		setTitleBarTitle("关于" + appName);
		// The name and version name are joined with one space: name A and version B give "A B".
		versionText.setText(String.format(Locale.getDefault(), "%s %s", appName, versionName));
	}
	
}
