/*
 * Drives the app from its launcher intent through each activity it starts, saving a screenshot and
 * a view dump for every screen. start runs launch twice on the same Application and grants the
 * manifest's requested permissions in between. launch keeps the next intent in a local variable
 * and stops when a step leaves none. find locates a pager, and write and dump produce the files,
 * all in one output directory that is created before the log is opened.
 */
package kr.obdafen.main.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (mvn -Pstart test): launches the manifest's launcher activity under
 * Robolectric and follows the activities the app starts itself, twice: a first start, then a
 * returning user's start with the permissions granted. Where a screen waits for the user, it
 * swipes a pager to its last page and taps the first view named in -Dstart.click that the screen
 * shows. Each screen reached is written to target/start: a PNG screenshot and its view tree;
 * start.txt tells the way taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Resolved against the process's working directory.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Host.startProviders();
        try (PrintWriter log = new PrintWriter(new File(out, "start.txt"), "UTF-8")) {
            log.println("first start");
            launch(app, log, "1");
            // A returning user: the guide was seen on the first start, and the host has granted
            // the permissions the app asks for.
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            // The grant applies to the whole shadow application, so the second run sees every
            // requested permission as already granted.
            shadowOf(app).grantPermissions(permissions);
            log.println("second start, permissions granted");
            launch(app, log, "2");
        }
    }

    private void launch(Application app, PrintWriter log, String run) throws Exception {
        // The names are read again on each run and each is trimmed before lookup, so "a, b" works.
        String[] clicks = System.getProperty("start.click", "").split(",");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (next == null) {
            log.println("not started: the manifest names no launcher activity");
            return;
        }
        // At most ten screens per run, so activities that keep starting each other still come to
        // an end.
        for (int step = 1; next != null && step <= 10; step++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Host.runFrames(activity, Duration.ofSeconds(1));
            // Names take the form "2.3-MainActivity": the run, the step, then the class.
            String name = run + "." + step + "-" + activity.getClass().getSimpleName();
            log.println(name + (activity.isFinishing() ? " (finished itself)" : ""));
            // A screen that finished during setup is logged but not captured.
            if (!activity.isFinishing()) {
                write(activity, name);
            }
            Host.runFrames(activity, Duration.ofSeconds(3));
            // This takes one pending start from the queue, and that start becomes the next step.
            next = shadowOf(app).getNextStartedActivity();
            // A pager waiting for the user is swiped through to its last page first.
            androidx.viewpager.widget.ViewPager pager = find(activity.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
            // This happens only when nothing started on its own; moving to the last page lets the
            // taps below reach a button shown only there.
            if (next == null && pager != null && pager.getAdapter() != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                Host.runFrames(activity, Duration.ofSeconds(1));
            }
            // Names are tried in order, and the loop stops at the first tap that starts an
            // activity or when the screen finishes.
            for (int i = 0; next == null && i < clicks.length && !activity.isFinishing(); i++) {
                // getIdentifier returns 0 for a name with no id resource, and such names are
                // skipped.
                int id = app.getResources().getIdentifier(clicks[i].trim(), "id", app.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                // A view that exists but is not shown, for example one on another page, is not
                // tapped.
                if (view != null && view.isShown()) {
                    log.println("  tap " + clicks[i].trim());
                    view.performClick();
                    Host.runFrames(activity, Duration.ofSeconds(3));
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
        }
        // Logged both when no screen started another and when all ten steps are used up.
        log.println("reached the end of the way");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first in child order, checking the view itself first, and returns the
        // first match.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void write(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1 pixel, because createBitmap rejects a zero size when the decor view has
        // not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump(tree, root, "");
        }
    }

    private static void dump(PrintWriter tree, View view, String indent) {
        String id = "";
        try {
            // getId() is -1 for a view without an id, and the > 0 check skips those.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            // Ids made at run time have no resource name, so the number is printed instead.
            id = " #" + view.getId();
        }
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        // One line per view: the class, the #id, the quoted text for TextViews, and "(hidden)"
        // when the view is not shown; each level of children is indented two more spaces.
        tree.println(indent + view.getClass().getName() + id + text + (view.isShown() ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(tree, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
