/*
 * Callback that receives upload progress as an integer percent.
 */
package kr.co.ixtevio.ebsutils.camera.legacy;

public interface UploadProgressListener {
    void onProgress(final int percent);
}
