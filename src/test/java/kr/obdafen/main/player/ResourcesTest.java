/*
 * Reads app_name through the test application and compares it with the Korean title, so a string
 * missing from the linked resources fails here first.
 */
package kr.obdafen.main.player;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource pipeline: an app string linked by aapt2 is read back through Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appStringComesFromLinkedResources() {
        assertEquals("ZONE 플레이어", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
