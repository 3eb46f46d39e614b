/*
 * Holds direct references to the camera screen's views and two bindable flags, plus static entry
 * points that inflate R.layout.activity_camera or attach to a view already inflated from it. Every
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or the inherited bind with
 * that layout id. Overloads without a component pass DataBindingUtil's default one. This abstract
 * type only stores the flag values and returns them from getters. How setting a flag turns into
 * view changes is left to ActivityCameraBindingImpl.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.ixtevio.ebsutils.R;

import v.IgnoreTouchFrameLayout;

public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bottomMenu;

  @NonNull
  public final ImageButton cameraHowToUseCloseBtn;

  @NonNull
  public final FrameLayout cameraHowToUseLayout;

  @NonNull
  public final Button cameraHowToUseOkBtn;

  @NonNull
  public final ToggleButton cameraIgnorePopupCheckBox;

  @NonNull
  public final LinearLayout cameraPreviewLayout;

  @NonNull
  public final Button close;

  @NonNull
  public final IgnoreTouchFrameLayout dimControl;

  @NonNull
  public final ImageButton gallery;

  @NonNull
  public final FrameLayout overlayContent;

  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final ImageButton takePhoto;

  @NonNull
  public final FrameLayout title;

  @NonNull
  public final LinearLayout vv;

  /**
   * Written only through the setter that ActivityCameraBindingImpl implements. The getter returns
   * false until the first set.
   */
  @Bindable
  protected boolean mHasCameraPermission;

  /**
   * Same storage rule as mHasCameraPermission: it holds whatever the setter last stored, and is
   * false until then.
   */
  @Bindable
  protected boolean mIsCropMode;

  /**
   * Views arrive already resolved, in this fixed parameter order. ActivityCameraBindingImpl casts
   * each one from its bindings array by index, so reordering these parameters means reordering
   * those casts too.
   */
  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bottomMenu, ImageButton cameraHowToUseCloseBtn, FrameLayout cameraHowToUseLayout,
      Button cameraHowToUseOkBtn, ToggleButton cameraIgnorePopupCheckBox,
      LinearLayout cameraPreviewLayout, Button close, IgnoreTouchFrameLayout dimControl,
      ImageButton gallery, FrameLayout overlayContent, FrameLayout previewLayout,
      ImageButton takePhoto, FrameLayout title, LinearLayout vv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMenu = bottomMenu;
    this.cameraHowToUseCloseBtn = cameraHowToUseCloseBtn;
    this.cameraHowToUseLayout = cameraHowToUseLayout;
    this.cameraHowToUseOkBtn = cameraHowToUseOkBtn;
    this.cameraIgnorePopupCheckBox = cameraIgnorePopupCheckBox;
    this.cameraPreviewLayout = cameraPreviewLayout;
    this.close = close;
    this.dimControl = dimControl;
    this.gallery = gallery;
    this.overlayContent = overlayContent;
    this.previewLayout = previewLayout;
    this.takePhoto = takePhoto;
    this.title = title;
    this.vv = vv;
  }

  /**
   * The implementation decides whether a change marks the binding dirty and schedules a rebind.
   */
  public abstract void setHasCameraPermission(boolean hasCameraPermission);

  public boolean getHasCameraPermission() {
    return mHasCameraPermission;
  }

  public abstract void setIsCropMode(boolean isCropMode);

  public boolean getIsCropMode() {
    return mIsCropMode;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both share one inflation
    // path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot flags are forwarded unchanged. With attachToRoot false the
    // returned binding's root is not yet added to root.
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root view comes back detached and the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, null, false, component);
  }

  public static ActivityCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to activity_camera. The layout id tells the inherited bind
    // which binding type to build for it.
    return (ActivityCameraBinding)bind(component, view, R.layout.activity_camera);
  }
}
