/*
 * Extension helpers for an activity layer. alertDialogBuilder builds an AlertDialog and suspends
 * the caller until the first button, list, cancel, dismiss or timer event, then returns that event
 * as a single AlertDialogResult. simpleAlertDialogBuilder, showAlertDialog and showConfirmDialog
 * all funnel into it. The common failure dialogs launch those wrappers in baseActivityScope and
 * act on the answer. The remaining helpers cover font scale, URL and Base64 strings, LiveData
 * updates and theme attributes; simpleClassNameCache is file-level mutable state used only by
 * zzzCurrentLineInfo.
 */
package kr.co.ixtevio.ebsutils.camera

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.database.Cursor
import android.os.Build
import android.text.Html
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ListAdapter
import androidx.annotation.AnyRes
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kr.co.ixtevio.ebsutils.R
import kr.co.ixtevio.ebsutils.camera.constant.Constant
import kr.co.ixtevio.ebsutils.camera.constant.ThemeType
import kr.co.ixtevio.ebsutils.camera.constant.safeInvoke
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

/**
 * Builds "Name(line) method" from the fourth stack frame. On any exception it logs the error and
 * yields an empty string.
 */
val zzzCurrentLineInfo: String
    get() {
        try {
            val element = Thread.currentThread().stackTrace[3]
            // The trimmed name is cached per full class name, so each class name is cut only once.
            val className = simpleClassNameCache.getOrPut(element.className) {
                element.className.let {
                    val lastDollarIndex = it.lastIndexOf('$')
                    val lastDotIndex = it.lastIndexOf('.')
                    val start = max(lastDollarIndex, lastDotIndex)
                    // Keeps the text from the last '.' or '$' on, separator included, so
                    // "p.Foo$Bar" becomes "$Bar". A name with no separator, or one only at index
                    // 0, is kept whole.
                    if (start > 0) it.substring(start) else it
                }
            }
            return "$className(${element.lineNumber}) ${element.methodName}"
        } catch (e: Exception) {
            Constant.logException("whenDebugMode", e)
        }
        return ""
    }

/**
 * Runs block only when both pair members are non-null. Otherwise the result is null, so a null
 * from block looks the same as a missing member. The !! is needed because Pair properties do not
 * smart-cast.
 */
inline fun <F : Any, S : Any, R> Pair<F?, S?>.let2(block: (first: F, second: S) -> R?): R? {
    return if (first != null && second != null) {
        block(first!!, second!!)
    } else {
        null
    }
}

/**
 * Works like the Pair form, but parameters smart-cast, so no !! is needed.
 */
inline fun <F : Any, S : Any, R> let2(first: F?, second: S?, block: (first: F, second: S) -> R?): R? {
    return if (first != null && second != null) {
        block(first, second)
    } else {
        null
    }
}

private val simpleClassNameCache = mutableMapOf<String, String>()

/**
 * Null fails. The length must be a multiple of 4 and must not end in "===". After trailing '=' are
 * trimmed, every remaining char must be a letter, a digit, '/' or '+'. "QUI=" passes, "QUI" fails
 * on length, and an empty string passes.
 */
val String?.isValidBase64: Boolean
    get() {
        return if (this != null && length % 4 == 0 && !endsWith("===")) {
            return trimEnd('=').all { it.isLetterOrDigit() || it == '/' || it == '+' }
        } else false
    }

/**
 * Forces the font scale to 1.0 so text ignores the user's font-size setting. The target resources
 * are, in order: the explicit argument, the base context's resources if this is a ContextWrapper,
 * then this context's own resources.
 */
fun Context.fixFontScale(
    sourceResources: Resources? = null,
    targetResources: Resources? = null
) {
    val tres = targetResources
        ?: (this as? ContextWrapper)?.baseContext?.resources ?: resources
    val tmetrics: DisplayMetrics = tres.displayMetrics

    // Equal densities already mean a font scale of 1, so nothing is rewritten. For example,
    // density 3.0 with scaledDensity 3.9 continues and ends with scaledDensity 3.0.
    if (tmetrics.scaledDensity == tmetrics.density) {
        return
    }

    val scaleFactor = 1.0f
    val sres = sourceResources ?: resources
    val configuration = sres.configuration
    configuration.fontScale = scaleFactor
    val newMetrics: DisplayMetrics = sres.displayMetrics
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Refills the metrics from the default display before scaledDensity is recomputed from the new
    // fontScale.
    wm.defaultDisplay.getMetrics(newMetrics)
    newMetrics.scaledDensity = configuration.fontScale * newMetrics.density
    tres.updateConfiguration(configuration, newMetrics)
}

