/*
 * Hosts a popup web view screen, but only when the launching intent's data URI carries a non-blank
 * nextUrl query parameter; otherwise it finishes at once. The layout binding is inflated after
 * these checks and released in doDestroy.
 */
package kr.co.ixtevio.ebsutils.camera.ui.popup

import android.os.Bundle
import kr.co.ixtevio.ebsutils.camera.BaseWebActivity
import kr.co.ixtevio.ebsutils.databinding.ActivityPopupWebViewBinding

class PopupWebViewActivity
:BaseWebActivity(false, true) {
    companion object {
        private const val TAG = "PopupWebViewActivity"
    }

    private var binding: ActivityPopupWebViewBinding? = null

    override fun doCreate(savedInstanceState: Bundle?) {
        super.doCreate(savedInstanceState)

        val intent = intent
        if (intent == null) {
            doFinish()
            return
        }

        val uri = intent.data
        val nextUrl = uri?.getQueryParameter("nextUrl")
        // A missing data URI leaves nextUrl null, so this check also finishes in that case.
        if (nextUrl.isNullOrBlank()) {
            doFinish()
            return;
        }
        // The !! cannot throw here, since reaching this line means nextUrl came from a non-null
        // uri.
        val parent = uri!!.getQueryParameter("parent")
        if (parent.isNullOrBlank().not()) {

        }

        val binding = ActivityPopupWebViewBinding
            .inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
    }

    override fun doDestroy() {
        // Dropped before the superclass teardown so the activity stops referencing the inflated
        // views.
        binding  = null

        super.doDestroy()
    }


}
