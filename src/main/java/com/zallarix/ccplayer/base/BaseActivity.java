/*
 * Serves as the common activity base: each setContentView call runs a fixed setup sequence of
 * status bar, intent data, handler, views, data and listeners. Click, long-click, item-click,
 * activity-result and saved-state callbacks are routed to overridable handle* hooks, and all
 * dialogs go through one lazily created DialogManager. The lifecycle overrides work in pairs:
 * onStart and onStop report foreground and background, onResume and onPause start and end page
 * statistics, and onResume and onStop add and remove the network listener. TaskRunnable runs work
 * on any thread and posts the result to its owner's handler only while the owner is still alive.
 * Outside debug mode, exceptions thrown by hooks are logged and swallowed.
 */
package com.zallarix.ccplayer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.BackgroundAndForegroundManager;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.lib.network.api.NetStateChangeReceiver;
import com.zallarix.lib.network.api.NetStateListener;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HandlerBase;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okgo.OkGo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * Description: activity基类.
 */
public class BaseActivity extends FragmentActivity implements OnClickListener, OnLongClickListener, OnItemClickListener, BanDialogs.BanDialogHolder,
        NetStateListener {

    /**
     * Log tag shared by the lifecycle log lines and by TaskRunnable, so one filter shows both.
     */
    public static final String COMMON_TAG = "HomeActivity";

    /**
     * Background job: run() calls executeTask and wraps the result in a Message carrying the given
     * what code, then sends it to the owner's Handler. The owner is held weakly, so a queued task
     * does not keep a finished activity or fragment in memory.
     */
    public static abstract class TaskRunnable<V extends HandlerProvider, R> implements Runnable {

        private WeakReference<V> ref;
        /**
         * Message code for the result; -1 marks a job that only does work, and run() then never
         * publishes anything.
         */
        private int what;

        public TaskRunnable(int what, V ref) {
            this.what = what;
            this.ref = new WeakReference<V>(ref);
        }

        Message createMsg(R data) {
            // Message.obtain reuses a pooled Message instead of allocating a new one for every
            // result.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = data;
            return msg;
        }

        protected abstract R executeTask();

        public V getRef() {
            return ref.get();
        }

        /**
         * Drops the result without sending it in four cases: the owner was garbage-collected, a
         * BaseFragment owner has no activity, that activity is finishing or destroyed, or an
         * Activity owner is itself finishing or destroyed. Otherwise the message goes to the
         * owner's handler.
         */
        void publishResult(R data) {
            V owner = ref.get();
            if (owner == null) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logInfo(COMMON_TAG, "GetDataRunnable ref = null");
                }
                return;
            }
            if (owner instanceof BaseFragment) {
                BaseActivity ba = (BaseActivity) ((BaseFragment) owner).getActivity();
                if (ba == null) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logInfo(COMMON_TAG, "GetDataRunnable ref's activity = null");
                    }
                    return;
                }
                if (ba.isActivityFinish()) {
                    return;
                }
            }
            if (owner instanceof Activity) {
                if (((BaseActivity) owner).isActivityFinish()) {
                    return;
                }
            }

            Message msg = createMsg(data);
            owner.getHandler().sendMessage(msg);
        }

        /**
         * The finally block publishes even when executeTask threw. In that case data is still
         * null, so whoever handles this what code must accept a null msg.obj.
         */
        public void run() {
            R data = null;
            try {
                data = executeTask();
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
                ToastUtils.logException(e);
            } finally {
                if (what != -1) {
                    publishResult(data);
                }
            }
        }
    }

    /**
     * Created only inside the setContentView setup sequence, so getHandler must not be called
     * before the subclass has set its content.
     */
    protected HandlerBase mHandler;

    /**
     * Built on first use by getDialogProxy. Every show, dismiss and auto-dismiss call in this
     * class goes through this one instance.
     */
    private DialogManager mDialogProxy = null;
    /**
     * Optional. When set, it sees activity results and permission results first, and its boolean
     * decides whether the superclass also gets them. onDestroy releases it.
     */
    protected PermissionRequest mPermissionHelper = null;

    private static final String TAG = "BaseActivity";

    /**
     * Filled in onCreate from the net_error_tips string resource, so it is only valid after
     * onCreate has run.
     */
    public String noNetWorkTips;

    public boolean mIsActivityInit;

    /**
     * Replaces any existing handler, so calling setContentView a second time gives the activity a
     * fresh handler.
     */
    private void createHandler() {
        mHandler = new ActivityMessageHandler(this);
    }

    /**
     * Asks the handler to drop queued messages during onDestroy. The handler field itself stays
     * assigned.
     */
    private void destroyHandler() {
        if (mHandler != null) {
            mHandler.clearMessages();
        }
    }

    /**
     * The dismiss listener is attached only once, when the manager is first created, and refers
     * back to this activity.
     */
    private DialogManager getDialogProxy() {
        if (mDialogProxy == null) {
            mDialogProxy = new DialogManager(this);
            mDialogProxy.setOnDismissListener(new ActivityDismissListener(this));
        }
        return mDialogProxy;
    }

    /**
     * The permission helper gets the result first, and super only receives it when the helper
     * returns true or no helper is set. The handleOnActivityResult hook runs afterwards in every
     * case, because it sits outside the if.
     */
    private void handleOnActivityResultInner(int requestCode, int resultCode, final Intent data) {
        boolean isTrue = true;
        if (mPermissionHelper != null) {
            isTrue = mPermissionHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (isTrue) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        handleOnActivityResult(requestCode, resultCode, data);
    }

    private void handleOnRestoreInstanceStateInner(Bundle savedInstanceState) {
        // super runs first so the framework restores view state before the subclass hook reads the
        // bundle.
        super.onRestoreInstanceState(savedInstanceState);
        handleOnRestoreInstanceState(savedInstanceState);

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
        }
    }

    private void handleOnSaveInstanceStateInner(Bundle outState) {
        super.onSaveInstanceState(outState);
        handleOnSaveInstanceState(outState);
    }

    /**
     * In debug mode exceptions propagate, so setup bugs crash right away. Otherwise an exception
     * is logged, and every setup step after the one that failed is skipped.
     */
    private void packageCommonMethod() {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " packageCommonMethod ");
        }
        if (AppLogger.isDebugEnabled()) {
            packageCommonMethodInner();
        } else {
            try {
                packageCommonMethodInner();
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }
    }

    /**
     * The order matters. Intent extras are read before findView and bindData so both can use them,
     * and the handler exists before bindData might post to it. setListener runs last, once views
     * and data are ready; BaseActivityFragment relies on this, because its setListener uses the
     * fragment that bindData creates.
     */
    private void packageCommonMethodInner() {
        setStatusBar();
        getIntentData(getIntent()); // 获取Intent值
        createHandler();
        findView(); // 均始化View
        bindData(); // 数据绑定
        setListener(); // 设置事件监听
    }

    /**
     * 
     * Description: 界面跳转到当前Activity.
     * 
     * @param pContext pContext
     * @param pCls pCls
     */
    public static void startToMe(final Context pContext, final Class<?> pCls) {
        // Starts the target with a bare intent, no extras or flags. When pContext is a
        // BaseActivity, its overridden startActivity also plays the open animation.
        Intent intent = new Intent(pContext, pCls);
        pContext.startActivity(intent);
    }

    /**
     * Slides the new screen in from the left and the old one out to the right, the reverse of
     * openAnim. When this activity is embedded in a parent activity, the transition has to be set
     * on the parent, because the parent owns the window switch.
     */
    public void backAnim() {
        final Activity parent = this.getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * bindData.绑定数据
     */
    protected void bindData() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " bindData ");
        }
    }

    public boolean checkUserPan() {
        // This activity is passed both as the context and as the BanDialogHolder, so any dialog
        // that applyBanState produces comes back through setDialog into the dialog manager.
        if (BanDialogs.applyBanState(this, this)) {
            return true;
        }

        return false;
    }

    public void dismissDialog() {
        getDialogProxy().dismiss();
    }

    protected void findView() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " findView ");
        }
    }

    @Override
    public void finish() {
        // super.finish must come before backAnim, because overridePendingTransition applies to the
        // transition that was just requested. Requests that OkGo has tagged with this activity are
        // then cancelled, so their callbacks do not reach a closing screen.
        super.finish();

        backAnim();

        dismissDialog();
        OkGo.getInstance().cancelTag(this);

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " finish ");
        }
    }

    /**
     * Page name reported to StatisticsUtil by startTrace and pauseTrace; subclasses override it to
     * report a name other than the class name.
     */
    public String getAnalyticsTitle() {
        return getClassSimpleName();
    }

    public String getClassSimpleName() {
        return this.getClass().getSimpleName();
    }

    public Context getContext() {
        return this;
    }

    public Handler getHandler() {
        return mHandler.getHandler();
    }

    protected void getIntentData(Intent intent) {
        // NO-OP
    }

    public PermissionRequest getPermissionHelper() {
        return mPermissionHelper;
    }

    public ShareMsg getShareMsg(int type) {
        return new ShareMsg();
    }

    protected String[] getStringArray(int id) {
        return this.getResources().getStringArray(id);
    }

    protected void handleBackground() {
        BackgroundAndForegroundManager.getInstance().handleBackground();
    }

    protected void handleForeground() {
        BackgroundAndForegroundManager.getInstance().handleForeground();
    }

    public void handleFullScreen() {
        // Below API 19 the window is made fullscreen; from API 19 on the fullscreen flag is
        // cleared instead.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void handleMessage(Message msg) {
        // NO-OP
    }

    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // NO-OP
    }

    protected void handleOnClick(View v) {
        // NO-OP
    }

    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // NO-OP
    }

    protected boolean handleOnLongClickListener(View v) {
        // NO-OP
        return false;
    }

    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        // NO-OP
    }

    protected void handleOnSaveInstanceState(Bundle outState) {
        // NO-OP
    }

    public void hideProcessingDialog() {
        // Hides the loading dialog through cancelPending rather than dismiss, so dismissDialog
        // stays separate for other dialogs.
        getDialogProxy().cancelPending();
    }

    /**
     * Returns true when the activity is finishing. On API 17 and above it also returns true once
     * the activity is destroyed; older platforms cannot check that, so only isFinishing counts
     * there.
     */
    public boolean isActivityFinish() {

        if (isFinishing()) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(COMMON_TAG, "GetDataRunnable activity is finished");
            }
            return true;
        } else if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(COMMON_TAG, "GetDataRunnable activity is isDestroyed");
                }
                return true;
            }
        }

        return false;
    }

    public boolean isCanDo() {
        // isCanDo and setCanDo both read and write the dialog manager's auto-dismiss flag.
        return getDialogProxy().isAutoDismiss();
    }

    /**
     * Should give the same answer in onResume and onStop, because both read it to pair adding and
     * removing the network listener.
     */
    protected boolean needRegisterNetworkChangeListener() {
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (AppLogger.isDebugEnabled()) {
            handleOnActivityResultInner(requestCode, resultCode, data);
        } else {
            try {
                handleOnActivityResultInner(requestCode, resultCode, data);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(COMMON_TAG, e);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Views register the activity itself as their listener. Subclasses react by overriding
        // handleOnClick, not onClick, so they keep the release-mode exception guard.
        if (AppLogger.isDebugEnabled()) {
            handleOnClick(v);
        } else {
            try {
                handleOnClick(v);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onConfigurationChanged " + newConfig.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set to true at the very start of creation. Nothing in this class clears it.
        mIsActivityInit = true;
        // requestWindowFeature has to run before super.onCreate and before any content exists, or
        // the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);
        // 在setContentView前
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setActivityBackground();

        ScreenUtil.getStatusBarHeight(this);

        // onCreate never calls setContentView itself. The subclass calls it, and that call starts
        // the setup sequence.
        noNetWorkTips = AppInfoUtil.getString(R.string.net_error_tips);

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onCreate savedInstanceState = " + savedInstanceState);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // The permission helper is released and handler messages are cleared before
        // super.onDestroy.
        AppLogger.logDebug(TAG, "onDestroy()");

        if (mPermissionHelper != null) {
            mPermissionHelper.release();
        }

        destroyHandler();
        super.onDestroy();

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onDestroy ");
        }
        dismissDialog();
    }

    /**
     * Default reaction when the dialog manager's dismiss listener fires: it closes the dialog it
     * was given.
     */
    protected void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppLogger.isDebugEnabled()) {
            handleOnItemClickListener(parent, view, position, id);
        } else {
            try {
                handleOnItemClickListener(parent, view, position, id);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Starts as false, so if the hook throws in release mode the long click is reported as not
        // consumed.
        boolean isLongClick = false;

        if (AppLogger.isDebugEnabled()) {
            isLongClick = handleOnLongClickListener(v);
        } else {
            try {
                isLongClick = handleOnLongClickListener(v);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }

        return isLongClick;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Empty hook. It is only called between onResume and onStop, while the listener is registered,
     * and only if needRegisterNetworkChangeListener returned true.
     */
    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics page that startTrace opened in onResume.
        pauseTrace();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onPause ");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the same gating as activity results: super receives the permission result only when
        // there is no helper or the helper returns true.
        AppLogger.logDebug(TAG, "onRequestPermissionsResult(): requestCode=" + requestCode + ", length=" + permissions.length);
        boolean isTrue = true;
        if (mPermissionHelper != null) {
            isTrue = mPermissionHelper.handleRequestPermissionResult(requestCode, permissions, grantResults);
        }

        if (isTrue) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onRestart ");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (AppLogger.isDebugEnabled()) {
            handleOnRestoreInstanceStateInner(savedInstanceState);
        } else {
            try {
                handleOnRestoreInstanceStateInner(savedInstanceState);
            } catch (Throwable e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }

        // When the restore succeeds, this logs the bundle a second time, after the line written
        // inside handleOnRestoreInstanceStateInner.
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a statistics page under getAnalyticsTitle; onPause closes it.
        startTrace();

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onResume ");
        }

        if (needRegisterNetworkChangeListener()) {
            // Registered on every resume and removed in onStop, so network callbacks still arrive
            // in the time between onPause and onStop.
            NetStateChangeReceiver.addListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (AppLogger.isDebugEnabled()) {
            handleOnSaveInstanceStateInner(outState);
        } else {
            try {
                handleOnSaveInstanceStateInner(outState);
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(COMMON_TAG, e);
                }
            }
        }

        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onSaveInstanceState outState = " + outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start reports foreground and each stop reports background to
        // BackgroundAndForegroundManager, which receives these calls from every activity built on
        // this base.
        handleForeground();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onStart ");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handleBackground();
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " onStop ");
        }
        if (needRegisterNetworkChangeListener()) {
            NetStateChangeReceiver.removeListener(this);
        }
    }

    /**
     * 系统内存不足时吊用 {@inheritDoc}
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwarded to AppContext only on API 14 and above, so the application can also react to
        // the memory level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //系统内存不足时,告诉AppContext 并做相应处理
            AppContext.getInstance().onTrimMemory(level);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "BaseActivity onTrimMemory");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Slides the new screen in from the right and the old one out to the left. It is called right
     * after startActivity and startActivityForResult so that the transition applies to that
     * launch.
     */
    public void openAnim() {
        Activity parent = this.getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    protected void pauseTrace() {
        StatisticsUtil.onPageEnd(this, getAnalyticsTitle());
    }

    protected void setActivityBackground() {
        getWindow().setBackgroundDrawableResource(R.color.bg_color);
    }

    public void setCanDo(boolean canDo) {
        getDialogProxy().setAutoDismiss(canDo);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads run the setup sequence after the layout is attached, so findView can find
        // its views; calling setContentView again runs the whole sequence again.
        super.setContentView(layoutResID);
        packageCommonMethod();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        packageCommonMethod();
    }

    @Override
    public void setDialog(Dialog dialog) {
        getDialogProxy().setDialog(dialog);
    }

    protected void setListener() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(COMMON_TAG, getClassSimpleName() + " setListener ");
        }
    }

    public void setPermissionHelper(PermissionRequest helper) {
        this.mPermissionHelper = helper;
    }

    protected void setStatusBar() {
        // Colors the status bar with the navigation background from HomeTabManager, passing 0 as
        // the alpha argument.
        StatusBarUtil.setColor(this, HomeTabManager.getInstance().getNavigationBgColor(), 0);
    }

    public void showCommonDialog(String msg) {
        getDialogProxy().showAlert(msg);
    }

    public void showCommonDialog(String msg, View.OnClickListener listener) {
        getDialogProxy().showAlert(msg, listener);
    }

    public void showCommonDialog(String msg, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        getDialogProxy().showAlert(msg, positiveListener, negativeListener);
    }

    public void showCommonDialog(String title, String msg, View.OnClickListener positiveListener) {
        getDialogProxy().showAlert(title, msg, positiveListener);
    }

    public void showCommonDialog(String title, String msg, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        getDialogProxy().showAlert(title, msg, positiveListener, negativeListener);
    }

    public void showCommonDialog(String title, String msg, String positiveMsg, View.OnClickListener listener1, String negativeMsg,
            View.OnClickListener listener2) {
        getDialogProxy().showAlert(title, msg, positiveMsg, listener1, negativeMsg, listener2);
    }

    public void showDialog(View contentView) {
        // Without a gravity argument the dialog is centered.
        showDialog(contentView, Gravity.CENTER);
    }

    public void showDialog(View contentView, int gravity) {
        getDialogProxy().showView(contentView, gravity);
    }

    public void showMediaMiddleDialog(OnItemClickListener listener) {
        getDialogProxy().showCameraPhotoChooser(listener);
    }

    public void showMiddleDialog(final ArrayList<String> data, OnItemClickListener listener) {
        getDialogProxy().showImageList(data, listener);
    }

    public void showMiddleDialog(final String[] itemTexts, OnItemClickListener listener) {
        getDialogProxy().showImageArray(itemTexts, listener);
    }

    public void showProcessingDialog() {
        // The one-argument overloads below pass msg and the cancelable flag on to the dialog
        // manager. Hide the dialog with hideProcessingDialog.
        getDialogProxy().showPleaseWait();
    }

    public void showProcessingDialog(final String msg) {
        getDialogProxy().showLoading(msg);
    }

    public void showProcessingDialog(final String msg, boolean cancleable) {
        getDialogProxy().showLoading(msg, cancleable);
    }

    public void showProcessingDialog(boolean cancleable) {
        getDialogProxy().showPleaseWait(cancleable);
    }

    public void showProgressDialog(final String msg, boolean cancleable) {
        getDialogProxy().showProgress(msg, cancleable);
    }

    protected void smoothSwitchScreen() {
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        openAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        openAnim();
    }

    protected void startTrace() {
        StatisticsUtil.onPageStart(this, getAnalyticsTitle());
    }


    /**
     * Implemented by TaskRunnable owners so publishResult can reach their handler.
     */
    public interface HandlerProvider {
        Handler getHandler();
    }
}