/**
 * Ready-made results for list indices 0 to 4.
 */
val alertDialogFirstIndexResult = AlertDialogIndexResult(0)
val alertDialogSecondIndexResult = AlertDialogIndexResult(1)
val alertDialogThirdIndexResult = AlertDialogIndexResult(2)
val alertDialogForthIndexResult = AlertDialogIndexResult(3)
val alertDialogFifthIndexResult = AlertDialogIndexResult(4)

/**
 * Every themeType, null included, maps to the same light alert-dialog style.
 */
fun getAlertDialogTheme(themeType: ThemeType? = null): Int {
    return R.style.EbsiTheme_AlertDialog_Light
}

/**
 * Forwards every option to alertDialogBuilder. It wraps block so the caller only sees the builder
 * and not the result consumer; by default the dialog is just shown.
 */
suspend fun BaseActivity.simpleAlertDialogBuilder(message: CharSequence? = null, positive: CharSequence? = null, negative: CharSequence? = null, neutral: CharSequence? = null, title: CharSequence? = null, items: Array<CharSequence>? = null, @StringRes titleId: Int? = null, @StringRes messageId: Int? = null, @StringRes positiveId: Int? = null, @StringRes negativeId: Int? = null, @StringRes neutralId: Int? = null, @ArrayRes itemsId: Int? = null, itemsAdapter: ListAdapter? = null, cursor: Cursor? = null, labelColumn: String? = null, cancellable: Boolean? = false, canceledOnTouchOutside: Boolean? = null, dismissTimer: Int? = null, useBaseDialogJob: Boolean = true, themeType: ThemeType? = null, block: AlertDialog.Builder.() -> AlertDialog = { show() }): AlertDialogResult {
    return alertDialogBuilder(message, positive, negative, neutral, title, items, titleId, messageId, positiveId, negativeId, neutralId, itemsId, itemsAdapter, cursor, labelColumn, cancellable, canceledOnTouchOutside, dismissTimer, useBaseDialogJob, themeType) { builder, _ -> builder.block() }
}

/**
 * Resource-id texts are applied after the plain texts, so for message, title and buttons an id
 * wins over a string given in the same call. Block creates the dialog and also gets the consumer,
 * so custom content can report its own result; returning null resolves at once with
 * AlertDialogNoResult.
 */
