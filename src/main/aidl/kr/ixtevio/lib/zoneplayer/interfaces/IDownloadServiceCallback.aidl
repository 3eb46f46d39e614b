package kr.ixtevio.lib.zoneplayer.interfaces;

/**
 * The download service's report to the download screen: a download's result changed.
 */
oneway interface IDownloadServiceCallback {
    void valueChanged(int downloadId, int result);
}
