/*
 * ConstraintLayout that, while ignoreTouch is set, keeps touch and hover events from its children
 * and consumes them itself; otherwise it dispatches events normally.
 */
package kr.co.ixtevio.ebsutils.camera.v

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import v.IgnoreTouch

class IgnoreTouchConstraintLayout : ConstraintLayout,IgnoreTouch {
    override var ignoreTouch:Boolean = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        // Returns true even when not ignoring and no child handled the event, so these events
        // never pass back up to parent views.
        if(!ignoreTouch) super.dispatchHoverEvent(event)
        return true
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(!ignoreTouch) super.dispatchTouchEvent(ev)
        return true
    }
    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return if(ignoreTouch) true else super.onInterceptHoverEvent(event)
    }
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepting while ignoring keeps child views from receiving the gesture.
        return if(ignoreTouch) true else super.onInterceptTouchEvent(ev)
    }
}