suspend fun BaseActivity.alertDialogBuilder(message: CharSequence? = null, positive: CharSequence? = null, negative: CharSequence? = null, neutral: CharSequence? = null, title: CharSequence? = null, items: Array<CharSequence>? = null, @StringRes titleId: Int? = null, @StringRes messageId: Int? = null, @StringRes positiveId: Int? = null, @StringRes negativeId: Int? = null, @StringRes neutralId: Int? = null, @ArrayRes itemsId: Int? = null, itemsAdapter: ListAdapter? = null, cursor: Cursor? = null, labelColumn: String? = null, cancellable: Boolean? = false, canceledOnTouchOutside: Boolean? = null, dismissTimer: Int? = null, useBaseDialogJob: Boolean = true, themeType: ThemeType? = null, block: (AlertDialog.Builder, (AlertDialogResult) -> Unit) -> Dialog? = { builder, _ -> builder.show() }): AlertDialogResult {
    return withContext(if (useBaseDialogJob) baseDialogJob else baseActivityJob) {
        // Font scale and keyboard are reset before the dialog is built, so both affect it from its
        // first frame.
        fixFontScale()
        UIUtil.hideKeyboard(this@alertDialogBuilder)
        // 다이얼로그 표시하기 전 키보드 숨기기
        // resume을 더 이상 받아들이지 않아도 되는 시점에서는, 다이얼로그 제거
        // 모든 AlertDialogResult를 여기서만 정의.
        // dialog 변수에 AlertDialog 생성과 함께 별도로 할당하지 않고, 선언 후 지연할당
        // (이렇게 하면, 명시적으로 null을 할당해서, GC가 소멸시킬 수 있도록 하는 optimization도 가능)
        suspendCancellableCoroutine { safeContinuation ->
            var hasAction = false
            // Assigned only once block returns. The consumer, the timer and the cancellation
            // handler all read it through this variable.
            var dialog: Dialog? = null
            // The first result wins. After a positive click, the following dismiss calls
            // consumer(AlertDialogCancelResult), but hasAction is already true, so that call is
            // ignored and the caller gets AlertDialogPositiveResult.
            val consumer: (AlertDialogResult) -> Unit = { result ->
                if (safeContinuation.isActive && !hasAction) {
                    // 결과를 전달하기 전에 다이얼로그의 키보드 숨기기
                    dialog?.window?.decorView?.let {
                        UIUtil.hideKeyboard(this@alertDialogBuilder, it)
                    }
                    hasAction = true

                    safeContinuation.resume(result)
                    // Clearing the reference after resuming makes the timer and the cancellation
                    // handler see null and leave the dialog alone.
                    dialog = null
                }
            }

            val builder = AlertDialog.Builder(this@alertDialogBuilder, getAlertDialogTheme(themeType))

            if (message != null) {
                builder.setMessage(message)
            }
            if (title != null) {
                builder.setTitle(title)
            }
            if (positive != null) {
                builder.setPositiveButton(positive) { _, _ -> consumer(AlertDialogPositiveResult) }
            }
            if (negative != null) {
                builder.setNegativeButton(negative) { _, _ -> consumer(AlertDialogNegativeResult) }
            }
            if (neutral != null) {
                builder.setNeutralButton(neutral) { _, _ -> consumer(AlertDialogNeutralResult) }
            }
            if (items != null) {
                builder.setItems(items) { _, index ->
                    consumer(AlertDialogIndexResult(index))
                }
            }
            if (messageId != null) {
                builder.setMessage(messageId)
            }
            if (titleId != null) {
                builder.setTitle(titleId)
            }
            if (positiveId != null) {
                builder.setPositiveButton(positiveId) { _, _ -> consumer(AlertDialogPositiveResult) }
            }
            if (negativeId != null) {
                builder.setNegativeButton(negativeId) { _, _ -> consumer(AlertDialogNegativeResult) }
            }
            if (neutralId != null) {
                builder.setNeutralButton(neutralId) { _, _ -> consumer(AlertDialogNeutralResult) }
            }
            if (itemsId != null) {
                builder.setItems(itemsId) { _, index ->
                    consumer(AlertDialogIndexResult(index))
                }
            }
            if (itemsAdapter != null) {
                builder.setAdapter(itemsAdapter) { _, index ->
                    consumer(AlertDialogIndexResult(index))
                }
            }
            // A cursor list is used only when both the cursor and its label column are given.
            if (labelColumn != null && cursor != null) {
                builder.setCursor(
                        cursor, { _, i ->
                    consumer(AlertDialogIndexResult(i))
                }, labelColumn
                )
            }
            // The default false blocks back-press cancelling; null leaves the builder's own
            // default.
            if (cancellable != null) {
                builder.setCancelable(cancellable)
            }

            // dismiss
            builder.setOnCancelListener { consumer(AlertDialogCancelResult) }
            // Cancel and dismiss both report AlertDialogCancelResult. A cancel also dismisses, but
            // the consumer guard keeps it to one result.
            builder.setOnDismissListener { consumer(AlertDialogCancelResult) }

            // Block decides how the dialog is created and shown; the listeners above are already
            // on the builder.
            dialog = block(builder, consumer)
            if (dialog != null) {
                canceledOnTouchOutside?.let {
                    dialog?.setCanceledOnTouchOutside(it)
                }
                // With dismissTimer = 3000, the dialog closes after 3000 ms with
                // AlertDialogDoneResult, unless another result arrived first.
                if (dismissTimer != null && dismissTimer > 0) {
                    // dismissTimer(ms) 경과 후 자동으로 닫기
                    GlobalScope.launch {
                        delay(dismissTimer.toLong())
                        // Goes back into the withContext scope, so reporting and dismissing run in
                        // the dialog's job context rather than GlobalScope.
                        this@withContext.launch {
                            // Copied first because consumer sets dialog to null. If a result
                            // already came, dialog is null here, so nothing is reported or
                            // dismissed.
                            val tempDialog = dialog
                            consumer(AlertDialogDoneResult)
                            tempDialog?.dismiss()
                        }
                    }
                }
                // If the waiting coroutine is cancelled before any result, the still-referenced
                // dialog is dismissed.
                safeContinuation.invokeOnCancellation { dialog?.dismiss() }
            } else {
                consumer(AlertDialogNoResult)
            }
        }
    }
}

/**
 * Form encoding in UTF-8: "a b&c" becomes "a+b%26c", and urlDecode turns it back.
 */
val String.urlEncode: String get() = URLEncoder.encode(this, "UTF-8")
val String.urlDecode: String get() = URLDecoder.decode(this, "UTF-8")

