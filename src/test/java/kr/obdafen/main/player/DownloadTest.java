/*
 * Runs the app's download path end to end under Robolectric. Setup writes two lecture files for a
 * local ContentServer, reports a connected Wi-Fi network, registers an already-created
 * DownloadService4 for binding and then starts MainActivity. Each test opens a download link
 * through request and polls with waitFor until the ContentsDatabase2 singleton and the server's
 * call log reach the expected end state. The box tests build on boxWithTwoLectures, which
 * downloads lectures 1 and 2 and clicks through to the course, then read rows back with lectures
 * and lectureRow.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadService4;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.service.activity.DownloadRequestActivity;
import kr.obdafen.main.player.fragments.DownloadManager6;

/**
 * A page's download request, from the request link to the files, their rows and the server's
 * down-url calls, against the stub content server. The test does the host's part: the device is
 * on Wi-Fi, and binding reaches the real DownloadService4.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Every file the server serves lives in this per-test folder, so each test starts from an
     * empty root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * The two sizes differ so that a file stored under the wrong lecture fails on length as well
     * as content.
     */
    private final byte[] lecture1 = new byte[300_000];
    private final byte[] lecture2 = new byte[200_000];

    @Before
    public void serveTwoLecturesOnWifi() throws Exception {
        // The fill patterns make the two lectures distinguishable byte by byte: at index 1,
        // lecture1 holds 1 and lecture2 holds 7, and lecture1 repeats every 256 bytes.
        for (int i = 0; i < lecture1.length; i++) lecture1[i] = (byte) i;
        for (int i = 0; i < lecture2.length; i++) lecture2[i] = (byte) (i * 7);
        Files.write(new File(folder.getRoot(), "lecture1.mp4").toPath(), lecture1);
        Files.write(new File(folder.getRoot(), "lecture2.mp4").toPath(), lecture2);
        // The server must already be running before request builds links from server.url.
        server = ContentServer.start(folder.getRoot());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any code that reads the active network now sees a connected Wi-Fi link of type
        // TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The service is created first and its binder is registered with the shadow application,
        // so a bindService to DownloadService4 during MainActivity's setup gets this instance.
        DownloadService4 service = Robolectric.buildService(DownloadService4.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService4.class),
                service.onBind(new Intent(app, DownloadService4.class)));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
    }

    @After
    public void stopServer() throws Exception {
        // The activity is torn down before the server stops, so no download is left talking to a
        // stopped server.
        screen.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls up to 600 times, each step advancing the main looper by 100 ms and sleeping 50 ms of
     * real time so background threads can run. That is up to 60 s of looper time. It returns
     * quietly when time runs out, so every caller asserts the condition again afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The link a page opens, handled by DownloadRequestActivity, which wakes the main screen. */
    private void request(String info, String data) throws Exception {
        // The info URL is URL-encoded because it carries its own query. Unencoded, the '&' in
        // "course-id=C2&cert=1" would become a parameter of the outer link. The data list is
        // appended as is, commas included.
        Uri link = Uri.parse("ebsmain://download?info-url=" + URLEncoder.encode(server.url(info), "UTF-8") + "&data=" + data);
        Robolectric.buildActivity(DownloadRequestActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent[] wake = new Intent[1];
        // The lambda writes into a one-element array because a lambda may only capture effectively
        // final locals. It polls until DownloadRequestActivity has started its follow-up activity.
        waitFor(() -> (wake[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("download-working", wake[0].getData().getHost());
        // Robolectric only records the started intent, so it is handed to the already running
        // MainActivity by hand and the looper is drained to process it.
        main.onNewIntent(wake[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPlainLecturesAreDownloadedStoredAndReported() throws Exception {
        request("/info?course-id=C1", "lecture1.mp4,lecture2.mp4");
        assertTrue(main.isLastPaperCompat(DownloadManager6.class));
        ContentsDatabase2 db = ContentsDatabase2.getInstance(app);
        // Done means the request queue is empty and the server has seen exactly two /down calls,
        // one for each lecture.
        waitFor(() -> db.getAllDownloadReqInfo().isEmpty() && server.calls().stream().filter(c -> c.startsWith("/down")).count() == 2);

        // Rows are keyed by course id and the file name without its extension, so "lecture1.mp4"
        // in course C1 is looked up as ("C1", "lecture1").
        ZoneDownloadData first = db.getFileInfoDetail("C1", "lecture1");
        ZoneDownloadData second = db.getFileInfoDetail("C1", "lecture2");
        assertArrayEquals(lecture1, Files.readAllBytes(new File(first.filePath).toPath()));
        assertArrayEquals(lecture2, Files.readAllBytes(new File(second.filePath).toPath()));
        assertEquals("20260101", first.publishedDate);
        assertTrue(db.getAllDownloadReqInfo().isEmpty());
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("/down?lecture-id=lecture1")));
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("/down?lecture-id=lecture2")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At least one notification must have been posted while the downloads ran.
        assertTrue(shadowOf(notifications).getAllNotifications().size() > 0);
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() throws Exception {
        // With code=0 the stub info response refuses the request, and the app is expected to show
        // the server's message after its own prefix.
        request("/info?code=0&message=" + URLEncoder.encode("지금은 내려받을 수 없습니다", "UTF-8"), "lecture1.mp4");
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("응답 오류: 지금은 내려받을 수 없습니다", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCertificateLectureEndsInTheCertificateError() throws Exception {
        ContentsDatabase2 db = ContentsDatabase2.getInstance(app);
        // The counts are taken as baselines, so the assertions below measure only what this
        // request adds.
        int files = db.getAllFileInfo().size();
        int queued = db.getAllDownloadReqInfo().size();
        request("/info?course-id=C2&cert=1", "lecture1.mp4");
        // Yields "" while tv_rate is not in the layout, so the wait keeps polling instead of
        // throwing.
        java.util.function.Supplier<String> rate = () -> main.findViewById(R.id.tv_rate) == null ? ""
                : ((android.widget.TextView) main.findViewById(R.id.tv_rate)).getText().toString();
        waitFor(() -> rate.get().startsWith("인증오류"));
        assertEquals("인증오류: (-1)", rate.get());
        // The refused certificate request stays queued as one more request row, and no file row is
        // added.
        assertEquals(queued + 1, db.getAllDownloadReqInfo().size());
        assertEquals(files, db.getAllFileInfo().size());
    }

    /** Lectures of the box's shown list, top to bottom. */
    private java.util.List<String> lectures() {
        // Only child views currently attached to the RecyclerView are read, which are the shown
        // rows in screen order.
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_lecture);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_lecture_name)).getText().toString());
        }
        return names;
    }

    private android.view.View lectureRow(String name) {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.rv_lecture);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.tv_lecture_name)).getText().toString())) {
                // The clickable row_lecture inside the item is returned, not the item itself,
                // because the clicks and long clicks under test target it.
                return row.findViewById(R.id.row_lecture);
            }
        }
        // The message lists the shown names, so a missing row is easy to diagnose.
        throw new AssertionError(name + " not in " + lectures());
    }

    /** Lectures 1 and 2 (ids are numbers) of the course downloaded, 2 first; the box opened on the course. */
    private ContentsDatabase2 boxWithTwoLectures(String courseID) throws Exception {
        Files.write(new File(folder.getRoot(), "1.mp4").toPath(), lecture1);
        Files.write(new File(folder.getRoot(), "2.mp4").toPath(), lecture2);
        // Requesting "2.mp4,1.mp4" downloads lecture 2 before lecture 1, which makes download
        // order differ from lecture order for the sort test.
        request("/info?course-id=" + courseID, "2.mp4,1.mp4");
        ContentsDatabase2 db = ContentsDatabase2.getInstance(app);
        waitFor(() -> db.getAllDownloadReqInfo().isEmpty() && server.calls().stream().filter(c -> c.startsWith("/down")).count() == 2);
        // Opens the box, then btn_one, with a looper drain after each click so the next view
        // exists before it is looked up.
        main.findViewById(R.id.iv_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView courses = main.findViewById(R.id.rv_course);
        android.view.View course = null;
        // The loop keeps the last row titled "강좌 " plus the course id. If no row matches, course
        // stays null and the click below throws NullPointerException.
        for (int i = 0; i < courses.getChildCount(); i++) {
            if (("강좌 " + courseID).equals(((android.widget.TextView) courses.getChildAt(i).findViewById(R.id.tv_course_name)).getText().toString())) {
                course = courses.getChildAt(i).findViewById(R.id.row_course);
            }
        }
        course.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return db;
    }

    @Test
    public void theBoxListsTheCourseAndItsLecturesInEitherOrder() throws Exception {
        boxWithTwoLectures("C3");
        main.findViewById(R.id.tv_order_lecture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting by lecture id gives "1", "2".
        assertEquals(java.util.Arrays.asList("1", "2"), lectures());

        main.findViewById(R.id.tv_order_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting by download order gives "2", "1", because 2.mp4 was requested first.
        assertEquals(java.util.Arrays.asList("2", "1"), lectures());
    }

    @Test
    public void deletingALectureRemovesItsFileAndRow() throws Exception {
        ContentsDatabase2 db = boxWithTwoLectures("C3");
        // The path is read before deleting, since the row that holds it is gone afterwards.
        File file = new File(db.getFileInfoDetail("C3", "1").filePath);
        lectureRow("1").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the deletion dialog. Deleting finishes asynchronously, so the test waits for
        // the list to shrink to one row.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> lectures().size() == 1);

        assertEquals(java.util.Arrays.asList("2"), lectures());
        assertTrue(!file.exists());
        // A lookup of a deleted lecture yields a record whose fileID is not positive, rather than
        // null.
        assertTrue(db.getFileInfoDetail("C3", "1").fileID <= 0);
    }

    @Test
    public void playingAPlainLectureSendsThePlayerItsFile() throws Exception {
        ContentsDatabase2 db = boxWithTwoLectures("C3");
        lectureRow("1").performClick();
        Intent play = shadowOf(app).getNextStartedActivity();

        // The started intent is checked by resolving it to CustomPlayer through the package
        // manager, not by its explicit component.
        assertEquals(kr.ixtevio.lib.zoneplayer.CustomPlayer.class.getName(), app.getPackageManager().resolveActivity(play, 0).activityInfo.name);
        org.json.JSONObject json = new org.json.JSONObject(play.getData().getQuery());
        assertEquals("file://" + db.getFileInfoDetail("C3", "1").filePath, json.getJSONArray("mrls").getJSONObject(0).getString("url"));
    }

    @Test
    public void anExpiredLectureShowsTheExpiryDialogAndACertificateOneMeetsTheRefusal() throws Exception {
        ContentsDatabase2 db = boxWithTwoLectures("C5");
        ZoneDownloadData expired = db.getFileInfoDetail("C5", "1");
        // certEndTime is in epoch seconds. Two days ago is now/1000 minus 2 × 86400 = 172,800
        // seconds, so lecture 1 counts as expired.
        expired.certEndTime = System.currentTimeMillis() / 1000 - 2 * 86400;
        db.updateFileCertEndTime(expired);
        ZoneDownloadData certified = db.getFileInfoDetail("C5", "2");
        certified.isCert = 1;
        // Lecture 2 becomes a certificate lecture whose DRM check goes to the stub server's /drm
        // path.
        certified.drmURL = server.url("/drm");
        db.updateFileInfo(certified.fileID, certified);

        lectureRow("1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the expired lecture shows the invalid-term message and starts no player.
        assertEquals(app.getString(R.string.dialog_message_invalid_cert_term),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        lectureRow("2").performClick();
        // The wait ends only once /drm has been called and a dialog other than the expiry one is
        // showing, i.e. the server's refusal.
        waitFor(() -> server.calls().stream().anyMatch(c -> c.startsWith("/drm")) && !app.getString(R.string.dialog_message_invalid_cert_term)
                .equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // After a refused certificate no activity may have been started, so no player opens.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("/drm")));
    }

    @Test
    public void thePagesPlayAndDeleteCommandsReachTheLecture() throws Exception {
        // The bridge is the object MainActivity registers on its WebView under the app's interface
        // name, the same entry point a page's script calls.
        kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface bridge = (kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface)
                shadowOf((android.webkit.WebView) main.findViewById(R.id.wv_main)).getJavascriptInterface(app.getString(R.string.app_javascript_interface_name));
        ContentsDatabase2 db = boxWithTwoLectures("C4");
        File file = new File(db.getFileInfoDetail("C4", "1").filePath);
        // fnBody is a JSON string holding JSON, so the lecture object is quoted and escaped before
        // it is embedded in the message.
        String lecture = org.json.JSONObject.quote("{\"course-id\":\"C4\",\"lecture-id\":\"1\"}");

        bridge.postMessage("{\"fnName\":\"ZoneAppDownloadPlay\",\"fnBody\":" + lecture + "}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(kr.ixtevio.lib.zoneplayer.CustomPlayer.class.getName(), app.getPackageManager().resolveActivity(play, 0).activityInfo.name);
        assertEquals("file://" + file.getPath(), new org.json.JSONObject(play.getData().getQuery()).getJSONArray("mrls").getJSONObject(0).getString("url"));

        bridge.postMessage("{\"fnName\":\"download-delete\",\"fnBody\":" + lecture + "}");
        shadowOf(Looper.getMainLooper()).idle();
        // The page-driven delete is confirmed with the negative button of its dialog. The file and
        // its row are expected to be gone afterwards.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!file.exists());
        assertTrue(db.getFileInfoDetail("C4", "1").fileID <= 0);
    }
}
