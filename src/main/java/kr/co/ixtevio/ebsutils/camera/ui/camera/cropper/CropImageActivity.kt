/*
 * Shows an image in a CropImageView, lets the user rotate and crop it, then uploads the cropped
 * file to a chatbot URL and reports the server response through NotificationCenter. doCreate reads
 * the source Uri and the CameraIntentStart extra, and opens a picker when no source is given; the
 * picked image arrives in onActivityResult. The image-load and crop callbacks are attached in
 * onStart and removed in onStop. A crop travels from cropImage through onCropImageComplete,
 * setResult and addFileUpload to chatbotImageUpload, which copies the file and calls
 * uploadChatbotImage. isUploading, set when the upload starts, makes the back key do nothing.
 */
package kr.co.ixtevio.ebsutils.camera.ui.camera.cropper

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.OpenableColumns
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.ixtevio.ebsutils.R
import kr.co.ixtevio.ebsutils.camera.BaseWebActivity
import kr.co.ixtevio.ebsutils.camera.constant.Constant
import kr.co.ixtevio.ebsutils.camera.data.CameraIntentResult
import kr.co.ixtevio.ebsutils.camera.data.CameraIntentStart
import kr.co.ixtevio.ebsutils.camera.debug.whenDebugMode
import kr.co.ixtevio.ebsutils.camera.httpapi.UploadChatbotImage
import kr.co.ixtevio.ebsutils.camera.legacy.FileUploadLegacy
import kr.co.ixtevio.ebsutils.camera.ui.camera.CameraActivity
import kr.co.ixtevio.ebsutils.camera.util.ContextUtils.Companion.startActivity
import kr.co.ixtevio.ebsutils.databinding.ActivityCropImageBinding
import kr.co.ixtevio.zoneutils.notification.NotificationCenter
import timber.log.Timber

