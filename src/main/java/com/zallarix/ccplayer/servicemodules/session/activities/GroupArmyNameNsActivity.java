/*
 * Edits a group name and saves it to the server directly. The group id comes from the "gId" extra.
 * A save sends a JSON object holding the trimmed name through GroupSettingProtocol with setting
 * key 1000. The reply comes back as a BaseEvent on the main thread and is matched by that key and
 * by the group id; the screen then finishes or reports the failure. The bus is registered in
 * onCreate and released in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zallarix.ccplayer.servicemodules.session.dto.BaseEvent;
import com.zallarix.ccplayer.servicemodules.setting.activities.BaseEditNameActivity;
import com.zallarix.ccplayer.socket.group.GroupSettingProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.google.gson.JsonObject;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

/**
 * "编辑帮派名称界面"
 */
public class GroupArmyNameNsActivity extends BaseEditNameActivity {

    /**
     * 0 when the intent carries no extras.
     */
    private int groupId;

    /**
     * Set to 1000 in onCreate and used only as the setting key, both in the request and when
     * matching the reply.
     */
    private int maxNameLength;

    @Override
    protected void getIntentData(Intent arg0) {
        super.getIntentData(arg0);
        Bundle bundle = arg0.getExtras();
        if (null != bundle) {
            this.groupId = bundle.getInt("gId");
        }
    }

    public GroupArmyNameNsActivity() {
    }

    @Override
    public void setSaveButtonText() {
        super.setSaveButtonText();
        setTitleBarTitle(AppInfoUtil.getString(R.string.army_name));
        setRightBtnText(AppInfoUtil.getString(R.string.save));
    }

    @Override
    public void onSaveRequested() {
        super.onSaveRequested();
        String text = inputLayout.getText().trim();

        // Text equal to the original just finishes without a request; a null original always
        // counts as changed.
        if (null == originalText || !originalText.equals(text)) {
            // Input made only of spaces is already empty after trimming and is rejected with a
            // toast.
            if (text.trim().length() <= 0) {
                ToastUtils.showToast(this, "输入不能为空");
                return;
            }
            JsonObject param = new JsonObject();

            param.addProperty("name", text.trim());

            // 发送更新到服务器
            showCommonDialog(AppInfoUtil.getString(R.string.saving));
            // The saving dialog stays up until a matching BaseEvent hides it.
            GroupSettingProtocol.getInstance().send(this.groupId, this.maxNameLength, param.toString());

        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        inputLayout.contentEdit.setSingleLine();
        maxNameLength = 1000;

        EventBus.getDefault().register(this);
        setEmptyEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BaseEvent t) {
        int gid = t.getGroupId();
        int keyId = t.getSettingKey();
        int state = t.getResultCode();

        if (keyId == maxNameLength && groupId == gid) {
            // Result 0 saves and closes the screen, 7 marks invalid input and keeps the screen
            // open, and any other code only shows a failure toast.
            hideProcessingDialog();

            // 0:成功
            if (state == 0) {
                ToastUtils.showToastQuiet(this, "修改成功");
                finish();
            } else if (state == 7) {
                showCommonDialog(AppInfoUtil.getString(R.string.hint_invalidate_input_please));
            } else {
                ToastUtils.showToastQuiet(this, AppInfoUtil.getString(R.string.msg_change_failure));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves immediately and drops unsaved edits without a prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
