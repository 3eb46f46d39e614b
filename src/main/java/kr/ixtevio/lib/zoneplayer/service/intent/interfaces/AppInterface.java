/*
 * Gathers the shared constants of the player library in one interface. It holds a debug flag, a
 * notification id and result codes, plus string keys for data maps and intent extras. Nested
 * groups hold preference keys, the function names under JavascriptFunction, dialog button codes,
 * yes/no answers and user and settings field names. Every class that reads a key from here uses
 * the identical string, so a value written under a key in one place can be read back under it
 * elsewhere.
 */
package kr.ixtevio.lib.zoneplayer.service.intent.interfaces;

public interface AppInterface {

	/**
	 * These are constant expressions, so each is inlined into every class that reads it, and
	 * changing one needs those classes recompiled.
	 */
	boolean DEBUG_MODE = true;

	int NOTIFICATION_ID = 2048;
	
	/**
	 * Success is 0 and both failures are negative, so a less-than-zero test catches either error.
	 * The success name starts with RESPONSE while the failures start with RESULT.
	 */
	int RESPONSE_OK = 0;
	int RESULT_ERROR = -1;
	int RESULT_AUTH_ERROR = -2;

	/**
	 * Holds the same string as Response.YES.
	 */
	String DEFAULT_AGREE_VALUE = "Y";

	String KEY_ERROR = "error";
	String KEY_TITLE = "title";
	String KEY_CONTENTS = "contents";
	String KEY_URL = "url";
	String KEY_WEB_URL = "web_url";
	String KEY_ACTIVE = "active";
	String KEY_IMAGE = "image";
	String KEY_CODE = "code";
	String KEY_INTENT = "intent_key";
	String KEY_META = "meta";
	String KEY_BODY = "body";
	String KEY_TEXT = "text";
	String KEY_USER_ID = "user_id";
	String KEY_DEVICE_ID = "device_id";
	String KEY_DEVICE_OS = "device_os";
	String KEY_DEVICE_NAME = "device_name";
	String KEY_APPLICATION_ID = "application_id";
	String KEY_BADGE_COUNT = "badge_count";
	String KEY_PUSH_TOKEN = "push_token";
	String KEY_PUSH_ID = "push_id";
	String KEY_PUSH_MESSAGE = "push_message";
	String KEY_WEB_VIEW_URL = "web_view_url";
	/**
	 * These two keys use hyphens, unlike the underscore keys around them, so readers must match
	 * the exact spelling.
	 */
	String KEY_DELETE_URL = "delete-url";
	String KEY_REQUEST_URL = "request-url";
	String KEY_BOX_DOWNLOAD_INDEX = "box_download_index";

	String DATA_WEB_VIEW_RESUME = "web_view_resume";

	interface Constant {
		String MAIN_WEB_VIEW_URL = "main-web-view-url";
		String APP_OS_DS = "Android";
	}

	interface Response {
		String YES = "Y";
		String No = "N";
	}

	interface DialogClick {
		int CLICK_NEGATIVE = -1;
		int CLICK_NEUTRAL = 0;
		int CLICK_POSITIVE = 1;
		int CLICK_CANCEL = 2;
	}

	/**
	 * Mixes hyphenated keys with an underscored one (LECTURE_SORT_KEY), so each key must be copied
	 * exactly when reading a stored value.
	 */
	interface PreferenceKey {
		String WEB_PREF_NAME = "WebPrefName";
		String TOKEN = "token";
		String USER_ID = "user-id";
		String PUSH_TOKEN = "push-token";
		String USE_PUSH = "use-push";
		String USE_TAP_TARGET = "use-tap-target";
		String REGISTER_PUSH_TOKEN = "register-push-token";
		String AUTO_LOGIN = "auto-login";
		String IS_GUIDE = "is-guide";
		String LECTURE_SORT_KEY = "lecture_sort_key";
	}

