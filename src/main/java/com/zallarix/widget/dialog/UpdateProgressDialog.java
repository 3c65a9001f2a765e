/*
 * Download progress dialog: a themed progress bar with a percent label, an animated state icon and
 * one action button. showUpdateDialog builds one, sets its title and button, shows it and attaches
 * the cancel listener. Callers then push values through setMaxProgress and setProgress. show and
 * dismiss start and stop the icon animation together with the window. setForceUpdate hides the
 * button and blocks cancelling.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.DrawableUtil;
import com.cyrovel.kxzd.R;

public class UpdateProgressDialog extends Dialog {

    static final String TAG = UpdateProgressDialog.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView percentView;
    private TextView changeButton;
    private TextView titleView;
    private AnimationDrawable stateAnimation;
    private Context context;
    private int maxProgress = 100;
    private int progress;
    private boolean forceUpdate;

    public UpdateProgressDialog(Context context) {
        super(context, R.style.update_dialog_tips_style);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    public static UpdateProgressDialog showUpdateDialog(Context context, CharSequence title, CharSequence changeTips, View.OnClickListener changeListener,
                                                        DialogInterface.OnCancelListener cancelListener) {
        // Returns null when there is no context or the activity is finishing, so callers must
        // check.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        UpdateProgressDialog dialog = new UpdateProgressDialog(context);
        dialog.setTitle(title);
        dialog.setChangeButton(changeTips, changeListener);
        dialog.show();
        // The cancel listener is attached after show, and only when one is given.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }


    private void applyProgressTheme(ProgressBar progressBar) {
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        // Unlike applyTextTheme, the second color is derived from the theme color by DrawableUtil
        // rather than taken from the theme manager.
        int themeDarkColor = DrawableUtil.darkenColor(themeColor, 1.6f);
        DrawableUtil.setProgressColors(progressBar, 0, themeColor, themeDarkColor);

    }

    private void applyTextTheme(TextView button) {
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        int themeDarkColor = HomeTabManager.getInstance().getThemeDarkColor();
        DrawableUtil.setTextColors(button, themeColor, themeDarkColor);
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_view_dialog_progress, null);
        setContentView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.state_download_iv);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        percentView = (TextView) view.findViewById(R.id.content_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.schedule_pb);
        applyProgressTheme(progressBar);
        changeButton = (TextView) view.findViewById(R.id.update_change_btn);
        applyTextTheme(changeButton);
        // The layout's icon must hold an AnimationDrawable, otherwise this cast throws.
        stateAnimation = (AnimationDrawable) imageView.getDrawable();
        // Sets both the field and the bar, so the percent math and the bar agree from the start.
        setMaxProgress(100);
        setIndeterminate(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.getDecorView().setPadding(ScreenUtil.dipToPx(25.0F), 0, ScreenUtil.dipToPx(25.0F), 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
        // Integer math on the raw value: with max 200 and progress 50 this gives 50*100/200 = 25%.
        // A max of 0 makes the division throw ArithmeticException.
        String text = progress * 100 / maxProgress + "%";
        percentView.setText(text);
    }

    public void setChangeButton(CharSequence text, View.OnClickListener onClickListener) {
        changeButton.setText(text);
        changeButton.setOnClickListener(new UpdateButtonListener(this, onClickListener));
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        progressBar.setMax(maxProgress);
    }

    public void setForceUpdate(boolean forceUpdating) {
        this.forceUpdate = forceUpdating;
        // A forced update can't be cancelled by the back key or by a touch outside the dialog.
        if (forceUpdating) {
            changeButton.setVisibility(View.INVISIBLE);//保留view位置
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            changeButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    public void dismiss() {
        // Does nothing when there is no context or the activity is finishing; the icon animation
        // then keeps running.
        if (context == null) {
            return;
        } else {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        }
        // Stops the icon animation before the window goes away; show starts it again.
        if (stateAnimation != null && stateAnimation.isRunning()) {
            stateAnimation.stop();
        }
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's title view, since the window title bar was removed in the
        // constructor.
        titleView.setText(title);
    }

    @Override
    public void show() {
        // Starts the icon only if it is not already running, so a repeated show doesn't restart
        // it.
        if (stateAnimation != null && !stateAnimation.isRunning()) {
            stateAnimation.start();
        }
        super.show();
    }
}