/**
 * Parses the string as HTML and keeps only the text, so "<b>A &amp; B</b>" gives "A & B". The
 * flagged overload exists from Android N on; older versions use the deprecated one.
 */
val String.stripHtmlTag: String
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this).toString()
        }
    }

suspend fun BaseActivity.showAlertDialog(message: CharSequence, positive: CharSequence? = "확인", title: CharSequence? = null): AlertDialogResult {
    return simpleAlertDialogBuilder(message = message, positive = positive, title = title)
}

suspend fun BaseActivity.showConfirmDialog(message: CharSequence, positive: CharSequence? = "확인", negative: CharSequence? = "취소", title: CharSequence? = null): AlertDialogResult {
    return simpleAlertDialogBuilder(message = message, positive = positive, negative = negative, title = title)
}

/**
 * Only launches the dialog in baseActivityScope and returns the Job; it does not wait for the
 * user's answer.
 */
suspend fun BaseActivity.showCommonNetworkFailAlertDialog() = baseActivityScope.launch { showAlertDialog("인터넷 연결할 수 없습니다.\n네트워크 상태를 확인한 후\n다시 시도해 주세요.") }
/**
 * Only the positive button runs retryAction. Every other result, including cancel and dismiss,
 * calls doFinish.
 */
suspend fun BaseActivity.showCommonNetworkFailDialog(retryAction: (() -> Unit)? = null) = baseActivityScope.launch { if (showConfirmDialog("인터넷 연결 확인\n오프라인 상태입니다. 인터넷 연결을 확인하세요.", "다시 시도", "앱 종료") == AlertDialogPositiveResult) retryAction.safeInvoke() else doFinish() }
/**
 * Here anything but the positive button just closes the dialog with no further action.
 */
suspend fun BaseActivity.showCommonAppFailDialog(retryAction: (() -> Unit)? = null) = baseActivityScope.launch { if (showConfirmDialog("서비스가 원활하지 않습니다.\n잠시 후 다시 시도해 주세요", "재시도", "취소") == AlertDialogPositiveResult) retryAction.safeInvoke() }

/**
 * Compares by equals with the current value. It sets the value synchronously and calls block only
 * when the value changed.
 */
fun <T> MutableLiveData<T>.setWhenChanged(value: T, block: ((MutableLiveData<T>) -> Unit)? = null) {
    if (this.value != value) {
        this.value = value
        block?.invoke(this)
    }
}

/**
 * postValue is asynchronous, so block runs before the posted value is visible through value.
 */
fun <T> MutableLiveData<T>.postWhenChanged(value: T, block: ((MutableLiveData<T>) -> Unit)? = null) {
    if (this.value != value) {
        this.postValue(value)
        block?.invoke(this)
    }
}

val String?.isValidUri: Boolean
    get() {
        return try {
            if (this == null) return false
            URL(this)
            return !URI.create(this).scheme.isNullOrBlank()
        } catch (e: Exception) {
            false
        }
    }

/**
 * Resolves styleAttrId in the theme to a style resource, reads valueAttrId from that style into
 * the same TypedValue, and recycles the TypedArray before returning.
 */
private fun Context.getStyleTypedValue(@AttrRes styleAttrId: Int, @AttrRes valueAttrId: Int): TypedValue {
    val typedValue = TypedValue()
    theme.resolveAttribute(styleAttrId, typedValue, true)
    return theme.obtainStyledAttributes(typedValue.resourceId, intArrayOf(valueAttrId)).also {
        it.getValue(0, typedValue)
    }.let {
        it.recycle()
        typedValue
    }
}

/**
 * Returns the raw data word, for example a color or an integer.
 */
fun Context.getStyledIntData(@AttrRes styleAttrId: Int, @AttrRes valueAttrId: Int): Int {
    return getStyleTypedValue(styleAttrId, valueAttrId).data
}

fun View.getStyledIntData(@AttrRes styleAttrId: Int, @AttrRes dataAttrId: Int): Int {
    return context.getStyledIntData(styleAttrId, dataAttrId)
}

/**
 * Returns the resource id the style attribute points to instead of the raw data.
 */
@AnyRes
fun Context.getStyledResourceId(@AttrRes styleAttrId: Int, @AttrRes valueAttrId: Int): Int {
    return getStyleTypedValue(styleAttrId, valueAttrId).resourceId
}

@AnyRes
fun View.getStyledResourceId(@AttrRes styleAttrId: Int, @AttrRes valueAttrId: Int): Int {
    return context.getStyledResourceId(styleAttrId, valueAttrId)
}
