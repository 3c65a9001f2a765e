/*
 * Drives one socket connection through a NodeServer and retries it with timers. reconnect checks
 * the socket switch and the account. Then, on the main thread, reconnectInner either connects
 * through checkNsServer, which marks the account CONNECTING and starts NodeServer with an
 * identifier, or rebroadcasts an ONLINE state. NodeStateCallback reports disconnects and connects
 * back into connectCount and isFirstConnect. startTimer runs one of two 10-second repeating timers
 * whose ReconnectTimerTask calls reconnect again, and the fail timer gives up once its count
 * passes 5. Both disconnect methods cancel the timers and reset isFirstConnect.
 */
package com.zallarix.ccplayer.socket.core;

import android.os.Looper;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.dto.AccountStateHolder;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * 管理 socket 连接断开与重连
 */
public class SocketConnectManager {

    private NodeServer nodeServer;

    private ExecutorService executor;
    /**
     * Each Timer is paired with its TimerTask: startTimer sets both together and the cancel
     * methods null both, so a null timer means that kind of retry is idle.
     */
    private Timer connectFailTimer;
    private TimerTask reconnectFailTimerTask;
    private Timer connectSuccessTimer;
    private TimerTask reconnectSuccessTimerTask;
    /**
     * Counts failed reconnect ticks of the fail timer. It is reset to 0 only by
     * cancelConnectSuccessTimer and onConnected. A value above 5 stops retrying.
     */
    int connectCount = 0;
    /**
     * True until a connection succeeds (onConnected sets it false). Both disconnect
     * methods set it back to true.
     */
    boolean isFirstConnect = true;

    /**
     * The callback holds this instance, so NodeServer events update connectCount and
     * isFirstConnect here.
     */
    private SocketConnectManager() {
        nodeServer = new NodeServer();
        nodeServer.setListener(new NodeStateCallback(this));
    }



