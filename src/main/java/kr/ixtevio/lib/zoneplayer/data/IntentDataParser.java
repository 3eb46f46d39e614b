/*
 * Turns an incoming Intent's data Uri into player or download input, choosing the parse path by
 * the Uri host. For the play and download hosts, the parser sends the opaque "data" query value
 * plus device details to the Uri's "info-url" through HttpUtil. It can URL-decode the body with a
 * charset named in PlayerSettings, then maps the JSON into ZonePlayerData or a list of
 * ZoneDownloadReqData. The download-play host carries the JSON itself as its query. Every failure
 * returns null and, when a listener is set, also calls onParseMessage with a numeric code and
 * text.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadInterface;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intent의 Uri host에 따라 재생/다운로드 정보를 파싱한다.
 */
public class IntentDataParser implements DownloadInterface
{
	/**
	 * Used for string resources, device details and the HTTP mode setting; parseIntentData returns
	 * null at once when it is null.
	 */
	private Context context;
	/**
	 * Source of the data Uri; stays null with the one-argument constructor, in which case
	 * parseIntentData reports "no intent".
	 */
	private Intent intent;
	/**
	 * Optional; every failure path checks it for null, so without a listener errors show only as
	 * null returns.
	 */
	private IntentDataParserListener listener;

	/**
	 * Leaves intent null, so parseIntentData on this instance reports no intent and returns null;
	 * parseRequestContents needs no intent.
	 */
	public IntentDataParser(Context context) {
		this.context = context;
	}

