/*
 * Static logging helpers that write verbose and error lines under one fixed tag, prefixing each
 * message with a bracketed title.
 */
package pellabex.android.solah.sys;

import android.util.Log;

public class SolahDev {

    public static final String TAG = ">>>>>>";

    public static void log(String title, String message){
        Log.v(TAG, "[" + title + "] " + message);
    }

    public static void error(String title, String message){
        Log.e(TAG, "[" + title + "] " + message);
    }
}
