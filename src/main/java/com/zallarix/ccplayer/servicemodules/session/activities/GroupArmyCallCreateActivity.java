package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.IntPair;
import com.zallarix.ccplayer.servicemodules.session.dto.NullRecord;
import com.zallarix.ccplayer.socket.group.GroupArmyNoteProtocol;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.EditCountRelativeLayout;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军师指令
 */
public class GroupArmyCallCreateActivity extends TitleBarActivity implements EditCountRelativeLayout.InputMonitor{

    private EditCountRelativeLayout editLayout;
    private int groupId;
    /**
     * Upper bound on note length, handed to the edit layout in bindData.
     */
    private final int maxLength = 100;
    /**
     * Member ids from the "gSelMembers" extra, passed unchanged to the request; null when the
     * extra is absent.
     */
    private ArrayList<Integer> selectedMembers;

    @Override
    public void onInputEdit(boolean canEdit) {
        editLayout.setEnabled(canEdit);
    }


    @Override
    protected void bindData() {
        super.bindData();
        initTitleBar();

        editLayout.setMaxSize(maxLength);

    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        editLayout = (EditCountRelativeLayout) findViewById(R.id.edit_count_erl);
        editLayout.setupEditorAction();

    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults to 0 when the extra is absent; server replies are matched against this id.
        groupId = intent.getIntExtra("gId", 0);
        selectedMembers = intent.getIntegerArrayListExtra("gSelMembers");

    }

    @Override
    protected void handleLeftButtonClicked() {
        confirmCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_army_call_create);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        sendNotice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Server reply to a note request: first is the group id, second the status. Replies for other
     * groups are ignored. Any matching reply closes the processing dialog, but only status 0
     * closes the screen. Codes not listed fall through to the generic error toast.
     */
    public void onEventMainThread(IntPair intPair) {
        int gId = intPair.getFirst();
        int status = intPair.getSecond();
        if (gId == groupId) {
            hideProcessingDialog();
            if (status == 0) {
                // An empty record is broadcast on success before the screen closes.
                EventBus.getDefault().post(NullRecord.create());
                ToastUtils.showToast(this, "发送成功");
                finish();
            } else if (status == 4) {
                ToastUtils.showToastQuiet(this, "剩余次数为0");
            } else if (status == 3) {
                ToastUtils.showToastQuiet(this, "没有权限");
            } else if (status == 2) {
                ToastUtils.showToastQuiet(this, "找不到帮派");
            }  else if (status == 7) {
                showInvalidInputHint();
            } else if (status == 5) {
                ToastUtils.showToastQuiet(this, "请返回选择成员");
            }
            else{
                ToastUtils.showToastQuiet(this, "创建号令错误");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same check as the title-bar left button instead of closing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.clearFocusAndHideKeyboard(editLayout.contentEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtil.focusAndShowKeyboard(editLayout.contentEdit);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        editLayout.setInputMonitor(this);
    }

    //////////////////////////////////private////////////////////////////////////////////////////////

    private void initTitleBar() {
        setTitleBarTitle(AppInfoUtil.getString(R.string.army_master_orders));
        setRightBtnText(AppInfoUtil.getString(R.string.send));
    }

    private void confirmCancel() {
        // Text that is blank after trimming closes the screen without asking; anything else asks
        // first.
        if (TextUtils.isEmpty(editLayout.getText().trim())) {
            finish();
        } else {
            showCommonDialog(AppInfoUtil.getString(R.string.ask_cancel_edit), cancelEditListener);
        }
    }

    private View.OnClickListener cancelEditListener = new CreateCallClickListener(this);

    private void sendNotice() {
        // Whitespace-only input is rejected here and nothing is sent.
        if (TextUtils.isEmpty(editLayout.getText().trim())) {
            ToastUtils.showToastQuiet(this, AppInfoUtil.getString(R.string.please_edit_content));
            return;
        }
        JSONObject jb = new JSONObject();
        try {
            jb.put("title", AppInfoUtil.getString(R.string.group_army_notice));
            jb.put("content", editLayout.getText().trim());
            // Shown only after both fields are put, so a JSONException leaves no dialog open. It
            // is closed by the matching IntPair reply.
            showProcessingDialog(AppInfoUtil.getString(R.string.sending), false);
            GroupArmyNoteProtocol.getInstance().requestNotes(groupId, jb.toString(), selectedMembers);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("GroupArmyCallCreateActivity", e);
            }
        }

    }

    private void showInvalidInputHint(){
        showCommonDialog(AppInfoUtil.getString(R.string.hint_invalidate_input_please));
    }


}
