package kr.ixtevio.lib.zoneplayer.data;

/**
 * Shared constants; classes that implement this interface use the names without a prefix.
 */
public interface BaseInterface {

    String TRUE = "1"; // true

    String HEADER_KEY_PLAYER = "player";
    String HEADER_VALUE_PLAYER = "zoneplayer";

    /** LMS 요청 코드 */
    String LMSREQUEST_FIRST = "FIRST";
    String LMSREQUEST_PLAY = "PLAY";
    String LMSREQUEST_FINAL = "FINAL";

    /** 핸들러 딜레이 */
    int DELAY_RETRY = 1000;
    /**
     * Together with MAX_IS_RETRY, this caps retries; DELAY_RETRY is the wait between attempts.
     */
    int MAX_RETRY = 5;
    int MAX_IS_RETRY = 30;
    /**
     * 60 * 60 = 3600 seconds, which is one hour.
     */
    int MAX_HOUR = 60 * 60; // 1시간(초시간)

    /** Notification 생성 아이디 */
    int NOTIFICATION_ID = 4098;
    /** Notification ClickListener에서 사용할 Action */
    String ACTION_RELEASE_NOTIFICATION = "intent.action.kr.ixtevio.lib.zoneplayer.ReleaseNotificationReceiver";

    /**
     * Used as the initial capacity of BookmarkSimpleList. It does not cap how many bookmarks the
     * list can hold.
     */
    int MAX_LIST_BOOKMARK = 20;

    /**
     * 0 means success and -9999 means an unclassified error. Callers compare against these exact
     * values.
     */
    int RESULT_CODE_OK = 0;
    int RESULT_CODE_UNKNOWN_ERROR = -9999;

    /** LMS 공통 전달값 */
    String REQUEST_LMSCODE = "lmsreqcode";
    String REQUEST_SITE_ID = "siteid";
    String REQUEST_USER_ID = "userid";
    String REQUEST_USER_KEY = "userKey";
    String REQUEST_PLAY_ID = "pid";
    String REQUEST_APP_TYPE = "AppType";
    String REQUEST_PROGRESS_TIME = "progresstime";
    String REQUEST_STUDY_TIME = "studytime";
    String REQUEST_BOOKMARK = "bookmarklist";
    String REQUEST_ETC_INFO = "etcInfo";

    /** 재생 위치 전달값 */
    String REQUEST_PLAY_CUR_TIME = "playcurtime";
    /**
     * Older parameter name for the current play position, kept next to REQUEST_PLAY_CUR_TIME.
     */
    String REQUEST_PLAY_CUR_TIME_OLD = "starttime";

    /** AlertDialog 관련 id값 */
    int DIALOG_NETWORK_WARNING = 1;
    int DIALOG_NETWORK_WARNING2 = 1112;
    int DIALOG_NETWORK_WARNING3 = 1113;

    int DIALOG_FINISH_YES_NO = 2;

    int DIALOG_END_REACHED = 3;

    // 오류 종료
    int DIALOG_ERROR_FINISH = 4;

    // 이어 받기, 계속 다운로드
    int DIALOG_CONTINUE_YES_NO = 5;

    int DIALOG_BOOKMARK_LIST = 6;

    // 네트워크 오류 재생 종료
    int DIALOG_NETWORK_FAIL = 11;

    // 네트워크 변경
    int DIALOG_NETWORK_CHANGE = 7;

    // 업데이트
    int DIALOG_UPDATE_YES_NO = 8;

    // 미디어 파일이 없음
    int DIALOG_MEDIA_ERROR = 9;

    // Data 재요청
    int DIALOG_DATA_INFO_ERROR = 10;

    int DIALOG_MIRACAST_DETECT = 12;

    int DIALOG_DOWNLOAD_DELETE_ALL = 13;
    int DIALOG_DOWNLOAD_CANCEL_ITEM = 14;
    int DIALOG_DOWNLOAD_DELETE_ITEM = 16;
    int DIALOG_DOWNLOAD_COMPLETE = 17;

    // 다운로드 취소
    int DIALOG_DOWNLOAD_CANCEL = 18;

    int DIALOG_NO_DOWNLOAD_CONTENTS = 19;

    int DIALOG_INVALID_CERT_TERM = 20;

    // 루팅 앱 실행
    int DIALOG_ROOTING_DETECT = 21;

    // 해당 미디어는 DRM을 사용하셔야 정상 시청이 가능 합니다
    int DIALOG_DRM_ERROR = 21;

    // 다운로드 폴더 이동
    int DIALOG_GO_FOLDER = 22;

    // 다운로드할 항목이 선택되지 않았습니다.
    int DIALOG_NO_DOWNLOAD = 23;

    int DIALOG_PLAY_ALERT = 24;
    int DIALOG_NO_EXT_SDCARD = 25;
    int DIALOG_DETECT_CAPTURE = 26;
    int DIALOG_CONFIRM_DELETE_ACTIVE_DOWNLOAD = 27;
    int DIALOG_CONFIRM_DELETE_ALL = 28;
    int DIALOG_CONFIRM_DELETE_ITEM = 29;
    int DIALOG_DOWNLOAD_COUNT = 30;
    int DIALOG_UNUSABLE_SPACE = 31;
    int DIALOG_EXIST_ACTIVE_DOWNLOAD = 32;
    int DIALOG_NO_NETWORK = 33;
    int DIALOG_MEDIA_MOUNT_ERROR = 34;
    int DIALOG_NOT_MATCHING_LOCATION = 35;

    int DIALOG_REMOVE_JUNK_FILE = 36;
    int DIALOG_NO_JUNK_FILE = 37;
    int DIALOG_DOWNLOAD_STATUS = 38;

    /** 선택 없음 및 권한 체크 관련 Dialog ID */
    int DIALOG_NO_SELECT = 39;
    int DIALOG_PERMISSION_OVERLAY_INFO = 40;
    int DIALOG_PERMISSION_NEED = 41;

    int DIALOG_USE_TIME_LIMIT = 43;

    /** 오버레이 권한 */
    int DIALOG_OVERLAY_PERMISSION = 42;

    int DIALOG_DOWNLOAD_DELETE_ITEMS = 44;
    int DIALOG_DOWNLOAD_DELETE_OK = 45;
    int DIALOG_IS_RESUME_DOWNLOAD = 46;

}
