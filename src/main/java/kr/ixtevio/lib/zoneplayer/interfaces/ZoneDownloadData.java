package kr.ixtevio.lib.zoneplayer.interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * A downloaded lecture file with its site, course, certificate and study record, as the content
 * database stores it.
 */
public class ZoneDownloadData {
	public int fileID;
	public String siteID;
	public String userID;
	public String siteName;
	public String siteInfo;
	public String siteImagePath;
	public int siteSeq;
	public String fileName;
	public String filePath;
	public long fileSize;
	public String videoQuality;
	public String videoQualityName;
	public byte isCert;
	public long certStartTime;
	public long certEndTime;
	public long createTime;
	public long lastTime;
	public String durationTime;
	public String extInfo;
	public String courseID;
	public String lectureID;
	public String lectureName;
	public String lectureImagePath;
	public int lectureSeq;
	public int lectureAllSeq;
	public String drmURL;
	public String drmTime;
	public int lmsID;
	public String pID;
	public String drmID;
	public byte isDrmAuth;
	public int limitUseTime;
	public String useLimitMessage;
	public String publishedDate;
	public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<>();
	public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();
	public String courseName;
	public String courseImagePath;
	public String teacherName;
	public String courseURL;
	public int courseSeq;
	public int courseCount;
	public String lmsURL;
	public String lmsTime;
	public String playCurTime;
	public String playMaxTime;
	public String studyTime;
	public String progressTime;
	public int progressRate;
	public String endTime;
	public String remainTime;
	public int intRemainTime;
	public Bitmap picture;
	public int pictureParsed;
	public String playURL;
}
