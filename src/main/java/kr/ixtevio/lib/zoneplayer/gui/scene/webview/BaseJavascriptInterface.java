/*
 * Connects a page in a WebView to native Android features: the page calls the @JavascriptInterface
 * methods directly, or sends JSON to postMessage, which dispatches on its fnName. These methods
 * store preferences, drive the shared RecorderHelper, open and close web layouts, and change
 * orientation, screen-on and system UI state. Replies are never evaluated here; each is built as a
 * "javascript:" string and handed to OnInterface.onResponse, and recorder events come back the
 * same way through the RecorderListener callbacks. View work is posted to handler, because WebView
 * invokes bridge methods on a background thread.
 */
package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;

import kr.ixtevio.lib.util.AES256Util;
import kr.ixtevio.lib.util.CryptLib;
import kr.ixtevio.lib.util.EbsKeyUtil;
import kr.ixtevio.lib.util.EtcUtil;
import kr.ixtevio.lib.util.LogUtil;
import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.util.RecorderHelper;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.util.ZoneUtils;
import kr.ixtevio.lib.zoneplayer.service.settings.SceneSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹뷰 자바 스크립트 인터페이스 객체
 *
 */
public class BaseJavascriptInterface implements RecorderHelper.RecorderListener {

	public static final String STATUS_OK = "ok";
	public static final String STATUS_START = "start";
	public static final String STATUS_ERROR = "error";
	public static final String MODE_RECORD = "record";
	public static final String MODE_PLAY = "play";
	public static final int		MAX_RECORD_TIME 	= 10;	//초
	private String user_id;
    private String user_password;
    private String isSecure; 
    /**
     * Passed to every RecorderHelper call, including those from the nested JavaScriptInterface,
     * where a plain this would mean the nested object. This makes the recorder's status callbacks
     * always reach this outer object's recordStatus.
     */
    private BaseJavascriptInterface THIS = this;
    private boolean auto_login = false;
	/**
	 * Bound to the looper of the thread that constructs this object; every posted block that
	 * touches views, windows or WebViews runs there.
	 */
	Handler handler = new Handler();

	/**
	 * activity and context always hold the same object when set by the SolahActivity constructors;
	 * the no-argument constructor leaves both null.
	 */
	private SolahActivity activity;
	private UserWebLayout userWebLayout;
	private Context context;
    /**
     * Receives every reply script this class builds; when null, replies are dropped and no error
     * is raised.
     */
    private OnInterface onInterface;
    
    private ViewGroup viewMain;
    private WebView wvMain; 
    
	public BaseJavascriptInterface() {}
	/**
	 * Implemented by the host. This class only builds script text and passes it on; running it in
	 * the page is up to the implementation.
	 */
	public interface OnInterface {
		public void onResponse(String script);
	}
	
	/**
	 * Always reports the fixed MAX_RECORD_TIME, for example javascript:onZoneRecord('record',
	 * 'start', 10), not a time taken from the recorder.
	 */
	@Override
	public void recorderStart() {
		if(this.onInterface != null){
    		this.onInterface.onResponse("javascript:onZoneRecord('" + MODE_RECORD + "', '" + STATUS_START + "', " + MAX_RECORD_TIME + ")");
		}
	}
	@Override
	public void recorderStop() {
		if(this.onInterface != null){
    		this.onInterface.onResponse("javascript:onZoneRecord('" + MODE_RECORD + "', '" + STATUS_OK + "', " + MAX_RECORD_TIME + ")");
		}
	}
	/**
	 * Translates the recorder's numeric mode and status into the words the page expects; any value
	 * not listed maps to 'unknown', so the page always gets four arguments.
	 */
	@Override
	public void recordStatus(int mode, int status,  int offset, int playTime) {
		// 상태 코드: -1 오류, 11~16 녹음/재생 진행 상태
		String beforeStatus = "unknown";
		switch (status) { 
			case RecorderHelper.STATUS_ERROR:
				beforeStatus = STATUS_ERROR;
				break; 
			case RecorderHelper.STATUS_START: 
				beforeStatus = STATUS_START;
				break; 
			case RecorderHelper.STATUS_RESUME: 
				beforeStatus = "resume";
				break; 
			case RecorderHelper.STATUS_PAUSE: 
				beforeStatus = "pause";
				break; 
			case RecorderHelper.STATUS_STOP: 
				beforeStatus = "stop";
				break; 
			case RecorderHelper.STATUS_PREPARED: 
				beforeStatus = "prepared";
				break; 
			case RecorderHelper.STATUS_COMPLETED: 
				beforeStatus = "completed";
				break; 
			default:
				break;
		} 
		String recordMode = "unknown";
		switch (mode) {
		case RecorderHelper.MODE_RECORD:
			recordMode = MODE_RECORD;
			break;
		case RecorderHelper.MODE_PLAY:
			recordMode = MODE_PLAY;
			break;

		default:
			break;
		}
		// Worked example: mode MODE_PLAY, status STATUS_PAUSE, offset 1200, playTime 5000 builds
		// javascript:onZoneRecord('play', 'pause', '1200', '5000').
		StringBuilder buffer = new StringBuilder();
		buffer.append("javascript:onZoneRecord(");
		buffer.append("'").append(recordMode).append("', ");
		buffer.append("'").append(beforeStatus).append("', ");
		// Unlike recorderStart and recorderStop, the numbers are quoted here, so the page receives
		// offset and playTime as strings.
		buffer.append("'").append(offset).append("', ");
		buffer.append("'").append(playTime).append("')");
		if(this.onInterface != null){
			this.onInterface.onResponse(buffer.toString());
		}
	}
	@Override
	public void volumeChange(float volume) {}
	
