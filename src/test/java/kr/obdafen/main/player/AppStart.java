package kr.obdafen.main.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (mvn -Pstart test): launches the manifest's launcher activity under
 * Robolectric and follows the activities the app starts itself. Where a screen waits for the user,
 * it taps the first view named in -Dstart.click that the screen shows. Each screen reached is
 * written to target/start: a PNG screenshot and its view tree; start.txt tells the way taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        String[] clicks = System.getProperty("start.click", "").split(",");
        try (PrintWriter log = new PrintWriter(new File(out, "start.txt"), "UTF-8")) {
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (next == null) {
                log.println("not started: the manifest names no launcher activity");
                return;
            }
            for (int step = 1; next != null && step <= 10; step++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle();
                String name = step + "-" + activity.getClass().getSimpleName();
                log.println(name + (activity.isFinishing() ? " (finished itself)" : ""));
                if (!activity.isFinishing()) {
                    write(activity, name);
                }
                next = shadowOf(app).getNextStartedActivity();
                for (int i = 0; next == null && i < clicks.length && !activity.isFinishing(); i++) {
                    int id = app.getResources().getIdentifier(clicks[i].trim(), "id", app.getPackageName());
                    View view = id == 0 ? null : activity.findViewById(id);
                    if (view != null && view.isShown()) {
                        log.println("  tap " + clicks[i].trim());
                        view.performClick();
                        idle();
                        next = shadowOf(app).getNextStartedActivity();
                    }
                }
            }
            log.println("reached the end of the way");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void write(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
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
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        tree.println(indent + view.getClass().getName() + id + text + (view.isShown() ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(tree, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
