/*
 * Shows Toast messages one at a time on the main dispatcher. When idle, show displays a message at
 * once; otherwise the message is queued. The timer coroutine started by internalShowToast cancels
 * the current toast after its duration, then calls checkToastQueue to show the next entry or clear
 * the busy flag. queueSize bounds the queue, and a negative value also cuts the current toast
 * short. destroy cancels the job, so create must run before show works again.
 */
package kr.co.ixtevio.ebsutils.camera.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kr.co.ixtevio.ebsutils.camera.fixFontScale
import org.koin.core.Koin
import org.koin.core.KoinComponent

/**
 * Toast 메시지를 큐에 쌓아 순서대로 표시한다
 */
internal class ToastManager: KoinComponent, CoroutineScope
{
    // The getter reads job on each access, so the Job that create puts in place applies to later
    // launches.
    override val coroutineContext get() = Dispatchers.Main + job
    private var job = Job()
    private val context: Context = getKoin().rootScope.get()
    private var showToast = false
    private var toastRef:WeakReference<Toast>? = null
    private var checkToastQueueJob:Job?=null

    // 음수: 큐가 |queueSize|개만큼 쌓이면 현재 Toast를 건너뛰고 다음 항목 표시
    var queueSize:Int = -1
        set(value) {
            val old = field
            // abs(Int.MIN_VALUE) stays negative, so addToastQueue could never trim the queue; both
            // extreme values fall back to -1.
            field = if(value == Int.MIN_VALUE || value==Int.MAX_VALUE) -1 else value
            // Any change of limit drops the queued messages, while assigning the same value keeps
            // them.
            if(old!=field) clearQueue()
        }

    fun create()
    {
        destroy()
        job = Job()
        queueSize = -1
    }
    fun destroy()
    {
        showToast=false
        clearQueue()
        checkToastQueueJob?.cancel()
        checkToastQueueJob=null
        queueSize = -1
        job.cancel()
    }

    fun show(@StringRes messageId:Int, duration: Int = Toast.LENGTH_SHORT, context: Context?=null) {
        show( (context ?: this.context).getText(messageId), duration, context)
    }
    fun show(message:CharSequence, duration: Int = Toast.LENGTH_SHORT, context: Context?=null)
    {
        launch {
            if(showToast) {
                addToastQueue(context, message, duration)
                // Queue just hit the negative limit: drop the current toast and its timer, then
                // show the oldest queued entry.
                if (queueSize < 0 && -queueSize <= toastDataQueue.size) {
                    // With -1, each message that arrives while a toast is up is shown at once in
                    // its place; with -3, the current toast is cut only when three messages are
                    // waiting.
                    checkToastQueueJob?.cancel()
                    checkToastQueueJob = null
                    toastRef?.get()?.cancel()
                    toastRef?.clear()
                    checkToastQueue()
                }
            }else
            {
                internalShowToast(context, message, duration)
            }
        }
    }

    private fun internalShowToast(ctx: Context?, message:CharSequence, duration: Int)
    {
        showToast=true
        checkToastQueueJob?.cancel()
        toastRef?.get()?.cancel()
        val toastContext = ctx ?: context
        toastContext.fixFontScale()
        val toast = Toast.makeText(toastContext, message, duration)
        toast.show()
        toastRef = WeakReference(toast)
        val timer = if (duration == Toast.LENGTH_LONG) 3500 else 2000
        checkToastQueueJob = launch {
            delay(timer.toLong())
            if(isActive)
            {
                toastRef?.get()?.cancel()
                toastRef?.clear()
                checkToastQueueJob=null
                checkToastQueue()
            }
        }
    }
    // The context is held weakly; if it has been collected, internalShowToast falls back to the
    // injected context.
    private data class ToastData(val contextRef: WeakReference<Context?>, val message:CharSequence, val duration:Int)
    private val toastDataQueue= mutableListOf<ToastData>()
    private fun addToastQueue(ctx: Context?, message:CharSequence, duration:Int)
    {
        toastDataQueue.add(ToastData(WeakReference(ctx), message, duration))
        /**
         * Example: a queueSize of 3 or -3 keeps at most three entries, so adding a fourth drops
         * the oldest; 0 leaves the queue unbounded.
         */
        var maxSize = abs(queueSize)
        while(maxSize>0 && toastDataQueue.size>maxSize) {
            toastDataQueue.removeAt(0)
        }
    }
    internal fun checkToastQueue()
    {
        // Clearing the flag lets the next show display at once instead of queueing.
        if(toastDataQueue.isEmpty()) showToast=false
        else
        {
            toastDataQueue.removeAt(0)
                .let {
                    internalShowToast(it.contextRef.get(), it.message, it.duration)
                }
        }
    }

    fun clearQueue()
    {
        toastDataQueue.clear()
    }
}
