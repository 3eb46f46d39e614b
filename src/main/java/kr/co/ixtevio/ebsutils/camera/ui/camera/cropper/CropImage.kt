/*
 * Starts a system chooser over apps that return openable images and reads the chosen image's URI
 * from the result intent.
 */
package kr.co.ixtevio.ebsutils.camera.ui.camera.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Picking the image to crop: the picker is answered with request code 200.
 */
object CropImage {
    const val PICK_IMAGE_CHOOSER_REQUEST_CODE = 200

    @JvmStatic
    fun startPickImageActivity(activity: Activity) {
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        activity.startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_CHOOSER_REQUEST_CODE)
    }

    /**
     * Returns null when the result intent or its data is missing; the context argument is not
     * read.
     */
    @JvmStatic
    fun getPickImageResultUri(context: Context, data: Intent?): Uri? = data?.data
}
