/*
 * Parcelable holder that pairs a download request with the listener for that download's callbacks.
 * writeToParcel and the Parcel constructor write and read only the request, so an instance rebuilt
 * through CREATOR has a null listener that must be set again.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveDownload implements Parcelable {
    public ZoneDownloadReqData DOWNLOAD_REQ_DATA = null;
    public IDownloadItemListener DOWNLOAD_LISTENER = null;

    protected ActiveDownload(Parcel in) {
        // Uses the request class's loader and matches the single writeParcelable call in
        // writeToParcel.
        DOWNLOAD_REQ_DATA = in.readParcelable(ZoneDownloadReqData.class.getClassLoader());
    }

    public ActiveDownload(ZoneDownloadReqData reqData, IDownloadItemListener listener) {
        DOWNLOAD_REQ_DATA = reqData;
        DOWNLOAD_LISTENER = listener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(DOWNLOAD_REQ_DATA, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActiveDownload> CREATOR = new Creator<ActiveDownload>() {
        @Override
        public ActiveDownload createFromParcel(Parcel in) {
            return new ActiveDownload(in);
        }

        @Override
        public ActiveDownload[] newArray(int size) {
            return new ActiveDownload[size];
        }
    };

}
