/*
 * Stores downloaded lecture files and their metadata in one SQLite database, and a queue of
 * pending download requests in a second, behind a single process-wide instance. Writing a file to
 * the contents database starts from its file row. Adding or updating a file first upserts the site
 * row, then writes the file_info row, and only if that succeeds writes the subtitles, course, LMS
 * progress and bookmark rows, linked by file_id or by site_id and course_id. Readers rebuild
 * ZoneDownloadData objects by reading file_info columns by position, then run one query per
 * related table for each file. The request database is one flat table mirroring
 * ZoneDownloadReqData and read in download_index order. The LMS id from the latest file add or
 * update is kept in shared state for callers to read right afterwards.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.ixtevio.lib.zonedrm.CertificateInfo;
import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.RemoveItem;
import kr.ixtevio.lib.zoneplayer.data.SiteInfoData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.util.Lib;

/**
 * Every instance method works on the two database handles opened in the private constructor. Only
 * the methods marked synchronized hold the instance lock, so other reads and writes rely on
 * SQLiteDatabase's own locking.
 */
public class ContentsDatabase2 {

    /**
     * Public file name of the request database. rawQuery compares a caller-given name with this
     * and DB_CONTENTS to pick a handle, and the request helper's fallback open path uses it too.
     */
    public static final String  DB_DOWNLOAD_REQUEST     = "download.request.db";

    /**
     * Created lazily by getInstance and kept for the life of the process. It holds whichever
     * Context was passed on the first call.
     */
    private static ContentsDatabase2 instance;

    /**
     * File name of the contents database. It is used by the helper constructor, by the helper's
     * fallback open path and by rawQuery's name check.
     */
    private final String    DB_CONTENTS             = "contents.db";

    /**
     * Shared by both helpers. Raising it makes the request helper drop and recreate its table. The
     * contents helper rebuilds its tables only when the old version is below 4 and the new one is
     * exactly 4, so any other new value leaves the contents schema as it is.
     */
    private final int       DB_VERSION              = 4;
    /**
     * Sentinel for nothing inserted, found or counted. It equals the -1 that SQLiteDatabase.insert
     * returns on failure, so insert results can be compared with it directly.
     */
    private final int       NO_DATA                 = -1;

    // TABLE
    private final String    TABLE_SITE_INFO         = "site_info";
    /**
     * Central table. Every subtitles, LMS and bookmark row points back to a row here through
     * file_id.
     */
    private final String    TABLE_FILE_INFO         = "file_info";
    /**
     * Queries key course rows by site_id plus course_id, sometimes with user_id as well. The
     * schema declares no key or uniqueness, so duplicates are prevented only by the existence
     * check in addCourseInfo.
     */
    private final String    TABLE_COURSE_INFO       = "course_info";
    /**
     * Progress rows. The save methods expect one row per file_id, updating the first one found or
     * inserting a new one.
     */
    private final String    TABLE_LMS_INFO          = "lms_info";
    private final String    TABLE_SUBTITLES_INFO    = "subtitles_info";
    private final String    TABLE_BOOKMARK_INFO     = "bookmark_info";
    /**
     * addLatestInfo deletes everything before it writes, so this table holds at most the single
     * row with id 0.
     */
    private final String    TABLE_LATEST_INFO       = "latest_info";

    // SITE_INFO
    private final String    SITE_ID                 = "site_id";
    private final String    SITE_NAME               = "site_name";
    private final String    SITE_INFO               = "site_info";
    private final String    SITE_IMAGE_PATH         ="site_image_path";
    /**
     * Display order of sites. Only the first insert in addSiteInfo and updateSiteSeq write it, and
     * getAllSiteInfo sorts by it.
     */
    private final String    SITE_SEQ                = "site_seq";

    // FILE_INFO
    private final String    FILE_ID                 = "file_id";
    private final String    USER_ID                 = "user_id";
    private final String    FILE_NAME               = "file_name";
    private final String    FILE_PATH               = "file_path";
    private final String    FILE_SIZE               = "file_size";
    private final String    VIDEO_QUALITY           = "video_quality";
    private final String    VIDEO_QUALITY_NAME      = "video_quality_name";
    /**
     * Stored as SMALLINT and read back as a byte. getCourseInfoData treats any value above zero as
     * certified.
     */
    private final String    IS_CERT                 = "is_cert";
    private final String    CERT_START_TIME         = "cert_start_time";
    /**
     * Holds seconds since the epoch. getFormatDate multiplies it by 1000, and the remaining-time
     * helpers subtract the current time in seconds from it.
     */
    private final String    CERT_END_TIME           = "cert_end_time";

    private final String    DURATION_TIME           = "duration_time";
    private final String    EXT_INFO                = "ext_info";
    private final String    LECTURE_ID              = "lecture_id";
    private final String    LECTURE_NAME            = "lecture_name";
    private final String    LECTURE_IMAGE_PATH      = "lecture_image_path";
    /**
     * Order within one course. Detail queries sort by it when a course id is given.
     */
    private final String    LECTURE_SEQ             = "lecture_seq";
    /**
     * Order across all files of a site. Detail queries sort by it when no course id is given, and
     * updateFileInfoSeq can write it on its own.
     */
    private final String    LECTURE_ALL_SEQ         = "lecture_all_seq";
    private final String    CREATE_TIME             = "create_time";
    private final String    DRM_URL                 = "drm_url";
    private final String    DRM_TIME                = "drm_time";
    private final String    PID                     = "pid";
    private final String    DRM_ID                  = "drm_id";
    private final String    IS_DRM_AUTH             = "is_drm_auth";
    private final String    LIMIT_USE_TIME          = "limit_use_time";
    private final String    USE_LIMIT_MESSAGE       = "use_list_message";
    /**
     * Written only by saveFileLastTime, as System.currentTimeMillis(), so unlike the cert times it
     * holds milliseconds.
     */
    private final String    LAST_TIME               = "last_time";
    /**
     * Every reader looks this column up by name and falls back to a fixed default string when the
     * result set lacks it.
     */
    private final String    PUBLISHED_DATE          = "published_date";

    // COURSE_INFO
    private final String    COURSE_ID               = "course_id";
    private final String    COURSE_NAME             = "course_name";
    private final String    COURSE_IMAGE_PATH       = "course_image_path";
    private final String    TEACHER_NAME            = "teacher_name";
    /**
     * Sort key for course lists.
     */
    private final String    COURSE_SEQ              = "course_seq";
    private final String    COURSE_URL              = "course_url";

    // LMS_INFO
    private final String    LMS_ID                  = "lms_id";
    private final String    LMS_URL                 = "lms_url";
    private final String    LMS_TIME                = "lms_time";
    /**
     * Playback position text. Only savePlayCurTime, saveStudyProgress and the insert paths write
     * it; updateLMSInfo leaves an existing value alone.
     */
    private final String    PLAY_CUR_TIME           = "play_cur_time";
    private final String    STUDY_TIME              = "study_time";
    private final String    PROGRESS_TIME           = "progress_time";
    /**
     * Integer rate written by the insert paths and saveStudyProgress, and kept by updateLMSInfo
     * when a row already exists.
     */
    private final String    PROGRESS_RATE           = "progress_rate";

    // SUBTITLES_INFO
    private final String    SUBTITLES_ID            = "subtitles_id";
    private final String    SUBTITLES_TITLE         = "subtitles_title";
    private final String    SUBTITLES_URL           = "subtitles_url";
    private final String    SUBTITLES_PATH          = "subtitles_path";
    /**
     * Character set name stored with each subtitle and read back into subtitlesCharSet.
     */
    private final String    SUBTITLES_CHAR          = "subtitles_char";

    // BOOKMARK_INFO
    private final String    BOOKMARK_ID             = "bookmark_id";
    private final String    BOOKMARK_TITLE          = "bookmark_title";
    /**
     * Together with file_id, identifies a bookmark. addBookmarkData and deleteBookmarkData both
     * match on the pair.
     */
    private final String    BOOKMARK_TIME           = "bookmark_time";

    // LATEST_INFO
    private final String    LATEST_INFO_ID          = "latest_info_id";
    private final String    MRL                     = "mrl";
    private final String    PLAY_TITLE              = "play_title";
    private final String    IS_LOCAL                = "is_local";
    /**
     * Stored as the string form of System.currentTimeMillis().
     */
    private final String    PLAY_DATE               = "play_date";

    // DownloadRequest-DB
    private final String    TABLE_DOWNLOAD_REQ_INFO = "download_req_info";
    /**
     * Request id chosen by the caller of addDownloadReqInfo. The table declares no key, so
     * uniqueness is up to the caller.
     */
    private final String    DOWNLOAD_ID             = "download_id";
    private final String    USER_KEY                = "user_key";
    private final String    ETC_INFO                = "etc_info";
    private final String    COURSE_IMAGE_URL        = "course_image_url";
    private final String    LECTURE_IMAGE_URL       = "lecture_image_url";
    /**
     * Holds the toString() text of the subtitle list. Readers hand it back unparsed in
     * jsonStringSubtitles.
     */
    private final String    SUBTITLES_STRING        = "subtitles_string";
    /**
     * Holds the toString() text of the bookmark list. Readers hand it back unparsed in
     * jsonStringBookmark.
     */
    private final String    BOOKMARK_STRING         = "bookmark_string";
    private final String    DOWN_URL                = "down_url";
    /**
     * Queue position. Both request readers sort by it in ascending order.
     */
    private final String    DOWNLOAD_INDEX          = "download_index";
    private final String    DOWNLOAD_STATUS         = "download_status";
    private final String    DOWNLOAD_RESULT         = "download_result";
    private final String    DOWNLOAD_LOCATION       = "download_location";
    private final String    DOWNLOAD_MSG            = "download_msg";
    private final String    DOWNLOAD_TIME           = "download_time";
    private final String    DOWNLOAD_SIZE           = "download_size";

    /**
     * Needed for the database file paths in the fallback open code and for building LibZoneDRM in
     * getCertInfo.
     */
    private Context context;
    /**
     * Handle for contents.db, open for the life of the instance.
     */
    private SQLiteDatabase mDB_Contents;
    /**
     * Handle for the request database, open for the life of the instance.
     */
    private SQLiteDatabase mDB_DownloadRequest;
    /**
     * Meaningful only right after addFileInfo or updateFileInfo. Any later call on the shared
     * instance overwrites it.
     */
    private int mLMS_ID_ofCurrentFileID;    // 현재 저장(updateFileInfo())할 fileID의 lms테이블 ID값

    /**
     * Opens both databases eagerly. The helpers' getWritableDatabase overrides fall back to
     * opening the file directly, or to an in-memory database, so the handles are not null after
     * construction.
     */
    private ContentsDatabase2(Context context) {
        this.context = context;
        mDB_Contents = new ContentsDatabaseHelper(context).getWritableDatabase();
        mDB_DownloadRequest = new DownloadRequestDataBaseHelper(context).getWritableDatabase();
    }

    /**
     * Synchronized on the class so two threads cannot each build an instance. The context argument
     * is ignored once the instance exists.
     */
    public static synchronized ContentsDatabase2 getInstance(Context context) {
        if (instance == null) {
            instance = new ContentsDatabase2(context);
        }
        return instance;
    }

    /**
     * Inserts a new file row with its dependents and returns the new file_id, or -1. The site row
     * is upserted before the insert, so the site name can be resolved later. On success the id is
     * also written into data.fileID; subtitles and bookmarks are inserted under it, the course row
     * is upserted, and a new LMS row is inserted whose id is kept for getLMSIDofCurrentFileID. On
     * failure data.fileID becomes -1 and no dependent rows are written.
     */
    public synchronized int addFileInfo(final ZoneDownloadData data) {
        addSiteInfo(data);
        int fileID = NO_DATA;

        // last_time is not in this value set, so it stays null until saveFileLastTime runs.
        // file_id is omitted so AUTOINCREMENT assigns it.
        final ContentValues values = new ContentValues();
        values.put(SITE_ID                  , data.siteID);
        values.put(USER_ID                  , data.userID);
        values.put(FILE_NAME                , data.fileName);
        values.put(FILE_PATH                , data.filePath);
        values.put(FILE_SIZE                , data.fileSize);
        values.put(VIDEO_QUALITY            , data.videoQuality);
        values.put(VIDEO_QUALITY_NAME       , data.videoQualityName);
        values.put(IS_CERT                  , data.isCert);
        values.put(CERT_START_TIME          , data.certStartTime);
        values.put(CERT_END_TIME            , data.certEndTime);
        values.put(CREATE_TIME              , data.createTime);
        values.put(DURATION_TIME            , data.durationTime);
        values.put(EXT_INFO                 , data.extInfo);
        values.put(COURSE_ID                , data.courseID);
        values.put(LECTURE_ID               , data.lectureID);
        values.put(LECTURE_NAME             , data.lectureName);
        values.put(LECTURE_IMAGE_PATH       , data.lectureImagePath);
        values.put(LECTURE_SEQ              , data.lectureSeq);
        values.put(LECTURE_ALL_SEQ          , data.lectureAllSeq);
        values.put(DRM_URL                  , data.drmURL);
        values.put(DRM_TIME                 , data.drmTime);
        values.put(LMS_ID                   , data.lmsID);
        values.put(PID                      , data.pID);
        values.put(DRM_ID                   , data.drmID);
        values.put(IS_DRM_AUTH              , data.isDrmAuth);
        values.put(LIMIT_USE_TIME           , data.limitUseTime);
        values.put(USE_LIMIT_MESSAGE        , data.useLimitMessage);
        values.put(PUBLISHED_DATE           , data.publishedDate);

        // insert returns the new row id, or -1 on failure. The int cast assumes ids stay within
        // int range.
        fileID = (int) mDB_Contents.insert(TABLE_FILE_INFO, "", values);
        data.fileID = fileID;

        // Dependents are written only when the file row exists, because each of them stores its
        // id.
        if(fileID > NO_DATA) {
            addSubtitlesInfo(fileID, data);
            addCourseInfo(data);
            // addLMSInfo always inserts, so each addFileInfo call makes a new LMS row even if the
            // same data is added twice.
            mLMS_ID_ofCurrentFileID = addLMSInfo(fileID, data);
            // arrayListBookmark must not be null, because addBookmarkInfo iterates it without a
            // check.
            addBookmarkInfo(fileID, data.arrayListBookmark);
        }
        return fileID;
    }

    /**
     * Sets cert_end_time on every file row with this user id and file name, which can be more than
     * one row. Returns how many rows changed and leaves all other columns untouched.
     */
    public synchronized int updateFileCertEndTime(ZoneDownloadData data) {
        final ContentValues values = new ContentValues();
        values.put(CERT_END_TIME, data.certEndTime);
        int count = mDB_Contents.update(TABLE_FILE_INFO, values, USER_ID + "=? and " + FILE_NAME + "=?", new String[] { data.userID, data.fileName });
        return count;
    }

    /**
     * Writes exactly one of the two ordering columns, chosen by the flag, for the row with
     * data.fileID. Returns the number of rows updated, which is 0 for an unknown id.
     */
    public synchronized int updateFileInfoSeq(ZoneDownloadData data, boolean isUseLectureAllSeq){
        int count = NO_DATA;
        final ContentValues values = new ContentValues();
        if(isUseLectureAllSeq){
            values.put(LECTURE_ALL_SEQ, data.lectureAllSeq);
        }
        else {
            values.put(LECTURE_SEQ, data.lectureSeq);
        }
        count = mDB_Contents.update(TABLE_FILE_INFO, values, FILE_ID + "=?", new String[] { Integer.toString(data.fileID) });

        return count;
    }

