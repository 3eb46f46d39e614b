/*
 * Creates and deletes thumbnail files under the app's internal files directory, in a thumbnails
 * subfolder named by dirName. The file name is the source path's last segment without its
 * extension, so sources sharing a base name within one dirName map to the same file.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;
import java.io.IOException;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;

// 썸네일 파일 관리용 클래스
public class ThumbnailFileManager implements BaseInterface {

    public static File createThumbnailFile(Context context, String dirName, String path) {
        String fileName = parseFileName(path, true);
        // mkdir makes only the last directory level and its result is ignored. If file creation
        // fails, the IOException is printed and the File is still returned.
        File targetDir = new File(context.getFilesDir() + "/thumbnails/" + dirName);
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
        File rtn = new File(targetDir, fileName);

        try {
            rtn.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rtn;
    }

    private static String parseFileName(String path, boolean noExt) {

        if (StringUtil.isBlank(path)) {
            return null;
        }

        String rtn = null;
        // For example, "/a/b/photo.jpg" gives start 5, end 10 and "photo". A path without '/'
        // starts at 0, and one without '.' falls back to the full length.
        int start = path.lastIndexOf("/") + 1;
        int end = path.length();
        if (noExt) {
            end = path.lastIndexOf('.');
        }
        // 확장자가 없거나 '.'이 마지막 '/' 앞에 있으면 끝까지 사용
        if (end < start) {
            end = path.length();
        }
        rtn = path.substring(start, end);

        return rtn;
    }

    private Point getThumbnailSize(String path) {
        Point rtn = new Point();
        // decodeFile returns null for a missing or undecodable file, which leaves the size at 0,0.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            rtn.x = bitmap.getWidth();
            rtn.y = bitmap.getHeight();
        }
        return rtn;
    }

    public static void deleteThumbnailFile(File thumbnail) {
        if (thumbnail != null && thumbnail.exists()) {
            thumbnail.delete();
        }
    }

}
