/*
 * Decodes the image from a URI on a single worker thread and posts the result back to the main
 * thread. There setBitmap applies any rotation and resets the crop window to the middle 80
 * percent. onDraw and onTouchEvent both use imageBounds to convert between image pixels and view
 * pixels, so the drawn window and the dragged window always agree. Saving crops the current bitmap
 * on the same worker, scales it if asked, compresses it to the given URI and reports on the main
 * thread.
 */
package kr.co.ixtevio.ebsutils.camera.ui.camera.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.Executors

/**
 * Shows an image fitted to the view with a crop window over it, which a drag moves; the image can
 * be rotated. Loading and saving run off the main thread and are reported to the listeners.
 */
class CropImageView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSetImageUriCompleteListener {
        fun onSetImageUriComplete(view: CropImageView, uri: Uri, error: Exception?)
    }

    interface OnCropImageCompleteListener {
        fun onCropImageComplete(view: CropImageView, result: CropResult)
    }

    class CropResult(val uri: Uri?, val error: Exception?, val sampleSize: Int)

    enum class RequestSizeOptions { NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }

    /**
     * One thread runs loads and saves in the order they were queued.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Worker results are posted here, so view state and listeners are only touched on the main
     * thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Translucent black laid over the parts of the image outside the crop window.
     */
    private val shade = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val border = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }
    private var bitmap: Bitmap? = null
    /**
     * Total rotation applied so far; the modulo in setBitmap keeps it between -359 and 359.
     */
    private var degrees = 0
    private var setImageListener: OnSetImageUriCompleteListener? = null
    private var cropListener: OnCropImageCompleteListener? = null
    /**
     * Pointer position of the previous touch event, used to turn each move into a delta.
     */
    private var lastX = 0f
    private var lastY = 0f

    /** The crop window in the (rotated) image's pixels. */
    var cropRect: Rect? = null
        set(value) {
            // Every change redraws the view, including the reset in setBitmap and each drag step.
            field = value
            invalidate()
        }

    fun setOnSetImageUriCompleteListener(listener: OnSetImageUriCompleteListener?) {
        setImageListener = listener
    }

    fun setOnCropImageCompleteListener(listener: OnCropImageCompleteListener?) {
        cropListener = listener
    }

    fun setImageUriAsync(uri: Uri?) {
        // A null URI is ignored and no listener is called.
        uri ?: return
        worker.execute {
            val result = runCatching {
                // decodeStream returns null for data it cannot decode; that is turned into a
                // failure, and a stream that cannot be opened is caught by runCatching too.
                context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalArgumentException("not an image: $uri")
            }
            main.post {
                // On failure the previous bitmap and crop window stay as they were; the listener
                // is told in both cases.
                result.getOrNull()?.let { setBitmap(it) }
                setImageListener?.onSetImageUriComplete(this, uri, result.exceptionOrNull() as? Exception)
            }
        }
    }

    fun setRotatedDegrees(degrees: Int) {
        // Rotates the current bitmap by the difference from the angle already applied: at 90,
        // asking for 180 turns it 90 more. With no image nothing happens.
        bitmap?.let { setBitmap(it, degrees - this.degrees) }
    }

    fun rotateImage(degrees: Int) {
        // A relative turn that adds to the stored angle, so the bitmap turns by exactly the given
        // amount.
        setRotatedDegrees(this.degrees + degrees)
    }

    fun saveCroppedImageAsync(uri: Uri?, format: Bitmap.CompressFormat, quality: Int, reqWidth: Int, reqHeight: Int,
                              options: RequestSizeOptions) {
        // With no image nothing is saved and no listener is called. The bitmap and crop window are
        // read now, so later rotations or drags do not change this save.
        val source = bitmap ?: return
        // With no crop window the whole image is saved.
        val rect = cropRect ?: Rect(0, 0, source.width, source.height)
        worker.execute {
            val result = runCatching {
                var cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height())
                // Any option other than NONE scales to exactly reqWidth by reqHeight, ignoring the
                // aspect ratio; sizes of zero or less keep the crop's own size.
                if (options != RequestSizeOptions.NONE && reqWidth > 0 && reqHeight > 0) {
                    cropped = Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true)
                }
                // A null uri or an output stream that cannot be opened throws inside runCatching
                // and becomes the failure in the result.
                context.contentResolver.openOutputStream(uri!!).use { cropped.compress(format, quality, it!!) }
                uri
            }
            main.post {
                // On success the result carries the saved URI, on failure the exception;
                // sampleSize is always 1.
                cropListener?.onCropImageComplete(this, CropResult(result.getOrNull(), result.exceptionOrNull() as? Exception, 1))
            }
        }
    }

    private fun setBitmap(source: Bitmap, rotate: Int = 0) {
        // A multiple of 360, including 0, keeps the same bitmap object; any other angle makes a
        // new filtered, rotated copy.
        val rotated = if (rotate % 360 == 0) source
        else Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(rotate.toFloat()) }, true)
        // Kotlin's % keeps the sign, so turning back 90 from 0 stores -90, not 270.
        degrees = (degrees + rotate) % 360
        bitmap = rotated
        // The crop window resets to the middle 80 percent: for a 1000 by 500 image it runs from
        // 100,50 to 900,450.
        cropRect = Rect(rotated.width / 10, rotated.height / 10, rotated.width * 9 / 10, rotated.height * 9 / 10)
    }

    /** Where the image lies in the view, fitted and centred. */
    private fun imageBounds(image: Bitmap): RectF {
        // The smaller ratio fits the whole image in the view: a 2000 by 1000 image in a 1000 by
        // 1000 view gets scale 0.5 and is drawn at 1000 by 500, with 250 pixels of margin above
        // and below.
        val scale = minOf(width.toFloat() / image.width, height.toFloat() / image.height)
        val left = (width - image.width * scale) / 2
        val top = (height - image.height * scale) / 2
        return RectF(left, top, left + image.width * scale, top + image.height * scale)
    }

    override fun onDraw(canvas: Canvas) {
        val image = bitmap ?: return
        val bounds = imageBounds(image)
        canvas.drawBitmap(image, null, bounds, null)
        val crop = cropRect ?: return
        // The scale is the same on both axes, so the width ratio also maps vertical pixels.
        val scale = bounds.width() / image.width
        val window = RectF(bounds.left + crop.left * scale, bounds.top + crop.top * scale,
            bounds.left + crop.right * scale, bounds.top + crop.bottom * scale)
        // Four bands darken the image around the window: full-width strips above and below it,
        // then left and right strips at its height, so no area is shaded twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, window.top, shade)
        canvas.drawRect(bounds.left, window.bottom, bounds.right, bounds.bottom, shade)
        canvas.drawRect(bounds.left, window.top, window.left, window.bottom, shade)
        canvas.drawRect(window.right, window.top, bounds.right, window.bottom, shade)
        canvas.drawRect(window, border)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val image = bitmap ?: return false
        val crop = cropRect ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val scale = imageBounds(image).width() / image.width
                // The move is converted from view pixels to image pixels and clamped so the window
                // stays inside the image. At scale 0.5 a 40 pixel drag is 80 image pixels, but
                // only 30 if the window's right edge is 30 pixels from the image's edge.
                val dx = ((event.x - lastX) / scale).toInt().coerceIn(-crop.left, image.width - crop.right)
                val dy = ((event.y - lastY) / scale).toInt().coerceIn(-crop.top, image.height - crop.bottom)
                cropRect = Rect(crop).apply { offset(dx, dy) }
            }
        }
        // The position is recorded on every event, ACTION_DOWN included, so the first move is
        // measured from where the finger came down.
        lastX = event.x
        lastY = event.y
        // Returning true keeps the rest of the gesture coming to this view once there is an image
        // and a window.
        return true
    }
}
