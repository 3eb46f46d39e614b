/*
 * Streams a lecture from a stub content server over a temporary folder and watches the subtitle
 * text as playback advances, then tests the SAMI and WebVTT parsers on their own. Each lecture is
 * an mp4 with a same-named .smi in EUC-KR and .vtt in UTF-8. play() builds a player link whose
 * info-url points at the server and whose data names the mp4. The active network is faked as Wi-Fi
 * and the media as one minute long.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesParsingException;
import kr.ixtevio.lib.zoneplayer.subtitles2.sami.SamiParser;
import kr.ixtevio.lib.zoneplayer.subtitles2.vtt.VttParser;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

/**
 * Subtitles of a streamed lecture from the stub content server: a Korean SMI file in EUC-KR and an
 * English WebVTT file, and the two parsers on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {
    /**
     * Korean SAMI files are written and parsed in this charset; the parser is given the same name.
     */
    private static final Charset EUC_KR = Charset.forName("EUC-KR");
    /**
     * Three SYNC points at 1000, 3000 and 5000 ms: the last holds only &nbsp;, so it ends the
     * second cue and yields no cue of its own, and <br> becomes a line break.
     */
    private static final String SMI = "<SAMI>\n<HEAD><TITLE>강의</TITLE></HEAD>\n<BODY>\n"
            + "<SYNC Start=1000><P Class=KRCC>안녕하세요\n"
            + "<SYNC Start=3000><P Class=KRCC>두 번째<br>자막입니다\n"
            + "<SYNC Start=5000><P Class=KRCC>&nbsp;\n</BODY>\n</SAMI>\n";
    /**
     * A NOTE block, a cue with id 1 in the short mm:ss.mmm form with a voice tag, and a cue in
     * hh:mm:ss.mmm form with a setting and an italic tag; tags and settings drop out of the shown
     * text.
     */
    private static final String VTT = "WEBVTT\n\nNOTE the lecture's captions\n\n"
            + "1\n00:01.000 --> 00:03.000\n<v Teacher>Hello</v>\n\n"
            + "00:00:03.000 --> 00:00:05.000 align:start\nThe second\n<i>of two lines</i>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void serveOnWifi() throws Exception {
        Files.write(new File(folder.getRoot(), "lecture1.mp4").toPath(), new byte[1000]);
        Files.write(new File(folder.getRoot(), "lecture1.smi").toPath(), SMI.getBytes(EUC_KR));
        Files.write(new File(folder.getRoot(), "lecture1.vtt").toPath(), VTT.getBytes(StandardCharsets.UTF_8));
        // The server serves the folder root and must be running before play() asks it for the info
        // URL.
        server = ContentServer.start(folder.getRoot());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one, so the player sees Wi-Fi rather
        // than mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every source lasts 60 000 ms with no preparation delay, well past the last cue end at
        // 5500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ConfigurationManager.setDecoderMode(app, 0);
    }

    @After
    public void stopServer() {
        // Stops the server after each test so none outlives its own folder.
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms, at most 15 s of simulated time, each with a 10 ms real sleep
        // for player threads; it returns quietly on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private ZonePlayer2Activity play(String lecture) throws Exception {
        // Only info-url is encoded; the data value is a plain file name such as lecture1.mp4,
        // which needs no escaping.
        Uri link = Uri.parse("ebsmain://player?info-url=" + URLEncoder.encode(server.url("/info?form=player"), "UTF-8") + "&data=" + lecture);
        ZonePlayer2Activity activity = Robolectric.buildActivity(ZonePlayer2Activity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Host.createSurfaces(activity.getWindow().getDecorView());
        DogPlayer player = ReflectionHelpers.getField(activity, "player2");
        waitFor(player::isPlaying);
        return activity;
    }

    /**
     * Reads the private player2 field on each call, so it follows the current position in ms.
     */
    private static long position(ZonePlayer2Activity activity) {
        return ((DogPlayer) ReflectionHelpers.getField(activity, "player2")).currentTime();
    }

    private static String subtitle(ZonePlayer2Activity activity) {
        // An empty string means no cue is active at the moment.
        return ((TextView) activity.findViewById(R.id.player_subtitle)).getText().toString();
    }

    @Test
    public void cuesShowAtTheirTimesAndTheLanguageSwitches() throws Exception {
        ZonePlayer2Activity activity = play("lecture1.mp4");
        // At 1500 ms the first SMI cue, 1000 to 3000 ms, is showing, so Korean is the language
        // chosen first.
        waitFor(() -> position(activity) >= 1500);
        assertEquals("안녕하세요", subtitle(activity));

        activity.findViewById(R.id.player_subtitles).performClick();
        ListView languages = activity.findViewById(R.id.list_player);
        // Two languages are listed; row 1 is the English file, since choosing it shows Hello.
        assertEquals(2, languages.getAdapter().getCount());
        // getView builds a fresh row, and clicking its title view runs the row's language listener
        // as a tap on the list would.
        languages.getAdapter().getView(1, null, languages).findViewById(R.id.title_lang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The English cue shows at once because the position is still inside its 1000 to 3000 ms
        // span.
        assertEquals("Hello", subtitle(activity));

        waitFor(() -> position(activity) >= 3500);
        // After 3500 ms the second VTT cue shows, its two lines joined with a newline and the
        // italic tag gone.
        assertEquals("The second\nof two lines", subtitle(activity));
        waitFor(() -> position(activity) >= 5300);
        // Past 5000 ms the last cue has ended and the view is cleared.
        assertEquals("", subtitle(activity));
    }

    @Test
    public void switchingToALanguageWithFewerCuesWaitsForItsNextCue() throws Exception {
        Files.write(new File(folder.getRoot(), "lecture3.mp4").toPath(), new byte[1000]);
        // Four Korean cues at 500, 1500, 2500 and 4500 ms, closed at 5500 ms; at 3000 ms the
        // third, 2500 to 4500, is showing.
        Files.write(new File(folder.getRoot(), "lecture3.smi").toPath(), ("<SAMI><BODY>\n<SYNC Start=500><P>하나\n<SYNC Start=1500><P>둘\n"
                + "<SYNC Start=2500><P>셋\n<SYNC Start=4500><P>넷\n<SYNC Start=5500><P>&nbsp;\n</BODY></SAMI>\n").getBytes(EUC_KR));
        Files.write(new File(folder.getRoot(), "lecture3.vtt").toPath(), VTT.getBytes(StandardCharsets.UTF_8));
        ZonePlayer2Activity activity = play("lecture3.mp4");
        waitFor(() -> position(activity) >= 3000);
        assertEquals("셋", subtitle(activity));

        activity.findViewById(R.id.player_subtitles).performClick();
        ListView languages = activity.findViewById(R.id.list_player);
        languages.getAdapter().getView(1, null, languages).findViewById(R.id.title_lang).performClick();
        // The English file has only two cues, and the wait ends once its second cue, starting at
        // 3000 ms, is shown.
        waitFor(() -> subtitle(activity).startsWith("The second"));
        assertEquals("The second\nof two lines", subtitle(activity));
    }

    @Test
    public void aBrokenFileIsLeftOutAndTheOtherPlays() throws Exception {
        Files.write(new File(folder.getRoot(), "lecture2.mp4").toPath(), new byte[1000]);
        // A SAMI body with no SYNC makes the parser throw, as the last case of the parser error
        // test shows.
        Files.write(new File(folder.getRoot(), "lecture2.smi").toPath(), "<SAMI><BODY>no sync</BODY></SAMI>".getBytes(EUC_KR));
        Files.write(new File(folder.getRoot(), "lecture2.vtt").toPath(), VTT.getBytes(StandardCharsets.UTF_8));
        ZonePlayer2Activity activity = play("lecture2.mp4");
        waitFor(() -> position(activity) >= 1500);

        // The subtitle button stays visible, and the list keeps only the English file, which plays
        // in place of the broken one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_subtitles).getVisibility());
        activity.findViewById(R.id.player_subtitles).performClick();
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_player)).getAdapter().getCount());
        assertEquals("Hello", subtitle(activity));
    }

    @Test
    public void samiSyncsBecomeCuesEndingAtTheNextSync() throws Exception {
        // Parses the same bytes the server would hand out, naming the charset to the constructor.
        List<SubtitlesCue> cues = new SamiParser("EUC-KR").parse(new ByteArrayInputStream(SMI.getBytes(EUC_KR))).getCues();

        // Three SYNCs give two cues, 1000 to 3000 and 3000 to 5000; the &nbsp; SYNC only closes
        // the second.
        assertEquals(2, cues.size());
        assertEquals(1000, cues.get(0).getStartTime().getFull_time());
        assertEquals(3000, cues.get(0).getEndTime().getFull_time());
        assertEquals("두 번째\n자막입니다", cues.get(1).getText());
        assertEquals(5000, cues.get(1).getEndTime().getFull_time());
    }

    @Test
    public void webVttCuesKeepTheirIdsTimesAndLines() throws Exception {
        List<SubtitlesCue> cues = new VttParser("UTF-8").parse(new ByteArrayInputStream(VTT.getBytes(StandardCharsets.UTF_8))).getCues();

        assertEquals(2, cues.size());
        // The line before the first timing is kept as the cue id; the second cue, with no id line,
        // still parses.
        assertEquals("1", cues.get(0).getId());
        assertEquals("Hello", cues.get(0).getText());
        assertEquals(3000, cues.get(1).getStartTime().getFull_time());
        assertEquals(5000, cues.get(1).getEndTime().getFull_time());
        assertEquals("The second\nof two lines", cues.get(1).getText());
    }

    @Test
    public void brokenFilesGiveTheParsersErrors() throws Exception {
        // Each row holds the format, the input and the exact message expected: a missing WEBVTT
        // header, a time without milliseconds, a SYNC with Begin but no Start, and a body with no
        // SYNC.
        String[][] cases = {
                {"vtt", "1\n00:01.000 --> 00:03.000\nHello\n", "not a WebVTT file"},
                {"vtt", "WEBVTT\n\n00:01 --> 00:03.000\nHello\n", "bad WebVTT time: 00:01"},
                {"smi", "<SAMI><BODY><SYNC Begin=10>x</BODY></SAMI>", "SYNC without a start time: <SYNC Begin=10>"},
                {"smi", "<SAMI><BODY>no sync</BODY></SAMI>", "no SYNC in the SAMI body"},
        };
        for (String[] c : cases) {
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(c[1].getBytes(StandardCharsets.UTF_8));
                // The inputs are ASCII, so UTF-8 suits the SAMI parser here as well.
                if (c[0].equals("vtt")) new VttParser("UTF-8").parse(in); else new SamiParser("UTF-8").parse(in);
                // fail throws an AssertionError, which the catch below does not take, so input a
                // parser accepts fails the test with that input as its message.
                fail(c[1]);
            } catch (SubtitlesParsingException e) {
                assertEquals(c[2], e.getMessage());
            }
        }
    }
}