    /**
     * Overwrites the file row with this id from data and refreshes its dependents, returning the
     * updated row count. file_path, lecture_image_path and last_time are not in the value set and
     * keep their stored values, and bookmarks are not touched. Subtitles are replaced as a whole,
     * the course row is upserted, and the LMS row is updated or created.
     */
    public synchronized int updateFileInfo(int fileID, final ZoneDownloadData data) {
        // The site row is upserted before the update, even if no file row then matches the id.
        addSiteInfo(data);

        int count = NO_DATA;
        final ContentValues values = new ContentValues();
        values.put(SITE_ID                  , data.siteID);
        values.put(USER_ID                  , data.userID);
        values.put(FILE_NAME                , data.fileName);
        values.put(FILE_SIZE                , data.fileSize);
        values.put(VIDEO_QUALITY            , data.videoQuality);
        values.put(VIDEO_QUALITY_NAME       , data.videoQualityName);
        values.put(IS_CERT                  , data.isCert);
        values.put(CERT_START_TIME          , data.certStartTime);
        values.put(CERT_END_TIME            , data.certEndTime);
        values.put(CREATE_TIME              , data.createTime);
        values.put(DURATION_TIME            , data.durationTime);
        values.put(EXT_INFO                 , data.extInfo);
        values.put(COURSE_ID                , data.courseID);
        values.put(LECTURE_ID               , data.lectureID);
        values.put(LECTURE_NAME             , data.lectureName);
        values.put(LECTURE_SEQ              , data.lectureSeq);
        values.put(LECTURE_ALL_SEQ          , data.lectureAllSeq);
        values.put(DRM_URL                  , data.drmURL);
        values.put(DRM_TIME                 , data.drmTime);
        values.put(LMS_ID                   , data.lmsID);
        values.put(PID                      , data.pID);
        values.put(DRM_ID                   , data.drmID);
        values.put(IS_DRM_AUTH              , data.isDrmAuth);
        values.put(LIMIT_USE_TIME           , data.limitUseTime);
        values.put(USE_LIMIT_MESSAGE        , data.useLimitMessage);
        values.put(PUBLISHED_DATE           , data.publishedDate);

        // Matching on the primary key changes at most one row, so count is 0 or 1.
        count = mDB_Contents.update(TABLE_FILE_INFO, values, FILE_ID + "=?", new String[] { Integer.toString(fileID) });
        // When nothing matched, the subtitle, course and LMS tables are left unchanged and
        // mLMS_ID_ofCurrentFileID keeps its earlier value.
        if(count > 0) {
            updateSubtitlesInfo(fileID, data);
            updateCourseInfo(data);
            mLMS_ID_ofCurrentFileID = updateLMSInfo(fileID, data);            // updateLMSInfo()는 addLMSInfo()을 해준다.
        }
        return count;
    }

    /**
     * Returns the file_id of the first row whose file_path equals the argument exactly, or -1 when
     * none does.
     */
    public int getFileIndexByFilePath(String filePath) {
        Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO, new String[] { FILE_ID }, FILE_PATH + "=?", new String[] {filePath}, null, null, null);
        int fileID = -1;

        // An empty result skips both the read and the close, so -1 is returned.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fileID = cursor.getInt(0);

