/*
 * Uncaught-exception handler that captures the current default handler when constructed. It must
 * therefore be built before it is installed, or it would forward to itself. On a crash, it appends
 * three device-info frames to the throwable's stack, logs the trace, and writes crash and logcat
 * files to external storage when mounted. It then hands the same throwable to the captured
 * handler.
 */
package kr.ixtevio.lib.zoneplayer;

import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import kr.ixtevio.lib.zoneplayer.util.Lib;

public class IMGCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "IMG/IMGCrashHandler";

    private Thread.UncaughtExceptionHandler defaultUEH;

    public IMGCrashHandler() {
        super();
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter writer = new PrintWriter(stackTrace);
        StackTraceElement[] elements = e.getStackTrace();

        // For example, 10 original frames become 13, with model, release and fingerprint at
        // indices 10 to 12. "Android" is the class, the label is the method, the value is the file
        // name, and the line is -1.
        StackTraceElement[] newElements = new StackTraceElement[elements.length + 3];
        System.arraycopy(elements, 0, newElements, 0, elements.length);
        newElements[elements.length + 0] = new StackTraceElement("Android", "MODEL", Build.MODEL, -1);
        newElements[elements.length + 1] = new StackTraceElement("Android", "VERSION", Build.VERSION.RELEASE, -1);
        newElements[elements.length + 2] = new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1);
        // This changes the throwable itself, so the handler called at the end also sees the extra
        // frames.
        e.setStackTrace(newElements);

        e.printStackTrace(writer);
        String stacktrace = stackTrace.toString();
        writer.close();

        Log.e(TAG, stacktrace);

        // When storage is not mounted, the trace is only logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            writeLog(stacktrace, path + "/zoneplayer_crash");
            writeLogcat(path + "/zoneplayer_logcat");
        }

        defaultUEH.uncaughtException(t, e);
    }

    private void writeLog(String stacktrace, String path) {
        String filename;

        // Gives names like zoneplayer_crash_<yyyyMMdd>_<kkmmss>.log; kk is the hour from 1 to 24.
        filename = path + "_" + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".log";

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file cannot be opened, nothing is written and crash handling continues.
            return;
        }
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        BufferedWriter bw = new BufferedWriter(osw);

        try {
            bw.write(stacktrace);
            bw.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bw.close();
                osw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeLogcat(String path) {

        String filename;

        filename = path + "_" + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".log";

        try {
            // A failure here is only logged, so forwarding to the previous handler still happens.
            Lib.writeLogcat(filename);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write logcat to disk");
        }
    }

}
