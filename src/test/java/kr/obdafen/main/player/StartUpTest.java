/*
 * Checks how the launcher reaches the main screen, and the main screen's tabs. The splash screen
 * sends a first run to the guide and a returning user to the intro. The guide opens the main
 * screen by skip or by start, and the intro does so after its splash plays. Each step is seen
 * through the next activity the app starts, with the main looper drained first by nextStarted. The
 * last test drops and restores the network to check when the home tab's download dialog appears.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import kr.ixtevio.lib.util.PreferenceUtil;
import kr.obdafen.main.player.fragments.HomeFragment;
import kr.obdafen.main.player.fragments.StudyFragment;
import kr.obdafen.main.player.guide2.Guide2Activity;

/** The launcher's way to the main screen, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the main looper first, so starts posted by the screen are recorded before the next
     * one is taken.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchGateSendsAFirstRunToTheGuideAndAReturningUserToTheIntro() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Without the is-guide preference the launcher opens the guide.
        assertEquals(Guide2Activity.class.getName(), nextStarted().getComponent().getClassName());

        // With the guide marked seen and the image permission granted, the launcher goes to the
        // intro instead.
        PreferenceUtil.getInstance(app).putBoolean("is-guide", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideSkipOpensTheMainScreenAndStartAlsoMarksTheGuideSeen() {
        Guide2Activity guide = Robolectric.buildActivity(Guide2Activity.class).setup().get();
        guide.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Skipping opens the main screen but leaves is-guide false.
        assertEquals(false, PreferenceUtil.getInstance(app).getBoolean("is-guide", false));

        guide = Robolectric.buildActivity(Guide2Activity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.view_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Start, unlike skip, sets is-guide to true.
        assertTrue(PreferenceUtil.getInstance(app).getBoolean("is-guide", false));
    }

    @Test
    public void introPlaysItsSplashThenOpensTheMainScreen() throws Exception {
        Host.startProviders();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Three seconds of frames are run before the intro is expected to have opened the main
        // screen.
        Host.runFrames(intro, Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void bottomTabsSwitchTheWebTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen starts on the study tab, whose web view loads the url_my resource.
        assertTrue(main.isLastPaperCompat(StudyFragment.class));
        WebView study = main.findViewById(R.id.content).findViewById(R.id.wv_main);
        assertEquals(app.getString(R.string.url_my), shadowOf(study).getLastLoadedUrl());

        // The special-lecture icon switches to the home tab, which loads url_home in its own web
        // view.
        main.findViewById(R.id.iv_special_lecture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isLastPaperCompat(HomeFragment.class));
        WebView home = ((HomeFragment) main.getLastPaperCompat()).getWebView();
        assertEquals(app.getString(R.string.url_home), shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aShortNetworkDropOnTheHomeTabLeavesTheNextLossStillChecked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_special_lecture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        // A lost network is signalled by a null active network plus the connectivity broadcast.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The wait is real time, not looper time, and idle then runs what was posted to the main
        // looper in the meantime. Here Wi-Fi is back before the wait, so no download dialog
        // appears.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("download-dialog"));

        // A second loss, this time not restored, must still be checked and must show the dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("download-dialog"));
    }
}
