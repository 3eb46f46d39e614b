/*
 * A plain mutable holder with no checks; callers set the fields before starting the crop screen.
 */
package kr.co.ixtevio.ebsutils.camera.ui.camera.cropper

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri

/**
 * How CropImageActivity crops: zoom and touch, the initial crop window and rotation, and the
 * output (file, format, quality, size).
 */
class CropImageOptions {
    var autoZoomEnabled = true
    var maxZoom = 4
    var multiTouchEnabled = false
    var rotationDegrees = 90
    var initialCropWindowRectangle: Rect? = null
    var initialRotation = -1
    var noOutputImage = false
    var outputUri: Uri? = Uri.EMPTY
    var outputCompressFormat = Bitmap.CompressFormat.JPEG
    var outputCompressQuality = 90
    /**
     * A width and height of 0 mean no size was requested: CropImageView scales only when both are
     * positive and the size option is not NONE.
     */
    var outputRequestWidth = 0
    var outputRequestHeight = 0
    var outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE
}
