/*
 * Checks ZonePlayer2Activity from the link that opens it to a DogPlayer that is playing. Each test
 * opens a link the way the system would, reaching CustomPlayer and then the player screen. It
 * reads the screen's player through a private field and checks playback, controls, dialogs and
 * saved records. The decoder mode set beforehand decides whether MediaPlayer2 or ExoPlayer2 is
 * used. Because playback, dialogs and database writes complete over time, waitFor advances the
 * looper clock until a condition holds.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import kr.ixtevio.lib.zoneplayer.CustomPlayer;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.LMSDTO;
import kr.ixtevio.lib.zoneplayer.data.LMSProvider;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerEvent;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerListener;
import kr.ixtevio.lib.zoneplayer.service.player.ExoPlayer2;
import kr.ixtevio.lib.zoneplayer.service.player.MediaPlayer2;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

/**
 * The player screen from the play link to a playing DogPlayer. The host's part: the device plays
 * any source as a minute long (Robolectric's MediaPlayer), and shows the player's surface.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File lecture;
    private ActivityController<ZonePlayer2Activity> playerScreen;

    @Before
    public void lectureFile() throws Exception {
        // Two seconds of silence as 8 kHz, 16-bit mono PCM WAV, which ExoPlayer plays without a codec.
        int size = 8000 * 2 * 2;
        // The size covers 2 seconds of 8000 samples per second at 2 bytes each, which is 32000
        // bytes, after a 44-byte header.
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data size. The fmt chunk is 16 bytes: format 1 (PCM), 1
        // channel, 8000 Hz, a byte rate of 16000 (8000 times 2) and a block align of 2. The data
        // chunk follows.
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        lecture = folder.newFile("lecture.wav");
        Files.write(lecture.toPath(), wav.array());
        // With a 60000 ms duration and no preparation delay, the MediaPlayer path has room for the
        // 10 s and 30 s positions used below, although the file holds only 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /**
     * Gives at most 300 rounds of 100 ms looper time, which is 30 s, with a 20 ms real sleep each
     * round. It returns silently, so the tests assert after it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The link the download box opens for a downloaded lecture. */
    private Uri offlineLink(String... extra) throws Exception {
        // Fields of a downloaded lecture, with a single source that is the WAV file's file URI.
        JSONObject play = new JSONObject().put("code", "1").put("site-id", "1").put("user-id", "user1")
                .put("course-id", "C1").put("lecture-id", "L1").put("play-title", "첫 강의")
                .put("mrls", new JSONArray().put(new JSONObject().put("url", Uri.fromFile(lecture).toString()).put("title", "L1")));
        // The extras are read as key and value pairs, all strings; for example ("play-cur-time",
        // "30") adds play-cur-time set to "30".
        for (int i = 0; i < extra.length; i += 2) play.put(extra[i], extra[i + 1]);
        return Uri.parse("ebsmain://download-play?" + URLEncoder.encode(play.toString(), "UTF-8"));
    }

    /** Opens the link as the system does (its manifest filter) and shows the player it starts. */
    private ZonePlayer2Activity open(Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).setPackage(app.getPackageName());
        // Resolving within the app's own package checks that the manifest routes this link to
        // CustomPlayer.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(CustomPlayer.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(CustomPlayer.class, view).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZonePlayer2Activity.class.getName(), started.getComponent().getClassName());
        // The controller is kept in playerScreen so a test can recreate the same screen later.
        playerScreen = Robolectric.buildActivity(ZonePlayer2Activity.class, started).setup();
        ZonePlayer2Activity player = playerScreen.get();
        Host.createSurfaces(player.getWindow().getDecorView());
        return player;
    }

    private static DogPlayer dogPlayer(ZonePlayer2Activity activity) {
        // Read again on each call, so a waitFor lambda sees whatever the field holds at that
        // moment.
        return ReflectionHelpers.getField(activity, "player2");
    }

    /** Records the player's states; the other changes are not needed here. */
    interface PlayerStates extends DogPlayerListener {
        default void onChangeSeekState(SeekState state) {}
        default void onChangePlaybackSpeed(float speed) {}
        default void onChangeVideoSize(int width, int height) {}
        default void onChangeCurrentTime(long time) {}
        default void onChangeDuration(long duration, long percent) {}
        default void onDogPlayerEvent(DogPlayerEvent event) {}
    }

    private static String text(ZonePlayer2Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineLinkPlaysTheFileAndTheControlsActOnIt() throws Exception {
        // Decoder mode 0 selects MediaPlayer2, and the play rate starts at 1.0.
        ConfigurationManager.setDecoderMode(app, 0);
        ConfigurationManager.setPlayRate(app, 1.0f);
        ZonePlayer2Activity activity = open(offlineLink());
        waitFor(() -> dogPlayer(activity).isPlaying());

        DogPlayer player = dogPlayer(activity);
        assertTrue(player instanceof MediaPlayer2);
        assertTrue(player.isPlaying());
        assertEquals(Uri.fromFile(lecture), player.getSourceUri());
        assertEquals("첫 강의", text(activity, R.id.title));
        TextView title = activity.findViewById(R.id.title);
        // The message reports the width in pixels if the title is too narrow for its text.
        assertTrue(title.getWidth() + " px", title.getWidth() >= title.getPaint().measureText("첫 강의"));

        activity.findViewById(R.id.player_fast_forward).performClick();
        // currentTime is in milliseconds, so this waits for the position to pass 10 s after the
        // fast-forward press.
        waitFor(() -> player.currentTime() >= 10_000);
        assertTrue(player.currentTime() >= 10_000);

        // Pressing play while playing pauses.
        activity.findViewById(R.id.player_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!player.isPlaying());
    }

    /** The host's audio output takes the whole file at once, so the states are recorded as they pass. */
    @Test
    public void otherDecoderPlaysWithExoPlayer() throws Exception {
        // Decoder mode 1 selects ExoPlayer2, which plays the real WAV file.
        ConfigurationManager.setDecoderMode(app, 1);
        ConfigurationManager.setPlayRate(app, 1.0f);
        ZonePlayer2Activity activity = open(offlineLink());
        DogPlayer player = dogPlayer(activity);
        List<PlayerState> states = new ArrayList<>();
        // The listener is added right after the screen opens, since STATE_PLAYING may pass before
        // any later poll.
        player.addDogPlayerListener((PlayerStates) states::add);
        waitFor(() -> states.contains(PlayerState.STATE_PLAYING));

        assertTrue(player instanceof ExoPlayer2);
        assertTrue(states.contains(PlayerState.STATE_PLAYING));

        activity.findViewById(R.id.rate_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One press of rate up raises the speed from 1.0 to 1.1, and the label shows it as "X
        // 1.1".
        assertEquals(1.1f, player.getPlaybackSpeed(), 0.001f);
        assertEquals("X 1.1", text(activity, R.id.player_rate));
        ConfigurationManager.setDecoderMode(app, 0);
    }

    @Test
    public void onlineLinkIsAskedFromTheInfoUrl() throws Exception {
        // The WAV bytes are served under the name the link asks for.
        Files.copy(lecture.toPath(), new File(folder.getRoot(), "lecture1.mp4").toPath());
        ContentServer server = ContentServer.start(folder.getRoot());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi before the player opens.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            ConfigurationManager.setDecoderMode(app, 0);
            // The link carries only the encoded info URL and a data name; the title and the source
            // URL are expected from the server's answer.
            ZonePlayer2Activity activity = open(Uri.parse("ebsmain://player?info-url="
                    + URLEncoder.encode(server.url("/info?form=player"), "UTF-8") + "&data=lecture1.mp4"));
            waitFor(() -> dogPlayer(activity).isPlaying());

            assertEquals("lecture1", text(activity, R.id.title));
            assertEquals(server.url("/files/lecture1.mp4"), dogPlayer(activity).getCurrentSourceUrl());
            assertTrue(dogPlayer(activity).isPlaying());
        } finally {
            server.stop();
        }
    }

    @Test
    public void badLinkGivesTheParserErrorAndCloses() throws Exception {
        // The JSON has no user id, so parsing fails before playback.
        ZonePlayer2Activity activity = open(Uri.parse("ebsmain://download-play?" + URLEncoder.encode("{\"site-id\":\"1\"}", "UTF-8")));
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The toast text is the parser's message, prefixed by the app's label.
        assertEquals("파싱 오류: no user id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPositionIsOfferedAndResumedFrom() throws Exception {
        ConfigurationManager.setDecoderMode(app, 0);
        // The saved position "30" is in seconds; playback is expected to start at 30_000 ms or
        // later.
        ZonePlayer2Activity activity = open(offlineLink("play-cur-time", "30"));
        PlayerDialog[] dialog = new PlayerDialog[1];
        // A one-element array lets the lambda keep the dialog it finds.
        waitFor(() -> (dialog[0] = (PlayerDialog) activity.getSupportFragmentManager().findFragmentByTag("ZONEPLAYER_DIALOG")) != null);

        ((AlertDialog) dialog[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dogPlayer(activity).isPlaying());
        assertTrue(dogPlayer(activity).isPlaying());
        assertTrue(dogPlayer(activity).currentTime() >= 30_000);
    }

    /**
     * Collects every PlayerDialog fragment the screen's manager holds, in the manager's order.
     */
    private static List<PlayerDialog> dialogs(ZonePlayer2Activity activity) {
        List<PlayerDialog> dialogs = new ArrayList<>();
        activity.getSupportFragmentManager().getFragments().forEach(f -> { if (f instanceof PlayerDialog) dialogs.add((PlayerDialog) f); });
        return dialogs;
    }

    @Test
    public void anOfferRecreatedWithTheScreenKeepsItsButtonsAndStillResumes() throws Exception {
        ConfigurationManager.setDecoderMode(app, 0);
        ZonePlayer2Activity first = open(offlineLink("play-cur-time", "30"));
        waitFor(() -> dialogs(first).size() == 1);

        // Recreating the screen rebuilds its fragments, so the offer comes back through
        // PlayerDialog's no-argument path.
        ZonePlayer2Activity activity = playerScreen.recreate().get();
        Host.createSurfaces(activity.getWindow().getDecorView());
        // After recreation the new screen holds two PlayerDialog fragments, and the first one in
        // the list is the one used.
        waitFor(() -> dialogs(activity).size() == 2);
        AlertDialog restored = (AlertDialog) dialogs(activity).get(0).getDialog();
        // A visible negative button shows the restored dialog still knows its state, which is read
        // only from its arguments.
        assertEquals(View.VISIBLE, restored.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        restored.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dogPlayer(activity).isPlaying());
        assertTrue(dogPlayer(activity).currentTime() >= 30_000);
    }

    @Test
    public void leavingAnOfflinePlayKeepsItsStudyRecord() throws Exception {
        ConfigurationManager.setDecoderMode(app, 0);
        // The database entry is needed so the file-id in the link refers to a stored file.
        ZoneDownloadData file = new ZoneDownloadData();
        file.siteID = "1";
        file.userID = "user1";
        file.courseID = "C1";
        file.lectureID = "L1";
        file.filePath = lecture.getPath();
        ContentsDatabase2.getInstance(app).addFileInfo(file);
        // The fileID read here is the one the entry has after addFileInfo.
        ZonePlayer2Activity activity = open(offlineLink("file-id", Integer.toString(file.fileID), "lms-url", "http://localhost/lms"));
        waitFor(() -> dogPlayer(activity).isPlaying());
        activity.findViewById(R.id.player_fast_forward).performClick();
        waitFor(() -> dogPlayer(activity).currentTime() >= 10_000);

        activity.findViewById(R.id.player_back).performClick();
        assertTrue(activity.isFinishing());
        // The stored play position is in seconds, so 10 s or more of playback appears as at least
        // "10".
        assertTrue(Integer.parseInt(ContentsDatabase2.getInstance(app).getFileInfoDetail(file.fileID).playCurTime) >= 10);
        List<LMSDTO> rows = new ArrayList<>();
        // The rows are read right after get, and the last one is taken as the newest.
        new LMSProvider(app).get(rows::addAll);
        LMSDTO row = rows.get(rows.size() - 1);
        assertEquals("http://localhost/lms", row.getLmsUrl());
        assertEquals("L1", row.getLectureId());
        assertTrue(row.getCurrentTime() >= 10);
    }
}
