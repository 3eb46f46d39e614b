/*
 * Int constants for handler message codes, matching HandlerType values one for one, plus a lookup
 * from a received code back to its HandlerType.
 */
package kr.ixtevio.lib.zoneplayer.service.handler;

/**
 * 핸들러 메시지를 핸들링하기 위해 상수값을 관리하는 클래스
 *
 */
public class HandlerTypeNames {

	public static final int
	FADE_OUT = 1,
	SHOW_PROGRESS = 2,
	SURFACE_SIZE = 3,
	FADE_OUT_INFO = 4,
	PREPARED_SEEK = 6,
	PREPARED_ERROR = 7,
	REPEAT_MODE = 10,																												// 반복 모드 초기화
	INIT_LIST = 11,
	SCHEDULE_SUBTITLE = 13,
	CHANGE_VIDEO_QUALITY = 15,																											// 화질 변경
	SHOW_OVERLAY = 101,
	HIDE_OVERLAY = 102,
	CHECK_OVERLAY = 103,
	ENDED_HANDLERTYPENAMES = 99999;

	/**
	 * For example what 15 returns CHANGE_VIDEO_QUALITY, while 5, 8 or any other unlisted code
	 * falls to the default.
	 */
	public static final HandlerType getHandler(int what) {
		switch (what) {
		case FADE_OUT:
			return HandlerType.FADE_OUT;
		case SHOW_PROGRESS:
			return HandlerType.SHOW_PROGRESS;
		case SURFACE_SIZE:
			return HandlerType.SURFACE_SIZE;
		case FADE_OUT_INFO:
			return HandlerType.FADE_OUT_INFO;
		case PREPARED_SEEK:
			return HandlerType.PREPARED_SEEK;
		case PREPARED_ERROR:
			return HandlerType.PREPARED_ERROR;
		case REPEAT_MODE:
			return HandlerType.REPEAT_MODE;
		case INIT_LIST:
			return HandlerType.INIT_LIST;
		case SCHEDULE_SUBTITLE:
			return HandlerType.SCHEDULE_SUBTITLE;

		case CHANGE_VIDEO_QUALITY:
			return HandlerType.CHANGE_VIDEO_QUALITY;

		case SHOW_OVERLAY:
			return HandlerType.SHOW_OVERLAY;
		case HIDE_OVERLAY:
			return HandlerType.HIDE_OVERLAY;
		case CHECK_OVERLAY:
			return HandlerType.CHECK_OVERLAY;
		// The fallback is also the entry for the 99999 end marker, so unknown codes and that
		// marker give the same result.
		default:
			return HandlerType.ENDED_HANDLERTYPENAMES;
		}
	}
}
