/*
 * Checks that a download request survives being written into a Parcel inside an ActiveDownload and
 * read back through its CREATOR. The scalar fields, one subtitle and one bookmark must come out
 * equal, and the reader must consume exactly the bytes that were written.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/** The download screen hands requests to the service inside an ActiveDownload Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ZoneDownloadReqDataTest {

    @Test
    public void requestCrossesAParcelWhole() {
        ZoneDownloadReqData data = new ZoneDownloadReqData();
        data.downloadID = 7;
        data.siteID = "1";
        data.courseID = "C1";
        data.lectureID = "L2";
        data.lectureName = "1강";
        data.filePath = "/files/l2.mp4";
        // Five billion is beyond the int range, so a field written or read as an int would fail
        // this check.
        data.fileSize = 5_000_000_000L;
        data.isCert = 1;
        data.certEndTime = 1_900_000_000_000L;
        data.downURL = "http://127.0.0.1/down";
        data.totalSize = 42;
        SubtitlesData subtitles = new SubtitlesData();
        subtitles.subtitlesTitle = "한국어";
        subtitles.subtitlesURL = "http://127.0.0.1/l2.smi";
        subtitles.subtitlesCharSet = "EUC-KR";
        data.arrayListSubtitles.add(subtitles);
        BookmarkData bookmark = new BookmarkData();
        bookmark.title = "b";
        bookmark.startTime = "75";
        data.arrayListBookmark.add(bookmark);

        Parcel parcel = Parcel.obtain();
        new ActiveDownload(data, null).writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        ZoneDownloadReqData read = ActiveDownload.CREATOR.createFromParcel(parcel).DOWNLOAD_REQ_DATA;

        assertEquals(7, read.downloadID);
        assertEquals("C1", read.courseID);
        assertEquals("L2", read.lectureID);
        assertEquals("1강", read.lectureName);
        assertEquals("/files/l2.mp4", read.filePath);
        assertEquals(5_000_000_000L, read.fileSize);
        assertEquals(1, read.isCert);
        assertEquals(1_900_000_000_000L, read.certEndTime);
        assertEquals("http://127.0.0.1/down", read.downURL);
        assertEquals(42, read.totalSize);
        // Compares the string form of the read list with that of a one-element list holding the
        // written subtitle.
        assertEquals("[" + subtitles + "]", read.arrayListSubtitles.toString());
        assertEquals("75", read.arrayListBookmark.get(0).startTime);
        // No bytes left unread means the writer and the reader agree on the number and order of
        // the fields.
        assertEquals(0, parcel.dataAvail());
    }
}
