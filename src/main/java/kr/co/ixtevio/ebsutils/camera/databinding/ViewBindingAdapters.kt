/*
 * Data binding adapters that set a View's visibility from a layout attribute. The plain adapters
 * map a nullable Boolean and treat null as false. The phone variants ignore their bound value and
 * decide from the is_phone resource alone, while the tablet variants need both the is_tablet
 * resource and a true value. Both device flags are read once from resources and cached at file
 * level for the rest of the process.
 */
package kr.co.ixtevio.ebsutils.camera.databinding

import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import kr.co.ixtevio.ebsutils.R

private var requireCache = true
private var cacheIsPhone = true
private var cacheIsTablet = false
/**
 * Runs only on the first isPhone or isTablet read, because requireCache is then cleared; from then
 * on both flags keep the values from that first view's resources for the life of the process.
 */
private fun cache(view: View) { // 캐시 처리
    requireCache = false
    cacheIsPhone = view.resources.getBoolean(R.bool.is_phone)
    cacheIsTablet = view.resources.getBoolean(R.bool.is_tablet)
}
private val View.isPhone: Boolean
    get() {
        if(requireCache) cache(this)
        return cacheIsPhone
    }
private val View.isTablet: Boolean
    get() {
        if(requireCache) cache(this)
        return cacheIsTablet
    }
@BindingAdapter("isGone")
fun View.isGone(isGone: Boolean?) {
    // Example: isGone null or false gives VISIBLE, and only true hides the view as GONE.
    visibility = if(isGone == true) View.GONE else View.VISIBLE
}
@BindingAdapter("isNotGone")
fun View.isNotGone(isNotGone: Boolean?) {
    visibility = if(isNotGone == true) View.VISIBLE else View.GONE
}
@BindingAdapter("isInvisible")
fun View.isInvisible(isInvisible: Boolean?) {
    visibility = if(isInvisible == true) View.INVISIBLE else View.VISIBLE
}
@BindingAdapter("isNotInvisible")
fun View.isNotInvisible(isNotInvisible: Boolean?) {
    visibility = if(isNotInvisible == true) View.VISIBLE else View.INVISIBLE
}
@BindingAdapter("isGoneWhenPhone")
fun View.isGoneWhenPhone(ignore: Any?) {
    visibility = if(isPhone) View.GONE else View.VISIBLE
}
@BindingAdapter("isNotGoneWhenPhone")
fun View.isNotGoneWhenPhone(ignore: Any?) {
    visibility = if(isPhone) View.VISIBLE else View.GONE
}
@BindingAdapter("isInvisibleWhenPhone")
fun View.isInvisibleWhenPhone(ignore: Any?) {
    visibility = if(isPhone) View.INVISIBLE else View.VISIBLE
}
@BindingAdapter("isNotInvisibleWhenPhone")
fun View.isNotInvisibleWhenPhone(ignore: Any?) {
    visibility = if(isPhone) View.VISIBLE else View.INVISIBLE
}
@BindingAdapter("isGoneWhenTablet")
fun View.isGoneWhenTablet(isGoneWhenTablet: Boolean?) {
    // Example: on a phone, where is_tablet is false, the view stays VISIBLE even when the
    // attribute is true.
    visibility = if (isTablet && isGoneWhenTablet == true) View.GONE else View.VISIBLE
}
@BindingAdapter("isNotGoneWhenTablet")
fun View.isNotGoneWhenTablet(isNotGoneWhenTablet: Boolean?) {
    // Unlike the phone variant, a null or false value also hides the view on tablets.
    visibility = if(isTablet && isNotGoneWhenTablet == true) View.VISIBLE else View.GONE
}
@BindingAdapter("isInvisibleWhenTablet")
fun View.isInvisibleWhenTablet(isInvisibleWhenTablet: Boolean?) {
    visibility = if(isTablet && isInvisibleWhenTablet == true) View.INVISIBLE else View.VISIBLE
}
@BindingAdapter("isNotInvisibleWhenTablet")
fun View.isNotInvisibleWhenTablet(isNotInvisibleWhenTablet: Boolean?) {
    visibility = if(isTablet && isNotInvisibleWhenTablet == true) View.VISIBLE else View.INVISIBLE
}
@BindingAdapter("htmlToText")
fun TextView.htmlToText(text: String?) {
    // A null text clears the view instead of being converted.
    setText(text?.let { Html.fromHtml(it) })
}