    public static SocketConnectManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        final static SocketConnectManager instance = new SocketConnectManager();
    }




    private Runnable reconnectRunnable = new ReconnectRunnable(this);
    private Runnable connectTimeoutRunnable = new ConnectTimeoutRunnable(this);


    public void addListener(ProtocolIdListener protocolIdListener){
        nodeServer.registerProtocol(protocolIdListener);
    }

    /**
     * Only hands jniKey to nodeServer. Nothing is sent from here.
     */
    public void setJniKey(String jniKey){
        nodeServer.setJniKey(jniKey);
    }

    public void setEnabled(boolean enabled){
        nodeServer.getProtocolDispatcher().setConnected(enabled);
    }




    public void onStart() {
    }




    /**
     * Does nothing when the socket is disabled or there is no account. A null state becomes
     * OFFLINE, and reconnectInner never connects from OFFLINE. The actual work always runs on the
     * main thread: inline if already there, otherwise posted.
     */
    public void reconnect() {
        if (HomeTabManager.getInstance().isSocketEnabled()){
            final Account account = AppContext.getInstance().getAccount();
            if (account == null) {
                return;
            }
            Account.State state = account.getState();
            if (AppLogger.isLogEnabled()){
                AppLogger.logInfo("HomeActivity", "SocketConnectManager reconnect() account state= " + state + " current thread id = " + Thread.currentThread().getId() + " name = " + Thread.currentThread().getName());
            }
            if (state == null){
                account.setState(Account.State.OFFLINE);
            }
            if (Looper.myLooper() == Looper.getMainLooper()){
                reconnectRunnable.run();
            } else {
                TaskManager.runUI(reconnectRunnable);
            }
        }
    }

    /**
     * Connects only when the state is none of ONLINE, OTHER_LOGIN or OFFLINE and the token is
     * non-empty. When already ONLINE it rebroadcasts the state so listeners refresh. It expects a
     * non-null account, which reconnect checks.
     */
    final void reconnectInner(){
        final Account account = AppContext.getInstance().getAccount();
        Account.State state = account.getState();
        if (AppLogger.isLogEnabled()){
            AppLogger.logInfo("HomeActivity", "SocketConnectManager reconnectInner() account state= " + account.getState());
        }
        // Example: DROPPED with a non-empty token reaches checkNsServer. CONNECTING reaches it
        // too, so a reconnect during an attempt calls checkNsServer again. ONLINE never connects
        // from here.
        if (state != Account.State.ONLINE && state != Account.State.OTHER_LOGIN && state != Account.State.OFFLINE && !TextUtils.isEmpty(account.getToken())) {
            checkNsServer();
        }else if (state == Account.State.ONLINE){
            EventBus.getDefault().post(AccountStateHolder.of(AppContext.getInstance().getAccount().getState()));
        }
    }



    public void checkNsServer() {
        if (HomeTabManager.getInstance().isSocketEnabled()){
            final Account account = AppContext.getInstance().getAccount();
            if (account == null) {
                return;
            }
            if (AppLogger.isLogEnabled()){
                AppLogger.logInfo("HomeActivity", "SocketConnectManager checkNsServer() account state= " + account.getState());
            }
            // CONNECTING is set before startConnect, so a disconnect reported during the attempt
            // sees a state other than OTHER_LOGIN or OFFLINE and can become DROPPED.
            account.setState(Account.State.CONNECTING);
            // The identifier falls back from acct to serverAcct to token. TextUtils.isEmpty treats
            // null and "" alike, so an account that has only a token connects with the token.
            String identifier = account.getAcct();
            if (TextUtils.isEmpty(identifier)) {
                identifier = account.getServerAcct();
            }
            if (TextUtils.isEmpty(identifier)) {
                identifier = account.getToken();
            }
            long start = System.currentTimeMillis();
            if (AppLogger.isLogEnabled()) {
                AppLogger.logInfo("HomeActivity", "SocketConnectManager checkNsServer thread id = " + Thread.currentThread().getId() + " start time = " + start);
            }
            nodeServer.startConnect(identifier);
            if (AppLogger.isLogEnabled()) {
                long end = System.currentTimeMillis();
                AppLogger.logInfo("HomeActivity", "SocketConnectManager checkNsServer thread id = " + Thread.currentThread().getId() + "  end time = " + (end - start));
            }
        }
    }

    public void scheduleConnectTimeout() {
        // 180000 ms is 3 minutes. cancelConnectTimeout removes the same runnable instance, so both
        // methods must keep using connectTimeoutRunnable.
        TaskManager.runUIDelayed(connectTimeoutRunnable, 180000L);
    }

    public void cancelConnectTimeout() {
        TaskManager.removeRunUI(connectTimeoutRunnable);
    }

    public void disconnect() {
        if (nodeServer != null) {
            nodeServer.disconnect(null, 0);
        }
        // cancelTimers also resets connectCount to 0 through cancelConnectSuccessTimer, so the
        // next session starts counting afresh.
        cancelTimers();
        isFirstConnect = true;
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void disconnectWithError() {
        if (nodeServer != null) {
            // errorType 1 is the value that NodeStateCallback.onDisconnected treats as DROPPED
            // regardless of account state. Unlike disconnect, this method does not shut down the
            // executor.
            nodeServer.disconnect(new Exception(AppInfoUtil.getString(R.string.net_error_tips)), 1);
        }
        cancelTimers();
        isFirstConnect = true;
    }

    /**
     * Runs on its Timer's own background thread. The fail variant counts ticks and eventually
     * gives up, while the success variant calls reconnect on every tick while the network is up.
     */
    private static class ReconnectTimerTask extends TimerTask {
        boolean isConnectSuccess;
        private boolean looperPrepared = false;

        ReconnectTimerTask(boolean isConnectSuccess) {
            this.isConnectSuccess = isConnectSuccess;
        }

        @Override
        public void run() {
            // Looper.prepare throws if the thread already has a Looper, so the flag limits the
            // call to the first tick; each task belongs to one Timer and therefore to one thread.
            // This Looper is not the main one, so reconnect still posts its work to the UI.
            if (!looperPrepared) {
                looperPrepared = true;
                Looper.prepare();
            }
            boolean isNetworkAble = NetworkUtils.isWifiOrMobile();
            if (AppLogger.isLogEnabled()) {
                AppLogger.logInfo("HomeActivity", "SocketConnectManager ReconnectTimerTask  run() isNetworkAble " + isNetworkAble + " currentConnectCount = " + getInstance().connectCount + " isConnectSuccess = " + isConnectSuccess);
            }
            if (!isConnectSuccess) {
                // Example: ticks come at 10 s, 20 s and so on. The sixth tick makes the count 6,
                // which passes 5, so about 60 s after the timer started the account becomes
                // DROPPED (unless it is OTHER_LOGIN or OFFLINE) and the fail timer stops. Ticks
                // without a network still count, so a network that returns after six such ticks
                // gives up at once.
                getInstance().connectCount++;
            }
            int currentConnectCount = getInstance().connectCount;
            if (isNetworkAble) {
                if (!isConnectSuccess && currentConnectCount > 5) {
                    Account account = AppContext.getInstance().getAccount();
                    if (account.getState() != Account.State.OTHER_LOGIN && account.getState() != Account.State.OFFLINE &&  currentConnectCount > 5){
                        account.setState(Account.State.DROPPED);
                    }
                    // Cancelling the Timer from inside its own task lets this run finish and stops
                    // any further runs.
                    getInstance().cancelConnectFailTimer();
                } else {
                    getInstance().reconnect();
                }
            } else {
                Account account = AppContext.getInstance().getAccount();
                // No retry is made without a network; the current state is rebroadcast so
                // listeners can refresh.
                EventBus.getDefault().post(AccountStateHolder.of(account.getState()));
            }
        }
    }

    /**
     * Starting one kind of timer cancels the other. Every startTimer(false) call zeroes
     * connectCount through cancelConnectSuccessTimer, even when it finds a fail timer already
     * running. An existing timer is left as it is, so repeated calls do not delay its next tick.
     * The first run comes after 10 s, then every 10 s.
     */
    final synchronized void startTimer(boolean isConnectSuccess) {
        if (AppLogger.isLogEnabled()){
            AppLogger.logInfo("HomeActivity", "SocketConnectManager startTimer isConnectSuccess "+isConnectSuccess+" connectFailTimer = "+connectFailTimer+" connectSuccessTimer ="+connectSuccessTimer);
        }
        if (isConnectSuccess) {
            cancelConnectFailTimer();
            if (connectSuccessTimer == null) {
                connectSuccessTimer = new Timer();
                if (reconnectSuccessTimerTask == null) {
                    reconnectSuccessTimerTask = new ReconnectTimerTask(true);
                    connectSuccessTimer.schedule(reconnectSuccessTimerTask, 10000L, 10000L);
                }
            }
        } else {
            cancelConnectSuccessTimer();
            if (connectFailTimer == null) {
                connectFailTimer = new Timer();
                if (reconnectFailTimerTask == null) {
                    reconnectFailTimerTask = new ReconnectTimerTask(false);
                    connectFailTimer.schedule(reconnectFailTimerTask, 10000L, 10000L);
                }
            }
        }
    }

    /**
     * Leaves connectCount untouched. After giving up, the count stays above 5, so
     * NodeStateCallback keeps choosing DROPPED and does not start a new fail timer until
     * onConnected or cancelConnectSuccessTimer zeroes the count.
     */
    private synchronized void cancelConnectFailTimer() {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", "SocketConnectManager cancelConnectFailTimer mReconnectFailTimerTask " + reconnectFailTimerTask);
        }
        if (reconnectFailTimerTask != null) {
            reconnectFailTimerTask.cancel();
            reconnectFailTimerTask = null;
        }
        if (connectFailTimer != null) {
            connectFailTimer.cancel();
            connectFailTimer = null;
        }
    }

    private synchronized void cancelConnectSuccessTimer() {
        if (AppLogger.isLogEnabled()) {
            AppLogger.logInfo("HomeActivity", "SocketConnectManager cancelConnectSuccessTimer mReconnectSuccessTimerTask " + reconnectSuccessTimerTask);
        }
        if (reconnectSuccessTimerTask != null) {
            reconnectSuccessTimerTask.cancel();
            reconnectSuccessTimerTask = null;
        }
        if (connectSuccessTimer != null) {
            connectSuccessTimer.cancel();
            connectSuccessTimer = null;
        }
        connectCount = 0;
    }

    /**
     * The success timer is cancelled last, so connectCount ends at 0 whichever timer was active.
     */
    private void cancelTimers() {
        cancelConnectFailTimer();
        cancelConnectSuccessTimer();
    }

}
