/*
 * Session screen opened for the team system account. It reads the session extras, treats the chat
 * as P_CHAT, hides the input bottom and the progress bar, and asks PrivateHistoryProtocol for
 * history.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.protocol2.PrivateHistoryProtocol;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

public class WxTeamWhisperActivity extends BaseWhisperActivity{
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered after super.onCreate, and unregistered in onDestroy before super.onDestroy
        // runs.
        EventBus.getDefault().register(this);
	}
	
	@Override
	protected void findView() {
		super.findView();
	}
	
	@Override
	protected void getIntentData(Intent intent)
	{
		super.getIntentData(intent);
		sessionId = intent.getIntExtra("sessionId", -1);
		sessionName = intent.getStringExtra("sessionName");
		// -1 and 3 are the fallbacks when sessionId or from is absent.
		fromType = intent.getIntExtra("from", 3);
		sessionType = Whisper.P_CHAT;
	}
	
	@Override
	protected void bindData() {
		super.bindData();
		messageListView.setProgressBarVisible(false);
	}
	
	@Override
	public void reloadSessionData()
	{
		// An empty or null session name shows 陌生人 instead.
		String title = TextUtils.isEmpty(sessionName) ? "陌生人" : sessionName;
		setTitleBarTitle(title);
	}
	
	@Override
    protected void refreshSessionHeader() {
        setRightImage(R.drawable.top_icon_setup);
    }
	
	@Override
	public void sendWhisper(Whisper whisper, boolean sendToServer){
		super.sendWhisper(whisper, sendToServer);
	}

    @Override
    protected void initSessionData() {
        chatLayout.hideBottom();
    }

    @Override
    protected void requestHistoryFromServer(int count, long begin, long end, boolean flag) {
        // History comes from the private-chat protocol keyed by sessionId, with the remaining
        // arguments passed through unchanged.
        PrivateHistoryProtocol.getInstance().loadHistory(sessionId, count, begin, end, flag);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void pullToRefresh()
    {
        // Clears the unread count before the base refresh runs, so the base sees zero.
        unreadNum = 0;
        super.pullToRefresh();
    }
}
