/*
 * Base class for the app's fragments: it routes lifecycle, click, item-click, activity-result and
 * save-state callbacks into overridable handle hooks. When debug logging is off it logs and
 * swallows their exceptions; when it is on, those exceptions propagate. After onActivityCreated,
 * refreshFragment runs createHandler, findView, bindData and setListener in that order whenever a
 * view exists. One lazily built DialogManager backs the dialog helpers and is dismissed in
 * onDestroy, which also clears handler messages and cancels OkGo requests tagged with this
 * fragment. onResume and onPause pair analytics page tracking with network-listener registration.
 */
package com.zallarix.ccplayer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.network.api.NetStateChangeReceiver;
import com.zallarix.lib.network.api.NetStateListener;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HandlerBase;
import com.zallarix.util.StatisticsUtil;
import com.jaeger.library.StatusBarUtil;
import com.cyrovel.kxzd.R;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

public class BaseFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, BanDialogs.BanDialogHolder, NetStateListener
{
    /**
     * Status-bar placeholder looked up by id stay_view in the fragment's layout; it stays null
     * when the layout has no such view.
     */
    protected View stayView;

    /**
     * Built on first use by getDialogProxy and shared by every show, hide and dismiss helper in
     * this class.
     */
    private DialogManager mDialogProxy;
    protected HandlerBase mHandler;

    /**
     * 网络出现异常时显示的文字提示
     */
    public String noNetWorkTips = "";
    /**
     * Set at the start of onCreate, before the superclass call, and not cleared anywhere in this
     * class, so it tells whether onCreate has run at least once.
     */
    public boolean mIsFragmentInit = false;

    private void createHandler()
    {
        // The handler is made on the first refresh and kept for later ones. Until refreshFragment
        // has run with a view, mHandler is null and getHandler throws.
        if (mHandler == null)
        {
            mHandler = new FragmentMessageHandler(this);
        }
    }

    /**
     * Only drops queued messages; mHandler itself is kept, so a later createHandler finds it
     * non-null and reuses the same instance.
     */
    private void destroyHandler()
    {
        if (mHandler != null)
        {
            mHandler.clearMessages();
        }
    }

    /**
     * getContext() is read when the manager is first built, so the first dialog call should happen
     * while the fragment is attached. onDestroy's dismissDialog builds a manager if none existed
     * yet. The dismiss listener is registered once, here.
     */
    private DialogManager getDialogProxy()
    {
        if (mDialogProxy == null)
        {
            mDialogProxy = new DialogManager(getContext());
            mDialogProxy.setOnDismissListener(new FragmentDismissListener(this));
        }
        return mDialogProxy;
    }

