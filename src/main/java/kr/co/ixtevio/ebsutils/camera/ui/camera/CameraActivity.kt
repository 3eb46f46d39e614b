/*
 * Runs a full-screen capture screen that hosts a Preview view sized to the physical display, lets
 * the user shoot a photo or pick an image from the document picker, and hands the resulting Uri to
 * CropImageActivity before finishing itself. doCreate builds the layout and wires the buttons,
 * then calls init, which creates the orientation listener that onResume enables. Sensor readings
 * are snapped to 90-degree steps in onOrientationChanged, combined with the display rotation in
 * layoutUI, and passed to the preview as a UI rotation. Devices without any camera go straight to
 * the picker and finish if it is cancelled.
 */
package kr.co.ixtevio.ebsutils.camera.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope

import java.io.File

import kr.co.ixtevio.ebsutils.R
import kr.co.ixtevio.ebsutils.camera.BaseWebActivity
import kr.co.ixtevio.ebsutils.camera.constant.Constant
import kr.co.ixtevio.ebsutils.camera.data.CameraIntentStart
import kr.co.ixtevio.ebsutils.camera.ui.camera.cropper.CropImageActivity
import kr.co.ixtevio.ebsutils.databinding.ActivityCameraBinding
import kr.co.ixtevio.zoneutils.ZoneSystem

class CameraActivity : BaseWebActivity()
{
    companion object
    {
        private const val TAG = "CameraActivity"

        // onActivityResult only reacts to this picker code; the crop code is only passed when the
        // crop screen is started.
        private const val REQ_PICK_CODE = 100
        private const val REQ_CROP_IMAGE = 101

        const val FROM_CROP_IMAGE_ACTIVITY_KEY = "FROM_CROP_IMAGE_ACTIVITY_KEY"
        const val NOTIFI_MSG_UPLOAD_OK = "NOTIFI_MSG_UPLOAD_OK"
    }

    private var cameraIntentStart: CameraIntentStart? = null

    var binding: ActivityCameraBinding? = null
    private var orientationEventListener: OrientationEventListener? = null

    private var currentOrientation = 0             // 디바이스의 방향
    private var preview: Preview? = null

    /**
     * Set from the "bWebCall" intent extra in init and cleared by onPause or onBackPressed;
     * onBackPressed calls doDestroy only while it is still set.
     */
    private var bWebCall = false

    private fun checkCameraPermission(): Boolean
    {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // and the result is true.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * A getter rather than a stored value, so each access re-checks the permission and picks up a
     * grant made in the popup or in settings.
     */
    private val hasCameraGranted: Boolean
        get() = checkCameraPermission()

    private val hasCamera: Boolean
        get() = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    override fun doCreate(savedInstanceState: Bundle?)
    {
        super.doCreate(savedInstanceState)

        // May be null if the extra is absent; it is forwarded unchanged to the crop screen.
        cameraIntentStart = intent.getParcelableExtra<CameraIntentStart>("CameraIntentStart")

        applyThemeMode()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera)

        binding?.let { bind ->

            val params = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            // Added at index 0 below, so it sits underneath the buttons and overlays already
            // inside previewLayout.
            preview = Preview(this, savedInstanceState)

            val lp = bind.previewLayout
            // Real metrics include the system bars, so the container covers the whole physical
            // screen, for example 1080x2340 on such a display, in the current width/height order.
            getDeviceScreenSize(false).let { screenSize ->
                lp.layoutParams.width = screenSize.x
                lp.layoutParams.height = screenSize.y
            }
            lp.addView(preview, 0, params)

            bind.close.setOnClickListener {
                onBackPressed()
            }
            bind.takePhoto.setOnClickListener {
                // Without the permission, tapping the shutter asks for it instead of capturing.
                if (!hasCameraGranted) {
                    cameraPermissionPopup()
                }
                else {
                    preview?.setTakePictureMutemode(true)
                }
            }
            bind.gallery.setOnClickListener {
                Intent(Intent.ACTION_OPEN_DOCUMENT).let {
                    it.addCategory(Intent.CATEGORY_OPENABLE)
                    it.type = "image/*"
                    startActivityForResult(it, REQ_PICK_CODE)
                }
            }
            bind.cameraHowToUseCloseBtn.setOnClickListener {
                howToUsePopupClose()
            }
            bind.cameraHowToUseOkBtn.setOnClickListener {
                howToUsePopupClose()
            }

            // The default "1" shows the panel on first launch; only an explicit "0", written by
            // howToUsePopupClose, hides it.
            if (ZoneSystem.readINI(applicationContext, "photoSearchInfoNoti", "1") != "0") {
                bind.cameraHowToUseLayout.visibility = View.VISIBLE
            }
        }

        init(savedInstanceState)

        // With no camera at all, the picker opens at once and the preview is never used for
        // capture.
        if (!hasCamera) {
            Intent(Intent.ACTION_OPEN_DOCUMENT).let {
                it.addCategory(Intent.CATEGORY_OPENABLE)
                it.type = "image/*"
                startActivityForResult(it, REQ_PICK_CODE)
            }
        }
    }

