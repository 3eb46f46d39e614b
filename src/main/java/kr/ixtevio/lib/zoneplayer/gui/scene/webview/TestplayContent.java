package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.fragment.SolahFragment;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.widgets.CustomDialog;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestplayContent extends SolahFragment implements BaseDialogListener {

	/**
	 * Set from the hosting activity in the constructor, and used for resources, the content file
	 * manager, configuration and starting activities.
	 */
	Context context;

	String courseImage;

	public TestplayContent(SolahActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * The free-space check targets the external SD card path when the file path contains it, and
	 * the internal path otherwise. Each failed check shows a dialog and stops before any playback
	 * or network work.
	 */
	public void playContents(ZoneDownloadData d) {
		String targetPath;
		if (StringUtil.contains(d.filePath, ContentFileManager.getInstance(context).mExtSDCardPath)) {
			targetPath = ContentFileManager.getInstance(context).mExtSDCardPath;
		} else {
			targetPath = ContentFileManager.getInstance(context).mIntSDCardPath;
		}

		if (!ContentFileManager.getInstance(context).isAvailSpace(targetPath)) {
			dialogNoExtSDCard();
			return;
		}

		if (!isValidCert2(d)) {
			dialogInvalidCertTerm();
			return;
		}

		// The DRM task runs with authentication only when a DRM URL is set, non-DRM auth is not
		// allowed and the network is available. Every other case still uses the task, which then
		// plays without a server call.
		if (d.isCert > 0) {
			if (StringUtil.isNotBlank(d.drmURL)) {
				if (ConfigurationManager.getAllowNonDRMAuth(context)) {
					new DRMAuthAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
				} else {
					if (Lib.isNetworkAvailable(context)) {
						new DRMAuthAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
					} else {
						new DRMAuthAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
					}
				}
			} else {
				new DRMAuthAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
			}

		} else {
			String path = "file://" + d.filePath;
			startPlayIntent(d, path);
		}
	}

	private void dialogNoExtSDCard() {
		CustomDialog.getInstance(25, this).show(getSolahActivity().getSupportFragmentManager(),
				"download-dialog");
	}

	private void dialogInvalidCertTerm () {
		CustomDialog.getInstance(20, this).show(getSolahActivity().getSupportFragmentManager(), "download-dialog");
	}

	/**
	 * A certEndTime of 0 means no end date. Otherwise the file is valid only while local midnight
	 * today, in epoch seconds, is before certEndTime. For example, an end time equal to today's
	 * midnight already counts as expired.
	 */
	private boolean isValidCert2 (ZoneDownloadData d) {
		boolean isValid;

		if (d.certEndTime == 0) {
			return true;
		} else {
			if (getTodayZeroHour() >= d.certEndTime) {
				isValid = false;
			}  else {
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * Returns the start of the current local day in seconds, not milliseconds, to match the units
	 * of certEndTime.
	 */
	private long getTodayZeroHour () {
		long timeInSeconds;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);

		// Calendar.set with year to second leaves milliseconds untouched, so they are cleared here
		// to give an exact midnight.
		calendar.set(Calendar.MILLISECOND, 0);
		timeInSeconds = calendar.getTimeInMillis() / 1000;

		return timeInSeconds;
	}

	/**
	 * Uses the server's message when it is not blank, and the invalid-device string resource
	 * otherwise.
	 */
	private void dialogDRMError(String drmMessage) {
		CustomDialog d;
		if (StringUtil.isNotBlank(drmMessage)) {
			d = CustomDialog.getInstance(21, 0, drmMessage, this);
		} else {
			d = CustomDialog.getInstance(21, 0 , getActivity().getResources().getString(R.string.dialog_message_invalid_device), this);
		}
		d.show(getSolahActivity().getSupportFragmentManager(), "download-dialog");
	}

	@Override
	public void onDialog(int i, int j, int k) {

	}

	private void startPlayIntent(ZoneDownloadData d, String url) {
		boolean haveActivity = isAdded();

		if (!haveActivity && getActivity() != null) {
			return;
		}

		// Stays null if building or encoding the JSON fails, and the URI is then built with no
		// query.
		String arg = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("code", "1");

			jsonObj.put("site-id", d.siteID);
			jsonObj.put("course-id", d.courseID);
			jsonObj.put("lecture-id", d.lectureID);
			jsonObj.put("user-id", d.userID);

			JSONArray arrayMRLS = new JSONArray();

			JSONObject objInfo = new JSONObject();
			objInfo.put("url", url);

			// Uses a fixed default title when the file has no quality name.
			objInfo.put("title", StringUtil.isNotBlank(d.videoQualityName) ? d.videoQualityName : "일반");

			arrayMRLS.put(objInfo);
			jsonObj.put("mrls", arrayMRLS);

			jsonObj.put("play-title", d.lectureName);
			jsonObj.put("image_url", courseImage);

			// The subtitle and bookmark arrays are added only when their lists are non-null and
			// non-empty, so the player sees no key at all when there are none.
			if (d.arrayListSubtitles != null && d.arrayListSubtitles.size() > 0) {
				JSONArray array = new JSONArray();

				for (SubtitlesData data : d.arrayListSubtitles) {
					JSONObject sub = new JSONObject();
					sub.put("subtitles-url", data.subtitlesURL);
					sub.put("subtitles-path", data.subtitlesPath);

					sub.put("subtitles-charset", data.subtitlesCharSet);
					sub.put("subtitles-title", data.subtitlesTitle);

					array.put(sub);
				}

				jsonObj.put("subtitles-list", array);
			}

			jsonObj.put("lms-url", d.lmsURL);
			jsonObj.put("lms-time", d.lmsTime);

			jsonObj.put("play-cur-time", d.playCurTime);
			jsonObj.put("progress-time", d.progressTime);

			if (d.arrayListBookmark != null && d.arrayListBookmark.size() > 0) {
				JSONArray array = new JSONArray();
				for (BookmarkData data : d.arrayListBookmark) {
					JSONObject book = new JSONObject();
					book.put("title", data.title);
					book.put("time", data.startTime);
					array.put(book);
				}

				jsonObj.put("bookmark-list", array);
			}

			jsonObj.put("ext-info", d.extInfo);
			jsonObj.put("drm-url", d.drmURL);

			jsonObj.put("drm-time", d.drmTime);
			jsonObj.put("file-id", d.fileID);

			// The whole JSON text is percent-encoded as UTF-8 and set with encodedQuery, so the
			// Uri builder does not encode it again.
			String encodeUrl = URLEncoder.encode(jsonObj.toString(), "UTF-8");
			arg = encodeUrl;

		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
			arg = null;
		}

		Uri.Builder builder = new Uri.Builder();
		builder.scheme("ebsmain");
		builder.authority(context.getString(R.string.host_download_play));
		builder.encodedQuery(arg);
		
		Intent directIntent = null;
		try {
			// URI_INTENT_SCHEME parsing turns the custom-scheme URI into an intent. A syntax error
			// leaves directIntent null, and then nothing is launched.
			directIntent = Intent.parseUri(builder.build().toString(), Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		if (directIntent != null) {
			try {
				directIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				directIntent.putExtra("com.android.browser.application_id", context.getPackageName());
				// Limiting the intent to this app's own package means only its activities can
				// receive the playback request.
				directIntent.setPackage(context.getPackageName());
				context.startActivity(directIntent);
			} catch (ActivityNotFoundException e) {
				// If no activity matches, this opens the store URL resource with the package name
				// appended, which always comes from the setPackage call above.
				Uri marketUri = Uri
						.parse(getResources().getString(R.string.url_play_store) + directIntent.getPackage());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				context.startActivity(marketIntent);
			}
		}
	}

	/**
	 * Runs the optional DRM check off the main thread. doInBackground always stores the download
	 * data on the task, and onPostExecute then decides whether to play or show a DRM error.
	 */
	private class DRMAuthAsyncTask extends AsyncTask<ZoneDownloadData, Void, JSONObject> {
		private ZoneDownloadData data;
		private boolean needDRMAuth;

		DRMAuthAsyncTask(boolean needAuth) {
			this.needDRMAuth = needAuth;
		}

		@Override
		protected JSONObject doInBackground(ZoneDownloadData... params) {
			// With no authentication needed, the data is kept and null is returned.
			// parseDRMResponse ignores the result in that mode and plays directly.
			if (!needDRMAuth) {
				this.data = params[0];
				return null;
			}
			if (context == null || params == null) return null;
			ZoneDownloadData d = params[0];
			if (d == null) return null;

			this.data = d;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("site-id", this.data.siteID);
			map.put("user-id", this.data.userID);

			try {
				String extInfo = StringUtil.isNotBlank(this.data.extInfo) ? this.data.extInfo : "";
				// If UTF-8 encoding throws, the ext-info key is left out of the request map.
				map.put("ext-info", URLEncoder.encode(extInfo, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			map.put("status", "1");
			map.put("mode", "DRM");

			map.put("device-id", Lib.getDeviceUUID(context));
			map.put("device-model", Lib.getModelName());
			map.put("device-os", "Android");
			map.put("os-version", Lib.getOsName());
			map.put("app-version", Lib.getAppVersionName(context));

			String resultString = null;
			// A configuration flag chooses between two HTTP clients. The OkHttp path can fail on
			// TLS setup exceptions, which leave the response null. Both paths send the same query
			// map to drmURL.
			if (ConfigurationManager.getHttpConnectingMode(context)) {
				OkHttpResponse oksimpleResponse = null;
				try {
					oksimpleResponse = HttpUtil.with().get2(this.data.drmURL, null, map);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyManagementException e) {
					e.printStackTrace();
				}
				if (oksimpleResponse != null && oksimpleResponse.getHttpResponseBody() != null) {
					resultString = new String(oksimpleResponse.getHttpResponseBody());
				}
			} else {
				SimpleHttpResponse simpleResponse = HttpUtil.with().get(this.data.drmURL, null, map);
				if (simpleResponse != null && simpleResponse.getHttpResponseBody() != null) {
					resultString = simpleResponse.getHttpResponseBodyAsString();
				}
			}

			// Any missing body or unparsable JSON ends in a null result.
			if (resultString != null) {
				try {
					JSONObject responseObject = new JSONObject(resultString);
					return responseObject;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			parseDRMResponse(result);
		}

		private String makeDRMAuthURL(ZoneDownloadData data) {
			String authURL = null;
			if (data == null || !StringUtil.isNotBlank(data.userID) || !StringUtil.isNotBlank(data.drmURL)) return authURL;

			StringBuilder authURLBuilder = new StringBuilder();
			String urlConCatKey = "?";
			if (data.drmURL.contains("?")) {
				urlConCatKey = "&";
			}

			String extInfo = "";
			if (StringUtil.isNotBlank(data.extInfo)) {
				try {
					extInfo = URLEncoder.encode(data.extInfo, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					extInfo = data.extInfo;
				}
			}

			authURLBuilder.append(data.drmURL).append(urlConCatKey).
					append("site-id=").append(data.siteID).append("&").
					append("user-id=").append(data.userID).append("&").
					append("ext-info=").append(extInfo).append("&").
					append("device-id=").append(Lib.getDeviceUUID(context));

			authURL = authURLBuilder.toString();

			return authURL;
		}

		private void parseDRMResponse(JSONObject result) {

			String playUrl = null;

			// Only an explicit code of "0" stops playback and shows the error dialog. A null
			// response, a missing code, any other code or a JSON error all go on to play.
			if (needDRMAuth && result != null) {
				String code = null;
				String message = null;

				try {
					code = result.has("code") ? result.getString("code") : null;
					message = result.has("message") ? result.getString("message") : null;

					// code "0" means the DRM server refused playback
					if (StringUtil.equals(code, "0")) {
						dialogDRMError(message);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Playback of certified files always goes through the app's local HTTP server on
			// mZoneHttpDPort, with the file path appended straight after the port.
			playUrl = "http://localhost:" + IMGApplication.mZoneHttpDPort + data.filePath;

			startPlayIntent(data, playUrl);

		}
	}
}
