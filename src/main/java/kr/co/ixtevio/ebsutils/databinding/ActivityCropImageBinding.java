/*
 * Holds direct references to the crop screen's views, including a CropImageView, plus the same two
 * bindable flags the camera binding has. Static inflate and bind overloads all reach
 * ViewDataBinding.inflateInternal or the inherited bind with R.layout.activity_crop_image, adding
 * the default component when none is given. Setting the flags is left to
 * ActivityCropImageBindingImpl; this type only keeps them and exposes getters.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.ixtevio.ebsutils.R;
import kr.co.ixtevio.ebsutils.camera.ui.camera.cropper.CropImageView;

public abstract class ActivityCropImageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bottomMenu;

  @NonNull
  public final Button btnSbBack;

  @NonNull
  public final Button btnSbClose;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final FrameLayout cropViewParent;

  @NonNull
  public final ImageButton imageCrop;

  @NonNull
  public final ImageButton imageRotate;

  @NonNull
  public final FrameLayout title;

  @NonNull
  public final TextView toastTextView;

  @NonNull
  public final TextView toastUploadView;

  /**
   * Written only by the implementing setter. It stays false until set.
   */
  @Bindable
  protected boolean mHasCameraPermission;

  @Bindable
  protected boolean mIsCropMode;

  /**
   * The parameter order is fixed. ActivityCropImageBindingImpl supplies each view by
   * bindings-array index in exactly this order.
   */
  protected ActivityCropImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bottomMenu, Button btnSbBack, Button btnSbClose, CropImageView cropImageView,
      FrameLayout cropViewParent, ImageButton imageCrop, ImageButton imageRotate,
      FrameLayout title, TextView toastTextView, TextView toastUploadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMenu = bottomMenu;
    this.btnSbBack = btnSbBack;
    this.btnSbClose = btnSbClose;
    this.cropImageView = cropImageView;
    this.cropViewParent = cropViewParent;
    this.imageCrop = imageCrop;
    this.imageRotate = imageRotate;
    this.title = title;
    this.toastTextView = toastTextView;
    this.toastUploadView = toastUploadView;
  }

  public abstract void setHasCameraPermission(boolean hasCameraPermission);

  public boolean getHasCameraPermission() {
    return mHasCameraPermission;
  }

  public abstract void setIsCropMode(boolean isCropMode);

  public boolean getIsCropMode() {
    return mIsCropMode;
  }

  @Nullable
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot flags are forwarded as given to inflateInternal.
    return ViewDataBinding.<ActivityCropImageBinding>inflateInternal(inflater, R.layout.activity_crop_image, root, attachToRoot, component);
  }

  @Nullable
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: the parent is null and attach is false.
    return ViewDataBinding.<ActivityCropImageBinding>inflateInternal(inflater, R.layout.activity_crop_image, null, false, component);
  }

  public static ActivityCropImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCropImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_crop_image.
    return (ActivityCropImageBinding)bind(component, view, R.layout.activity_crop_image);
  }
}
