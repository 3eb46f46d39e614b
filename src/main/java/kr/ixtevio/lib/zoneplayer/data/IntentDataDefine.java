package kr.ixtevio.lib.zoneplayer.data;

/**
 * Intent extra keys and result codes. The string values must match what the sending side writes.
 */
public interface IntentDataDefine {
	
	/** 인터페이스 문자셋 */
	public String INTERFACE_CHARSET = "UTF-8";
	
	/** 재생 모드 */
	public String MODE = "mode";
	
	/** Streaming 재생 모드 */
	public String MODE_STREAMING = "STREAMING";
	
	/** DRM 재생 모드 */
	public String MODE_DRM = "DRM";
	
	/** 결과값 코드 (성공) */
	public String CODE_TRUE = "1";
	
	/** 결과값 코드 (실패) */
	public String CODE_FALSE = "0";
	
	/** 결과값 코드 (실패) */
	public String CODE_FALSE_2 = "-1";
	
	/** 재생 플레이어 경로 */
	public String PLAY = "play";
	
	/** 닫기 경로 */
	public String CLOSE = "close";
	
	/** 시작 위치 */
	public String START = "start";
	
	/** 종료 위치 */
	public String END = "end";
	
	/** 시작(or 종료)의미를 가진 CODE 명령 */
	public String CODE = "code";
	
	/** 시작 시간(백만초) */
	public String TIME = "time";
	
	/** 그룹 명 */
	public String TITLE = "title";
	
	/** 컨텐츠 경로 */
	public String CONTENTS = "contents";
	
	/** Mrl 경로 */
	public String MRL = "mrl";

	/** Mrls 경로 */
	public String MRLS = "mrls";
	
	/** Url */
	public String URL = "url";

	/** 임시보기용 이미지 패스 */
	public String IMAGE_URL = "image_url";

	/** Mrl(또는 Url)의 재생 간격 */
	public String DURATION_TIME = "duration-time";
	/**
	 * Companion keys to DURATION_TIME, read by the same parser.
	 */
	public String RATE_TIME = "rate-time";
	public String NORMAL_TIME = "normal-time";

	/** 워터마크 설정 */
	public String WATERMARK = "watermark";

	/** 지난 재생 할 위치(백만초) */
	public String PROGRESS_TIME = "progress-time";
	
	/** 컨텐츠 이름 */
	public String FILE_NAME = "file-name";
	
	/** 발행일자 */
	public String PUBLISHED_DATE = "published-date";
	
	public String REQ_VERSION = "req-version";

	/** 인증 시작 시간 */
	public String CERT_START_TIME = "cert-start-time";

	/** 인증 종료 시간 */
	public String CERT_END_TIME = "cert-end-time";

	/** 시간 스템프 */
	public String TIME_STAMP = "time-stamp";

	/** 다운로드 URL */
	public String DOWN_URL = "down-url";

	/** 서브타이틀 경로 */
	public String SUBTITLES_PATH = "subtitles-path";
	
	/** 서브타이틀 목록 */
	public String SUBTITLES_LIST = "subtitles-list";
	
	/** 서브타이틀 명 */
	public String SUBTITLES_TITLE = "subtitles-title";
	
	/** 서브타이틀의 charset */
	public String SUBTITLES_CHARSET = "subtitles-charset";

	/** 서브타이틀의 서버 경로 */
	public String SUBTITLES_URL = "subtitles-url";

	/** Drm lic 정보 */
	public String DRM_URL = "drm-url";

	public String DRM_TIME = "drm-time";

	/** LMS 정보 */
	public String LMS_URL = "lms-url";

	public String LMS_TIME = "lms-time";
	
	/** 화질 간격 설정 */
	public String VIDEO_QUALITY = "video-quality";

	public String VIDEO_QUALITY_NAME = "video-quality-name";

	/* Activity ERROR CODE */
	int ERROR_INTENT = -1001; // Intent null 체크
	
	int ERROR_INFO_URL = -1002; // InfoUrl null 체크

	int ERROR_DATA = -1003; // InfoUrl 값 체크

	/** 현재 시간 */
	String PLAY_CUR_TIME = "play-cur-time";

	/**
	 * This key is upper case, unlike the other hyphenated keys, so the sender must use it exactly
	 * as written.
	 */
	String REMAIN_TIME = "REMAIN_TIME";

	String STATUS = "status";

	String MESSAGE = "message";

	String DATA = "data";

	String COURSE_SEQ = "course-seq";
	String COURSE_ID = "course-id";
	String COURSE_NAME = "course-name";
	String PLAY_TITLE = "play-title";
	String LECTURE_SEQ = "lecture-seq";
	String LECTURE_ID = "lecture-id";
	String LECTURE_NAME = "lecture-name";
	String IS_CERT = "is-cert";	// 인증include
	String SITE_ID = "site-id";
	String SITE_NAME = "site-name";
	String COURSE_IMAGE = "course-image";
	String USER_ID = "user-id";
	String USER_KEY = "user-key";
	String TEACHER_NAME = "teacher-name";

	/** 닫기 시 전달할 정보 */
	String BOOKMARK_LIST = "bookmark-list";
	String NEXT_DATA = "next-data";
	String PREV_DATA = "prev-data";

	String INDEX_LIST = "index-list";

	/** 기타 방문 사항, 서버에서 정보를 전달 받을 경우 저장 후 다시 전달할 대 사용 */
	String ETC_INFO = "etc-info";
	/** 기타 방문 사항, 서버에서 정보를 전달 받을 경우 저장 후 다시 전달할 대 사용 */
	String EXT_INFO = "ext-info";

	String APP_VERSION = "app-version";
	String DEVICE_OS = "device-os";
	String OS_VERSION = "os-version";
	String DEVICE_ID = "device-id";
	String DEVICE_MODEL = "device-model";

	/** 배속 */
	String RATE = "rate";
	
}
