/*
 * Message dialog with an optional title, an optional message and up to two buttons tinted with the
 * home tab theme. The constructor builds the view once. bindTexts fills it, hides each part whose
 * text is null, and wraps each button listener so a click dismisses the dialog before calling it.
 * showTipsDialog creates, binds and shows a new dialog, while updateTipsDialog rebinds and reshows
 * an existing one.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.cyrovel.kxzd.R;

public class TipsDialog extends Dialog {

    private TextView titleView, contentView;
    private Context context;
    private TextView leftButton, rightButton;
    public TipsDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        // Must run before setContentView in initViews, because window features can't be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    public static Dialog showTipsDialog(Context context, String title, String message,
                                        String leftButtonTips, View.OnClickListener leftButtonListener,
                                        String rightButtonTips, View.OnClickListener rightButtonListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()){
                // Returns null for a finishing activity, so callers must check the result.
                return null;
            }
        }
        TipsDialog dialog = new TipsDialog(context);
        dialog.bindTexts(title,message,leftButtonTips,rightButtonTips, leftButtonListener, rightButtonListener);

        dialog.show();
        return dialog;
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.dialog_round_rectangle_tips, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        contentView = (TextView) view.findViewById(R.id.content_tv);
        leftButton = (TextView) view.findViewById(R.id.left_btn);
        rightButton = (TextView) view.findViewById(R.id.right_btn);
        applyButtonTheme(leftButton);
        applyButtonTheme(rightButton);
        Window window = getWindow();
        if (window != null) {
            // A ColorDrawable with no color is transparent, so only the layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable());
            // Full width plus 25 dp of side padding on the decor view leaves a margin at each
            // screen edge.
            window.getDecorView().setPadding(ScreenUtil.dipToPx(25.0F), 0, ScreenUtil.dipToPx(25.0F), 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void applyButtonTheme(TextView button) {
        // Theme colors are read once, when the dialog is built.
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        int themeDarkColor = HomeTabManager.getInstance().getThemeDarkColor();
        DrawableUtil.setTextColors(button, themeColor, themeDarkColor);

    }

    public static void updateTipsDialog(TipsDialog dialog, String title, String message,
                                        String leftButtonTips, View.OnClickListener leftButtonListener,
                                        String rightButtonTips, View.OnClickListener rightButtonListener) {
        if (dialog == null) {
            return;
        }
        dialog.bindTexts(title,message,leftButtonTips,rightButtonTips, leftButtonListener, rightButtonListener);
        // Shows the dialog again, whether it was dismissed or is still visible.
        dialog.show();

    }

    public void setContent(String text){
        // Only changes the text; a message view hidden by bindTexts stays hidden.
        contentView.setText(text);
    }

    public void bindTexts(String title, String message,
                          String leftButtonTips, String rightButtonTips,
                          View.OnClickListener leftButtonListener,
                          View.OnClickListener rightButtonListener) {
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (message != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setTextColor(ContextCompat.getColor(context, R.color.dialog_tips_color));
            contentView.setText(message);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (leftButtonTips != null) {
            leftButton.setText(leftButtonTips);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (rightButtonTips != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonTips);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind. A null listener still gives a button that just
        // dismisses the dialog.
        leftButton.setOnClickListener(new LeftButtonListener(this, leftButtonListener));
        rightButton.setOnClickListener(new RightButtonListener(this, rightButtonListener));

    }

}
