/*
 * Extends the course request with course name, image path, teacher name, certification flag, end
 * time and remaining time, and builds a lecture-list URI instead of a course-list one. Because
 * getUriBuilder is overridden, the inherited getUri and getUriIntent also produce the lecture-list
 * form with these extra parameters. The download request data object is held alongside but never
 * written into the URI.
 */
package kr.ixtevio.lib.zoneplayer.service.fragments.intent;

import android.net.Uri;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;

import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;

/**
 * 해당 과목에 대한 강의 리스트를 요청하는 intent
 * URI 형태 : site-id://lecture-list?site-id=site-id&user-id=aaaa&course-id=1234&course-name=asdf&teacher-name=zxcv&request-url=http://wwww.http://bbbb~
 */
public class LectureFragmentIntent extends CourseFragmentIntent {

	private String courseName = null;			// 강좌명
	private String courseImagePath = null;
	private String teacherName = null;			// 선생님 이름
	/**
	 * Stored as the string "1" or "0" so it can go straight into the is-cert query parameter; it
	 * starts as "0", meaning not certified until setIsCert(true).
	 */
	private String isCert = "0";
	private String endTime = null;
	private String remainTime = null;		// 상단헤더 표시시간

	private ZoneDownloadReqData zoneDownloadReqData = null;

	public static final String AUTHORITY_LECTURE_LIST = "lecture-list";

	public LectureFragmentIntent(SolahActivity storyActivity,
			Class<?> postActivityClazz) {
		super(storyActivity, postActivityClazz);
	}

	public LectureFragmentIntent(String broadcast, SolahFragment solahFragment) {
		super(broadcast, solahFragment);
	}

	/**
	 * 과목명
	 * @param courseName
	 * @return
	 */
	public LectureFragmentIntent setCourseName(String courseName) {
		this.courseName = courseName;
		return this;
	}
	public String getCourseName() {
		return courseName;
	}

	/**
	 * 강좌 thumnail 경로
	 * @param courseImagePath
	 * @return
	 */
	public LectureFragmentIntent setCourseImagePath(String courseImagePath) {
		this.courseImagePath = courseImagePath;
		return this;
	}
	public String getCourseImagePath() {
		return courseImagePath;
	}

	/**
	 * 교수명
	 * @param teacherName
	 * @return
	 */
	public LectureFragmentIntent setTeacherName(String teacherName) {
		this.teacherName = teacherName;
		return this;
	}
	public String getTeacherName() {
		return teacherName;
	}

	/**
	 * 해당 과목에 대한 인증여부
	 * @param isCert
	 * @return
	 */
	public LectureFragmentIntent setIsCert(boolean isCert) {
		// For example setIsCert(true) stores "1", which isCert() then reads back as true.
		this.isCert = isCert ? "1" : "0";
		return this;
	}
	public String getIsCert() {
		return isCert;
	}
	public boolean isCert() {
		// Only the exact string "1" counts as certified; null or any other value gives false.
		return isCert != null && isCert.equals("1");
	}

	/**
	 * 강좌 종료 시간
	 * @param endTime
	 */
	public LectureFragmentIntent setEndTime(String endTime) {
		this.endTime = endTime;
		return this;
	}
	public String getEndTime() {
		return endTime;
	}

	/**
	 * 상단 헤더 표시시간
	 * @param remainTime
	 */
	public LectureFragmentIntent setRemainTime(String remainTime) {
		this.remainTime = remainTime;
		return this;
	}
	public String getRemainTime() {
		return remainTime;
	}

	/**
	 * Only kept on this object for whoever reads the intent; getUriBuilder does not include it.
	 */
	public LectureFragmentIntent setZoneDownloadReqData(ZoneDownloadReqData zoneDownloadReqData) {
		this.zoneDownloadReqData = zoneDownloadReqData;
		return this;
	}
	public ZoneDownloadReqData getZoneDownloadReqData() {
		return zoneDownloadReqData;
	}

	@Override
	public Uri.Builder getUriBuilder() {
		// Teacher and course name come before request-url here, the image path goes out under the
		// key course-image and the remaining time under REMAIN_TIME, so readers of the URI must
		// use those exact keys.
		Uri.Builder builder = new Uri.Builder().scheme(getScheme()).authority(AUTHORITY_LECTURE_LIST)
				.appendQueryParameter("site-id", getSiteId())
				.appendQueryParameter("user-id", getUserId())
				.appendQueryParameter("course-id", getCourseId())
				.appendQueryParameter("teacher-name", getTeacherName())
				.appendQueryParameter("course-name", getCourseName())
				.appendQueryParameter("is-cert", getIsCert())
				.appendQueryParameter("end-time", getEndTime())
				.appendQueryParameter("REMAIN_TIME", getRemainTime())
				.appendQueryParameter("course-image", getCourseImagePath())
				.appendQueryParameter("request-url", getRequestUrl())
				.appendQueryParameter("delete-url", getDeleteUrl())
				;
		return builder;
	}
}
