/*
 * Holds the app's compile-time constants: hybrid-web schemes and the URLs built from them,
 * query-parameter names, request codes, result-code strings, preference keys, permission groups,
 * and one logging helper. The URL constants are string templates over HYBRID_INTERFACE_SCHEME, so
 * changing that one value changes every derived URL when the code is compiled. The Y/N and
 * result-code strings here are what the extension functions in TypesKt compare against.
 */
package kr.co.ixtevio.ebsutils.camera.constant

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import timber.log.Timber

object Constant {

    const val vk = "20200129"

    const val SAVE_PUSH_MESSAGE_TO_FILE = true

    /**
     * A. GlobalValue
     */

    const val OLD_CAMERA_CALL = "camera_call"
    /**
     * The old scheme cnebsiapp contains ebsiapp as a substring, so a contains check cannot tell it
     * apart from HYBRID_INTERFACE_SCHEME.
     */
    const val OLD_HYBRID_INTERFACE_SCHEME = "cnebsiapp"
    const val OLD_HYBRID_INTERFACE_FUNCTION_NAME_QUERY_KEY = "type"

    const val OLD_SHARE = "share"
    const val OLD_QUERY_KEY_SUBJECT_ID = "sbjt_id"
    const val OLD_SUBJECT_DETAIL = "sbjtDetail"

    const val HYBRID_INTERFACE_SCHEME = "ebsiapp"
    const val HYBRID_INTERFACE_NAME = "EBSiHybridInterface"
    const val HYBRID_EVENT_PREFIX = "ebsi"

    // 최종 path 는 ebsiapp://popup-web-view 가 된다.
    const val URL_POPUP_WEB_VIEW = "$HYBRID_INTERFACE_SCHEME://popup-web-view"

    const val URL_CAMERA = "$HYBRID_INTERFACE_SCHEME://camera-call"

    const val URL_POPUP_WEB_VIEW_TABLE = "$HYBRID_INTERFACE_SCHEME://popup-web-view-table"

    const val HOST_NOTIFICATION = "notification"

    /**
     * Built from HOST_NOTIFICATION, so code that compares only the host and code that compares the
     * full URL use the same string.
     */
    const val URL_NOTIFICATION = "$HYBRID_INTERFACE_SCHEME://$HOST_NOTIFICATION"

    const val URL_SETTING = "$HYBRID_INTERFACE_SCHEME://setting"

    const val EXTERNAL_ACTIVITY_SCHEME = "$HYBRID_INTERFACE_SCHEME-external"
    const val EXTERNAL_ACTIVITY_HOST = "external"

    const val EXTERNAL_ACTIVITY_SCHEME_DATA_KEY = "data"

    const val USE_DEFAULT_ALERT_DIALOG = true

    const val USE_WEB_VIEW_DEFAULT_ALERT_DIALOG = true
    const val USE_WEB_VIEW_SYSTEM_DIALOG = false

    /**
     * Result codes are strings, not numbers. getOfBoolean00 in TypesKt counts both this value and
     * "00" as success, while getOfBoolean99 matches only RESULT_CODE_FAIL.
     */
    const val RESULT_CODE_SUCCESS = "0"
    const val RESULT_CODE_FAIL = "99"
    const val RESULT_CODE_UNAUTHORIZED = "10"
    const val RESULT_CODE_BAD_REQUEST = "40"
    const val RESULT_CODE_NOT_FOUND = "44"

    const val ZZZ_USE_WEB_QUERY_PARAMETER = true
    const val ZZZ_USE_WEB_POPUP_QUERY_PARAMETER = true
    const val ZZZ_USE_WEB_POPUP_QUERY_OUTER_WIN_OPEN_PARAMETER = true
    const val ZZZ_USE_WEB_POPUP_QUERY_INTER_WIN_OPEN_PARAMETER = false

    const val QUERY_KEY_LOGIN_YN = "loginYn"
    const val QUERY_KEY_PARENT = "parent"
    const val QUERY_KEY_NEXT_TAB = "nextTab"
    const val QUERY_KEY_NEXT_URL = "nextUrl"
    const val QUERY_KEY_OUTER_WIN_OPEN = "_outerWinOpen"
    const val QUERY_KEY_INTER_WIN_OPEN = "_interWinOpen"
    const val QUERY_KEY_IGNORE_INTER_WIN_OPEN = "_ignoreInterWinOpen"

