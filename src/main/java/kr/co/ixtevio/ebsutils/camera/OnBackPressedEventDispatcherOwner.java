/*
 * Extends LifecycleOwner with a getter for a non-null OnBackPressedEventDispatcher.
 */
package kr.co.ixtevio.ebsutils.camera;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedEventDispatcherOwner extends LifecycleOwner {

    @NonNull
    OnBackPressedEventDispatcher getOnBackPressedEventDispatcher();
}
