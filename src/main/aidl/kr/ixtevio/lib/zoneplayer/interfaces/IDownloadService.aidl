package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadServiceCallback;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;

/**
 * The download service (DownloadService4) as the download screen binds it.
 */
interface IDownloadService {
    boolean registerCallback(IDownloadServiceCallback callback);
    boolean unregisterCallback(IDownloadServiceCallback callback);
    void setActiveDownload(in ActiveDownload download);
    ActiveDownload getActiveDownload();
    void startDownload();
    void stopDownload();
    boolean cancelAllDownload();
    boolean cancelDownload(int index);
    void resumeDownload();
    int startDownloadData(in ZoneDownloadData downloadData, IDownloadItemListener listener);
    void startDownloadReqData(in ZoneDownloadReqData downloadReqData, IDownloadItemListener listener);
    int getDownloadCount();
    long getDownloadTotalSize();
}
