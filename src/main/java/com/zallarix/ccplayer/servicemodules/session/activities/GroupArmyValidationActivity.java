/*
 * Shows a verification form for asking to join a group, with the request sent by the title bar's
 * right button. The typed text goes to GroupControlProtocol for the group id from the intent. The
 * reply arrives as an ItemSlotSpec event and is handed to HelpRequestPresenter, which answers
 * through this class's HelpView methods. A toast of exactly "请求已发送" closes the screen.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpCallback;
import com.zallarix.ccplayer.servicemodules.session.helprequest.contract.HelpView;
import com.zallarix.ccplayer.servicemodules.session.helprequest.impl.HelpRequestPresenter;
import com.zallarix.ccplayer.socket.group.GroupControlProtocol;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

public class GroupArmyValidationActivity extends BaseValidationActivity implements HelpView {
    private HelpCallback helpCallback;
    private int groupId;
    /**
     * True while a request is in flight. It blocks repeat sends until the result event clears it.
     */
    private boolean isClickable = false;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle("身份验证");
        setRightBtnText(AppInfoUtil.getString(R.string.send));
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToastQuiet(this, msg);
        // Only this exact message closes the screen. Other messages just show a toast.
        if ("请求已发送".equals(msg))
            finish();
    }

    @Override
    public void bindData() {
        super.bindData();
        setTipText("你需要发送验证申请，等待帮主同意");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
        hideProcessingDialog();
    }

    @Override
    public void findView() {
        super.findView();
        helpCallback = new HelpRequestPresenter(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A missing extra gives -1.
        groupId = intent.getIntExtra("gid", -1);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        // A second tap while a request is pending only shows a toast and sends nothing.
        if (isClickable) {
            ToastUtils.showToast("请求已发送");
            return;
        }
        if (!NetworkUtils.isAnyNetworkConnected()) {
            ToastUtils.showToast(noNetWorkTips);
            return;
        }
        // Set before sending, so the no-network path above leaves the button usable.
        isClickable = true;
        String msg = inputLayout.getText().trim();
        showProcessingDialog(AppInfoUtil.getString(R.string.sending), false);
        GroupControlProtocol.getInstance().requestSetContent(groupId, msg);
    }

    public void onEventMainThread(ItemSlotSpec event) {
        // The presenter decides what the event means for this group. The flag is reset afterwards
        // so the user can send again.
        helpCallback.onHelpResult(groupId, event);
        isClickable = false;
    }
}
