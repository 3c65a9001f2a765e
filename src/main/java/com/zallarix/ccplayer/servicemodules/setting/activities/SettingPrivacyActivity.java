/*
 * Privacy settings screen with two server-backed switches: whether adding a friend needs
 * verification and whether pictures are allowed. bindData reads both from ValidationSettings;
 * outside debug mode the verification switch is locked, the picture rows are hidden, and a hint
 * with a tappable link is shown instead. A switch change sends a Secret JSON body through
 * SessionProtocol.requestToken, records the time and the switch, and shows a progress dialog.
 * Replies arrive over EventBus, registered in setListener: a CodeBase result keeps the switch or
 * flips it back, and a CodeLabel carrying the JSON updates ValidationSettings and both switches.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.CodeBase;
import com.zallarix.ccplayer.servicemodules.session.dto.CodeLabel;
import com.zallarix.ccplayer.socket.protocol.session.SessionProtocol;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.SelectableLinkMovementMethod;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SettingPrivacyActivity extends TitleBarActivity implements AppSwitchButton.OnSwitchListener {
	/** 加好友是否需要验证的开关 */
	private AppSwitchButton needCheckBtn;
	private TextView addFriendHintTv;
	/** 是否要验证消息 */
	private boolean needCheck;
	/**
	 * Page opened by the LinkSpan set on the add-friend hint.
	 */
	private String url = "http://www.chatapp.example/";
	/** 是否允许图片的开关 */
	private AppSwitchButton allowPictureBtn;
	/** 是否允许图片 */
	private boolean allowPicture;
	private View allowPictureLayout;
	private TextView allowPicturePromptTv;
	/**
	 * Request bodies: key "1" under Secret is the friend-verification setting and key "2" is the
	 * picture setting, with %d filled by 1 for on and 0 for off.
	 */
	private final String needCheckJsonFormat = "{\"Secret\":{\"1\":%d}}";
	private final String allowPictureJsonFormat = "{\"Secret\":{\"2\":%d}}";
	/**
	 * Seconds a reply is accepted after a request; also the delay, in seconds, for the posted
	 * timeout runnable.
	 */
	private static final int DEFAULT_TIMEOUT = 10;
	/**
	 * Server time in seconds when the last request was sent; cleared to 0 once a reply is handled.
	 */
	int requestTime = 0;
	/**
	 * The switch whose change is waiting on a reply, so a failed reply can flip that one back.
	 */
	AppSwitchButton pendingSwitch;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingPrivacyActivity.class));
	}

	@Override
	public void onSwitchChanged(AppSwitchButton switchButton, boolean state) {
		// Without Wi-Fi or mobile data, the switch is flipped back at once and no request or
		// timeout is started.
		if (!NetworkUtils.isWifiOrMobile()) {
			ToastUtils.showToastQuiet(
					getApplicationContext(), noNetWorkTips);
			switchButton.setSwitchState(!switchButton.getSwitchState());
			return;
		}

		this.pendingSwitch = switchButton;
		requestTime = TimeUtil.getServerSeconds();

		// 10秒超时处理
		new Handler().postDelayed(new PrivacyTimeoutRunnable(this), DEFAULT_TIMEOUT * 1000);

		switch (switchButton.getId()) {
		case R.id.need_check_btn:
			showProcessingDialog(true);
			// For example, turning verification off sends {"Secret":{"1":0}}.
			SessionProtocol.getInstance().requestToken(String.format(needCheckJsonFormat, state ? 1 : 0));
			break;

		case R.id.allow_picture_btn:
			showProcessingDialog(true);
			SessionProtocol.getInstance().requestToken(String.format(allowPictureJsonFormat, state ? 1 : 0));
			break;

		default:
			break;
		}

	}

	@Override
	protected void bindData() {
		setTitleBarTitle(AppInfoUtil.getString(R.string.privacy));
		// Both -1 and 0 mean no verification; any other stored value turns the switch on.
		needCheck = (ValidationSettings.getAddFriendValidate() != -1) && (ValidationSettings.getAddFriendValidate() != 0);
		needCheckBtn.setSwitchState(needCheck);

		// In debug mode both switches are live; otherwise the verification switch cannot be
		// toggled and the picture option is replaced by the hint.
		if (AppConstants.isDebugMode()) {
			addFriendHintTv.setVisibility(View.GONE);
			allowPictureLayout.setVisibility(View.VISIBLE);
			allowPicturePromptTv.setVisibility(View.VISIBLE);
			allowPicture = (ValidationSettings.getCircleValidate() == 0) ?
				false : true;
			allowPictureBtn.setSwitchState(allowPicture);

		} else {
			needCheckBtn.setCanSwitched(false);
			addFriendHintTv.setVisibility(View.VISIBLE);
			allowPictureLayout.setVisibility(View.GONE);
			allowPicturePromptTv.setVisibility(View.GONE);
			// A link-aware movement method is needed for the ClickableSpan below to receive taps.
			addFriendHintTv.setMovementMethod(SelectableLinkMovementMethod.getInstance());

			String tmp = AppInfoUtil.getString(R.string.gl_hint_setting_add_friend);
			SpannableString ss = new SpannableString(tmp);
			// The span covers the two characters starting at the first match of the searched word
			// in the hint text.
			int start = tmp.indexOf("游信");
			ss.setSpan(new LinkSpan(this, url), start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			addFriendHintTv.setText(ss);

		}

    }

	@Override
	protected void findView() {
		super.findView();
		mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		needCheckBtn = (AppSwitchButton) findViewById(R.id.need_check_btn);
		addFriendHintTv = (TextView) findViewById(R.id.add_friend_hint_tv);
		allowPictureBtn = (AppSwitchButton) findViewById(R.id.allow_picture_btn);
		allowPictureLayout = findViewById(R.id.set_allow_picture_ly);
		allowPicturePromptTv = (TextView) findViewById(R.id.allow_picture_prompt_tv);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	public void onEventMainThread(CodeBase codeBase) {
		// Replies more than DEFAULT_TIMEOUT seconds after the request are ignored; for example,
		// with a request at 1000, a reply at 1008 is handled and one at 1011 is dropped.
		if (TimeUtil.getServerSeconds() - requestTime <= DEFAULT_TIMEOUT) {
			requestTime = 0;
			int code = codeBase.getCode();
			ToastUtils.showToast(code == 0 ? "设置成功" : "设置失败");
			// A nonzero code means the server rejected the change, so the pending switch returns
			// to its previous state.
			if (code != 0) {
				pendingSwitch.setSwitchState(!pendingSwitch.getSwitchState());
			}
			hideProcessingDialog();
		}
	}

    /**
     * 网络更新设置配置 1：不允许对方直接添加 ；0：允许对方直接添加
     * Secret:{"1":0} 和 Secret:{"2":0}
     */
    public void onEventMainThread(CodeLabel codeLabel) {
        String label = codeLabel.getLabel();
		try {
            // Each key missing under Secret reads as -1 and leaves its setting untouched, so one
            // message can update either setting or both; a label that is not JSON, or one without
            // a Secret object, ends in the catch and is only logged.
            JSONObject root = new JSONObject(label);
            JSONObject jsonObject = root.optJSONObject("Secret");
            int addFriend = jsonObject.optInt("1", -1);
            int allowImg = jsonObject.optInt("2", -1);

            if (addFriend != -1) {
                ValidationSettings.setAddFriendValidate(addFriend);
                // Nonzero means verification is needed, matching how bindData reads the stored
                // value.
                needCheckBtn.setSwitchState(addFriend == 0 ? false : true);
			}

            if (allowImg != -1) {
                ValidationSettings.setCircleValidate(allowImg);
                allowPictureBtn.setSwitchState(allowImg == 0 ? false : true);
			}
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace(getClassSimpleName(),e);
			}
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		EventBus.getDefault().register(this);
		// The verification switch sends requests only in debug mode; the picture switch always
		// gets the listener, even while its row is hidden.
		if (AppConstants.isDebugMode()) {
			needCheckBtn.setOnSwitchListener(this);
		}
		allowPictureBtn.setOnSwitchListener(this);

    }

    /**
     * 点击超链接
     */
    private static class LinkSpan extends ClickableSpan {
        /**
         * The activity is held only weakly, so a click after the activity has been collected does
         * nothing.
         */
        private WeakReference<SettingPrivacyActivity> activityRef;
        private String url;

        LinkSpan(SettingPrivacyActivity activity, String url) {
            activityRef = new WeakReference<>(activity);

            this.url = url;

        }

        @Override
        public void onClick(View widget) {
            if (activityRef.get() != null) {
                WebActivity.start(activityRef.get(), url);
			}
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
			ds.setColor(AppInfoUtil.getColor(R.color.url_color));

		}
	}

}
