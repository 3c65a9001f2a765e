/*
 * Manages the TCP connection to the NS server. connect resolves the address through LSModel and
 * then CheckLoginModel, opens the socket, marks it CONNECTED and posts a ConnectedTask to the UI
 * thread. Each processIO call writes at most one queued SendBuffer, requests the server time at
 * most every 10 seconds, and reads any available bytes into recvBuffer for the dispatcher to
 * parse. disconnect closes the streams and the socket, clears pending data and posts an
 * ErrorNotifyTask. One lazily created static CCJNI is shared by the receive buffer and keyed by
 * setJniKey.
 */
package com.zallarix.ccplayer.socket.core;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.login.models.CheckLoginModel;
import com.zallarix.ccplayer.servicemodules.login.models.LSModel;
import com.zallarix.ccplayer.socket.protocol.PushTokenProtocol;
import com.zallarix.ccplayer.socket.protocol.OtherLoginProtocol;
import com.zallarix.ccplayer.socket.protocol.LogoutProtocol;
import com.zallarix.ccplayer.socket.protocol.ns.push.PushProtocol;
import com.zallarix.ccplayer.socket.protocol.session.SessionProtocol;
import com.zallarix.ccplayer.socket.protocol.session.MessageProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendSearchProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.UserInfoProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendManageProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendRequestNotifyProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendNewProtocol;
import com.zallarix.ccplayer.socket.protocol.friend.FriendStateProtocol;
import com.zallarix.ccplayer.socket.protocol.friend2.FriendDetailProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.SelfInfoProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.FriendsProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.GroupProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.ResyncProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.DiscussionGroupProtocol;
import com.zallarix.ccplayer.socket.protocol.handlers.SettingsProtocol;
import com.zallarix.ccplayer.socket.handler.sync.FriendStatusMoreProtocol;
import com.zallarix.ccplayer.socket.handler.sync.GroupMemberProtocol;
import com.zallarix.ccplayer.socket.handler.sync.SyncFinishProtocol;
import com.zallarix.ccplayer.socket.handler.sync.FriendInfoProtocol;
import com.zallarix.ccplayer.socket.handler.sync.LoginSecondStageProtocol;
import com.zallarix.ccplayer.socket.group.GroupInfoProtocol;
import com.zallarix.ccplayer.socket.group.GroupSettingProtocol;
import com.zallarix.ccplayer.socket.group.GroupApplyQueryProtocol;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.ccplayer.socket.group.GroupOpProtocol;
import com.zallarix.ccplayer.socket.group.GroupArmyNoteProtocol;
import com.zallarix.ccplayer.socket.group.GroupSettingsProtocol;
import com.zallarix.ccplayer.socket.group.GroupManagementProtocol;
import com.zallarix.ccplayer.socket.group.GroupPrefsUpdateProtocol;
import com.zallarix.ccplayer.socket.group.GroupPrefsSyncProtocol;
import com.zallarix.ccplayer.socket.group.GroupInfoUpdateProtocol;
import com.zallarix.ccplayer.socket.group.GroupOperationProtocol;
import com.zallarix.ccplayer.socket.group.GroupMemberNickProtocol;
import com.zallarix.ccplayer.socket.group.GroupArmyRankProtocol;
import com.zallarix.ccplayer.socket.group.GroupMemberPushProtocol;
import com.zallarix.ccplayer.socket.protocol2.ConnectProtocol;
import com.zallarix.ccplayer.socket.protocol2.PrivateMessageProtocol;
import com.zallarix.ccplayer.socket.protocol2.ConfirmChatProtocol;
import com.zallarix.ccplayer.socket.protocol2.ChatMessageProtocol;
import com.zallarix.ccplayer.socket.protocol2.GroupMessageProtocol;
import com.zallarix.ccplayer.socket.protocol2.CancelAMsgProtocol;
import com.zallarix.ccplayer.socket.protocol2.ReadConfirmProtocol;
import com.zallarix.ccplayer.socket.protocol2.ServerTimeProtocol;
import com.zallarix.ccplayer.socket.protocol2.ChatHistoryProtocol;
import com.zallarix.ccplayer.socket.protocol2.PrivateHistoryProtocol;
import com.zallarix.ccplayer.socket.protocol2.ChatStateProtocol;
import com.zallarixCC2.jni.CCJNI;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * @类名称 NodeServer
 * @类描述 客户端和NS的连接处理类
 *
 **/
public class NodeServer {

	/**
	 * Created on first use and shared by every NodeServer. It is handed to each ReceiveBuffer
	 * created here and receives the key in setJniKey.
	 */
	private static CCJNI jniInstance = null;

