/*
 * Opens the back camera in onResume and releases it in onPause. The surface callbacks record
 * whether the SurfaceView can take frames, and the preview starts in whichever of onResume and
 * surfaceCreated happens second. The UI rotation is saved in the instance-state bundle so it
 * survives recreation, and it sets the JPEG rotation when a picture is taken.
 */
package kr.co.ixtevio.ebsutils.camera.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.File

/**
 * The camera preview of CameraActivity, on the platform camera: the back camera shows while the
 * activity is resumed with the camera permission, and setTakePictureMutemode takes a JPEG into the
 * app's Pictures folder and hands it to CameraActivity.broadcastFile.
 */
@Suppress("DEPRECATION")
class Preview(private val activity: CameraActivity, savedInstanceState: Bundle?) : SurfaceView(activity), SurfaceHolder.Callback {

    companion object {
        private const val KEY_UI_ROTATION = "preview_ui_rotation"
    }

    private var camera: Camera? = null
    private var surfaceReady = false

    /** The counter-rotation of the UI, so the picture turns the other way to stand upright. */
    private var uiRotation = savedInstanceState?.getInt(KEY_UI_ROTATION) ?: 0

    init {
        holder.addCallback(this)
    }

    fun onResume() {
        if (camera == null && activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Camera.open() returns null when there is no back camera and throws when it cannot
            // connect; both leave camera null, so later calls do nothing until the next successful
            // onResume.
            camera = try { Camera.open() } catch (e: RuntimeException) { null }
            // If the surface already exists, surfaceCreated will not fire again, so the preview
            // has to be started here.
            if (surfaceReady) startPreview()
        }
    }

    fun onPause() {
        camera?.release()
        // Clearing the field lets the next onResume open a new camera instead of reusing a
        // released one.
        camera = null
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_UI_ROTATION, uiRotation)
    }

    fun setUIRotation(rotation: Int) {
        uiRotation = rotation
    }

    /** Takes the picture, without the shutter sound when muted. */
    fun setTakePictureMutemode(mute: Boolean) {
        val camera = camera ?: return
        camera.enableShutterSound(!mute)
        // The counter-rotation is turned into the opposite angle in the range 0 to 359: a UI
        // rotation of 90 gives a JPEG rotation of 270, and 0 stays 0.
        camera.parameters = camera.parameters.apply { setRotation((360 - uiRotation) % 360) }
        camera.takePicture(null, null) { data, _ ->
            val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_${System.currentTimeMillis()}.jpg")
            // The name carries the capture time in milliseconds, and the file goes to the activity
            // only after all bytes are written.
            file.writeBytes(data)
            activity.broadcastFile(file)
        }
    }

    private fun startPreview() {
        camera?.setPreviewDisplay(holder)
        camera?.startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clearing the flag stops onResume from starting a preview on a surface that no longer
        // exists.
        surfaceReady = false
        camera?.stopPreview()
    }
}
