package kr.obdafen.main.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private MainActivity main;
    private final byte[] lecture1 = new byte[300_000];
    private final byte[] lecture2 = new byte[200_000];

    @Before
    public void serveTwoLecturesOnWifi() throws Exception {
        for (int i = 0; i < lecture1.length; i++) lecture1[i] = (byte) i;
        for (int i = 0; i < lecture2.length; i++) lecture2[i] = (byte) (i * 7);
        Files.write(new File(folder.getRoot(), "lecture1.mp4").toPath(), lecture1);
        Files.write(new File(folder.getRoot(), "lecture2.mp4").toPath(), lecture2);
        server = ContentServer.start(folder.getRoot());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadService4 service = Robolectric.buildService(DownloadService4.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService4.class),
                service.onBind(new Intent(app, DownloadService4.class)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The link a page opens, handled by DownloadRequestActivity, which wakes the main screen. */
    private void request(String info, String data) throws Exception {
        Uri link = Uri.parse("ebsmain://download?info-url=" + URLEncoder.encode(server.url(info), "UTF-8") + "&data=" + data);
        Robolectric.buildActivity(DownloadRequestActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent[] wake = new Intent[1];
        waitFor(() -> (wake[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("download-working", wake[0].getData().getHost());
        main.onNewIntent(wake[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPlainLecturesAreDownloadedStoredAndReported() throws Exception {
        request("/info?course-id=C1", "lecture1.mp4,lecture2.mp4");
        assertTrue(main.isLastPaperCompat(DownloadManager6.class));
        ContentsDatabase2 db = ContentsDatabase2.getInstance(app);
        waitFor(() -> db.getAllDownloadReqInfo().isEmpty() && server.calls().stream().filter(c -> c.startsWith("/down")).count() == 2);

        ZoneDownloadData first = db.getFileInfoDetail("C1", "lecture1");
        ZoneDownloadData second = db.getFileInfoDetail("C1", "lecture2");
        assertArrayEquals(lecture1, Files.readAllBytes(new File(first.filePath).toPath()));
        assertArrayEquals(lecture2, Files.readAllBytes(new File(second.filePath).toPath()));
        assertEquals("20260101", first.publishedDate);
        assertTrue(db.getAllDownloadReqInfo().isEmpty());
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("/down?lecture-id=lecture1")));
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("/down?lecture-id=lecture2")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().size() > 0);
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() throws Exception {
        request("/info?code=0&message=" + URLEncoder.encode("지금은 내려받을 수 없습니다", "UTF-8"), "lecture1.mp4");
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("응답 오류: 지금은 내려받을 수 없습니다", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCertificateLectureEndsInTheCertificateError() throws Exception {
        ContentsDatabase2 db = ContentsDatabase2.getInstance(app);
        int files = db.getAllFileInfo().size();
        int queued = db.getAllDownloadReqInfo().size();
        request("/info?course-id=C2&cert=1", "lecture1.mp4");
        java.util.function.Supplier<String> rate = () -> main.findViewById(R.id.tv_rate) == null ? ""
                : ((android.widget.TextView) main.findViewById(R.id.tv_rate)).getText().toString();
        waitFor(() -> rate.get().startsWith("인증오류"));
        assertEquals("인증오류: (-1)", rate.get());
        assertEquals(queued + 1, db.getAllDownloadReqInfo().size());
        assertEquals(files, db.getAllFileInfo().size());
    }
}
