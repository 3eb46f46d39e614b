/*
 * Opens the main screen and takes the JavaScript interface its study tab's web view registered
 * under the name in app_javascript_interface_name. page() invokes the bridge on a separate thread
 * and joins it before idling the main looper, so work posted back to the main thread, such as
 * loading a callback script, is done before the checks. post() wraps a command name and its JSON
 * body into the message postMessage takes, naming onAnswer as callback, and answer() reads the
 * last URL the web view loaded, which is that javascript: callback. Tests then read preferences,
 * window state, started intents and views.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.ixtevio.zoneutils.ZoneStringJ;
import kr.ixtevio.lib.util.PreferenceUtil;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.service.activity.FBLoginResultActivity;
import kr.obdafen.main.player.fragments.HomeFragment;
import kr.obdafen.main.player.fragments.SettingsFragment;
import kr.obdafen.main.player.fragments.StudyFragment;
import kr.obdafen.main.player.fragments.widget.CustomWebLayout;
import kr.obdafen.main.player.guide2.Guide2Activity;

/**
 * The web tabs' pages driving the app: each call is made on the object the tab's web view
 * registered, from another thread as the web view's bridge does, and its answer is read from the
 * script the web view was given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private WebView web;
    private BaseJavascriptInterface bridge;

    @Before
    public void openMainScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        web = main.findViewById(R.id.content).findViewById(R.id.wv_main);
        // The interface object is looked up on the shadow by its registered name; one test later
        // replaces both fields when answers move to another tab.
        bridge = (BaseJavascriptInterface) shadowOf(web).getJavascriptInterface(app.getString(R.string.app_javascript_interface_name));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the page's call on a bridge thread, then lets the main thread catch up. */
    private void page(Runnable call) throws InterruptedException {
        // Started and joined at once, so each call finishes before the next begins, yet runs off
        // the main thread like a real bridge call.
        Thread bridgeThread = new Thread(call, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        idle();
    }

    private void post(String fnName, String fnBody) throws InterruptedException {
        // JSONObject.quote turns fnBody into a JSON string with its inner quotes escaped, so the
        // body travels as text inside the message, the same shape parsed at the end of this class.
        page(() -> bridge.postMessage("{\"fnName\":\"" + fnName + "\",\"fnBody\":" + JSONObject.quote(fnBody)
                + ",\"callback\":{\"fnName\":\"onAnswer\"}}"));
    }

    private String answer() {
        // Callbacks reach the page as javascript: URLs loaded into the web view, so the last
        // loaded URL is the latest answer.
        return shadowOf(web).getLastLoadedUrl();
    }

    private String pref(String key) {
        return PreferenceUtil.getInstance(app).getString(key, null);
    }

    @Test
    public void accountIsStoredReplacedAndClearedOnLogout() throws Exception {
        // Both id and password are stored from the body.
        post("SetUserAccount", "{\"user_id\":\"u1\",\"user_password\":\"p1\",\"auto_login\":true}");
        assertEquals("u1", pref("user_id"));
        assertEquals("p1", pref("user_password"));

        // A different id replaces the stored one and blanks the password to an empty string, not
        // null.
        post("CheckUserAccount", "{\"user_id\":\"u2\"}");
        assertEquals("u2", pref("user_id"));
        assertEquals("", pref("user_password"));

        // Logout blanks the id and answers through the named callback with the command name as
        // first argument.
        post("LogoutComplete", "{}");
        assertEquals("", pref("user_id"));
        assertTrue(answer(), answer().startsWith("javascript:onAnswer(\"LogoutComplete\""));
    }

    @Test
    public void autoLoginAndTokenAreStoredAndAnswered() throws Exception {
        post("PutAutoLogin", "{\"auto_login\":\"true\"}");
        post("GetAutoLogin", "{}");
        // GetAutoLogin answers through App_onAutoLogin rather than onAnswer, passing the stored
        // JSON as an escaped string; the value stays the string true.
        assertEquals("javascript:App_onAutoLogin(\"{\\\"auto_login\\\":\\\"true\\\"}\");", answer());

        post("PutToken", "{\"token\":\"t-42\"}");
        post("GetToken", "{}");
        // The token comes back inside the onAnswer call, so only its presence is checked.
        assertTrue(answer(), answer().startsWith("javascript:onAnswer(\"GetToken\""));
        assertTrue(answer(), answer().contains("t-42"));
    }

    @Test
    public void pagesRotateTheScreenAndKeepItOn() throws Exception {
        post("ZoneAppRotateScreen", "{\"rotate\":\"landscape\"}");
        // landscape maps to the sensor-driven landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        // Argument 0 sets FLAG_KEEP_SCREEN_ON on the activity window and 1 clears it.
        page(() -> bridge.setKeepScreenOn(0));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        page(() -> bridge.setKeepScreenOn(1));
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void iniValuesAreStoredAndReadBackThroughCallbacks() throws Exception {
        page(() -> bridge.setINI("level", "3"));
        page(() -> bridge.getINI("level", "0", "onLevel"));
        // getINI hands back the stored value through onEBSeAppValue with the callback name first;
        // after removeINI the default passed in, 0, comes back instead.
        assertEquals("javascript:onEBSeAppValue(\"onLevel\", \"3\")", answer());
        page(() -> bridge.removeINI("level"));
        page(() -> bridge.getINI("level", "0", "onLevel"));
        assertEquals("javascript:onEBSeAppValue(\"onLevel\", \"0\")", answer());

        // The JSON commands write and read a named value too, answering through onAnswer.
        post("ZoneAppWriteINI", "{\"Name\":\"grade\",\"Value\":\"high\"}");
        post("ZoneAppReadINI", "{\"Name\":\"grade\",\"Default\":\"none\"}");
        assertTrue(answer(), answer().startsWith("javascript:onAnswer(\"ZoneAppReadINI\""));
        assertTrue(answer(), answer().contains("high"));
    }

    @Test
    public void pagesOpenTheSettingsAndTheGuide() throws Exception {
        // showSetting pushes the settings page onto the main screen; showCoachCard, below, starts
        // the guide activity.
        page(() -> bridge.showSetting());
        assertTrue(main.isLastPaperCompat(SettingsFragment.class));

        post("showCoachCard", "{}");
        assertEquals(Guide2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayIsLaidOverTheTabAndClosed() throws Exception {
        page(() -> bridge.showWebView("https://www.portal.example/app/notice"));
        ViewGroup tab = main.findViewById(R.id.content).findViewById(R.id.view_main);
        // The overlay is found inside the tab's view_main by the tag it is added with.
        CustomWebLayout overlay = tab.findViewWithTag(10001);
        assertNotNull(overlay);
        assertEquals("https://www.portal.example/app/notice", shadowOf(overlay.getWebView()).getLastLoadedUrl());

        // The overlay's web view registers its own interface under the same name, and hiding
        // through it removes the overlay from the tab.
        BaseJavascriptInterface overlayBridge = (BaseJavascriptInterface) shadowOf(overlay.getWebView())
                .getJavascriptInterface(app.getString(R.string.app_javascript_interface_name));
        page(overlayBridge::hideWebView);
        assertNull(tab.findViewWithTag(10001));
    }

    @Test
    public void updateLinkOpensTheStorePage() throws Exception {
        // Opens a view intent on the store URL with the package name appended.
        page(() -> bridge.requestUpdate());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.url_play_store) + app.getPackageName(), store.getDataString());
    }

    @Test
    public void voiceIsRecordedAndPlayedBackWithStatusCallbacks() throws Exception {
        page(() -> bridge.startRecord(30));
        // Start answers with status start, a 0, and the limit in ms: 30 s becomes 30000, and below
        // 20 s becomes 20000.
        assertEquals("javascript:onZoneRecord('record', 'start', '0', '30000')", answer());
        page(() -> bridge.stopRecord());
        assertTrue(answer(), answer().startsWith("javascript:onZoneRecord('record', 'stop'"));
        page(() -> bridge.startRecord(20, 1));
        assertEquals("javascript:onZoneRecord('record', 'start', '0', '20000')", answer());
        // Ten seconds of looper time pass before pause and resume, then eleven more; the last
        // answer is still the resume status with 1 as its third argument.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        page(() -> bridge.pauseRecord());
        page(() -> bridge.resumeRecord());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertTrue(answer(), answer().startsWith("javascript:onZoneRecord('record', 'resume', '1'"));
        // Stops the recorder so no recording outlives the test.
        page(() -> bridge.stopRecord());
    }

    @Test
    public void facebookSignInGoesThroughACustomTabAndComesBackToTheTab() throws Exception {
        // The sign-in starts an intent on url_fb_login.
        page(() -> bridge.requestFacebookLogin());
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.url_fb_login), tab.getDataString());

        // The result link carries the target page URL encoded in its url parameter; the result
        // activity answers by starting an intent whose host is receive-fb-id.
        Robolectric.buildActivity(FBLoginResultActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ebsmain://fb-login-result?url=https%3A%2F%2Fwww.portal.example%2Fapp%2Fmy%3Flogin%3Dfb"))).setup();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("receive-fb-id", back.getData().getHost());
        Robolectric.buildActivity(MainActivity.class).get();
        // Handing that intent to the main screen makes the study tab load the decoded target URL.
        main.onNewIntent(back);
        idle();
        assertEquals("https://www.portal.example/app/my?login=fb",
                shadowOf(((StudyFragment) main.getLastPaperCompat()).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void webCommandsOpenPagesAndAnswerFromTheContentDatabase() throws Exception {
        // webview 1 selects the home tab and loads the given URL into it.
        post("ZoneAppShowWebView", "{\"webview\":\"1\",\"url\":\"https://www.portal.example/app/home?tab=2\"}");
        assertTrue(main.isLastPaperCompat(HomeFragment.class));
        assertEquals("https://www.portal.example/app/home?tab=2",
                shadowOf(((HomeFragment) main.getLastPaperCompat()).getWebView()).getLastLoadedUrl());

        post("ZoneAppOpenBrowser", "{\"url\":\"https://www.portal.example/help\"}");
        assertEquals("https://www.portal.example/help", shadowOf(app).getNextStartedActivity().getDataString());

        // The home tab is now in front, so web and bridge are rebound to its web view; answers for
        // the next commands arrive there.
        web = ((HomeFragment) main.getLastPaperCompat()).getWebView();
        bridge = (BaseJavascriptInterface) shadowOf(web).getJavascriptInterface(app.getString(R.string.app_javascript_interface_name));
        post("ZoneAppSiteList", "{}");
        // With no stored sites the list answers with count 0; this callback quotes its name with
        // single quotes.
        assertTrue(answer(), answer().startsWith("javascript:onAnswer('ZoneAppSiteList'"));
        assertTrue(answer(), answer().contains("\"count\":0"));

        ZoneDownloadReqData queued = new ZoneDownloadReqData();
        queued.lectureID = "Q7";
        queued.lectureName = "Teacher's talk";
        // The certificate ends a week ahead, now in seconds plus 7 × 86400 = 604800 s, so the
        // entry reports isExpired false.
        queued.certEndTime = System.currentTimeMillis() / 1000 + 7 * 86400;
        ContentsDatabase2 db = ContentsDatabase2.getInstance(app);
        // 9007 is the id the finally block deletes, so the test leaves the database as it found
        // it.
        db.addDownloadReqInfo(queued, 9007, 9007, 0);
        try {
            post("ZoneAppProgressList", "{}");
            // The apostrophe in the lecture name comes back escaped with a backslash in the answer
            // text.
            assertTrue(answer(), answer().contains("\"isExpired\":\"false\",\"lectureId\":\"Q7\",\"lectureName\":\"Teacher\\'s talk\""));
        } finally {
            db.deleteDownloadReq(9007);
        }
    }

    @Test
    public void tabLinksAreRoutedByScheme() {
        StudyFragment tab = (StudyFragment) main.getLastPaperCompat();
        // tel: links go out as an intent and return true, so the web view does not load them.
        assertTrue(tab.CustomShouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals("tel:0212345678", shadowOf(app).getNextStartedActivity().getDataString());

        // A link carrying link=ext opens outside the app as well.
        assertTrue(tab.CustomShouldOverrideUrlLoading(web, "https://www.portal.example/a?link=ext"));
        assertEquals("https://www.portal.example/a?link=ext", shadowOf(app).getNextStartedActivity().getDataString());

        // An ordinary page of the site returns false and starts nothing, so the web view loads it
        // itself.
        assertFalse(tab.CustomShouldOverrideUrlLoading(web, "https://www.portal.example/app/my"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only the browser is installed: the scanner app is not, so its store page opens.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A handler is registered only for the scanner package's store page; checkActivities(true)
        // then makes starts of intents with no handler throw, so only the store fallback can be
        // started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.url_play_store) + "com.example.scanner")), browser);
        shadowOf(app).checkActivities(true);
        // The intent: link names a package that does not resolve, so the tab opens that package's
        // store page and still returns true.
        assertTrue(tab.CustomShouldOverrideUrlLoading(web, "intent://scan#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals(app.getString(R.string.url_play_store) + "com.example.scanner", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageFilesAreDownloadedByTheSystemDownloadManager() {
        // The content type is generic, yet the request gets application/pdf from the file name,
        // and its title is the header's file name in lower case.
        shadowOf(web).getDownloadListener().onDownloadStart("https://www.portal.example/files/note.pdf", "UA",
                "attachment; filename=\"Note.pdf\"", "application/octet-stream", 1024);
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued with the download manager.
        assertEquals(1, shadowOf(manager).getRequestCount());
        android.app.DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://www.portal.example/files/note.pdf", shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        assertEquals("note.pdf", shadowOf(request).getTitle());
    }

    @Test
    public void webCommandsAreReadFromJsonOrFromAUri() throws Exception {
        // A JSON message keeps fnBody as a string, which is parsed again for its own fields.
        JSONObject json = ZoneStringJ.getJsonQuery("{\"fnName\":\"ZoneAppIsDownload\",\"fnBody\":\"{\\\"items\\\":\\\"1,2\\\"}\"}");
        assertEquals("ZoneAppIsDownload", json.getString("fnName"));
        assertEquals("1,2", new JSONObject(json.getString("fnBody")).getString("items"));

        // The URI form takes the name from the path after the host, puts query parameters such as
        // url, decoded, into the fnBody text, and turns the decoded callback value fnName=onDone
        // into a callback object.
        JSONObject uri = ZoneStringJ.getJsonQuery("ebsmain://web/ZoneAppShowWebView?webview=1&url=https%3A%2F%2Fa.example%2Fb&callback=fnName%3DonDone");
        assertEquals("ZoneAppShowWebView", uri.getString("fnName"));
        assertEquals("https://a.example/b", new JSONObject(uri.getString("fnBody")).getString("url"));
        assertEquals("onDone", uri.getJSONObject("callback").getString("fnName"));
    }
}
