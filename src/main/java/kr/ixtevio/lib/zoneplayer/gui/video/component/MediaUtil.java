/*
 * Static media helpers: a callback interface for a MediaSource that loads asynchronously,
 * action-bar subtitle ellipsizing, saving a Bitmap as a PNG file, and flattening an exception's
 * cause chain into a single message string.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.component;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtil {
    /**
     * Callback interface for asynchronously loaded media sources.
     */
    public interface MediaSourceAsyncCallbackHandler {
        void onMediaSourceLoaded(MediaSource mediaSource);
        void onException(Exception e);
    }

    public static void setActionBarSubtitleEllipsizeMiddle(Activity activity) {
        Resources resources = activity.getResources();
        // The framework's action-bar subtitle id is looked up by name; if no such view exists,
        // findViewById returns null and the setEllipsize call throws.
        int id = resources.getIdentifier("action_bar_subtitle", "id", "android");
        TextView actionBarSubtitle = (TextView) activity.findViewById(id);
        actionBarSubtitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        try {
            BufferedOutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutput);
            fileOutput.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "failed to save frame", e);
            return false;
        }
    }
    public static String getExceptionMessageHistory(Throwable e){
        // The result starts empty, so a chain with no messages yields an empty string.
        String causeString = new String("");
        String errorString = e.getMessage();
        if(errorString != null) {
            causeString += errorString;
        }
        Throwable cause;
        // Walks the causes outward to inward, appending " <- " plus each non-null message; a top
        // message "load failed" with cause "timeout" gives "load failed <- timeout", and if the
        // top message is null the result starts with " <- ".
        while((cause = e.getCause()) != null){
            e = cause;
            errorString = cause.getMessage();
            if(errorString != null){
                causeString += " <- " + errorString;
            }
        }
        return causeString;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    /// Private Field
    ///
    //////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "MediaUtil";
}
