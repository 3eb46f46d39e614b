/*
 * Concrete popup-web-view binding: it maps the two id-bearing views to slots 1 and 2 and keeps the
 * root in slot 0. With no variables, the dirty mask only ever holds the invalidate bit, and
 * executeBindings just clears it.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.co.ixtevio.ebsutils.R;

import v.IgnoreTouchFrameLayout;

public class ActivityPopupWebViewBindingImpl extends ActivityPopupWebViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root (mboundView0), so only the two overlay views are listed.
    sViewsWithIds.put(R.id.overlay_content, 1);
    sViewsWithIds.put(R.id.dim_control, 2);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;

  // goes from dirty to clean.
  private long mDirtyFlags = -1L;

  public ActivityPopupWebViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 3 slots: the root plus the two ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityPopupWebViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (IgnoreTouchFrameLayout) bindings[2]
      , (FrameLayout) bindings[1]
      );
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // With no variables, 0x1 is the only bit this binding uses.
      mDirtyFlags = 0x1L;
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
      // This layout has no variables, so any id is accepted and the value is ignored.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the mask ends the pending state; no view is touched.
      mDirtyFlags = 0;
    }
  }
}
