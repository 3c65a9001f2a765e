/*
 * PreferenceActivity with the same swipe-back wiring as SwipeBackActivity: a SwipeBackHelper is
 * created and prepared in onCreate, its layout is attached in onPostCreate, and findViewById falls
 * back to the swipe layout when the normal lookup returns null.
 */
package com.zallarix.widget.swipeback.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {

	private SwipeBackHelper helper;

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && helper != null){
			return helper.findSwipeBackView(id);
		}
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        helper = new SwipeBackHelper(this);
        helper.attachToActivity();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        helper.onPostCreate();
	}
}
