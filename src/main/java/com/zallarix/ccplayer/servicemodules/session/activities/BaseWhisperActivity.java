/*
 * Runs one chat screen. It keeps the loaded messages in the `whispers` list, which WhisperAdapter
 * renders, and fills that list from local database pages loaded on background tasks and from
 * server history delivered over EventBus. Task results come back through `handleMessage`, whose
 * what codes match the type keys given to the TaskRunnable subclasses here: 0/1 for loads, 2 for
 * session state, 3 for a saved outgoing message, 4 for a failed-state update. Outgoing messages
 * are built by `createWhisper`, saved, then sent through the group or private chat protocol, with
 * images and voice uploaded first. Voice playback switches between speaker and earpiece from the
 * proximity sensor. Subclasses supply session data, header refresh, reload and server history
 * requests.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiResponse;
import com.zallarix.ccplayer.app.AccountManager;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.database.DatabaseManager;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.TableConfigDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.session.adapters.WhisperAdapter;
import com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews.MsgVoiceItemView;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.dto.IntFlagPair;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.dto.SessionClosedEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.SessionInfo;
import com.zallarix.ccplayer.servicemodules.session.dto.UnreadVoiceEvent;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperBuckets;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperEvent;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.ccplayer.servicemodules.session.models.Group;
import com.zallarix.ccplayer.servicemodules.session.models.IContactsItemModel;
import com.zallarix.ccplayer.servicemodules.session.models.LocationBean;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;
import com.zallarix.ccplayer.servicemodules.session.views.SelectLinkmanActivity;
import com.zallarix.ccplayer.servicemodules.setting.data.IntRange;
import com.zallarix.ccplayer.socket.core.SocketConnectManager;
import com.zallarix.ccplayer.socket.core.TimeoutManager;
import com.zallarix.ccplayer.socket.core.NamedTimeoutTask;
import com.zallarix.ccplayer.socket.protocol2.BaseChatProtocol;
import com.zallarix.ccplayer.socket.protocol2.ChatMessageProtocol;
import com.zallarix.ccplayer.socket.protocol2.ConfirmChatProtocol;
import com.zallarix.ccplayer.socket.protocol2.PrivateMessageProtocol;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.RecentImageLoader;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.callback.WeakCallback;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.util.voice.record.HoldToTalkListener;
import com.zallarix.util.voice.audio.VoicePlayer;
import com.zallarix.widget.ChatLayout;
import com.zallarix.widget.ChatTitleBar;
import com.zallarix.widget.PasteLsnEditText;
import com.zallarix.widget.Pull2LoadHisMessageListView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.emotionkbd.ChatMoreAdapter;
import com.zallarix.widget.emotionkbd.ChatMoreItem;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseWhisperActivity extends TitleBarActivity implements SensorEventListener, View.OnClickListener, BaseActivity.HandlerProvider {


	public static final String TAG=BaseWhisperActivity.class.getSimpleName();
	/**
	 * Read from AppContext when the activity object is constructed, not when the session is bound.
	 */
	Account account=AppContext.getInstance().getAccount();
	/**
	 * Also forms part of the history-request timeout key (`sessionId + sessionName`, for example
	 * 42 and "abc" give "42abc"), so renaming the session while a request is pending changes the
	 * key that gets unregistered.
	 */
	public String sessionName=Group.GROUP_DEFAULT_NAME;
	/**session id */
	public int sessionId;
	/**会话的类型*/
	public int sessionType;
	/**
	 * Last whisper handed to `switchVoicePlayback`; compared by `stime` to decide whether the
	 * previous message's play state must be reset, and saved across instance-state restores.
	 */
	public Whisper playingWhisper=null;

	/**
	 * Unsent input for this session; `saveDraft` creates or updates it, `loadDraft` reads it from
	 * the database, `bindData` resets it to null.
	 */
	public Whisper draftWhisper=null;
	public Pull2LoadHisMessageListView messageListView;
	/**
	 * Unread count from the launching intent; when the session was opened with `fromType` 7 it
	 * becomes `pageCount`.
	 */
	int unreadNum=0;
	/**
	 * Newest session time from SessionDao, refreshed on each database query and used as the upper
	 * bound of database pages.
	 */
	private long lastLoadTime=0;
	public PasteLsnEditText editText;
	public ChatLayout chatLayout;
	public ArrayList<Whisper> whispers;
	boolean suppressRefresh = false;
	/**
	 * Lets `showWhispers` jump to the new-message marker only on its first call.
	 */
	private boolean firstLoad=true;
	public View emptyView;
	/**
	 * One-shot guard: an empty first database page of a game group asks the server for history at
	 * most once.
	 */
	public boolean canLoadMore=true;

	/**more view*/
	public GridView moreGrid;
	public TextView voiceRecordButton;
	View audioModeView;
	private ImageView earIcon;
	private TextView audioModeText;
	public WhisperAdapter adapter;
	public HoldToTalkListener voiceTouchListener;
	public VoicePlayer voicePlayer;
	public TextView unreadNumView;
	/**
	 * `historyCount` is read from AppSettings only on the first database query of this screen.
	 */
	boolean firstQuery=true;
	public int mode;
	public int fromType;
	/**
	 * Oldest server time stored for this session; a positive value sends pull-to-refresh to the
	 * server instead of the database, and it is reset to 0 once returned history reaches it.
	 */
	protected int historyCount;
	private RecentImageLoader localAlbum;
	/**
	 * True while a pull or unread-button history request is pending; decides whether arriving
	 * history keeps the reading position or scrolls to the bottom.
	 */
	public boolean isRefreshing=false;
	protected boolean isLoading=false;
	/**
	 * Set by the IntRange event and consumed in `onResume`, so the title bar refresh waits until
	 * the screen is visible again.
	 */
	protected boolean playTypeChanged=false;
	public int selectionOffset=0;

	protected int roomId;

	/**
	 * `stime` of the oldest message returned by server history; start point of the next server
	 * request in `pullToRefresh`.
	 */
	private long firstWhisperTime;
	/**
	 * Index in `whispers` where server history is inserted; at its default of 0 older messages go
	 * to the front.
	 */
	private int insertIndex;

	//for transponding whisper
	protected int chatType;
	protected int shareTarget;
	/**
	 * Message picked for forwarding; survives instance-state restores and is cleared once the
	 * forward is confirmed.
	 */
	protected Whisper replyWhisper=null;
	protected SensorManager sensorManager=null;
	protected Sensor proxmitySensor=null;
	/**
	 * Last proximity reading; `bindData` seeds it with the sensor's maximum range, which
	 * `onSensorChanged` treats as "far".
	 */
	protected float lastProximity=0;

	/**
	 * Posted 1500 ms after the audio-mode tip is shown.
	 */
	Runnable hideViewRunnable=new HideViewRunnable(this);
	private int pendingCount=0;

	/**
	 * Run by `loadWhispersFromDb` when a non-page database load finds nothing, on whichever thread
	 * runs that load task.
	 */
	protected Runnable emptyRunnable=new RefreshRunnable(this);

	/**
	 * Run by `loadWhispersFromDb` when a non-page load finds messages and `pageCount` is still 0.
	 */
	private Runnable refreshRunnable=new LoadDataRunnable(this);
	/**
	 * While true, the next send confirmation is treated as the forward result, whatever session it
	 * belongs to.
	 */
	protected boolean isForwarding=false;

	public float scrollOffsetX = 0;
	public float scrollOffsetY = 0;

	/**
	 * Badge counting messages that arrived while the list was scrolled up; its view is looked up
	 * lazily.
	 */
	private TextView newWhisperUnreadView;
	private int newWhisperCount;

	/**
	 * Each call counts one more arrival; the label caps at "999+" once the count exceeds 999 (1000
	 * shows "999+"), while the counter itself keeps growing until `scrollToBottomAndHideCount`
	 * resets it.
	 */
	private void showNewWhisperCount(){
		newWhisperCount++;
		initNewWhisperView();
		String numStr=newWhisperCount>999?"999+":String.valueOf(newWhisperCount);
		newWhisperUnreadView.setText(String.format(Locale.getDefault(),"%s条新消息",numStr));
		newWhisperUnreadView.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks the badge up once and makes this activity its click listener; `handleOnClick` reacts
	 * to its id.
	 */
	private void initNewWhisperView() {
		if(newWhisperUnreadView==null){
			newWhisperUnreadView=(TextView)findViewById(R.id.new_whisper_unread_num);
			newWhisperUnreadView.setOnClickListener(this);
		}
	}


	/**
	 * Size of the unread page: `markNewMessageStart` flags position `whispers.size() - pageCount`,
	 * and scroll targets use the same offset.
	 */
	public int pageCount=0;
	/**
	 * Unread messages not yet loaded; while positive the unread button can fetch them, and
	 * reaching 0 hides that button.
	 */
	public int remainingCount=0;


    /**
     * Builds, without starting, an intent for the given session class; unlike
     * `startSessionWithUnread` it sets no `groupType` or `unreadNum`, so `getIntentData` reads an
     * unread count of 0.
     */
    public static Intent createSessionIntent(Context context,int sessionId, String name, int from, Class<? extends BaseWhisperActivity> targetClass){
        Intent intent=new Intent(context,targetClass);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionName", name);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds an outgoing message stamped with the current account as sender and server seconds as
     * both send and local time, in the POSTING state and already read.
     */
    public static Whisper createWhisper(String message,int sessionType,int targetId, int msgType,boolean isDraft){
        Whisper notifyWhisper=new Whisper();
        notifyWhisper.sType=sessionType;
        notifyWhisper.rId=targetId;

        notifyWhisper.sender=AppContext.getInstance().getAccount().getUid();
        notifyWhisper.stime=notifyWhisper.localTime= TimeUtil.getServerSeconds();
        notifyWhisper.msgType=msgType;
        // Trailing line breaks are dropped: "hi\n\n" becomes "hi". A message made only of line
        // breaks never hits the break, so `newLength` keeps the full length and it stays
        // unchanged.
        if(message!=null){
            // drop trailing line breaks
            int newLength=message.length();
            for(int i=newLength-1;i>=0;i--){
                if(message.charAt(i)!='\n'){
                    newLength=i+1;
                    break;
                }
            }
            message=message.substring(0,newLength);
        }
        notifyWhisper.message=message;
        notifyWhisper.offline=Whisper.ONLINE;
        notifyWhisper.platform=Whisper.PLAT_ANDROID;
        notifyWhisper.state=Whisper.STATE_POSTING;
        notifyWhisper.hasread=Whisper.HAS_READ;
        // `other` holds VOICE_READ for voice and "NO" for other types, except that image messages
        // overwrite it with the message text itself.
        if(msgType==Whisper.TYPE_VOICE){
            notifyWhisper.other=Whisper.VOICE_READ;
        }else{
            notifyWhisper.other="NO";
        }
        if(msgType==Whisper.TYPE_IMAGE){
            notifyWhisper.other=message;
        }
        if(isDraft){
            notifyWhisper.isDraft=Whisper.IS_DRAFT;
        }else{
            notifyWhisper.isDraft=Whisper.IS_NOT_DRAFT;
        }
        return notifyWhisper;
    }

	/**
	 * The start helpers chain down to `startSessionWithUnread`, filling in an empty name, group
	 * type -1 and unread count 0; each sets CLEAR_TOP so an existing instance of that activity in
	 * the task has the activities above it cleared.
	 */
	public static void startSession(Context context, Class sessionActivityClass, int sessionId, int from){
		startSessionWithName(context,sessionActivityClass,sessionId,"",from);
	}

	public static void startSessionWithName(Context context, Class sessionActivityClass,int sessionId, String name, int from){
		startSessionWithGroup(context,sessionActivityClass,sessionId,name,from,-1);
	}

	public static void startSessionWithGroup(Context context, Class sessionActivityClass,int sessionId, String name, int from, int groupType){
		startSessionWithUnread(context,sessionActivityClass,sessionId,name,from,groupType,0);
	}

	public static void startSessionWithUnread(Context context, Class sessionActivityClass,int sessionId, String name, int from, int groupType, int unreadNum){
		Intent intent=new Intent(context,sessionActivityClass);
		intent.putExtra("sessionId", sessionId);
		intent.putExtra("sessionName", name);
		intent.putExtra("from", from);
		intent.putExtra("groupType", groupType);
		intent.putExtra("unreadNum", unreadNum);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Handles a database page: what 0 is the initial non-page load, what 1 a page load (see
	 * `createLoadTask`). Results are prepended because they are older than what is shown; a null
	 * result only stops the refresh indicator.
	 */
	private void onLoadMessages(Message msg){
		List<Whisper> newWhispers=null;
		if (msg.obj!=null) {
			newWhispers= (List<Whisper>) msg.obj;
		}
		isLoading=false;
		messageListView.stopRefresh();
		if(newWhispers!=null){
			whispers.addAll(0, newWhispers);
			if((sessionId==Whisper.SYS_MSG_UID_GROUPER||sessionId==Whisper.SYS_MSG_UID_GROUPER_ARMY||sessionId==Whisper.SYS_MSG_UID_TAEM||sessionId==Whisper.SYS_MSG_UID_HELPER)&&whispers.isEmpty()) {
				messageListView.setEmptyView(emptyView);
			}
			markNewMessageStart();
			// Initial load scrolls to the bottom; a page load either honours a pending
			// unread-button jump or keeps the view still.
			if(msg.what==0){
				showWhispers();
				if(whispers.size()==0){
					messageListView.stopRefresh();
					messageListView.setProgressBarVisible(false);
				}
			}else{
				if(newWhispers.size()>0){
					adapter.notifyDataSetChanged();
					if(scrollToBottom){
						scrollToBottom=false;
						// Jumps to the start of the unread page, clamped at 0: 30 loaded with
						// `pageCount` 40 gives 0.
						int lastPosition=whispers.size()-pageCount;
						lastPosition=lastPosition<0?0:lastPosition;
						messageListView.post(new BaseWhisperScrollTask(this, lastPosition));
					}else{
						// Selecting the count of prepended items keeps the previously top message
						// in place, since the new rows were inserted above it.
						messageListView.setSelection(newWhispers.size());
					}
				}else{
					messageListView.stopRefresh();
					messageListView.setProgressBarVisible(false);
				}
				checkSenderUserInfo();
				// Once the list holds the whole unread page the unread button is no longer needed.
				if(whispers.size()>=pageCount){
					unreadNumView.setVisibility(View.GONE);
				}
			}
		}

	}

    @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
			case 1:
				onLoadMessages(msg);
				break;
			case 2:
				handleSessionStatus(msg);
				break;
			case 3:
				handleSendWhisper(msg);
				break;
			case 4:
				onOutgoingStateChange(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * Registers the message with ConfirmChatProtocol before anything is sent so the later
	 * confirmation can be matched by client id, then picks the group or private protocol from
	 * `sType`. `isReadDirect` is not consulted.
	 */
	public void sendWhisper(Whisper whisper, boolean isReadDirect){
		ConfirmChatProtocol.getInstance().trackPendingMessage(whisper);
		BaseChatProtocol protocol;
		if(whisper.sType==Whisper.G_CHAT){
			protocol=ChatMessageProtocol.getInstance();
		}else{
			protocol=PrivateMessageProtocol.getInstance();
		}
		protocol.dispatch(whisper);
		if(whisper.msgType==Whisper.TYPE_TEXT){
			protocol.sendMsg(whisper);
		}else if(whisper.msgType==Whisper.TYPE_IMAGE){//image
			// Image messages built elsewhere may lack the upload item, so it is rebuilt from the
			// message JSON before the local/remote test.
			if(whisper.getUploadImageItem()==null){
				whisper.getUploadImageFromImgMsg( whisper.message);
			}
            // A local image is uploaded first; WhisperUploadCallback then calls
            // `sendEditedWhisper`, which re-enters this method with the upload response as the
            // message.
            if(whisper.getUploadImageItem().isLocalPath()){
            	ArrayList<UploadImageItem> imageItem=new ArrayList<>(1);
            	imageItem.add(whisper.getUploadImageItem());
            	UploadManager.uploadWhisper(whisper, imageItem, createUploadCallback(whisper));
            }else{
            	protocol.prepare(whisper);
            }
		}else if(whisper.msgType==Whisper.TYPE_VOICE){
			String localPath=whisper.getVoiceMsg().getVoicePath();
			// Voice without a URL must be uploaded first; once `onVoiceUploaded` stores the URL, a
			// later pass through this method takes the `cache` branch. A missing recording file
			// only shows a toast.
			if(TextUtils.isEmpty(whisper.getVoiceMsg().getVoiceUrl())){
				if(!new File(localPath).exists()){
					ToastUtils.showToast(this,"语音文件缺失，请重新录制");
				}else{
					ApiResponse.uploadVoice(whisper.getVoiceMsg(), new WhisperDownloadCallback(this,whisper));
				}
			 }else{
				 protocol.cache(whisper);
			 }
		}else{
			protocol.sendMsg(whisper);
		}
	}

	/**
	 * Static send path that needs no activity: it dispatches through the private protocol for
	 * every session type, then sends only text and share messages, choosing the protocol by
	 * session type; other message types are tracked and dispatched but not sent here.
	 */
	public static void dispatchWhisper(Whisper whisper) {
		ConfirmChatProtocol.getInstance().trackPendingMessage(whisper);
		PrivateMessageProtocol.getInstance().dispatch(whisper);
		if(whisper.msgType==Whisper.TYPE_TEXT){
			if(whisper.sType==Whisper.P_CHAT){
				PrivateMessageProtocol.getInstance().sendMsg(whisper);
			}else if(whisper.sType==Whisper.G_CHAT){
				ChatMessageProtocol.getInstance().sendMsg(whisper);
			}
		}else if(whisper.msgType==Whisper.TYPE_SHARE_MSG){
			if(whisper.sType==Whisper.P_CHAT){
				PrivateMessageProtocol.getInstance().sendMsg(whisper);
			}else if(whisper.sType==Whisper.G_CHAT){
				ChatMessageProtocol.getInstance().sendMsg(whisper);
			}
		}
	}

	public void confirmResend(Whisper whisper) {
		// The dialog's confirm action is handled by WhisperRetryClickListener with the chosen
		// message.
		showCommonDialog(AppInfoUtil.getString(R.string.ask_resend_msg), new WhisperRetryClickListener(this, whisper));
	}

	public long getLatestSessionTime() {
		return SessionDao.getLatestTime(sessionId);
	}

	/**
	 * Receives server history. A non-empty list for another session is ignored, judged by its
	 * first element; an empty list is accepted for any session and just ends the refresh. The 60 s
	 * timeout registered by `requestHistory` is cancelled with the same key.
	 */
	public void onEventMainThread(List<Whisper> newMsgs){
		hideProcessingDialog();
		if(newMsgs.size()>0){
			Whisper firstWhisper=newMsgs.get(0);
			if(firstWhisper.sType!=sessionType|| firstWhisper.rId!=sessionId){
				return;
			}
		}
		isLoading=false;
		TimeoutManager.unregister(sessionId +sessionName);
		if(newMsgs.size()==0){
			isRefreshing=false;
			messageListView.stopRefresh();
			messageListView.setProgressBarVisible(false);
		}else{
			if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity",TAG+" 加载历史消息返回 剩余消息数量  "+ (remainingCount-newMsgs.size()) +" 本次加载到的消息数量："+newMsgs.size());
			// Messages already on screen are dropped by server id before insertion, so overlapping
			// pages don't show twice.
			removeDuplicateWhispers(newMsgs);
			whispers.addAll(insertIndex, newMsgs);
			markNewMessageStart();
			checkSenderUserInfo();
			// Refresh mode (pull or unread button) keeps the reading position; otherwise the new
			// messages are treated as the latest and the list jumps to the bottom.
			if(isRefreshing){
				if (newMsgs.size() > 0) {
					// Example: 45 remaining and 20 returned leaves 25; the oldest returned time
					// becomes the start of the next request. If the loaded list already covers the
					// unread page, nothing is left to fetch.
					remainingCount =remainingCount-newMsgs.size();
					firstWhisperTime=newMsgs.get(0).stime;
					adapter.notifyDataSetChanged();
					if(pageCount<=whispers.size()){
						remainingCount=0;
					}
					if (scrollToBottom){
						scrollToBottom=false;
						int lastPosition=whispers.size()-pageCount;
						lastPosition=lastPosition<0?0:lastPosition;
						messageListView.post(new ScrollToPositionRunnable(this, lastPosition));
					} else {
						messageListView.setSelection(newMsgs.size());
					}
					// 更新离线信息标示
					for (int i = newMsgs.size() - 1; i >= 0; i--) {
						if (newMsgs.get(i).stime <= historyCount) {
							historyCount = 0;
							AppSettings.setOldestServerTime(sessionId,0);
							break;
						}
					}
				} else {
					// Every returned message was a duplicate, so nothing new remains to page
					// through.
					remainingCount = 0;
					historyCount=0;
					AppSettings.setOldestServerTime(sessionId,0);
				}
			}else{
				notifyAndScrollToBottom();
			}
			if(remainingCount==0) {
				unreadNumView.setVisibility(View.GONE);
			}
			isRefreshing=false;
			messageListView.stopRefresh();
			scrollToBottom=false;
		}

	}

	/**
	 * Forwards a copy: id and serviceid are reset to -1 so the copy gets its own database row and
	 * is not taken as a duplicate of the source; sender, target, type and time are re-stamped. The
	 * task saves it, and its type key 3 routes the result to `handleSendWhisper`.
	 */
	protected void forwardToSession(Whisper mTransWhisper,int target,int chatType){
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity",TAG+" 开始转发消息 targeter = "+target);
		if(mTransWhisper!=null){
			Whisper notifyWhisper=mTransWhisper.clone();
			notifyWhisper.id=-1;
			notifyWhisper.serviceid=-1;
			notifyWhisper.rId=target;
			notifyWhisper.sender=AppContext.getInstance().getAccountUid();
			notifyWhisper.sType=chatType;
			notifyWhisper.stime=notifyWhisper.localTime=TimeUtil.getServerSeconds();
			notifyWhisper.state=Whisper.STATE_POSTING;
			notifyWhisper.setPicUrlEmpty();
			notifyWhisper.initPicUrl();
            AppContext.getInstance().executeTask(new SendWhisperTask(notifyWhisper,3,this));
		}
	}

	/**
	 * Returns the saved message, or null when there is no database, as the result for what code 3.
	 */
	private static class SendWhisperTask extends BaseActivity.TaskRunnable{
		Whisper whisper;
		public SendWhisperTask(Whisper whisper,int type,BaseWhisperActivity activity){
			super(type, activity);
			this.whisper=whisper;
		}
		protected Whisper saveWhisperTask(){
            return ((BaseWhisperActivity) getRef()).saveWhisper(whisper);
		}
		@Override
		protected Object executeTask() {
			return saveWhisperTask();
		}
	}

	/**marks the first whisper of the unread page, returns its position or -1*/
	private int markNewMessageStart() {
		int newMessageStartPos=-1;
		if(pageCount>=6&&whispers.size()>=pageCount){
			newMessageStartPos=whispers.size()-pageCount;
			whispers.get(newMessageStartPos).isNewMsgStart=true;
		}
		return newMessageStartPos;
	}

	/**
	 * Fixed page size of 18 messages.
	 */
	public Runnable createDefaultLoadTask(long startTime,long endTime,boolean isPageLoad) {
		return createLoadTask(startTime, endTime, isPageLoad, 18);
	}

	/**
	 * `endTime` is not passed on; the upper bound comes from `lastLoadTime`, which
	 * `loadWhispersFromDb` refreshes. The page flag doubles as the task type, giving what 1 or 0.
	 */
	public Runnable createLoadTask(long startTime,long endTime,boolean isPageLoad,int count) {
		int source=isPageLoad?1:0;
		return new LoadWhispersTask(startTime, count, isPageLoad,source,this);
	}


    /**
     * Background load whose returned list becomes `msg.obj` for `onLoadMessages`.
     */
    public static class LoadWhispersTask extends BaseActivity.TaskRunnable {
		long startTime;
		int loadCount;
		boolean isPageLoad;

		public LoadWhispersTask(long startTime,int count,boolean isPageLoad, int source,BaseWhisperActivity activity) {
			super(source,activity);
			this.startTime=startTime;
			this.loadCount=count;
			this.isPageLoad=isPageLoad;
		}

		protected List<Whisper> loadWhispersTask() {
            return ((BaseWhisperActivity) getRef()).loadWhispersFromDb(startTime, loadCount, isPageLoad);
		}

		@Override
		protected Object executeTask() {
			return loadWhispersTask();
		}
	}

	protected void onSessionNameChanged() {
        reloadSessionData();
    }

	 /**从数据库获取聊天记录*/
	public List<Whisper> loadWhispersFromDb(long startTime, int count, boolean isPageLoad) {
		if(firstQuery){
			firstQuery=false;
			historyCount= AppSettings.getOldestServerTime(sessionId);
		}
		lastLoadTime=getLatestSessionTime();
		List<Whisper> newWhispers = WhisperDao.queryWhispersPage(sessionType, sessionId, startTime, lastLoadTime, count);
		if(AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("HomeActivity", TAG+" 加载数据库消息  "+sessionId+"  "+sessionName+" size : "+newWhispers.size());
		}

		removeDuplicateWhispers(newWhispers);
		if(!isPageLoad){
	        if(newWhispers.size()==0){
	        	// Only game groups (not `isNotGameGroup`) fall back to the server, guarded by both
	        	// `canLoadMore` and `hasRequestedHistory` so it happens once per screen.
	        	if(sessionType==Whisper.G_CHAT&& !Group.isNotGameGroup(sessionId)&&canLoadMore){
	        		canLoadMore=false;
	        		if(hasRequestedHistory){
	        			hasRequestedHistory=false;
	        			requestHistory(20,TimeUtil.getServerMillis(),0L);
	        		}
	        	}
	        	emptyRunnable.run();
	        	// Sessions opened with `fromType` 7 and unread messages but nothing local fetch 20
	        	// messages from the server and size the unread page to the unread count.
	        	if(unreadNum >0&&fromType==7){
					pageCount=unreadNum;
					requestHistory(20,TimeUtil.getServerMillis(),0L);
	        	}
	        }
			else{
				if(pageCount==0){
		        	refreshRunnable.run();
				}
				if(unreadNum >0&&fromType==7){
					pageCount= unreadNum;
				}
				// The last element is the newest message; its times are the read watermark.
				markMessagesRead(newWhispers.get(newWhispers.size()-1));
			}
		}
        return newWhispers;
    }


	public void markMessagesRead(Whisper whisper) {
		if(whisper!=null){
			// Times are narrowed to int seconds for the read-marking call.
			Whisper.setMsgsRead(sessionType, sessionId, (int) whisper.localTime,(int)whisper.stime);
		}
	}

    /**
     * Compares server ids against the messages already in `whispers` only (its size taken once);
     * duplicates inside `newWhispers` itself are kept. After a removal `i` steps back so the
     * element that shifted into slot `i` is still checked.
     */
    public void removeDuplicateWhispers(List<Whisper> newWhispers) {
    	int removeCount=0;
    	int whisperAdapterCount=whispers.size();
		for(int i=0;i<newWhispers.size();i++){
			Whisper newWhisper=newWhispers.get(i);
			for(int j=0;j<whisperAdapterCount;j++){
				if(newWhisper.serviceid==whispers.get(j).serviceid){
					newWhispers.remove(i);
					removeCount++;
					i--;
					break;
				}
			}
		}
        if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity",TAG+" 加载历史消息返回 same whispers count :  "+ removeCount);
	}

    public void setSuppressRefresh(boolean suppressRefresh) {
		this.suppressRefresh = suppressRefresh;
	}


	/**
	 * Matches the confirmation to an on-screen message by its local id and only within this
	 * session's target. Result 0 records the server time and id; any other result marks failure
	 * and shows the matching error toast. Returns whether a message was found.
	 */
	public boolean updateSendResult(ConfirmChatProtocol.PendingMessage pendingMessage) {
		Whisper whisper=findWhisperById(pendingMessage.clientMsgId);
		if(whisper!=null&&whisper.rId== sessionId){
			if(pendingMessage.result==0){
				whisper.state=Whisper.STATE_POSTED;
				whisper.stime=pendingMessage.serviceTime;
				whisper.serviceid=pendingMessage.serverId;
			}else{
				whisper.state=Whisper.STATE_POST_FAIL;
				showSendError(pendingMessage);
			}
			return true;
		}
		return false;
	}

	protected Whisper findWhisperById(int clientMsgId) {
		// Searches from the end because messages being sent sit at the bottom.
		for(int i=whispers.size()-1;i>=0;i--){
			if(clientMsgId==whispers.get(i).id){
				return whispers.get(i);
			}
		}
		return null;
	}

	public void onEventMainThread(ConfirmChatProtocol.PendingMessage pendingMessage){

		// A pending forward takes the next confirmation whatever its target, then clears the
		// forward state; otherwise only confirmations for this session's target and type update
		// the list.
		if(isForwarding){
			hideProcessingDialog();
			replyWhisper=null;
			isForwarding=false;
			ToastUtils.showToast("转发成功");
		}else if(pendingMessage.targetId == sessionId && pendingMessage.type == sessionType){
			if(AppLogger.isDebugEnabled())AppLogger.logInfo("HomeActivity",TAG+" 消息发送结果确认2 "+pendingMessage.toString());
			updateSendResult(pendingMessage);
			// Only the visible rows' progress and resend icons are redrawn, without rebinding the
			// adapter.
			updateSendingViews();
		}

	}

	protected void showSendError(ConfirmChatProtocol.PendingMessage pendingMessage) {
		// Result codes 1, 2, 4 and 5 map to specific toasts; any other failure code shows nothing.
		if(pendingMessage.result==1){
			ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_open_validate_please));
		}else if(pendingMessage.result==2){
			ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_not_friend));
		}else if(pendingMessage.result==4){
			ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_not_group_member));
		}else if(pendingMessage.result==5){
			ToastUtils.showToast(noNetWorkTips);
		}
	}

	@Override
	public void onBackPressed() {
		AppLogger.logInfo("onBackPressed","emotion resizeview= " + chatLayout);
		if(chatLayout!=null){
			// Closes any open input panel before the draft is saved and the screen is left.
			chatLayout.showNoneMode();
		}
		leaveSession();
		backAnim();
		super.onBackPressed();
	}

	public void leaveSession() {
		saveDraft();
		// Sessions opened with `fromType` 2, 4, 5 or 6 just close; every other origin goes back to
		// the home screen. The draft is saved first either way.
		if(fromType!=2&&fromType!=4&&fromType!=5&&fromType!=6){
			HomeActivity.startHome(this);
		}else{
			finish();
		}

    }

	/**
	 * Blank or whitespace-only input clears any existing draft; non-blank input updates or creates
	 * it and persists it in the background. A type-2 WhisperEvent then carries either the draft
	 * or, when the input is blank and messages exist, the last message, which overrides the
	 * cleared draft.
	 */
	protected void saveDraft() {
		Whisper inputWhisper =null;
		if(editText!=null&&!editText.getText().toString().trim().equals("")){
			if(draftWhisper!=null){
				draftWhisper.message=editText.getText().toString();
				draftWhisper.localTime= TimeUtil.getServerSeconds();
				draftWhisper.stime= TimeUtil.getServerSeconds();
			}else{
				draftWhisper=createWhisperFromText(editText.getText().toString(),Whisper.TYPE_TEXT,true);
				// Marked POSTED so the draft is never shown with a sending indicator.
				draftWhisper.state=Whisper.STATE_POSTED;

			}
			inputWhisper =draftWhisper;
			AppContext.getInstance().executeTask(new SaveDraftRunnable(this));
		}else{
			if(draftWhisper!=null){
				draftWhisper.isDraft=Whisper.IS_NOT_DRAFT;
				draftWhisper.message="";
				AppContext.getInstance().executeTask(new DeleteWhisperByKeyRunnable(this));
				inputWhisper =draftWhisper;
			}
			if(whispers!=null&&whispers.size()>0){
				inputWhisper =whispers.get(whispers.size()-1);
			}
		}
		if(inputWhisper !=null){
			EventBus.getDefault().post(WhisperEvent.ofType2(inputWhisper));
		}
	}

	public void saveAndSendWhisper(Whisper whisper){
		// Uses the package-level SendWhisperTask, fully qualified because the nested class of the
		// same name has a different constructor.
		AppContext.getInstance().executeTask(new com.zallarix.ccplayer.servicemodules.session.activities.SendWhisperTask(this,whisper));
	}


	/**把数据保存到数据库中*/
	public Whisper saveWhisper(Whisper whisper) {
		if(DatabaseManager.getHelper().getDatabase()==null){
			return null;
		}
		DatabaseManager.getHelper().getDatabase().beginTransaction();
		try{
			whisper.id=WhisperDao.insertWhisper(whisper);
			if(whisper.id<=0){
				whisper.id=WhisperDao.findIdBySessionType(whisper.rId, whisper.sType, whisper.stime);
			}
			DatabaseManager.getHelper().getDatabase().setTransactionSuccessful();
		}catch (Throwable e){
			if(AppLogger.isLogEnabled()){
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}finally {
			DatabaseManager.getHelper().getDatabase().endTransaction();
		}
		return whisper;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void handleOnSaveInstanceState(Bundle outState) {
		super.handleOnSaveInstanceState(outState);
		if(replyWhisper!=null){
			outState.putParcelable("replyWhisper", replyWhisper);
		}
		if(playingWhisper!=null){
			outState.putParcelable("playingWhisper", playingWhisper);
		}
	}

	@Override
	public void handleOnActivityResult(int requestCode, int resultCode,
                                       Intent data) {
		if(requestCode==2&&resultCode==RESULT_OK){
			ArrayList<AttachImageItem> attachImageItems=(ArrayList<AttachImageItem>)data.getSerializableExtra("selectedImages");
			sendImages(attachImageItems);
		}else if(101==requestCode){
			if(resultCode==RESULT_OK){
				String localPath=PhotoPickerUtil.getCameraPhotoPath();
				if(!new File(localPath).exists()){
					ToastUtils.showToast(this,"拍照失败~");
					return;
				}
				Intent intent=new Intent(this,SelectPicActivity.class);
				intent.putExtra("path", localPath);
				startActivityForResult(intent, 8);
			}
		}else if(requestCode==8&&resultCode==RESULT_OK){
			String path=data.getStringExtra("path");
			boolean isOrigin=data.getBooleanExtra("src", false);
			int origin=0;
			if(isOrigin){
				origin=1;
			}
			sendImage(path, origin);
		}else if(20002==requestCode){
			if(resultCode==20002&&data.getIntExtra("gId",-1)==sessionId){
				finish();
			}
		}else if(requestCode==10&&resultCode==RESULT_OK){
			List<GoodFriend> contacts = data.getParcelableArrayListExtra("selectContacts");
			sendContactCard(contacts);
		}else if(requestCode==11&&resultCode==RESULT_OK){
			LocationBean locationInfo=(LocationBean) data.getSerializableExtra("place");
			if(locationInfo==null){
				ToastUtils.showToast(this,"抱歉，选择位置信息失败，请重新选择！");
			}else{
				Whisper locationWhisper = createWhisperFromText(Whisper.createLocationMsg(locationInfo), Whisper.TYPE_LOCATION,false);
				saveAndSendWhisper(locationWhisper);
			}
		}
	}

	/**
	 * Copies and clears the shared list before handing the copy to a background task, so later
	 * additions don't reach the running task.
	 */
	private void saveOfflineWhispers(List<Whisper> pendingList) {
		if(pendingList == null||pendingList.size()==0){
			return;
		}
		List<Whisper> newList=new ArrayList<>(pendingList.size());
		newList.addAll(pendingList);
		pendingList.clear();
		AppContext.getInstance().executeTask(new DeleteListRunnable(this,newList));
	}

    /**
     * Each selected image becomes its own image message with its own upload.
     */
    public void sendImages(ArrayList<AttachImageItem> attachImageItems) {
		/**循环遍历 ArrayList，获取 每个元素对应的 imagePath，然后构造相应的 UploadImageItem 并发送*/
		int size=attachImageItems.size();
		for(int i=0;i<size;i++){
            AttachImageItem item = attachImageItems.get(i);
            sendImageItem(item.getImagePath(),item.getIsOrigin(),item.getImageType());
        }
	}

	void sendImage(String path, int isOrigin) {
        int imageType=AttachImageItem.getImageType(path);
        //当imageType为动图的时候，origin默认传1
        if(AttachImageItem.isGif(imageType)){
            isOrigin=1;
        }
        sendImageItem(path,isOrigin,imageType);
	}

    private void sendImageItem(String path, int isOrigin,int imageType) {

        // The item holds the local path; its JSON becomes the message text, and attaching it lets
        // `sendWhisper` see the local path and upload before sending.
        UploadImageItem uploadImageItem=new UploadImageItem(0, 0L, 0L, path);
        uploadImageItem.setOrigin(isOrigin);
        uploadImageItem.setImageType(imageType);
        uploadImageItem.initCacheKey();
        Whisper imageWhisper=createWhisperFromText(uploadImageItem.urlToJsonObject().toString(), Whisper.TYPE_IMAGE,false);
        imageWhisper.initPicUrl();
        imageWhisper.setUploadImageItem(uploadImageItem);
        saveAndSendWhisper(imageWhisper);
    }

    public void sendVoice(Whisper.VoiceMsg voiceMsg) {
		// An empty recorder path means recording produced no file, so nothing is sent.
		if(TextUtils.isEmpty(voiceMsg.getVoicePath())){
			ToastUtils.showToast(this,"录音失败，请重新录制");
		}else{
			Whisper voiceWhisper=createWhisperFromText(voiceMsg.getVoicePath(),Whisper.TYPE_VOICE,false);
			voiceWhisper.setVoiceMsg(voiceMsg);
            saveAndSendWhisper(voiceWhisper);
		}
    }

	@Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
		if(v.getId()==R.id.new_whisper_unread_num){
			scrollToBottomAndHideCount(true);
		}
    }

	/**
	 * Binds the new message to this screen's session type and target.
	 */
	public Whisper createWhisperFromText(String word,int msgType, boolean isDraft) {
        return createWhisper(word,sessionType,sessionId,msgType,isDraft);
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any click stops playing voice and persists the play mode first.
		applyPlayType();
		int v_id=v.getId();
		if(unreadNumView.getId()==v_id){
			Animation animation=  AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
			animation.setDuration(200);
			unreadNumView.startAnimation(animation);
			if(remainingCount >0){
				isRefreshing=true;
				scrollToBottom=true;
				// Loads the remaining count bounded to 20..100: 7 remaining gives 20, 45 gives 45,
				// 250 gives 100.
				int startPage=(remainingCount <=100)? remainingCount :100;
				startPage=(startPage>=20)?startPage:20;
				// Sessions opened with `fromType` 7 fetch from the server starting at the oldest
				// loaded message; others page the database from that time.
				if(fromType==7){
					requestHistory(startPage,(int)whispers.get(0).stime,0L);
				}else{
					AppContext.getInstance().executeTask(createLoadTask(whispers.get(0).stime, lastLoadTime,true,startPage));
				}
			}
			animation.setAnimationListener(new FadeOutListener(this));
		}
	}

	/**
	 * show default audio mode
	 * @param playType
	 */
	public void showAudioModeTip(int playType){
		// The tip views are looked up on first use only.
		if(audioModeView==null){
			audioModeView=findViewById(R.id.audio_mode_view);
			audioModeText=(TextView)audioModeView.findViewById(R.id.audio_mode_textview);
			ImageView exitIv=(ImageView)findViewById(R.id.exit_iv);
			earIcon=(ImageView)findViewById(R.id.ear_iv);
			exitIv.setOnClickListener(new ReloadClickListener(this));
		}
		// Play type 0 is speaker; any other value is shown as earpiece.
		if(playType==0){
			audioModeText.setText("当前为扬声器播放模式");
			earIcon.setImageResource(R.drawable.tips_icon_speaker);
		}else{
			audioModeText.setText("当前为听筒播放模式");
			earIcon.setImageResource(R.drawable.tips_icon_ear);
		}
		// The hide timer is scheduled only when the tip becomes visible, so calls while it is
		// already showing change the text without extending its time.
		if(audioModeView.getVisibility()== View.GONE){
			audioModeView.setVisibility(View.VISIBLE);
			audioModeView.postDelayed(hideViewRunnable, 1500);
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Applies a disturb-type change received while the screen was in the background.
		if(playTypeChanged){
			playTypeChanged=false;
			switchToSpeakerAndRefresh();
		}
		suppressRefresh=false;
		AppLogger.logDebug("HomeActivity",TAG+" onResume()");
	}

	private void switchToSpeakerAndRefresh() {
		// System-user sessions always show play mode 0 in the title bar; others show the current
		// `Whisper.playType`.
		if(WhisperPos.isSystemUser(sessionId)){
			((ChatTitleBar)mTitleBar).setRightViewState(disturbType, 0);
		}else{
			((ChatTitleBar)mTitleBar).setRightViewState(disturbType, Whisper.playType);
		}
		reloadSessionData();
	}

	public abstract void reloadSessionData();

	@Override
	public void onSensorChanged(SensorEvent event) {
		float currentProximity=event.values[0];
		if(AppLogger.isDebugEnabled())Log.v("HomeActivity", TAG+" onSensorChanged currentProximity = "+ currentProximity +"  lastProximity = "+ lastProximity);
		if(voicePlayer.isPlaying()){
			if(currentProximity!= lastProximity &&Whisper.playType!=2){
				if(currentProximity==proxmitySensor.getMaximumRange()){
					switchToSpeaker();
				}else{
					switchToEarpiece();
				}
				lastProximity=currentProximity;
			}else if(Whisper.playType==2){
				lastProximity=currentProximity;
			}
		}else{
			lastProximity=currentProximity;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLogger.logDebug("HomeActivity",TAG+" onStart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLogger.logDebug("HomeActivity",TAG+" onStop()");
		// Flushes `pendingWhispers` before the screen stops, and closes an open bottom function
		// panel.
		saveOfflineWhispers(pendingWhispers);
		if(chatLayout.getLyFootFunc().getVisibility()==View.VISIBLE){
			chatLayout.showNoneMode();
		}
	}
	private List<Whisper> pendingWhispers=new ArrayList<>(10);
	/**
	 * One-shot flag paired with `canLoadMore` for the empty game-group fallback.
	 */
	private boolean hasRequestedHistory=true;

	/**
	 * Type 0 is an outgoing message from elsewhere: it is re-posted as type 2 and sent. Type 1 is
	 * an incoming message; only ones from the other party in this exact session are appended.
	 * Non-voice messages count as read at once; voice stays unread until played.
	 */
	public void onEventMainThread(WhisperEvent whisperEvent){
		if(whisperEvent!=null){
			Whisper whisper=whisperEvent.getWhisper();
			if(whisperEvent.isType0()){
                EventBus.getDefault().post(WhisperEvent.ofType2(whisper));
                sendWhisper(whisper,false);
			}else if(whisperEvent.isType1()&&whisper.sType== sessionType&&!whisper.meIsSender()&&whisper.rId== sessionId){
				whispers.add(whisper);
				if(whisper.msgType!=Whisper.TYPE_VOICE){
					whisper.hasread=Whisper.HAS_READ;
				}
				// Scrolls only if the user was already at the bottom; otherwise the new-message
				// badge is bumped.
				notifyAndScroll(checkScrolledToBottom());
			}
		}
	}

	public void onEventMainThread(IntFlagPair pair){
		// Empties the on-screen list when the pair's value is this session id.
		if(pair.value== sessionId){
			whispers.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(CodedMessage codeMessage){
		// The event's type carries a session id; on success its message is the new name, falling
		// back to the cached user name when empty.
		if(sessionId== codeMessage.getType()&&codeMessage.isSuccess()){
			String senderName=codeMessage.getMessage();
			if(!TextUtils.isEmpty(senderName)){
				sessionName=senderName;
			}else{
				User user= CommonData.getInstance().getUsers().get(sessionId);
				if(user!=null){
					sessionName=user.getUserName();
				}

			}
			onSessionNameChanged();
		}
	}

	public void onEventMainThread(ItemSlotSpec joinResult){
		if(joinResult!=null){
			// Levels 0 and 3 reload the session; level 2 is a room join result; others are
			// ignored.
			switch (joinResult.getLevel()){
				case 0:
				case 3:
					reloadSessionData();
					break;
				case 2:
					onRoomJoinResult(joinResult);
					break;
				default:
					break;
			}
		}
	}

	public void onRoomJoinResult(ItemSlotSpec joinResult) {
		// Kind carries the room's session id and slot the join result; 0 and 1 count as joined,
		// after which a pending forward is sent 1 s later.
		int result=joinResult.getSlot();
		if( joinResult.getKind()== sessionId){
			hideProcessingDialog();
			if(result==0|| result ==1){
				AppLogger.logDebug("HomeActivity",TAG+" 成功加入聊天室");
				if(isForwarding){
					TaskManager.runUIDelayed(new ForwardToSessionRunnable(this), 1000);
				}
			}else{
				if(isForwarding){
					hideProcessingDialog();
					isForwarding=false;
				}
			}
		}
	}

	public void pullToRefresh() {
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity",TAG+" pullToRefresh "+ remainingCount);
		// Three cases: nothing loaded yet starts the initial database load; no unread remainder
		// and no server marker pages the database older than the oldest loaded message; otherwise
		// 20 messages are requested from the server starting at `firstWhisperTime`.
		if(whispers.size()==0){
			loadWhispersAsync(-1, -1, false);
		}else if(remainingCount <=0&&historyCount<=0){
			long lastNewEndTime= whispers.get(0).stime;
			AppContext.getInstance().executeTask(createDefaultLoadTask(lastNewEndTime, -1,true));
		}else{
			isRefreshing=true;
			requestHistory(20,(int)firstWhisperTime,0L);
		}
	}


	protected abstract void requestHistoryFromServer(int requestCnt,long startTime, long endTime, boolean hasRemaining);

	/**registers a timeout for the history request, then asks the server*/
	public void requestHistory(int requestCnt,long startTime,long endTime) {
		String loadRequestId= sessionId +sessionName;
		NamedTimeoutTask task=NamedTimeoutTask.create(loadRequestId,new Object(),60*1000);
		task.setListener(new TimeoutCallback(this));
		TimeoutManager.register(loadRequestId, task);
		requestHistoryFromServer(requestCnt,startTime,endTime,remainingCount>0);

	}

	public void loadWhispersAsync(long startTime, long endTime, boolean isPageLoad) {
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity",TAG+" getWhispersDB");
		// Always posts a non-page load (what 0) of 18 messages; `endTime` and `isPageLoad` are not
		// forwarded.
		AppContext.getInstance().executeTask(createDefaultLoadTask(startTime, endTime, false));
	}

	public void retryWhisper(Whisper whisper) {
		markWhisperFailed(whisper);
	}

	/**
	 * The task writes state code 2 to the row and, through type key 4, lets
	 * `onOutgoingStateChange` mark the in-memory copy failed.
	 */
	public void markWhisperFailed(Whisper whisper) {
		AppContext.getInstance().executeTask(new UpdateStateTask(whisper,4,this));
	}

	private static class UpdateStateTask extends BaseActivity.TaskRunnable {
		Whisper whisper;

		public UpdateStateTask(Whisper whisper,int type,BaseWhisperActivity activity) {
			super(type,activity);
			this.whisper=whisper;
		}

		protected Whisper updateWhisperState(){
			WhisperDao.updateState(whisper.id, 2);
			return whisper;
		}

		@Override
		protected Object executeTask() {
			return updateWhisperState();
		}
	}

	public void onEventMainThread(IntRange intRange){
		// `max` carries the new disturb type; the title bar refresh waits for `onResume`.
		disturbType=intRange.max;
		playTypeChanged=true;
	}

	public void selectForwardTarget(Whisper whisper) {
		replyWhisper=whisper;
		// The picker opens with type 4 for groups and 1 otherwise; its choice comes back through
		// `onNewIntent`.
		startActivity(SelectLinkmanActivity.createIntent(this,sessionType==Whisper.G_CHAT?4:1));
	}

	public void forwardWhisper(Context context,Whisper mTransWhisper,int chatType,int target){
		if(mTransWhisper==null){
			ToastUtils.showToast(context,"该信息不存在！");
			return;
		}
		// The local `sessionName` is the target's display name, not this screen's session name:
		// group type 1 uses `getGroupName`, other groups `name`, users their remark or else user
		// name. `isAppendUser` is true only for groups whose group type is 0.
		String sessionName="";
		boolean isAppendUser;
		if(chatType==2){
			Group group= CommonData.getInstance().getGroupOf(target);
			if(group!=null&&1==group.type){
				sessionName=group.getGroupName().toString();
			}else if(group!=null){
				sessionName= group.name;
			}

			if(group!=null&&group.getGroupType()==0){
				isAppendUser=true;
			}else{
				isAppendUser=false;
			}
		}else{
			User user= CommonData.getInstance().getUsers().get(target);
			isAppendUser=false;
			if(user!=null){
				sessionName=TextUtils.isEmpty(user.getUserRemark())?user.getUserName():user.getUserRemark();
			}
		}

		showCommonDialog(AppInfoUtil.getString(R.string.ask_send_to)+sessionName, new ForwardDialogListener(this, isAppendUser, target, mTransWhisper, chatType));
	}

	protected void scrollListTo(int position) {
		// The new-message tip is used only for non-system sessions with at least 6 messages.
		if(!WhisperPos.isSystemUser(sessionId)&& whispers.size()>=6){
			unreadNumView.post(new NewMessageTipRunnable(this, position));
		}
	}

	/**
	 * asks before sending the first contact's card
	 * @param goodFriendList
	 */
	public void sendContactCard(List<GoodFriend> goodFriendList) {
		// Only the first selected contact is offered, after a confirmation dialog.
		IContactsItemModel goodFriend=goodFriendList.get(0);
		showCommonDialog("发送"+goodFriend.getTitleText()+"的名片到当前聊天？", "发送",new CardShareClickListener(this,goodFriend));
	}

	/**
	 * The event's count carries the server id of a message to replace; only the first match is
	 * rewritten, and its cached spannable is cleared so the new text is rendered.
	 */
	public void onEventMainThread(SessionInfo sessionInfo) {
		if(sessionInfo!=null){
			int size=whispers.size();
			for(int i=0;i<size;i++){
				Whisper whisper=whispers.get(i);
				if(whisper.serviceid== sessionInfo.getCount()){
					whisper.message= sessionInfo.getText();
					whisper.setMsgSpannableString(null);
					whisper.other=Whisper.CANCEL_A_MSG;
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
		
	}
	/**
	 * System sessions always count as at the bottom. Others compare the last visible position with
	 * `whispers.size()` and, as a side effect, bump the new-message badge or scroll down and reset
	 * it.
	 */
	protected boolean checkScrolledToBottom(){
		boolean isBottom=true;
		if(!WhisperPos.isSystemUser(sessionId)){
			isBottom=(messageListView.getLastVisiblePosition()==whispers.size())?true:false;
			if(!isBottom){
				showNewWhisperCount();
			}else{
				scrollToBottomAndHideCount(true);
			}
		}
		return isBottom;
	}

	/**
	 * Hides the badge and resets its count; scrolls to the end only when asked.
	 */
	void scrollToBottomAndHideCount(boolean isVisibleCount) {
		initNewWhisperView();
		newWhisperUnreadView.setVisibility(View.GONE);
		if(isVisibleCount){
			messageListView.setSelection(whispers.size());
		}
		newWhisperCount=0;
	}

	/**
	 * updates the sending progress and resend views of the visible items
	 */
	public void updateSendingViews() {
		if(messageListView!=null){
			int childCount=messageListView.getChildCount();
			for(int i=0;i<childCount;i++){
				View rootView=messageListView.getChildAt(i);
				if(rootView!=null){
					View imageView=rootView.findViewById(R.id.sending_progress);
					if(imageView!=null){
						Whisper whisper= (Whisper) imageView.getTag();
						if(whisper!=null){
							View resendView=rootView.findViewById(R.id.resend_image);
							if(whisper.state==Whisper.STATE_POSTED){
								imageView.setVisibility(View.GONE);
								resendView.setVisibility(View.GONE);
							}else if(whisper.state==Whisper.STATE_POST_FAIL){
								imageView.setVisibility(View.GONE);
								resendView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * `msg.obj` is the ban flag string returned by `loadSessionState`.
	 */
	private void handleSessionStatus(Message msg) {
		handleBanned((String)msg.obj);
		switchToSpeakerAndRefresh();
		refreshSessionHeader();
		if(WhisperPos.isSystemUser(sessionId)){
			((ChatTitleBar)mTitleBar).setRightViewState(disturbType,0);
		}

	}

	protected abstract void refreshSessionHeader();

	private void handleBanned(String msg){
		// Only the value 1 counts as banned; the input area is hidden and a tip shown.
		if(msg!=null&&Integer.parseInt(msg)==1){
			chatLayout.hideBottom();
			ToastUtils.showToast(this,AppInfoUtil.getString(R.string.ban_tips));
		}
	}

	public void applyPlayType() {
		// Stops playback only if some voice was played, then persists the current mode.
		if(playingWhisper!=null){
			voicePlayer.stop();
		}
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity", TAG+" playType = "+(Whisper.playType==2?"听筒模式":"扬声器模式"));
		AppSettings.setAudioMode(Whisper.playType);
	}

    public void showChatKeyboard(){
		chatLayout.requestTextInput();
	}

	public void playVoiceWithMode(Whisper whisper, View v) {
		// Applies the stored mode to the player and shows its tip before starting.
		voicePlayer.setPlayMode(this, Whisper.playType);
		showAudioModeTip(Whisper.playType);
		playVoice(whisper, v, false);
		switchToSpeakerAndRefresh();
	}

	public void playVoice(Whisper whisper, View v, boolean ropUi) {
		playVoiceAndMarkRead(whisper, v, ropUi, true);
	}

	public void playVoiceAndMarkRead(Whisper whisper, View v, boolean ropUi, boolean markRead) {
		// Read flags are set before playback so the redraw in `switchVoicePlayback` already shows
		// the message as read; the database is then updated in the background.
		if(markRead){
			whisper.hasread=Whisper.HAS_READ;
			whisper.other=Whisper.VOICE_READ;
		}
		switchVoicePlayback(whisper, v, ropUi);
		if(markRead){
			AppContext.getInstance().executeTask(new DeleteWhisperDbRunnable(this, whisper));
		}
	}

	public void switchVoicePlayback(Whisper whisper, View v,boolean ropUi) {

		// A different message (by send time) loses its playing state; the player itself is stopped
		// only when `ropUi` is set.
		if (playingWhisper!=null&&playingWhisper.stime!=whisper.stime){
			if(ropUi){
				voicePlayer.stop();
			}
			playingWhisper.voiceState=0;
			AppLogger.logInfo("HomeActivity","lh-- 停止播放播放上一条 --"+playingWhisper.id);
		}


		String path=whisper.getVoiceMsg().getVoicePath();
		String url=whisper.getVoiceMsg().getVoiceUrl();
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity", TAG+" switchVoice msg = "+ whisper.message +" voicePath = "+ path +" voiceUrl = "+url);
		// Plays the local file when one exists, otherwise streams the URL.
		if(TextUtils.isEmpty(path)){
			voicePlayer.setRemoteUrl(url);
		}else{
			if(new File(path).exists()){
				voicePlayer.setLocalPath(path);
			}else{
				voicePlayer.setRemoteUrl(url);
			}
		}
		// With `ropUi`, tapping the message that is playing stops it; otherwise it starts,
		// replaying when it is the same object as the last one played.
		if(whisper.voiceState==1&&ropUi){
			whisper.voiceState=0;
			adapter.notifyDataSetChanged();
			voicePlayer.stop();
		}else{
			AppLogger.logInfo("HomeActivity","lh-- 播放语音--"+whisper.id);
			whisper.voiceState=1;
			adapter.notifyDataSetChanged();
			voicePlayer.setCurrentItem(whisper);
			if(this.playingWhisper==whisper){
				if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity", TAG+" 同一个语音");
				voicePlayer.replay();
			}else{
				voicePlayer.play();
			}
			voicePlayer.setPaused(false);
		}

		this.playingWhisper=whisper;
	}

	/**stops the current voice; when ropUi is set, plays the next unread voice after it*/
	void stopCurrentVoice(boolean ropUi) {
		Whisper old=(Whisper) voicePlayer.getCurrentItem();
		if(old!=null){
			if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity", TAG+" on2Stop old whisper: "+ old.msgType +" id : "+old.id);
			old.voiceState=0;
			if(!ropUi){
				adapter.notifyDataSetChanged();
			}else{
				int size=whispers.size();
				for(int i=0;i<size;i++){
					if(whispers.get(i).id==old.id){//find old whisper
						int j;
						for(j=i+1;j<size;j++){
							Whisper toCurrent= whispers.get(j);
							if(toCurrent.msgType==Whisper.TYPE_VOICE&&toCurrent.hasread==Whisper.UN_READ){
								toCurrent.hasread=Whisper.HAS_READ;
								toCurrent.other=Whisper.VOICE_READ;
								AppContext.getInstance().executeTask(new DeleteWhisperAndMarkRunnable(this,toCurrent));
								switchVoicePlayback(toCurrent,null,false);
								scrollToVoiceMsg(old,true);
								return;
							}
						}
						if(j==size){
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only on a voice row currently attached to the list. If the image's top is under the
	 * title bar and status bar, it scrolls up by the hidden part plus the gap: height 100, visible
	 * 60, gap 10 gives -50. Near the screen bottom it scrolls down by 50 in that case, or by 150
	 * when `scrollTo` is set, one extra image height.
	 */
	private void scrollToVoiceMsg(Whisper whisper, boolean scrollTo) {
        int childCount=messageListView.getChildCount();
		for(int i=0;i<childCount;i++){
			View rootView=messageListView.getChildAt(i);
			if (rootView instanceof MsgVoiceItemView){
				MsgVoiceItemView msgVoiceView=(MsgVoiceItemView) rootView;
				Whisper tagWhisper=(Whisper) msgVoiceView.getTag();
				if(tagWhisper!=null&&tagWhisper.id==whisper.id){
					View imageView=msgVoiceView.getImageView();
					View contentView=msgVoiceView.getContentView();
					Rect imgDrawableBounds=new Rect();
					int gapAB=contentView.getTop();
					boolean isVisibleParent=imageView.getGlobalVisibleRect(imgDrawableBounds);
					/**空间被压缩或者imageView 可见高度 <= ImageViewHeight + 2 * gapAB*/
					boolean isLayerInner = (ScreenUtil.getMaxScreenSize() - imgDrawableBounds.bottom)<=(imageView.getMeasuredHeight()+2*gapAB);
					/**如果图片区域即将不在可视范围*/
					int actionBarHeight=mTitleBar.getMeasuredHeight()+ScreenUtil.getStatusBarHeight(this);
					if(actionBarHeight>=imgDrawableBounds.top){
						int showHeight=imgDrawableBounds.bottom-imgDrawableBounds.top;
						int a=imageView.getMeasuredHeight()-showHeight+gapAB;
						messageListView.smoothScrollBy(-a, 300);
						return;
					}
					if(isVisibleParent&&isLayerInner){
						int a=scrollTo?(imageView.getMeasuredHeight()+(imageView.getMeasuredHeight()-(imgDrawableBounds.bottom-imgDrawableBounds.top))+gapAB):(imageView.getMeasuredHeight()-(imgDrawableBounds.bottom-imgDrawableBounds.top)+gapAB);
						messageListView.smoothScrollBy(a, 300);
					}
					return;
				}
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setListener() {
		super.setListener();
		unreadNumView.setOnClickListener(this);
		chatLayout.setOnTouchListener(new LoginTouchListener(this));
		chatLayout.setOnKeyBoardBarViewListener(new WhisperLayoutListener(this));
		chatLayout.setOnSelectImage(new WhisperSendListener(this));
		messageListView.setOnTouchListener(new BaseWhisperTouchListener(this));
		editText.setOnPasteLsn(new BaseWhisperPasteListener(this));
		voicePlayer=new VoicePlayer();
		VoiceRecordCallback callback=new VoiceRecordCallback(this);

		voiceTouchListener= new BaseWhisperTouchHandler(this,this,voiceRecordButton,callback);
        //默认能够取消录制
		voiceTouchListener.setCanCancel(true);
        voiceTouchListener.setMinDuration(500L);
		voiceTouchListener.setNeedSpeex(true);
		voicePlayer.setPlayerListener(voiceStateListener);
		voiceRecordButton.setOnTouchListener(voiceTouchListener);
		messageListView.setOnRefreshListener(new BaseWhisperRefreshListener(this));
	    messageListView.setOnScrollListener(new WhisperScrollListener(this, ImageLoader.getInstance(),true,true));
        getTitleBar().setLeftTextViewVisible(View.GONE);
        getTitleBar().setRightBtnTextShow(View.GONE);
	}

	/**
	 * Built at construction, before `setListener` attaches it to the player.
	 */
	VoicePlayer.PlayerListener voiceStateListener=new InputStateListener(this);
	protected int disturbType=0;

	/**
	 * The `whisper` argument is not stored; the uploader hands the message back to the callback.
	 */
	public UploadCallback<Whisper> createUploadCallback(Whisper whisper) {
		return new WhisperUploadCallback(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Receives the recorded VoiceMsg as `args[0]` and sends it through the activity held weakly.
	 */
	private static class VoiceRecordCallback extends WeakCallback<BaseWhisperActivity>{

		public VoiceRecordCallback(BaseWhisperActivity context) {
			super(context);
		}

		@Override
		public void onComplete() {
			Whisper.VoiceMsg voiceMsg= (Whisper.VoiceMsg) args[0];
			if(AppLogger.isDebugEnabled()){
				AppLogger.logInfo("HomeActivity", BaseWhisperActivity.TAG+" lh--语音消息路径 长度"+voiceMsg.getVoicePath()+"  ms "+voiceMsg.getDuration());
			}
			getRef().sendVoice(voiceMsg);
		}

		@Override
		public void onError() {
			ToastUtils.showToast("录音错误，请重试！");
		}

	}

	/**
	 * Holds the activity weakly so a running upload doesn't keep it alive; results arriving after
	 * it is gone are dropped. On success the upload response replaces the message text before
	 * resending.
	 */
	private static class WhisperUploadCallback implements UploadCallback{

		WeakReference<BaseWhisperActivity> activityRef;
		public WhisperUploadCallback(BaseWhisperActivity activity) {
            activityRef=new WeakReference<>(activity);
        }

		public void onUploadFailed(int errorCode, Whisper whisper,String msg) {
            if(activityRef.get()!=null){
			    activityRef.get().markWhisperFailed(whisper);
            }
		}

		public void onUploadSuccess(Whisper whisper,
                                    List<UploadImageItem> uploadImageItems, String response) {
            if(activityRef.get()!=null){
                activityRef.get().sendEditedWhisper(response, whisper);
            }
		}

		@Override
		public void onFailure(int errorCode, Object whisper, String msg) {
			onUploadFailed(errorCode, (Whisper) whisper, msg);
		}

		@Override
		public void onSuccess(Object whisper,
                              List uploadImageItems, String response) {
			onUploadSuccess((Whisper) whisper, uploadImageItems, response);
		}

	}

	/**
	 * The URL is stored before resending so `sendWhisper` takes the cache branch instead of
	 * uploading again; the row is then updated with the voice message's local-save form.
	 */
	public void onVoiceUploaded(Whisper whisper, String url) {
		if(AppLogger.isDebugEnabled())AppLogger.logInfo("HomeActivity", TAG+" lh-- 上传成功 ：url "+url+" id " + whisper.id);
		whisper.getVoiceMsg().setVoiceUrl(url);
		sendEditedWhisper(url, whisper);
		String newWhisper=whisper.getVoiceMsg().createLocalSaveMessage();
		AppContext.getInstance().executeTask(new UpdateWhisperRunnable(this, whisper, newWhisper));
	}

	public void sendEditedWhisper(String editedMsg, Whisper whisper) {
		whisper.message=editedMsg;
		sendWhisper(whisper,false);
	}

	public void deleteWhisper(Whisper whisper) {
		// Removed from the screen at once, from the database in the background.
		whispers.remove(whisper);
		adapter.notifyDataSetChanged();
		AppContext.getInstance().executeTask(new DeleteWhisperRunnable(this,whisper));
	}

	public void copyWhisperText(Whisper whisper) {
		if(whisper.msgType!=Whisper.TYPE_TEXT){
			ToastUtils.showToast("只能复制文字信息");
		}else{
			// Only text messages are copied to the clipboard; other types show a toast.
			ColumnUtil.copyToClipboard(this, whisper.message);
		}
	}

	public void notifyAndScroll(boolean isScrollToLast){
		adapter.notifyDataSetChanged();
		if(isScrollToLast){
			// Selecting index `whispers.size()` moves to the end of the list.
			messageListView.setSelection(whispers.size());
		}
	}

	/**
	 * Type key 2 routes the returned ban flag to `handleSessionStatus`.
	 */
	private static class LoadSessionStateTask extends BaseActivity.TaskRunnable{
		public LoadSessionStateTask(int key,BaseWhisperActivity activity) {
            	super(key,activity);
		}

        protected String loadSessionStateTask(){
            return ((BaseWhisperActivity)getRef()).loadSessionState();
        }

		@Override
		protected Object executeTask() {
			return loadSessionStateTask();
		}
	}

	/**loads disturb type and audio mode, returns the ban flag*/
	public String loadSessionState() {
		disturbType=CommonData.getDisturbFlag(sessionType, sessionId);
		Whisper.playType=AppSettings.getAudioMode();
		return TableConfigDao.getValue("curr_user_ban");
	}

	/**
	 * Set by the unread button and consumed by whichever history or page result arrives next.
	 */
	private boolean scrollToBottom=false;

    /**
     * Marks the in-memory copy failed after the database update, searching from the newest
     * message.
     */
    private void onOutgoingStateChange(Message msg) {
        Whisper whisper = (Whisper) msg.obj;
        int i= whispers.size()-1;
        for(;i>=0;i--){
            if(whispers.get(i).id==whisper.id){
                whispers.get(i).state=Whisper.STATE_POST_FAIL;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

   private void handleSendWhisper(Message msg) {
		// A null result means `saveWhisper` had no database, so nothing is sent.
		if(msg.obj!=null){
			sendWhisper((Whisper) msg.obj, false);
		}
	}

    @Override
	protected void bindData() {
		super.bindData();
		SocketConnectManager.getInstance().reconnect();
		draftWhisper=null;
		refreshSessionHeader();
		initSessionData();
		messageListView.setPullRefreshEnable(true);
		messageListView.setPullLoadEnable(false);
		whispers=new ArrayList<>();
		initAdapter();
		if(fromType!=7){
			loadWhispersAsync(-1, lastLoadTime, false);
		}else{
			onFavoritesLoaded(CommonData.getInstance().getWhispers());
		}

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    proxmitySensor=sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	    if(proxmitySensor!=null){
		   lastProximity=proxmitySensor.getMaximumRange();
	    }
	    AppContext.getInstance().executeTask(new LoadSessionStateTask(2,this));
	}

	protected void initAdapter() {
		// The adapter shares this list object, so list changes plus `notifyDataSetChanged` are how
		// the screen updates.
		adapter= new WhisperAdapter(this, whispers);
		messageListView.setAdapter(adapter);
	}



	/**
	 * Takes this session's cached bucket, sizes the unread page to `unreadNum` and counts the
	 * first 18 as loaded: 30 unread leaves 12 remaining, 5 unread leaves -13. The bucket is
	 * cleared so it isn't added twice, and fewer than 18 messages trigger a database top-up.
	 */
	public void onFavoritesLoaded(SparseArray<ArrayList<Whisper>> favorites) {
		if(favorites!=null){
			ArrayList<Whisper> msgs=favorites.get(sessionId);
			if(msgs!=null&&msgs.size()!=0){
				whispers.addAll(msgs);
				firstWhisperTime= whispers.get(0).stime;
				pageCount=unreadNum;
	            remainingCount=pageCount-18;
				showWhispers();
				if(AppLogger.isDebugEnabled())AppLogger.logInfo("HomeActivity", TAG+" onEventMainThread2 接收到的离线消息数量"+
						msgs.size()+" startTime: "+ firstWhisperTime);
				msgs.clear();
				if(whispers.size()<18){
					loadWhispersAsync(-1, getLatestSessionTime(), false);
				}
				if(fromType==7&&whispers!=null&&whispers.size()>0){
					markMessagesRead(whispers.get(whispers.size()-1));
				}
			}else if(whispers.size()<18){
				loadWhispersAsync(-1, getLatestSessionTime(), false);
			}
		}
	}

	/**
	 * Marks the unread start, scrolls to the bottom, and on the first call also shows the
	 * new-message tip at the marker.
	 */
	public void showWhispers() {
		int scrollTo=markNewMessageStart();
		notifyAndScrollToBottom();
		checkSenderUserInfo();
        if(firstLoad){
			firstLoad=false;
			if(AppLogger.isDebugEnabled())AppLogger.logInfo("HomeActivity", TAG+" 接收会话 " + whispers.size()+" "+ pageCount +" "+ remainingCount +"  "+ selectionOffset);
		    scrollListTo(scrollTo);
        }

    }

	public void notifyAndScrollToBottom() {
        notifyAndScroll(true);
    }
	
	/**
	 * Hook for subclasses; here it only logs.
	 */
	protected void checkSenderUserInfo() {
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity", TAG+" checkSenderUserInfo()");
	}

	protected void loadDraft() {
		// Reads the draft from the database and pushes the title update onto the UI thread.
		draftWhisper=WhisperDao.getDraft(sessionType, sessionId);
		if(draftWhisper!=null){
			runOnUiThread(new UpdateTitleRunnable(this));
		}
	}

	public List<Whisper> getWhispers(){
		return whispers;
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// `disturb` defaults to 0 when the launcher didn't pass it.
		unreadNum=intent.getIntExtra("unreadNum", 0);
		disturbType=intent.getIntExtra("disturb", 0);
	}
	
	@Override
	protected void findView() {
		super.findView();
        // Builds the "more" panel: titles and icons pair by index, so both arrays must keep the
        // same length and order.
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
		messageListView=(Pull2LoadHisMessageListView) findViewById(R.id.chat_list);
		unreadNumView=(TextView) findViewById(R.id.whisper_unread_num);
		chatLayout=(ChatLayout) findViewById(R.id.chat_view);
		editText=chatLayout.getEt_chat();
		voiceRecordButton=chatLayout.getVoiceRecordBtn();

		LayoutInflater inflater = LayoutInflater.from(this);
		moreGrid= (GridView)inflater.inflate(R.layout.chat_more_layout, chatLayout.getLyFootFunc(), false);

		ArrayList<ChatMoreItem> list=new ArrayList<>(4);
		String[] titles={"相册","拍照","名片","位置"};
		int[] imgRes={R.drawable.chat_more_tupian,R.drawable.chat_more_paizhao,R.drawable.chat_more_mingpian, R.drawable.chat_more_weizhi};

		ChatMoreItem item;
		for(int i=0,j=titles.length;i<j;i++){
			item=new ChatMoreItem();
			item.iconRes=imgRes[i];
			item.title=titles[i];
			list.add(item);
		}

		ChatMoreAdapter adapter = new ChatMoreAdapter(list, this, sessionId);
		moreGrid.setAdapter(adapter);
		chatLayout.addFootView(moreGrid);

		emptyView=findViewById(R.id.empty);
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if(AppLogger.isDebugEnabled())AppLogger.logDebug("HomeActivity",TAG+" onCreate");
		setContentView(R.layout.activity_whisper);
        AccountManager.getInstance().getAccount().setCurrentChatId(sessionId);
	    if(savedInstanceState!=null){
	        replyWhisper=(Whisper) savedInstanceState.getParcelable("replyWhisper");
	        playingWhisper=(Whisper) savedInstanceState.getParcelable("playingWhisper");
	    }
	}

	@Override
	public void onDestroy() {
		AppLogger.logDebug("HomeActivity",TAG+" onDestroy()");
		VoicePlayer.release();
		if(fromType!=1){
			EventBus.getDefault().post(SessionClosedEvent.create(sessionId));
		}
		if(whispers!=null&&whispers.size()>0){
			Whisper lastWhisper=whispers.get(whispers.size()-1);
			if(lastWhisper.msgType==Whisper.TYPE_VOICE&&lastWhisper.hasread==Whisper.HAS_READ){
				EventBus.getDefault().post(UnreadVoiceEvent.create(lastWhisper.clone()));
			}
		}
		AccountManager.getInstance().getAccount().setCurrentChatId(0);
		if(chatLayout!=null){
			chatLayout.stopLoader();
		}
		if(localAlbum!=null){
			localAlbum.release();
		}
		if(adapter!=null){
			adapter.recycleBitmaps();
		}
		super.onDestroy();
		chatLayout.setOnKeyBoardBarViewListener(null);
	}

	@Override
	protected void handleLeftButtonClicked() {
		onBackPressed();
	}

	@Override
	protected void handleRightButtonClicked() {
		openSessionDetail();
	}

	/**
	 * Private chats open SessionDetailActivity. Groups that are unknown or have stamp "1" open
	 * nothing; otherwise non-game groups open the group or army detail by group type, and game
	 * groups the game settings, under request 20002 handled in `handleOnActivityResult`.
	 */
	public void openSessionDetail() {
		if(sessionType==Whisper.P_CHAT){
			SessionDetailActivity.start(getContext(),sessionId,sessionName);
		}else if(sessionType==Whisper.G_CHAT){
			Group group=CommonData.getInstance().getGroupOf(sessionId);
			if(group==null||"1".equals(group.stamp)){
				return;
			}
			Bundle bundle=new Bundle();
			bundle.putInt("gId", sessionId);
			bundle.putInt("gRoomId", roomId);
			bundle.putString("gName", sessionName);
			Intent intent;

			if(Group.isNotGameGroup(group.gid)){
				if(group.type==1){
					intent=new Intent(BaseWhisperActivity.this, GroupDetailActivity.class);
				}else{
					intent=new Intent(BaseWhisperActivity.this, GroupArmyDetailActivity.class);
				}
			}else{
				intent=new Intent(BaseWhisperActivity.this,GroupGameSetActivity.class);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 20002);
		}
	}

	public void onEventMainThread(WhisperBuckets whisperBuckets){
		// Buckets are used only when the screen was opened with `fromType` 7.
		if(fromType==7){
			onFavoritesLoaded(whisperBuckets.buckets);
		}
	}

	protected abstract void initSessionData();

	/**
	 * Mode 0 is speaker and 2 earpiece, the same codes as `Whisper.playType`; the player restarts
	 * so the change is heard at once.
	 */
	public void switchToSpeaker(){
		voicePlayer.setPlayMode(this,0);
		voicePlayer.restart();
		showAudioModeTip(0);
	}

	public void switchToEarpiece(){
		voicePlayer.setPlayMode(this, 2);
		voicePlayer.restart();
		showAudioModeTip(2);
	}

	public int getHeaderCount() {
		return 0;
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops playback and persists the play mode.
		applyPlayType();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action=intent.getAction();
		// The contact picker returns here with the chosen chat type and target; both must be
		// positive before the forward dialog is shown.
		if("action_back_from_select_contacts".equals(action)){
			chatType=intent.getIntExtra("chat_type", -1);
			shareTarget=intent.getIntExtra("share_target", -1);
			if(chatType<=0||shareTarget<=0){
				ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_select_failure));
				return;
			}
			forwardWhisper(this,replyWhisper,chatType,shareTarget);
		}
	}

	public void scrollToBottomDelayed() {
		// Delayed 100 ms so the list has laid out its new rows before scrolling.
		TaskManager.runUIDelayed(new ScrollToBottomRunnable(this), 100);
	}

}