            cursor.close();
        }
        return fileID;
    }

    /**
     * Returns true when at least one downloaded file matches the request's site, user, course and
     * lecture. Only file_info is checked, not the request queue. The match count is logged when a
     * cursor is returned.
     */
    public boolean existFileByDownloadReq(ZoneDownloadReqData downloadReqData) {
        Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO,
                new String[] { SITE_ID, USER_ID },
                SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=? and " + LECTURE_ID + "=?",
                new String[] {
                downloadReqData.siteID,
                downloadReqData.userID,
                downloadReqData.courseID,
                downloadReqData.lectureID },
                null,null,null);

        if(cursor != null) Lib.log("existFile: " + cursor.getCount());
        if(cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns every file row with only the file_info columns filled. No subtitle, course, LMS or
     * bookmark lookups are made, and rows come in whatever order SQLite returns them.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfo() {
        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();
        final Cursor cursor = mDB_Contents.rawQuery("SELECT * FROM " + TABLE_FILE_INFO, null);

        // moveToFirst is false for an empty table, and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                // Reads by position: indexes 0 to 28 follow the column order in
                // createTableFileInfo, where 28 is last_time. Adding or moving a column there must
                // be mirrored here and in every other file_info reader in this class.
                data.fileID             = cursor.getInt(0);
                data.siteID             = cursor.getString(1);
                data.userID             = cursor.getString(2);
                data.fileName           = cursor.getString(3);
                data.filePath           = cursor.getString(4);
                data.fileSize           = cursor.getLong(5);
                data.videoQuality       = cursor.getString(6);
                data.videoQualityName   = cursor.getString(7);
                data.isCert             = (byte) cursor.getInt(8);
                data.certStartTime      = cursor.getLong(9);
                data.certEndTime        = cursor.getLong(10);
                data.createTime         = cursor.getLong(11);
                data.durationTime       = cursor.getString(12);
                data.extInfo            = cursor.getString(13);
                data.courseID           = cursor.getString(14);
                data.lectureID          = cursor.getString(15);
                data.lectureName        = cursor.getString(16);
                data.lectureImagePath   = cursor.getString(17);
                data.lectureSeq         = cursor.getInt(18);
                data.lectureAllSeq      = cursor.getInt(19);
                data.drmURL             = cursor.getString(20);
                data.drmTime            = cursor.getString(21);
                data.lmsID              = cursor.getInt(22);
                data.pID                = cursor.getString(23);
                data.drmID              = cursor.getString(24);
                data.isDrmAuth          = (byte) cursor.getInt(25);
                data.limitUseTime       = cursor.getInt(26);
                data.useLimitMessage    = cursor.getString(27);
                data.lastTime           = cursor.getLong(28);

                // getColumnIndex returns -1 when the result has no published_date column, and then
                // the fixed default string is used instead.
                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) data.publishedDate = cursor.getString(column);
                else            data.publishedDate = "20291231";

                arrayList.add(data);

            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    /**
     * Returns every file row with its site name, subtitles, course details, LMS progress and
     * bookmarks, using a separate query per table for each file. The site and course lookups take
     * the first matching row. The course lookup matches on course_id alone, so it may pick up a
     * row from another site or user with the same id.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail() {

        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();
        final Cursor cursor = mDB_Contents.rawQuery("SELECT * FROM " + TABLE_FILE_INFO, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                // Same positional layout as getAllFileInfo, indexes 0 to 28 following
                // createTableFileInfo.
                data.fileID         = cursor.getInt(0);
                data.siteID         = cursor.getString(1);
                data.userID         = cursor.getString(2);
                data.fileName       = cursor.getString(3);
                data.filePath       = cursor.getString(4);
                data.fileSize       = cursor.getLong(5);
                data.videoQuality   = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert         = (byte) cursor.getInt(8);
                data.certStartTime  = cursor.getLong(9);
                data.certEndTime    = cursor.getLong(10);
                data.createTime     = cursor.getLong(11);
                data.durationTime   = cursor.getString(12);
                data.extInfo        = cursor.getString(13);
                data.courseID       = cursor.getString(14);
                data.lectureID      = cursor.getString(15);
                data.lectureName    = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq     = cursor.getInt(18);
                data.lectureAllSeq  = cursor.getInt(19);
                data.drmURL         = cursor.getString(20);
                data.drmTime        = cursor.getString(21);
                data.lmsID          = cursor.getInt(22);
                data.pID            = cursor.getString(23);
                data.drmID          = cursor.getString(24);
                data.isDrmAuth      = (byte) cursor.getInt(25);
                data.limitUseTime   = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime       = cursor.getLong(28);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                // The list is replaced before loading, so a file with no subtitles gets an empty
                // list rather than null.
                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    }
                    while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    // Skipped when the file has no course id, which leaves the course fields at
                    // their defaults.
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " +
                        " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // data.fileID is an int, so concatenating it produces a numeric literal. The
                // column positions read below follow createTableLMSInfo.
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                // Only the first LMS row of the file is read. When one exists, its own id replaces
                // the lmsID copied from file_info.
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " +
                        " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // Bookmarks are appended to the list already held by data, in table order. Column
                // 1 is the title and column 2 the time.
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    }
                    while (cursor4.moveToNext());

                    cursor4.close();
                }

                arrayList.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return arrayList;
    }

    /**
     * Same per-file assembly as the no-argument overload, limited to one site and sorted by
     * lecture_all_seq in ascending order. A blank site id returns an empty list without querying.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(final String siteID) {

        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        if(!StringUtil.isNotBlank(siteID)) {
            return arrayList;
        }
        // Passing null columns selects every column, so the positional reads below keep the
        // file_info order.
        final Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO,
                null, SITE_ID + "=?", new String[] { siteID },
                null, null, LECTURE_ALL_SEQ + " ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                data.fileID         = cursor.getInt(0);
                data.siteID         = cursor.getString(1);
                data.userID         = cursor.getString(2);
                data.fileName       = cursor.getString(3);
                data.filePath       = cursor.getString(4);
                data.fileSize       = cursor.getLong(5);
                data.videoQuality   = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert         = (byte) cursor.getInt(8);
                data.certStartTime  = cursor.getLong(9);
                data.certEndTime    = cursor.getLong(10);
                data.createTime     = cursor.getLong(11);
                data.durationTime   = cursor.getString(12);
                data.extInfo        = cursor.getString(13);
                data.courseID       = cursor.getString(14);
                data.lectureID      = cursor.getString(15);
                data.lectureName    = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq     = cursor.getInt(18);
                data.lectureAllSeq  = cursor.getInt(19);
                data.drmURL         = cursor.getString(20);
                data.drmTime        = cursor.getString(21);
                data.lmsID          = cursor.getInt(22);
                data.pID            = cursor.getString(23);
                data.drmID          = cursor.getString(24);
                data.isDrmAuth      = (byte) cursor.getInt(25);
                data.limitUseTime   = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime       = cursor.getLong(28);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                // Always set, so the subtitle list is never null in the result.
                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    }
                    while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " +
                        " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // Reads the first LMS row of this file by position.
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " +
                        " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // Appends each bookmark's title and time to the list already held by data.
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    }
                    while (cursor4.moveToNext());

                    cursor4.close();
                }

                arrayList.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return arrayList;
    }

    /**
     * Detail listing for one site with a caller-chosen sort, optionally narrowed to one course.
     * sortColumn and sortDirection are inserted into ORDER BY as given. sortColumn must be
     * non-null and name a file_info column, and sortDirection must be ASC, DESC or empty.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(final String siteID, final String courseID,
                                                            final String sortColumn, final String sortDirection) {

        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();
        String orderBy = sortColumn;
        // A blank site id returns the empty list before sortColumn is looked at.
        if(StringUtil.isBlank(siteID)) {
            return arrayList;
        }

        // lecture_id is stored as TEXT, so it is cast for numeric order. Ids 2, 10 and 9 then sort
        // as 2, 9, 10 instead of the text order 10, 2, 9.
        if(sortColumn.equals(LECTURE_ID)) {
            orderBy = "cast(" +sortColumn+ " as integer)";
        }

        Cursor cursor;
        // A blank course id means every course of the site.
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDB_Contents.query(TABLE_FILE_INFO, null,
                    SITE_ID + "=? and " + COURSE_ID + "=?", new String[] { siteID, courseID },
                    null, null, orderBy + " " + sortDirection);
        } else {
            cursor = mDB_Contents.query(TABLE_FILE_INFO, null,
                    SITE_ID + "=?", new String[] { siteID },
                    null, null, orderBy + " " + sortDirection);
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                // Positional reads, identical to the other detail readers.
                data.fileID         = cursor.getInt(0);
                data.siteID         = cursor.getString(1);
                data.userID         = cursor.getString(2);
                data.fileName       = cursor.getString(3);
                data.filePath       = cursor.getString(4);
                data.fileSize       = cursor.getLong(5);
                data.videoQuality   = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert         = (byte) cursor.getInt(8);
                data.certStartTime  = cursor.getLong(9);
                data.certEndTime    = cursor.getLong(10);
                data.createTime     = cursor.getLong(11);
                data.durationTime   = cursor.getString(12);
                data.extInfo        = cursor.getString(13);
                data.courseID       = cursor.getString(14);
                data.lectureID      = cursor.getString(15);
                data.lectureName    = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq     = cursor.getInt(18);
                data.lectureAllSeq  = cursor.getInt(19);
                data.drmURL         = cursor.getString(20);
                data.drmTime        = cursor.getString(21);
                data.lmsID          = cursor.getInt(22);
                data.pID            = cursor.getString(23);
                data.drmID          = cursor.getString(24);
                data.isDrmAuth      = (byte) cursor.getInt(25);
                data.limitUseTime   = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime       = cursor.getLong(28);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                // Replaced for every file, so callers never see a null subtitle list.
                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    }
                    while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " +
                        " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // Only the first LMS row of the file is used.
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " +
                        " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    }
                    while (cursor4.moveToNext());

                    cursor4.close();
                }

                arrayList.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return arrayList;
    }

    /**
     * Detail listing for a site, or for one of its courses. Within a course, rows follow
     * lecture_seq; across a whole site they follow lecture_all_seq, both ascending. Each file gets
     * site, subtitle, course, LMS and bookmark lookups.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(final String siteID, final String courseID) {

        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        if(StringUtil.isBlank(siteID)) {
            return arrayList;
        }

        Cursor cursor;
        // The course filter also switches the sort column, since lecture_seq orders files only
        // within a course.
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=? and " + COURSE_ID + "=?", new String[] { siteID, courseID },
                    null, null, LECTURE_SEQ + " ASC");
        } else {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=?", new String[] { siteID },
                    null, null, LECTURE_ALL_SEQ + " ASC");
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                data.fileID         = cursor.getInt(0);
                data.siteID         = cursor.getString(1);
                data.userID         = cursor.getString(2);
                data.fileName       = cursor.getString(3);
                data.filePath       = cursor.getString(4);
                data.fileSize       = cursor.getLong(5);
                data.videoQuality   = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert         = (byte) cursor.getInt(8);
                data.certStartTime  = cursor.getLong(9);
                data.certEndTime    = cursor.getLong(10);
                data.createTime     = cursor.getLong(11);
                data.durationTime   = cursor.getString(12);
                data.extInfo        = cursor.getString(13);
                data.courseID       = cursor.getString(14);
                data.lectureID      = cursor.getString(15);
                data.lectureName    = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq     = cursor.getInt(18);
                data.lectureAllSeq  = cursor.getInt(19);
                data.drmURL         = cursor.getString(20);
                data.drmTime        = cursor.getString(21);
                data.lmsID          = cursor.getInt(22);
                data.pID            = cursor.getString(23);
                data.drmID          = cursor.getString(24);
                data.isDrmAuth      = (byte) cursor.getInt(25);
                data.limitUseTime   = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime       = cursor.getLong(28);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                // A fresh list each time, so stale subtitles from a reused object cannot leak in.
                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    }
                    while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " +
                        " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // The WHERE clause is built from the int id. Positions follow createTableLMSInfo.
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " +
                        " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    }
                    while (cursor4.moveToNext());

                    cursor4.close();
                }

                arrayList.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return arrayList;
    }

    /**
     * Same as the two-argument overload, but isDesc turns both sort orders to descending.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(
            final String siteID, final String courseID, final boolean isDesc) {

        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        if(StringUtil.isBlank(siteID)) {
            return arrayList;
        }

        Cursor cursor;
        // With a course id, for example, isDesc true orders lecture_seq 3, 2, 1; without one,
        // lecture_all_seq is used in the same direction.
        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=? and " + COURSE_ID + "=?", new String[] { siteID, courseID },
                    null, null, LECTURE_SEQ + (!isDesc ? " ASC" : " DESC"));
        } else {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=?", new String[] { siteID },
                    null, null, LECTURE_ALL_SEQ + (!isDesc ? " ASC" : " DESC"));
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                data.fileID         = cursor.getInt(0);
                data.siteID         = cursor.getString(1);
                data.userID         = cursor.getString(2);
                data.fileName       = cursor.getString(3);
                data.filePath       = cursor.getString(4);
                data.fileSize       = cursor.getLong(5);
                data.videoQuality   = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert         = (byte) cursor.getInt(8);
                data.certStartTime  = cursor.getLong(9);
                data.certEndTime    = cursor.getLong(10);
                data.createTime     = cursor.getLong(11);
                data.durationTime   = cursor.getString(12);
                data.extInfo        = cursor.getString(13);
                data.courseID       = cursor.getString(14);
                data.lectureID      = cursor.getString(15);
                data.lectureName    = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq     = cursor.getInt(18);
                data.lectureAllSeq  = cursor.getInt(19);
                data.drmURL         = cursor.getString(20);
                data.drmTime        = cursor.getString(21);
                data.lmsID          = cursor.getInt(22);
                data.pID            = cursor.getString(23);
                data.drmID          = cursor.getString(24);
                data.isDrmAuth      = (byte) cursor.getInt(25);
                data.limitUseTime   = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime       = cursor.getLong(28);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                // Never null after this point, even when the file has no subtitle rows.
                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    }
                    while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " +
                        " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // Reads the first LMS row of the file, whose id replaces the lmsID taken from
                // file_info.
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " +
                        " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    }
                    while (cursor4.moveToNext());

                    cursor4.close();
                }

                arrayList.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return arrayList;
    }



    /**
     * Builds one fully populated file record by id. For a negative id, or an id with no row, it
     * returns a new ZoneDownloadData with default field values rather than null.
     */
    public ZoneDownloadData getFileInfoDetail(final int fileID) {

        final ZoneDownloadData data = new ZoneDownloadData();

        // A negative id skips the query entirely.
        if(fileID > -1) {
            // file_id is the primary key, so at most one row matches and the ORDER BY has no
            // effect on the result.
            final Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, FILE_ID + "=?", new String[] {Integer.toString(fileID)},
                    null, null, "lecture_id ASC, video_quality ASC");

            if (cursor != null && cursor.moveToFirst()) {
                data.fileID = cursor.getInt(0);
                data.siteID = cursor.getString(1);
                data.userID = cursor.getString(2);
                data.fileName = cursor.getString(3);
                data.filePath = cursor.getString(4);
                data.fileSize = cursor.getLong(5);
                data.videoQuality = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert = (byte) cursor.getInt(8);
                data.certStartTime = cursor.getLong(9);
                data.certEndTime = cursor.getLong(10);
                data.createTime = cursor.getLong(11);
                data.durationTime = cursor.getString(12);
                data.extInfo = cursor.getString(13);
                data.courseID = cursor.getString(14);
                data.lectureID = cursor.getString(15);
                data.lectureName = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq = cursor.getInt(18);
                data.lectureAllSeq = cursor.getInt(19);
                data.drmURL = cursor.getString(20);
                data.drmTime = cursor.getString(21);
                data.lmsID = cursor.getInt(22);
                data.pID = cursor.getString(23);
                data.drmID = cursor.getString(24);
                data.isDrmAuth = (byte) cursor.getInt(25);
                data.limitUseTime = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime = cursor.getLong(28);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                // Set only when the file row exists. On the not-found path the list stays whatever
                // the constructor left.
                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    } while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " + " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                // Reads the first LMS row of the file by position.
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " + " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    } while (cursor4.moveToNext());

                    cursor4.close();
                }
                // The main cursor is closed only after all related lookups are done.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Resolves a removal target to a file id and path, picking the filter by which fields are
     * filled. A non-blank extInfo filters on site, course, lecture and ext_info; otherwise a
     * non-blank courseID filters on site, course and lecture; otherwise only site and lecture are
     * used. When several files match, the first by lecture_id, then video_quality, is returned.
     */
    public ZoneDownloadData getFileInfo(RemoveItem item) {
        Cursor cursor;
        ZoneDownloadData data = new ZoneDownloadData();
        // A null item skips every query, and an object with default fields is returned.
        if(null != item) {
            if(!StringUtil.isBlank(item.extInfo)) {
                cursor = mDB_Contents.query(TABLE_FILE_INFO,
                        new String[] {FILE_ID, FILE_PATH}, SITE_ID + "=? and " + COURSE_ID + "=? and "
                                + LECTURE_ID + "=? and " + EXT_INFO + "=?", new String[] {item.siteID, item.courseID, item.lectureID, item.extInfo},
                        null, null, "lecture_id ASC, video_quality ASC");
            }
            else if(!StringUtil.isBlank(item.courseID)) {
                cursor = mDB_Contents.query(TABLE_FILE_INFO,
                        new String[] {FILE_ID, FILE_PATH}, SITE_ID + "=? and " + COURSE_ID + "=? and "
                                + LECTURE_ID + "=?", new String[] {item.siteID, item.courseID, item.lectureID},
                        null, null, "lecture_id ASC, video_quality ASC");
            }
            else {
                cursor = mDB_Contents.query(TABLE_FILE_INFO,
                        new String[] {FILE_ID, FILE_PATH}, SITE_ID + "=? and " + LECTURE_ID + "=?", new String[] {item.siteID, item.lectureID},
                        null, null, "lecture_id ASC, video_quality ASC");
            }

            // Only file_id and file_path are selected, so all other fields stay at their defaults.
            // With no match, even those two do.
            if (cursor != null && cursor.moveToFirst()) {
                data.fileID         = cursor.getInt(0);
                data.filePath       = cursor.getString(1);
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Stamps last_time with the current time in milliseconds and returns the number of rows
     * updated. A blank id returns 0 without writing.
     */
    public int saveFileLastTime(String fileID) {
        int ret = 0;

        if(StringUtil.isBlank(fileID)) return ret;

        final ContentValues values = new ContentValues();
        values.put(LAST_TIME, System.currentTimeMillis());
        ret = mDB_Contents.update(TABLE_FILE_INFO, values, FILE_ID + "=?", new String[] {fileID});

        return ret;
    }

    /**
     * Lists site ids in table order, one entry per site_info row.
     */
    public ArrayList<String> getAllSiteID() {
        final ArrayList<String> arrayList = new ArrayList<>();

        String query = "SELECT " + SITE_ID + " FROM " + TABLE_SITE_INFO;
        final Cursor cursor = mDB_Contents.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final String siteID = cursor.getString(0);
                arrayList.add(siteID);
            }
            while (cursor.moveToNext());

            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reads every site in site_seq order. Columns are read by position, following
     * createTableSiteInfo.
     */
    public ArrayList<SiteInfoData> getAllSiteInfo() {
        final ArrayList<SiteInfoData> arrayList = new ArrayList<>();

        // site info
        final String query = "SELECT * FROM " + TABLE_SITE_INFO +
                " ORDER BY " + SITE_SEQ + " ASC";
        final Cursor cursor = mDB_Contents.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final SiteInfoData data = new SiteInfoData();
                data.siteID = cursor.getString(0);
                data.siteName = cursor.getString(1);
                data.siteInfo = cursor.getString(2);
                data.siteImagePath = cursor.getString(3);
                data.siteSeq = cursor.getInt(4);

                arrayList.add(data);
            }
            while (cursor.moveToNext());

            cursor.close();
        }

        return arrayList;
    }

    /**
     * Public course update keyed on site and course only, so it changes that course for every user
     * who has it. It also resets course_image_url to an empty string and rewrites site_id and
     * user_id from data. Returns -1 when data or its courseID is null, otherwise the row count.
     */
    public int updateCourseInfo(CourseInfoData data){
        int count = NO_DATA;
        if (data != null && null != data.courseID) {
            final ContentValues values = new ContentValues();
            values.put(COURSE_ID, data.courseID);
            values.put(COURSE_NAME, data.courseName);
            values.put(COURSE_IMAGE_URL, "");
            values.put(COURSE_IMAGE_PATH, data.courseImagePath);
            values.put(TEACHER_NAME, data.teacherName);
            values.put(COURSE_URL, data.courseURL);
            values.put(COURSE_SEQ, data.courseSeq);
            values.put(SITE_ID, data.siteID);
            values.put(USER_ID, data.userID);
            count = mDB_Contents.update(TABLE_COURSE_INFO, values, SITE_ID + "=? and " + COURSE_ID + "=?", new String[] {data.siteID, data.courseID });
        }
        return count;
    }

    /**
     * Lists the courses of one site and user in course_seq order. A course is kept only if it
     * still has at least one file row for that site, user and course.
     */
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID_UserID(String siteID, String userID) {
        final ArrayList<CourseInfoData> arrayList = new ArrayList<>();

        final Cursor cursor = mDB_Contents.query(TABLE_COURSE_INFO,
                new String[] { COURSE_ID, COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ},
                SITE_ID + "=? and " + USER_ID + "=?",
                new String[] { siteID, userID },
                null, null, COURSE_SEQ);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final CourseInfoData data = new CourseInfoData();
                data.courseID = cursor.getString(0);
                data.courseName = cursor.getString(1);
                data.courseImagePath = cursor.getString(2);
                data.teacherName = cursor.getString(3);
                data.courseURL = cursor.getString(4);
                data.courseSeq = cursor.getInt(5);
                data.siteID = siteID;
                data.userID = userID;

                // Each course triggers a full file lookup, including site and course queries for
                // every file, only to test whether the list is empty.
                ArrayList<ZoneDownloadData> arrFileInfo = getFileInfoByCourseID(siteID, userID, data.courseID);

                if(arrFileInfo.size() > 0) {
                    arrayList.add(data);
                }

            } while (cursor.moveToNext());

            cursor.close();
        }

        return arrayList;
    }

    /**
     * Lists all course rows of a site in course_seq order without checking for files. userID is
     * read from each row, so one course can appear once per user.
     */
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID(String siteID) {
        final ArrayList<CourseInfoData> arrayList = new ArrayList<>();

        final Cursor cursor = mDB_Contents.query(TABLE_COURSE_INFO,
                new String[] { COURSE_ID, COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ, USER_ID },
                SITE_ID + "=?",
                new String[] { siteID },
                null, null, COURSE_SEQ + " ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final CourseInfoData data = new CourseInfoData();
                data.courseID = cursor.getString(0);
                data.courseName = cursor.getString(1);
                data.courseImagePath = cursor.getString(2);
                data.teacherName = cursor.getString(3);
                data.courseURL = cursor.getString(4);
                data.courseSeq = cursor.getInt(5);
                data.userID = cursor.getString(6);
                data.siteID = siteID;

                arrayList.add(data);

            } while (cursor.moveToNext());

            cursor.close();
        }

        return arrayList;
    }

    /**
     * Reads every course row by position. Index 2 is course_image_url and is skipped, so the reads
     * jump from 1 to 3 and end at 8 for user_id.
     */
    public ArrayList<CourseInfoData> getAllCourseInfo() {
        final ArrayList<CourseInfoData> arrayList = new ArrayList<>();

        final Cursor cursor = mDB_Contents.rawQuery("SELECT * FROM "
                + TABLE_COURSE_INFO + " ORDER BY " + COURSE_SEQ, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final CourseInfoData data = new CourseInfoData();
                data.courseID = cursor.getString(0);
                data.courseName = cursor.getString(1);
                data.courseImagePath = cursor.getString(3);
                data.teacherName = cursor.getString(4);
                data.courseURL = cursor.getString(5);
                data.courseSeq = cursor.getInt(6);
                data.siteID = cursor.getString(7);
                data.userID = cursor.getString(8);

                arrayList.add(data);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return arrayList;
    }

    /**
     * Deletes the file row with data.fileID. Only if a row was removed are its subtitles, LMS and
     * bookmark rows deleted too. Course and site rows, and the file on disk, are left alone.
     * Returns the number of file rows deleted.
     */
    public int deleteFileInfoDetail(final ZoneDownloadData data) {
        int result = deleteFileInfo(data.fileID);
        if(result > 0) {
            deleteSubtitlesData(data.fileID);
            deleteLMSInfo(data.fileID);
            deleteBookmarkByFileID(data.fileID);
        }
        return result;
    }

    /**
     * Returns the course id of the file with this id, or null when no row matches. fileID is
     * passed as text.
     */
    public String getCourseIDByFileID(String fileID) {
        String courseID = null;
        final Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO,
                new String[] {COURSE_ID},
                FILE_ID + "=?",
                new String[] { fileID },
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            courseID = cursor.getString(0);
        }
        return courseID;
    }

    /**
     * Lists the files of one course in a site, ordered by lecture_id as text, then video_quality.
     * A non-blank userID narrows the list to that user. Each entry gets its site name and course
     * details, but no subtitles, LMS data or bookmarks. A blank siteID or courseID gives an empty
     * list.
     */
    public ArrayList<ZoneDownloadData> getFileInfoByCourseID(final String siteID, final String userID, final String courseID){
        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        if(StringUtil.isNotBlank(siteID) && StringUtil.isNotBlank(courseID)) {

            Cursor cursor;
            if(StringUtil.isNotBlank(userID)) {
                cursor = mDB_Contents.query(TABLE_FILE_INFO,
                        null,
                        SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?",
                        new String[] { siteID, userID, courseID },
                        null, null, "lecture_id ASC, video_quality ASC");
            } else {
                cursor = mDB_Contents.query(TABLE_FILE_INFO,
                        null,
                        SITE_ID + "=? and " + COURSE_ID + "=?",
                        new String[] { siteID, courseID },
                        null, null, "lecture_id ASC, video_quality ASC");

            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final ZoneDownloadData data = new ZoneDownloadData();

                    // Positional reads, following createTableFileInfo.
                    data.fileID = cursor.getInt(0);
                    data.siteID = cursor.getString(1);
                    data.userID = cursor.getString(2);
                    data.fileName = cursor.getString(3);
                    data.filePath = cursor.getString(4);
                    data.fileSize = cursor.getLong(5);
                    data.videoQuality = cursor.getString(6);
                    data.videoQualityName = cursor.getString(7);
                    data.isCert = (byte) cursor.getInt(8);
                    data.certStartTime = cursor.getLong(9);
                    data.certEndTime = cursor.getLong(10);
                    data.createTime = cursor.getLong(11);
                    data.durationTime = cursor.getString(12);
                    data.extInfo = cursor.getString(13);
                    data.courseID = cursor.getString(14);
                    data.lectureID = cursor.getString(15);
                    data.lectureName = cursor.getString(16);
                    data.lectureImagePath = cursor.getString(17);
                    data.lectureSeq = cursor.getInt(18);
                    data.lectureAllSeq =cursor.getInt(19);
                    data.drmURL = cursor.getString(20);
                    data.drmTime = cursor.getString(21);
                    data.lmsID = cursor.getInt(22);
                    data.pID = cursor.getString(23);
                    data.drmID = cursor.getString(24);
                    data.isDrmAuth = (byte) cursor.getInt(25);
                    data.limitUseTime = cursor.getInt(26);
                    data.useLimitMessage = cursor.getString(27);
                    data.lastTime = cursor.getLong(28);

                    int column = cursor.getColumnIndex(PUBLISHED_DATE);
                    if(column >= 0) {
                        data.publishedDate = cursor.getString(column);
                    } else {
                        data.publishedDate = "20291231";
                    }
                    final Cursor cursor2 = mDB_Contents.query(TABLE_SITE_INFO, new String[] { SITE_NAME }, SITE_ID + "=?",
                            new String[] { data.siteID }, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        data.siteName = cursor2.getString(0);
                        cursor2.close();
                    }

                    // Course details are looked up by course_id alone, and only when the id is
                    // non-blank.
                    if(StringUtil.isNotBlank(data.courseID)) {

                        final Cursor cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                                new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ},
                                COURSE_ID + "=?",
                                new String[]{data.courseID},
                                null, null, null);

                        if (cursor3 != null && cursor3.moveToFirst()) {
                            data.courseName = cursor3.getString(0);
                            data.courseImagePath = cursor3.getString(1);
                            data.teacherName = cursor3.getString(2);
                            data.courseURL = cursor3.getString(3);
                            data.courseSeq = cursor3.getInt(4);
                            cursor3.close();
                        }
                    }

                    arrayList.add(data);

                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Lists a site's files with file_info columns only, ordered by lecture_id as text, then
     * video_quality. A blank siteID gives an empty list.
     */
    public ArrayList<ZoneDownloadData> getFileInfoBySiteID(String siteID) {
        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        if(StringUtil.isNotBlank(siteID)) {

            final Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=?", new String[] { siteID },
                    null, null, "lecture_id ASC, video_quality ASC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final ZoneDownloadData data = new ZoneDownloadData();

                    data.fileID = cursor.getInt(0);
                    data.siteID = cursor.getString(1);
                    data.userID = cursor.getString(2);
                    data.fileName = cursor.getString(3);
                    data.filePath = cursor.getString(4);
                    data.fileSize = cursor.getLong(5);
                    data.videoQuality = cursor.getString(6);
                    data.videoQualityName = cursor.getString(7);
                    data.isCert = (byte) cursor.getInt(8);
                    data.certStartTime = cursor.getLong(9);
                    data.certEndTime = cursor.getLong(10);
                    data.createTime = cursor.getLong(11);
                    data.durationTime = cursor.getString(12);
                    data.extInfo = cursor.getString(13);
                    data.courseID = cursor.getString(14);
                    data.lectureID = cursor.getString(15);
                    data.lectureName = cursor.getString(16);
                    data.lectureImagePath = cursor.getString(17);
                    data.lectureSeq = cursor.getInt(18);
                    data.lectureAllSeq =cursor.getInt(19);
                    data.drmURL = cursor.getString(20);
                    data.drmTime = cursor.getString(21);
                    data.lmsID = cursor.getInt(22);
                    data.pID = cursor.getString(23);
                    data.drmID = cursor.getString(24);
                    data.isDrmAuth = (byte) cursor.getInt(25);
                    data.limitUseTime = cursor.getInt(26);
                    data.useLimitMessage = cursor.getString(27);
                    data.lastTime = cursor.getLong(28);

                    int column = cursor.getColumnIndex(PUBLISHED_DATE);
                    if(column >= 0) {
                        data.publishedDate = cursor.getString(column);
                    } else {
                        data.publishedDate = "20291231";
                    }

                    arrayList.add(data);

                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Removes the course for every user within the site and returns the number of rows deleted.
     * Its files stay in file_info.
     */
    public int deleteCourseInfo(final String siteID, final String courseID) {
        return mDB_Contents.delete(TABLE_COURSE_INFO, SITE_ID + "=? and " + COURSE_ID + "=?", new String[] { siteID, courseID });
    }

    /**
     * Removes only this user's row for the course in that site.
     */
    public int deleteCourseInfo(final String siteID, final String userID, final String courseID) {
        return mDB_Contents.delete(TABLE_COURSE_INFO, SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?",
                new String[] { siteID, userID, courseID });
    }

    /**
     * Deletes only the site row. Its files and courses stay, and their site name lookups then find
     * nothing.
     */
    public int deleteSiteInfo(final String siteID) {
        return mDB_Contents.delete(TABLE_SITE_INFO, SITE_ID + "=?", new String[] { siteID });
    }

    // current position.
    public void savePlayCurTime(final String fileID, String playCurTime) {
        // Upserts the playback position of a file. It updates only play_cur_time in the first LMS
        // row for that file_id, or, when none exists, inserts a row holding just file_id and this
        // position.
        final Cursor cursor = mDB_Contents.query(TABLE_LMS_INFO,
                new String[] { LMS_ID },
                FILE_ID + "=?",
                new String[] { fileID },
                null, null, null);

        int lmsID = -1;
        if(cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
            cursor.close();
        }

        final ContentValues values = new ContentValues();
        values.put(PLAY_CUR_TIME, playCurTime);

        // lmsID stays -1 when no row was found, and AUTOINCREMENT ids start at 1, so any real row
        // takes the update branch.
        if(lmsID > -1) {
            mDB_Contents.update(TABLE_LMS_INFO, values, LMS_ID + "=?", new String[] {Integer.toString(lmsID)});
        } else {
            // The insert path needs file_id in the values because the column is NOT NULL.
            values.put(FILE_ID, fileID);
            mDB_Contents.insert(TABLE_LMS_INFO, "", values);
        }
    }

    /**
     * Same upsert as savePlayCurTime, for study_time only.
     */
    public void saveStudyTime(final String fileID, String studyTime) {
        final Cursor cursor = mDB_Contents.query(TABLE_LMS_INFO,
                new String[] { LMS_ID },
                FILE_ID + "=?",
                new String[] { fileID },
                null, null, null);

        int lmsID = -1;
        if(cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
            cursor.close();
        }

        final ContentValues values = new ContentValues();
        values.put(STUDY_TIME, studyTime);

        if(lmsID > -1) {
            mDB_Contents.update(TABLE_LMS_INFO, values, LMS_ID + "=?", new String[] {Integer.toString(lmsID)});
        } else {
            values.put(FILE_ID, fileID);
            mDB_Contents.insert(TABLE_LMS_INFO, "", values);
        }
    }

    /**
     * Same upsert as savePlayCurTime, for progress_time only.
     */
    public void saveProgressTime(final String fileID, String progressTime) {
        final Cursor cursor = mDB_Contents.query(TABLE_LMS_INFO,
                new String[] { LMS_ID },
                FILE_ID + "=?",
                new String[] { fileID },
                null, null, null);

        int lmsID = -1;
        if(cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
            cursor.close();
        }

        final ContentValues values = new ContentValues();
        values.put(PROGRESS_TIME, progressTime);

        if(lmsID > -1) {
            mDB_Contents.update(TABLE_LMS_INFO, values, LMS_ID + "=?", new String[] {Integer.toString(lmsID)});
        } else {
            values.put(FILE_ID, fileID);
            mDB_Contents.insert(TABLE_LMS_INFO, "", values);
        }
    }

    // savePlayCurTime, saveStudyTime, saveProgressTime
    public void saveStudyProgress(final String fileID, String playCurTime, String studyTime, String progressTime, int progressRate) {
        // Writes all four progress values in one update or insert. Blank time strings are stored
        // as empty strings rather than null, so every call overwrites all four columns; a null
        // studyTime, for example, clears a stored study time to an empty string.
        final Cursor cursor = mDB_Contents.query(TABLE_LMS_INFO,
                new String[] { LMS_ID },
                FILE_ID + "=?",
                new String[] { fileID },
                null, null, null);

        int lmsID = -1;
        if(cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
            cursor.close();
        }

        final ContentValues values = new ContentValues();

        if(StringUtil.isNotBlank(playCurTime)) {
            values.put(PLAY_CUR_TIME, playCurTime);
        } else {
            values.put(PLAY_CUR_TIME, "");
        }

        if(StringUtil.isNotBlank(studyTime)) {
            values.put(STUDY_TIME, studyTime);
        } else {
            values.put(STUDY_TIME, "");
        }

        if(StringUtil.isNotBlank(progressTime)) {
            values.put(PROGRESS_TIME, progressTime);
        } else {
            values.put(PROGRESS_TIME, "");
        }
        // progressRate is stored as given, with no range check.
        values.put(PROGRESS_RATE, progressRate);

        if(lmsID > -1) {
            mDB_Contents.update(TABLE_LMS_INFO, values, LMS_ID + "=?", new String[] {Integer.toString(lmsID)});
        } else {
            values.put(FILE_ID, fileID);
            mDB_Contents.insert(TABLE_LMS_INFO, "", values);
        }
    }

    /**
     * Returns the LMS id recorded by the latest addFileInfo, or updateFileInfo that matched a row,
     * on this instance. It is 0 if neither has run, and -1 if the last LMS insert failed.
     */
    public int getLMSIDofCurrentFileID() {
        return mLMS_ID_ofCurrentFileID;
    }

    /**
     * Deletes all rows of the six content tables while holding the instance lock. latest_info and
     * the request database are not cleared.
     */
    public synchronized void emptyDatabase() {
        if (mDB_Contents != null) {
            mDB_Contents.delete(TABLE_SITE_INFO, null, null);
            mDB_Contents.delete(TABLE_FILE_INFO, null, null);
            mDB_Contents.delete(TABLE_SUBTITLES_INFO, null, null);
            mDB_Contents.delete(TABLE_COURSE_INFO, null, null);
            mDB_Contents.delete(TABLE_LMS_INFO, null, null);
            mDB_Contents.delete(TABLE_BOOKMARK_INFO, null, null);
        }
    }

// ----- SECTION : support functions
    private boolean queryField(SQLiteDatabase db, String table, String fieldName) {
        // Reports whether a table has a column by reading the column names of a SELECT * result.
        // It works on an empty table too, because the names come from the statement, not from
        // rows.
        final String query = "SELECT * FROM " + table;

        Cursor cursor = db.rawQuery(query, null);
        int column = cursor.getColumnIndex(fieldName);

        return (column != -1);
    }

    /**
     * True when a site row with this id exists.
     */
    private boolean isSaveSiteInfo(String siteID) {
        final Cursor cursor = mDB_Contents.query(TABLE_SITE_INFO,
                new String[] {SITE_ID }, SITE_ID + "=?",
                new String[] {siteID }, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Upserts the site row. If it exists, the row is updated and the changed row count returned;
     * otherwise it is inserted and the new row id, or -1, returned. site_seq is written only on
     * insert.
     */
    private int addSiteInfo(final ZoneDownloadData data) {
        if(isSaveSiteInfo(data.siteID)) {
            return updateSiteInfo(data);
        }

        final ContentValues values = new ContentValues();
        values.put(SITE_ID, data.siteID);
        values.put(SITE_NAME, data.siteName);
        values.put(SITE_INFO, data.siteInfo);
        values.put(SITE_IMAGE_PATH, data.siteImagePath);
        values.put(SITE_SEQ, data.siteSeq);
        int ret = (int)mDB_Contents.insert(TABLE_SITE_INFO, "", values);
        return ret;
    }

    /**
     * Refreshes the site's name, info and image path. site_seq is not included, so an order saved
     * by updateSiteSeq survives later downloads from the same site.
     */
    private int updateSiteInfo(final ZoneDownloadData data) {
        final ContentValues values = new ContentValues();
        values.put(SITE_ID, data.siteID);
        values.put(SITE_NAME, data.siteName);
        values.put(SITE_INFO, data.siteInfo);
        values.put(SITE_IMAGE_PATH, data.siteImagePath);
        int count = mDB_Contents.update(TABLE_SITE_INFO, values, SITE_ID + "=?", new String[] {data.siteID });
        return count;
    }

    /**
     * Saves one site's display order and returns the number of rows updated.
     */
    public int updateSiteSeq(final SiteInfoData siteData) {
        final ContentValues values = new ContentValues();
        values.put(SITE_SEQ, siteData.siteSeq);
        int count = mDB_Contents.update(TABLE_SITE_INFO, values, SITE_ID + "=?", new String[] {siteData.siteID });
        return count;
    }

    /**
     * True only for non-blank ids with a matching course row in that site, under any user.
     */
    private boolean isCourseInfo(String siteID, String courseID) {
        if (StringUtil.isNotBlank(siteID) && StringUtil.isNotBlank(courseID)) {
            final Cursor cursor = mDB_Contents.query(TABLE_COURSE_INFO,
                    new String[]{COURSE_ID}, SITE_ID + "=? and " + COURSE_ID + "=?",
                    new String[]{siteID, courseID}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts one subtitles row per list item under fileID. A negative id or a null list does
     * nothing, and duplicates are not checked.
     */
    private void addSubtitlesInfo(int fileID, final ZoneDownloadData data) {
        if(fileID > -1 && data.arrayListSubtitles != null) {
            for(SubtitlesData item: data.arrayListSubtitles) {
                final ContentValues values = new ContentValues();
                values.put(SUBTITLES_TITLE, item.subtitlesTitle);
                values.put(SUBTITLES_URL, item.subtitlesURL);
                values.put(SUBTITLES_PATH, item.subtitlesPath);
                values.put(SUBTITLES_CHAR, item.subtitlesCharSet);
                values.put(FILE_ID, fileID);
                mDB_Contents.insert(TABLE_SUBTITLES_INFO, "", values);
            }
        }
    }

    /**
     * Replaces the file's whole subtitle set. Deleting first means items dropped from data also
     * disappear from the table.
     */
    private void updateSubtitlesInfo(int fileID, final ZoneDownloadData data) {
        deleteSubtitlesData(fileID);
        addSubtitlesInfo(fileID, data);
    }

    /**
     * Returns the number of subtitle rows removed.
     */
    private int deleteSubtitlesData(final int fileID) {
        return mDB_Contents.delete(TABLE_SUBTITLES_INFO, FILE_ID + "=?", new String[] { Integer.toString(fileID)});

    }

    /**
     * Upserts the course row for data's site and course. An existing course is updated through the
     * ZoneDownloadData overload, which also matches user_id. If the course exists only under
     * another user, that update matches no row and returns 0, and nothing is inserted. A blank
     * course id inserts nothing and returns -1.
     */
    private int addCourseInfo(final ZoneDownloadData data) {
        if (isCourseInfo(data.siteID, data.courseID)) {
            return updateCourseInfo(data);
        }
        else if(StringUtil.isNotBlank(data.courseID)) {
            final ContentValues values = new ContentValues();

            values.put(COURSE_ID, data.courseID);
            values.put(COURSE_NAME, data.courseName);
            // course_image_url is always stored empty here. The local image path goes into
            // course_image_path.
            values.put(COURSE_IMAGE_URL, "");
            values.put(COURSE_IMAGE_PATH, data.courseImagePath);
            values.put(TEACHER_NAME, data.teacherName);
            values.put(COURSE_URL, data.courseURL);
            values.put(COURSE_SEQ, data.courseSeq);
            values.put(SITE_ID, data.siteID);
            values.put(USER_ID, data.userID);

            // Returns the new row id, or -1 on failure.
            return (int) mDB_Contents.insert(TABLE_COURSE_INFO, "", values);
        }
        return -1;
    }

    /**
     * Updates the name, image path, teacher, URL and order of the row matching course, site and
     * user. Returns -1 when data or its course id is null.
     */
    private int updateCourseInfo(final ZoneDownloadData data) {
        int count = NO_DATA;
        if (data != null && null != data.courseID) {
            final ContentValues values = new ContentValues();
            values.put(COURSE_NAME, data.courseName);
            values.put(COURSE_IMAGE_PATH, data.courseImagePath);
            values.put(TEACHER_NAME, data.teacherName);
            values.put(COURSE_URL, data.courseURL);
            values.put(COURSE_SEQ, data.courseSeq);
            count = mDB_Contents.update(TABLE_COURSE_INFO, values, COURSE_ID + "=? and " + SITE_ID + "=? and " + USER_ID + "=?", new String[] {data.courseID, data.siteID, data.userID });
        }
        return count;
    }

    /**
     * Always inserts a new LMS row for fileID and returns its id, or -1 on failure, without
     * checking for an existing row.
     */
    private int addLMSInfo(int fileID, final ZoneDownloadData data) {
        final ContentValues values = new ContentValues();
        values.put(LMS_URL, data.lmsURL);
        values.put(LMS_TIME, data.lmsTime);
        values.put(PLAY_CUR_TIME, data.playCurTime);
        values.put(STUDY_TIME, data.studyTime);
        values.put(PROGRESS_TIME, data.progressTime);
        values.put(PROGRESS_RATE, data.progressRate);
        values.put(FILE_ID, fileID);
        return (int) mDB_Contents.insert(TABLE_LMS_INFO, "", values);
    }

    /**
     * Updates or creates the LMS row of fileID and returns its id. With an existing row, only
     * lms_url, lms_time, study_time and progress_time are written, so the stored playback position
     * and progress rate are kept. With none, a full row is inserted and its new id, or -1,
     * returned.
     */
    private int updateLMSInfo(int fileID, final ZoneDownloadData data) {
        int ret = NO_DATA;
        final int lmsID;

        final Cursor cursor = mDB_Contents.query(TABLE_LMS_INFO,
                new String[] { LMS_ID },
                FILE_ID + "=?",
                new String[] { Integer.toString(fileID) },
                null,
                null,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
            cursor.close();
        } else {
            lmsID = -1;
        }

        final ContentValues values = new ContentValues();
        values.put(LMS_URL, data.lmsURL);
        values.put(LMS_TIME, data.lmsTime);

        if(lmsID > -1) {    // 기존에 레코드가 존재하면
            values.put(STUDY_TIME, data.studyTime);
            values.put(PROGRESS_TIME, data.progressTime);
            // The update targets every LMS row with this file_id, while the returned id is that of
            // the first row found.
            mDB_Contents.update(TABLE_LMS_INFO, values, FILE_ID + "=?", new String[] { Integer.toString(fileID)});
            return lmsID;
        }
        else {
            values.put(PLAY_CUR_TIME, data.playCurTime);
            values.put(STUDY_TIME, data.studyTime);
            values.put(PROGRESS_TIME, data.progressTime);
            values.put(PROGRESS_RATE, data.progressRate);
            values.put(FILE_ID, fileID);
            ret = (int) mDB_Contents.insert(TABLE_LMS_INFO, "", values);
        }
        return ret;
    }

    /**
     * Adds or refreshes each bookmark through addBookmarkData. The list must not be null.
     */
    private void addBookmarkInfo(int fileID, final ArrayList<BookmarkData> arrBookmark) {
        for(BookmarkData item: arrBookmark) {
            addBookmarkData(fileID, item);
        }
    }

    /**
     * Upserts a bookmark keyed by file id and start time. A second bookmark at the same time
     * replaces the first one's title instead of adding a row.
     */
    public void addBookmarkData(int fileID, final BookmarkData bookmarkData) {
        final Cursor cursor = mDB_Contents.query(TABLE_BOOKMARK_INFO,
                new String[] { BOOKMARK_TIME },
                FILE_ID + "=? and " + BOOKMARK_TIME + "=?",
                new String[] { Integer.toString(fileID), bookmarkData.startTime },
                null, null, null);

        boolean isExist = false;
        if(cursor != null && cursor.moveToFirst()) {
            isExist = true;
            cursor.close();
        }

        final ContentValues values = new ContentValues();
        values.put(BOOKMARK_TITLE, bookmarkData.title);
        values.put(BOOKMARK_TIME, bookmarkData.startTime);
        values.put(FILE_ID, fileID);
        if(isExist) {
            // update
            mDB_Contents.update(TABLE_BOOKMARK_INFO, values,
                    FILE_ID + "=? and " + BOOKMARK_TIME + "=?", new String[] { Integer.toString(fileID), bookmarkData.startTime });
        }
        else {
            // insert
            mDB_Contents.insert(TABLE_BOOKMARK_INFO, "", values);
        }
    }

    /**
     * Deletes this file's bookmarks at bookmarkData.startTime. The title is ignored, and a
     * bookmark that does not exist is a no-op.
     */
    public void deleteBookmarkData(int fileID, final BookmarkData bookmarkData) {
        final Cursor cursor = mDB_Contents.query(TABLE_BOOKMARK_INFO,
                new String[] { BOOKMARK_TIME },
                FILE_ID + "=? and " + BOOKMARK_TIME + "=?",
                new String[] { Integer.toString(fileID), bookmarkData.startTime },
                null, null, null);

        boolean isExist = false;
        if(cursor != null && cursor.moveToFirst()) {
            isExist = true;
            cursor.close();
        }

        if(isExist) {
            // delete
            mDB_Contents.delete(TABLE_BOOKMARK_INFO,
                    FILE_ID + "=? and " + BOOKMARK_TIME + "=?", new String[] { Integer.toString(fileID), bookmarkData.startTime });
        }
    }

    /**
     * Returns the number of bookmark rows removed for the file.
     */
    private int deleteBookmarkByFileID(final int fileID) {
        return mDB_Contents.delete(TABLE_BOOKMARK_INFO, FILE_ID + "=?", new String[] { Integer.toString(fileID)});
    }

    /**
     * Returns the number of LMS rows removed for the file.
     */
    private int deleteLMSInfo(final int fileID) {
        return mDB_Contents.delete(TABLE_LMS_INFO, FILE_ID + "=?", new String[] { Integer.toString(fileID)});

    }

    /**
     * Returns 1 when the file row existed and 0 otherwise, since file_id is the primary key.
     */
    private int deleteFileInfo(final int fileID) {
        return mDB_Contents.delete(TABLE_FILE_INFO, FILE_ID + "=?", new String[] { Integer.toString(fileID)});
    }

    /**
     * Creates a LibZoneDRM on the stored context for each call and returns the local certificate
     * read from certPath.
     */
    private CertificateInfo getCertInfo(String certPath) {
        LibZoneDRM drm = new LibZoneDRM(this.context);
        CertificateInfo certInfo = drm.getLocalCertificate(certPath);
        return certInfo;
    }
// ----- SECTION : end of support functions -----

// ----- SECTION : latest-info ---------------------------
    public int addLatestInfo(final ZonePlayerData data) {

        // Clearing first keeps the table to the one row with id 0, so the insert below cannot
        // collide with an earlier row.
        mDB_Contents.execSQL("DELETE FROM " + TABLE_LATEST_INFO);

        final ContentValues values = new ContentValues();
        values.put(LATEST_INFO_ID, "0");
        values.put(SITE_ID, data.siteID);
        values.put(USER_ID, data.userID);
        values.put(MRL, data.mrl);
        values.put(PLAY_TITLE, data.playTitle);
        // Course, lecture, local flag and file fields are written as empty strings; only site,
        // user, media location and title come from data.
        values.put(COURSE_ID, "");
        values.put(COURSE_NAME, "");
        values.put(LECTURE_ID, "");
        values.put(LECTURE_NAME, "");
        values.put(IS_LOCAL, "");
        values.put(FILE_ID, "");
        values.put(PLAY_DATE, Long.toString(System.currentTimeMillis()));

        // latest_info_id is INTEGER PRIMARY KEY, so the returned row id is 0 on success and -1 on
        // failure.
        return (int) mDB_Contents.insert(TABLE_LATEST_INFO, "", values);
    }

    /**
     * Returns an open cursor over the single latest row, or an empty cursor if none was saved. The
     * caller must close it.
     */
    public Cursor getLatestInfo() {
        return mDB_Contents.rawQuery("SELECT * FROM " + TABLE_LATEST_INFO + " WHERE " + LATEST_INFO_ID + " = '0'", null);
    }

// ----- DownloadRequest-DB SECTION-start ---------------------------

    public synchronized int addDownloadReqInfo(final ZoneDownloadReqData downloadReqData, final int downloadID, final int downloadIndex, final long addDownloadTime) {
        // Stamps the given id, index and time into downloadReqData before inserting, so the
        // caller's object matches the stored row. Returns the SQLite row id, or -1 on failure.
        final ContentValues values = new ContentValues();

        downloadReqData.downloadID = downloadID;
        downloadReqData.downloadIndex = downloadIndex;
        downloadReqData.downloadTime = addDownloadTime;

        values.put(DOWNLOAD_ID, downloadReqData.downloadID);              // 다운로드 요청의 고유 인덱스
        values.put(SITE_ID, downloadReqData.siteID);
        values.put(SITE_NAME, downloadReqData.siteName);
        values.put(USER_ID, downloadReqData.userID);
        values.put(PID, downloadReqData.pID);
        values.put(FILE_NAME, downloadReqData.fileName);
        values.put(FILE_PATH, downloadReqData.filePath);
        values.put(FILE_ID, downloadReqData.fileID);
        values.put(LMS_ID, downloadReqData.lmsID);
        values.put(FILE_SIZE, downloadReqData.fileSize);
        values.put(VIDEO_QUALITY, downloadReqData.videoQuality);
        values.put(VIDEO_QUALITY_NAME, downloadReqData.videoQualityName);
        values.put(IS_CERT, downloadReqData.isCert);
        values.put(DURATION_TIME, downloadReqData.durationTime);
        values.put(USER_KEY, downloadReqData.userKey);
        values.put(ETC_INFO, downloadReqData.etcInfo);
        values.put(EXT_INFO, downloadReqData.extInfo);
        values.put(CREATE_TIME, downloadReqData.createTime);
        values.put(COURSE_ID, downloadReqData.courseID);
        values.put(COURSE_NAME, downloadReqData.courseName);
        values.put(COURSE_IMAGE_URL, downloadReqData.courseImageURL);
        values.put(TEACHER_NAME, downloadReqData.teacherName);
        values.put(LECTURE_ID, downloadReqData.lectureID);
        values.put(LECTURE_NAME, downloadReqData.lectureName);
        values.put(LECTURE_IMAGE_URL, downloadReqData.lectureImageURL);
        values.put(COURSE_URL, downloadReqData.courseURL);
        values.put(COURSE_SEQ, downloadReqData.courseSeq);
        values.put(LECTURE_SEQ, downloadReqData.lectureSeq);
        // The subtitle and bookmark lists are stored as their toString() text and are not rebuilt
        // on read. Both lists must be non-null.
        values.put(SUBTITLES_STRING, downloadReqData.arrayListSubtitles.toString());
        values.put(DRM_URL, downloadReqData.drmURL);
        values.put(DRM_TIME, downloadReqData.drmTime);
        values.put(DRM_ID, downloadReqData.drmID);
        values.put(IS_DRM_AUTH, downloadReqData.isDrmAuth);
        values.put(LIMIT_USE_TIME, downloadReqData.limitUseTime);
        values.put(USE_LIMIT_MESSAGE, downloadReqData.useLimitMessage);
        values.put(CERT_START_TIME, downloadReqData.certStartTime);
        values.put(CERT_END_TIME, downloadReqData.certEndTime);
        values.put(LMS_URL, downloadReqData.lmsURL);
        values.put(LMS_TIME, downloadReqData.lmsTime);
        values.put(PLAY_CUR_TIME, downloadReqData.playCurTime);
        values.put(STUDY_TIME, downloadReqData.studyTime);
        values.put(PROGRESS_TIME, downloadReqData.progressTime);
        values.put(BOOKMARK_STRING, downloadReqData.arrayListBookmark.toString());
        values.put(DOWN_URL, downloadReqData.downURL);
        values.put(DOWNLOAD_INDEX, downloadReqData.downloadIndex);
        values.put(DOWNLOAD_STATUS, downloadReqData.downloadStatus);
        values.put(DOWNLOAD_RESULT, downloadReqData.downloadResult);
        values.put(DOWNLOAD_LOCATION, downloadReqData.downloadLocation);
        values.put(DOWNLOAD_MSG, downloadReqData.downloadMsg);
        values.put(DOWNLOAD_TIME, downloadReqData.downloadTime);
        values.put(DOWNLOAD_SIZE, downloadReqData.downloadSize);
        values.put(PUBLISHED_DATE, downloadReqData.publishedDate);

        // Goes to the request database handle, not the contents one.
        int response = (int) mDB_DownloadRequest.insert(TABLE_DOWNLOAD_REQ_INFO, "", values);

        return response;
    }

    /**
     * Counts queued requests by selecting download_id from every row. Returns 0 when the query
     * yields no cursor.
     */
    public int getDownloadReqInfoCount() {
        int count = 0;

        final Cursor cursor = mDB_DownloadRequest.rawQuery(
                "SELECT " + DOWNLOAD_ID + " FROM " + TABLE_DOWNLOAD_REQ_INFO, null);

        if(cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the highest download_id by sorting ascending and taking the last row, or -1 when the
     * queue is empty. Ids 3, 7 and 5, for example, give 7.
     */
    public int getLastIndexDownloadReq() {
        int result = NO_DATA;
        final Cursor cursor = mDB_DownloadRequest.rawQuery(
                "SELECT " + DOWNLOAD_ID + " FROM " + TABLE_DOWNLOAD_REQ_INFO + " ORDER BY " + DOWNLOAD_ID + " ASC", null);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }

    /**
     * True when a queued request already exists for the same site, user, course and lecture.
     */
    public boolean existDownloadReqInfo(final ZoneDownloadReqData downloadReqData) {

        Cursor cursor = mDB_DownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO,
                new String[] { SITE_ID, USER_ID },
                SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=? and " + LECTURE_ID + "=?",
                new String[] {
                        downloadReqData.siteID,
                        downloadReqData.userID,
                        downloadReqData.courseID,
                        downloadReqData.lectureID
                }, null ,null ,null);

        if(cursor != null && cursor.getCount() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Reads all queued requests in download_index order. Columns are read by position, following
     * createTableDownloadReqInfo, where index 50 is download_size.
     */
    public ArrayList<ZoneDownloadReqData> getDownloadReqInfo() {
        final ArrayList<ZoneDownloadReqData> arrayList = new ArrayList<>();

        final Cursor cursor = mDB_DownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO, null, null, null, null, null, DOWNLOAD_INDEX + " ASC");

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    final ZoneDownloadReqData data = new ZoneDownloadReqData();

                    data.downloadID         = cursor.getInt(0);
                    data.siteID             = cursor.getString(1);
                    data.siteName           = cursor.getString(2);
                    data.userID             = cursor.getString(3);
                    data.pID                = cursor.getString(4);
                    data.fileName           = cursor.getString(5);
                    data.filePath           = cursor.getString(6);
                    data.fileID             = cursor.getInt(7);
                    data.lmsID              = cursor.getInt(8);
                    data.fileSize           = cursor.getLong(9);
                    data.videoQuality       = cursor.getString(10);
                    data.videoQualityName   = cursor.getString(11);
                    data.isCert             = (byte) cursor.getInt(12);
                    data.durationTime       = cursor.getString(13);
                    data.userKey            = cursor.getString(14);
                    data.etcInfo            = cursor.getString(15);
                    data.extInfo            = cursor.getString(16);
                    data.createTime         = cursor.getLong(17);
                    data.courseID           = cursor.getString(18);
                    data.courseName         = cursor.getString(19);
                    data.courseImageURL     = cursor.getString(20);
                    data.teacherName        = cursor.getString(21);
                    data.lectureID          = cursor.getString(22);
                    data.lectureName        = cursor.getString(23);
                    data.lectureImageURL    = cursor.getString(24);
                    data.courseURL          = cursor.getString(25);
                    data.courseSeq          = cursor.getInt(26);
                    data.lectureSeq         = cursor.getInt(27);
                    // The raw stored text of the subtitles list, handed back without parsing.
                    data.jsonStringSubtitles  = cursor.getString(28);
                    data.drmURL             = cursor.getString(29);
                    data.drmTime            = cursor.getString(30);
                    data.drmID              = cursor.getString(31);
                    data.isDrmAuth          = (byte) cursor.getInt(32);
                    data.limitUseTime       = cursor.getInt(33);
                    data.useLimitMessage    = cursor.getString(34);
                    data.certStartTime      = cursor.getLong(35);
                    data.certEndTime        = cursor.getLong(36);
                    data.lmsURL             = cursor.getString(37);
                    data.lmsTime            = cursor.getString(38);
                    data.playCurTime        = cursor.getString(39);
                    data.studyTime          = cursor.getString(40);
                    data.progressTime       = cursor.getString(41);
                    // The raw stored text of the bookmark list, also not parsed.
                    data.jsonStringBookmark   = cursor.getString(42);
                    data.downURL            = cursor.getString(43);
                    data.downloadIndex      = cursor.getInt(44);
                    data.downloadStatus     = cursor.getInt(45);
                    data.downloadResult     = cursor.getInt(46);
                    data.downloadLocation   = cursor.getInt(47);
                    data.downloadMsg        = cursor.getString(48);
                    data.downloadTime       = cursor.getLong(49);
                    data.downloadSize       = cursor.getLong(50);

                    // Falls back to the fixed default string when the request table has no
                    // published_date column.
                    int column1 = cursor.getColumnIndex(PUBLISHED_DATE);
                    if(column1 >= 0) {
                        data.publishedDate = cursor.getString(column1);
                    } else {
                        data.publishedDate = "20291231";
                    }

                    arrayList.add(data);
                } while (cursor.moveToNext());

                cursor.close();
            }
        return arrayList;
    }

    /**
     * Empties the request queue. The contents database is unaffected.
     */
    public void deleteAllDownloadReq() {
        mDB_DownloadRequest.execSQL("DELETE FROM " + TABLE_DOWNLOAD_REQ_INFO);
    }

    /**
     * Deletes the request with this id and returns the number of rows removed, or 0 if there were
     * none.
     */
    public int deleteDownloadReq(int downloadID) {
        int response = mDB_DownloadRequest.delete(TABLE_DOWNLOAD_REQ_INFO, DOWNLOAD_ID + "=?", new String[] {Integer.toString(downloadID)});
        return response;
    }

    /**
     * Deletes the request and returns how many remain, so a caller can tell when the queue is
     * empty.
     */
    public int deleteDownloadReqReturnCount(int downloadID) {
        mDB_DownloadRequest.delete(TABLE_DOWNLOAD_REQ_INFO, DOWNLOAD_ID + "=?", new String[] {Integer.toString(downloadID)});
        return getDownloadReqInfoCount();
    }

    /**
     * Runs a caller-supplied query on the database chosen by file name; any other name returns
     * null. The caller owns the returned cursor.
     */
    public Cursor rawQuery(final String databaseName, final String query, final String[] conditions) {

        if(StringUtil.equals(databaseName, DB_CONTENTS)) {
            return mDB_Contents.rawQuery(query, conditions);
        }
        else if(StringUtil.equals(databaseName, DB_DOWNLOAD_REQUEST)) {
            return mDB_DownloadRequest.rawQuery(query, conditions);
        }
        else {
            return null;
        }
    }

    /**
     * Builds a status string for several courseID|lectureID keys, appending key|code for each key
     * and separating entries with commas. The code is -1 when neither table has the pair, 1 when
     * only the request queue has it, and 0 whenever file_info has it. Keys A|1 (queued) and B|2
     * (absent), for example, give A|1|1,B|2|-1.
     */
    public StringBuffer downloadStatus(final String[] keys) {

        final StringBuffer sb = new StringBuffer();
        int response = -1;

        for(int i=0 ; i<keys.length ; i++) {
            // split takes a regex, so the pipe is escaped. Each key must contain one, or key[1]
            // throws.
            String[] key = keys[i].split("\\|");
            String courseID = key[0];
            String lectureID = key[1];

            // Download 완료된것은 file_info table에서 Download중/대기중 인것은 download_req_info에서..
            final Cursor cursor = mDB_DownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO,
                    null, COURSE_ID + "=? and " + LECTURE_ID + "=?", new String[] { courseID, lectureID }, null, null, null);

            // Both lookups match on course and lecture only, so a pair counts as found regardless
            // of site or user.
            final Cursor cursor2 = mDB_Contents.query(TABLE_FILE_INFO,
                    null, COURSE_ID + "=? and " + LECTURE_ID + "=?", new String[] { courseID, lectureID }, null, null, null);

            if(cursor.getCount() <= 0 && cursor2.getCount() <= 0) {     // 다운로드 대기열에도, 동영상 파일테이블에도 없다.
                response = -1;
            }
            else if(cursor.getCount() > 0 && cursor2.getCount() <= 0) {       // download_req_info에서 데이터있으면
                response = 1;
            }
            else {
                // Reached whenever file_info has the pair, whether or not it is still queued as
                // well.
                response = 0;
            }

            sb.append(keys[i]);
            sb.append("|");
            sb.append(response);
            // No comma follows the last entry. An empty keys array gives an empty buffer.
            if(i < keys.length -1) {
                sb.append(",");
            }
        }
        return sb;
    }

// ----- DownloadRequest-DB SECTION-end ---------------------------

// ----- contentsdminfo START ---------------------------

    public ZoneDownloadData getFileInfoDetail(String courseID, String lectureID) {

        // Builds a full file record for the first file with this course and lecture in any site,
        // ordered by lecture_id, then video_quality. With no match, the returned object has
        // default fields.
        final ZoneDownloadData data = new ZoneDownloadData();

        final Cursor cursor = mDB_Contents.query(TABLE_FILE_INFO,
                null, COURSE_ID + "=? and " + LECTURE_ID + "=?", new String[] { courseID, lectureID },
                null, null, "lecture_id ASC, video_quality ASC");

        if (cursor != null && cursor.moveToFirst()) {
            data.fileID = cursor.getInt(0);
            data.siteID = cursor.getString(1);
            data.userID = cursor.getString(2);
            data.fileName = cursor.getString(3);
            data.filePath = cursor.getString(4);
            data.fileSize = cursor.getLong(5);
            data.videoQuality = cursor.getString(6);
            data.videoQualityName = cursor.getString(7);
            data.isCert = (byte) cursor.getInt(8);
            data.certStartTime = cursor.getLong(9);
            data.certEndTime = cursor.getLong(10);
            data.createTime = cursor.getLong(11);
            data.durationTime = cursor.getString(12);
            data.extInfo = cursor.getString(13);
            data.courseID = cursor.getString(14);
            data.lectureID = cursor.getString(15);
            data.lectureName = cursor.getString(16);
            data.lectureImagePath = cursor.getString(17);
            data.lectureSeq = cursor.getInt(18);
            data.lectureAllSeq = cursor.getInt(19);
            data.drmURL = cursor.getString(20);
            data.drmTime = cursor.getString(21);
            data.lmsID = cursor.getInt(22);
            data.pID = cursor.getString(23);
            data.drmID = cursor.getString(24);
            data.isDrmAuth = (byte) cursor.getInt(25);
            data.limitUseTime = cursor.getInt(26);
            data.useLimitMessage = cursor.getString(27);
            data.lastTime = cursor.getLong(28);

            int column = cursor.getColumnIndex(PUBLISHED_DATE);
            if(column >= 0) {
                data.publishedDate = cursor.getString(column);
            } else {
                data.publishedDate = "20291231";
            }

            // site info
            Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                    new String[] { SITE_NAME },
                    SITE_ID + "=?",
                    new String[] { data.siteID },
                    null, null, null
            );

            if(cursor3 != null && cursor3.moveToFirst()) {
                data.siteName = cursor3.getString(0);
                cursor3.close();
            }

            // subtitles info.
            Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                    new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                    FILE_ID + "=?",
                    new String[] { Integer.toString(data.fileID) },
                    null, null, null
            );

            // Reset only when a file was found, so the not-found result keeps the constructor's
            // list.
            data.arrayListSubtitles = new ArrayList<>();
            if(cursor2 != null && cursor2.moveToFirst()) {
                do {
                    final SubtitlesData subtitlesData = new SubtitlesData();

                    subtitlesData.subtitlesID = cursor2.getInt(0);
                    subtitlesData.subtitlesTitle = cursor2.getString(1);
                    subtitlesData.subtitlesPath = cursor2.getString(2);
                    subtitlesData.subtitlesCharSet = cursor2.getString(3);

                    data.arrayListSubtitles.add(subtitlesData);
                } while (cursor2.moveToNext());

                cursor2.close();
            }

            // course info
            if(data.courseID != null) {
                cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                        new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ },
                        COURSE_ID + "=?",
                        new String[] { data.courseID },
                        null, null, null
                );

                if (cursor3 != null && cursor3.moveToFirst()) {
                    data.courseName = cursor3.getString(0);
                    data.courseImagePath = cursor3.getString(1);
                    data.teacherName = cursor3.getString(2);
                    data.courseURL = cursor3.getString(3);
                    data.courseSeq = cursor3.getInt(4);
                    cursor3.close();
                }
            }

            // lms info.
            String query = "SELECT * " + " FROM " + TABLE_LMS_INFO +
                    " WHERE " + FILE_ID + " = " + data.fileID;
            // Reads the first LMS row of the matched file by position.
            Cursor cursor4 = mDB_Contents.rawQuery(query, null);
            if (cursor4 != null && cursor4.moveToFirst()) {
                data.lmsID = cursor4.getInt(0);
                data.lmsURL = cursor4.getString(1);
                data.lmsTime = cursor4.getString(2);
                data.playCurTime = cursor4.getString(3);
                data.studyTime = cursor4.getString(4);
                data.progressTime = cursor4.getString(5);
                data.progressRate = cursor4.getInt(6);

                cursor4.close();
            }

            // bookmark info.
            query = "SELECT * " + " FROM " + TABLE_BOOKMARK_INFO +
                    " WHERE " + FILE_ID + " = " + data.fileID;
            cursor4 = mDB_Contents.rawQuery(query, null);
            if (cursor4 != null && cursor4.moveToFirst()) {
                // add.
                BookmarkData bookmarkData;
                do {
                    bookmarkData = new BookmarkData();
                    bookmarkData.title = cursor4.getString(1);
                    bookmarkData.startTime = cursor4.getString(2);

                    data.arrayListBookmark.add(bookmarkData);
                } while (cursor4.moveToNext());

                cursor4.close();
            }
            cursor.close();
        }

        return data;
    }

    /**
     * Returns the course row for this id across all sites. The loop overwrites data for every row,
     * so when several rows exist the one with the highest course_seq wins. With no row, noLecture
     * is set and the other fields keep their defaults.
     */
    public CourseInfoData getCourseInfoDataByCourseID(final String courseID){
        CourseInfoData data = new CourseInfoData();
        final Cursor cursor = mDB_Contents.query(TABLE_COURSE_INFO,
                new String[] { COURSE_ID, COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ, USER_ID, SITE_ID},
                COURSE_ID + "=?",
                new String[] { courseID },
                null, null, COURSE_SEQ + " ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {

                data.courseID = cursor.getString(0);
                data.courseName = cursor.getString(1);
                data.courseImagePath = cursor.getString(2);
                data.teacherName = cursor.getString(3);
                data.courseURL = cursor.getString(4);
                data.courseSeq = cursor.getInt(5);
                data.userID = cursor.getString(6);
                data.siteID = cursor.getString(7);

            } while (cursor.moveToNext());
            cursor.close();
        }
        else {
            data.noLecture = true;
        }

        return data;
    }

    /**
     * Course info together with the certificate state of the first matching downloaded file.
     */
    public CourseInfoData getCourseInfoData(final String siteID, final String userID, final String courseID){
        // Fetches the course row, taking the first by course_seq, and the cert fields of every
        // matching file. A non-blank userID narrows the files but not the course query.
        CourseInfoData data = new CourseInfoData();
        final ArrayList<ZoneDownloadReqData> arrayList = new ArrayList<>();
        final Cursor cursorCourseInfo = mDB_Contents.query(TABLE_COURSE_INFO,
                new String[] { COURSE_ID, COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ, USER_ID},
                SITE_ID + "=? and " + COURSE_ID + "=?",
                new String[] { siteID, courseID },
                null, null, COURSE_SEQ + " ASC");

        final Cursor cursor;
        if(StringUtil.isNotBlank(userID)) {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    new String[] {SITE_ID, USER_ID, IS_CERT, CERT_END_TIME},
                    SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?",
                    new String[] { siteID, userID, courseID },
                    null, null, "lecture_id ASC, video_quality ASC");
        } else {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    new String[] {SITE_ID, USER_ID, IS_CERT, CERT_END_TIME},
                    SITE_ID + "=? and " + COURSE_ID + "=?",
                    new String[] { siteID, courseID },
                    null, null, "lecture_id ASC, video_quality ASC");

        }

        // Only site, user, cert flag and cert end time are collected from each file.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadReqData data2 = new ZoneDownloadReqData();
                data2.siteID = cursor.getString(0);
                data2.userID = cursor.getString(1);
                data2.isCert = (byte) cursor.getInt(2);
                data2.certEndTime = cursor.getLong(3);

                arrayList.add(data2);
            } while (cursor.moveToNext());

            cursor.close();
        }


        // A missing course row leaves data's course fields at their defaults. noLecture is decided
        // by the files below, not by this row.
        if (cursorCourseInfo != null && cursorCourseInfo.moveToFirst()) {
            // DataBinding CourseinfoData
            data.courseID = cursorCourseInfo.getString(0);
            data.courseName = cursorCourseInfo.getString(1);
            data.courseImagePath = cursorCourseInfo.getString(2);
            data.teacherName = cursorCourseInfo.getString(3);
            data.courseURL = cursorCourseInfo.getString(4);
            data.courseSeq = cursorCourseInfo.getInt(5);
            data.userID = cursorCourseInfo.getString(6);
            data.siteID = siteID;

            cursorCourseInfo.close();
        }

        // Certificate state comes from the first file by lecture_id, then video_quality. An isCert
        // of 1 gives true and 0 gives false, and all three time fields derive from that file's
        // cert_end_time.
        if(arrayList.size() > 0) {
            ZoneDownloadReqData data2 = arrayList.get(0);
            data.noLecture = false;
            data.isCert = (data2.isCert > 0);
            data.endTime = getFormatDate(data2.certEndTime);
            data.intRemainTime = getIntRemainTime(data2.certEndTime);
            data.remainTime = getRemainTime(data2.certEndTime);
        }
        else {
            data.noLecture = true;
        }

        return data;
    }

    /**
     * Formats epoch seconds as year.month.day in the device's default time zone. Calendar months
     * start at 0, hence month + 1, so the third month prints as 03.
     */
    public String getFormatDate(long timestamp) {

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000L);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return String.format("%04d.%02d.%02d", year, month + 1, day);
    }

    // Remaining days until the given timestamp (seconds), counting the end day itself.
    public int getIntRemainTime(long timestamp) {

        final long day = 86400L;        // 하루초
        long timestampNow = (System.currentTimeMillis() / 1000L);        // 현재밀리초를 초단위로
        // Negative once the end time has passed.
        long remainTime = timestamp - timestampNow;

        long remainTimeByDay = 0;

        // Integer division truncates toward zero, then one day is added. 90000 seconds left gives
        // 1 + 1 = 2, 3600 seconds left gives 1, and 3600 seconds past gives 0 + 1 = 1, so the
        // count reaches 0 only a full day after expiry.
        remainTimeByDay = ((remainTime / day) + 1);

        return (int)remainTimeByDay;
    }

    /**
     * Whole days left, without the extra day, returned as text. 90000 seconds left gives 1, 3600
     * seconds left gives 0, and 90000 seconds past gives -1.
     */
    public String getRemainTime(long timestamp) {

        final long day = 86400L;        // 하루초
        long timestampNow = (System.currentTimeMillis() / 1000L);        // 현재밀리초를 초단위로
        long remainTime = timestamp - timestampNow;

        long remainTimeByDay = 0;

        remainTimeByDay = (remainTime / day);

        return Long.toString(remainTimeByDay);
    }
    /**
     * Summarises courses by site: one entry per site_id found in course_info, with its number of
     * course rows, the site name from a left join (null when the site row is missing), and a
     * user_id taken from one row of the group. Sites with no course rows do not appear.
     */
    public ArrayList<ZoneDownloadData> getAllSiteInfoCourse() {
        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        String query = "SELECT count(ci." + COURSE_ID + "), ci." + SITE_ID + ", si." + SITE_NAME + ", ci." + USER_ID
                + " FROM " + TABLE_COURSE_INFO +  " ci "
                + "LEFT JOIN " + TABLE_SITE_INFO + " si " + "ON si." + SITE_ID + " = ci." + SITE_ID
                + " GROUP BY "        + "ci." + SITE_ID
                + " ORDER BY "        + "ci." + SITE_ID
        ;
        final Cursor cursor = mDB_Contents.rawQuery(query, null);


        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                data.courseCount = cursor.getInt(0);
                data.siteID = cursor.getString(1);
                data.siteName = cursor.getString(2);
                data.userID = cursor.getString(3);

                arrayList.add(data);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return arrayList;
    }

    /**
     * Returns the site with this id, or a new SiteInfoData with default fields when none exists.
     * Columns are read by position, following createTableSiteInfo.
     */
    public SiteInfoData getSiteInfoBySiteID(String siteID) {
        final ArrayList<SiteInfoData> arrayList = new ArrayList<>();

        final Cursor cursor = mDB_Contents.query(TABLE_SITE_INFO, null,
                                            SITE_ID + "=?", new String[] { siteID },
                                            null, null, SITE_ID + " ASC");

        SiteInfoData siteData = new SiteInfoData();

        if (cursor != null && cursor.moveToFirst()) {
            siteData.siteID = cursor.getString(0);
            siteData.siteName = cursor.getString(1);
            siteData.siteInfo = cursor.getString(2);
            siteData.siteImagePath = cursor.getString(3);
            siteData.siteSeq = cursor.getInt(4);

            cursor.close();
        }

        return siteData;
    }

    /**
     * Same assembly as getAllFileInfoDetail(siteID, courseID), plus a formatted end date and
     * remaining days derived from cert_end_time, and a courseCount for each file. A blank siteID
     * returns an empty list.
     */
    public ArrayList<ZoneDownloadData> getAllLectureDetail(final String siteID, final String courseID) {

        final ArrayList<ZoneDownloadData> arrayList = new ArrayList<>();

        if(StringUtil.isBlank(siteID)) {
            return arrayList;
        }

        Cursor cursor;

        if(StringUtil.isNotBlank(courseID)) {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=? and " + COURSE_ID + "=?", new String[] { siteID, courseID },
                    null, null, LECTURE_SEQ + " ASC");
        } else {
            cursor = mDB_Contents.query(TABLE_FILE_INFO,
                    null, SITE_ID + "=?", new String[] { siteID },
                    null, null, LECTURE_ALL_SEQ + " ASC");
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadData data = new ZoneDownloadData();

                data.fileID         = cursor.getInt(0);
                data.siteID         = cursor.getString(1);
                data.userID         = cursor.getString(2);
                data.fileName       = cursor.getString(3);
                data.filePath       = cursor.getString(4);
                data.fileSize       = cursor.getLong(5);
                data.videoQuality   = cursor.getString(6);
                data.videoQualityName = cursor.getString(7);
                data.isCert         = (byte) cursor.getInt(8);
                data.certStartTime  = cursor.getLong(9);
                data.certEndTime    = cursor.getLong(10);
                data.createTime     = cursor.getLong(11);
                data.durationTime   = cursor.getString(12);
                data.extInfo        = cursor.getString(13);
                data.courseID       = cursor.getString(14);
                data.lectureID      = cursor.getString(15);
                data.lectureName    = cursor.getString(16);
                data.lectureImagePath = cursor.getString(17);
                data.lectureSeq     = cursor.getInt(18);
                data.lectureAllSeq     = cursor.getInt(19);
                data.drmURL         = cursor.getString(20);
                data.drmTime        = cursor.getString(21);
                data.lmsID          = cursor.getInt(22);
                data.pID            = cursor.getString(23);
                data.drmID          = cursor.getString(24);
                data.isDrmAuth      = (byte) cursor.getInt(25);
                data.limitUseTime   = cursor.getInt(26);
                data.useLimitMessage = cursor.getString(27);
                data.lastTime       = cursor.getLong(28);
                // Column 10 is cert_end_time, in seconds, so all three derived fields share one
                // value.
                data.endTime        = getFormatDate(cursor.getLong(10));
                data.intRemainTime  = getIntRemainTime(cursor.getLong(10));
                data.remainTime     = getRemainTime(cursor.getLong(10));

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // site info
                Cursor cursor3 = mDB_Contents.query(TABLE_SITE_INFO,
                        new String[] { SITE_NAME },
                        SITE_ID + "=?",
                        new String[] { data.siteID },
                        null, null, null
                );

                if(cursor3 != null && cursor3.moveToFirst()) {
                    data.siteName = cursor3.getString(0);
                    cursor3.close();
                }

                // subtitles info.
                Cursor cursor2 = mDB_Contents.query(TABLE_SUBTITLES_INFO,
                        new String[] { SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR },
                        FILE_ID + "=?",
                        new String[] { Integer.toString(data.fileID) },
                        null, null, null
                );

                data.arrayListSubtitles = new ArrayList<>();
                if(cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        final SubtitlesData subtitlesData = new SubtitlesData();

                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);

                        data.arrayListSubtitles.add(subtitlesData);
                    }
                    while (cursor2.moveToNext());

                    cursor2.close();
                }

                // course info
                if(data.courseID != null) {
                    // The count() column makes this an aggregate query without GROUP BY, which
                    // always returns exactly one row. courseCount is the number of course rows
                    // with this id in any site or user, and when there are none the other columns
                    // come back null instead of the block being skipped.
                    cursor3 = mDB_Contents.query(TABLE_COURSE_INFO,
                            new String[] { COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, COURSE_URL, COURSE_SEQ, "count(course_id)" },
                            COURSE_ID + "=?",
                            new String[] { data.courseID },
                            null, null, null
                    );

                    if (cursor3 != null && cursor3.moveToFirst()) {
                        data.courseName = cursor3.getString(0);
                        data.courseImagePath = cursor3.getString(1);
                        data.teacherName = cursor3.getString(2);
                        data.courseURL = cursor3.getString(3);
                        data.courseSeq = cursor3.getInt(4);
                        data.courseCount = cursor3.getInt(5);
                        cursor3.close();
                    }
                }

                // lms info.
                String query = "SELECT * " +
                        " FROM " + TABLE_LMS_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                Cursor cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    data.lmsID = cursor4.getInt(0);
                    data.lmsURL = cursor4.getString(1);
                    data.lmsTime = cursor4.getString(2);
                    data.playCurTime = cursor4.getString(3);
                    data.studyTime = cursor4.getString(4);
                    data.progressTime = cursor4.getString(5);
                    data.progressRate = cursor4.getInt(6);

                    cursor4.close();
                }

                // bookmark info.
                query = "SELECT * " +
                        " FROM " + TABLE_BOOKMARK_INFO +
                        " WHERE " + FILE_ID + " = " + data.fileID;
                cursor4 = mDB_Contents.rawQuery(query, null);
                if (cursor4 != null && cursor4.moveToFirst()) {
                    // add.
                    BookmarkData bookmarkData;
                    do {
                        bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor4.getString(1);
                        bookmarkData.startTime = cursor4.getString(2);

                        data.arrayListBookmark.add(bookmarkData);
                    }
                    while (cursor4.moveToNext());

                    cursor4.close();
                }

                arrayList.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return arrayList;
    }




