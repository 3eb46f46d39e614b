/*
 * Enum of player handler message kinds, each holding the int used as Message.what; the values
 * mirror the constants in HandlerTypeNames, which maps ints back to these entries.
 */
package kr.ixtevio.lib.zoneplayer.service.handler;

/**
 * 핸들러에 사용되는 유틸리티 클래스
 *
 */
public enum HandlerType {

	FADE_OUT(1),
	SHOW_PROGRESS(2),
	SURFACE_SIZE(3),
	FADE_OUT_INFO(4),
	PREPARED_SEEK(6),
	PREPARED_ERROR(7),
	REPEAT_MODE(10),																												// 반복 모드 초기화
	INIT_LIST(11),
	SCHEDULE_SUBTITLE(13),
	CHANGE_VIDEO_QUALITY(15),																											// 화질 변경
	SHOW_OVERLAY(101),
	HIDE_OVERLAY(102),
	CHECK_OVERLAY(103),
	ENDED_HANDLERTYPENAMES(HandlerTypeNames.ENDED_HANDLERTYPENAMES);

	private final int value;

	HandlerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
