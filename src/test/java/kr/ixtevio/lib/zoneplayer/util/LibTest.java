/*
 * Checks Lib's display strings, and its subtitle charset guess on files written to a temporary
 * folder.
 */
package kr.ixtevio.lib.zoneplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playerTimesShowHoursOnlyFromAnHourOn() {
        // 5999 ms truncates to 5 s, and 3601000 ms is the first value here that has an hour part.
        assertEquals("0:05", Lib.millisToString(5_999));
        assertEquals("59:59", Lib.millisToString(3_599_000));
        assertEquals("1:00:01", Lib.millisToString(3_601_000));
        assertEquals("-1:05", Lib.millisToString(-65_000));
        assertEquals("00:01:15", Lib.getHourTimeFormat(75_000));
    }

    @Test
    public void ratesAndSizesAreRoundedForDisplay() {
        // Rounding to one decimal hides float error such as 1.1000001f.
        assertEquals("1.1", Lib.formatRateString(1.1000001f));
        assertEquals("0.9", Lib.formatRateString(0.90000004f));
        assertEquals("2", Lib.formatFloat(2.0f));
        assertEquals("1.26", Lib.formatFloat(1.256f));
    }

    @Test
    public void subtitleEncodingIsDetectedFromTheBytes() throws Exception {
        // Hangul text without a byte-order mark is valid UTF-8. The same text as EUC-KR bytes
        // fails strict UTF-8 decoding and falls through to EUC-KR.
        assertEquals("UTF-8", Lib.getFileEncoding(write("utf8.smi", "<SAMI>자막</SAMI>".getBytes("UTF-8"))));
        assertEquals("UTF-8", Lib.getFileEncoding(write("bom.smi", new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'})));
        assertEquals("UTF-16LE", Lib.getFileEncoding(write("utf16.smi", new byte[]{(byte) 0xFF, (byte) 0xFE, 'a', 0})));
        assertEquals("EUC-KR", Lib.getFileEncoding(write("euckr.smi", "<SAMI>자막</SAMI>".getBytes("EUC-KR"))));
        // A missing file makes FileInputStream throw, and that path returns null.
        assertEquals(null, Lib.getFileEncoding(new File(folder.getRoot(), "missing.smi")));
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