    /**
     * The request codes 99 to 102 are all distinct, so an activity result can be routed by its
     * code alone.
     */
    const val REQUEST_CODE_HYBRID_WEB_CHROME_CLIENT = 100

    const val REQUEST_CODE_UPLOAD_CAPTURE_CAMERA = 101
    const val REQUEST_CODE_UPLOAD_PICK_GALLERY = 102

    const val REQUEST_CODE_ERROR_PAGE = 99

    const val EXTRA_ERROR_ACTION = "EXTRA_ERROR_ACTION"

    const val BACK_PRESS_DELAY_TIME = 3000

    const val KEY_IGNORE_CAMERA_POPUP = "KEY_IGNORE_CAMERA_POPUP"

    const val KEY_SHOW_PERMISSION_DIALOG = "KEY_SHOW_PERMISSION_DIALOG"

    const val KEY_SHOW_ALARM_DIALOG = "KEY_SHOW_ALARM_DIALOG"

    const val KEY_ALARM_DIALOG_RESULT = "KEY_ALARM_DIALOG_RESULT"

    const val KEY_UUID = "KEY_UUID"
    const val KEY_UUID2 = "KEY_UUID2"
    const val KEY_IGNORE_OPTIONAL_VERSION = "KEY_IGNORE_OPTIONAL_VERSION"
    const val KEY_MIGRATION_SUCCESS = "KEY_MIGRATION_SUCCESS"

    /**
     * E. UserInfo
     */

    const val KEY_USER_INFO_ID = "KEY_USER_INFO_ID"
    const val KEY_USER_INFO_SAVED_ID = "KEY_USER_INFO_SAVED_ID"
    const val KEY_USER_INFO_TOTAL_ID = "KEY_USER_INFO_TOTAL_ID"
    const val KEY_USER_INFO_PLAIN_ID = "KEY_USER_INFO_PLAIN_ID"
    const val KEY_USER_INFO_API_KEY = "KEY_USER_INFO_API_KEY"
    const val KEY_USER_INFO_PASSWORD = "KEY_USER_INFO_PASSWORD"

    const val KEY_USER_INFO_AUTO_LOGIN_KEY = "KEY_USER_INFO_AUTO_LOGIN_KEY"
    const val KEY_USER_INFO_AUTO_LOGIN_YN = "KEY_USER_INFO_AUTO_LOGIN_YN"

    const val KEY_RESET_OLD_PASSWORD = "KEY_RESET_OLD_PASSWORD"

    const val KEY_SETTING_THEME = "KEY_SETTING_THEME"
    const val KEY_SETTING_BACKGROUND_PLAY = "KEY_SETTING_BACKGROUND_PLAY"
    const val KEY_SETTING_DOWNLOAD_PATH = "KEY_SETTING_DOWNLOAD_PATH"
    const val KEY_SETTING_DATA_NETWORK = "KEY_SETTING_DATA_NETWORK"

    /**
     * FCM
     */

    const val KEY_FCM_RECENT_TOKEN = "KEY_FCM_RECENT_TOKEN"
    const val KEY_FCM_REGISTERED_TOKEN = "KEY_FCM_REGISTERED_TOKEN"

    const val KEY_FCM_PENDING_DELETE_TOKEN = "KEY_FCM_PENDING_DELETE_TOKEN"
    const val KEY_FCM_PENDING_DELETE_ID = "KEY_FCM_PENDING_DELETE_ID"

    /**
     * nethru
     */

    const val KEY_NETHRU_USER_AGENT = "KEY_NETHRU_USER_AGENT"
    const val NETHRU_URL = "http://collector.example/wlo/Logging"
    const val NETHRU_VER = "1.0.0"
    const val NETHRU_SID = "app.sample.example"
    const val NETHRU_D = "001"
    const val NETHRU_JOIN = "%7C%0B"

    /**
     * Y/N
     */

    const val YES = "Y"
    const val NO = "N"

    /**
     * Each permission list begins with the same two storage permissions, and the camera and audio
     * lists each add one permission.
     */
    val PERMISSION_FIRST_LAUNCH =
        listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    val PERMISSION_CAPTURE_CAMERA =
        listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)

    val PERMISSION_RECORD_AUDIO =
        listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)

    /**
     * Logs ex as an error through Timber under tag. If that call throws, the new exception is
     * passed back into this same method under the tag whenDebugMode.
     */
    fun <T : Exception> logException(tag: String, ex: T) {
        try {
            Timber.tag(tag).e(ex)
        } catch (e: Exception) {
            logException("whenDebugMode", e)
        }
    }

}