// ----- contentsdminfo END ---------------------------

// ----- DownloadReqInfo START ---------------------------

    public ArrayList<ZoneDownloadReqData> getAllDownloadReqInfo() {
        // Reads all queued requests like getDownloadReqInfo, and also sets courseCount to the
        // number of queued requests for the same course and site. This runs one count query per
        // request.
        final ArrayList<ZoneDownloadReqData> arrayList = new ArrayList<>();

        final Cursor cursor = mDB_DownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO, null, null, null, null, null, DOWNLOAD_INDEX + " ASC");

        if(cursor != null && cursor.moveToFirst()) {
            do {
                final ZoneDownloadReqData data = new ZoneDownloadReqData();

                data.downloadID         = cursor.getInt(0);
                data.siteID             = cursor.getString(1);
                data.siteName           = cursor.getString(2);
                data.userID             = cursor.getString(3);
                data.pID                = cursor.getString(4);
                data.fileName           = cursor.getString(5);
                data.filePath           = cursor.getString(6);
                data.fileID             = cursor.getInt(7);
                data.lmsID              = cursor.getInt(8);
                data.fileSize           = cursor.getLong(9);
                data.videoQuality       = cursor.getString(10);
                data.videoQualityName   = cursor.getString(11);
                data.isCert             = (byte) cursor.getInt(12);
                data.durationTime       = cursor.getString(13);
                data.userKey            = cursor.getString(14);
                data.etcInfo            = cursor.getString(15);
                data.extInfo            = cursor.getString(16);
                data.createTime         = cursor.getLong(17);
                data.courseID           = cursor.getString(18);
                data.courseName         = cursor.getString(19);
                data.courseImageURL     = cursor.getString(20);
                data.teacherName        = cursor.getString(21);
                data.lectureID          = cursor.getString(22);
                data.lectureName        = cursor.getString(23);
                data.lectureImageURL    = cursor.getString(24);
                data.courseURL          = cursor.getString(25);
                data.courseSeq          = cursor.getInt(26);
                data.lectureSeq         = cursor.getInt(27);
                data.jsonStringSubtitles  = cursor.getString(28);
                data.drmURL             = cursor.getString(29);
                data.drmTime            = cursor.getString(30);
                data.drmID              = cursor.getString(31);
                data.isDrmAuth          = (byte) cursor.getInt(32);
                data.limitUseTime       = cursor.getInt(33);
                data.useLimitMessage    = cursor.getString(34);
                data.certStartTime      = cursor.getLong(35);
                data.certEndTime        = cursor.getLong(36);
                data.lmsURL             = cursor.getString(37);
                data.lmsTime            = cursor.getString(38);
                data.playCurTime        = cursor.getString(39);
                data.studyTime          = cursor.getString(40);
                data.progressTime       = cursor.getString(41);
                data.jsonStringBookmark = cursor.getString(42);
                data.downURL            = cursor.getString(43);
                data.downloadIndex      = cursor.getInt(44);
                data.downloadStatus     = cursor.getInt(45);
                data.downloadResult     = cursor.getInt(46);
                data.downloadLocation   = cursor.getInt(47);
                data.downloadMsg        = cursor.getString(48);
                data.downloadTime       = cursor.getLong(49);
                data.downloadSize       = cursor.getLong(50);

                int column = cursor.getColumnIndex(PUBLISHED_DATE);
                if(column >= 0) {
                    data.publishedDate = cursor.getString(column);
                } else {
                    data.publishedDate = "20291231";
                }

                // counting course
                Cursor cursor2 = mDB_DownloadRequest.rawQuery(
                        "SELECT COUNT(*)" + " FROM " + TABLE_DOWNLOAD_REQ_INFO +
                                " WHERE " + COURSE_ID + " = ?" +
                                " AND " + SITE_ID + " = ?",
                        new String[] { String.valueOf(data.courseID), String.valueOf(data.siteID) });

                // String.valueOf turns a null id into the text null, which then matches only rows
                // storing that literal text.
                if(cursor2 != null && cursor2.moveToFirst()) {
                    data.courseCount = cursor2.getInt (0);
                }

                arrayList.add(data);
                cursor2.close();

            } while (cursor.moveToNext());

            cursor.close();
        }

        return arrayList;
    }