	public BaseJavascriptInterface(SolahActivity context) {
		this();
		this.context = context;
		this.activity = context;
	}
	public BaseJavascriptInterface(SolahActivity context, OnInterface onInterface) {
		this(context);
		this.activity = context;
		this.onInterface = onInterface;
	}
	public BaseJavascriptInterface(SolahActivity context, ViewGroup viewMain, OnInterface onInterface) {
		this(context, onInterface);
		this.viewMain = viewMain;
	}
	public BaseJavascriptInterface(SolahActivity context, ViewGroup viewMain, WebView wvMain, OnInterface onInterface) {
		this(context, viewMain, onInterface);
		this.viewMain = viewMain; 
		this.wvMain = wvMain;
	}
	
	/**
	 * Chains through the three-argument constructor, so context, activity, onInterface and
	 * viewMain are all set before wvMain and userWebLayout.
	 */
	public BaseJavascriptInterface(SolahActivity context, ViewGroup viewMain, WebView wvMain, UserWebLayout userWebLayout, OnInterface onInterface) {
		this(context, viewMain, onInterface);
		this.viewMain = viewMain;
		this.wvMain = wvMain;
		this.userWebLayout = userWebLayout;
	}

	@JavascriptInterface
	public void requestUpdate(){
		// The store URL from SceneSettings is joined directly to the package name, so the URL it
		// returns must already end where the package id belongs.
		Uri uri = Uri.parse(SceneSettings.instance()
				.getPlayStoreUrl(context) + context.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(myAppLinkToMarket);
	}

	/**
	 * Keeps the received account in this object's fields only; nothing is written to preferences
	 * here. user_id and user_password are required, and a missing key aborts the parse.
	 */
	@JavascriptInterface
    public void SetUserAccount(String json) {

		LogUtil.log("SetUserAccount called");

        try {

            JSONObject jsonData = new JSONObject(json);

            user_id = jsonData.getString("user_id");
            user_password = jsonData.getString("user_password");
            isSecure = jsonData.optString("isSecure", "");

            // Only the exact text "Y" turns on decryption; any other value, or a missing key,
            // keeps the values as received.
            if (isSecure.equals("Y")) {
                try {
                    CryptLib crypt = new CryptLib();

                    user_id = crypt.decryptCipherText(user_id);
                    // The password may carry a suffix after "|": for "abc|xyz" only abc is
                    // decrypted and "|xyz" is appended again, and for "abc|xyz|q" the part "|q" is
                    // dropped. A trailing "|" leaves one element, so the whole string is
                    // decrypted.
                    String[] temp = user_password.split("\\|");

                    if (temp.length > 1) {
                        user_password = crypt.decryptCipherText(temp[0]);
                        user_password += "|" + temp[1];
                    } else if (temp.length == 1) {
                        user_password = crypt.decryptCipherText(user_password);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			// Required as well; if it is missing, the id and password fields have already been
			// replaced before the exception.
			auto_login = jsonData.getBoolean("auto_login");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveUserAccount() {
        try {
            String key = EbsKeyUtil.getInstance(context).readKey();
            if (key != null && !key.equals("")) {
                try {
                    new AES256Util(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 이벤트 실행
	 * @param viewID
	 * @param script
	 */
    public void webExecute(int viewID, String script){
		// Forwards the id, script and listener unchanged; postMessage calls this with view id 0
		// and the raw message text for any fnName it does not handle itself.
		SceneSettings.instance().webExecute(viewID, script, (SolahActivity)context, onInterface);
	}	
	
	/**
	 * Expects {"fnName": ..., "fnBody": ..., "callback": {"fnName": ...}}. Messages without fnName
	 * are ignored, and any JSONException is printed and ends that branch without a reply.
	 */
	@JavascriptInterface
	public void postMessage(String jsonText){
		try {
			JSONObject jsonObj = new JSONObject(jsonText);
			
			if(jsonObj.has("fnName")){
				String action = null;
				String body = null;
				if(jsonObj.getString("fnName") != null){
					action = jsonObj.getString("fnName");
				}
				
				if(jsonObj.has("fnBody")){
					body = jsonObj.getString("fnBody");
				}
	
				// fnBody is read as text and parsed again into an object; when it is absent an
				// empty object is used, so the branches below can call has() without a null check.
				JSONObject fnBody = body == null ? new JSONObject() : new JSONObject(body);
				
				if(StringUtil.equals(action, "SetUserAccount")){
					 if(jsonObj.has("fnBody")){
						 // Not forced, so stored values are only overwritten by non-blank ones.
						 putUserAccount(fnBody, false);
						 // When the body has no usable user_id, the whole body is shown as a toast
						 // instead.
						 if(!fnBody.has("user_id") || !StringUtil.isNotBlank(fnBody.getString("user_id"))){
							 EtcUtil.toaster(context, fnBody.toString());
						 }
					 }
				 }else if(StringUtil.equals(action, "CheckUserAccount")){
					 if(jsonObj.has("fnBody")){
						 // Forced: every account key is cleared first, then the keys present are
						 // written even when blank.
						 putUserAccount(fnBody, true);
					 }
				 }else if(StringUtil.equals(action, "HiddenComplete")){
					 
				 }else if(StringUtil.equals(action, "HiddenLoginComplete")){
					 if(jsonObj.has("fnBody")){
						 // Echoes fnBody back to the page's callback unchanged.
						 this.evaluateJS(jsonObj, fnBody);
					 }
				 }else if(StringUtil.equals(action, "LogoutComplete")){
					 // Clearing happens before the reply, so the page's callback runs after the
					 // account is gone.
					 clearUserAccount();
					 this.evaluateJS(jsonObj, fnBody);
				 }
				 else if(StringUtil.equals(action, "PutAutoLogin")){
					 // Stored as a string under "auto-login" with a hyphen, a different key from
					 // the boolean "auto_login" written by putUserAccount and clearUserAccount; a
					 // missing value stores "".
					 String auto = "";
					 if(fnBody.has("auto_login")){
						 auto = fnBody.getString("auto_login");
					 }
					 PreferenceUtil.getInstance(context).putString("auto-login", auto);
				 }else if(StringUtil.equals(action, "GetAutoLogin")){
					 String auto = PreferenceUtil.getInstance(context).getString("auto-login", "false");
					 // The value stays a string inside the JSON: with "true" stored, this sends
					 // javascript:App_onAutoLogin("{\"auto_login\":\"true\"}");, and "false" is
					 // sent when nothing was stored.
					 String script = "javascript:App_onAutoLogin(" + jsString(new JSONObject().put("auto_login", auto).toString()) + ");";
					 if(this.onInterface != null){
						 this.onInterface.onResponse(script);
					 }
				 }
				 else if(StringUtil.equals(action, "PutToken")){
					 if(jsonObj.has("fnBody")){
						 putToken(fnBody);
					 }
				 }else if(StringUtil.equals(action, "GetToken")){
					 getToken(jsonObj);
				 }
				 else if(StringUtil.equals(action, "ZoneAppRotateScreen")){
					 
					 // "portrait" maps to 2, "landscape" to 1, and any other text to 0, which
					 // releases orientation to UNSPECIFIED; without a rotate key nothing changes.
					 if(fnBody.has("rotate")){
						 String mode = fnBody.getString("rotate");
						 if(StringUtil.equals(mode, "portrait")){ 
							 setScreenOrientation(2);
						 }else if(StringUtil.equals(mode, "landscape")){
							 setScreenOrientation(1);
						 }else{
							 setScreenOrientation(0);
						 }
					 }
				 }else if(StringUtil.equals(action, "ZoneAppEnableRotateScreen")){
					 if(fnBody.has("enable")){
						 String enable = fnBody.getString("enable");
						 // Only the exact text "true" allows user rotation; any other value locks
						 // the current orientation.
						 if(StringUtil.equals(enable, "true")){ 
							 setScreenOrientationLock(0);
						 }else{
							 setScreenOrientationLock(1);
						 }
					 }
				 }
				 else if(StringUtil.equals(action, "ZoneAppWriteINI")){
					 // Missing Name or Value default to "", so a message without Name writes under
					 // the empty key.
					 String name = ZoneUtils.JSONObjectUtil.getString(fnBody, "Name", "");
					 String value = ZoneUtils.JSONObjectUtil.getString(fnBody, "Value", "");
					 PreferenceUtil.getInstance(context).putString(name, value);
				 }
				 else if(StringUtil.equals(action, "ZoneAppReadINI")){
					 String name = ZoneUtils.JSONObjectUtil.getString(fnBody, "Name", "");
					 String defValue = ZoneUtils.JSONObjectUtil.getString(fnBody, "Default", "");
					 // Goes through the general preference store, not the custom-key methods
					 // behind setINI and getINI.
					 String value = PreferenceUtil.getInstance(context).getString(name, defValue);
					 
					 // The reply carries the name together with its value, so one page callback
					 // can tell several reads apart.
					 JSONObject callback = new JSONObject();
					 callback.put("Name", name);
					 callback.put("Result", value);
					 
					 this.evaluateJS(jsonObj, callback);
				 } 
				 else if(StringUtil.equals(action, "PutAutoLogin")){
					 boolean auto = false;
					 if(fnBody.has("“auto_login”")){
						 auto = fnBody.getBoolean("“auto_login”");
					 }
					 PreferenceUtil.getInstance(context).putBoolean("auto-login", auto);
					 String script = "javascript:App_onAutoLogin('{\"auto_login\":" + auto + "}');";
					 if(this.onInterface != null){
						 this.onInterface.onResponse(script);
					 }
				 }else if(StringUtil.equals(action, "GetAutoLogin")){
					 boolean auto = PreferenceUtil.getInstance(context).getBoolean("auto-login", false);
					 String script = "javascript:App_onAutoLogin('{\"auto_login\":" + auto + "}');";
					 if(this.onInterface != null){
						 this.onInterface.onResponse(script);
					 }
				 }else if(StringUtil.equals(action, "ZoneAppShowSetting")){
					 showSetting();
				 }
				 else if(StringUtil.equals(action, "showSetting")){
					 showSetting();
				 }
				 else if(StringUtil.equals(action, "showCoachCard")){
					 showCoachCard();
				 }else{
					 // Every unrecognized fnName is handed on with the original message text, not
					 // the parsed object.
					 this.webExecute(0, jsonText);
				 }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Worked example: fnName "GetToken", callback {"fnName":"onApp"} and body {"token":"abc"}
	 * build javascript:onApp("GetToken", JSON.parse(decodeURIComponent("{\"fnName\":\"onApp\"}")),
	 * JSON.parse(decodeURIComponent("{\"token\":\"abc\"}")));. The page receives the whole
	 * callback object back as its second argument.
	 */
	public void evaluateJS(String fnName, JSONObject callback, JSONObject callbackBody) {
		try {
			StringBuilder script = new StringBuilder();
			script.append("javascript:");
			// Inserted without quoting, so the callback fnName must be a plain JavaScript function
			// name.
			script.append(callback.getString("fnName"));
			script.append("(");
			script.append(jsString(fnName));
			script.append(", JSON.parse(decodeURIComponent(");
			script.append(jsString(callback.toString()));
			script.append(")), JSON.parse(decodeURIComponent(");
			script.append(jsString(callbackBody.toString()));
			script.append(")));");
			if(this.onInterface != null){
				this.onInterface.onResponse(script.toString());
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * getJSONObject throws when the message has no callback object, so every reply that uses this
	 * helper needs one; in postMessage that exception ends the branch silently.
	 */
	public void evaluateJS(JSONObject jsonObj, JSONObject callbackBody) throws JSONException{
		JSONObject callback = jsonObj.getJSONObject("callback");
		if(callback != null){
			evaluateJS(jsonObj.getString("fnName"), callback, callbackBody);
		}
	}
	
	@JavascriptInterface
	public void showSetting(){
		SceneSettings.instance().openSettingsFragment(activity);
	}
	@JavascriptInterface
	public void showCoachCard(){
		SceneSettings.instance().openGuide2Activity(context);
	}
	/**
	 * Posted because it changes window flags, which must happen on the handler's thread and not on
	 * the bridge thread.
	 */
	@JavascriptInterface
	public void setKeepScreenOn(int keepScreenOn){
		handler.post(() -> setScreenOn(keepScreenOn));
	}
	
	/**
	 * 커스텀 키 값 삭제
	 * @param subKey
	 */
	@JavascriptInterface
	public void removeINI(String subKey){
		PreferenceUtil.removeCustomKey(context, subKey);
	}
	/**
	 * 커스텀 키 값 저장
	 * @param subKey
	 * @param subValue
	 */
	@JavascriptInterface
	public void setINI(String subKey, String subValue){
		PreferenceUtil.setCustomKeyString(context, subKey, subValue);
	}
	/**
	 * 커스텀 키 값을 읽어 onEBSeAppValue 로 전달
	 * @param subKey
	 * @param defaultValue
	 * @param callbackName
	 */
	@JavascriptInterface
	public void getINI(String subKey, String defaultValue, String callbackName){
		// Both arguments are JSON string literals: if the store returns the default, getINI("k",
		// "0", "cb") sends javascript:onEBSeAppValue("cb", "0").
		StringBuilder buffer = new StringBuilder();
		buffer.append("javascript:onEBSeAppValue(");
		buffer.append(jsString(callbackName));
		buffer.append(", ");
		buffer.append(jsString(PreferenceUtil.getCustomKeyString(context, subKey, defaultValue)));
		buffer.append(")");
		if(this.onInterface != null){
			this.onInterface.onResponse(buffer.toString());
		}
	}

	@JavascriptInterface
	public void requestFacebookLogin() {
		SceneSettings.instance().openFacebookLogin(context);
	}
	@JavascriptInterface
	public void requestFacebookLogin(String eduZoneUrl) {
		SceneSettings.instance().openFacebookLogin(context, eduZoneUrl);
	}
	/**
	 * Any provider other than the two names listed does nothing; a null arg1 throws
	 * NullPointerException before either comparison.
	 */
	@JavascriptInterface
	public void snsLogon(String arg1, String arg2){
		if(arg1.equals("facebook")){
			SceneSettings.instance().openFacebookLogin(context, arg2);
		}else if(arg1.equals("google")){
			SceneSettings.instance().openFacebookLogin(context, arg2);
		}
	}
	
	
	@JavascriptInterface
	public void setOrientation(int mode){
	}
	/**
	 * All view work is posted, because adding views and loading URLs from the bridge thread is not
	 * allowed.
	 */
	@JavascriptInterface
	public void showWebView(String webUrl) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				// A fixed id is used both for creating the layout and as its tag, so every layout
				// opened through this overload shares the id 10001.
				int viewID = 10001;
				UserWebLayout layout = SceneSettings.instance().createUserWebLayout(activity, viewID, viewMain);
				layout.setTag(viewID);
				// Added as a full-size child on top of viewMain's existing children.
				viewMain.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				WebView webView = layout.getWebView();
				webView.loadUrl(webUrl);
				// Hides the system bars, forces sensor landscape and hides the bottom menu;
				// hideWebView reverses these through broadcasts.
				dimStatusBarEx(true);
				setScreenOrientation(1);
				
				activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_BOTTOM_MENU_VISIBLE", activity).setBoolean(false));
			}
		});
	}
	
	/**
	 * 웹뷰를 띄우자
	 * @param webUrl
	 * @param viewID
	 */
	@JavascriptInterface
	public void showWebView(String webUrl, final int viewID){
		// Same steps as the single-argument form, except the caller's viewID is used for the
		// layout and its tag.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				UserWebLayout layout = SceneSettings.instance().createUserWebLayout(activity, viewID, viewMain);
				layout.setTag(viewID);
				viewMain.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				WebView webView = layout.getWebView(); 
				webView.loadUrl(webUrl);
				dimStatusBarEx(true);
				setScreenOrientation(1);
				
				activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_BOTTOM_MENU_VISIBLE", activity).setBoolean(false));
			}
		});
	}
	/**
	 * 음성 녹음 파일생성 시작
	 * @param maxTime 최대 가능 파일시간
	 */
	@JavascriptInterface
	public void startRecord(int maxTime){
		RecorderHelper.getInstance(context).startRecord(maxTime, THIS);
	}
	@JavascriptInterface
	public void startRecord(int maxTime, int isNew){
		// The helper receives isNew before maxTime here, but resumeRecord(int, int) passes maxTime
		// first.
		RecorderHelper.getInstance(context).startRecord(isNew, maxTime, THIS);
	}
	/**
	 * 음성 녹음 중지
	 */
	@JavascriptInterface
	public void stopRecord(){
		RecorderHelper.getInstance(context).stopRecord(THIS);
	}
	@JavascriptInterface
	public void pauseRecord(){
		RecorderHelper.getInstance(context).pauseRecord(THIS);
	}
	@JavascriptInterface
	public void resumeRecord(){
		RecorderHelper.getInstance(context).resumeRecord(THIS);
	}
	@JavascriptInterface
	public void resumeRecord(int maxTime){
		RecorderHelper.getInstance(context).resumeRecord(maxTime, THIS);
	}
	@JavascriptInterface
	public void resumeRecord(int maxTime, int isNew){
		RecorderHelper.getInstance(context).resumeRecord(maxTime, isNew, THIS);
	}
	/**
	 * 녹음된 음성파일 플레이
	 */
	@JavascriptInterface
	public void startPlay(){
		RecorderHelper.getInstance(context).startPlay(THIS);
	}
	/**
	 * 녹음된 음성파일 플레이
	 * offset 부터 재생.
	 */
	@JavascriptInterface
	public void startPlay(int offset){
		RecorderHelper.getInstance(context).startPlay(offset, THIS);
	}
	@JavascriptInterface
	public void stopPlay(){
		RecorderHelper.getInstance(context).stopPlay(THIS);
	}
	@JavascriptInterface
	public void pausePlay(){
		RecorderHelper.getInstance(context).pausePlay(THIS);
	}
	@JavascriptInterface
	public void resumePlay(){
		RecorderHelper.getInstance(context).resumePlay(THIS);
	}
	
	/**
	 * Closes the popup and restores the screen: playback and recording stop, wvMain is blanked,
	 * and the status bar, orientation and bottom menu are restored by broadcast.
	 */
	@JavascriptInterface
	public void hideWebView() {
		this.handler.post(() -> {
		this.stopPlay();
		this.stopRecord();
		
		if(wvMain != null){
			wvMain.loadUrl("about:blank");
		}
		if(userWebLayout != null){
			// Closed through the layout's own dismiss(), while dissmiss below removes it from
			// viewMain directly.
			userWebLayout.dismiss();	//웹뷰 팝업창을 닫고,
		}
		activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_STATUS_BAR", activity).setInteger(1));
		activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_SCREEN_ORIENTATION", activity).setInteger(0)); 
		activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_BOTTOM_MENU_VISIBLE", activity).setBoolean(true));
		});
	}

	@JavascriptInterface
	public void dissmiss() {
		// Unlike hideWebView, checks for a missing activity first and leaves the bottom menu state
		// unchanged.
		if(this.activity == null) return;	//액티비티가 없으면 리턴
		this.handler.post(new Runnable() {
			
			@Override
			public void run() {
				stopPlay();
				stopRecord();
				if(wvMain != null){
					wvMain.loadUrl("about:blank");
				}
				
				if(userWebLayout != null){
					viewMain.removeView(userWebLayout);	//웹뷰 팝업창을 닫고,
				}
				
				activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_STATUS_BAR", activity).setInteger(1));
				activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_SCREEN_ORIENTATION", activity).setInteger(0));
			}
		});
	}
	
	/**
	 * true hides the status and navigation bars in sticky immersive mode; false resets every
	 * system UI flag.
	 */
	public void dimStatusBarEx(boolean hide) {
		if(hide == true) {
			hideSystemUI();
		} else {
			showSystemUI();
		}
	}	
	private void hideSystemUI() { 
		
		activity.getWindow().getDecorView().setSystemUiVisibility( 
				View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN//상태바 숨김 
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//상태바영역까지 전체 레이아웃으로 사용 
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//상태바 표시되었다가 다시 사라짐 
				); 
	} 
	
	private void showSystemUI() { 
		// SYSTEM_UI_FLAG_VISIBLE is zero, so this clears all the flags set by hideSystemUI in a
		// single call.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE); 
	} 

	/**
	 * Only the value 1 clears the keep-screen-on flag; every other value, including 0, sets it.
	 */
	public void setScreenOn(int setOn) {
		if(setOn != 1){
			this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * 1 asks for sensor landscape, 2 for sensor portrait, and any other value releases the
	 * request; nothing happens without an activity.
	 */
	public void setScreenOrientation(int orientation) {
		if(this.activity == null) return;
		
		switch(orientation){
		case 1://landscape
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case 2://portrait
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		default://auto
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}
	/**
	 * 1 locks the current orientation; 0 and any other value restore the user's rotation setting.
	 */
	public void setScreenOrientationLock(int orientation) {
		if(this.activity == null) return;
		
		switch(orientation){
		case 1://lock
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			break;
		case 0://user
		default:
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			break;
		}
	}

	/**
	 * Writes only when a token key is present; a missing key leaves the stored token unchanged.
	 */
	public void putToken(JSONObject data) {
		if(data == null) return;
		
		if(data.has("token")){
			try {
				PreferenceUtil.getInstance(context).putString("token", data.getString("token"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the stored token, or "" if none, to the message's callback as {"token": ...}; without
	 * a callback object this throws.
	 */
	public void getToken(JSONObject jsonObj) throws JSONException {
		String token = PreferenceUtil.getInstance(context).getString("token", "");
		this.evaluateJS(jsonObj, new JSONObject().put("token", token));
	}

	/**
	 * Each key sits in its own try block, so a bad value for one key is printed and the others are
	 * still written.
	 */
	public void putUserAccount(JSONObject data, boolean force) {
		if(data == null) return;
		
		if(force){
			clearUserAccount();
		}
		
		try {
			// The single | evaluates both sides, so with force true even a blank value overwrites
			// the stored one.
			if(data.has("user_id") && (StringUtil.isNotBlank(data.getString("user_id"))  | force)){
				PreferenceUtil.getInstance(context).putString("user_id", data.getString("user_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(data.has("classe_user_id") && (StringUtil.isNotBlank(data.getString("classe_user_id")) | force)){
				PreferenceUtil.getInstance(context).putString("classe_user_id", data.getString("classe_user_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(data.has("user_password") && (StringUtil.isNotBlank(data.getString("user_password")) | force)){
				PreferenceUtil.getInstance(context).putString("user_password", data.getString("user_password"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Written whenever present, with no blank check; a value that is not a boolean throws,
			// and only this key is skipped.
			if(data.has("auto_login")){
				PreferenceUtil.getInstance(context).putBoolean("auto_login", data.getBoolean("auto_login"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(data.has("snsDsCd") && (StringUtil.isNotBlank(data.getString("snsDsCd"))  | force)){
				PreferenceUtil.getInstance(context).putString("snsDsCd", data.getString("snsDsCd"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(data.has("snsSiteCd") && (force | StringUtil.isNotBlank(data.getString("snsSiteCd")))){
				PreferenceUtil.getInstance(context).putString("snsSiteCd", data.getString("snsSiteCd"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Also written whenever present, even when blank.
			if(data.has("completeYn")){
				PreferenceUtil.getInstance(context).putString("completeYn", data.getString("completeYn"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the account keys and sets the push-related keys to fixed values; the token and the
	 * "auto-login" string key are left untouched.
	 */
	public void clearUserAccount() {
		PreferenceUtil.getInstance(context).putString("user_id", "");
		PreferenceUtil.getInstance(context).putString("classe_user_id", "");
		PreferenceUtil.getInstance(context).putString("user_password", "");
		PreferenceUtil.getInstance(context).putBoolean("auto_login", false);
		PreferenceUtil.getInstance(context).putString("snsDsCd", "");
		PreferenceUtil.getInstance(context).putString("snsSiteCd", "");
		PreferenceUtil.getInstance(context).putString("completeYn", "");
		PreferenceUtil.getInstance(context).putBoolean("is_subscribe", false);	//푸시 수신확인
		PreferenceUtil.getInstance(context).putString("rcvAgree", "Y");	//푸시 수신확인
		PreferenceUtil.getInstance(context).putString("nightRcvAgree", "Y");	//푸시 수신확인
	}

	/**
	 * A second bridge object with the same recorder methods; its orientation and keep-screen-on
	 * calls go out as broadcasts to the activity instead of changing the window directly.
	 */
	private class JavaScriptInterface {

		@JavascriptInterface
		public void toastJS(String msg) {
			EtcUtil.toaster(context, msg, Toast.LENGTH_LONG);
		}
		
		@JavascriptInterface
		public void requestUpdate(){
			Uri uri = Uri.parse(SceneSettings.instance()
					.getPlayStoreUrl(context) + context.getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(myAppLinkToMarket);
		}
		
		/**
		 * 음성 녹음 파일생성 시작
		 * @param maxTime 최대 가능 파일시간
		 */
		@JavascriptInterface
		public void startRecord(int maxTime){
			// THIS is required here, because inside this nested class a plain this would be the
			// nested object and not the outer listener.
			RecorderHelper.getInstance(context).startRecord(maxTime, THIS);
		}
		@JavascriptInterface
		public void startRecord(int maxTime, int isNew){
			RecorderHelper.getInstance(context).startRecord(isNew, maxTime, THIS);
		}
		/**
		 * 음성 녹음 중지
		 */
		@JavascriptInterface
		public void stopRecord(){
			RecorderHelper.getInstance(context).stopRecord(THIS);
		}
		@JavascriptInterface
		public void pauseRecord(){
			RecorderHelper.getInstance(context).pauseRecord(THIS);
		}
		@JavascriptInterface
		public void resumeRecord(){
			RecorderHelper.getInstance(context).resumeRecord(THIS);
		}
		@JavascriptInterface
		public void resumeRecord(int maxTime){
			RecorderHelper.getInstance(context).resumeRecord(maxTime, THIS);
		}
		@JavascriptInterface
		public void resumeRecord(int maxTime, int isNew){
			RecorderHelper.getInstance(context).resumeRecord(maxTime, isNew, THIS);
		}
		/**
		 * 녹음된 음성파일 플레이
		 */
		@JavascriptInterface
		public void startPlay(){
			RecorderHelper.getInstance(context).startPlay(THIS);
		}
		/**
		 * 녹음된 음성파일 플레이
		 * offset 부터 재생.
		 */
		@JavascriptInterface
		public void startPlay(int offset){
			RecorderHelper.getInstance(context).startPlay(offset, THIS);
		}
		@JavascriptInterface
		public void stopPlay(){
			RecorderHelper.getInstance(context).stopPlay(THIS);
		}
		@JavascriptInterface
		public void pausePlay(){
			RecorderHelper.getInstance(context).pausePlay(THIS);
		}
		@JavascriptInterface
		public void resumePlay(){
			RecorderHelper.getInstance(context).resumePlay(THIS);
		}
		
		/**
		 * Unqualified stopPlay and stopRecord inside the Runnable call this nested class's
		 * methods. Unlike the outer version, the popup is removed from viewMain rather than
		 * dismissed.
		 */
		@JavascriptInterface
		public void hideWebView() {
			if(activity == null) return;	//액티비티가 없으면 리턴
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopPlay();
					stopRecord();
					
					if(wvMain != null){
						wvMain.loadUrl("about:blank");
					}
					if(userWebLayout != null){
						// 웹뷰 팝업창을 닫고,
						viewMain.removeView(userWebLayout);
					}
					activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_STATUS_BAR", activity).setInteger(1));
					activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_SCREEN_ORIENTATION", activity).setInteger(0));
					activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_BOTTOM_MENU_VISIBLE", activity).setBoolean(true));
				}
			});
		}

		@JavascriptInterface
		public void dissmiss() {
			if(activity == null) return;	//액티비티가 없으면 리턴
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopPlay();
					stopRecord();
					
					if(wvMain != null){
						wvMain.loadUrl("about:blank");
					}
					if(userWebLayout != null){
						//웹뷰 팝업창을 닫고,
						viewMain.removeView(userWebLayout);
					}
					activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_STATUS_BAR", activity).setInteger(1));
					activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_SCREEN_ORIENTATION", activity).setInteger(0));
				}
			});
		}
		
		/**
		 * Passes the number through unchanged by broadcast, so its meaning depends on whoever
		 * receives ACTION_SET_SCREEN_ORIENTATION.
		 */
		@JavascriptInterface
		public void setOrientation(int orientation) {
			if(activity == null) return;	//액티비티가 없으면 리턴
			activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_SCREEN_ORIENTATION", activity).setInteger(orientation));
		}
		
		/**
		 * Forwarded by broadcast instead of posting to setScreenOn, so the receiver decides how
		 * the value is read.
		 */
		@JavascriptInterface
		public void setKeepScreenOn(int keepScreenOn){
			if(activity == null) return;	//액티비티가 없으면 리턴
			activity.sendBroadcast2(new BroadcastIntent("ACTION_SET_KEEP_SCREEN_ON", activity).setInteger(keepScreenOn));
		}
	}
}
