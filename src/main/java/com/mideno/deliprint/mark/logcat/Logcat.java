/*
 * Appends tagged log lines to files in a yxq/log folder under the app's external files directory.
 * init must run first to set that folder; until then every write is dropped and only reported to
 * the Android log. Each of d, e, i, v and w forwards to writeToFile with its one-letter level
 * flag.
 */
package com.mideno.deliprint.mark.logcat;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logcat {
    private static final char DEBUG = 'd';
    private static final char ERROR = 'e';
    private static final char INFO = 'i';
    private static final char VERBOSE = 'v';
    private static final char WARN = 'w';
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    private static Date date = new Date();
    /**
     * Folder for log files; it stays null until init is called.
     */
    private static String logPath;
    private static String TAG = "Logcat";

    public static void d(String tag, String str) {
        writeToFile(DEBUG, tag, str);
    }

    public static void e(String tag, String str) {
        writeToFile(ERROR, tag, str);
    }

    private static String getFilePath(Context context) {
        return context.getExternalFilesDir(null).getPath();
    }

    public static void i(String tag, String str) {
        writeToFile(INFO, tag, str);
    }

    /** The folder of the log files; null until init. */
    public static String getLogPath() {
        return logPath;
    }

    public static void init(Context context) {
        logPath = getFilePath(context) + "/yxq/log";
    }

    public static void v(String tag, String str) {
        writeToFile(VERBOSE, tag, str);
    }

    public static void w(String tag, String str) {
        writeToFile(WARN, tag, str);
    }

    private static void writeToFile(char flag, String tag, String info) {
        if (logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }

        // The file name carries the current time to the second, so writes in the same second share
        // a file and later writes start a new one. For example, a write at 10:15:30 goes to a file
        // ending in _10-15-30.log.
        Date date = new Date();
        String logPath = Logcat.logPath + "/" + "log_" + dateFormat.format(date) + ".log";
        String msg = dateFormat.format(date) + " " + flag + " " + tag + " " + info + "\n"; //日志输出格式
        File dirPath = new File(Logcat.logPath);
        // Creates the folder and any missing parents on first use; if that fails, opening the file
        // below throws FileNotFoundException, which is caught.
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        BufferedWriter bufferedWriter = null;
        try {
            // Opens in append mode so earlier lines in the same file are kept; I/O errors are only
            // printed and never reach the caller.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true)));
            bufferedWriter.write(msg);
        } catch (FileNotFoundException ffe) {
            ffe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Closing also flushes the buffered line, so this close in finally is what puts the
            // text into the file.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
