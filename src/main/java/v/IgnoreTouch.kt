/*
 * Flag a view checks to decide whether to swallow touch input.
 */
package v

interface IgnoreTouch {
    var ignoreTouch: Boolean
}
