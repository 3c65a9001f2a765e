/*
 * Screen that shows an invite code and lets the user copy it, acting as the passive view for a
 * presenter created in onCreate. The presenter fills the title bar and code text by calling
 * showTitle and showInviteCode. The base class hooks findView, setListener and bindData look up
 * and style the views, attach the copy handler and start the presenter. Clicks on the copy button
 * go through CopyClickListener back to the presenter with the displayed text. onStop asks the
 * presenter to save its state, and onDestroy detaches this view from it.
 */
package com.zallarix.ccplayer.servicemodules.me.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.invitecode.InviteCodePresenter;
import com.zallarix.ccplayer.servicemodules.me.invitecode.InviteCodeView;
import com.zallarix.ccplayer.servicemodules.me.models.IInviteCodeModel;
import com.zallarix.ccplayer.servicemodules.me.models.InviteCodeModelImpl;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class InvitationCodeActivity extends TitleBarActivity
        implements BaseActivity.HandlerProvider, InvitationCodeView {

    /**
     * Called back by the presenter. The text goes into the title bar inherited from
     * TitleBarActivity.
     */
    @Override
    public void showTitle(String title) {
        setTitleBarTitle(title);
    }

    @Override
    public void showInviteCode(String code) {
        inviteCodeText.setText(code);
    }

    /**
     * The model is created with the activity and handed to the presenter in onCreate.
     */
    private IInviteCodeModel inviteCodeModel = new InviteCodeModelImpl();

    /**
     * Package-visible so CopyClickListener can call copyCode on it. It is created in onCreate and
     * detached in onDestroy.
     */
    InviteCodeView presenter;

    /**
     * Launches the screen with no extras, so all of its data comes from the presenter and model.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InvitationCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Package-visible because CopyClickListener reads the displayed code from it. It is null until
     * findView runs.
     */
    TextView inviteCodeText;

    private TextView copyButton;

    @Override
    protected void setListener() {
        super.setListener();

        copyButton.setOnClickListener(new CopyClickListener(this));
    }

    @Override
    protected void findView() {
        super.findView();

        // The title bar's right side is left empty because this screen has no right-hand action.
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);

        inviteCodeText = (TextView) findViewById(R.id.invite_code_tv);
        copyButton = (TextView) findViewById(R.id.copy_invite_code_btn);

        // Styling must follow the lookup above, since applyCopyButtonStyle dereferences
        // copyButton.
        applyCopyButtonStyle();
    }

    /**
     * Builds a rounded button from the home tab theme color. In its normal state it has a white
     * fill and a 1dp theme-colored outline. When pressed it has a solid theme-colored fill with no
     * outline.
     */
    private void applyCopyButtonStyle() {
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        int whiteColor = ContextCompat.getColor(this, R.color.pure_white);

        int radius = ScreenUtil.dipToPx(50);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(ScreenUtil.dipToPx(1), themeColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(whiteColor);

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadius(radius);
        gradientDrawable1.setColor(themeColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must be added before the empty state set. StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable1);
        stateListDrawable.addState(new int[]{}, gradientDrawable);
        copyButton.setBackground(stateListDrawable);

        DrawableUtil.setTextColors(copyButton, themeColor, whiteColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this activity as its view, along with the model created at field
        // initialization.
        presenter = new InviteCodePresenter(this, inviteCodeModel);
        setContentView(R.layout.activity_invitation_code);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Runs the presenter's start work for this screen after the base binding step.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter drop its reference to this finished activity.
        presenter.detachView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves presenter state each time the screen stops, not only when it is destroyed.
        presenter.saveState();
    }
}