    /**
     * Runs the framework's onActivityResult before the subclass hook, so both sit inside the error
     * guard in onActivityResult.
     */
    private void handleOnActivityResultInner(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        handleOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves framework state first and then lets subclasses add to outState. Both run inside
     * onSaveInstanceState's guard, which catches Exception rather than Throwable.
     */
    private void handleOnSaveInstanceStateInner(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        handleOnSaveInstanceState(outState);
    }

    /**
     * The handler is created first so getHandler works inside findView, bindData and setListener.
     * Views are found before data is bound and listeners are set. getView() is non-null here
     * because refreshFragment checks it before calling.
     */
    private void refreshFragmentInner()
    {
        createHandler();
        findView(getView());
        bindData();
        setListener();
    }

    /**
     * Subclass hook; the base version only logs. It runs after findView and before setListener.
     */
    protected void bindData()
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " bindData ");
        }
    }

    /**
     * Passes this fragment as the BanDialogHolder; its setDialog routes a dialog into the shared
     * DialogManager.
     */
    public boolean checkUserPan()
    {
        return BanDialogs.applyBanState(getActivity(), this);
    }

    public void dismissDialog()
    {
        getDialogProxy().dismiss();
    }

    /**
     * The base version logs and configures the stay_view placeholder; an override that skips super
     * leaves that placeholder unconfigured.
     */
    protected void findView(View layout)
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " findView(View layout) ");
        }
        setStayView(layout);
    }
    /**
     * 获取Fragment分析用的标题<br>
     * 默认为类名
     *
     * @return Fragment分析用的标题
     */
    public String getAnalyticsTitle()
    {
        return getClassSimpleName();
    }

    public String getClassSimpleName()
    {
        return getClass().getSimpleName();
    }

    /**
     * These resource getters check isAdded() because getActivity() and getResources() need an
     * attached fragment. When detached they return 0, 0, null, an empty string or null instead of
     * throwing, so callers must handle those fallbacks.
     */
    protected int getColor(int id)
    {
        if (isAdded())
        {
            return ContextCompat.getColor(getActivity(), id);
        }
        return 0;
    }

    public Dialog getDialog(View childView)
    {
        return getDialogProxy().createCenterDialog(childView);
    }
    protected float getDimension(int id)
    {
        if (isAdded())
        {
            return getResources().getDimension(id);
        }
        return 0;
    }

    protected Drawable getDrawable(int id)
    {
        if (isAdded())
        {
            return ContextCompat.getDrawable(getActivity(), id);
        }
        return null;
    }

    public Handler getHandler()
    {
        return mHandler.getHandler();
    }

    public String getStringIfAdded(int id)
    {
        if (isAdded())
        {
            return getResources().getString(id);
        }
        return "";
    }
    /**
     * 获取字符串数组
     *
     * @param id 数组资源的ID
     * @return 字符串数组
     */
    protected String[] getStringArray(int id)
    {
        if (isAdded())
        {
            return getResources().getStringArray(id);
        }
        return null;
    }

    public void handleMessage(Message msg)
    {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    protected void handleOnClick(View v)
    {

    }

    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id)
    {
    }

    protected boolean handleOnLongClickListener(View view)
    {
        return false;
    }

    protected void handleOnSaveInstanceState(Bundle outState)
    {

    }

    public void hideProcessingDialog()
    {
        getDialogProxy().cancelPending();
    }

    /**
     * A null activity counts as finished. Otherwise isFinishing is checked first, then
     * isDestroyed, which exists only from API 17 (JELLY_BEAN_MR1). On older devices, an activity
     * that is destroyed but not finishing therefore reports false.
     */
    public boolean isActivityFinish(Activity activity)
    {
        if (activity != null)
        {
            if (activity.isFinishing())
            {
                if (AppLogger.isDebugEnabled())
                {
                    AppLogger.logWarn("HomeActivity", "GetDataRunnable activity is finished");
                }
                return true;
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if (activity.isDestroyed())
                    {
                        if (AppLogger.isDebugEnabled())
                        {
                            AppLogger.logWarn("HomeActivity", "GetDataRunnable activity is isDestroyed");
                        }
                        return true;
                    }
                }
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * Subclasses return false to skip adding and removing the network listener. onResume and
     * onPause both consult this, so the answer must not change between them, or a listener could
     * stay registered.
     */
    protected boolean needRegisterNetworkChangeListener()
    {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onActivityCreated " + " activity = " + getActivity());
        }
        // Loaded once the activity exists; before onActivityCreated the field keeps its initial
        // value.
        noNetWorkTips = AppInfoUtil.getString(R.string.net_error_tips);

        // First refresh; it does nothing if onCreateView produced no view.
        refreshFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With debug logging on, errors propagate so they surface immediately; otherwise the same
        // call is guarded and only logged. onClick, onItemClick, onLongClick, onSaveInstanceState
        // and refreshFragment follow the same pattern.
        if (AppLogger.isDebugEnabled())
        {
            handleOnActivityResultInner(requestCode, resultCode, data);
        }
        else
        {
            try
            {
                handleOnActivityResultInner(requestCode, resultCode, data);
            }
            catch (Throwable tr)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace("HomeActivity", tr);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (AppLogger.isDebugEnabled())
        {
            handleOnClick(v);
        }
        else
        {
            try
            {
                handleOnClick(v);
            }
            catch (Throwable tr)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace("HomeActivity", tr);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate, so the flag is already true while the superclass runs.
        mIsFragmentInit = true;
        super.onCreate(savedInstanceState);
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onCreate fragment = " + this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onCreateView ");
        }
        // Returns the superclass view, which the support library's base Fragment leaves null;
        // unless a subclass supplies a view, refreshFragment does nothing.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //onDestroy时关闭对话框
        dismissDialog();
        // Drops messages still queued on the handler. cancelTag(this) then aborts OkGo requests
        // that were tagged with this fragment instance.
        destroyHandler();
        OkGo.getInstance().cancelTag(this);
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onDestroy ");
        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onDetach ");
        }
    }

    /**
     * Dismiss hook; the base version only dismisses the given dialog.
     */
    protected void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (AppLogger.isDebugEnabled())
        {
            handleOnItemClickListener(parent, view, position, id);
        }
        else
        {
            try
            {
                handleOnItemClickListener(parent, view, position, id);
            }
            catch (Throwable tr)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace("HomeActivity", tr);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Starts as false, so a long-click handler that throws while debug logging is off is
        // reported as not consuming the event. This path logs under the class name, not the shared
        // tag.
        boolean result = false;
        if (AppLogger.isDebugEnabled())
        {
            result = handleOnLongClickListener(view);
        }
        else
        {
            try
            {
                result = handleOnLongClickListener(view);
            }
            catch (Throwable e)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace(getClassSimpleName(), e);
                }
            }
        }

        return result;
    }

    @Override
    public void onNetConnected(NetworkType type)
    {
    }

    @Override
    public void onNetDisconnected()
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pauseTrace();
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onPause ");
        }
        // Mirrors the check in onResume, so each listener added there is removed here.
        if (needRegisterNetworkChangeListener())
        {
            NetStateChangeReceiver.removeListener(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with pauseTrace in onPause. Both use getAnalyticsTitle, so an override must
        // return the same title for the start and the end of a page.
        startTrace();
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onResume ");
        }
        if (needRegisterNetworkChangeListener())
        {
            NetStateChangeReceiver.addListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        if (AppLogger.isDebugEnabled())
        {
            handleOnSaveInstanceStateInner(outState);
        }
        else
        {
            try
            {
                handleOnSaveInstanceStateInner(outState);
            }
            catch (Exception exception)
            {
                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace("HomeActivity", exception);
                }
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onStop ");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (AppLogger.isLogEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " onViewCreated " + " activity = " + getActivity());
        }
    }
    /**
     * 停止分析
     */
    protected void pauseTrace()
    {
        StatisticsUtil.onPageEnd(this, getAnalyticsTitle());
    }
    /**
     * 刷新碎片，视图存在时重新查找控件、绑定数据并设置监听
     */
    public void refreshFragment()
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " refreshFragment activity = " + getActivity()
                    + " view = " + getView());
        }

        // May run again after onActivityCreated. The handler is reused, but findView, bindData and
        // setListener all run again, so subclass overrides must tolerate repeat calls.
        if (AppLogger.isDebugEnabled())
        {
            if (getView() != null)
            {
                refreshFragmentInner();
            }
        }
        else
        {
            try
            {
                if (getView() != null)
                {
                    refreshFragmentInner();
                }
            }
            catch (Throwable tr)
            {

                if (AppLogger.isLogEnabled())
                {
                    AppLogger.logWarnWithTrace("HomeActivity", tr);
                }
            }
        }
    }
    @Override
    public void setDialog(Dialog dialog)
    {
        getDialogProxy().setDialog(dialog);
    }
    protected void setListener()
    {
        if (AppLogger.isDebugEnabled())
        {
            AppLogger.logInfo("HomeActivity", getClassSimpleName() + " setListener ");
        }
    }

    protected void setStayView(View layout)
    {
        // layout is non-null here because the only caller passes getView() after checking it.
        stayView = layout.findViewById(R.id.stay_view);
        if (stayView != null)
        {
            // Below API 19 the placeholder is always hidden. On newer versions it shows only
            // inside HomeActivity when the community tab index is 0 or more; an index of -1 hides
            // it.
            if (Build.VERSION.SDK_INT < 19)
            {
                stayView.setVisibility(View.GONE);
            }
            else if ((getActivity() instanceof HomeActivity) && HomeTabManager.getInstance().getCommunityTabIndex() >= 0)
            {
                // 占位视图的高度设为状态栏高度
                android.view.ViewGroup.LayoutParams layoutParams = stayView.getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
                stayView.setLayoutParams(layoutParams);
                stayView.setVisibility(View.VISIBLE);
            }
            else
            {
                stayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These overloads differ only in which title, button texts and listeners are passed on to the
     * DialogManager alert.
     */
    public void showCommonDialog(String content)
    {
        getDialogProxy().showAlert(content);
    }

    public void showCommonDialog(String content, View.OnClickListener onClickListener)
    {
        getDialogProxy().showAlert(content, onClickListener);
    }

    public void showCommonDialog(String content, View.OnClickListener onClickListener, View.OnClickListener cancelListener)
    {
        getDialogProxy().showAlert(content, onClickListener, cancelListener);
    }

    public void showCommonDialog(String title, String content, View.OnClickListener onClickListener)
    {
        getDialogProxy().showAlert(title, content, onClickListener);
    }

    public void showCommonDialog(String title, String content, View.OnClickListener onClickListener, View.OnClickListener cancelListener)
    {
        getDialogProxy().showAlert(title, content, onClickListener, cancelListener);
    }

    public void showCommonDialog(String title, String content, String onClickText, View.OnClickListener onCLickListener, String cancelText, View.OnClickListener cancelListener)
    {
        getDialogProxy().showAlert(title, content, onClickText, onCLickListener, cancelText, cancelListener);
    }

    /**
     * Defaults to centered placement.
     */
    public void showDialog(View contentView)
    {
        showDialog(contentView, Gravity.CENTER);
    }

    public void showDialog(View contentView, int gravity)
    {
        getDialogProxy().showView(contentView, gravity);
    }

    public void showMediaMiddleDialog(AdapterView.OnItemClickListener onItemClickListener)
    {
        getDialogProxy().showCameraPhotoChooser(onItemClickListener);
    }

    public void showMiddleDialog(ArrayList<String> items, AdapterView.OnItemClickListener onItemClickListener)
    {
        getDialogProxy().showImageList(items, onItemClickListener);
    }

    public void showMiddleDialog(String[] items, AdapterView.OnItemClickListener onItemClickListener)
    {
        getDialogProxy().showImageArray(items, onItemClickListener);
    }

    public void showProcessingDialog()
    {
        getDialogProxy().showPleaseWait();
    }

    public void showProcessingDialog(String content)
    {
        getDialogProxy().showLoading(content);
    }

    public void showProcessingDialog(String content, boolean cancel)
    {
        getDialogProxy().showLoading(content, cancel);
    }

    public void showProcessingDialog(boolean cancelable)
    {
        getDialogProxy().showPleaseWait(cancelable);
    }
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        //保证自带的转场动画被覆盖掉
        startAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        //保证自带的转场动画被覆盖掉
        startAnim();
    }

    /**
     * 开始一个转场动画
     */
    public void startAnim()
    {
        // getActivity() returns null once the fragment is detached, so this throws if called then.
        // startActivity and startActivityForResult call it right after launching so their own
        // slide transition replaces the default one.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    /**
     * 开始分析
     */
    protected void startTrace()
    {
        StatisticsUtil.onPageStart(this, getAnalyticsTitle());
    }
}
