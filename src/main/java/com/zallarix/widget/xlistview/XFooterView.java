/*
 * A footer for a load-more list that inflates its layout into itself and shows a hint text and a
 * progress indicator according to a state. setState maps normal, ready, loading and no-more to the
 * matching text, and shows the progress bar only for ready and loading. The texts can be replaced
 * through setters. hide and show collapse the container or restore wrap-content height, and the
 * bottom margin holds a value that callers set and read back through getBottomMargin. Several
 * methods are empty hooks for subclasses.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

public class XFooterView extends LinearLayout {

    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_READY = 1;
    protected static final int STATE_LOADING = 2;
    protected static final int STATE_NO_MORE = 3;
    private final int rotateAngle = 180;

    /**
     * Starting at STATE_NORMAL means an early setState(STATE_NORMAL) is ignored and the hint keeps
     * the text set in initView.
     */
    protected int state = STATE_NORMAL;
    protected View footerView;
    private View footerContainer;
    // 黄色分割线
    private View dividerView;
    protected View progressBar;
    protected TextView hintText;
    private Animation rotateUpAnim;
    private Animation rotateDownAnim;
    private String loadingText;
    private String normalText;
    private String readyText;
    /**
     * Read at field initialisation, before the constructor calls initView, which loads the other
     * three texts.
     */
    private String noMoreText = AppInfoUtil.getString(R.string.pull_to_refresh_from_bottom_no_more_label);

    public XFooterView(Context context) {
        super(context);
        initView(context);
    }

    public XFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void onSizeChange(int type, int visibility) {

    }

    public void setDividerMargins(int left, int top, int right, int bottom) {
        try {
            // Any failure here, such as missing or differently typed layout params, is caught and
            // only logged when logging is enabled.
            LinearLayout.LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
            params.setMargins(left, top, right, bottom);
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

    }

    protected void initView(Context context) {
        normalText = AppInfoUtil.getString(R.string.pull_to_refresh_from_bottom_pull_label);
        readyText = AppInfoUtil.getString(R.string.pull_to_refresh_from_bottom_release_label);
        loadingText = AppInfoUtil.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
        // 初始情况，设置下拉刷新view高度为0
        footerView = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        footerContainer = footerView;
        // Setting LinearLayout params here lets hide, show and the margin methods cast and change
        // them.
        footerContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView);

        dividerView = (View) footerView.findViewById(R.id.divider_view);
        progressBar = (View) footerView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

        // Both stay hidden until setState makes them visible.
        progressBar.setVisibility(GONE);
        hintText.setVisibility(GONE);

        hintText.setText(getResources().getText(R.string.pull_to_refresh_from_bottom_pull_label));

        rotateUpAnim = new RotateAnimation(0.0f, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setDuration(180);
        rotateUpAnim.setFillAfter(true);

        rotateDownAnim = new RotateAnimation(rotateAngle, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setDuration(180);
        rotateDownAnim.setFillAfter(true);

        // The footer starts collapsed and gone.
        hide();

    }

    /**
     * 隐藏footView
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) footerContainer.getLayoutParams();

        // After show() the height is WRAP_CONTENT, a negative constant, so this test fails and
        // hiding then relies on the GONE visibility alone.
        if (lp.height > 0) {
            lp.height = 0;
            footerContainer.setLayoutParams(lp);
        }
        footerContainer.setVisibility(View.GONE);

        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("XListView", "XFooterView hide() ");
    }

    /**
     * 显示footView
     */
    public void show() {

        LayoutParams lp = (LayoutParams) footerContainer.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerContainer.setLayoutParams(lp);
        footerContainer.setVisibility(View.VISIBLE);
        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("XListView", "XFooterView show() ");
    }

    public void onReset() {

    }

    public void hideContent() {
        footerContainer.setVisibility(GONE);
    }

    /**
     * 设置底部间隔
     */
    public void resetBottomMargin() {
        LayoutParams lp = (LayoutParams) footerContainer.getLayoutParams();
        lp.bottomMargin = 0;
        footerContainer.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerContainer.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * set bottom margin
     */
    public void setBottomMargin(int height) {

        if (AppLogger.isDebugEnabled())
            AppLogger.logDebug("XListView", "XFooterView setBottomMargin()" + height);
        // Negative heights keep the last margin; for example, -5 leaves it unchanged.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) footerContainer.getLayoutParams();
        lp.bottomMargin = height;
        footerContainer.setLayoutParams(lp);
    }

    public void setCircleImageViewBgColor(int color) {

    }

    /**
     * 设置分割显示状态
     *
     * @param visibility
     */
    public void setDividerLineVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setNoMoreText(String text) {
        this.noMoreText = text;
    }

    public void setNormalText(String text) {
        this.normalText = text;
    }

    public void setReadyText(String text) {
        this.readyText = text;
    }

    public void setRefreshing(boolean isRefreshing) {

    }

    /**
     * set footer view state
     */
    public void setState(int state) {
        // A repeated state returns early, so texts changed through setters appear only once a
        // different state is set.
        if (state == this.state) {
            return;
        }

        if (state == STATE_LOADING || state == STATE_READY) {
            progressBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        switch (state) {
        case STATE_NORMAL:
            hintText.setText(normalText);
            break;
        case STATE_READY:
            if (this.state != STATE_READY) {
                hintText.setText(readyText);
            }
            break;
        case STATE_LOADING:
            hintText.setText(loadingText);
            break;
        case STATE_NO_MORE:
            hintText.setText(noMoreText);
            break;
        default:
            break;
        }
        this.state = state;
    }
}
