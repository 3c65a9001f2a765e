package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;

import de.greenrobot.event.EventBus;

/**
 * Screen for a verification message (friend request, army application): a tip above the edit box,
 * the box starting with verifyMsg, sent from the title bar's right text. The reply comes as an
 * EventBus event to the subclass.
 */
public class BaseValidationActivity extends BaseEditNameActivity {

    /** The message to send; shown in the box when the screen opens. */
    protected String verifyMsg;
    /** The signed-in user. */
    protected User user;

    /** Title and right button text; subclasses set their own. */
    public void initTitleBar() {
    }

    @Override
    public void setSaveButtonText() {
        initTitleBar();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        user = AppContext.getInstance().getAccount();
    }

    @Override
    public void bindData() {
        originalText = verifyMsg;
        super.bindData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
