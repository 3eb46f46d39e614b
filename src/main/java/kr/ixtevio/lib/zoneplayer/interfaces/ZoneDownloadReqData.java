/*
 * Sends a download request through a Parcel in two segments: the superclass's fields first, then
 * this class's queue fields in one fixed order of six ints, three longs and nine strings. The
 * Parcel constructor and writeToParcel must name the same fields in the same order with the same
 * types. A field added to only one of them, or at a different place, shifts every later read onto
 * the wrong bytes. CREATOR rebuilds an instance through the Parcel constructor.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.os.Parcel;

/**
 * A queued download request: the file it fills in (as ZoneDownloadData) and the queue's own
 * state, which crosses a Parcel after the file's.
 */
public class ZoneDownloadReqData extends ZoneDownloadData {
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
		// Must come first to match writeToParcel, which calls super.writeToParcel before writing
		// any field of its own.
		super(in);
		downloadID = in.readInt();
		downloadIndex = in.readInt();
		downloadStatus = in.readInt();
		downloadResult = in.readInt();
		downloadLocation = in.readInt();
		certificateCode = in.readInt();
		downloadTime = in.readLong();
		downloadSize = in.readLong();
		totalSize = in.readLong();
		// readString returns null for a string written as null, so unset string fields come back
		// as null.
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
		super.writeToParcel(dest, flags);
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
