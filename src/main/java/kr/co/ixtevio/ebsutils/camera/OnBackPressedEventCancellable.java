/*
 * Declares a single no-argument cancel() method that returns nothing.
 */
package kr.co.ixtevio.ebsutils.camera;

public interface OnBackPressedEventCancellable {

    void cancel();
}
