/*
 * Opens the main screen, raises dialog 1112 with the arguments 0 and 1, and checks that a
 * SettingsFragment is now the last page; every test then works on that fragment's view. Taps are
 * followed by a looper idle so click handlers, fragment transactions and dialog shows finish.
 * Results are read back from ConfigurationManager and from the screen's text views.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.obdafen.main.player.fragments.SettingsFragment;

/** The native settings screen, opened the way the data-network dialog (1112) opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private View screen;

    @Before
    public void openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onDialog(1112, 0, 1);
        idle();
        // Fails early if the dialog call did not push the settings page, since every helper below
        // looks its views up in that page.
        assertTrue(main.isLastPaperCompat(SettingsFragment.class));
        screen = ((SettingsFragment) main.getLastPaperCompat()).getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog(String tag) {
        // Looks up the dialog fragment by its tag and casts its dialog; a missing tag throws here
        // rather than in the assertions.
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void switchesAndTheDecoderChoiceAreStoredAndShown() {
        // Reads the stored value first instead of assuming a default, so the test holds for either
        // starting state: the switch mirrors it and one tap flips it.
        boolean data = ConfigurationManager.getAllowDataNetwork(app);
        assertEquals(data, ((CompoundButton) screen.findViewById(R.id.sw_use_data)).isChecked());
        tap(R.id.sw_use_data);
        assertEquals(!data, ConfigurationManager.getAllowDataNetwork(app));

        tap(R.id.sw_debug);
        assertTrue(ConfigurationManager.getDebug(app));

        tap(R.id.layout_decoder);
        // Clicks row 1 of the single-choice dialog; the stored mode becomes 1 and the label shows
        // element 1 of decoder_option, so list index, stored mode and array index line up.
        shadowOf(dialog("SINGLE_CHOICE_DIALOG").getListView()).performItemClick(1);
        idle();
        assertEquals(1, ConfigurationManager.getDecoderMode(app));
        assertEquals(app.getResources().getStringArray(R.array.decoder_option)[1], text(R.id.tv_decoder_option));

        // The version label shows a literal version string, so this check changes with every
        // release.
        assertEquals("2.2.2", text(R.id.tv_version));
        tap(R.id.btn_update);
        // The update button opens the store URL with the package name appended.
        assertEquals(app.getString(R.string.url_play_store) + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void storageCannotChangeWhileADownloadRuns() throws Exception {
        assertEquals("내장", text(R.id.tv_storage));
        // mActiveDownload is static, so it is set with a null receiver; a non-null ActiveDownload
        // makes the download service look busy.
        java.lang.reflect.Field active = kr.ixtevio.lib.zoneplayer.gui.download.DownloadService4.class.getDeclaredField("mActiveDownload");
        active.setAccessible(true);
        active.set(null, new ActiveDownload(new ZoneDownloadReqData(), null));
        try {
            tap(R.id.tv_storage);
            assertEquals(app.getString(R.string.message_unable_change_storage),
                    ((TextView) dialog("download-dialog").findViewById(android.R.id.message)).getText().toString());
        } finally {
            // Reset in finally so a failing check does not leave a running download behind for
            // later tests in the same JVM.
            active.set(null, null);
        }
        // The refusal changes nothing: the external-card flag stays off and the label still reads
        // internal storage.
        assertFalse(ConfigurationManager.getUseExtSDCard(app));
        assertEquals("내장", text(R.id.tv_storage));
    }

    private void enterAdminCode(String code) {
        // Eight taps on the admin button open the code entry dialog in this flow; the code is then
        // typed and confirmed with the positive button.
        for (int i = 0; i < 8; i++) tap(R.id.btn_admin);
        AlertDialog codeDialog = dialog("EDIT_TEXT_DIALOG");
        ((EditText) codeDialog.findViewById(R.id.et_input)).setText(code);
        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theAdminCodeTurnsOnAdminModeAndItsSwitches() {
        // A code that is not accepted leaves admin mode off and the admin section hidden.
        enterAdminCode("12345678");
        assertFalse(ConfigurationManager.getIsAdmin(app));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_admin).getVisibility());

        // With the accepted code the admin section appears, and its switches become reachable and
        // store their values.
        enterAdminCode("92984070");
        assertTrue(ConfigurationManager.getIsAdmin(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_admin).getVisibility());
        tap(R.id.sw_miracast_allow);
        assertTrue(ConfigurationManager.getAllowMiracast(app));
        tap(R.id.sw_play_rate_4x);
        assertTrue(ConfigurationManager.getAllowRate4x(app));
    }
}
