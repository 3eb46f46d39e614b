/*
 * A LinearLayout that consumes all touch and hover events while ignoreTouch is true, keeping them
 * from its children; when false, events flow through normally.
 */
package v

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class IgnoreTouchLinearLayout : LinearLayout, IgnoreTouch {
    override var ignoreTouch = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The result of super is dropped, so every hover counts as consumed whatever the flag.
     */
    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if (!ignoreTouch)
            super.dispatchHoverEvent(event)

        return true
    }

    /**
     * Claiming the event with true while ignoring keeps later events of the gesture here instead
     * of at a child.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!ignoreTouch)
            return super.dispatchTouchEvent(ev)

        return true
    }

    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return if (ignoreTouch) true else super.onInterceptHoverEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (ignoreTouch) true else super.onInterceptTouchEvent(ev)
    }
}
