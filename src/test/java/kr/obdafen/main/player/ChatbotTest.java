/*
 * Drives the chatbot popup end to end under Robolectric: a page message on the main screen opens
 * the popup, and a camera command from the popup's page leads through the camera screen and the
 * document picker to the crop screen. A stub content server rooted in a temporary folder receives
 * the upload, and each test checks what the popup's web view loaded last. page() runs each script
 * call on its own thread and then drains the main looper. waitFor() covers work that finishes off
 * the main thread, such as bitmap loading and the upload.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import kr.co.ixtevio.ebsutils.camera.ZoneWebViewPopupEBSAI;
import kr.co.ixtevio.ebsutils.camera.ui.camera.CameraActivity;
import kr.co.ixtevio.ebsutils.camera.ui.camera.cropper.CropImageActivity;
import kr.co.ixtevio.zoneutils.control.ZoneWebView;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.BaseJavascriptInterface;

/**
 * The chatbot page's photo, from the main screen's page command to the upload on the stub content
 * server and the page the popup reloads. The host's part: the document picker answers with an
 * image file.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatbotTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private MainActivity main;

    @Before
    public void mainScreenAndServer() throws Exception {
        // The server is started before the activity so that server.url() can give each test its
        // upload address.
        server = ContentServer.start(folder.getRoot());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries at most 300 rounds, each moving the looper clock by 50 ms and sleeping 10 ms of real
     * time, so the wait ends after 15 s of looper time. It returns without failing, so callers
     * assert the condition afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A script call on the page's bridge thread. */
    private static void page(Runnable call) throws InterruptedException {
        // The call is joined before idle() runs, so everything the call posted to the main looper
        // is run before the caller checks anything.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        idle();
    }

    private ZoneWebViewPopupEBSAI openChatbot() throws Exception {
        WebView tab = main.findViewById(R.id.content).findViewById(R.id.wv_main);
        // The bridge is looked up under the name the app registers from its string resource, not
        // under a literal.
        BaseJavascriptInterface bridge = (BaseJavascriptInterface) shadowOf(tab).getJavascriptInterface(app.getString(R.string.app_javascript_interface_name));
        // fnBody is itself a JSON string, so the inner object is quoted and escaped by
        // JSONObject.quote before it is nested in the outer message.
        page(() -> bridge.postMessage("{\"fnName\":\"ZoneAppShowPopupWebView\",\"fnBody\":"
                + JSONObject.quote("{\"url\":\"https://chatbot.example/chat\"}") + "}"));
        // The popup is found by its fragment tag once page() has drained the looper, so the show
        // is already committed.
        return (ZoneWebViewPopupEBSAI) main.getSupportFragmentManager().findFragmentByTag("ZoneWebViewPopup");
    }

    /** The page's camera command, then the picked photo on the crop screen. */
    private CropImageActivity photoOnCropScreen(ZoneWebViewPopupEBSAI popup, String uploadUrl) throws Exception {
        WebView web = popup.getZoneWebView().getB().webview;
        ZoneWebView zone = (ZoneWebView) shadowOf(web).getJavascriptInterface("ZONE");
        // The second argument is where the photo is uploaded, and the third is the page the popup
        // should load after a successful upload.
        page(() -> zone.onWebCommand("camera", uploadUrl, "https://chatbot.example/answer", "", 0, 0, 0));
        Intent cameraIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(kr.co.ixtevio.ebsutils.R.id.gallery).performClick();
        // The gallery button starts the picker for a result, so the test answers through
        // receiveResult rather than by starting an activity.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File photo = folder.newFile("photo.png");
        // A small 40 by 30 solid red bitmap, written as a PNG, is enough for the crop screen to
        // load.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop view fills its private bitmap field asynchronously, so the crop button is only
        // pressed once that field is set.
        waitFor(() -> ReflectionHelpers.getField(crop.findViewById(kr.co.ixtevio.ebsutils.R.id.cropImageView), "bitmap") != null);
        return crop;
    }

    @Test
    public void thePhotoIsCroppedUploadedAndTheChatbotPageReloaded() throws Exception {
        ZoneWebViewPopupEBSAI popup = openChatbot();
        WebView web = popup.getZoneWebView().getB().webview;
        assertEquals("https://chatbot.example/chat", shadowOf(web).getLastLoadedUrl());
        CropImageActivity crop = photoOnCropScreen(popup, server.url("/upload"));

        crop.findViewById(kr.co.ixtevio.ebsutils.R.id.image_crop).performClick();
        // Finishing is the crop screen's sign that the upload succeeded.
        waitFor(crop::isFinishing);
        assertTrue(crop.isFinishing());
        // The crop screen saves its result in the app's external Pictures folder, and the server
        // writes the received files under uploads in its root. Equal bytes show the cropped file
        // itself was sent.
        File[] crops = crop.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        File[] uploads = new File(folder.getRoot(), "uploads").listFiles();
        assertEquals(1, uploads.length);
        assertArrayEquals(Files.readAllBytes(crops[0].toPath()), Files.readAllBytes(uploads[0].toPath()));
        assertEquals("https://chatbot.example/answer", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedUploadIsReportedAndTheScreenStays() throws Exception {
        ZoneWebViewPopupEBSAI popup = openChatbot();
        // The refused path makes the server reject the upload.
        CropImageActivity crop = photoOnCropScreen(popup, server.url("/refused"));

        crop.findViewById(kr.co.ixtevio.ebsutils.R.id.image_crop).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // On failure an alert is shown, the crop screen does not finish, and the popup keeps the
        // page it first loaded.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(crop.isFinishing());
        assertEquals("https://chatbot.example/chat", shadowOf(popup.getZoneWebView().getB().webview).getLastLoadedUrl());
    }

    @Test
    public void thePagesFileInputOffersTheCameraWithAContentUriForThePhoto() throws Exception {
        ZoneWebViewPopupEBSAI popup = openChatbot();
        WebView web = popup.getZoneWebView().getB().webview;
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        // Registering a capture handler makes the camera intent resolvable, so the chooser can
        // offer it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the public folders lie inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(folder.getRoot().toPath());
        // The Pictures folder must exist before the chooser is opened, since the photo's file is
        // made inside it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        // Empty callback and null parameters: only the intent that the app starts is inspected
        // here.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent's output must be a content URI, not a file URI.
        assertEquals("content", photo.getScheme());
    }
}
