/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the previous
 * handler so it can delegate to it. Nothing is caught until init is called. On a crash the
 * exception and its stack trace are logged. The previous handler then runs, or, if there was none,
 * the thread waits three seconds and the process is killed. A separate formatter writes a trace
 * with its cause chain, collapsing frames shared with the trace before it.
 */
package com.zallarix.ccplayer.app;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;

/**
 * 
 * @ClassName: CrashHandler 
 * @Description: 异常捕获类
 *
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Passed as the print flag, so crashes are logged through AppInfoUtil rather than printed to
     * standard error.
     */
    public static final boolean DEBUG = true;
    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler sCrashHandler;
    private Context mContext;

    private CrashHandler() {
    }

    /**
     * Lazy creation without locking; two threads racing here could each build an instance.
     */
    public static CrashHandler getInstance() {
        if (sCrashHandler == null) {
            sCrashHandler = new CrashHandler();
        }
        return sCrashHandler;
    }

    public void init(Context context) {
        mContext = context;
        // The previous default must be read before it is replaced, otherwise there would be
        // nothing to chain to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * handleException returns false on every path, so the previous handler runs whenever one
     * exists, and the sleep-and-kill branch is reached only when mDefaultHandler is null.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 处理异常
        if (!handleException(ex, DEBUG) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 如果自己处理了,就自己睡眠一会然后关闭程序
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
            }
            // The process is killed, and System.exit with status 10 follows.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 自定义错误处理.
     * 
     * @param ex
     *            异常
     * @param print
     *            true时记录错误信息,false时打印堆栈
     * @return 始终返回false
     */
    private static boolean handleException(Throwable ex, boolean print) {
        // A null throwable is neither logged nor printed.
        if (ex == null) {
            return false;
        }

        if (!print) {
            ex.printStackTrace();
        } else {
            // With print true the exception and its formatted stack string go to
            // AppInfoUtil.logError.
            AppInfoUtil.logError(ex, AppLogger.getStackTraceString(ex));
            return false;
        }

        return false;
    }

    /**
     * 获取堆栈消息
     * 
     * @param t
     *            异常对象
     * @return 异常堆栈消息
     */
    private static String toStackTraceString(Throwable t) {
        StringBuilder message = new StringBuilder();

        message.append(String.format("%s\n", t.toString()));
        StackTraceElement[] elements = t.getStackTrace();
        for (final StackTraceElement element : elements) {
            message.append(String.format("\tat %s\n", element));
        }

        while (t != null) {
            message.append(String.format("Caused by: \n"));
            message.append(String.format("%s\n", t));
            final StackTraceElement[] causedBy = t.getStackTrace();
            // Frames this trace shares at its bottom with the previously printed trace are counted
            // so they can be collapsed.
            int duplicates = countDuplicates(causedBy, elements);

            for (int i = 0; i < causedBy.length - duplicates; i++) {
                message.append(String.format("\tat %s\n", causedBy[i]));
            }
            // Shared tail frames are written as a single "... N more" line, in the style of
            // standard Java stack traces.
            if (duplicates > 0) {
                message.append(String.format("\t... %d more\n", duplicates));
            }

            t = t.getCause();
            // Each cause is compared against the trace printed just before it.
            elements = causedBy;
        }

        return message.toString();
    }

    private static int countDuplicates(StackTraceElement[] e1, StackTraceElement[] e2) {
        int count = 0;
        // Walks both arrays from their last frame upward, stopping at the first mismatch or when
        // either runs out; for example, traces ending [x, main] and [y, main] give 1.
        int maxLen = e1.length - 1;
        int maxLen1 = e2.length - 1;
        while (maxLen >= 0 && maxLen1 >= 0 && e1[maxLen].equals(e2[maxLen1])) {
            maxLen--;
            maxLen1--;
            count++;
        }

        return count;
    }
}
