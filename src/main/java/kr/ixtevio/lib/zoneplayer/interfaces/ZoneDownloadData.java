/*
 * Moves one downloaded lecture between Android components as plain public fields. writeToParcel
 * flattens them into a Parcel, and CREATOR rebuilds them through the protected Parcel constructor.
 * Both walk the fields in one fixed order, and the subtitle and bookmark lists each go as a count
 * followed by their entries' fields. Nothing here validates or converts values, so times and
 * positions held as text stay text.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * A downloaded lecture file with its site, course, certificate and study record, as the content
 * database stores it. It crosses a Parcel whole, subtitles and bookmarks included; the thumbnail
 * does not.
 */
public class ZoneDownloadData implements Parcelable {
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
	/**
	 * Flags cross the Parcel as single bytes through writeByte and readByte.
	 */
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
	/**
	 * Both lists start empty and must stay non-null: writeToParcel walks them without a check, and
	 * the Parcel constructor appends to them.
	 */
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
	/**
	 * Never written to the Parcel, so a rebuilt copy always has a null picture, even when
	 * pictureParsed came across set.
	 */
	public Bitmap picture;
	public int pictureParsed;
	public String playURL;

	public ZoneDownloadData() {
	}

	/**
	 * Reads in exactly writeToParcel's order. A field added, removed or retyped in one must change
	 * at the same position in the other, or every later field is read from the wrong bytes.
	 */
	protected ZoneDownloadData(Parcel in) {
		fileID = in.readInt();
		siteID = in.readString();
		userID = in.readString();
		siteName = in.readString();
		siteInfo = in.readString();
		siteImagePath = in.readString();
		siteSeq = in.readInt();
		fileName = in.readString();
		filePath = in.readString();
		fileSize = in.readLong();
		videoQuality = in.readString();
		videoQualityName = in.readString();
		isCert = in.readByte();
		certStartTime = in.readLong();
		certEndTime = in.readLong();
		createTime = in.readLong();
		lastTime = in.readLong();
		durationTime = in.readString();
		extInfo = in.readString();
		courseID = in.readString();
		lectureID = in.readString();
		lectureName = in.readString();
		lectureImagePath = in.readString();
		lectureSeq = in.readInt();
		lectureAllSeq = in.readInt();
		drmURL = in.readString();
		drmTime = in.readString();
		lmsID = in.readInt();
		pID = in.readString();
		drmID = in.readString();
		isDrmAuth = in.readByte();
		limitUseTime = in.readInt();
		useLimitMessage = in.readString();
		publishedDate = in.readString();
		// Each list is read as a count and then that many entries. Subtitles have five fields, in
		// ID, title, URL, path, charset order; bookmarks have three, in index, title, start time
		// order. A count of 0 leaves the list empty.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			SubtitlesData subtitles = new SubtitlesData();
			subtitles.subtitlesID = in.readInt();
			subtitles.subtitlesTitle = in.readString();
			subtitles.subtitlesURL = in.readString();
			subtitles.subtitlesPath = in.readString();
			subtitles.subtitlesCharSet = in.readString();
			arrayListSubtitles.add(subtitles);
		}
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			BookmarkData bookmark = new BookmarkData();
			bookmark.index = in.readInt();
			bookmark.title = in.readString();
			bookmark.startTime = in.readString();
			arrayListBookmark.add(bookmark);
		}
		courseName = in.readString();
		courseImagePath = in.readString();
		teacherName = in.readString();
		courseURL = in.readString();
		courseSeq = in.readInt();
		courseCount = in.readInt();
		lmsURL = in.readString();
		lmsTime = in.readString();
		playCurTime = in.readString();
		playMaxTime = in.readString();
		studyTime = in.readString();
		progressTime = in.readString();
		progressRate = in.readInt();
		endTime = in.readString();
		remainTime = in.readString();
		intRemainTime = in.readInt();
		pictureParsed = in.readInt();
		playURL = in.readString();
	}

	/**
	 * writeString also takes null and readString returns it as null, so text fields that are
	 * missing stay missing after the trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fileID);
		dest.writeString(siteID);
		dest.writeString(userID);
		dest.writeString(siteName);
		dest.writeString(siteInfo);
		dest.writeString(siteImagePath);
		dest.writeInt(siteSeq);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeString(videoQuality);
		dest.writeString(videoQualityName);
		dest.writeByte(isCert);
		dest.writeLong(certStartTime);
		dest.writeLong(certEndTime);
		dest.writeLong(createTime);
		dest.writeLong(lastTime);
		dest.writeString(durationTime);
		dest.writeString(extInfo);
		dest.writeString(courseID);
		dest.writeString(lectureID);
		dest.writeString(lectureName);
		dest.writeString(lectureImagePath);
		dest.writeInt(lectureSeq);
		dest.writeInt(lectureAllSeq);
		dest.writeString(drmURL);
		dest.writeString(drmTime);
		dest.writeInt(lmsID);
		dest.writeString(pID);
		dest.writeString(drmID);
		dest.writeByte(isDrmAuth);
		dest.writeInt(limitUseTime);
		dest.writeString(useLimitMessage);
		dest.writeString(publishedDate);
		// The size goes before the entries so the reader knows how many to take.
		dest.writeInt(arrayListSubtitles.size());
		for (SubtitlesData subtitles : arrayListSubtitles) {
			dest.writeInt(subtitles.subtitlesID);
			dest.writeString(subtitles.subtitlesTitle);
			dest.writeString(subtitles.subtitlesURL);
			dest.writeString(subtitles.subtitlesPath);
			dest.writeString(subtitles.subtitlesCharSet);
		}
		dest.writeInt(arrayListBookmark.size());
		for (BookmarkData bookmark : arrayListBookmark) {
			dest.writeInt(bookmark.index);
			dest.writeString(bookmark.title);
			dest.writeString(bookmark.startTime);
		}
		dest.writeString(courseName);
		dest.writeString(courseImagePath);
		dest.writeString(teacherName);
		dest.writeString(courseURL);
		dest.writeInt(courseSeq);
		dest.writeInt(courseCount);
		dest.writeString(lmsURL);
		dest.writeString(lmsTime);
		dest.writeString(playCurTime);
		dest.writeString(playMaxTime);
		dest.writeString(studyTime);
		dest.writeString(progressTime);
		dest.writeInt(progressRate);
		dest.writeString(endTime);
		dest.writeString(remainTime);
		dest.writeInt(intRemainTime);
		dest.writeInt(pictureParsed);
		dest.writeString(playURL);
	}

	/**
	 * 0 declares that the Parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild objects read from a Parcel, and calls
	 * newArray for arrays of them.
	 */
	public static final Creator<ZoneDownloadData> CREATOR = new Creator<ZoneDownloadData>() {
		@Override
		public ZoneDownloadData createFromParcel(Parcel in) {
			return new ZoneDownloadData(in);
		}

		@Override
		public ZoneDownloadData[] newArray(int size) {
			return new ZoneDownloadData[size];
		}
	};
}