class CropImageActivity : BaseWebActivity(),
    CropImageView.OnSetImageUriCompleteListener,
    CropImageView.OnCropImageCompleteListener {

    /**
     * Assigned in doCreate; every use goes through a safe call, so any code that runs before the
     * layout is set does nothing.
     */
    private var binding: ActivityCropImageBinding? = null
    /**
     * Supplies the upload URL and user id to uploadChatbotImage, and is sent back inside the
     * CameraIntentResult on success.
     */
    internal var _cameraIntentStart: CameraIntentStart? = null

    /**
     * Set to true by addFileUpload; while it is true, onBackPressed neither closes the screen nor
     * deletes files.
     */
    private var isUploading = false

    /**
     * URI of the image being cropped
     */
    private var mCropImageUri: Uri? = null

    /**
     * the options that were set for the crop image
     */
    private var mOptions: CropImageOptions? = null

    override fun doCreate(savedInstanceState: Bundle?) {
        super.doCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_crop_image)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding?.run {
            imageCrop.setOnClickListener { cropImage() }
            // Rotates by the options' rotationDegrees step, or by 0 when the options are null.
            imageRotate.setOnClickListener { rotateImage(mOptions?.rotationDegrees ?: 0) }
            btnSbClose.setOnClickListener { finish() }
            // Going back reopens CameraActivity with a flag marking the return from this screen,
            // then closes this activity.
            btnSbBack.setOnClickListener {
                startActivity(this@CropImageActivity, CameraActivity::class.java) { intent ->
                    intent.putExtra("FROM_CROP_IMAGE_ACTIVITY_KEY", true)
                }

                finish()
            }
        }

        mCropImageUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE")
        _cameraIntentStart = intent.getParcelableExtra("CameraIntentStart")

        mOptions = CropImageOptions().apply {
            autoZoomEnabled = false

        }
        mOptions?.maxZoom = 0

        mOptions?.run {
            multiTouchEnabled = true
        }

        // Runs only on a fresh start; on recreation savedInstanceState is non-null, so neither the
        // picker nor the image load happens here. A null or empty source Uri opens the picker.
        savedInstanceState ?: if (mCropImageUri == null || mCropImageUri == Uri.EMPTY) {
            CropImage.startPickImageActivity(this)
        } else {
            binding?.cropImageView?.setImageUriAsync(mCropImageUri)
        }

        setToastMessage()
    }

    fun setToastMessage() {
        binding?.run {
            // Fades the toast in, then fades it out 3000 ms later.
            val handler = Handler()
            toastTextView.animate()?.alpha(1f)
            handler.postDelayed({ toastTextView.animate()?.alpha(0f) }, 3000)
        }
    }


    override fun onStart() {
        super.onStart()
        // The callbacks are attached only while the activity is started; onStop detaches them, so
        // load or crop results that arrive while stopped are not handled.
        binding?.cropImageView?.setOnSetImageUriCompleteListener(this)
        binding?.cropImageView?.setOnCropImageCompleteListener(this)
    }

    override fun onStop() {
        super.onStop()
        binding?.cropImageView?.setOnSetImageUriCompleteListener(null)
        binding?.cropImageView?.setOnCropImageCompleteListener(null)
    }

    override fun onBackPressed() {
        if(!isUploading) {
            super.onBackPressed()
            // Sets a cancelled result, deletes the Pictures files and finishes.
            setResultCancel()
        }
    }

    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        super.onActivityResult(request, result, data)

        // Request code 200 is handled as the picker's result. A cancel ends the screen, and an OK
        // loads the picked image, which leads to onSetImageUriComplete.
        if (request == 200) {
            if (result == Activity.RESULT_CANCELED) {
                setResultCancel()
            }

            if (result == Activity.RESULT_OK) {
                mCropImageUri = CropImage.getPickImageResultUri(this, data)
                binding?.cropImageView?.setImageUriAsync(mCropImageUri)
            }
        }
    }

    /**
     * Once the image is loaded, apply the initial crop window and rotation from the options,
     * or pass the load error on.
     */
    override fun onSetImageUriComplete(view: CropImageView, uri: Uri, error: Exception?) {
        if (error == null) {
            if (mOptions != null) {
                if (mOptions!!.initialCropWindowRectangle != null) {
                    binding?.cropImageView?.cropRect = mOptions!!.initialCropWindowRectangle
                }
                // Any initialRotation of -1 or less leaves the loaded rotation as it is.
                if (mOptions!!.initialRotation > -1) {
                    binding?.cropImageView?.setRotatedDegrees(mOptions!!.initialRotation)
                }
            }
        } else {
            setResult(null, error, 1)
        }
    }

    /**
     * Passes the cropped result on for upload
     */
    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // Only result.uri affects what happens next, because setResult uploads only when the uri
        // is non-null.
        setResult(result.uri, result.error, result.sampleSize)
    }

    /**
     * Execute crop image and save the result tou output uri.
     */
    protected fun cropImage() {
        if (mOptions != null) {
            // With noOutputImage set, setResult gets a null uri and returns without uploading.
            if (mOptions!!.noOutputImage) {
                setResult(null, null, 1)
            } else {
                // The save runs asynchronously, and its result comes back through
                // onCropImageComplete.
                val outputUri = getOutputUri()
                binding?.cropImageView?.saveCroppedImageAsync(
                    outputUri,
                    mOptions!!.outputCompressFormat,
                    mOptions!!.outputCompressQuality,
                    mOptions!!.outputRequestWidth,
                    mOptions!!.outputRequestHeight,
                    mOptions!!.outputRequestSizeOptions
                )
            }
        }
    }

    protected fun rotateImage(degrees: Int) {
        binding?.cropImageView?.rotateImage(degrees)
    }

    protected fun getOutputUri(): Uri? {
        var outputUri = mOptions?.outputUri

        // A fallback name is built only when the options' outputUri equals Uri.EMPTY; a null
        // outputUri stays null. For example, a crop at time 1700000000000 is written to
        // Pictures/crop_1700000000000.jpg, which doFileDele later clears.
        if (outputUri == Uri.EMPTY) {
            outputUri =
                Uri.fromFile(
                    File(
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + "/crop_"+ System.currentTimeMillis() + ".jpg"
                    )
                )
        }
        return outputUri
    }

    /**
     * Uploads the cropped image; does nothing if there is no result uri.
     */
    protected fun setResult(
        uri: Uri?,
        error: Exception?,
        sampleSize: Int
    ) {
        // A null uri means there is nothing to upload, so the method returns quietly.
        uri ?: return

        try {
            addFileUpload(uri)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 취소에 관련 Result_code
    protected fun setResultCancel() {
        // This is Activity's integer setResult, not the three-argument upload method above.
        setResult(RESULT_CANCELED)
        doFileDele()
        finish()
    }

    // 앱 저장소(Pictures) temp 파일 제거
    private fun doFileDele() {
        try {
            // Deletes each entry of the app's Pictures folder, including the crop output files.
            // Any exception, such as a missing storage directory, is swallowed.
            val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath
            val folder = File(path, "")
            if (folder.isDirectory) {
                for (child in folder.list()!!) {
                    File(folder, child).delete()
                }
            }
        } catch (ex: Exception) {
        }

    }

    suspend fun uploadChatbotImage(
        cameraIntentStart: CameraIntentStart?,
        request: UploadChatbotImage.Request,
        progressConsumer: ((Int) -> Unit)?
    ): UploadChatbotImage.Response {
        // Each call gets its own single-thread pool, which is shut down once the withContext block
        // returns.
        val threadPool = Executors.newFixedThreadPool(1)
        // The response object is obtained before the request and is filled in inside the block.
        val response = UploadChatbotImage.invoke().getInstance()

        withContext(threadPool.asCoroutineDispatcher()){
            // The query adds m_app_yn=Y and the user id to the configured upload URL, for example
            // base?m_app_yn=Y&user_id=abc.
            val url = "${cameraIntentStart?._sUploadChatbotImageUrl}?m_app_yn=Y&user_id=${cameraIntentStart?._sUserID}"
            whenDebugMode { Timber.tag(TAG).d("uploadChatbotImage url : %s", url) }
            val rawString = FileUploadLegacy().uploadChatbot(url, cameraIntentStart?._sUserID.orEmpty(), request.file.absolutePath, request.file) { percentage ->
                launch(Dispatchers.Main) {
                    progressConsumer?.invoke(percentage)
                }
            }
            whenDebugMode { Timber.tag(TAG).d("uploadChatbotImage rawString : %s", rawString ?: "_null_") }

            // A null body is a failed upload, so isSuccess turns false.
            if(rawString == null)
                response.isHttpError = true
            else
                response.responseText = rawString
        }

        threadPool.shutdown()
        return response
    }

    fun chatbotImageUpload(uri: Uri?, progressConsumer: ((Int) -> Unit)? = null) {
        uri ?: return

        baseActivityScope.launch(Dispatchers.IO) {
            // The copy goes into a chatbot subfolder of the external cache, or of the internal
            // cache when there is no external cache.
            val tmpPath = File(externalCacheDir ?: cacheDir, "chatbot").also { it.mkdirs() }
            // The timestamped default is kept when the provider gives no usable display name.
            var tmpFile: String = "tmp_chatbot_${System.currentTimeMillis()}.jpg"
            val projection = arrayOf<String>(OpenableColumns.DISPLAY_NAME)
            contentResolver.query(uri, projection, null, null, null)?.use {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if(0 <= index && it.moveToFirst()) {
                    // File(name).name keeps only the last path segment, so "a/b.jpg" becomes
                    // "b.jpg". Empty names, "." and ".." are rejected, so the copy stays inside
                    // tmpPath.
                    val displayName = it.getString(index)?.let { name -> File(name).name }
                    if (!displayName.isNullOrEmpty() && displayName != "." && displayName != "..")
                        tmpFile = displayName
                }
            }
            val tmpFS = File(tmpPath, tmpFile)
            var request: UploadChatbotImage.Request? = null
            contentResolver.openInputStream(uri)?.use { ins ->
                FileOutputStream(tmpFS).use { ous ->
                    // Copied straight into the file stream, which use closes, so no buffered bytes
                    // are left unwritten.
                    ins.buffered(DEFAULT_BUFFER_SIZE).copyTo(ous)
                    request = UploadChatbotImage.Request()
                    request!!.filename = tmpFile
                    request!!.file = tmpFS
                }
            }
            // request stays null when the input stream cannot be opened, and the upload is then
            // skipped.
            request ?: return@launch

            // Called from the IO coroutine; the network work itself runs on the upload method's
            // own thread.
            val response = uploadChatbotImage(_cameraIntentStart, request!!, progressConsumer)
            if(response.isSuccess) {
                // finish and the NotificationCenter post both run on the main thread.
                baseActivityScope.launch(Dispatchers.Main) {
                    val cameraIntentResult =
                        CameraIntentResult(
                            _cameraIntentStart,
                            response.responseText
                        )
                    NotificationCenter.defaultCenter().postNotification("NOTIFI_MSG_UPLOAD_OK", cameraIntentResult)
                    finish()
                }

            } else {
                // On failure a dialog is shown and the activity stays open.
                baseActivityScope.launch(Dispatchers.Main) {
                    AlertDialog.Builder(this@CropImageActivity)
                        .setTitle("이미지 업로드 실패")
                        .setMessage("이미지 업로드가 실패되었습니다. 다시 시도해주세요.")
                        .setPositiveButton("확인") { _, _ ->
                        }
                        .setCancelable(true)
                        .show()
                }
            }
        }

    }

    /**
     * local 의 파일 -> 서버 전송 중
     *
     * @param file_path
     */
    private fun addFileUpload(file_path: Uri) {
        // 업로드 진행 표시
        runOnUiThread {
            // Switched to the UI thread because setResult can be reached from the crop callback.
            binding?.toastUploadView?.visibility = View.VISIBLE
        }
        isUploading = true

        // The progress lambda runs on the main thread, because uploadChatbotImage launches it on
        // Dispatchers.Main.
        chatbotImageUpload(file_path) { percentage ->
            binding?.also {bd ->
                val message = String.format("문제를 찾고 있습니다.\n잠시만 기다려주세요 ... %d", percentage)
                // The percent sign is appended after formatting, so 42 ends the text with "...
                // 42%".
                bd.toastUploadView.text = "$message%"
                bd.notifyChange()
            }
            whenDebugMode { Timber.tag(TAG).d("chatbotImageUpload: %d%%", percentage) }
        }
    }

    companion object {
        private const val TAG = "CropImageActivity"
    }


}
