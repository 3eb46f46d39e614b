/*
 * Keeps LMSDTO records in one SQLite table and maps each column to and from the matching DTO
 * property. Callers reach one shared instance through with(), and onCreate builds the table. The
 * column names are repeated by hand in the create statement, the three cursor readers and the
 * insert and update value blocks, so a new column has to be added in every one of them. Reads
 * either return one DTO by lms_id or pass a list to a ProviderCallback. insert assigns the next
 * lms_id, while update and delete find rows by user, course and lecture plus lms_id or end time
 * stamp. The queries share the db handle and the tableName and tableKey values from DBHelper, and
 * each write that checks the handle returns -2 when it is null or closed.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.data.BaseProvider;
import kr.ixtevio.lib.zoneplayer.data.LMSDTO;
import kr.ixtevio.lib.zoneplayer.interfaces.DBInterface;

/**
 * The generic methods cast between LMSDTO and T without checks. Because T is erased, the lists and
 * return values always hold LMSDTO objects, and a caller that picks another T gets a
 * ClassCastException only where it uses an element.
 */
public class LMSDBHelper extends DBHelper implements DBInterface {

    /**
     * Set on the first with() call and kept in this static field; later calls reuse it.
     */
    private static LMSDBHelper ourInstance = null;

    /**
     * The context passed on the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static LMSDBHelper with(Context context) {
        if(ourInstance == null){
            ourInstance = new LMSDBHelper(context);
        }
        return ourInstance;
    }

    /**
     * Private so that instances come only from with(); the table name and key column are handed to
     * DBHelper.
     */
    private LMSDBHelper(Context context) {
        super(context, "TB_LMS", "lms_id");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
        // IF NOT EXISTS lets this run against a database that already has the table. The statement
        // declares no primary key or unique constraint, so nothing in the schema keeps lms_id
        // unique and insert depends on nextLmsId for that. Three time columns (duration, current,
        // progress) are INTEGER, while lms_time, normal_time, rate_time and both stamps are TEXT.
        String createTable = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "lms_id" + " INTEGER, " +
                "site_id" + " TEXT, " +
                "user_id" + " TEXT, " +
                "ext_info" + " TEXT, " +
                "network" + " TEXT, " +
                "play_status" + " TEXT, " +
                "play_mode" + " TEXT, " +
                "start_time_stamp" + " TEXT, " +
                "end_time_stamp" + " TEXT, " +
                "course_id" + " TEXT, " +
                "lecture_id" + " TEXT, " +
                "lms_url" + " TEXT, " +
                "lms_time" + " TEXT, " +
                "duration_time" + " INTEGER, " +
                "current_time" + " INTEGER, " +
                "progress_time" + " INTEGER, " +
                "normal_time" + " TEXT, " +
                "rate_time" + " TEXT, " +
                "bookmark_list" + " TEXT, " +
                "rate" + " TEXT, " +
                "video_quality" + " TEXT, " +
                "subtitles_title" + " TEXT, " +
                "device_info" + " TEXT, " +
                "device_os" + " TEXT, " +
                "device_os_version" + " TEXT, " +
                "app_version" + " TEXT);";

        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public <T> void select(HashMap<String, String> filters, BaseProvider.ProviderCallback<T> callback) {
        List<T> list = new ArrayList<>();
        try {
            // Rows are sorted by end_time_stamp as text, so numeric stamps order correctly only
            // when they share one width: "20" sorts before "9". Rows with a NULL stamp come first.
            String sql = String.format("SELECT * FROM %s ORDER BY %s ASC",
                    "TB_LMS", "end_time_stamp");

            Cursor c = db.rawQuery(sql, null);

            // The inner finally closes the cursor even when a column read throws part way through
            // the rows.
            try {
            if(c.moveToFirst()){
                do{
                    LMSDTO dto = new LMSDTO();
                    dto.setLmsID(c.getInt(c.getColumnIndex("lms_id")));
                    dto.setSiteId(c.getString(c.getColumnIndex("site_id")));
                    dto.setUserId(c.getString(c.getColumnIndex("user_id")));
                    dto.setExtInfo(c.getString(c.getColumnIndex("ext_info")));
                    dto.setNetwork(c.getString(c.getColumnIndex("network")));
                    dto.setPlayStatus(c.getString(c.getColumnIndex("play_status")));
                    dto.setPlayMode(c.getString(c.getColumnIndex("play_mode")));
                    dto.setStartTimeStamp(c.getString(c.getColumnIndex("start_time_stamp")));
                    dto.setEndTimeStamp(c.getString(c.getColumnIndex("end_time_stamp")));
                    dto.setCourseId(c.getString(c.getColumnIndex("course_id")));
                    dto.setLectureId(c.getString(c.getColumnIndex("lecture_id")));
                    dto.setLmsUrl(c.getString(c.getColumnIndex("lms_url")));
                    dto.setLmsTime(c.getString(c.getColumnIndex("lms_time")));
                    dto.setDurationTime(c.getInt(c.getColumnIndex("duration_time")));
                    dto.setCurrentTime(c.getInt(c.getColumnIndex("current_time")));
                    dto.setProgressTime(c.getInt(c.getColumnIndex("progress_time")));
                    dto.setNormalTime(c.getString(c.getColumnIndex("normal_time")));
                    dto.setRateTime(c.getString(c.getColumnIndex("rate_time")));
                    dto.setBookmarkList(c.getString(c.getColumnIndex("bookmark_list")));
                    dto.setRate(c.getString(c.getColumnIndex("rate")));
                    dto.setVideoQuality(c.getString(c.getColumnIndex("video_quality")));
                    dto.setSubtitlesTitle(c.getString(c.getColumnIndex("subtitles_title")));
                    dto.setDeviceInfo(c.getString(c.getColumnIndex("device_info")));
                    dto.setDeviceOs(c.getString(c.getColumnIndex("device_os")));
                    dto.setDeviceOsVersion(c.getString(c.getColumnIndex("device_os_version")));
                    dto.setAppVersion(c.getString(c.getColumnIndex("app_version")));

                    list.add((T)dto);

                } while (c.moveToNext());
            }
            } finally {
                c.close();
            }
            // Reached only when the query and every row read succeed. On an exception the catch
            // below only prints it and the callback is never called, unlike the varargs select,
            // which always calls back.
            if(callback != null) callback.onResult(list);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public <T> T select(int id) {
        // a partly filled row is still returned if reading a column fails
        LMSDTO dto = null;
        try{
            // The id is quoted as text, for example WHERE lms_id = '5'; SQLite applies the
            // column's INTEGER affinity to the literal, so it still matches a stored integer 5.
            String sql = String.format("SELECT * FROM %s WHERE %s = '%s'",
                                        tableName, tableKey, String.valueOf(id));

            Cursor c = db.rawQuery(sql, null);

            try {
            // Only the first row the cursor returns is read; if several rows share the id the rest
            // are skipped, and with no match dto stays null.
            if(c.moveToFirst()){
                dto = new LMSDTO();
                dto.setLmsID(c.getInt(c.getColumnIndex("lms_id")));
                dto.setSiteId(c.getString(c.getColumnIndex("site_id")));
                dto.setUserId(c.getString(c.getColumnIndex("user_id")));
                dto.setExtInfo(c.getString(c.getColumnIndex("ext_info")));
                dto.setNetwork(c.getString(c.getColumnIndex("network")));
                dto.setPlayStatus(c.getString(c.getColumnIndex("play_status")));
                dto.setPlayMode(c.getString(c.getColumnIndex("play_mode")));
                dto.setStartTimeStamp(c.getString(c.getColumnIndex("start_time_stamp")));
                dto.setEndTimeStamp(c.getString(c.getColumnIndex("end_time_stamp")));
                dto.setCourseId(c.getString(c.getColumnIndex("course_id")));
                dto.setLectureId(c.getString(c.getColumnIndex("lecture_id")));
                dto.setLmsUrl(c.getString(c.getColumnIndex("lms_url")));
                dto.setLmsTime(c.getString(c.getColumnIndex("lms_time")));
                dto.setDurationTime(c.getInt(c.getColumnIndex("duration_time")));
                dto.setCurrentTime(c.getInt(c.getColumnIndex("current_time")));
                dto.setProgressTime(c.getInt(c.getColumnIndex("progress_time")));
                dto.setNormalTime(c.getString(c.getColumnIndex("normal_time")));
                dto.setRateTime(c.getString(c.getColumnIndex("rate_time")));
                dto.setBookmarkList(c.getString(c.getColumnIndex("bookmark_list")));
                dto.setRate(c.getString(c.getColumnIndex("rate")));
                dto.setVideoQuality(c.getString(c.getColumnIndex("video_quality")));
                dto.setSubtitlesTitle(c.getString(c.getColumnIndex("subtitles_title")));
                dto.setDeviceInfo(c.getString(c.getColumnIndex("device_info")));
                dto.setDeviceOs(c.getString(c.getColumnIndex("device_os")));
                dto.setDeviceOsVersion(c.getString(c.getColumnIndex("device_os_version")));
                dto.setAppVersion(c.getString(c.getColumnIndex("app_version")));
            }
            } finally {
                c.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Returns null when no row matched or when the query itself threw.
        return (T)dto;
    }

    @Override
    public <T> void select(BaseProvider.ProviderCallback<T> callback, String... where) {
        List<T> list = new ArrayList<>();
        // Declared outside the try so the finally block can close it; it stays null if rawQuery
        // throws.
        Cursor c = null;
        try{
            // The number of where values picks the filter: two match course_id and lecture_id, one
            // matches course_id alone, and none or three or more return every row. Values are
            // bound as ? arguments, so quotes inside them need no escaping.
            if(where.length == 2) {//select all where
                c = db.rawQuery("SELECT * FROM " + "TB_LMS" + " WHERE " +
                        "course_id" + " = ? and " + "lecture_id" + " = ?",
                 new String[]{where[0], where[1]});
            }
            else if(where.length == 1){
                c = db.rawQuery("SELECT * FROM " + "TB_LMS" + " WHERE " +
                        "course_id" + " = ?", new String[]{where[0]});
            }
            else {//select all
                // No ORDER BY here, so row order is whatever SQLite returns.
                c = db.rawQuery("SELECT * FROM " + "TB_LMS", null);
            }

            if(c.moveToFirst()){
                do{
                    LMSDTO dto = new LMSDTO();
                    dto.setLmsID(c.getInt(c.getColumnIndex("lms_id")));
                    dto.setSiteId(c.getString(c.getColumnIndex("site_id")));
                    dto.setUserId(c.getString(c.getColumnIndex("user_id")));
                    dto.setExtInfo(c.getString(c.getColumnIndex("ext_info")));
                    dto.setNetwork(c.getString(c.getColumnIndex("network")));
                    dto.setPlayStatus(c.getString(c.getColumnIndex("play_status")));
                    dto.setPlayMode(c.getString(c.getColumnIndex("play_mode")));
                    dto.setStartTimeStamp(c.getString(c.getColumnIndex("start_time_stamp")));
                    dto.setEndTimeStamp(c.getString(c.getColumnIndex("end_time_stamp")));
                    dto.setCourseId(c.getString(c.getColumnIndex("course_id")));
                    dto.setLectureId(c.getString(c.getColumnIndex("lecture_id")));
                    dto.setLmsUrl(c.getString(c.getColumnIndex("lms_url")));
                    dto.setLmsTime(c.getString(c.getColumnIndex("lms_time")));
                    dto.setDurationTime(c.getInt(c.getColumnIndex("duration_time")));
                    dto.setCurrentTime(c.getInt(c.getColumnIndex("current_time")));
                    dto.setProgressTime(c.getInt(c.getColumnIndex("progress_time")));
                    dto.setNormalTime(c.getString(c.getColumnIndex("normal_time")));
                    dto.setRateTime(c.getString(c.getColumnIndex("rate_time")));
                    dto.setBookmarkList(c.getString(c.getColumnIndex("bookmark_list")));
                    dto.setRate(c.getString(c.getColumnIndex("rate")));
                    dto.setVideoQuality(c.getString(c.getColumnIndex("video_quality")));
                    dto.setSubtitlesTitle(c.getString(c.getColumnIndex("subtitles_title")));
                    dto.setDeviceInfo(c.getString(c.getColumnIndex("device_info")));
                    dto.setDeviceOs(c.getString(c.getColumnIndex("device_os")));
                    dto.setDeviceOsVersion(c.getString(c.getColumnIndex("device_os_version")));
                    dto.setAppVersion(c.getString(c.getColumnIndex("app_version")));

                    list.add((T)dto);

                } while (c.moveToNext());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(c != null) c.close();
            // Runs after any exception too, including a null where array, so the callback gets the
            // rows read before the failure, or an empty list.
            if(callback != null) callback.onResult(list);
        }
    }

    /**
     * MAX skips NULL lms_id values, and COALESCE turns the NULL that MAX gives when no non-NULL id
     * exists into 0. For stored ids 0, 3 and 7 it returns 8; deleting id 3 leaves a gap that is
     * not filled later.
     */
    private int nextLmsId() {
        Cursor c = db.rawQuery("SELECT COALESCE(MAX(" + tableKey + ") + 1, 0) FROM " + tableName, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public <T> int insert(T data) {
        int result = -1;
        // The new row's lms_id is one past the largest stored lms_id (0 for an empty table), not
        // the id held in the DTO.
        int lmsId = (db != null && db.isOpen()) ? nextLmsId() : getRowCount();
        // The cast throws ClassCastException for anything but an LMSDTO, before anything is
        // written.
        LMSDTO dto = (LMSDTO)data;

        ContentValues cv = new ContentValues();



        // The DTO keeps its old id, so a caller that needs the stored lms_id has to read the row
        // back.
        cv.put("lms_id", lmsId);
        cv.put("site_id", dto.getSiteId());
        cv.put("user_id", dto.getUserId());
        cv.put("ext_info", dto.getExtInfo());
        cv.put("network", dto.getNetwork());
        cv.put("play_status", dto.getPlayStatus());
        cv.put("play_mode", dto.getPlayMode());
        cv.put("start_time_stamp", dto.getStartTimeStamp());
        cv.put("end_time_stamp", dto.getEndTimeStamp());
        cv.put("course_id", dto.getCourseId());
        cv.put("lecture_id", dto.getLectureId());
        cv.put("lms_url", dto.getLmsUrl());
        cv.put("lms_time", dto.getLmsTime());
        cv.put("duration_time", dto.getDurationTime());
        cv.put("current_time", dto.getCurrentTime());
        cv.put("progress_time", dto.getProgressTime());
        cv.put("normal_time", dto.getNormalTime());
        cv.put("rate_time", dto.getRateTime());
        cv.put("bookmark_list", dto.getBookmarkList());
        cv.put("rate", dto.getRate());
        cv.put("video_quality", dto.getVideoQuality());
        cv.put("subtitles_title", dto.getSubtitlesTitle());
        cv.put("device_info", dto.getDeviceInfo());
        cv.put("device_os", dto.getDeviceOs());
        cv.put("device_os_version", dto.getDeviceOsVersion());
        cv.put("app_version", dto.getAppVersion());

        if(db != null && db.isOpen()){
            try {
                db.beginTransaction();
                // Returns the new row id, or -1 on error, narrowed to int. The "lms_id"
                // null-column argument never applies because cv always holds values. With no
                // unique constraint declared in onCreate, CONFLICT_REPLACE finds no row to
                // replace.
                result = (int) db.insertWithOnConflict(tableName, "lms_id", cv, SQLiteDatabase.CONFLICT_REPLACE);
                // Marked successful only when the insert did not throw, so endTransaction commits;
                // otherwise it rolls back and result stays -1.
                db.setTransactionSuccessful();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                db.endTransaction();
            }
        }
        else {
            // -2 tells the caller the handle was null or closed, as distinct from -1 for a failed
            // insert.
            result = -2;
        }

        return result;
    }

    @Override
    public <T> int delete(T data) {
        int result = -1;
        LMSDTO dto = (LMSDTO)data;

        // A row must match all four values, so every stored row sharing that user, course, lecture
        // and end time stamp is removed together.
        String where = String.format("%s = ? and %s = ? and %s = ? and %s = ?",
                "user_id",
                "course_id",
                "lecture_id",
                "end_time_stamp");
        // String.valueOf turns a null field into the text "null", so a null DTO value matches only
        // rows storing that text, never rows where the column is NULL.
        String[] whereArgs = new String[]{
                String.valueOf(dto.getUserId()),
                String.valueOf(dto.getCourseId()),
                String.valueOf(dto.getLectureId()),
                String.valueOf(dto.getEndTimeStamp())};


        if(db != null && db.isOpen()){
            try {
                db.beginTransaction();
                // Holds the number of rows removed, 0 when none matched.
                result = db.delete(tableName, where, whereArgs);
                db.setTransactionSuccessful();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                db.endTransaction();
            }
        }
        else {
            result = -2;
        }

        return result;
    }

    @Override
    public int deleteAll() {
        // Skips the open check and the transaction used by delete, so a null or closed db throws
        // to the caller instead of returning -2.
        return db.delete(tableName, null, null);
    }

    @Override
    public <T> int update(T data) {
        // Ends as the count of updated rows, 0 when nothing matched, -1 after an exception or -2
        // for a null or closed handle.
        long result = -1;
        LMSDTO dto = (LMSDTO)data;

        ContentValues cv = new ContentValues();

        // lms_id is written back with the same value it is matched on below, so this method never
        // changes a row's key.
        cv.put("lms_id", dto.getLmsID());
        cv.put("site_id", dto.getSiteId());
        cv.put("user_id", dto.getUserId());
        cv.put("ext_info", dto.getExtInfo());
        cv.put("network", dto.getNetwork());
        cv.put("play_status", dto.getPlayStatus());
        cv.put("play_mode", dto.getPlayMode());
        cv.put("start_time_stamp", dto.getStartTimeStamp());
        cv.put("end_time_stamp", dto.getEndTimeStamp());
        cv.put("course_id", dto.getCourseId());
        cv.put("lecture_id", dto.getLectureId());
        cv.put("lms_url", dto.getLmsUrl());
        cv.put("lms_time", dto.getLmsTime());
        cv.put("duration_time", dto.getDurationTime());
        cv.put("current_time", dto.getCurrentTime());
        cv.put("progress_time", dto.getProgressTime());
        cv.put("normal_time", dto.getNormalTime());
        cv.put("rate_time", dto.getRateTime());
        cv.put("bookmark_list", dto.getBookmarkList());
        cv.put("rate", dto.getRate());
        cv.put("video_quality", dto.getVideoQuality());
        cv.put("subtitles_title", dto.getSubtitlesTitle());
        cv.put("device_info", dto.getDeviceInfo());
        cv.put("device_os", dto.getDeviceOs());
        cv.put("device_os_version", dto.getDeviceOsVersion());
        cv.put("app_version", dto.getAppVersion());


        if(db != null && db.isOpen()){
            try {
                db.beginTransaction();

                String where = String.format("%s = ? and %s = ? and %s = ? and %s = ?",
                                "user_id",
                                "course_id",
                                "lecture_id",
                                tableKey);
                // lms_id is bound as text such as "5", and the column's INTEGER affinity converts
                // it for the comparison. As in delete, a null user, course or lecture becomes the
                // text "null" and never matches a NULL column.
                String[] whereArgs = new String[]{
                                String.valueOf(dto.getUserId()),
                                String.valueOf(dto.getCourseId()),
                                String.valueOf(dto.getLectureId()),
                                String.valueOf(dto.getLmsID())};

                // Rows match on user, course, lecture and lms_id, so only the stored session with
                // that id is overwritten. Both time stamps take the DTO's values.
                result = db.update(tableName, cv, where, whereArgs);
                db.setTransactionSuccessful();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                db.endTransaction();
            }
        }
        else {
            result = -2;
        }

        return (int)result;
    }
}
