/*
 * Carries site, user, course, request-URL and delete-URL values for a course list request and
 * turns them into a course-list URI. Setters return this so values can be chained; getUriBuilder
 * then writes each field as a query parameter, getUri builds it, and getUriIntent parses the same
 * string into an Intent bound to the app's own package. Subclasses replace getUriBuilder, which
 * changes what getUri and getUriIntent produce.
 */
package kr.ixtevio.lib.zoneplayer.service.fragments.intent;

import android.content.Intent;
import android.net.Uri;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;

import java.net.URISyntaxException;

/**
 * 해당 과목에 대한 강의 리스트를 요청하는 intent
 * URI 형태 : site-id://course-list?site-id=site-id&user-id=aaaa&course-id=1234&request-url=http://wwww.http://bbbb~
 */
public class CourseFragmentIntent extends BoxFragmentIntent {

	public static final String AUTHORITY_COURSE_LIST = "course-list";

	private String scheme = null;
	private String siteId = null;
	private String courseId = null;
	private String userId = null;

	// course-list 조회 URL(course-list html 위치)
	private String requestUrl = null;

	private String deleteUrl = null;

	public CourseFragmentIntent(SolahActivity storyActivity,
			Class<?> postActivityClazz) {
		super(storyActivity, postActivityClazz);
	}

	public CourseFragmentIntent(String broadcast, SolahFragment solahFragment) {
		super(broadcast, solahFragment);

	}

	/**
	 * uri scheme
	 * @param schemeId
	 * @return
	 */
	public CourseFragmentIntent setScheme(int schemeId) {
		// Resolves a string resource id through the activity; the String overload below sets the
		// same field directly.
		this.scheme = getStoryActivity().getString(schemeId);
		return this;
	}

	public CourseFragmentIntent setScheme(String scheme) {
		this.scheme = scheme;
		return this;
	}

	public String getScheme() {
		return scheme;
	}

	public CourseFragmentIntent setSiteId(String siteId) {
		this.siteId = siteId;
		return this;
	}

	public String getSiteId() {
		return siteId;
	}

	public CourseFragmentIntent setCourseId(String courseId) {
		this.courseId = courseId;
		return this;
	}

	public String getCourseId() {
		return courseId;
	}

	public CourseFragmentIntent setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public CourseFragmentIntent setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
		return this;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public CourseFragmentIntent setDeleteUrl(String deleteUrl) {
		this.deleteUrl = deleteUrl;
		return this;
	}

	public String getDeleteUrl() {
		return deleteUrl;
	}

	public Uri.Builder getUriBuilder() {
		// Every field is appended in this fixed order, whether or not its setter was called.
		Uri.Builder builder = new Uri.Builder().scheme(getScheme()).authority(AUTHORITY_COURSE_LIST)
				.appendQueryParameter("site-id", getSiteId())
				.appendQueryParameter("user-id", getUserId())
				.appendQueryParameter("course-id", getCourseId())
				.appendQueryParameter("request-url", getRequestUrl())
				.appendQueryParameter("delete-url", getDeleteUrl());
		return builder;
	}

	public Uri getUri() {
		Uri uri = getUriBuilder().build();
		return uri;
	}

	/**
	 * uri intent
	 * @return
	 */
	public Intent getUriIntent() {
		Intent intent = null;
		try {
			// If parsing throws URISyntaxException the trace is printed and null is returned, so
			// callers must handle a null Intent.
			intent = Intent.parseUri(getUriBuilder().toString(), Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Restricting the intent to this app's package keeps it from resolving to other apps.
			intent.setPackage(getStoryActivity().getPackageName());
			intent.putExtra("com.android.browser.application_id", getStoryActivity().getPackageName());
			// site-id is also put as an extra, so a receiver can read it without parsing the data
			// URI.
			intent.putExtra("site-id", getSiteId());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return intent;
	}
}
