/*
 * Logs messages to logcat and, when enabled, appends them to a per-day text file, all through
 * static state. Each public logging method funnels into printLog. printLog drops everything while
 * disabled and checks the message type against the configured level for logcat. It prefixes the
 * tag with the caller's class, method and line, found by buildTag. Settings come from init, or
 * from newConfigBuilder followed by LogConfig.create; both paths set logDir, which file output
 * needs.
 */
package com.belrovio.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static int sequence = 0;


    /**
     * Directory prefix for log files, ending in a separator; only init and newConfigBuilder assign
     * it, and writeToFile concatenates it directly with the file name.
     */
    private static String logDir;
    private static String tag = "TAG";
    private static boolean enabled = true;
    private static boolean writeToFile = false;
    /**
     * Level letter checked in printLog: 'v' lets every type through to logcat, 'e' and 'w' pass
     * only their own type, and 'd' passes both debug and info.
     */
    private static char level = 'v';

    /*
     * 把日志记录到文件中
     **/
    private static synchronized void writeToFile(final char type, final String tag, final String msg) {
        if (msg == null) return;
        final Date nowdate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        // The file is named by month and day only, so one file collects a day's lines and the same
        // month and day in another year appends to it again.
        final String filePath = logDir + format.format(nowdate)+".txt";
        // If the file can be neither created nor found, the message is dropped without any error
        // reaching the caller.
        if(!FileUtils.createOrExistsFile(filePath)) {
            return;
        }
        format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",Locale.getDefault());
        // Each line is time with milliseconds, type letter, tag and message, joined by colons, so
        // a warning reads time:w:tag:msg.
        final String logLine = format.format(nowdate) + ":" + type + ":" + tag + ":" + msg + "\n";
        // The append runs on a fresh thread, so the method's lock covers only path setup and
        // formatting and does not order lines from separate calls; each thread opens the file in
        // append mode and closes it in finally even when write throws.
        new Thread(new Runnable() {
            public void run() {
                BufferedWriter out = null;
                try {
                    out = new BufferedWriter(new FileWriter(filePath, true));
                    out.write(logLine);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
        }).start();
    }

    /**
     * 其他的配置
     */
    public static class LogConfig {
        /**
         * Builder defaults equal LogUtils' own defaults; the setters change only these copies
         * until create() pushes them into the static fields.
         */
        private boolean enabled = true;
        private boolean writeToFile = false;
        private char level = 'v';
        private String tag = "TAG";

        public LogConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }


        public LogConfig setWriteToFile(boolean _writeToFile) {
            writeToFile = _writeToFile;
            return this;
        }

        public LogConfig setLevel(char _level) {
            level = _level;
            return this;
        }

        public LogConfig setTag(String _tag) {
            tag = _tag;
            return this;
        }

        /**
         * Copies all four settings at once but leaves logDir alone, so it stays whatever
         * newConfigBuilder or init last set.
         */
        public void create() {
            LogUtils.enabled = enabled;
            LogUtils.writeToFile = writeToFile;
            LogUtils.level = level;
            LogUtils.tag = tag;
        }
    }


    /**
     * Uses the external cache directory when storage is mounted and that directory exists,
     * otherwise the internal cache; files go straight into it, not into a log subfolder as with
     * newConfigBuilder.
     */
    public static void init(Context context, boolean pEnabled, boolean pWriteToFile, char pLevel, String pTag) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null)
            logDir = context.getExternalCacheDir().getPath() + File.separator;
        else {
            logDir = context.getCacheDir().getPath() + File.separator;
        }

        enabled = pEnabled;
        writeToFile = pWriteToFile;
        level = pLevel;
        tag = pTag;
    }

    /**
     * Sets logDir as soon as the builder is made, to a log subfolder of the external cache if
     * storage is mounted, else of the internal cache; the other settings apply only at create.
     */
    public static LogConfig newConfigBuilder() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            logDir = AppContext.getContext().getExternalCacheDir().getPath() + File.separator + "log" + File.separator;
        else {
            logDir = AppContext.getContext().getCacheDir().getPath() + File.separator + "log" + File.separator;
        }
        return new LogConfig();
    }

    /**
     * Default-tag variants use the tag set by init or create, tagged ones pass their own; every
     * variant calls msg.toString() before any enabled or level check.
     */
    public static void infoDefaultTag(Object msg) {
        printLog(tag, msg.toString(), null, 'i');
    }

    public static void infoTagged(String tag, Object msg) {
        printLog(tag, msg.toString(), null, 'i');
    }

    public static void verboseWithThrowable(String tag, Object msg, Throwable throwable) {
        printLog(tag, msg.toString(), throwable, 'v');
    }

    public static void debugDefaultTag(Object msg) {
        printLog(tag, msg.toString(), null, 'd');
    }

    public static void debugTagged(String tag, Object msg) {
        printLog(tag, msg.toString(), null, 'd');
    }

    public static void debugWithThrowable(String tag, Object msg, Throwable throwable) {
        printLog(tag, msg.toString(), throwable, 'd');
    }

    public static void infoDefault(Object msg) {
        printLog(tag, msg.toString(), null, 'i');
    }

    public static void infoTaggedAlt(String tag, Object msg) {
        printLog(tag, msg.toString(), null, 'i');
    }

    public static void infoWithThrowable(String tag, Object msg, Throwable throwable) {
        printLog(tag, msg.toString(), throwable, 'i');
    }

    public static void warnDefaultTag(Object msg) {
        printLog(tag, msg.toString(), null, 'w');
    }

    public static void warnTagged(String tag, Object msg) {
        printLog(tag, msg.toString(), null, 'w');
    }

    public static void warnWithThrowable(String tag, Object msg, Throwable throwable) {
        printLog(tag, msg.toString(), throwable, 'w');
    }

    public static void errorDefaultTag(Object msg) {
        printLog(tag, msg.toString(), null, 'e');
    }

    public static void errorTagged(String tag, Object msg) {
        printLog(tag, msg.toString(), null, 'e');
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable throwable) {
        printLog(tag, msg.toString(), throwable, 'e');
    }

    private static void printLog(String tg, String msg, Throwable throwable, char type) {
        if (enabled) {
            // Logcat output needs the type to match the level, or the level to be 'v'; info is
            // passed by the 'd' level, not by 'i'.
            if ('e' == type && ('e' == level || 'v' == level)) {
                Log.e(buildTag(tg), msg, throwable);
            } else if ('w' == type && ('w' == level || 'v' == level)) {
                Log.w(buildTag(tg), msg, throwable);
            } else if ('d' == type && ('d' == level || 'v' == level)) {
                Log.d(buildTag(tg), msg, throwable);
            } else if ('i' == type && ('d' == level || 'v' == level)) {
                Log.i(buildTag(tg), msg, throwable);
            }
            // File output ignores the level: while writeToFile is on, every type is written,
            // followed by a newline and the throwable's stack trace, which Log.getStackTraceString
            // renders as empty for null.
            if (writeToFile) {
                writeToFile(type, buildTag(tg), msg + "\n" + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * @param tg log's tag.
     * @return  processed tag, the format of tag is "Tag[tag] ClassSimpleName[methodName, lineNumber]"
     */
    private static String buildTag(String tg) {
        // The caller is the first frame after LogUtils' own frames. The runtime may put frames of
        // its own before Thread.getStackTrace, so a fixed index would name another method.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int index = 0;
        while (!stackTrace[index].getClassName().equals(LogUtils.class.getName())) index++;
        while (stackTrace[index].getClassName().equals(LogUtils.class.getName())) index++;
        // After the two loops index points at the first frame outside LogUtils, the code that
        // called the public logging method.
        StackTraceElement targetStackTraceElement = stackTrace[index];

        String result = "Tag[" + tg + "] ";
        String className = targetStackTraceElement.getClassName();
        result += String.format("%s[%s, %d]", className.substring(className.lastIndexOf(".") + 1),
                targetStackTraceElement.getMethodName(),
                targetStackTraceElement.getLineNumber());
        return result;
    }
}
