/*
 * Event posted on the EventBus when a login or registration finishes. It carries the request code
 * and target intent given to create, a type fixed at DEFAULT_TYPE, and an optional status (the
 * login path stores the uid). The code constants are numbered in declaration order by
 * nextEventCode.
 */
package com.zallarix.ccplayer.servicemodules.login.result;

import android.content.Intent;

public class LoginEvent {

	private int status;
	private int requestCode;
	private Intent intent;
	private int type;

    /**
     * Must be declared above the constants, because static initializers run in textual order and
     * each constant pre-increments it once.
     */
    private static int eventCounter = 0;

    /**
     * The values run from 1 to 28 in order; for example, EVENT_CODE_15 is 15.
     */
    public static final int EVENT_CODE_1 = nextEventCode();
    public static final int EVENT_CODE_2 = nextEventCode();
    public static final int EVENT_CODE_3 = nextEventCode();
    public static final int EVENT_CODE_4 = nextEventCode();
    public static final int EVENT_CODE_5 = nextEventCode();
    public static final int EVENT_CODE_6 = nextEventCode();
    public static final int EVENT_CODE_7 = nextEventCode();
    public static final int EVENT_CODE_8 = nextEventCode();
    public static final int EVENT_CODE_9 = nextEventCode();
    public static final int EVENT_CODE_10 = nextEventCode();
    public static final int EVENT_CODE_11 = nextEventCode();
    public static final int EVENT_CODE_12 = nextEventCode();
    public static final int EVENT_CODE_13 = nextEventCode();
    public static final int EVENT_CODE_14 = nextEventCode();
    public static final int EVENT_CODE_15 = nextEventCode();
    public static final int EVENT_CODE_16 = nextEventCode();
    public static final int EVENT_CODE_17 = nextEventCode();
    public static final int EVENT_CODE_18 = nextEventCode();
    public static final int EVENT_CODE_19 = nextEventCode();
    public static final int EVENT_CODE_20 = nextEventCode();
    public static final int EVENT_CODE_21 = nextEventCode();
    public static final int EVENT_CODE_22 = nextEventCode();
    public static final int EVENT_CODE_23 = nextEventCode();
    public static final int EVENT_CODE_24 = nextEventCode();
    public static final int EVENT_CODE_25 = nextEventCode();
    public static final int EVENT_CODE_26 = nextEventCode();
    public static final int EVENT_CODE_27 = nextEventCode();
    public static final int EVENT_CODE_28 = nextEventCode();

    // Named codes of the screens that redo an action after login; appended so the values above stay.
    public static final int REQUEST_SHARE_TO_HUB = nextEventCode();
    public static final int REQUEST_SHARE_TO_FRIEND = nextEventCode();
    public static final int REQUEST_SHARE_TO_QQ = nextEventCode();
    public static final int REQUEST_SHARE_TO_WEIBO = nextEventCode();
    public static final int REQUEST_SHARE_TO_WX = nextEventCode();
    public static final int REQUEST_SHARE_TO_WX_SPACE = nextEventCode();
    public static final int REQUEST_COPY_LINK = nextEventCode();
    public static final int REQUEST_COLLECT = nextEventCode();
    public static final int REQUEST_YELLOW = nextEventCode();
    public static final int REQUEST_CLEAR_CACHE = nextEventCode();
    public static final int REQUEST_ADD_FRIEND = nextEventCode();
    public static final int CODE_OPEN_PHOTO_WALL_NEWS = nextEventCode();
    public static final int TYPE_FAVOR = nextEventCode();
    public static final int TYPE_SHARE_TO_TRENDS = nextEventCode();
    public static final int TYPE_PUBLISH_COMMENT = nextEventCode();
    public static final int TYPE_FLOOR_REPLY = nextEventCode();
    /**
     * Aliases rather than new calls, so they share values with TYPE_FAVOR (41) and
     * TYPE_PUBLISH_COMMENT (43) without consuming codes. The appended list runs from
     * REQUEST_SHARE_TO_HUB (29) to TYPE_FLOOR_REPLY (44).
     */
    public static final int FAVOR_TIEZI = TYPE_FAVOR;
    public static final int REPLY_TIEZI = TYPE_PUBLISH_COMMENT;

    /**
     * Boxed as a Byte. create passes it to setType(int) by unboxing and widening, so every event's
     * type is 1.
     */
    public static final Byte DEFAULT_TYPE = 1;
    public static final Byte EVENT_TYPE_LOGIN = DEFAULT_TYPE;

	/**
	 * The only way to build an event, since the setters for code, intent and type are private.
	 * status stays 0 until setStatus is called.
	 */
	public static LoginEvent create(int requestCode, Intent intent) {
		LoginEvent event = new LoginEvent();
		event.setRequestCode(requestCode);
		event.setIntent(intent);
		event.setType(DEFAULT_TYPE);

		return event;
	}

	private void setIntent(Intent intent) {
		this.intent = intent;
	}

	private void setType(int type) {
		this.type = type;
	}

	private void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

    private static int nextEventCode() {
        return ++eventCounter;
    }

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Left public so a receiver of an already-created event can attach a value.
	 * LoginControlActivity stores the account uid here.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getStatus() {
		return status;
	}

}
