/*
 * Shows the first login panel with a yx login button, an optional wx login button and an optional
 * visitor login text, and hands every tap to a PanelListener. newInstance stores the two option
 * flags in the arguments, onCreate copies them into fields, and bindData uses them to set the
 * title bar and which controls are visible. Without arguments both flags stay false, so the
 * visitor text and wx button are hidden and a close icon is shown on the left.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class LoginPanelFragment extends TitleBarFragment {
    private PanelListener listener;

    private Button yxLoginButton, wxLoginButton;
    private TextView visitorLoginText;

    private boolean showWxLogin;
    private boolean showVisitorLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_panel, container, false);
    }

    /**
     * Use this factory rather than the constructor: the flags go into the arguments Bundle, which
     * the fragment reads back in onCreate.
     */
    public static LoginPanelFragment newInstance(boolean showWxLogin, boolean showVisitorLogin) {
        LoginPanelFragment fragment = new LoginPanelFragment();
        Bundle args = new Bundle();
        args.putBoolean("showWxLogin",showWxLogin);
        args.putBoolean("showVisitorLogin",showVisitorLogin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a flag that was never set hides its
     * control.
     */
    private void readArguments(Bundle args) {
        showVisitorLogin = args.getBoolean("showVisitorLogin");
        showWxLogin = args.getBoolean("showWxLogin");
    }

    public void setPanelListener(PanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        // In visitor mode the left close icon is removed and the visitor text shown; otherwise the
        // close icon is shown and the visitor text removed, so exactly one of them is visible.
        if(showVisitorLogin) {
            mTitleBar.hideLeftImage();
            visitorLoginText.setVisibility(View.VISIBLE);
        }else{
            mTitleBar.showLeftImage();
            mTitleBar.setLeftImage(R.drawable.top_icon_close_selector);
            visitorLoginText.setVisibility(View.GONE);
        }
        mTitleBar.hideTitle();
        mTitleBar.setRightBtnTxt(AppInfoUtil.getString(R.string.register));
        mTitleBar.setRightBtnTextColor(ContextCompat.getColorStateList(getActivity(), R.color.green_color3));

        if(showWxLogin) {
            wxLoginButton.setVisibility(View.VISIBLE);
        }else{
            wxLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        yxLoginButton = (Button)parent.findViewById(R.id.yx_login);
        wxLoginButton = (Button)parent.findViewById(R.id.wx_login);
        visitorLoginText = (TextView)parent.findViewById(R.id.visitor_login);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 0x000000 has a zero alpha byte, so the title bar is drawn fully transparent.
        mTitleBar.setBackgroundColor(0x000000);
        yxLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        visitorLoginText.setOnClickListener(this);
    }

    @Override
    public void handleRightTextButtonClicked() {
        if(listener != null)
            listener.onRegisterClicked();
    }

    @Override
    public void handleLeftButtonClicked() {
        if(listener != null)
            listener.onCloseClicked();
    }

    /**
     * Each tap is forwarded only when a listener has been set; ids other than the three buttons
     * are ignored.
     */
    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.yx_login:
                if(listener != null)
                    listener.onYxLoginClicked();
                break;
            case R.id.wx_login:
                if(listener != null)
                    listener.onWxLoginClicked();
                break;
            case R.id.visitor_login:
                if(listener != null)
                    listener.onVisitorLoginClicked();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags must be read here, before bindData runs, or the title bar and buttons are set
        // from the default false values.
        Bundle args = getArguments();
        if(args != null) {
            readArguments(args);
        }
    }

    public interface PanelListener {

        void onRegisterClicked();

        void onYxLoginClicked();

        void onWxLoginClicked();

        void onVisitorLoginClicked();

        void onCloseClicked();
    }
}