// ----- DownloadReqInfo END ---------------------------

    /**
     * SQLite database controller for contents databases.
     *
     */
    private class ContentsDatabaseHelper extends SQLiteOpenHelper {

        /**
         * Opens contents.db at the shared version number.
         */
        ContentsDatabaseHelper(Context context) {
            super(context, DB_CONTENTS, null, DB_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all seven content tables on a fresh database.
            createTableSiteInfo(db);
            createTableFileInfo(db);
            createTableSubtitlesInfo(db);
            createTableCourseInfo(db);
            createTableLMSInfo(db);
            createTableBookmarkInfo(db);
            createTableLatestInfo(db);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Rebuilds the schema only on an upgrade from below 4 to exactly 4. It drops and
            // recreates every table, which discards all stored content. Any other pair of versions
            // leaves the tables unchanged.
            if (oldVersion < 4 && newVersion == 4) {
                db.execSQL("BEGIN TRANSACTION;");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_INFO + ";");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_INFO + ";");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSE_INFO + ";");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LMS_INFO + ";");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBTITLES_INFO + ";");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK_INFO + ";");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST_INFO + ";");

                createTableSiteInfo(db);
                createTableFileInfo(db);
                createTableCourseInfo(db);
                createTableLMSInfo(db);
                createTableSubtitlesInfo(db);
                createTableBookmarkInfo(db);
                createTableLatestInfo(db);

                db.execSQL("COMMIT;");
            }
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {

            // 데이터베이스를 생성하거나 오픈할 수 없는 경우의 예외처리
            try {
                // The normal path through SQLiteOpenHelper, which runs onCreate or onUpgrade
                // itself.
                return super.getWritableDatabase();
            }
            catch (SQLiteException e) {
                SQLiteDatabase db = null;

                try {
                    // The first fallback opens or creates the file directly. This bypasses the
                    // helper's version handling, so the check below repeats it.
                    db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_CONTENTS), null);
                }
                catch (SQLiteException e2) {
                    // The second fallback that follows is an in-memory database. It keeps the
                    // class working but loses everything when the handle closes.
                    Lib.log("SQLite database could not be created! zone.player contents db cannot be saved.");

                    // 데이터베이스 생성 시도가 실패하게 될 경우 메모리 위에 올려 - 기능적부분 - 를 대체한다.
                    db = SQLiteDatabase.create(null);
                }

                // A newly created or in-memory database reports version 0 and so gets onCreate
                // here.
                int version = db.getVersion();
                if (version != DB_VERSION) {
                    // Create or upgrade and the version stamp run in one transaction. If a step
                    // throws, the version stays unchanged and the step is retried on the next
                    // open.
                    db.beginTransaction();

                    try {
                        if (version == 0) onCreate(db);
                        else    onUpgrade(db, version, DB_VERSION);

                        db.setVersion(DB_VERSION);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                return db;
            }
        }

        // Contents DB에 TABLE 추가/삭제를 이 아래쪽에서 함.
        // create SITE_INFO TABLE.
        private void createTableSiteInfo(final SQLiteDatabase db) {
            // site_id is NOT NULL but not declared unique. The existence check in addSiteInfo is
            // what keeps one row per site.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_SITE_INFO + " ("
                    + SITE_ID + " " + "VARCHAR(256)" + " " + " NOT NULL" + ","
                    + SITE_NAME + " " + "TEXT" + ","
                    + SITE_INFO + " " + "TEXT" + ","
                    + SITE_IMAGE_PATH +" " + "TEXT" +","
                    + SITE_SEQ + " " + "INTEGER" +
                    ");";
            db.execSQL(sqlQuery);
        }

        // create FILE_INFO TABLE.
        private void createTableFileInfo(final SQLiteDatabase db) {
            // This column order defines the positional indexes 0 to 29 used by every file_info
            // reader.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_FILE_INFO + " ("
                    + FILE_ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT" + " " + "NOT NULL" + ","
                    + SITE_ID + " " + "VARCHAR(256)" + ","
                    + USER_ID + " " + "TEXT" + ","
                    + FILE_NAME + " " + "TEXT" + ","
                    + FILE_PATH + " " + "TEXT" + ","
                    + FILE_SIZE + " " + "BIGINT" + ","
                    + VIDEO_QUALITY + " " + "TEXT" + ","
                    + VIDEO_QUALITY_NAME + " " + "TEXT" + ","
                    + IS_CERT + " " + "SMALLINT" + ","
                    + CERT_START_TIME + " " + "BIGINT" + ","
                    + CERT_END_TIME + " " + "BIGINT" + ","
                    + CREATE_TIME + " " + "BIGINT" + ","
                    + DURATION_TIME + " " + "TEXT" + ","
                    + EXT_INFO + " " + "TEXT" + ","
                    + COURSE_ID + " " + "TEXT" + ","
                    + LECTURE_ID + " " + "TEXT" + ","
                    + LECTURE_NAME + " " + "TEXT" + ","
                    + LECTURE_IMAGE_PATH + " " + "TEXT" + ","
                    + LECTURE_SEQ + " " + "INTEGER" + ","
                    + LECTURE_ALL_SEQ + " " + "INTEGER" + ","
                    + DRM_URL + " " + "TEXT" + ","
                    + DRM_TIME + " " + "TEXT" + ","
                    + LMS_ID + " " + "INTEGER" + ","
                    + PID + " " + "TEXT" + ","
                    + DRM_ID + " " + "TEXT" + ","
                    + IS_DRM_AUTH + " " + "SMALLINT" + ","
                    + LIMIT_USE_TIME + " " + "INTEGER" + ","
                    + USE_LIMIT_MESSAGE + " " + "TEXT" + ","
                    + LAST_TIME + " " +  "BIGINT" + ","
                    + PUBLISHED_DATE + " " + "TEXT" +
                    ");";
            db.execSQL(sqlQuery);
        }

        // create SUBTITLES_INFO TABLE.
        private void createTableSubtitlesInfo(final SQLiteDatabase db) {
            // file_id is NOT NULL, so addSubtitlesInfo always supplies it.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBTITLES_INFO + " ("
                    + SUBTITLES_ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT" + " " + "NOT NULL" + ","
                    + SUBTITLES_TITLE + " " + "TEXT" + ","
                    + SUBTITLES_URL + " " + "TEXT" + ","
                    + SUBTITLES_PATH + " " + "TEXT" + ","
                    + SUBTITLES_CHAR + " " + "TEXT" + ","
                    + FILE_ID + " " + "INTEGER" + " " + "NOT NULL" +
                    ");";
            db.execSQL(sqlQuery);
        }

        // create COURSE_INFO TABLE.
        private void createTableCourseInfo(final SQLiteDatabase db) {
            // This column order fixes the indexes in getAllCourseInfo, where index 2 is
            // course_image_url.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_COURSE_INFO + " ("
                    + COURSE_ID + " " + "TEXT" + " " + "NOT NULL" + ","
                    + COURSE_NAME + " " + "TEXT" + ","
                    + COURSE_IMAGE_URL + " " + "TEXT" + ","
                    + COURSE_IMAGE_PATH + " " + "TEXT" + ","
                    + TEACHER_NAME + " " + "TEXT" + ","
                    + COURSE_URL + " " + "TEXT" + ","
                    + COURSE_SEQ + " " + "INTEGER" + ","
                    + SITE_ID + " " + "VARCHAR(256)" + ","
                    + USER_ID + " " + "TEXT" +
                    ");";
            db.execSQL(sqlQuery);
        }

        // create LMS_INFO TABLE.
        private void createTableLMSInfo(final SQLiteDatabase db) {
            // file_id is not unique, so several LMS rows per file are possible. Readers and the
            // save methods use the first one found.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_LMS_INFO + " ("
                    + LMS_ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT" + " " + "NOT NULL" + ","
                    + LMS_URL + " " + "TEXT" + ","
                    + LMS_TIME + " " + "TEXT" + ","
                    + PLAY_CUR_TIME + " " + "TEXT" + ","
                    + STUDY_TIME + " " + "TEXT" + ","
                    + PROGRESS_TIME + " " + "TEXT" + ","
                    + PROGRESS_RATE + " " + "INTEGER" + ","
                    + FILE_ID + " " + "INTEGER" + " " + "NOT NULL" +
                    ");";
                    db.execSQL(sqlQuery);
        }

        // create BOOKMARK_INFO TABLE.
        private void createTableBookmarkInfo(final SQLiteDatabase db) {
            // No uniqueness on file_id plus bookmark_time; addBookmarkData's existence check keeps
            // one row per time.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK_INFO + " ("
                    + BOOKMARK_ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT" + " " + "NOT NULL" + ","
                    + BOOKMARK_TITLE + " " + "TEXT" + ","
                    + BOOKMARK_TIME + " " + "TEXT" + ","
                    + FILE_ID + " " + "INTEGER" + " " + "NOT NULL" +
                    ");";
            db.execSQL(sqlQuery);
        }

        private void createTableLatestInfo(final SQLiteDatabase db) {
            // latest_info_id, as INTEGER PRIMARY KEY, is the rowid, so inserting id 0 twice would
            // fail. That is why addLatestInfo deletes first.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_INFO + " ("
                    + LATEST_INFO_ID + " " + "INTEGER PRIMARY KEY" + ","
                    + SITE_ID + " " + "TEXT" + ","
                    + USER_ID + " " + "TEXT" + ","
                    + MRL + " " + "TEXT" + ","
                    + PLAY_TITLE + " " + "TEXT" + ","
                    + COURSE_ID + " " + "TEXT" + ","
                    + COURSE_NAME + " " + "TEXT" + ","
                    + LECTURE_ID + " " + "TEXT" + ","
                    + LECTURE_NAME + " " + "TEXT" + ","
                    + IS_LOCAL +  " " + "TEXT" +","
                    + FILE_ID + " " + "INTEGER"+ ","
                    + PLAY_DATE + " " + "TEXT" +
                    ");";
            db.execSQL(sqlQuery);
        }

    }

    /**
     * SQLite database controller for download field.
     *
     */
    private class DownloadRequestDataBaseHelper extends SQLiteOpenHelper {

        /**
         * Opens the request database at the same version number as the contents database.
         */
        DownloadRequestDataBaseHelper(Context context) {
            super(context, DB_DOWNLOAD_REQUEST, null, DB_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database only needs the single queue table.
            createTableDownloadReqInfo(db);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the queue table and recreates it, discarding pending
            // requests.
            dropTableDownloadReqInfo(db);
            createTableDownloadReqInfo(db);
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            // 데이터베이스를 생성하거나 오픈할 수 없는 경우의 예외처리
            try {
                // The normal path; the helper runs onCreate or onUpgrade itself.
                return super.getWritableDatabase();
            }
            catch (SQLiteException e) {
                SQLiteDatabase db = null;

                try {
                    // The direct open bypasses the helper's version handling, so the check below
                    // repeats it.
                    db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_DOWNLOAD_REQUEST), null);
                }
                catch (SQLiteException e2) {
                    Lib.log("SQLite database could not be created! zoneplayer contents db cannot be saved.");

                    // 데이터베이스 생성 시도가 실패하게 될 경우 메모리 위에 올려 - 기능적부분 - 를 대체한다.
                    db = SQLiteDatabase.create(null);
                }

                // A newly created or in-memory database reports version 0 and gets onCreate.
                int version = db.getVersion();
                if (version != DB_VERSION) {
                    // Creation or upgrade and the version stamp commit together, or none of them
                    // do.
                    db.beginTransaction();

                    try {
                        if (version == 0) onCreate(db);
                        else              onUpgrade(db, version, DB_VERSION);

                        db.setVersion(DB_VERSION);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                return db;
            }
        }

        // create DOWNLOAD_REQ_INFO TABLE.
        private void createTableDownloadReqInfo(final SQLiteDatabase db) {
            // This column order defines the indexes 0 to 51 read by getDownloadReqInfo and
            // getAllDownloadReqInfo. file_size, is_cert, course_seq and lecture_seq are declared
            // TEXT here, yet read back with getLong or getInt.
            String sqlQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_REQ_INFO + " ("
                    + DOWNLOAD_ID + " " + "INTEGER" + ","
                    + SITE_ID + " " + "TEXT" + ","
                    + SITE_NAME + " " + "TEXT" + ","
                    + USER_ID + " " + "TEXT" + ","
                    + PID + " " + "TEXT" + ","
                    + FILE_NAME + " " + "TEXT" + ","
                    + FILE_PATH + " " + "TEXT" + ","
                    + FILE_ID + " " + "INTEGER" + ","
                    + LMS_ID + " " + "INTEGER" + ","
                    + FILE_SIZE + " " + "TEXT" + ","
                    + VIDEO_QUALITY + " " + "TEXT" + ","
                    + VIDEO_QUALITY_NAME + " " + "TEXT" + ","
                    + IS_CERT + " " + "TEXT" + ","
                    + DURATION_TIME + " " + "TEXT" + ","
                    + USER_KEY + " " + "TEXT" + ","
                    + ETC_INFO + " " + "TEXT" + ","
                    + EXT_INFO + " " + "TEXT" + ","
                    + CREATE_TIME + " " + "BIGINT" + ","
                    + COURSE_ID + " " + "TEXT" + ","
                    + COURSE_NAME + " " + "TEXT" + ","
                    + COURSE_IMAGE_URL + " " + "TEXT" + ","
                    + TEACHER_NAME + " " + "TEXT" + ","
                    + LECTURE_ID + " " + "TEXT" + ","
                    + LECTURE_NAME + " " + "TEXT" + ","
                    + LECTURE_IMAGE_URL + " " + "TEXT" + ","
                    + COURSE_URL + " " + "TEXT" + ","
                    + COURSE_SEQ + " " + "TEXT" + ","
                    + LECTURE_SEQ + " " + "TEXT" + ","
                    + SUBTITLES_STRING + " " + "TEXT" + ","
                    + DRM_URL + " " + "TEXT" + ","
                    + DRM_TIME + " " + "TEXT" + ","
                    + DRM_ID + " " + "TEXT" + ","
                    + IS_DRM_AUTH + " " + "SMALLINT" + ","
                    + LIMIT_USE_TIME + " " + "INTEGER" + ","
                    + USE_LIMIT_MESSAGE + " " + "TEXT" + ","
                    + CERT_START_TIME + " " + "BIGINT" + ","   // 인증서 발급 시간: Sec
                    + CERT_END_TIME + " " + "BIGINT" + ","     // 인증서 만료 시간: Sec
                    + LMS_URL + " " + "TEXT" + ","
                    + LMS_TIME + " " + "TEXT" + ","
                    + PLAY_CUR_TIME + " " + "TEXT" + ","
                    + STUDY_TIME + " " + "TEXT" + ","
                    + PROGRESS_TIME + " " + "TEXT" + ","
                    + BOOKMARK_STRING + " " + "TEXT" + ","
                    + DOWN_URL + " " + "TEXT" + ","
                    + DOWNLOAD_INDEX + " " + "INTEGER" + ","
                    + DOWNLOAD_STATUS + " " + "INTEGER" + ","
                    + DOWNLOAD_RESULT + " " + "INTEGER" + ","
                    + DOWNLOAD_LOCATION + " " + "INTEGER" + ","
                    + DOWNLOAD_MSG + " " + "TEXT" + ","
                    + DOWNLOAD_TIME + " " + "BIGINT" + ","
                    + DOWNLOAD_SIZE + " " + "BIGINT" + ","
                    + PUBLISHED_DATE + " " + "TEXT" +
                    ");";
            db.execSQL(sqlQuery);
        }

        // drop DOWNLOAD_REQ_INFO TABLE.
        private void dropTableDownloadReqInfo(final SQLiteDatabase db) {
            // Dropping the table also removes its rows, so onUpgrade always starts from an empty
            // queue.
            String sqlQuery = "DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_REQ_INFO + ";";
            db.execSQL(sqlQuery);
        }
    }

}
