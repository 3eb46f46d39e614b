package kr.ixtevio.lib.zoneplayer.data;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. Changing the fields can break previously serialized
 * instances.
 */
public class CourseInfoData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String courseID; // 강좌 ID

	public int courseSeq; // 강좌 순번

	public boolean isCert; // 인증 여부

	/**
	 * -1 means no image resource has been set.
	 */
	public int courseImageResID = -1;

	public String courseImagePath; // 강좌 이미지 경로

	public String courseName; // 강좌 이름 (수강중 강좌)

	public int lectureCount; // 강좌의 강의 수

	public String teacherName; // 강사 이름

	public String siteID; // 사이트 ID

	public String userID; // 사용자 ID

	public String courseURL; // 강좌 URL (수강 전 강좌)
	
	// 현재 시간과의 차이값
	public int intRemainTime; // 수강기간 종료까지 남은 일수 또는 시간 (수강중 강좌)

	// 선강기간 정보
	public boolean noLecture; // 수강기간 유무

	public String endTime; // 수강기간 종료 시간

	public String remainTime; // 수강기간 종료까지 남은 일수 또는 시간 (수강중 강좌)
}
