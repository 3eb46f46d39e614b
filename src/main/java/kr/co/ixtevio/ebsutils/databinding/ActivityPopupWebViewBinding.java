/*
 * Holds references to the popup web view screen's overlay views, with no bindable variables. Every
 * static inflate and bind overload ends in ViewDataBinding.inflateInternal or the inherited bind
 * with R.layout.activity_popup_web_view, using the default component when none is passed.
 * ActivityPopupWebViewBindingImpl supplies the concrete views.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.ixtevio.ebsutils.R;

import v.IgnoreTouchFrameLayout;

public abstract class ActivityPopupWebViewBinding extends ViewDataBinding {
  @NonNull
  public final IgnoreTouchFrameLayout dimControl;

  @NonNull
  public final FrameLayout overlayContent;

  /**
   * ActivityPopupWebViewBindingImpl passes dimControl from slot 2 and overlayContent from slot 1
   * in this order.
   */
  protected ActivityPopupWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IgnoreTouchFrameLayout dimControl, FrameLayout overlayContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dimControl = dimControl;
    this.overlayContent = overlayContent;
  }

  @NonNull
  public static ActivityPopupWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPopupWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards root and attachToRoot unchanged, along with the layout id.
    return ViewDataBinding.<ActivityPopupWebViewBinding>inflateInternal(inflater, R.layout.activity_popup_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPopupWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPopupWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: the parent is null and attach is false.
    return ViewDataBinding.<ActivityPopupWebViewBinding>inflateInternal(inflater, R.layout.activity_popup_web_view, null, false, component);
  }

  public static ActivityPopupWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPopupWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_popup_web_view.
    return (ActivityPopupWebViewBinding)bind(component, view, R.layout.activity_popup_web_view);
  }
}
