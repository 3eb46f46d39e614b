/*
 * Adapts the shared scene settings to this app: it supplies the app's resources, user-agent text,
 * permission prompts, login and cookie checks, and screen navigation to the base `SceneSettings`.
 * Most of the logic is in `webExecute`, which takes a query string from a web page, parses it into
 * JSON and dispatches on its `fnName`. Each branch either reads the download database, opens a
 * fragment, a dialog or a browser, or deletes a download. Data-returning branches build a JSON
 * result and pass it with the request to `BizLogic.evaluateJS` only when an `OnInterface` callback
 * was supplied, so calls without one change state but return nothing to the page.
 */
package kr.obdafen.main.player.zoneplayer.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import pellabex.android.solah.sys.SolahActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.ixtevio.ebsutils.camera.ZoneWebViewPopupEBSAI;
import kr.co.ixtevio.zoneutils.ZoneStringJ;
import kr.co.ixtevio.zoneutils.control.ZoneWebView;
import kr.obdafen.main.player.MainActivity;
import kr.obdafen.main.player.R;
import kr.obdafen.main.player.fragments.HomeFragment;
import kr.obdafen.main.player.fragments.LectureFragment;
import kr.obdafen.main.player.fragments.SettingWebFragment;
import kr.obdafen.main.player.fragments.SettingsFragment;
import kr.obdafen.main.player.fragments.StudyFragment;
import kr.obdafen.main.player.fragments.widget.CustomWebLayout;
import kr.obdafen.main.player.guide2.Guide2Activity;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.util.ZoneUtils;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.SiteInfoData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.TestplayContent;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebLayout;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.service.BizLogic;
import kr.ixtevio.lib.zoneplayer.service.settings.GroupSettings;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;
import kr.ixtevio.lib.zoneplayer.util.Lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 시스템별 Class
 *
 * application level 별로 최초로 설정을 해야하는 부분
 */
public class CustomSceneSettings extends SceneSettings {


	public CustomSceneSettings(Context context) {
		super(context);
	}


	@Override
	public String getAppName() {
		// Reads the name from string resources through the context held by the base class, not
		// from a parameter as the other getters do.
		return context.getString(R.string.app_name);
	}


	@Override
	public String getPlayStoreUrl(Context context) {
		return context.getResources().getString(R.string.url_play_store);
	}


	@Override
	public String getJavascriptInterfaceName(Context context) {
		return context.getResources().getString(R.string.app_javascript_interface_name);
	}


