/*
 * Static logging facade over one SLF4J logger. ensureInit must run before any message is written,
 * because every log method checks the logger for null and silently drops output until then. Trace
 * and debug output also require debugEnabled, while info, warn and error need only the logger.
 * Error messages are also passed to ApiRequests.uploadLog, even when no logger exists yet.
 */
package com.zallarix.util;

import com.zallarix.ccplayer.api.ApiRequests;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppLogger {
	
	private static Logger logger;
	private static boolean debugEnabled = false;
	
	/**
	 * Returns null for a null throwable; otherwise returns the full printed stack trace, including
	 * causes, as one string.
	 */
	public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }
	
	public static void ensureInit() {
		if (logger == null) {
			initLogger();
		}
	}
	
	public static void logTrace(String tag, Object msg) {
		if (debugEnabled && logger != null) {
			logger.trace("{} {}" , tag, msg);
		}
	}
	
	public static void logWarnWithStack(String tag, Throwable throwable) {
		// The leading newline puts the trace on its own line; a null throwable logs the text
		// "null".
		logWarn(tag, "\n" + getStackTraceString(throwable));
	}
	public static void logDebug(String tag, Object msg) {
		if (debugEnabled && logger != null) {
			logger.debug("{} {}" , tag, msg);
		}		
	}
	
	public static void logWarnWithTrace(String tag, Throwable throwable) {
		logWarn(tag, getStackTraceString(throwable));
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	public static void logInfo(String tag, Object msg) {
		if (logger != null) {
			logger.info("{} {}" , tag, msg);
		}
	}
	
	public static boolean isLogEnabled() {
		return true;
	}

	private static void initLogger() {
		logger = LoggerFactory.getLogger("YouXin");
	}
	
	public static void logWarn(String tag, Object msg) {
        String.valueOf(msg);
        if (logger != null) {
            logger.warn("{} {}" , tag, msg);
        }
    }
	
	public static void logError(String tag, Object msg) {
	    // content is computed first so the upload below gets the text even when logger is null; a
	    // null msg becomes "null".
	    String content = String.valueOf(msg);
		if (logger != null) {
			logger.error("{} {}" , tag, msg);
		}
		ApiRequests.uploadLog(content, 4);
	}
}
