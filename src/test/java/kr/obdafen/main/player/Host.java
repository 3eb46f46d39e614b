/*
 * Fills in host behaviour that Robolectric lacks, as static helpers the tests call explicitly.
 * startProviders instantiates every declared content provider. runFrames advances the main looper
 * in 16 ms frames, paced to real time, and draws the decor view into an offscreen bitmap on each
 * frame. createSurfaces walks a view tree and tells each SurfaceView's callbacks that its surface
 * exists. None of them keep state between calls.
 */
package kr.obdafen.main.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What the device does for the app and Robolectric does not: at process start it creates the
 * content providers the merged manifest declares (FirebaseInitProvider among them), and while time
 * passes its display draws the shown activity's window every frame (views that animate by
 * redrawing themselves, like the intro's circles, need that).
 */
public final class Host {
    /**
     * The private constructor stops instances from being created, since every member is static.
     */
    private Host() {
    }

    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The providers come from the package info. The array is null when none are declared,
        // which becomes an empty loop.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each provider class is loaded by name, checked to be a ContentProvider and created
            // with its own ProviderInfo, as process start would do.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * Lets the given time pass on the main looper, in step with the wall clock (which some views
     * read), drawing the activity's window every frame.
     */
    public static void runFrames(Activity activity, Duration duration) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = null;
        long start = System.currentTimeMillis();
        // For a duration of 1 s this runs 63 frames, at ms = 0, 16, …, 992.
        for (long ms = 0; ms < duration.toMillis(); ms += 16) {
            // Sleeping until start + ms keeps looper time and the wall clock in step. If drawing
            // overruns, the sleep is 0 and the loop catches up.
            Thread.sleep(Math.max(0, start + ms - System.currentTimeMillis()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Nothing is drawn until layout has given the window a size. The bitmap is made once,
            // at the first known size, and reused for every frame.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null) frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // The frame's drawing time, which view animations read, as the display sets it.
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                // Drawing into an offscreen canvas runs the views' onDraw, which is where
                // self-redrawing views advance.
                root.draw(new Canvas(frame));
            }
        }
    }

    /** Creates the surfaces of the activity's surface views, as the display does once they show. */
    public static void createSurfaces(View view) {
        // Depth-first walk: each SurfaceView's registered callbacks get surfaceCreated with that
        // view's own holder, and groups are searched recursively.
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }
}