	/**
	 * In the code shown, disconnect sets OFFLINE after a clean close and DROPPED when given an
	 * exception. startConnect sets CONNECTEING, and connect sets CONNECTED once the socket is
	 * open.
	 */
	public enum State {// socket状态
		OFFLINE, DROPPED, CONNECTEING, CONNECTED, DISCONNECTED,
	}

	/**
	 * startConnect calls onConnected(false) when a connection already exists.
	 */
	interface ConnectionListener {
		void onConnected(boolean force);

		void onDisconnected(Exception e, int reconnectWaitTime);
	}

	ConnectionListener listener;

	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private ReceiveBuffer recvBuffer = null;
	private int sendCount = 0;

	/**
	 * processIO resets this flag once its write step finishes without an IOException.
	 */
	boolean sendPending = false;
	
	/**socket连接状态标记*/
	boolean connectedFlag = false;

	/**上次连接时间*/
	public static long lastConnectTime;
	
	/**开始连接时间*/
	public static long connectStartTime;

	/**
	 * Starting at 0 means the first processIO call requests the server time right away.
	 */
	long lastKeepAliveTime = 0;

	private ProtocolHandler protocolDispatcher = null; // 底层报文分析
	private State state = State.OFFLINE;// socket当前状态

	/**
	 * Synchronized so that a write or read never runs while disconnect is closing and nulling the
	 * streams. A null stream is reported as a plain Exception. An IOException from the write step
	 * is rethrown before any read takes place.
	 */
	final synchronized void processIO() throws Exception {
		try {
			if (outputStream == null) {
				throw new Exception("连接失败");
			}
			// Only one buffer goes out per call. Any others stay queued for later calls.
			SendBuffer sBuffer = protocolDispatcher.nextSendBuffer();
			if (sBuffer != null) {
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logDebug("HomeActivity", "NodeServer 写数据" + "  cmd : " + "0x" + Integer.toHexString(sBuffer.cmd));
				}
				writeBuffer(sBuffer);
			}
			// For example, if the last request was at t=0, a call at t=10001 ms sends a new one.
			// The timestamp is updated before the request is made.
			if (System.currentTimeMillis() - this.lastKeepAliveTime > 10000L) {
				this.lastKeepAliveTime = System.currentTimeMillis();
				ServerTimeProtocol.getInstance().requestServerTime();
			}
			if (this.sendPending)
				this.sendPending = false;
		} catch (IOException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarn("HomeActivity", "NodeServer 数据包发送失败 " + e.getMessage());
			}
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
			throw e;
		}

		try {
			if (inputStream == null) {
				throw new Exception("连接失败");
			}
			// Reading is skipped when no bytes are buffered, so an idle connection does not block
			// in readFrom.
			if (inputStream.available() > 0) {
				this.recvBuffer.readFrom(this.inputStream);
				this.protocolDispatcher.parseReceived(this.recvBuffer);
			}
		} catch (IOException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarn("HomeActivity", "NodeServer 数据读取失败 " + e.getMessage());
			}
			throw e;
		}
	}

	/**
	 * The socket created here is not connected. registerProtocols must run after the dispatcher
	 * exists, because registerProtocol delegates to it.
	 */
	public NodeServer() {
		setState(State.OFFLINE);
		socket = new Socket();
		protocolDispatcher = new PlayerProtocolHandler();
		recvBuffer = new ReceiveBuffer(getCCJNI());
		registerProtocols();

	}

	/**
	 * 写出字节数据
	 * 
	 * @param sendBuffer
	 * @throws IOException
	 */
	private void writeBuffer(SendBuffer sendBuffer) throws IOException {
		int cmd = sendBuffer.getCmd();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("NodeServer", "lh-- 发送命令   0x" + Integer.toHexString(cmd) + " " + sendBuffer.getPosition() + " " + Arrays.toString(sendBuffer.getData()));
		}
		// Only bytes 0 to position-1 are sent, which is the part of the data array that has been
		// filled. Flushing sends the packet immediately rather than leaving it in the stream.
		this.outputStream.write(sendBuffer.getData(), 0, sendBuffer.getPosition());
		this.outputStream.flush();
	}

	/**
	 * 连接NS
	 * 
	 */
	final void connect(String token) throws IOException {
		// The lookup has two steps. The token gives the LS address, then that address, the token
		// and the "ns_id" setting (default "2001") give the NS ip and port. Any missing result
		// throws an IOException with an empty message.
		LSModel lsModel = LSModel.getLsModel(token);
		if (lsModel == null) {
			throw new IOException("");
		}
		String lsAddress = lsModel.getIp();
		if (TextUtils.isEmpty(lsAddress)) {
			throw new IOException("");
		}
		if (AppLogger.isLogEnabled()) {
			AppLogger.logInfo("HomeActivity", "NodeServer connect ip = " + lsAddress);
		}
		
		CheckLoginModel model = CheckLoginModel.getLsModel(lsAddress, token, AppSettings.getStringOrDefault("ns_id", "2001"));
		if (model == null) {
			throw new IOException("");
		}
		// Any earlier connection is closed first. This also sets OFFLINE, clears queued sends and
		// the receive buffer, and posts an ErrorNotifyTask with a null exception and -1.
		disconnect(null, -1);
		InetSocketAddress address = new InetSocketAddress(model.getIp(), model.getPort());
		socket = new Socket();
		// Uses a 5000 ms connect timeout. If it fails, the IOException propagates and the state
		// stays OFFLINE from the disconnect above.
		socket.connect(address, 5000);
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		setState(State.CONNECTED);

		TaskManager.runUI(new ConnectedTask(this));
		
		if (AppLogger.isLogEnabled()) {
			AppLogger.logInfo("HomeActivity", "NodeServer need to update ls address :" + (lsModel.getLsVersion()!=model.getLsVersion())+ "  "+ lsModel.getLsVersion()+" "+  model.getLsVersion());
		}
		
		// The LS model is refetched from the server when the two lookups report different
		// versions. For example, a cached 3 against a returned 4 triggers a refetch.
		if (lsModel.getLsVersion()!=model.getLsVersion()) {
			LSModel.getLsModelFromServer(token);
		}

	}
	
	/**注册协议*/
	private void registerProtocols() {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("appservice", "注册 被动协议");
		}
		// Every handler singleton is registered with the dispatcher, which routes parsed packets
		// to them.
		registerProtocol(PushTokenProtocol.getInstance());
		registerProtocol(ConnectProtocol.getInstance());
		registerProtocol(SelfInfoProtocol.getInstance());
		registerProtocol(FriendsProtocol.getInstance());
		registerProtocol(GroupProtocol.getInstance());
		registerProtocol(FriendStatusMoreProtocol.getInstance());
		registerProtocol(GroupMemberProtocol.getInstance());
		registerProtocol(SyncFinishProtocol.getInstance());
		registerProtocol(ResyncProtocol.getInstance());
		registerProtocol(DiscussionGroupProtocol.getInstance());
		registerProtocol(FriendInfoProtocol.getInstance());
		registerProtocol(PrivateMessageProtocol.getInstance());
		registerProtocol(ConfirmChatProtocol.getInstance());
		registerProtocol(ChatMessageProtocol.getInstance());
		registerProtocol(GroupMessageProtocol.getInstance());
		registerProtocol(GroupInfoProtocol.getInstance());
		registerProtocol(LoginSecondStageProtocol.getInstance());
		registerProtocol(PushProtocol.getInstance());
		registerProtocol(GroupSettingProtocol.getInstance());
		registerProtocol(GroupApplyQueryProtocol.getInstance());
		registerProtocol(CancelAMsgProtocol.getInstance());
		registerProtocol(FriendSearchProtocol.getInstance());
		registerProtocol(UserInfoProtocol.getInstance());
		registerProtocol(GroupControlProtocol.getInstance());
		registerProtocol(GroupOpProtocol.getInstance());
		registerProtocol(ReadConfirmProtocol.getInstance());
		registerProtocol(FriendManageProtocol.getInstance());
		registerProtocol(FriendRequestProtocol.getInstance());
		registerProtocol(FriendRequestNotifyProtocol.getInstance());
		registerProtocol(LogoutProtocol.getInstance());
		registerProtocol(GroupArmyNoteProtocol.getInstance());
		// The fully qualified name separates this class from the imported ns.push.PushProtocol
		// registered above.
		registerProtocol(com.zallarix.ccplayer.socket.protocol.PushProtocol.getInstance());
		registerProtocol(FriendNewProtocol.getInstance());
		registerProtocol(FriendStateProtocol.getInstance());
		registerProtocol(GroupSettingsProtocol.getInstance());
		registerProtocol(SettingsProtocol.getInstance());
		registerProtocol(GroupManagementProtocol.getInstance());
		registerProtocol(GroupPrefsUpdateProtocol.getInstance());
		registerProtocol(GroupPrefsSyncProtocol.getInstance());
		registerProtocol(SessionProtocol.getInstance());
		registerProtocol(MessageProtocol.getInstance());
		registerProtocol(OtherLoginProtocol.getInstance());
		registerProtocol(GroupInfoUpdateProtocol.getInstance());
		registerProtocol(ServerTimeProtocol.getInstance());
		registerProtocol(ChatHistoryProtocol.getInstance());
		registerProtocol(PrivateHistoryProtocol.getInstance());
		registerProtocol(ChatStateProtocol.getInstance());
		registerProtocol(FriendDetailProtocol.getInstance());
		registerProtocol(GroupOperationProtocol.getInstance());
		registerProtocol(GroupMemberNickProtocol.getInstance());
		registerProtocol(GroupArmyRankProtocol.getInstance());
		registerProtocol(GroupMemberPushProtocol.getInstance());
	}

	private static CCJNI getCCJNI() {
		if (jniInstance == null) {
			jniInstance = new CCJNI();
		}
		return jniInstance;
	}
	
	/**
	 * The getter and setter are both synchronized so that the connect thread and callers see the
	 * same state.
	 */
	public synchronized State getState() {
		return state;
	}

	public synchronized void setState(State state) {
		this.state = state;
	}

	void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	synchronized void registerProtocol(Protocol protocol) {
		protocolDispatcher.registerProtocol(protocol);
	}

	/**断开socket*/
	synchronized void disconnect(final Exception excep, int reConnectWaitTime) {
		if (AppLogger.isLogEnabled()) {
			AppLogger.logInfo("HomeActivity", "NodeServer断开socket disconnect" + excep);
		}

		// Streams are closed before the socket. Each reference is set to null only after its close
		// returns without throwing.
		connectedFlag = false;
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		if (socket != null) {
			try {
				socket.close();
				if(AppLogger.isLogEnabled()){
					AppLogger.logInfo("HomeActivity", "NodeService 断开连接成功 " + socket.isClosed());
				}
				socket = null;
			} catch (IOException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarn("HomeActivity", "NodeService close socket fail " + e.getMessage());
				}
			}
		}
		// A non-null exception marks the connection DROPPED. Otherwise it is OFFLINE.
		if (excep != null)
			setState(State.DROPPED);
		else {
			setState(State.OFFLINE);
		}
		// Both are reset so that the next connection does not send stale packets or parse partial
		// data left from this one.
		protocolDispatcher.clearQueue();
		recvBuffer.reset();

		final Exception e = excep;
		final int reTime = reConnectWaitTime;
		// The notification is posted even for a clean disconnect, carrying the exception (possibly
		// null) and the wait time.
		TaskManager.runUI(new ErrorNotifyTask(this, e, reTime));
	}
	
	/***建立socket连接*/
	protected void startConnect(String token) {
		// While connecting nothing happens. While connected the listener gets
		// onConnected(false). Otherwise the connect times are stamped, the state becomes
		// CONNECTEING before the thread starts, and a ConnectThread does the work.
		State state = getState();
		if (AppLogger.isLogEnabled()) {
			AppLogger.logInfo("HomeActivity", "NodeServer 开始连接 socket state = " + state);
		}
		
		if ((state == State.CONNECTEING) || (state == State.CONNECTED)) {
			if ((state == State.CONNECTED) && (listener != null)) {
				if (AppLogger.isDebugEnabled()) {
					AppLogger.logInfo("HomeActivity", "NodeServer connected ");
				}
				listener.onConnected(false);
			}
		} else {
			// Both timestamps get the same instant at the start of each new attempt.
			NodeServer.lastConnectTime = System.currentTimeMillis();
			NodeServer.connectStartTime = NodeServer.lastConnectTime;
			setState(State.CONNECTEING);
			Thread thread = new ConnectThread(this, token);
			thread.start();
			if (AppLogger.isLogEnabled()) {
				AppLogger.logInfo("HomeActivity", "NodeServer socket thread id is " + thread.getId());
			}
		}
	}

	
	public synchronized ProtocolHandler getProtocolDispatcher() {
		return protocolDispatcher;
	}

	/**设置JniKey*/
	void setJniKey(String jniKey) {
		// Both CCJNI instances, SendBuffer's and the shared receive-side one, are first called
		// with 0. Each then gets the same bytes decoded from the hex key.
		getCCJNI().a(0);
		SendBuffer.getCCJNI().a(0);
		AppLogger.logDebug("nodeserver", "NodeServer setJniKey");
		final byte[] keyData = HexUtil.fromHex(jniKey);
		SendBuffer.getCCJNI().a(keyData);
		getCCJNI().a(keyData);
	}

}
