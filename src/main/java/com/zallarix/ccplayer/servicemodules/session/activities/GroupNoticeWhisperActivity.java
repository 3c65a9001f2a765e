/*
 * Shows group notices as a read-only whisper session: the input bar is hidden and the add-friend
 * row is removed. History comes from PrivateHistoryProtocol for sessionId, and the list is
 * re-sorted with GroupNoticeWhisperComparator before each refresh. An item index stored in
 * AppSettings links a pending action on a notice to the ItemSlotSpec reply that arrives later.
 * Replies at levels 12 to 15 use that index to update the whisper's other and isGroupHandle values
 * in WhisperDao and the item's confirm label. Results for request 0xffff update the returned
 * whisper in the same way.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgSystemGrouperItemView;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.protocol2.PrivateHistoryProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;

/**
 * 群组通知
 */
public class GroupNoticeWhisperActivity extends BaseWhisperActivity {

	
	/** 添加好友layout */
	public RelativeLayout addFriendLayout;
	/** 添加好友TextView */
	public TextView addFriendButtonText;
	/** 添加好友icon */
	public ScaleImageView addFriendIcon;
	
	
	@Override
	protected void requestHistoryFromServer(int position, long sequenceId, long id, boolean refresh) {
		// Forwards the base class's paging arguments unchanged, keyed by sessionId.
		PrivateHistoryProtocol.getInstance().loadHistory(sessionId, position, sequenceId, id, refresh);
	}
	
	@Override
	public void sendWhisper(Whisper whisper, boolean reSent) {
		super.sendWhisper(whisper, reSent);
	}
	
	/* 消息排序比较器 */
	Comparator<Whisper> whisperComparator = new GroupNoticeWhisperComparator(this);
	
	
	@Override
	protected void bindData() {
		// Clears the stored pending notice index before the base class binds data.
		AppSettings.clearWhisperGroupNotice();
		super.bindData();
		messageListView.setDividerHeight(ScreenUtil.dipToPx(1f));
	}
	
