/*
 * Reuses the chat-room list as a picker. Tapping a room returns to the screen named by the "from"
 * extra, passing the room's id and chat type 2 through SelectContactsFragment.backToStartActivity.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class SelectGroupRoomActivity extends GroupGameActivity {
	
	private int fromType;

	@Override
	protected void setupTitleBar() {
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		setTitleBarTitle(AppInfoUtil.getString(R.string.chat_room));
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Reads from getIntent() rather than the parameter; a missing "from" gives 0, which maps
		// to the share screen.
		fromType = getIntent().getIntExtra("from", 0);
	}

	@Override
	public void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		Group group = (Group) getAdapter().getItem(position);
		
		// Unlike the group and army pickers, this one skips a tap when the adapter returns null.
		if (group != null) {
			SelectContactsFragment.backToStartActivity(getContext(), fromType, group.getId(), 2);
		}
	}

}
