/*
 * Title bar variant that turns the account's connection state into one of two displays: a small
 * spinner beside the left view, or a "(未连接)" title. reset restyles the title and lazily adds the
 * spinner. It must run before updateConnectStatus or showDisconnected, because both use
 * progressBar without checking it. updateConnectStatus reads the state from the application-wide
 * account. For ONLINE and unlisted states it also consults device connectivity.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

public class SessionTitleBar extends TitleBar {
    ProgressBar progressBar;

    public SessionTitleBar(Context context) {
        super(context);
    }

    public SessionTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initProgressBar() {
        // Created once; later resets reuse the same spinner instead of adding another child.
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addView(progressBar);
            // addView gives the child layout params from this parent, so the cast works only after
            // that call; the spinner becomes a 10dp square placed right of the left view and
            // pulled 3dp back toward it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            params.width = params.height = ScreenUtil.dipToPx(10);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_left_view);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = -ScreenUtil.dipToPx(3);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset(TitleBarViewType leftView, TitleBarViewType rightView) {
        super.reset(leftView, rightView);
        TextViewCompat.setTextAppearance(getTitleTv(), R.style.public_title_txt_style);
        applyTitleStyle(true);
        // After a reset the title stays hidden until a connection state calls for it.
        getTitleTv().setVisibility(View.GONE);
        initProgressBar();
    }

    public void applyTitleStyle(boolean align) {
        TextView titleTv = getTitleTv();
        // true gives a 14dp left-aligned title next to the left view, at the same spot as the
        // spinner; false gives an 18dp title centered by the base class. Either way the text turns
        // white.
        if (align) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPxFloat(14));
            titleTv.setTypeface(Typeface.DEFAULT);
            titleTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getTitleTv().getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_left_view);
            params.leftMargin = -ScreenUtil.dipToPx(3);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dipToPxFloat(18));
            titleTv.setGravity(Gravity.CENTER);
            centerTitle();
        }
        titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.pure_white));
    }

    public void updateConnectStatus() {
        Account.State state = AppContext.getInstance().getAccount().getState();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", ""
                    + " SessionTitleBar updateConnectStatus "
                    + state.name() + " " + state.getMsg());
        }
        if (state == Account.State.CONNECTING) {
            getTitleTv().setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (state == Account.State.OFFLINE || state == Account.State.DROPPED) {
            showDisconnected();
        } else if (state == Account.State.ONLINE) {
            if (!NetworkUtils.isAnyNetworkConnected()) {
                showDisconnected();
            } else {
                getTitleTv().setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else if (state == Account.State.OTHER_LOGIN) {
            showDisconnected();
        } else {
            // States not listed above change the views only when there is no network; with a
            // network the current display is kept.
            if (!NetworkUtils.isAnyNetworkConnected()) {
                showDisconnected();
            }
        }
    }

    public void showDisconnected() {
        // The placeholder is written only into an empty title, so a title set elsewhere is kept
        // and just shown.
        if (TextUtils.isEmpty(getTitleTv().getText()))
            getTitleTv().setText("(未连接)");
        getTitleTv().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void centerTitle() {
        super.centerTitle();
    }

    public void resetViews() {
        // Without a spinner, reset has not run yet and nothing is hidden; the visibility checks
        // avoid re-setting views that are already GONE.
        if (progressBar != null) {
            if (getTitleTv().getVisibility() != View.GONE)
                getTitleTv().setVisibility(View.GONE);
            if (progressBar.getVisibility() != View.GONE)
                progressBar.setVisibility(View.GONE);
        }
    }
}