	/**
	 * Routes a web request in a fixed order: a query whose parsed JSON has `fnName` is dispatched
	 * by that name. Otherwise the raw query is tested for "download-working", then for the two
	 * login-callback hosts from resources, and the first match wins. Any `JSONException`, such as
	 * a missing "url" or a body that is not valid JSON, is only printed, so a malformed request
	 * does nothing visible. The `iPaperType` argument is not read.
	 */
	@Override
	public void webExecute(int iPaperType, String sQuery, final SolahActivity activity, BaseJavascriptInterface.OnInterface onInterface) {

		// A null query skips all parsing and opens the study fragment at the `url_my` resource.
		if(sQuery != null) {
			try {
				// Parsing is done once here; every branch below reads the same object, and the
				// full object is also handed back to `evaluateJS` so the reply can be matched to
				// this request.
				final JSONObject object = ZoneStringJ.getJsonQuery(sQuery);

				if(object.has("fnName")) {
					if (StringUtil.equals(object.getString("fnName"), "ZoneAppRequestDownload")) {
						//강좌 다운로드
						((MainActivity) activity).downloadRequestCall();

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppIsDownload")){
						//콘텐츠 다운로드 여부 확인
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							// The "items" field holds comma-separated content ids, e.g. "a1,b2"
							// becomes ["a1","b2"]. When the field is absent the default "" yields
							// a one-element array holding an empty string, not an empty array.
							String[] strId = ZoneUtils.JSONObjectUtil.getString(objectBody, "items", "").split(",");


							// The status buffer is put into the result as-is under "items", so its
							// format is whatever `downloadStatus` produces for the given id order.
							StringBuffer buffer = ContentsDatabase2.getInstance(activity).downloadStatus(strId);

							JSONObject result = new JSONObject();
							result.put("items", buffer);
							if(onInterface != null) {
								BizLogic.evaluateJS(object, result, onInterface);
							}
						}
					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppDownloadPlay")){
						//다운로드 강의 플레이
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String courseID = null, lectureID = null;
							if(objectBody.has("course-id")) {
								courseID = objectBody.getString("course-id");
							}
							if(objectBody.has("lecture-id")) {
								lectureID = objectBody.getString("lecture-id");
							}
							// Either id stays null when its key is absent, and the lookup result
							// is passed straight to the player without a null check.
							ZoneDownloadData fileInfo = ContentsDatabase2.getInstance(activity).getFileInfoDetail(courseID, lectureID);
							new TestplayContent(activity).playContents(fileInfo);
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppDownloadBoxShow")){
						//다운로드 리스트 보기
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String courseID = null;
							if(objectBody.has("course-id")) {
								courseID = objectBody.getString("course-id");
							}
							// The course is found by id in the local database, then
							// `openLectureFragment` either shows the lecture list or only a toast
							// when the course has no lectures.
							CourseInfoData courseInfo = ContentsDatabase2.getInstance(activity).getCourseInfoDataByCourseID(courseID);
							openLectureFragment(courseInfo, activity);
						}

					} else if(StringUtil.equals(object.getString("fnName"), "download-delete")){
						//다운로드 강의 삭제
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String courseID = null, lectureID = null;
							if(objectBody.has("course-id")) {
								courseID = objectBody.getString("course-id");
							}
							if(objectBody.has("lecture-id")) {
								lectureID = objectBody.getString("lecture-id");
							}
							ContentsDatabase2 db = ContentsDatabase2.getInstance(activity);
							final ZoneDownloadData lecture = db.getFileInfoDetail(courseID, lectureID);
							// The record is fetched before the dialog opens and captured as final,
							// so the delete acts on the lecture that was current when the request
							// arrived.
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							// The dialog cannot be dismissed by back or an outside touch, so the
							// user must pick a button. The button labelled 취소 (cancel) only closes
							// it; the deletion is wired to the negative button labelled 확인
							// (confirm).
							builder.setTitle("알림")
									.setMessage("다운받은 강의가 삭제됩니다. 삭제하시겠습니까?")
									.setCancelable(false)
									.setPositiveButton("취소",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											})
									.setNegativeButton("확인",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// The file on storage is removed first and the
													// database row second, both using the same captured
													// record.
													ContentFileManager.getInstance(activity).deleteFile(lecture.filePath);
													db.deleteFileInfoDetail(lecture);
												}
											});
							AlertDialog alert = builder.create(); alert.show();
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppOpenBrowser")){
						//외부 브라우져에서 URL 열기
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String url = objectBody.getString("url");
							// NEW_TASK lets the view intent start from this activity context as a
							// separate task; the URL is handed to whatever app handles it.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppShowWebView")){
						//화면 전환하기
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String type = objectBody.getString("webview");
							String url = objectBody.getString("url");
							// The page sends a one-based "webview" code that is shifted to a
							// zero-based mode: "1"→0 home, "2"→1 study, "3"→2 web settings. "0" or
							// any unknown value leaves mode at -1, so the second switch opens
							// nothing.
							int mode = -1;
							switch (type) {
								case "0":
									break;
								case "1":
									mode = 0;
									break;
								case "2":
									mode = 1;
									break;
								case "3":
									mode = 2;
									break;
							}
							switch (mode) {
								case 0:
									//홈
									HomeFragment.build(activity).commandMustGoUrl(url).open();
									break;
								case 1:
									//나의 강의실
									StudyFragment.build(activity).commandMustGoUrl(url).open();
									break;
								case 2:
									//설정
									SettingWebFragment.build(activity).commandMustGoUrl(url).open();
									break;
							}
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppShowPopupWebView")){
						//팝업 웹페이지 열기
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String url = objectBody.getString("url");

