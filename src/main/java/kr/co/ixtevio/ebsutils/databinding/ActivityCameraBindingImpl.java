/*
 * Concrete camera-screen binding: it maps layout ids to array slots, pulls views from the inflated
 * tree by slot, and tracks changed values in a bit mask. Setting hasCameraPermission sets bit 0x2,
 * calls notifyPropertyChanged, and requests a rebind. executeBindings then takes and clears the
 * mask under the object lock and, when bit 0x2 or 0x4 is set, passes the inverse of the permission
 * flag to isNotGone for mboundView1 and isGone for mboundView2. isCropMode is stored but sets no
 * bit and feeds no view.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.co.ixtevio.ebsutils.BR;
import kr.co.ixtevio.ebsutils.R;
import kr.co.ixtevio.ebsutils.camera.databinding.ViewBindingAdaptersKt;

import v.IgnoreTouchFrameLayout;

public class ActivityCameraBindingImpl extends ActivityCameraBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slots 0 to 2 (the root and the two text
    // views) are not listed here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.preview_layout, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.close, 5);
    sViewsWithIds.put(R.id.camera_preview_layout, 6);
    sViewsWithIds.put(R.id.vv, 7);
    sViewsWithIds.put(R.id.bottom_menu, 8);
    sViewsWithIds.put(R.id.gallery, 9);
    sViewsWithIds.put(R.id.take_photo, 10);
    sViewsWithIds.put(R.id.camera_how_to_use_layout, 11);
    sViewsWithIds.put(R.id.camera_how_to_use_close_btn, 12);
    sViewsWithIds.put(R.id.camera_how_to_use_ok_btn, 13);
    sViewsWithIds.put(R.id.camera_ignore_popup_check_box, 14);
    sViewsWithIds.put(R.id.overlay_content, 15);
    sViewsWithIds.put(R.id.dim_control, 16);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final TextView mboundView2;
  // goes from dirty to clean.
  private long mDirtyFlags = -1L;

  public ActivityCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the slot count: indices 0 to 16, covering the three unlisted views plus the fourteen
    // ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivityCameraBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means no observable fields are watched. Each cast index must match
    // the slot given to that id in sViewsWithIds.
    super(bindingComponent, root, 0
      , (FrameLayout) bindings[8]
      , (ImageButton) bindings[12]
      , (FrameLayout) bindings[11]
      , (Button) bindings[13]
      , (ToggleButton) bindings[14]
      , (LinearLayout) bindings[6]
      , (Button) bindings[5]
      , (IgnoreTouchFrameLayout) bindings[16]
      , (ImageButton) bindings[9]
      , (FrameLayout) bindings[15]
      , (FrameLayout) bindings[3]
      , (ImageButton) bindings[10]
      , (FrameLayout) bindings[4]
      , (LinearLayout) bindings[7]
      );
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clears the tag that marked this view for binding, leaving the tag free after mapping.
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    // Stores this binding on the root so later bind calls on the same view can find it.
    setRootTag(root);
    // Schedules the first pass, so the two text views get visibility from the initial false
    // permission flag (inverse true).
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the invalidate-all bit. executeBindings tests the mask 0x6, so a full invalidation
      // also refreshes both visibilities.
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
    // Returns false for ids this layout does not know. The (boolean) cast unboxes, so a null or
    // non-Boolean value throws instead of being ignored.
    boolean variableSet = true;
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
    // Only stores the value. No dirty bit is set and no rebind is requested, so changing crop mode
    // alone leaves every view as it is.
    this.mIsCropMode = IsCropMode;
  }

  @Override
  public void setHasCameraPermission(boolean HasCameraPermission) {
    this.mHasCameraPermission = HasCameraPermission;
    synchronized(this) {
      // The bit is set under the lock before the rebind request, so the scheduled pass is
      // guaranteed to see it.
      mDirtyFlags |= 0x2L;
    }
    // Lets listeners registered on this binding hear that hasCameraPermission changed.
    notifyPropertyChanged(BR.hasCameraPermission);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so no field change needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear happen together under the lock. A setter running during the pass then
      // sets a fresh bit and schedules another pass rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean hasCameraPermission = mHasCameraPermission;
    boolean hasCameraPermissionMInvHasCameraPermissionJava0 = false;

    // For example, after setHasCameraPermission(true) the mask is 0x2, and 0x2 & 0x6 is non-zero,
    // so the inverse (false) is computed and sent to both adapters.
    if ((dirtyFlags & 0x6L) != 0) {

        // read !hasCameraPermission
        hasCameraPermissionMInvHasCameraPermissionJava0 = !hasCameraPermission;
    }
    if ((dirtyFlags & 0x6L) != 0) {
      ViewBindingAdaptersKt.isNotGone(this.mboundView1, hasCameraPermissionMInvHasCameraPermissionJava0);
      ViewBindingAdaptersKt.isGone(this.mboundView2, hasCameraPermissionMInvHasCameraPermissionJava0);
    }
  }
}
