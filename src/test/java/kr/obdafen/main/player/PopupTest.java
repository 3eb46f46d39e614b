/*
 * Starts the player activity on a local one-minute lecture, waits until its player runs, then
 * checks what happens as the user leaves it. With overlays allowed, leaving hands the same player
 * object to a popup whose buttons pause, skip, resize, finish and return. Sound mode keeps playing
 * behind a notification whose actions drive the player, and a media-button broadcast toggles it.
 * Without the overlay permission a dialog asks for it. The player and popup are private fields
 * read by reflection, and each click is followed by a main-looper idle so posted work lands before
 * the checks.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.video.ZonePlayer2Activity;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.popupplayer.PopupDisplay;
import kr.ixtevio.lib.zoneplayer.service.receiver.DogMediaButtonReceiver;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

/**
 * Leaving the playing player: the popup window over other apps, sound behind the media
 * notification, and media buttons. The host grants or withholds the overlay permission.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ZonePlayer2Activity> controller;
    private ZonePlayer2Activity activity;
    private DogPlayer player;

    @Before
    public void playALecture() throws Exception {
        // A thousand zero bytes only give the file a size; the shadow media player takes its
        // duration from the provider set below.
        File lecture = folder.newFile("lecture.mp4");
        Files.write(lecture.toPath(), new byte[1000]);
        // Every source reports 60 000 ms of media and a 0 ms preparation delay, so prepare
        // finishes at once and the 10 s skip targets below fit well inside the lecture.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Set before the activity is built, so the player starts under decoder mode 0.
        ConfigurationManager.setDecoderMode(app, 0);
        // The whole JSON object becomes the link's query after URL encoding, not a key=value pair;
        // its mrls list holds the one file URL the player opens.
        String play = "{\"site-id\":\"1\",\"user-id\":\"user1\",\"play-title\":\"강의\",\"mrls\":[{\"url\":\"" + Uri.fromFile(lecture) + "\"}]}";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ebsmain://download-play?" + URLEncoder.encode(play, "UTF-8")));
        // setup() drives create, start and resume, so the player begins loading during this call.
        controller = Robolectric.buildActivity(ZonePlayer2Activity.class, view).setup();
        activity = controller.get();
        Host.createSurfaces(activity.getWindow().getDecorView());
        // player2 is private; this same instance is later compared with the popup's field of the
        // same name.
        player = ReflectionHelpers.getField(activity, "player2");
        // Waits on the simulated clock; if playback never starts, the loop just ends and the first
        // check of the test fails instead.
        waitFor(player::isPlaying);
    }

    /**
     * Polls up to 200 rounds: each advances the paused main looper by 100 ms, at most 20 s of
     * simulated time, and sleeps 10 ms of real time so player work on other threads can catch up.
     * It returns quietly on timeout, leaving the caller's assert to report it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Runs only the tasks already due and does not move the clock, so progress that needs time
     * passing uses waitFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingWhilePlayingOpensThePopupOnTheSamePlayer() throws Exception {
        // The shadow answers the overlay check with true, so leaving goes to the popup rather than
        // to a permission prompt.
        ShadowSettings.setCanDrawOverlays(true);
        // userLeaving() delivers the user-leave hint before onPause, the pair a Home press
        // produces; the sound-mode test uses pause alone.
        controller.userLeaving().pause();
        idle();
        PopupDisplay popup = ReflectionHelpers.getField(activity, "popupDisplay");
        assertTrue(popup.isOpened());
        // assertSame proves the popup took over the running player instead of making a second one,
        // which is why playback never stopped.
        assertSame(player, ReflectionHelpers.getField(popup, "player2"));
        assertTrue(player.isPlaying());

        // player_play toggles, so pressed while playing it pauses.
        popup.findViewById(R.id.player_play).performClick();
        idle();
        assertFalse(player.isPlaying());
        // Skips forward while paused; the wait ends as soon as the position reaches 10 000 ms of
        // the 60 000 ms lecture.
        popup.findViewById(R.id.player_fast_forward).performClick();
        waitFor(() -> player.currentTime() >= 10_000);
        assertTrue(player.currentTime() >= 10_000);
        // Width is read from the window layout params the popup carries, before and after the size
        // button.
        int width = ((WindowManager.LayoutParams) popup.getLayoutParams()).width;
        popup.findViewById(R.id.player_size).performClick();
        idle();
        assertNotEquals(width, ((WindowManager.LayoutParams) popup.getLayoutParams()).width);

        popup.findViewById(R.id.player_back).performClick();
        // No idle is needed: the start is recorded as soon as startActivity runs, and
        // getNextStartedActivity removes it from the queue.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ZonePlayer2Activity.class.getName(), back.getComponent().getClassName());
        // The return is marked by this action string on an intent addressed to the same activity
        // class, and the popup is closed by then.
        assertEquals("ACTION_RETURN_FROM_POPUP", back.getAction());
        assertFalse(popup.isOpened());
    }

    @Test
    public void popupFinishPausesAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        controller.userLeaving().pause();
        idle();
        PopupDisplay popup = ReflectionHelpers.getField(activity, "popupDisplay");

        // Finish, unlike back, starts nothing: the popup closes and the player is left paused.
        popup.findViewById(R.id.player_finish).performClick();
        idle();
        assertFalse(popup.isOpened());
        assertFalse(player.isPlaying());
    }

    @Test
    public void soundModePlaysBehindTheNotificationWhoseActionsControlIt() throws Exception {
        // The more button opens the PopupWindow kept in mPwMoreMenu; its content view holds the
        // sound-player item.
        activity.findViewById(R.id.player_more).performClick();
        ((android.widget.PopupWindow) ReflectionHelpers.getField(activity, "mPwMoreMenu")).getContentView()
                .findViewById(R.id.more_sound_player).performClick();
        // A plain pause without the leave hint: in sound mode playback goes on and a notification
        // with id 1 is posted.
        controller.pause();
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        // Four actions are posted; this test drives only index 1, which pauses, and index 2, which
        // skips forward.
        assertEquals(4, notification.actions.length);
        assertTrue(player.isPlaying());

        // send() fires the PendingIntent as a tap on the action button would; the idle lets its
        // handler run.
        notification.actions[1].actionIntent.send();
        idle();
        assertFalse(player.isPlaying());
        notification.actions[2].actionIntent.send();
        waitFor(() -> player.currentTime() >= 10_000);
        assertTrue(player.currentTime() >= 10_000);
    }

    @Test
    public void aMediaButtonReachesThePlayer() throws Exception {
        // The intent names the receiver class directly and carries a key-down for play/pause;
        // since setup left the player running, the toggle pauses it.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, DogMediaButtonReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void withoutOverlayPermissionThePlayerAsksForIt() throws Exception {
        // With overlays refused, the popup item from the more menu must not open a popup.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.player_more).performClick();
        ((android.widget.PopupWindow) ReflectionHelpers.getField(activity, "mPwMoreMenu")).getContentView()
                .findViewById(R.id.more_popup_player).performClick();
        idle();

        // The dialog is found by its fragment tag, and its private state field shows which prompt
        // it holds; the player stays paused while it waits.
        PlayerDialog dialog = (PlayerDialog) activity.getSupportFragmentManager().findFragmentByTag("ZONEPLAYER_DIALOG");
        assertEquals(PlayerDialog.STATE.DIALOG_OVERLAY_PERMISSION, ReflectionHelpers.getField(dialog, "state"));
        assertFalse(player.isPlaying());
    }
}
