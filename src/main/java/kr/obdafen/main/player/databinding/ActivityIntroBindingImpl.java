/*
 * Binding with no variables. The constructor maps the tagged views into a two-slot array, keeps
 * the root and the splash view, and marks itself dirty. invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under the object's lock. Because there are no expressions,
 * executing a binding only clears the flag.
 */
package kr.obdafen.main.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.intro.EBSSplashView;

/**
 * Generated binding with no variables; it only maps the splash view.
 */
public class ActivityIntroBindingImpl extends ActivityIntroBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the tagged root; slot 1 holds the splash view.
    sViewsWithIds.put(R.id.splash_view_classe, 1);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  // goes from dirty to clean.
  private long mDirtyFlags = -1L;

  public ActivityIntroBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: slot 0 for the root and slot 1 for the one view listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ActivityIntroBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed local fields, so there is nothing for onFieldChange to react to.
    super(bindingComponent, root, 0
      , (EBSSplashView) bindings[1]
      );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clearing the root's tag removes the layout marker once the views have been mapped.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The dirty flag stays set until executeBindings runs, so hasPendingBindings reports true
    // until then.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // With no variables there is nothing to store, and every id is accepted.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
