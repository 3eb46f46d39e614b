/*
 * Holds the shared string constants used by the network code: request parameter names, payload
 * keys, response field names, mode values and the string used as a true flag. Because this is an
 * interface, every field is implicitly public, static and final whatever modifiers are written.
 */
package kr.ixtevio.lib.zoneplayer.network;

public interface NetworkDefine {

    /**
     * Capitalised parameter names sent with requests.
     */
    public static final String KEY_RESULT = "result";
    public static final String REQUEST_APP_TYPE = "AppType";
    public static final String REQUEST_MODE = "mode";
    public static final String REQUEST_SITE_ID = "SiteID";
    public static final String REQUEST_PLAY_CUR_TIME = "PlayCurTime";
    /**
     * A separate constant from REQUEST_PLAY_CUR_TIME, with its own parameter name.
     */
    public static final String REQUEST_PLAY_CUR_TIME_OLD = "StartTime";
    public static final String REQUEST_STUDY_TIME = "StudyTime";
    public static final String REQUEST_USER_ID = "UserID";
    public static final String REQUEST_USER_KEY = "UserKey";
    public static final String REQUEST_PROGRESS_TIME = "ProgressTime";
    public static final String REQUEST_PLAY_ID = "PID";
    public static final String REQUEST_ETC_INFO = "EtcInfo";
    public static final String REQUEST_BOOKMARK = "BookmarkList";

    /**
     * Camel-case keys, kept apart from the request parameter names above.
     */
    public static final String KEY_USER_ID = "userID";
    public static final String KEY_LECTURE_ID = "lectureID";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_BOOK_MARK = "bookMark";
    public static final String KEY_CATEGORY_ID = "categoryId";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_PLAYING_TIME = "playingTime";
    public static final String KEY_CONTINUE_TIME = "continueTime";
    public static final String KEY_COURSE_ID = "courseID";
    public static final String KEY_SERVICE_TYPE = "serviceType";
    public static final String KEY_S_TYPE = "sType";
    public static final String KEY_MODEL_NAME = "modelName";
    public static final String KEY_FILE_NAME = "fileName";

    /**
     * Field names read from responses.
     */
    public static final String RESPONSE_CODE = "code";
    public static final String RESPONSE_MESSAGE = "message";

    public static final String REQUEST_DEVICE_INFO = "device-info";

    /**
     * Values for the REQUEST_MODE parameter.
     */
    public static final String MODE_START = "start";
    public static final String MODE_PLAY = "play";
    public static final String MODE_END = "end";
    public static final String MODE_CLOSE = "close";

    /**
     * A true flag is sent as the string "1", not as a boolean.
     */
    public static final String TRUE = "1";
}