	/**
	 * ZONE_APP_GET_AUTO_LOGIN and GET_AUTO_LOGIN hold the same string, as do
	 * ZONE_APP_PUT_AUTO_LOGIN and PUT_AUTO_LOGIN, so matching on either constant of a pair reacts
	 * to the same name.
	 */
	interface JavascriptFunction {
		String ZONE_APP_GET_AUTO_LOGIN = "GetAutoLogin";
		String ZONE_APP_PUT_AUTO_LOGIN = "PutAutoLogin";
		String ZONE_APP_SHOW_SETTING = "ZoneAppShowSetting";
		String ZONE_APP_SITE_LIST = "ZoneAppSiteList";
		String ZONE_APP_OPEN_BROWSER = "ZoneAppOpenBrowser";
		String ZONE_APP_COURSE_LIST = "ZoneAppCourseList";
		String ZONE_APP_LECTURE_LIST = "ZoneAppLectureList";
		String ZONE_APP_READ_INI = "ZoneAppReadINI";
		String ZONE_APP_WRITE_INI = "ZoneAppWriteINI";
		String ZONE_APP_SHOW_WEB_VIEW = "ZoneAppShowWebView";
		String ZONE_APP_SHOW_POPUP_WEB_VIEW = "ZoneAppShowPopupWebView";
		String ZONE_APP_IS_DOWNLOAD = "ZoneAppIsDownload";
		String ZONE_APP_REQUEST_DOWNLOAD = "ZoneAppRequestDownload";
		String ZONE_APP_DOWNLOAD_BOX_SHOW = "ZoneAppDownloadBoxShow";
		String ZONE_APP_DOWNLOAD_PLAY = "ZoneAppDownloadPlay";
		String ZONE_APP_ROTATE_SCREEN = "ZoneAppRotateScreen";
		String ZONE_APP_ENABLE_ROTATE_SCREEN = "ZoneAppEnableRotateScreen";
		String ZONE_APP_EXPLORER = "ZoneAppExplorer";
		String ZONE_APP_PROGRESS_LIST = "ZoneAppProgressList";

		String SET_USER_ACCOUNT = "SetUserAccount";
		String CHECK_USER_ACCOUNT = "CheckUserAccount";
		String GET_TOKEN = "GetToken";
		String PUT_TOKEN = "PutToken";
		String HIDDEN_LOGIN_COMPLETE = "HiddenLoginComplete";
		String SET_PUSH_COMPLETE = "SetPushComplete";
		String LOGOUT_COMPLETE = "LogoutComplete";
		String GET_AUTO_LOGIN = "GetAutoLogin";
		String PUT_AUTO_LOGIN = "PutAutoLogin";
		String SHOW_APP_SETTING_MENU = "ShowAppSettingMenu";
		/**
		 * Starts lowercase and differs from ZONE_APP_SHOW_SETTING's value, so a case-sensitive
		 * comparison treats them as different names.
		 */
		String SHOW_SETTING = "showSetting";
		String HIDDEN_COMPLETE = "HiddenComplete";
		String REQUEST_NETWORK_STATE = "RequestNetworkState";
	}

	/**
	 * Uses snake_case except the last three keys, which are camelCase.
	 */
	interface UserData {
		String USER_ID = "user_id";
		String CLASSE_USER_ID = "classe_user_id";
		String USER_PASSWORD = "user_password";
		String AUTO_LOGIN = "auto_login";
		String TOKEN = "token";
		String SNS_SITE_CD = "snsSiteCd";
		String SNS_DS_CD = "snsDsCd";
		String COMPLETE_YN = "completeYn";
	}

	/**
	 * Uses camelCase except IS_SUBSCRIBE, which is snake_case.
	 */
	interface SettingsData {
		String USER_ID = "userId";
		String RCV_AGREE = "rcvAgree";
		String NIGHT_RCV_AGREE = "nightRcvAgree";
		String UUID = "uuId";
		String TOKEN = "token";
		String APP_OS_DS = "appOsDs";
		String APP_VER = "appVer";
		String IS_USE_MOBILE_DATA = "isUseMobileData";
		String IS_SUBSCRIBE = "is_subscribe";
	}
	
	
}
