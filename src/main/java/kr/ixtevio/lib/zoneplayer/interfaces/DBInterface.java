/*
 * Holds the file name and schema version of the local database plus the table and column names, so
 * every query and table definition uses the same spelling of each identifier.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface DBInterface {

	int DB_VERSION = 1;
	String LMS_DB_NAME = "lms_data.db";

	interface TableNames {
		String LMS = "TB_LMS";
	}

	/**
	 * Column names of the TB_LMS table; table names are kept separately in TableNames.
	 */
	interface ColumnLMS {
		String LMS_ID = "lms_id";
		String LMS_URL = "lms_url";
		String USER_ID = "user_id";
		String RATE = "rate";
		String PROGRESS_TIME = "progress_time";
		String PLAY_STATUS = "play_status";
		String RATE_TIME = "rate_time";
		String SITE_ID = "site_id";
		String START_TIME_STAMP = "start_time_stamp";
		String END_TIME_STAMP = "end_time_stamp";
		String PLAY_MODE = "play_mode";
		String COURSE_ID = "course_id";
		String LMS_TIME = "lms_time";
		String DURATION_TIME = "duration_time";
		String CURRENT_TIME = "current_time";
		String NORMAL_TIME = "normal_time";
		String DEVICE_INFO = "device_info";
		String DEVICE_OS = "device_os";
		String DEVICE_OS_VERSION = "device_os_version";
		String APP_VERSION = "app_version";
		String NETWORK = "network";
		String VIDEO_QUALITY = "video_quality";
		String BOOKMARK_LIST = "bookmark_list";
		String LECTURE_ID = "lecture_id";
		String SUBTITLES_TITLE = "subtitles_title";
		String EXT_INFO = "ext_info";
	}

}