	public IntentDataParser(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	/**
	 * Delegates to the two-argument constructor so context and intent are set the same way before
	 * the listener is stored.
	 */
	public IntentDataParser(Context context, Intent intent, IntentDataParserListener listener) {
		this(context, intent);
		this.listener = listener;
	}

	/**
	 * Intent에 포함된 Uri data를 파싱한다.
	 * @return data 파싱한 결과를 반환한다.
	 */
	public Object parseIntentData() {
		// Without a context no host resource strings can be read, so nothing is parsed and no
		// listener message is sent.
		if (context == null)
			return null;

		Uri uri = getUriFromIntent();
		if (uri != null) {
			// Hosts are matched against string resources, not literals. The result type depends on
			// the branch: ZonePlayerData for play and download-play,
			// ArrayList<ZoneDownloadReqData> for download, so callers must check the type before
			// casting.
			if (StringUtil.equals(uri.getHost(), context.getString(R.string.host_player))) {
				return parsePlayData(uri);
			} else if (StringUtil.equals(uri.getHost(), context.getString(R.string.host_download))) {
				return parseDownloadData(uri);
			} else if (StringUtil.equals(uri.getHost(), context.getString(R.string.host_download_play))) {
				return parseDownloadPlayData(uri);
			} else {
				// Code -1001 is shared with the missing-intent case; a Uri whose host matches none
				// of the three resources ends here.
				if (listener != null)
					listener.onParseMessage(-1001, "no intent uri");
			}
		}
		// Also reached when the intent exists but carries no data Uri; that case returns null
		// without any listener message.
		return null;
	}

	/**
	 * intent에서 Uri 객체를 꺼내어 반환한다.
	 * @return
	 */
	private Uri getUriFromIntent() {
		// Only a missing intent is reported; a present intent with null data just yields null.
		Uri uri = null;

		if (intent != null) {
			uri = intent.getData();
		} else {
			if (listener != null)
				listener.onParseMessage(-1001, "no intent");
		}

		return uri;
	}

	/**
	 * Builds the play description from the info URL response. The required JSON keys are checked
	 * in a fixed order, and the first missing one is reported and ends parsing. The remaining
	 * fields are optional, and most of them default to empty strings.
	 */
	private ZonePlayerData parsePlayData(Uri uri) {
		if (uri == null)
			return null;

		ZonePlayerData playData = new ZonePlayerData();

		// getQueryParameter returns the already decoded value; a blank or missing value stops with
		// -1002 before any network call.
		String infoURL = uri.getQueryParameter("info-url");
		if (StringUtil.isBlank(infoURL)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url");

			return null;
		}

		String data = uri.getQueryParameter("data");
		if (StringUtil.isBlank(data)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No query data");

			return null;
		}

		// The opaque data value is forwarded unchanged together with device identity fields; the
		// same parameter set is built in parseDownloadData and parseRequestContents.
		HashMap<String, String> params = new HashMap<>();
		params.put("data", data);
		params.put("device-id", Lib.getDeviceUUID(context));
		params.put("device-model", Lib.getModelName());
		params.put("device-os", "Android");
		params.put("os-version", Lib.getOsName());
		params.put("app-version", Lib.getAppVersionName(context));

		String response = null;

		// The configuration flag picks the request helper: get2 returning OkHttpResponse when
		// true, get returning SimpleHttpResponse otherwise. Either path leaves response null when
		// there is no response object or no body.
		if (ConfigurationManager.getHttpConnectingMode(context)) {
			// use okhttp
			OkHttpResponse okHttpResponse = null;

			try {
				okHttpResponse = HttpUtil.with().get2(infoURL, null, params);

				if (null != okHttpResponse) {
					if (null != okHttpResponse.getHttpResponseBody()) {
						response = new String(okHttpResponse.getHttpResponseBody());
					}
				}
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				// A TLS setup failure is only printed; response stays null and the blank check
				// below reports it as no response.
				e.printStackTrace();
			}
		} else {
			// use default http connection
			SimpleHttpResponse simpleHttpResponse = HttpUtil.with().get(infoURL, null, params);

			if (null != simpleHttpResponse) {
				if (null != simpleHttpResponse.getHttpResponseBody()) {
					response = simpleHttpResponse.getHttpResponseBodyAsString();
				}
			}
		}

		if (StringUtil.isBlank(response)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url response");

			return null;
		}

		// When PlayerSettings supplies a charset name, the whole body is URL-decoded before JSON
		// parsing; with none set the body is parsed as received. An unsupported name is printed
		// and the undecoded body is kept.
		String decodePlayDecode = PlayerSettings.instance().getParsePlayDataDecode();
		if (decodePlayDecode != null && decodePlayDecode.length() > 0) {
			try {
				response = URLDecoder.decode(response, decodePlayDecode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		JSONObject jsonObject = null;
		try {
			// On malformed JSON the raw body text itself becomes the listener message, not a fixed
			// string.
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			if (listener != null)
				listener.onParseMessage(-1002, response);
			return null;
		}

		if (jsonObject != null) {
			try {
				String code = null;
				// getString coerces non-string values, so a numeric 0 and a string "0" both equal
				// "0". Example: {"code":0} stops here, {"code":"1"} goes on, and a missing code
				// leaves null so parsing continues.
				if (jsonObject.has("code"))
					code = jsonObject.getString("code");

				// code 0: 서비스 불가 메시지를 전달하고 종료
				if (StringUtil.equals("0", code)) {
					String message = null;
					if (jsonObject.has("message"))
						message = jsonObject.getString("message");
					else
						message = context.getString(R.string.toast_no_service);

					// Code 1 is used only for this server-sent notice, keeping it apart from the
					// negative error codes.
					if (listener != null)
						listener.onParseMessage(1, message);
					return null;
				}

				// Required keys are checked by nesting: site-id, then user-id, then mrls, then
				// play-title. The first missing one is reported by its matching else branch below
				// with -1003, and the method returns null.
				if (jsonObject.has("site-id")) {
					playData.siteID = jsonObject.getString("site-id");


					if (jsonObject.has("user-id")) {
						playData.userID = jsonObject.getString("user-id");

						// prev-data and next-data are optional and keep ZonePlayerData's defaults
						// when absent.
						if (jsonObject.has("prev-data")) {
							playData.prevData = jsonObject.getString("prev-data");
						}
						if (jsonObject.has("next-data")) {
							playData.nextData = jsonObject.getString("next-data");
						}

						if (jsonObject.has("mrls")) {
							JSONArray jsonArrayMrl = jsonObject.getJSONArray("mrls");

							// Entries keep array order. An entry lacking url or title is still
							// added with that field unset, and an empty mrls array passes with an
							// empty list.
							for (int i = 0; i < jsonArrayMrl.length(); i++) {
								JSONObject temp = jsonArrayMrl.getJSONObject(i);
								MrlData mrlData = new MrlData();
								if (temp.has("url")) {
									mrlData.url = temp.getString("url");
								}
								if (temp.has("title")) {
									mrlData.title = temp.getString("title");
								}
								playData.arrayListMrl.add(mrlData);
							}

							if (jsonObject.has("play-title")) {
								playData.playTitle = jsonObject.getString("play-title");

								if (jsonObject.has("subtitles-list")) {
									JSONArray jsonArraySubtitles = jsonObject.getJSONArray("subtitles-list");
									// subtitlesID is the array position, so the first subtitle
									// gets 0, the second 1, and so on.
									for (int i = 0; i < jsonArraySubtitles.length(); i++) {
										JSONObject temp = jsonArraySubtitles.getJSONObject(i);
										SubtitlesData subtitlesData = new SubtitlesData();
										subtitlesData.subtitlesID = i;
										if (temp.has("subtitles-title")) {
											subtitlesData.subtitlesTitle = temp.getString("subtitles-title");
										}
										if (temp.has("subtitles-url")) {
											subtitlesData.subtitlesURL = temp.getString("subtitles-url");
										}
										if (temp.has("subtitles-charset")) {
											subtitlesData.subtitlesCharSet = temp.getString("subtitles-charset");
										}

										playData.arrayListSubtitles.add(subtitlesData);
									}
								}

								// Absent lms, progress, drm and ext values are stored as empty
								// strings rather than left at their defaults.
								if (jsonObject.has("lms-url")) {
									playData.lmsURL = jsonObject.getString("lms-url");
								} else {
									playData.lmsURL = "";
								}


								if (jsonObject.has("lms-time")) {
									playData.lmsTime = jsonObject.getString("lms-time");
								} else {
									playData.lmsTime = "";
								}

								if (jsonObject.has("play-cur-time")) {
									playData.playCurTime = jsonObject.getString("play-cur-time");
								} else {
									playData.playCurTime = "";
								}

								if (jsonObject.has("progress-time")) {
									playData.progressTime = jsonObject.getString("progress-time");
								} else {
									playData.progressTime = "";
								}

								if (jsonObject.has("bookmark-list")) {
									// The value is read as text and reparsed, so both a nested
									// array and a string holding array JSON are accepted. Text
									// that is not array JSON throws into the catch below.
									// bookmark.index is the position, like the subtitle id.
									JSONArray jsonArrayBookmark = new JSONArray(jsonObject.getString("bookmark-list"));
									for (int i = 0; i < jsonArrayBookmark.length(); i++) {
										JSONObject temp = jsonArrayBookmark.getJSONObject(i);
										BookmarkData bookmark = new BookmarkData();
										bookmark.index = i;
										if (temp.has("title")) {
											bookmark.title = temp.getString("title");
										}
										if (temp.has("time")) {
											bookmark.startTime = temp.getString("time");
										}

										playData.arrayListBookmark.add(bookmark);
									}
								}

								if (jsonObject.has("ext-info")) {
									playData.extInfo = jsonObject.getString("ext-info");
								} else {
									playData.extInfo = "";
								}

								if (jsonObject.has("drm-url")) {
									playData.drmURL = jsonObject.getString("drm-url");
								} else {
									playData.drmURL = "";
								}

								if (jsonObject.has("drm-time")) {
									playData.drmTime = jsonObject.getString("drm-time");
								} else {
									playData.drmTime = "";
								}

								if (jsonObject.has("watermark")) {
									// The raw watermark value is handed to the watermark object's
									// own parser; without the key, watermark.use is cleared.
									playData.watermark.parse(jsonObject.getString("watermark"));
								} else {
									playData.watermark.use = false;
								}

							} else {
								if (listener != null)
									listener.onParseMessage(-1003, "no title");
								return null;
							}
						} else {
							if (listener != null)
								listener.onParseMessage(-1003, "no mrl");
							return null;
						}
					} else {
						if (listener != null)
							listener.onParseMessage(-1003, "no user id");
						return null;
					}
				} else {
					if (listener != null)
						listener.onParseMessage(-1003, "no site id");
					return null;
				}
			} catch (JSONException e) {
				// Any JSON type mismatch, such as mrls not being an array, is reported with the
				// exception text and -1003.
				if (listener != null)
					listener.onParseMessage(-1003, e.getMessage());
				return null;
			}
		}

		return playData;
	}

	/**
	 * info url에 요청하여 다운로드 요청 목록을 파싱한다.
	 * @param uri
	 * @return
	 */
	private ArrayList<ZoneDownloadReqData> parseDownloadData(Uri uri) {
		// Uses the same request and decoding steps as parsePlayData. The JSON must hold site-id,
		// user-id, site-name and a contents array. These structural failures are reported with
		// code 0 instead of -1003.
		if (uri == null)
			return null;

		ArrayList<ZoneDownloadReqData> arrayListDownload = new ArrayList<>();

		String infoURL = uri.getQueryParameter("info-url");
		if (StringUtil.isBlank(infoURL)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url");

			return null;
		}

		String data = uri.getQueryParameter("data");
		if (StringUtil.isBlank(data)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No query data");

			return null;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("data", data);
		params.put("device-id", Lib.getDeviceUUID(context));
		params.put("device-model", Lib.getModelName());
		params.put("device-os", "Android");
		params.put("os-version", Lib.getOsName());
		params.put("app-version", Lib.getAppVersionName(context));

		String response = null;

		if (ConfigurationManager.getHttpConnectingMode(context)) {
			// use okhttp
			OkHttpResponse okHttpResponse = null;

			try {
				// The body check sits after the try here, with the same effect: a TLS setup
				// failure leaves okHttpResponse null, so response stays null.
				okHttpResponse = HttpUtil.with().get2(infoURL, null, params);
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				e.printStackTrace();
			}

			if (null != okHttpResponse) {
				if (null != okHttpResponse.getHttpResponseBody()) {
					response = new String(okHttpResponse.getHttpResponseBody());
				}
			}
		} else {
			// use default http connection
			SimpleHttpResponse simpleHttpResponse = HttpUtil.with().get(infoURL, null, params);

			if (null != simpleHttpResponse) {
				if (null != simpleHttpResponse.getHttpResponseBody()) {
					response = simpleHttpResponse.getHttpResponseBodyAsString();
				}
			}
		}

		if (StringUtil.isBlank(response)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url response");

			return null;
		}

		String decodePlayDecode = PlayerSettings.instance().getParsePlayDataDecode();
		if (decodePlayDecode != null && decodePlayDecode.length() > 0) {
			try {
				response = URLDecoder.decode(response, decodePlayDecode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			if (listener != null)
				listener.onParseMessage(-1002, response);
			return null;
		}

		if (jsonObject != null) {
			try {
				String code = null;
				if (jsonObject.has("code"))
					code = jsonObject.getString("code");

				// code 0: 서비스 불가 메시지를 전달하고 종료
				if (StringUtil.equals("0", code)) {
					String message = null;
					if (jsonObject.has("message"))
						message = jsonObject.getString("message");
					else
						message = context.getString(R.string.toast_no_service);

					if (listener != null)
						listener.onParseMessage(1, message);
					return null;
				}

				String siteID = null;
				String userID = null;
				String siteName = null;
				JSONArray jsonArrayContents = null;

				if (jsonObject.has("site-id")) {
					siteID = jsonObject.getString("site-id");

					if (jsonObject.has("user-id")) {
						userID = jsonObject.getString("user-id");

						if (jsonObject.has("site-name")) {
							siteName = jsonObject.getString("site-name");

							// A missing contents key leaves the array null and is reported as "no
							// contents" below; an empty array passes and yields an empty list.
							if(jsonObject.has("contents"))
							{
								jsonArrayContents = jsonObject.getJSONArray("contents");
							}

							if (jsonArrayContents != null) {
								for (int i = 0; i < jsonArrayContents.length(); i++) {
									JSONObject temp = jsonArrayContents.getJSONObject(i);

									// The shared site values are copied into each item. Items that
									// fail validation come back null and are skipped, so the list
									// can be shorter than contents. Example: of three contents, if
									// the middle one lacks file-name, the list holds two items and
									// one -1003 message is sent.
									ZoneDownloadReqData downloadReqData = parseDownloadReqData(siteID, userID, siteName, temp);

									if (downloadReqData != null) {
										arrayListDownload.add(downloadReqData);
									}
								}

							} else {
								if (listener != null)
									listener.onParseMessage(0, "no contents");
								return null;
							}

						} else {
							if (listener != null)
								listener.onParseMessage(0, "no site name");
							return null;
						}
					} else {
						if (listener != null)
							listener.onParseMessage(0, "no user id");
						return null;
					}
				} else {
					if (listener != null)
						listener.onParseMessage(0, "no site id");
					return null;
				}
			} catch (JSONException e) {
				if (listener != null)
					listener.onParseMessage(0, e.getMessage());
				return null;
			}
		}

		// An empty list is still a success result, distinct from the null returned on failure.
		return arrayListDownload;
	}


	/**
	 * Download Req Data를 Json에서 파싱한다.
	 * @param siteID
	 * @param userID
	 * @param siteName
	 * @param jsonObjectContents
	 * @return
	 */
	private ZoneDownloadReqData parseDownloadReqData(String siteID, String userID, String siteName, JSONObject jsonObjectContents) {
		// The entry is serialized, passed through StringUtil.replaceChars, URL-decoded as UTF-8
		// and reparsed, so percent-encoded values come out plain. The required keys are file-name,
		// is-cert, course-id, course-name, lecture-id and lecture-name, each reported with -1003
		// when absent; other keys fall back to defaults.
		if (jsonObjectContents == null)
			return null;

		ZoneDownloadReqData reqData = new ZoneDownloadReqData();
		try {
			reqData.siteID = siteID;
			reqData.userID = userID;
			reqData.siteName = siteName;

			// encoding된 문서를 다시 디코딩
			String tempString = jsonObjectContents.toString();
			String result = StringUtil.replaceChars(tempString, "% ", "%25");

			JSONObject jsonObject = null;
			try {
				// URLDecoder also turns '+' into a space, so decoding touches every value in the
				// entry. If the decoded text is not valid JSON, the exception goes to the outer
				// catch, which returns reqData holding only the site fields.
				jsonObject = new JSONObject(URLDecoder.decode(result, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Lib.log("UnsupportedEncodingException: " + tempString);
			}

			// Reached only after an unsupported charset, which has already been logged with the
			// undecoded text.
			if (jsonObject == null)
				return null;

			if (jsonObject.has("file-name")) {
				reqData.fileName = jsonObject.getString("file-name");
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no file name");
				return null;
			}

			// A missing quality defaults to "L"; a missing quality name below defaults to the
			// R.string.normal resource.
			if (jsonObject.has("video-quality")) {
				String videoQuality = jsonObject.getString("video-quality");
				reqData.videoQuality = videoQuality;
			} else {
				String videoQuality = "L";
				reqData.videoQuality = videoQuality;
			}

			String videoQualityName = null;
			if (jsonObject.has("video-quality-name")) {
				videoQualityName = jsonObject.getString("video-quality-name");
				reqData.videoQualityName = videoQualityName;
			} else {
				videoQualityName = context.getResources().getString(R.string.normal);
				reqData.videoQualityName = videoQualityName;
			}

			if (jsonObject.has("is-cert")) {
				try {
					// Byte.parseByte accepts only -128 to 127. Example: "1" gives 1, while "200"
					// or "yes" throws and sets isCert to 0. The cert times keep their defaults
					// when absent or unparsable.
					reqData.isCert = Byte.parseByte(jsonObject.getString("is-cert"));
				} catch (NumberFormatException | JSONException e) {
					e.printStackTrace();
					reqData.isCert = 0;
				}

				try {
					if(jsonObject.has("cert-start-time"))
					{
						reqData.certStartTime = Long.parseLong(jsonObject.getString("cert-start-time"));
					}
				} catch (NumberFormatException | JSONException e) {
					e.printStackTrace();
				}

				try {
					if(jsonObject.has("cert-end-time"))
					{
						reqData.certEndTime = Long.parseLong(jsonObject.getString("cert-end-time"));
					}
				} catch (NumberFormatException | JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no is-cert");
				// Only the absence of is-cert rejects the item; an unparsable value is tolerated
				// above.
				return null;
			}

			if (jsonObject.has("duration-time")) {
				reqData.durationTime = jsonObject.getString("duration-time");
			}

			if (jsonObject.has("user-key")) {
				reqData.userKey = jsonObject.getString("user-key");
			} else {
				reqData.userKey = "";
			}

			if (jsonObject.has("etc-info")) {
				reqData.etcInfo = jsonObject.getString("etc-info");
			} else {
				reqData.etcInfo = "";
			}

			if (jsonObject.has("ext-info")) {
				reqData.extInfo = jsonObject.getString("ext-info");
			} else {
				reqData.extInfo = "";
			}

			if (jsonObject.has("course-id")) {
				reqData.courseID = jsonObject.getString("course-id");
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no course id");
				return null;
			}

			if (jsonObject.has("course-name")) {
				reqData.courseName = jsonObject.getString("course-name");
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no course name");
				return null;
			}

			if (jsonObject.has("course-image")) {
				reqData.courseImageURL = jsonObject.getString("course-image");
			} else {
				reqData.courseImageURL = "";
			}

			if (jsonObject.has("teacher-name")) {
				reqData.teacherName = jsonObject.getString("teacher-name");
			} else {
				reqData.teacherName = "";
			}

			if (jsonObject.has("lecture-id")) {
				reqData.lectureID = jsonObject.getString("lecture-id");
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no lecture id");
				return null;
			}

			if (jsonObject.has("lecture-name")) {
				reqData.lectureName = jsonObject.getString("lecture-name");
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no lecture name");
				return null;
			}

			if (jsonObject.has("subtitles-list")) {
				// The raw array text is kept in jsonStringSubtitles as well as being parsed.
				// Entries that are not objects are left out of the list but remain in the text.
				reqData.jsonStringSubtitles = jsonObject.getJSONArray("subtitles-list").toString();

				JSONArray jsonArraySubtitles = jsonObject.getJSONArray("subtitles-list");
				for (int i = 0; i < jsonArraySubtitles.length(); i++) {
					Object o = jsonArraySubtitles.get(i);
					if (o instanceof JSONObject) {
						JSONObject temp = (JSONObject) o;
						SubtitlesData subtitlesData = new SubtitlesData();
						// Every subtitle here gets id 0, unlike the play parsers, which number
						// subtitles by position.
						subtitlesData.subtitlesID = 0;
						if (temp.has("subtitles-title")) {
							subtitlesData.subtitlesTitle = temp.getString("subtitles-title");
						}
						if (temp.has("subtitles-url")) {
							subtitlesData.subtitlesURL = temp.getString("subtitles-url");
						}
						if (temp.has("subtitles-charset")) {
							subtitlesData.subtitlesCharSet = temp.getString("subtitles-charset");
						}

						reqData.arrayListSubtitles.add(subtitlesData);
					}
				}
			}

			if (jsonObject.has("drm-url")) {
				reqData.drmURL = jsonObject.getString("drm-url");
			} else {
				reqData.drmURL = "";
			}

			if (jsonObject.has("drm-time")) {
				reqData.drmTime = jsonObject.getString("drm-time");
			} else {
				reqData.drmTime = "";
			}

			if (jsonObject.has("lms-url")) {
				reqData.lmsURL = jsonObject.getString("lms-url");
			} else {
				reqData.lmsURL = "";
			}

			if (jsonObject.has("lms-time")) {
				reqData.lmsTime = jsonObject.getString("lms-time");
			} else {
				reqData.lmsTime = "";
			}

			if (jsonObject.has("lecture-seq")) {
				try {
					// A non-numeric sequence such as "2a" falls back to 0, the same value used
					// when the key is absent.
					reqData.lectureSeq = Integer.parseInt(jsonObject.getString("lecture-seq"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					reqData.lectureSeq = 0;
				}
			} else {
				reqData.lectureSeq = 0;
			}

			if (jsonObject.has("play-cur-time")) {
				reqData.playCurTime = jsonObject.getString("play-cur-time");
			} else {
				reqData.playCurTime = "";
			}
			if (jsonObject.has("progress-time")) {
				reqData.progressTime = jsonObject.getString("progress-time");
			} else {
				reqData.progressTime = "";
			}

			// bookmark-list는 디코딩 전 원본 객체에서 읽는다
			if (jsonObjectContents.has("bookmark-list")) {
				// Because the source is jsonObjectContents, bookmark titles and times skip the URL
				// decoding applied to the other fields. The value is reparsed as array text, as in
				// parsePlayData.
				JSONArray jsonArrayBookmark = new JSONArray(jsonObjectContents.getString("bookmark-list"));
				for (int i = 0; i < jsonArrayBookmark.length(); i++) {
					JSONObject temp = jsonArrayBookmark.getJSONObject(i);
					BookmarkData bookmark = new BookmarkData();
					bookmark.index = i;
					if (temp.has("title")) {
						bookmark.title = temp.getString("title");
					}
					if (temp.has("time")) {
						bookmark.startTime = temp.getString("time");
					}

					reqData.arrayListBookmark.add(bookmark);
				}
			}

			if (jsonObject.has("down-url")) {
				reqData.downURL = jsonObject.getString("down-url");
			} else {
				reqData.downURL = "";
			}

			if (jsonObject.has("published-date")) {
				try {
					reqData.publishedDate = jsonObject.getString("published-date");
				} catch (NumberFormatException | JSONException e) {
					reqData.publishedDate = "";
				}
			} else {
				reqData.publishedDate = "";
			}

		} catch (JSONException e) {
			// A JSON error after some fields are set is only printed, and the partly filled
			// reqData is still returned, not null.
			e.printStackTrace();
		}

		return reqData;
	}

	/**
	 * Uri query에 담긴 JSON에서 다운로드 파일 재생에 필요한 정보를 파싱한다.
	 * @param uri
	 * @return
	 */
	private ZonePlayerData parseDownloadPlayData(Uri uri) {
		// Makes no network request. The whole query must be one JSON object. After site-id and
		// user-id, mrls and then play-title are required. course-id, lecture-id, image_url,
		// file-id and subtitle paths are read only in this path.
		if (uri == null)
			return null;

		ZonePlayerData playData = new ZonePlayerData();

		String data = null;
		try {
			// getEncodedQuery keeps the percent escapes, so decoding happens exactly once here.
			// The query must be nothing but the encoded JSON text, with no name= prefix, or
			// parsing below fails.
			data = URLDecoder.decode(uri.getEncodedQuery(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (listener != null)
				listener.onParseMessage(-1003, e.getMessage());
			return null;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			if (listener != null)
				listener.onParseMessage(-1003, e.getMessage());
			return null;
		}

		if (jsonObject != null) {
			try {
				String code = null;
				if (jsonObject.has("code"))
					code = jsonObject.getString("code");

				// code 0: 서비스 불가 메시지를 전달하고 종료
				if (StringUtil.equals("0", code)) {
					String message = null;
					if (jsonObject.has("message"))
						message = jsonObject.getString("message");
					else
						message = context.getString(R.string.toast_no_service);

					if (listener != null)
						listener.onParseMessage(1, message);
					return null;
				}

				if (jsonObject.has("site-id")) {
					playData.siteID = jsonObject.getString("site-id");

					if (jsonObject.has("user-id")) {
						playData.userID = jsonObject.getString("user-id");

						if(jsonObject.has("course-id"))
							playData.courseID = jsonObject.getString("course-id");

						if(jsonObject.has("lecture-id"))
							playData.lectureID = jsonObject.getString("lecture-id");

						if(jsonObject.has("mrls"))
						{
							JSONArray jsonArrayMrl = jsonObject.getJSONArray("mrls");

							for (int i = 0; i < jsonArrayMrl.length(); i++) {
								JSONObject temp = jsonArrayMrl.getJSONObject(i);
								MrlData mrlData = new MrlData();
								if (temp.has("url")) {
									mrlData.url = temp.getString("url");
								}
								if (temp.has("title")) {
									mrlData.title = temp.getString("title");
								}
								playData.arrayListMrl.add(mrlData);
							}
						} else {
							if (listener != null)
								listener.onParseMessage(-1003, "no mrl");
							return null;
						}

						if(jsonObject.has("play-title"))
						{
							playData.playTitle = jsonObject.getString("play-title");
						} else {
							if (listener != null)
								listener.onParseMessage(-1003, "no play title");
							return null;
						}

						if (jsonObject.has("image_url")) {
							playData.imageURL = jsonObject.getString("image_url");
						} else {
							// Missing image and file ids are left null here, unlike the
							// empty-string defaults used for most other fields.
							playData.imageURL = null;
						}

						if (jsonObject.has("file-id")) {
							playData.fileID = jsonObject.getString("file-id");
						} else {
							playData.fileID = null;
						}

						if(jsonObject.has("subtitles-list"))
						{
							JSONArray jsonArraySubtitles = jsonObject.getJSONArray("subtitles-list");
							for (int i = 0; i < jsonArraySubtitles.length(); i++) {
								JSONObject temp = jsonArraySubtitles.getJSONObject(i);
								SubtitlesData subtitlesData = new SubtitlesData();
								subtitlesData.subtitlesID = i;
								if (temp.has("subtitles-title")) {
									subtitlesData.subtitlesTitle = temp.getString("subtitles-title");
								}
								if (temp.has("subtitles-url")) {
									subtitlesData.subtitlesURL = temp.getString("subtitles-url");
								}
								if (temp.has("subtitles-path")) {
									subtitlesData.subtitlesPath = temp.getString("subtitles-path");
								}
								if (temp.has("subtitles-charset")) {
									subtitlesData.subtitlesCharSet = temp.getString("subtitles-charset");
								}

								playData.arrayListSubtitles.add(subtitlesData);
							}
						}

						if (jsonObject.has("lms-url")) {
							playData.lmsURL = jsonObject.getString("lms-url");
						} else {
							playData.lmsURL = "";
						}

						if (jsonObject.has("lms-time")) {
							playData.lmsTime = jsonObject.getString("lms-time");
						} else {
							// In this path lms-time and play-cur-time default to null, while the
							// other parsers use empty strings, so readers of these fields must
							// handle both.
							playData.lmsTime = null;
						}

						if (jsonObject.has("play-cur-time")) {
							playData.playCurTime = jsonObject.getString("play-cur-time");
						} else {
							playData.playCurTime = null;
						}
						if(jsonObject.has("progress-time")) {
							playData.progressTime = jsonObject.getString("progress-time");
						} else {
							playData.progressTime = "";
						}

						if (jsonObject.has("bookmark-list")) {
							// Bookmark errors are caught locally, so a malformed bookmark-list
							// keeps the bookmarks parsed so far and does not reject the whole
							// result.
							try {
								JSONArray jsonArrayBookmark = new JSONArray(jsonObject.getString("bookmark-list"));
								for (int i = 0; i < jsonArrayBookmark.length(); i++) {
									JSONObject temp = jsonArrayBookmark.getJSONObject(i);
									BookmarkData bookmark = new BookmarkData();
									bookmark.index = i;
									if (temp.has("title")) {
										bookmark.title = temp.getString("title");
									}
									if (temp.has("time")) {
										bookmark.startTime = temp.getString("time");
									}

									playData.arrayListBookmark.add(bookmark);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (jsonObject.has("ext-info")) {
							playData.extInfo = jsonObject.getString("ext-info");
						} else {
							playData.extInfo = "";
						}

						if (jsonObject.has("drm-url")) {
							playData.drmURL = jsonObject.getString("drm-url");
						} else {
							playData.drmURL = "";
						}

						if (jsonObject.has("drm-time")) {
							playData.drmTime = jsonObject.getString("drm-time");
						} else {
							playData.drmTime = "";
						}

						// is-cert is read only when PlayerSettings enables it. Example: "1" sets
						// isDrmAuth to 1, while "x" is printed and isDrmAuth keeps its default.
						if (PlayerSettings.instance().getParseDownloadPlayDataIsCert()) {
							if (jsonObject.has("is-cert")) {
								try {
									int value = Integer.parseInt(jsonObject.getString("is-cert"));
									playData.isDrmAuth = value;
								} catch (NumberFormatException | JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						if (listener != null)
							listener.onParseMessage(-1003, "no user id");
						return null;
					}
				} else {
					if (listener != null)
						listener.onParseMessage(-1003, "no site id");
					return null;
				}
			} catch (JSONException e) {
				if (listener != null)
					listener.onParseMessage(-1003, e.getMessage());
				return null;
			}
		}

		return playData;
	}



	/**
	 * info url에 data를 요청하여 받은 재생 정보를 파싱한다.
	 *
	 * @param infoURL
	 * @param data
	 * @return data 파싱한 결과를 반환한다.
	 */
	public ZonePlayerData parseRequestContents(String infoURL, String data) {
		// This is the public form of the play flow, for callers that already hold the info URL and
		// data. It skips the PlayerSettings URL decoding and does not read watermark. A JSON
		// mismatch inside the body is only printed, not sent to the listener.
		ZonePlayerData playData = new ZonePlayerData();

		// Both inputs are checked together, so the single message does not say which one is
		// missing.
		if (StringUtil.isBlank(infoURL) || StringUtil.isBlank(data)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url or data");

			return null;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("data", data);
		params.put("device-id", Lib.getDeviceUUID(context));
		params.put("device-model", Lib.getModelName());
		params.put("device-os", "Android");
		params.put("os-version", Lib.getOsName());
		params.put("app-version", Lib.getAppVersionName(context));

		String response = null;

		if (ConfigurationManager.getHttpConnectingMode(context)) {
			// use okhttp
			OkHttpResponse okHttpResponse = null;

			try {
				okHttpResponse = HttpUtil.with().get2(infoURL, null, params);

				if (null != okHttpResponse) {
					if (null != okHttpResponse.getHttpResponseBody()) {
						response = new String(okHttpResponse.getHttpResponseBody());
					}
				}
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				e.printStackTrace();
			}
		} else {
			// use default http connection
			SimpleHttpResponse simpleHttpResponse = HttpUtil.with().get(infoURL, null, params);

			if (null != simpleHttpResponse) {
				if (null != simpleHttpResponse.getHttpResponseBody()) {
					response = simpleHttpResponse.getHttpResponseBodyAsString();
				}
			}
		}

		if (StringUtil.isBlank(response)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url response");

			return null;
		}

		if (StringUtil.isBlank(response)) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url response");
			return null;
		}

		JSONObject jsonObject = null;
		try {
			// A malformed body is reported with a fixed text rather than the body itself, as
			// parsePlayData does.
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			if (listener != null)
				listener.onParseMessage(-1002, "No info url response");

			return null;
		}

		try {
			String code = null;
			if (jsonObject.has("code"))
				code = jsonObject.getString("code");

			// code 0: 서비스 불가 메시지를 전달하고 종료
			if (StringUtil.equals("0", code)) {
				String message = null;
				if (jsonObject.has("message"))
					message = jsonObject.getString("message");
				else
					message = context.getString(R.string.toast_no_service);

				if (listener != null)
					listener.onParseMessage(1, message);
				return null;
			}

			if (jsonObject.has("site-id")) {
				playData.siteID = jsonObject.getString("site-id");

				if (jsonObject.has("user-id")) {
					playData.userID = jsonObject.getString("user-id");

					if (jsonObject.has("prev-data")) {
						playData.prevData = jsonObject.getString("prev-data");
					}
					if (jsonObject.has("next-data")) {
						playData.nextData = jsonObject.getString("next-data");
					}

					if (jsonObject.has("mrls")) {
						JSONArray jsonArrayMrl = jsonObject.getJSONArray("mrls");

						for (int i = 0; i < jsonArrayMrl.length(); i++) {
							JSONObject temp = jsonArrayMrl.getJSONObject(i);
							MrlData mrlData = new MrlData();
							if (temp.has("url")) {
								mrlData.url = temp.getString("url");
							}
							if (temp.has("title")) {
								mrlData.title = temp.getString("title");
							}
							playData.arrayListMrl.add(mrlData);
						}

						if (jsonObject.has("play-title")) {
							playData.playTitle = jsonObject.getString("play-title");

							if (jsonObject.has("subtitles-list")) {
								JSONArray jsonArraySubtitles = jsonObject.getJSONArray("subtitles-list");
								for (int i = 0; i < jsonArraySubtitles.length(); i++) {
									JSONObject temp = jsonArraySubtitles.getJSONObject(i);
									SubtitlesData subtitlesData = new SubtitlesData();
									subtitlesData.subtitlesID = i;
									if (temp.has("subtitles-title")) {
										subtitlesData.subtitlesTitle = temp.getString("subtitles-title");
									}
									if (temp.has("subtitles-url")) {
										subtitlesData.subtitlesURL = temp.getString("subtitles-url");
									}
									if (temp.has("subtitles-charset")) {
										subtitlesData.subtitlesCharSet = temp.getString("subtitles-charset");
									}

									playData.arrayListSubtitles.add(subtitlesData);
								}
							}

							if (jsonObject.has("lms-url")) {
								playData.lmsURL = jsonObject.getString("lms-url");
							} else {
								playData.lmsURL = "";
							}

							if (jsonObject.has("lms-time")) {
								playData.lmsTime = jsonObject.getString("lms-time");
							} else {
								playData.lmsTime = "";
							}

							if (jsonObject.has("play-cur-time")) {
								playData.playCurTime = jsonObject.getString("play-cur-time");
							} else {
								playData.playCurTime = "";
							}

							if (jsonObject.has("progress-time")) {
								playData.progressTime = jsonObject.getString("progress-time");
							} else {
								playData.progressTime = "";
							}

							if (jsonObject.has("bookmark-list")) {
								JSONArray jsonArrayBookmark = new JSONArray(jsonObject.getString("bookmark-list"));
								for (int i = 0; i < jsonArrayBookmark.length(); i++) {
									JSONObject temp = jsonArrayBookmark.getJSONObject(i);
									BookmarkData bookmark = new BookmarkData();
									bookmark.index = i;
									if (temp.has("title")) {
										bookmark.title = temp.getString("title");
									}
									if (temp.has("time")) {
										bookmark.startTime = temp.getString("time");
									}

									playData.arrayListBookmark.add(bookmark);
								}
							}

							if (jsonObject.has("ext-info")) {
								playData.extInfo = jsonObject.getString("ext-info");
							} else {
								playData.extInfo = "";
							}

							if (jsonObject.has("drm-url")) {
								playData.drmURL = jsonObject.getString("drm-url");
							} else {
								playData.drmURL = "";
							}

							if (jsonObject.has("drm-time")) {
								playData.drmTime = jsonObject.getString("drm-time");
							} else {
								playData.drmTime = "";
							}


						} else {
							if (listener != null)
								listener.onParseMessage(-1003, "no title");
							return null;
						}
					} else {
						if (listener != null)
							listener.onParseMessage(-1003, "no mrl");
						return null;
					}
				} else {
					if (listener != null)
						listener.onParseMessage(-1003, "no user id");
					return null;
				}
			} else {
				if (listener != null)
					listener.onParseMessage(-1003, "no site id");
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return playData;

	}

	/**
	 * Fetches the URL through NetworkManager.httpGet. Any exception replaces the result with the
	 * exception message, so the returned text is either a response body or an error message.
	 */
	private String requestInfoURL(String infoURL) {
		String ret = null;
		NetworkManager networkmanager = new NetworkManager(context);

		// Request information
		try {
			String response = networkmanager.httpGet(infoURL);
			ret = response;
		} catch (Exception e) {
			ret = e.getMessage();
		}

		return ret;
	}

	/**
	 * Appends data and device id to a base URL, choosing the separator by whether a query already
	 * exists. Example: base "a/info" becomes "a/info?data=D&device-id=U", and "a/info?x=1" becomes
	 * "a/info?x=1&data=D&device-id=U". data is appended as passed, so it must already be
	 * query-safe.
	 */
	private String getRequestInfoURL(String baseURI, String data) {
		if (StringUtil.isBlank(baseURI) || StringUtil.isBlank(data))
			return null;

		String uri = baseURI;

		if (uri.contains("?")) {
			uri += "&";
		} else {
			uri += "?";
		}

		uri += ("data=" + data);
		uri += ("&device-id=" + Lib.getDeviceUUID(context));

		return uri;
	}


}
