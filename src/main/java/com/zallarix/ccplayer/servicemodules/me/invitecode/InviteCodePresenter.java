/*
 * Presenter for the invite code screen. start shows the title, marks the screen as entered and
 * reads the local code; a missing code triggers a network fetch whose callbacks update the code
 * and clear loading. copyCode copies to the clipboard and requests a new code when no fetch is
 * running, and saveState writes the flag and code to AppSettings.
 */
package com.zallarix.ccplayer.servicemodules.me.invitecode;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.me.models.IInviteCodeModel;
import com.zallarix.ccplayer.servicemodules.me.views.InvitationCodeView;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

public class InviteCodePresenter implements InviteCodeView {
    boolean hasLocalCode;
    String inviteCode;
    private long lastCopyTime;
    /**
     * True from fetchCodeFromNetwork until a callback reaches onCodeLoaded or onCodeFailed;
     * copyCode checks it so a second fetch does not start.
     */
    private boolean loading;
    private IInviteCodeModel model;
    InvitationCodeView view;

    public InviteCodePresenter(InvitationCodeView view, IInviteCodeModel model) {
        this.view = view;
        this.model = model;
    }

    final void onCodeLoaded(String inviteCode) {
        this.hasLocalCode = true;
        this.inviteCode = inviteCode;
        this.view.showInviteCode(this.inviteCode);
        this.loading = false;
    }

    final void onCodeFailed(String errMsg) {
        this.hasLocalCode = false;
        ToastUtils.showToast("获取新的邀请码失败");
        this.loading = false;
    }

    private void copyToClipboard(String inviteCode) {
        // Empty or null codes are not copied, so no success message appears for them.
        if (!TextUtils.isEmpty(inviteCode)) {
            ColumnUtil.copyToClipboardWithMessage(AppContext.getInstance(), inviteCode, AppInfoUtil.getString(R.string.msg_copy_invitation_code_success));
        }
    }

    private void loadLocalCode() {
        this.model.getCodeFromLocal(new InviteCodeLocalCallback(this));
    }

    @Override
    public void start() {
        this.view.showTitle(AppInfoUtil.getString(R.string.invite_code));
        AppSettings.setEnterInviteCode(true);
        AppSettings.setVisitorEnterInviteCode(true);
        loadLocalCode();
    }

    @Override
    public void copyCode(String inviteCode) {
        long time = System.currentTimeMillis();
        // ignore repeated taps within two seconds
        if (time - this.lastCopyTime > 2000) {
            this.lastCopyTime = time;
            copyToClipboard(inviteCode);
            if (!this.loading) {
                fetchCodeFromNetwork();
            }
        }
    }

    @Override
    public void saveState() {
        AppSettings.setObtainedInviteCode(this.hasLocalCode);
        AppSettings.setLatestInviteCode(this.inviteCode);
    }

    public void fetchCodeFromNetwork() {
        this.loading = true;
        this.model.getCodeFromNetWork(new InviteCodeNetworkCallback(this));
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