    private fun howToUsePopupClose() {
        binding?.let { bind ->
            bind.cameraHowToUseLayout.visibility = View.GONE

            // The choice is persisted only when the box is ticked; closing without it hides the
            // panel just until the next doCreate.
            if (bind.cameraIgnorePopupCheckBox.isChecked) {
                ZoneSystem.writeINI(applicationContext, "photoSearchInfoNoti", "0")
            }
        }
    }

    private fun cameraPermissionPopup() {
        // The block waits until the activity is at least STARTED; requestPermission returns the
        // permissions still denied, so an empty list means the camera was granted.
        lifecycleScope.launchWhenStarted {
            val permList = requestPermission(
                Constant.PERMISSION_CAPTURE_CAMERA,
                "EBS 단추 푸리봇 서비스를 이용하려면 [카메라]접근 권한이 필요합니다.",
                "접근 권한이 없어 해당 기능을 사용할 수 없습니다.\n권한을 허용하려면 설정을 눌러주세요.\n필요 권한 : [카메라]")

            binding?.let { bind ->
                bind.hasCameraPermission = permList.isEmpty()
                // Refreshes every binding expression so views that depend on hasCameraPermission
                // update.
                bind.notifyChange()
            }
        }
    }

    fun init(savedInstanceState: Bundle?)
    {
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        orientationEventListener = object : OrientationEventListener(this)
        {
            override fun onOrientationChanged(orientation: Int)
            {
                this@CameraActivity.onOrientationChanged(orientation)
            }
        }

        if (intent != null) {
            this.bWebCall = intent.getBooleanExtra("bWebCall", false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQ_PICK_CODE) {
            when (resultCode) {

                Activity.RESULT_OK          -> { // 파일 가져오기 완료 시
                    // A result without a Uri reaches callCropImage as null and is ignored there.
                    callCropImage(data?.data)
                }
                Activity.RESULT_CANCELED    -> { // 파일 가져오기 취소 시
                    if (!hasCamera) {
                        finish()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        if (!hasCameraGranted) {
            checkCameraPermission()
        }

        binding?.let {
            // Refreshed on each start so a grant made in settings while the screen was stopped
            // shows up on return.
            it.hasCameraPermission = hasCameraGranted
        }
    }

    /**
     * Reads the DATA column of the first row; getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column.
     */
    fun getPath(uri: Uri): String {
        val projection = arrayOf(MediaStore.Images.Media.DATA)

        val cursor = managedQuery(uri, projection, null, null, null)

        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }

    /**
     * UI Layout
     */
    fun layoutUI() {
        // Surface constants are converted to degrees first, because they are enum-like indexes,
        // not angles.
        var orientation = windowManager.defaultDisplay.rotation

        when (orientation) {
            Surface.ROTATION_90 -> {
                orientation = 90
            }
            Surface.ROTATION_180 -> {
                orientation = 180
            }
            Surface.ROTATION_270 -> {
                orientation = 270
            }
            else -> {
                orientation = 0
            }
        }
        // Combines the snapped device angle with the display rotation and negates it; for example
        // currentOrientation 90 on ROTATION_0 gives (360 - 90) % 360 = 270, and 270 on ROTATION_90
        // gives 0.
        orientation = (360 - (currentOrientation + orientation) % 360) % 360


        preview?.setUIRotation(orientation)
    }

    internal fun onOrientationChanged(orientation: Int)
    {
        var orientation = orientation
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
        // The shortest angular distance is used so that 350 versus 0 counts as 10 degrees, not
        // 350.
        var orientationDiff = Math.abs(orientation - this.currentOrientation)
        orientationDiff = if (orientationDiff > 180) 360 - orientationDiff else orientationDiff
        // A change must exceed 60 degrees before it is applied, which stops jitter near a
        // boundary; from 0, a reading of 300 (distance 60) is ignored but 290 (distance 70) snaps
        // to (290 + 45) / 90 * 90 = 270.
        if (orientationDiff > 60) {
            orientation = (orientation + 45) / 90 * 90
            // Wraps a snap to 360 back to 0, for example 340 from 270 gives 385 / 90 * 90 = 360,
            // stored as 0.
            orientation %= 360
            if (orientation != currentOrientation) {
                this.currentOrientation = orientation
                layoutUI()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the menu key so no options menu opens on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Directories are ignored; a file is exposed through the app's FileProvider authority, package
     * name plus ".fileprovider", before cropping.
     */
    fun broadcastFile(file: File) {
        if (!file.isDirectory) {
            applicationContext.let { appCtx ->
                FileProvider.getUriForFile(appCtx, appCtx.packageName + ".fileprovider", file).let { uri ->
                    callCropImage(uri)
                }
            }
        }
    }

    // 크롭 액티비티 호출
    private fun callCropImage(uri: Uri?) {
        if (uri == null) {
            return
        } else {
            Intent(this, CropImageActivity::class.java).let {
                it.putExtra("CROP_IMAGE_EXTRA_SOURCE", uri)
                it.putExtra("CameraIntentStart", cameraIntentStart)
                startActivityForResult(it, REQ_CROP_IMAGE)

                // Finishing right after the launch lets the crop screen replace this one in the
                // back stack.
                finish()
            }
        }
    }

    private fun getImageFolder(): File {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File(mediaStorageDir?.absolutePath, "")
    }

    fun freeMemory(): Long {
        var mbAvailable = -1L
        try {
            val storageDirectory = getImageFolder()
            val stat = StatFs(storageDirectory.absolutePath)
            // Converting to Long before multiplying avoids Int overflow; for example 1,000,000
            // free blocks of 4096 bytes give 4,096,000,000 / 1,048,576 = 3906 MiB, and -1 is kept
            // if StatFs rejects the path.
            mbAvailable = stat.availableBlocks.toLong() * stat.blockSize / (1048576L)
        } catch (e: IllegalArgumentException) {
            // ignore
        }

        return mbAvailable
    }

    private fun getDeviceScreenSize(isVertical: Boolean): Point {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)

        // true swaps the axes so the first value is the height.
        return if (isVertical) {
            Point(metrics.heightPixels, metrics.widthPixels)
        } else {
            Point(metrics.widthPixels, metrics.heightPixels)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (preview != null) {
            // The preview stores its own state in the same bundle, which doCreate passes back to
            // its constructor.
            preview?.onSaveInstanceState(outState)
        }
    }

    override fun onResume() {
        super.onResume()
        // layoutUI runs here so the preview rotation matches the display before the first sensor
        // event arrives.
        orientationEventListener?.enable()
        layoutUI()

        preview?.onResume()
    }

    override fun onPause() {
        super.onPause()
        preview?.onPause()

        if (bWebCall) {
            bWebCall = false
        }
    }

    override fun onBackPressed()
    {
        // Because onPause clears the flag, doDestroy only runs when there has been no pause since
        // init set it.
        super.onBackPressed()

        if (bWebCall) {
            bWebCall = false

            doDestroy()
        }
    }
}
