/*
 * Manages subtitle files in the app's cache directory and copies a subtitle source into a target
 * file. getSubtitlesFile downloads from an http or https URL through HttpURLConnection, or copies
 * a local path, and reports 0 or -9999. The create methods name cache files after the URL's last
 * path segment. deleteCacheFile removes the file that ConfigurationManager records and clears that
 * record, while deleteAllCacheFile empties the cache directory of the Context it is given.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class SubtitlesFileManager implements BaseInterface {

    /**
     * Used by deleteCacheFile; the other methods take their own Context.
     */
    private Context context;

    /* download connection timeout time */
    private final int TIME_OUT_CONNECTION = 5000;

    /* buffer size for temporary storage */
    private final int SIZE_BUFFER_TEMP = 1024;

    public SubtitlesFileManager(Context context) {
        this.context = context;
    }

    /**
     * Creates a new empty file with a unique name in the cache directory. The URL's last path
     * segment is the prefix and the suffix is the default .tmp. Returns null if creation fails, as
     * when the segment is missing or shorter than the three characters createTempFile requires.
     */
    public File getTempFile(Context context, String url) {
        File file;
        String fileName = Uri.parse(url).getLastPathSegment();

        File cache = context.getCacheDir();
        try {
            file = File.createTempFile(fileName, null, cache);
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            Lib.log(e.getMessage());
            file = null;
        }

        return file;
    }

    /**
     * Unlike getTempFile, the name is exactly the last path segment, so the same URL maps to the
     * same file, and an existing file is kept as it is. getName strips any directory part. A
     * failed creation is only logged, and the File is still returned.
     */
    public File createCacheFile(Context context, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();

        File cache = context.getCacheDir();

        File file = new File(cache, new File(fileName).getName());
        try {
            file.createNewFile();
        } catch (IOException e) {
            Lib.log(e.getMessage());
        }

        return file;
    }

    /**
     * The stored record is cleared after the delete attempt, whether or not a file existed.
     */
    public void deleteCacheFile() {
        String subtitlesFile = ConfigurationManager.getSubtitlesFile(context);
        File file = new File(subtitlesFile);
        if (file.exists()) file.delete();
        ConfigurationManager.setSubTitlesFile(context, null);
    }

    /**
     * Deletes each entry directly inside the cache directory; File.delete does not remove
     * subdirectories that still hold files.
     */
    public void deleteAllCacheFile(Context context) {
        File file;
        File cache = context.getCacheDir();
        File[] filelist = cache.listFiles();

        for (File aFilelist : filelist) {
            file = aFilelist;
            if (file != null) {
                if (file.exists()) file.delete();
            }
        }
    }

    /* returns 0 on success, -9999 on failure */
    public int getSubtitlesFile(String urlStr, File targetFilePath) {
        if (StringUtil.isBlank(urlStr)) {
            return -9999;
        }

        // This prefix test also matches https URLs; anything else is treated as a local file path.
        if (StringUtil.startsWith(urlStr, "http")) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection == null) {
                return -9999;
            }

            try {
                // Only connecting is limited, to 5000 ms; no read timeout is set here.
                urlConnection.setConnectTimeout(TIME_OUT_CONNECTION);
                urlConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            byte[] buffer = new byte[SIZE_BUFFER_TEMP];

            int result = -9999;

            FileOutputStream outputStream = null;
            BufferedInputStream inputStream;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                // The target file is overwritten, not appended to.
                outputStream = new FileOutputStream(targetFilePath, false);

                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                bufferedOutputStream = new BufferedOutputStream(outputStream, SIZE_BUFFER_TEMP);

                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    bufferedOutputStream.write(buffer, 0, length);
                }

                // result becomes 0 only after the whole body has been copied; an IOException
                // before this point leaves -9999.
                result = 0;

                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The streams are closed again here so they are released when the copy failed, and
                // the connection is disconnected either way.
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                urlConnection.disconnect();
            }

            return result;
        }

        else {
            // urlStr is used as a plain file path here; a path that does not exist returns -9999.
            File inFile = new File(urlStr);
            // The local copy reports 0 even when the copy throws, and
            // streams are not closed on error.
            if (inFile.exists()) {
                try {
                    FileInputStream inputStream = new FileInputStream(inFile);
                    FileOutputStream outputStream = new FileOutputStream(targetFilePath);

                    byte[] buffer = new byte[SIZE_BUFFER_TEMP];
                    int nRead;
                    while ((nRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, nRead);
                    }

                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return -9999;
            }
        }

        return 0;
    }
}
