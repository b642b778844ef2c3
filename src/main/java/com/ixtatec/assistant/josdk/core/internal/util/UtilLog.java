/*
 * Writes log lines under one fixed tag in two styles. The Context-taking methods prefix each
 * message with the process id, a timestamp and the app's version code. logE, logAV and logAE run
 * only when CommonUtils.isOutputLog allows, and they also write the text to a file on external
 * storage. Each format overload builds its message with String.format and passes it to the plain
 * overload of the same level.
 */
package com.ixtatec.assistant.josdk.core.internal.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixtatec.assistant.josdk.core.plugin.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log工具类
 */
public class UtilLog {


    public static final String TAG = "JOSDK.CORE";

    /**
     * Builds the prefix "(pid = <pid> <time>)v<versionCode> ". The closing parenthesis comes from
     * the pattern in formatTime.
     */
    public static String commonTag(Context context) {
        int versionCode = 0;
        try {
            // The version of the app this context belongs to; if the lookup fails the exception
            // leaves versionCode at 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignore) {}
        return "(pid = " + android.os.Process.myPid() + " " + formatTime(System.currentTimeMillis()) + "v" + versionCode + " ";

    }

    public static void w(Context context, String msg) {
        Log.w(TAG, commonTag(context) + msg);
    }

    public static void w(Context context, String msgformat, Object... obj) {
        w(context, String.format(msgformat, obj));
    }


    public static void e(Context context, String msg) {
        Log.e(TAG, commonTag(context) + msg);
    }

    public static void e(Context context, String msgformat, Object... obj) {
        e(context, String.format(msgformat, obj));
    }

    public static void e(Context context, Exception e, String msg) {
        Log.e(TAG, commonTag(context) + msg);
        e(context, e);
    }

    public static void e(Context context, Exception e, String msgformat, Object... obj) {
        e(context, e, String.format(msgformat, obj));
    }


    /**
     * Writes one log line per stack frame, and each line builds its own fresh prefix. Only the
     * frames are logged, not the exception's message or cause, and any failure while logging is
     * swallowed.
     */
    public static void e(Context context, Exception e) {
        try {
            for (StackTraceElement trace : e.getStackTrace()) {
                Log.e(TAG, commonTag(context) + trace);
            }
        } catch (Exception ignore) {}
    }

    public static void i(Context context, String msg) {
        Log.i(TAG, commonTag(context) + msg);
    }

    public static void i(Context context, String msgformat, Object... obj) {
        i(context, String.format(msgformat, obj));
    }

    public static void d(Context context, String msg) {
        Log.d(TAG, commonTag(context) + msg);
    }

    public static void d(Context context, String msgformat, Object... obj) {
        d(context, String.format(msgformat, obj));
    }

    public static void v(Context context, String msg) {
        Log.v(TAG, commonTag(context) + msg);
    }

    public static void v(Context context, String msgformat, Object... obj) {
        v(context, String.format(msgformat, obj));
    }


    public static String formatTime(long l) {
        // A new formatter is made on each call. The pattern gives month, day and time with no
        // year, and ends in the ")" that closes commonTag's prefix.
        return (new SimpleDateFormat("MM月dd HH:mm:ss)", Locale.US)).format(new Date(l));
    }

    /**
     * 输出错误日志并写入日志文件，通过{@link CommonUtils#isOutputLog} 判定是否输出
     * @param msgFormat 打印内容
     * @param objects 打印参数
     */
    public static void logE(String msgFormat, Object... objects) {
        if (CommonUtils.isOutputLog()) {
            String msg = String.format(msgFormat, objects);
            Log.e(TAG, msg);
            writeLog(msg);
        }
    }


    /**
     * 拼接参数输出日志并写入日志文件，通过{@link CommonUtils#isOutputLog} 判定是否输出
     * @param objects 打印参数
     */
    public static void logAV(Object... objects) {
        if (CommonUtils.isOutputLog()) {
            StringBuilder builder = new StringBuilder();
            // Arguments are joined with no separator, so logAV("id=", 5) logs "id=5".
            for (Object object : objects) {
                builder.append(object);
            }
            Log.v(TAG, builder.toString());
            writeLog(builder.toString());
        }
    }


    /**
     * 输出错误日志（附带调用位置）并写入日志文件，通过{@link CommonUtils#isOutputLog} 判定是否输出
     * @param objects 打印参数
     */
    public static void logAE(Object... objects) {
        if (CommonUtils.isOutputLog()) {
            StringBuilder builder = new StringBuilder();
            for (Object object : objects) {
                builder.append(object);
                // Each argument is followed by ", ", so the text before the location always ends
                // in a comma and a space.
                builder.append(", ");
            }
            try {
                // Index 3 is used to pick the frame of the code that called logAE. If the stack is
                // shorter, the index exception is caught and the line is logged without a
                // location.
                StackTraceElement currentMethodTrace = Thread.currentThread().getStackTrace()[3];
                builder.append(" (")
                        .append(currentMethodTrace.getFileName())
                        .append(":")
                        .append(currentMethodTrace.getLineNumber())
                        .append(")");
            } catch (Exception ignore) {}
            Log.e(TAG, builder.toString());
            writeLog(builder.toString());
        }
    }

    private static void writeLog(String msg) {
        try {
            File temp = new File(Environment.getExternalStorageDirectory(), "sdk_log.txt");
            //该文件大于5mb则删除
            long forExceed = ((long) 1024 * 1024 * 5);
            if (temp.length() > forExceed) {
                //noinspection ResultOfMethodCallIgnored
                temp.delete();
            }
            // Each entry is a newline, the current date, a newline, the message and a final
            // newline. Any failure is printed and not rethrown.
            IOUtils.writeLogToSdCard(String.format("\n%s\n%s\n",new Date().toString(), msg), new File(Environment.getExternalStorageDirectory(), "sdk_log.txt").getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
