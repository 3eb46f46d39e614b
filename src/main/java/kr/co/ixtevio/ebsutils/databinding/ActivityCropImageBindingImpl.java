/*
 * Concrete crop-screen binding that only resolves views and keeps the dirty-flag bookkeeping. Both
 * bindable setters merely store their value. executeBindings reads nothing and only clears the
 * mask, so neither flag changes any view. The root view, cropViewParent, sits in slot 0 and the
 * nine id-bearing views in slots 1 to 9.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.co.ixtevio.ebsutils.BR;
import kr.co.ixtevio.ebsutils.R;
import kr.co.ixtevio.ebsutils.camera.ui.camera.cropper.CropImageView;

public class ActivityCropImageBindingImpl extends ActivityCropImageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is absent because it is the root (cropViewParent), reached without an id lookup.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.btn_sb_back, 2);
    sViewsWithIds.put(R.id.btn_sb_close, 3);
    sViewsWithIds.put(R.id.cropImageView, 4);
    sViewsWithIds.put(R.id.toast_text_view, 5);
    sViewsWithIds.put(R.id.toast_upload_view, 6);
    sViewsWithIds.put(R.id.bottom_menu, 7);
    sViewsWithIds.put(R.id.image_rotate, 8);
    sViewsWithIds.put(R.id.image_crop, 9);
  }

  // goes from dirty to clean.
  private long mDirtyFlags = -1L;

  public ActivityCropImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 slots: the root plus the nine ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityCropImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (FrameLayout) bindings[7]
      , (Button) bindings[2]
      , (Button) bindings[3]
      , (CropImageView) bindings[4]
      , (FrameLayout) bindings[0]
      , (ImageButton) bindings[9]
      , (ImageButton) bindings[8]
      , (FrameLayout) bindings[1]
      , (TextView) bindings[5]
      , (TextView) bindings[6]
      );
    // cropViewParent is bindings[0], the root, so its binding tag is cleared here.
    this.cropViewParent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the invalidate-all bit. Because executeBindings reads no values, the resulting pass
      // only resets the mask.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns false for unknown ids. The (boolean) unboxing cast throws on null or on a
    // non-Boolean value.
    if (BR.isCropMode == variableId) {
      setIsCropMode((boolean) variable);
    }
    else if (BR.hasCameraPermission == variableId) {
      setHasCameraPermission((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsCropMode(boolean IsCropMode) {
    // Stored only; no dirty bit is set and no rebind is requested.
    this.mIsCropMode = IsCropMode;
  }

  @Override
  public void setHasCameraPermission(boolean HasCameraPermission) {
    // Stored only, like isCropMode. No view in this layout reads it.
    this.mHasCameraPermission = HasCameraPermission;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the mask makes hasPendingBindings return false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