	@Override
	protected void findView() {
		super.findView();
		// Looks up the add-friend views and hides their layout; notices have no add-friend action.
		updateTitleBarPlayType() ;
	}
	

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Defaults: sessionId -1 and "from" 3. The session type is always set to P_CHAT.
		sessionId = intent.getIntExtra("sessionId", -1);
		sessionName = intent.getStringExtra("sessionName");
		fromType = intent.getIntExtra("from", 3);
		sessionType = Whisper.P_CHAT;
	}
	
	@Override
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleOnActivityResult(requestCode, resultCode, data);
		// Handles only request 0xffff and only a RESULT_CANCELED result that carries data. "index"
		// picks the list position and "type" picks the branch.
		if(requestCode == 0xffff) {
			if(resultCode == Activity.RESULT_CANCELED && data != null) {
				Bundle bundle = data.getExtras() ;
				Whisper whisper = bundle.getParcelable("whisper") ;
				int tempI = bundle.getInt("index") ;
				int tempY = bundle.getInt("type") ;
				
				MsgSystemGrouperItemView mView = (MsgSystemGrouperItemView) adapter.getView(tempI, null, null);
				
				// For types 1 and 3, other "1" shows agreed and "2" shows refused. Any other value
				// shows disbanded and stores isGroupHandle -1. Nothing changes when the whisper is
				// null.
				if(tempY == 1 || tempY == 3) {
					if(whisper != null) {
						if("1".equals(whisper.other) || "2".equals(whisper.other)) {
							mView.confirmView.setVisibility(View.VISIBLE) ;
							if("1".equals(whisper.other)) {
								mView.confirmView.setText("已同意") ;
							}else{
								mView.confirmView.setText("已拒绝") ;
							}
						}else{
							mView.confirmView.setVisibility(View.VISIBLE) ;
							mView.confirmView.setText("已解散") ;
							whisper.isGroupHandle = -1 ;
							WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle) ;
						}
						// The returned whisper replaces the list entry and the adapter data is
						// reset.
						whispers.set(tempI, whisper) ;
						adapter.setData(whispers);
					}
				}else{
					mView.confirmView.setVisibility(View.VISIBLE) ;
					mView.confirmView.setText("已解散") ;
					if(whisper != null) {
						whisper.isGroupHandle = -1 ;
						WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle) ;
						whispers.set(tempI, whisper) ;
						adapter.setData(whispers);
					}
				}
				
			}
		}
	}
	
	@Override
	public void reloadSessionData() {
		// An empty or null session name falls back to a fixed default title.
		setTitleBarTitle(TextUtils.isEmpty(sessionName) ? "陌生人" : sessionName) ;
	}
	
	@Override
	protected void refreshSessionHeader() {
		setRightImage(R.drawable.top_icon_setup);
	}
	
	@Override
	protected void initSessionData() {
		// Hides the bottom input area, so notices cannot be replied to.
		chatLayout.hideBottom();
	}
	
	@Override
	protected void saveDraft() {
	}
	
	@Override
	public void notifyAndScrollToBottom() {
		// Sorts before notifying so the adapter shows the comparator's order. It then selects
		// position 0 (the first row), not the last.
		Collections.sort(whispers, whisperComparator);
		adapter.notifyDataSetChanged();
		messageListView.requestFocusFromTouch();
		messageListView.setSelection(0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	public void updateTitleBarPlayType() {
		addFriendLayout = (RelativeLayout) findViewById(R.id.addfriend_fl);
		addFriendLayout.setVisibility(View.GONE);
		addFriendButtonText = (TextView) findViewById(R.id.user_addfrint_btn_tv);
		addFriendIcon = (ScaleImageView) findViewById(R.id.user_addfrint_iv);
	}
	
	
	@Override
	public void onDestroy() {
		// Unregisters before the base class's onDestroy.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onEventMainThread(ItemSlotSpec e) {
		
		// Levels 14 and 15 hide the progress dialog and use the pending index, where -1 means
		// nothing is pending. The index is cleared so a reply is applied once. Only level 14 whose
		// kind equals sessionId changes data: slot 0 marks the whisper agreed, and slot 2 only
		// relabels it as disbanded.
		if(e.getLevel() == 14 || e.getLevel() == 15) {
			hideProcessingDialog();
			int tempI = AppSettings.getWhisperGroupNotice() ;
			Whisper whisper ;
			if(tempI != -1) {
				MsgSystemGrouperItemView mView = (MsgSystemGrouperItemView) adapter.getView(tempI, null, null);
				AppSettings.clearWhisperGroupNotice() ;
				whisper = adapter.getWhisper(tempI) ;
				int tempY = e.getSlot() ;
				if(e.getKind() == sessionId) {
					if(e.getLevel() == 14) {
						if(tempY == 0) {
							whisper.other = AppConstants.channelOne ; 
							WhisperDao.updateOther(whisper.other, whisper.id) ;
							whispers.set(tempI, whisper) ;
							// The list holds the same object, so setting isGroupHandle after
							// whispers.set still reaches the list.
							whisper.isGroupHandle = 1 ;
							WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle) ;
							adapter.setData(whispers);
							mView.confirmView.setText("已同意") ;
						}else if(tempY == 2) {
							mView.confirmView.setText("已解散") ;
						}
					}
				}
			}
		}else if(e.getLevel() == 12 || e.getLevel() == 13) {
			hideProcessingDialog();
			int tempI = AppSettings.getWhisperGroupNotice() ;
			Whisper whisper ;
			if(tempI != -1) {
				MsgSystemGrouperItemView mView = (MsgSystemGrouperItemView) adapter.getView(tempI, null, null);
				AppSettings.clearWhisperGroupNotice() ;
				whisper = adapter.getWhisper(tempI) ;
				int tempY = e.getSlot() ;
				if(e.getLevel() == 12) {
					if(tempY == 0) {
						whisper.other = AppConstants.channelOne ; 
						WhisperDao.updateOther(whisper.other, whisper.id) ;
						
						whisper.other = AppConstants.channelOne ; 
						WhisperDao.updateOther(whisper.other, whisper.id) ;
						
						
						whisper.isGroupHandle = 1 ;
						WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle) ;
						whispers.set(tempI, whisper) ;
						adapter.setData(whispers);
						mView.confirmView.setText("已同意") ;
					}else if(tempY == 2) {
						whisper.other = "9" ; 
						WhisperDao.updateOther(whisper.other, whisper.id) ;
						whisper.isGroupHandle = -1 ;
						WhisperDao.updateGroupHandle(whisper.id, whisper.isGroupHandle) ;
						whispers.set(tempI, whisper) ;
						adapter.setData(whispers);
						mView.confirmView.setText("已解散") ;
					}
				}
			}
		}
	}
}
