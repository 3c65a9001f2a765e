/*
 * Sets up logback once per process and hands out slf4j loggers. getLogger calls configureLogback
 * before every lookup. Configuration resets the logger context and tries a logback.xml found on
 * the class path under assets. If that fails it uses the embedded XML, which writes to logcat and
 * to daily rolling files. The static initialized flag stops later calls from configuring again,
 * and neglectLogback sets the flag without configuring, so it only skips setup if it runs before
 * the first getLogger.
 */
package com.zallarix.pushservice.sdk.shared;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.ByteArrayInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogProxy {

    /**
     * Embedded configuration. File logs go to zallarix/push/logs under EXT_DIR, or under /sdcard
     * when EXT_DIR is unset, with one file per day named by date and 30 files kept. Logcat gets
     * only the message text.
     */
    private static final String LOGBACK_CONFIGURATION_XML =
            "<configuration>\n" +
                    "<property name=\"EXT_FILES_DIR\" value=\"${EXT_DIR:-/sdcard}/zallarix/push/logs\"/>\n" +
                    "<appender name=\"logcat\" class=\"ch.qos.logback.classic.android.LogcatAppender\">\n" +
                    "<encoder>\n" +
                    "<pattern>%msg</pattern>\n" +
                    "</encoder>\n" +
                    "</appender>\n" +
                    "<appender name=\"filelog\" class=\"ch.qos.logback.core.rolling.RollingFileAppender\">\n<append>true</append>\n" +
                    "<prudent>false</prudent>\n" +
                    "<rollingPolicy class=\"ch.qos." +
                    "logback.core.rolling.TimeBasedRollingPolicy\">\n" +
                    "<FileNamePattern>" +
                    "${EXT_FILES_DIR}/%d{yyyy-MM-dd}.log" +
                    "</FileNamePattern>\n" +
                    "<MaxHistory>30</MaxHistory>\n" +
                    "</rollingPolicy>\n" +
                    "<encoder>\n" +
                    "<pattern>%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n</pattern>\n" +
                    "</encoder>\n" +
                    "</appender>\n" +
                    "<root level=\"TRACE\">\n" +
                    "<appender-ref ref=\"filelog\" />\n" +
                    "</root>\n" +
                    "<root level=\"TRACE\">\n" +
                    "<appender-ref ref=\"logcat\" />\n" +
                    "</root>\n" +
                    "</configuration>";
    /**
     * Set only after a configuration attempt succeeds, so if both attempts fail, the next
     * getLogger call tries again.
     */
    static boolean initialized = false;

    public static void configureLogback() {
        if(!initialized) {
            LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
            // The reset drops appenders left by any earlier configuration, so only the
            // configuration loaded next applies.
            context.reset();
            JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(context);
            try {
                // getResource returns null when no such file is on the class path, and configuring
                // from null throws, so control passes to the embedded configuration.
                configurator.doConfigure(LogProxy.class.getClassLoader().getResource("assets/logback.xml"));
                android.util.Log.e("LogProxy", "configureLogback1, " + android.os.Process.myPid() + "-"
                        + android.os.Process.myTid());
                testPrint();
                // Prints logback's own status messages, including any configuration errors, to the
                // console.
                StatusPrinter.print(context);
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();

                // 读取assets/logback.xml失败时使用内置配置
                try {
                    configurator.doConfigure(
                            new ByteArrayInputStream(LOGBACK_CONFIGURATION_XML.getBytes())
                    );
                    android.util.Log.e("LogProxy", "configureLogback2, " + android.os.Process.myPid() + "-"
                            + android.os.Process.myTid());
                    testPrint();
                    StatusPrinter.print(context);
                    initialized = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static Logger getLogger(Class clz) {
        configureLogback();
        return LoggerFactory.getLogger(clz);
    }

    /**
     * Marks logging as configured without loading anything, so later getLogger calls keep whatever
     * configuration logback already has.
     */
    public static void neglectLogback() {
        initialized = true;
        android.util.Log.e("LogProxy", "neglect logback");
    }

    /**
     * Logs the innermost stack frames to logcat, counting from index 0, to show which call path
     * triggered configuration. deep caps the count at 10, so a 25-frame stack logs frames 0 to 9
     * and a 6-frame stack logs all 6.
     */
    private static void testPrint() {
        final String TAG = "LogProxy";
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        int deep = 10;

        if (null != stes && stes.length != 0) {
            if (stes.length <= 10) {
                deep = stes.length;
            }

            for (int i = 0; i < deep; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append("\n");
                sb.append("stack[");
                sb.append(i);
                sb.append("");
                sb.append(stes[i].getClassName());
                sb.append(", method=");
                sb.append(stes[i].getMethodName());
                sb.append(", line=");
                sb.append(stes[i].getLineNumber());

                String msg = sb.toString();
                android.util.Log.e(TAG, TAG + " " + msg);
            }
        } else {
            android.util.Log.e(TAG, TAG + " " + "empty stacks");
        }
    }
}
