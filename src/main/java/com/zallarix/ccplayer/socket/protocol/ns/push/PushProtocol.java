/*
 * Handles server-initiated packets for protocol 1033 and sends none; fillBuffer writes nothing.
 * Each packet starts with a sub-command byte that selects one of four branches. These are the mute
 * state, a log upload request, a JSON push notification, or an account-deletion result. Results go
 * out as EventBus posts, settings updates, log upload starts or API requests. Unknown sub-commands
 * are ignored.
 */
package com.zallarix.ccplayer.socket.protocol.ns.push;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.session.dto.IntHolder;
import com.zallarix.ccplayer.servicemodules.session.dto.LabelHolder;
import com.zallarix.ccplayer.socket.core.Protocol;
import com.zallarix.ccplayer.socket.core.ReceiveBuffer;
import com.zallarix.ccplayer.socket.core.SendBuffer;
import com.zallarix.log.LogUploadService;
import com.zallarix.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * NS 推送通知的处理
 */
public class PushProtocol extends Protocol {
	private static PushProtocol instance;
	private static final String TAG = PushProtocol.class.getSimpleName();
	public static int protocolId = 1033;
	
	private PushProtocol(int protocolID) {
		super(protocolID);
	}
	
	/**
	 * 推送子命令
	 */
	private static class Command {
		/**
		 * These values are compared against the first byte of each packet.
		 */
		private static final byte MUTE_NOTIFY = 0x01;
		private static final byte LOG_UPLOAD_REQUEST = 0x02;
		private static final byte PUSH_NOTIFICATION = 0x03;
		private static final byte ACCOUNT_DELETED = 0x04;
	}
	
	
	public static PushProtocol getInstance() {
		if (null == instance) {
			instance = new PushProtocol(protocolId);
		}
		return instance;
	}

	@Override
	public boolean fillBuffer(SendBuffer data) {
		// Returns false without writing a payload.
		return false;
	}
	
	@Override
	public void parseResponse(ReceiveBuffer data) {
		byte action = data.getByte();
		switch (action) {
		case Command.MUTE_NOTIFY: {
			byte muteState = data.getByte();
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo("禁言通知", "val=" + muteState);
			}
			// The value is stored whatever it is. A value of 0 also clears the ban info and posts
			// nothing. Any other value is posted as an IntHolder.
			ValidationSettings.setCurrUserBan(muteState);
			if (0 == muteState) {
				ValidationSettings.setCurrUserBanInfo("");
				break;
			}
			EventBus.getDefault().post(IntHolder.of(muteState));
			break;
		}
		case Command.LOG_UPLOAD_REQUEST: {
			// Expects a GBK JSON object whose "date" field is in MM/dd/yyyy form. Any parse
			// failure is caught and logged, and no upload starts.
			String json = data.getGbkString();
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logInfo(TAG, "日志上传通知: " + json);
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				String date_time = jsonObject.getString("date");
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
				LogUploadService.startOperationUpload(AppContext.getInstance(), format.parse(date_time));
			} catch (Exception e) {
				AppLogger.logWarnWithTrace(TAG, e);
			}
			break;
		}
		case Command.PUSH_NOTIFICATION: {
			String jsonData = data.getGbkString();
			handlePush(jsonData);
			break;
		}
		case Command.ACCOUNT_DELETED: {
			byte result = data.getByte();
			// Only a result of 1 posts the label. Other values are ignored.
			if (result == 1) {
				EventBus.getDefault().post(LabelHolder.of("该账号已被销除"));
			}
			break;
		}
		}
	}
	
	private void handlePush(String data) {
		try {
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug(TAG, "Push notification :" + data);
			}
			JSONObject json = new JSONObject(data);
			// A missing "act" throws and is caught below. Act 1 uses pms.date, act 2 requests a
			// sync, acts 3 and 4 both request a refresh, and other values do nothing.
			int act = json.getInt("act");
			switch (act) {
			case 1:
				// optJSONObject returns null when "pms" is absent. The following getString then
				// throws, and the catch below logs it.
				JSONObject root=json.optJSONObject("pms");
				String date=root.getString("date");
				scheduleLogUpload(date);
				break;
			case 2:
				handleActionTwo();
				break;
			case 3:
				handleActionThree();
				break;

			case 4:
				handleActionFour();
				break;
			}
		} catch (Exception e) {
			AppLogger.logWarnWithTrace(TAG, e);
		}
	}
	
	/**
	 * Uses the same MM/dd/yyyy format as the LOG_UPLOAD_REQUEST branch. A ParseException
	 * propagates to handlePush's catch.
	 */
	private void scheduleLogUpload(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
		LogUploadService.startOperationUpload(AppContext.getInstance(), format.parse(date));
	}
	
	private void handleActionTwo() {
		ApiRequests.requestSync(AppContext.getInstance());
	}
	
	private void handleActionThree() {
		ApiRequests.requestRefresh(AppContext.getInstance());
	}
	
	private void handleActionFour() {
		ApiRequests.requestRefresh(AppContext.getInstance());
	}

}