							// The extra user-agent text is set on the Kotlin companion, which is a
							// single shared object, so it stays in effect for later `ZoneWebView`
							// uses as well as this popup.
							ZoneWebView.Companion.set__sAddUserAgent("app-name/ebsmain");
							ZoneWebViewPopupEBSAI dialog = new ZoneWebViewPopupEBSAI(true, "", url);
							dialog.doShow(activity.getSupportFragmentManager(), "ZoneWebViewPopup");
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppSiteList")){
						//다운로드한 사이트 목록
						if (object.has("fnBody")) {
							ArrayList<ZoneDownloadData> list = ContentsDatabase2.getInstance(activity).getAllSiteInfoCourse();

							JSONObject result = new JSONObject();
							JSONArray items = new JSONArray();

							// One row per site that has downloads. "count" in the result equals
							// the number of rows, and an empty list gives count 0 with an empty
							// array.
							for(ZoneDownloadData info : list){
								JSONObject row = new JSONObject();
								row.put("courseCount", info.courseCount);
								row.put("siteID", info.siteID);
								row.put("siteName", info.siteName);
								row.put("userID", info.userID);

								items.put(row);
							}
							result.put("count", list.size());
							result.put("items", items);
							if(onInterface != null) {
								BizLogic.evaluateJS(object, result, onInterface);
							}
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppCourseList")){
						//다운로드한 사이트에 해당 강좌
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String siteID = objectBody.getString("siteID");
							ContentsDatabase2 db = ContentsDatabase2.getInstance(activity);
							ArrayList<CourseInfoData> list = db.getCourseInfoDataBySiteID(siteID);
							SiteInfoData site = db.getSiteInfoBySiteID(siteID);

							//강좌 정보 설정
							if(list != null && list.size() > 0) {
								// Each course's lecture figures are filled in from its downloaded
								// files: "count" becomes the number of files, and expiry date and
								// remaining time come from the first file's `certEndTime`. A
								// course with no files keeps whatever values the database
								// returned.
								for(CourseInfoData courseInfo : list) {
									ArrayList<ZoneDownloadData> tempData = db.getFileInfoByCourseID(siteID, "", courseInfo.courseID);
									if(tempData != null && tempData.size() > 0) {
										ZoneDownloadData tempInfo = tempData.get(0);
										courseInfo.lectureCount = tempData.size();
										courseInfo.endTime = db.getFormatDate(tempInfo.certEndTime);
										courseInfo.remainTime = db.getRemainTime(tempInfo.certEndTime);
									}
								}
							}

							JSONObject result = new JSONObject();
							JSONArray items = new JSONArray();

							// Rows are built from the same course objects updated in the loop
							// above, so the enrichment must run first or "count", "expireDate" and
							// "remainingDays" would be stale.
							for(CourseInfoData info : list){
								JSONObject row = new JSONObject();
								row.put("count", info.lectureCount);
								row.put("courseID", info.courseID);
								row.put("courseImage", info.courseImagePath);
								row.put("courseName", info.courseName);
								row.put("courseSeq", info.courseSeq);
								row.put("expireDate", info.endTime);
								row.put("remainingDays", info.remainTime);
								row.put("teacherName", info.teacherName);

								items.put(row);
							}
							JSONObject siteObject = new JSONObject();
							siteObject.put("courseCount", list.size());
							siteObject.put("siteID", site.siteID);
							siteObject.put("siteName", site.siteName);
							// "userID" is taken from the first course, so it is written only when
							// at least one course exists.
							if (!list.isEmpty()) {
								siteObject.put("userID", list.get(0).userID);
							}
							result.put("count", list.size());
							result.put("site", siteObject);
							result.put("items", items);
							if(onInterface != null) {
								BizLogic.evaluateJS(object, result, onInterface);
							}
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppLectureList")){
						//콘텐츠리스트
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));
							String siteID = objectBody.getString("siteID");
							String courseID = objectBody.getString("courseID");
							ContentsDatabase2 db = ContentsDatabase2.getInstance(activity);
							ArrayList<ZoneDownloadData> list = db.getAllLectureDetail(siteID, courseID);

							JSONObject result = new JSONObject();
							JSONArray items = new JSONArray();

							for(ZoneDownloadData info : list){
								JSONObject row = new JSONObject();
								row.put("downloadDate", list.size());
								row.put("duration", info.durationTime);
								row.put("expireDate", info.endTime);
								row.put("remainingDays", info.remainTime);
								row.put("filesize", info.fileSize);
								row.put("isCert", info.isCert);
								// Expiry is sent as the strings "true"/"false", not booleans: a
								// remaining time of 0 or below, e.g. 0, gives "true", and 3 gives
								// "false".
								row.put("isExpired", info.intRemainTime > 0 ? "false" : "true");
								row.put("lectureId", info.lectureID);
								row.put("lectureName", info.lectureName);
								row.put("lectureSeq", info.lectureSeq);
								row.put("playcurTime", info.playCurTime);
								row.put("progressTime", info.progressTime);
								row.put("totalTime", info.playMaxTime);
								row.put("videoQuality", info.videoQuality);
								row.put("videoQualityName", info.videoQualityName);

								items.put(row);
							}
							JSONObject course = new JSONObject();
							course.put("count", list.size());
							// Course and site details are copied from the first lecture, on the
							// premise that all lectures of one site and course share them. An
							// empty list leaves both objects empty while "count" is still 0.
							if (!list.isEmpty()) {
							course.put("courseID", list.get(0).courseID);
							course.put("courseImage", list.get(0).courseImagePath);
							course.put("courseName", list.get(0).courseName);
							course.put("courseSeq", list.get(0).courseSeq);
							course.put("expireDate", list.get(0).endTime);
							course.put("remainingDays", list.get(0).remainTime);
							course.put("teacherName", list.get(0).teacherName);
							}

							JSONObject site = new JSONObject();
							if (!list.isEmpty()) {
							site.put("courseCount", list.get(0).courseCount);
							site.put("siteID", list.get(0).siteID);
							site.put("siteName", list.get(0).siteName);
							site.put("userID", list.get(0).userID);
							}
							result.put("count", list.size());
							result.put("course", course);
							result.put("items", items);
							result.put("site", site);
							if(onInterface != null) {
								BizLogic.evaluateJS(object, result, onInterface);
							}
						}

					} else if(StringUtil.equals(object.getString("fnName"), "ZoneAppProgressList")){
						//진행률 리스트
						if (object.has("fnBody")) {
							JSONObject objectBody = new JSONObject(object.getString("fnBody"));

							// "fnBody" is required but its contents are not read; every download
							// request in the database is reported.
							ContentsDatabase2 db = ContentsDatabase2.getInstance(activity);
							ArrayList<ZoneDownloadReqData> list = db.getAllDownloadReqInfo();

							JSONObject result = new JSONObject();
							JSONArray items = new JSONArray();

							// Each request becomes one item with nested "course", "lecture" and
							// "site" objects. Unlike the lecture-list branch, expiry figures here
							// are computed from `certEndTime` by the database helpers rather than
							// read from stored fields.
							for(ZoneDownloadReqData info : list) {
								JSONObject obj = new JSONObject();
								JSONObject course = new JSONObject();
								course.put("count", list.size());
								course.put("courseID", info.courseID);
								course.put("courseImage", info.courseImageURL);
								course.put("courseName", info.courseName);
								course.put("courseSeq", info.courseSeq);
								course.put("expireDate", db.getFormatDate(info.certEndTime));
								course.put("remainingDays", db.getRemainTime(info.certEndTime));
								course.put("teacherName", info.teacherName);
								obj.put("course", course);

								obj.put("downLoadStatus", info.downloadStatus);
								obj.put("filesizeDownloaded", info.downloadSize);

								JSONObject lecture = new JSONObject();
								lecture.put("downloadDate", list.size());
								lecture.put("duration", info.durationTime);
								lecture.put("expireDate", db.getFormatDate(info.certEndTime));
								lecture.put("filesize", info.fileSize);
								lecture.put("isCert", info.isCert);
								// Same "true"/"false" string rule as the lecture list, but the
								// remaining time is computed from `certEndTime` at call time.
								lecture.put("isExpired", db.getIntRemainTime(info.certEndTime) > 0 ? "false" : "true");
								lecture.put("lectureId", info.lectureID);
								lecture.put("lectureName", info.lectureName);
								lecture.put("lectureSeq", info.lectureSeq);
								lecture.put("playcurTime", info.playCurTime);
								lecture.put("progressTime", info.progressTime);
								lecture.put("remainingDays", db.getRemainTime(info.certEndTime));
								lecture.put("totalTime", info.downloadTime);
								lecture.put("videoQuality", info.videoQuality);
								lecture.put("videoQualityName", info.videoQualityName);
								obj.put("lecture", lecture);

								JSONObject site = new JSONObject();
								site.put("courseCount", info.courseCount);
								site.put("siteID", info.siteID);
								site.put("siteName", info.siteName);
								site.put("userID", info.userID);
								obj.put("site", site);

								items.put(obj);
							}

							result.put("count", list.size());
							result.put("items", items);
							if(onInterface != null) {
								BizLogic.evaluateJS(object, result, onInterface);
							}
						}
					}
				} else if(sQuery.contains("download-working")) {
					// The raw query itself is used as the intent data URI, so the download handler
					// gets the whole string, not a parsed field.
					Intent intent = new Intent();
					intent.setData(Uri.parse(sQuery));
					((MainActivity) activity).downloadCall(intent);
				} else if(sQuery.contains(activity.getString(R.string.host_receive_fb_id))) {
					// This branch is reached only when the parsed object has no `fnName`, yet it
					// still reads "fnBody" from it; a missing body throws `JSONException`, which
					// the outer catch prints.
					String url = new JSONObject(object.getString("fnBody")).getString("url");
					if(StringUtil.isNotBlank(url)) {
						try {
							// The URL arrives percent-encoded and is decoded before navigation.
							// The target fragment is chosen by the group id of the last paper, so
							// the user returns to the tab where login started; any other group
							// opens nothing.
							url = URLDecoder.decode(url, "UTF-8");

							GroupSettings groupSettings = GroupSettings.instance();
							if (activity.getLastPaperCompat().getCurrentGroupId() == groupSettings.getHome()) {
								HomeFragment.build(activity).commandMustGoUrl(url).open();
							} else if (activity.getLastPaperCompat().getCurrentGroupId() == groupSettings.getMypage()) {
								StudyFragment.build(activity).commandMustGoUrl(url).open();
							}  else if (activity.getLastPaperCompat().getCurrentGroupId() == groupSettings.getWebSetting()) {
								SettingWebFragment.build(activity).commandMustGoUrl(url).open();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else  {
						// A blank URL means the login callback carried no target, so the user only
						// gets a long toast.
						String msg = "페이스북 로그인이 정상 실행되지 않았습니다.";
						Lib.toaster(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
					}
				} else if(sQuery.contains(activity.getString(R.string.host_receive_google_id))) {//구글 로그인
					// Mirrors the branch above for the Google host resource, with the same decode,
					// group-based routing and toast fallback.
					String url = new JSONObject(object.getString("fnBody")).getString("url");
					if(StringUtil.isNotBlank(url)) {
						try {
							url = URLDecoder.decode(url, "UTF-8");

							GroupSettings groupSettings = GroupSettings.instance();
							if (activity.getLastPaperCompat().getCurrentGroupId() == groupSettings.getHome()) {
								HomeFragment.build(activity).commandMustGoUrl(url).open();
							} else if (activity.getLastPaperCompat().getCurrentGroupId() == groupSettings.getMypage()) {
								StudyFragment.build(activity).commandMustGoUrl(url).open();
							}  else if (activity.getLastPaperCompat().getCurrentGroupId() == groupSettings.getWebSetting()) {
								SettingWebFragment.build(activity).commandMustGoUrl(url).open();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else  {
						String msg = "구글 로그인이 정상 실행되지 않았습니다.";
						Lib.toaster(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
					}
				}
			} catch (JSONException e) {
				// Swallowing the exception here also ends any branch partway, e.g. a results
				// branch whose body lacks "siteID" sends no reply to the page.
				e.printStackTrace();
			}


		} else {
			// 나의강의실
			StudyFragment.build(activity).setWeburl(activity.getString(R.string.url_my)).open();
		}
	}

	@Override
	public String getWebUserAgentString(Context context, WebSettings settings) {
		// Appends app-specific tokens to the web view's default agent. With scheme "abc", version
		// "1.2" and OS "13", it adds "; app-name/abc; app-version/1.2; os/Android;
		// os-version/13;".
		return settings.getUserAgentString() + "; app-name/"
				+ context.getResources().getString(R.string.app_scheme) + "; app-version/"
				+ Lib.getAppVersionName(context) + "; os/Android; os-version/" + Lib.getOSVersion() + ";";
	}


	@Override
	public UserWebLayout createUserWebLayout(SolahActivity context, int id, ViewGroup parentLayout) {
		// The returned layout is the app's own `CustomWebLayout` built from the given activity, id
		// and parent.
		return new CustomWebLayout(context, id, parentLayout);
	}

	@Override
	public void onWebShowFileChooserPermission(SolahActivity context, PermissionListener listener) {
		String[] permissions = null;
		// On API 33 (TIRAMISU) and above, storage access is requested as the separate image, video
		// and audio permissions. Older versions use WRITE_EXTERNAL_STORAGE; both add CAMERA for
		// capture in the file chooser.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.READ_MEDIA_VIDEO,
					Manifest.permission.READ_MEDIA_AUDIO,
					Manifest.permission.CAMERA
			};
		} else {
			permissions = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA
			};
		}

		// The caller's listener is passed directly, so it must not be null here, unlike the
		// storage-permission method below which guards it.
		TedPermission.with(context)
				.setPermissionListener(listener)
				.setDeniedMessage(R.string.message_permission_denied)
				.setPermissions(permissions)
				.check();
	}

	@Override
	public void onWebWriteExternalStoragePermission(SolahActivity context, PermissionListener listener) {
		String[] permissions = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions = new String[]{
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.READ_MEDIA_VIDEO,
					Manifest.permission.READ_MEDIA_AUDIO
			};
		} else {
			permissions = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
		}

		// Same version split as the file-chooser method but without CAMERA. The listener is
		// wrapped so a null listener is allowed and both results are forwarded only when it
		// exists.
		TedPermission.with(context)
				.setDeniedMessage(R.string.message_permission_denied)
				.setPermissions(permissions)
				.setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						if (listener != null) {
							listener.onPermissionGranted();
						}
					}

					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {
						if (listener != null) {
							listener.onPermissionDenied(deniedPermissions);
						}
					}
				})
				.check();
	}


	@Override
	public boolean getCookieData(Context context) {
		// Login is judged by whether the home URL's cookie string carries a non-empty value for
		// this named cookie.
		String authCookieName = "_USML_SESSION_DATA_";

		String url = context.getResources().getString(R.string.url_home);
		String cookie = CookieManager.getInstance().getCookie(url);

		if (StringUtil.isNotBlank(cookie)) {
			try {
				// A decoding failure is only printed, and the check continues on the undecoded
				// cookie string.
				cookie = URLDecoder.decode(cookie, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			int nIndex = 0;
			// When the name is found the index lands just past "=". When it is absent, indexOf
			// gives -1 and the sum is one less than the prefix length (the prefix is 20
			// characters, so -1 + 20 = 19).
			nIndex = cookie.indexOf(
					authCookieName + "=") + (authCookieName + "=").length();

			// That makes this test true only when the name was found, because a found name gives
			// at least 20.
			if (nIndex >= (authCookieName + "=").length()) {
				String token = cookie.substring(nIndex);

				// The token runs to the end of the whole cookie string. A ";" at position 0 means
				// the value is empty, e.g. "…_USML_SESSION_DATA_=; x=1" fails while
				// "…_USML_SESSION_DATA_=abc" passes.
				if (StringUtil.isNotBlank(token) && token.indexOf(";") != 0) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public SceneSettings.LoginoutUrlType getWebLoginUrlType(String url) {

		if (url != null && url.length() > 0) {

			// Matching is done on a lower-cased copy against lower-cased prefixes, so case
			// differences in the URL do not matter. The login prefix is tested first, and a null
			// or empty URL goes straight to NONE.
			String _url = url.toLowerCase();
			// Login URL
			int nLogin = -1;
			// indexOf finds the prefix anywhere in the URL, not only at its start.
			nLogin = _url.indexOf("https://sso.portal.example/auth/realms/portal/login-actions".toLowerCase());
			if (nLogin != -1) {
				return LoginoutUrlType.LOGIN;
			}

			// Logout URL
			int nLogout = -1;
			nLogout = _url.indexOf("https://sso.portal.example/auth/realms/portal/sso-protocol/logout".toLowerCase());
			if (nLogout != -1) {
				return LoginoutUrlType.LOGOUT;
			}
		}

		return LoginoutUrlType.NONE;
	}

	@Override
	public void openFacebookLogin(Context context) {
		String url = context.getString(R.string.url_fb_login);

		openFacebookLogin(context, url);
	}

	@Override
	public void openFacebookLogin(Context context, String url) {
		// A blank or null URL falls back to the `url_fb_login` resource, so both overloads end up
		// launching the same default page.
		if (!StringUtil.isNotBlank(url)) {
			url = context.getString(R.string.url_fb_login);
		}

		Uri uriLoginUrl = Uri.parse(url);

		if (uriLoginUrl != null) {
			CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
			builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryVariant));

			CustomTabsIntent customTabsIntent = builder.build();
			// setFlags replaces all intent flags with NO_HISTORY, and the next line adds NEW_TASK
			// and CLEAR_TOP. That lets a plain context launch the tab, and the tab is not kept in
			// the back stack.
			customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			customTabsIntent.launchUrl(context, uriLoginUrl);
		}
	}

	@Override
	public void openGuide2Activity(Context context) {
		Intent intent = new Intent(context, Guide2Activity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing guide activity instead of stacking a second
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	public void openSettingsFragment(SolahActivity context) {
		// Opens the native settings fragment, which is distinct from the web-based
		// `SettingWebFragment` used by the navigation branches.
		SettingsFragment.build(context).open();
	}


	@Override
	public String getDialogMessageWaiting() {
		return context.getString(R.string.dialog_message_waiting);
	}


	@Override
	public Class<?> getFireBaseMessagingServiceMainActivity() {
		// Names the activity that the base messaging code is given as its main activity.
		return MainActivity.class;
	}


	/**
	 * 강좌의 강의 목록 화면을 연다. 강의가 없으면 안내 메시지만 표시한다.
	 * @param courseData
	 */
	public void openLectureFragment(CourseInfoData courseData, SolahActivity context) {
		// A course flagged as having no lectures never opens the fragment; only the
		// `message_no_lecture` toast is shown.
		if (courseData.noLecture) {
			Lib.toaster(context, R.string.message_no_lecture);
		} else {
			// All course fields are copied from the course record into the fragment builder. The
			// user id is always passed as an empty string and the scheme comes from the
			// `app_scheme` resource.
			LectureFragment.build(context).setTeacherName(courseData.teacherName).setCourseName(courseData.courseName).setCourseImagePath(courseData.courseImagePath).setIsCert(courseData.isCert).setEndTime(courseData.endTime).setRemainTime(courseData.remainTime).setScheme(context.getString(R.string.app_scheme)).setSiteId(courseData.siteID).setUserId("").setCourseId(courseData.courseID).open();
		}
	}


	@Override
	public int getDialogNotificationBodyId() {
		// This and the following getters hand the base class resource ids from this app's
		// `dialog_notification` layout, so the ids must exist in that layout.
		return R.id.tv_body;
	}


	@Override
	public int getDialogNotificationBtnOkId() {
		return R.id.btn_ok;
	}


	@Override
	public int getDialogNotificationLayoutDialogId() {
		return R.id.layout_dialog;
	}


	@Override
	public int getDialogNotificationLayoutId() {
		return R.layout.dialog_notification;
	}


	@Override
	public int getDialogNotificationTitleId() {
		return R.id.tv_title;
	}


	@Override
	public int getFireBaseMessagingServiceNotificationSmallIconId() {
		// Returns the drawable resource the base messaging code is given for a notification's
		// small icon.
		return R.drawable.notification;
	}


	@Override
	public int getItemTouchHelperPreviousElevation() {
		// Returns an id resource, not a numeric elevation, despite the method name.
		return R.id.item_touch_helper_previous_elevation;
	}
}
