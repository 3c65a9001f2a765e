/*
 * Offers a shared Handler for posting or delaying UI work and a singleton cached thread pool for
 * background tasks. Each submitted task's Future is recorded weakly in a list keyed by the
 * caller's Context. The lists are held in a WeakHashMap, so an entry disappears once its Context
 * is collected. quit shuts the pool down, and the next executeTask recreates both the pool and the
 * request map.
 */
package com.zallarix.ccplayer.app;

import android.content.Context;
import android.os.Handler;

import com.zallarix.util.AppLogger;
import com.lzy.okserver.download.d;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 
 * @ClassName: TaskManager 
 * @Description: 任务管理类
 *
 */
public class TaskManager {
    private static final String TAG = TaskManager.class.getSimpleName();
    /**
     * Default delay in milliseconds for runUIDelayed without an explicit delay.
     */
    private static final int DELAYED_SHORT_TIME = 100;

    /**
     * A no-argument Handler binds to the looper of the thread that loads this class, so that
     * thread decides where runUI posts.
     */
    private static Handler handler = new Handler();

    private ExecutorService mExecutor;
    private Map<Context, List<WeakReference<Future<?>>>> mRequestMap;
    private static TaskManager sInstance;

    private TaskManager() {
        createExecutor();
    }

    /**
     * Double-checked lazy creation of the single instance.
     */
    protected static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (d.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public static void runUI(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void runUIDelayed(Runnable r) {
        runUIDelayed(r, DELAYED_SHORT_TIME);
    }

    public static void runUIDelayed(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }

    public static void removeRunUI(Runnable r) {
        getHandler().removeCallbacks(r);
    }

    private void createExecutor() {
        // Recreating the pool after shutdown also replaces the request map, dropping the records
        // of tasks from the old pool.
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newCachedThreadPool();
            mRequestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
        }
    }

    public void executeTask(final Context context, final Runnable task) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "executeTask " + task);
        }

        createExecutor();
        // submit wraps the task in a Future, so an exception thrown by the task is stored in that
        // Future and does not reach the thread's uncaught handler.
        addRequest(context, mExecutor.submit(task));
    }

    public void quit() {
        if (mExecutor != null) {
            // shutdownNow interrupts running tasks; the request map is left as it is until the
            // next executeTask rebuilds it.
            mExecutor.shutdownNow();
        }
    }

    /**
     * 添加请求
     */
    private void addRequest(Context context, Future<?> request) {
        // With a null context the task still runs but is not recorded.
        if (context != null) {
            List<WeakReference<Future<?>>> requests = mRequestMap.get(context);

            if (requests == null) {
                requests = new LinkedList<WeakReference<Future<?>>>();
                mRequestMap.put(context, requests);
            }
            // Futures are held weakly, so a list entry may return null once its Future has been
            // collected.
            requests.add(new WeakReference<Future<?>>(request));
        }
    }
}
