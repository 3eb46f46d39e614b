package kr.ixtevio.lib.zoneplayer.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * A queued download request: the file it fills in (as ZoneDownloadData) and the queue's own
 * state. It crosses a Parcel whole, subtitles and bookmarks included; the thumbnail does not.
 */
public class ZoneDownloadReqData extends ZoneDownloadData implements Parcelable {
	public int downloadID;
	public int downloadIndex;
	public int downloadStatus;
	public int downloadResult;
	public int downloadLocation;
	public int certificateCode;
	public long downloadTime;
	public long downloadSize;
	public long totalSize;
	public String userKey;
	public String etcInfo;
	public String courseImageURL;
	public String lectureImageURL;
	public String jsonStringSubtitles;
	public String jsonStringBookmark;
	public String downURL;
	public String downloadMsg;
	public String certificateMsg;

	public ZoneDownloadReqData() {
	}

	protected ZoneDownloadReqData(Parcel in) {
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
		downloadID = in.readInt();
		downloadIndex = in.readInt();
		downloadStatus = in.readInt();
		downloadResult = in.readInt();
		downloadLocation = in.readInt();
		certificateCode = in.readInt();
		downloadTime = in.readLong();
		downloadSize = in.readLong();
		totalSize = in.readLong();
		userKey = in.readString();
		etcInfo = in.readString();
		courseImageURL = in.readString();
		lectureImageURL = in.readString();
		jsonStringSubtitles = in.readString();
		jsonStringBookmark = in.readString();
		downURL = in.readString();
		downloadMsg = in.readString();
		certificateMsg = in.readString();
	}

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
		dest.writeInt(downloadID);
		dest.writeInt(downloadIndex);
		dest.writeInt(downloadStatus);
		dest.writeInt(downloadResult);
		dest.writeInt(downloadLocation);
		dest.writeInt(certificateCode);
		dest.writeLong(downloadTime);
		dest.writeLong(downloadSize);
		dest.writeLong(totalSize);
		dest.writeString(userKey);
		dest.writeString(etcInfo);
		dest.writeString(courseImageURL);
		dest.writeString(lectureImageURL);
		dest.writeString(jsonStringSubtitles);
		dest.writeString(jsonStringBookmark);
		dest.writeString(downURL);
		dest.writeString(downloadMsg);
		dest.writeString(certificateMsg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ZoneDownloadReqData> CREATOR = new Creator<ZoneDownloadReqData>() {
		@Override
		public ZoneDownloadReqData createFromParcel(Parcel in) {
			return new ZoneDownloadReqData(in);
		}

		@Override
		public ZoneDownloadReqData[] newArray(int size) {
			return new ZoneDownloadReqData[size];
		}
	};
}
