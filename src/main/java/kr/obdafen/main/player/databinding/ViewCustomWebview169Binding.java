/*
 * Binds the view_custom_webview_16_9 layout, whose root is a ConstraintLayout containing a
 * required close image, progress bar and WebView. inflate builds the tree and calls bind. bind
 * finds the close image and progress bar, casts the root, then finds the WebView. It returns a
 * binding referencing all of them, or throws a NullPointerException naming the first missing
 * child.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class ViewCustomWebview169Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar pbLoad;

  /**
   * The root itself, assigned in bind, and identical to what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final WebView wvMain;

  private ViewCustomWebview169Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ProgressBar pbLoad,
      @NonNull ConstraintLayout viewMain, @NonNull WebView wvMain) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.pbLoad = pbLoad;
    this.viewMain = viewMain;
    this.wvMain = wvMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomWebview169Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomWebview169Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached below when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.view_custom_webview_16_9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomWebview169Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // Checks run iv_close, pb_load, then wv_main. For example, a missing progress bar leaves id at
    // R.id.pb_load, and the WebView lookup never runs.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.pb_load;
      ProgressBar pbLoad = ViewBindings.findChildViewById(rootView, id);
      if (pbLoad == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, before the WebView
      // is searched.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      // Searched after the root cast, so a wrong root type is reported in preference to a missing
      // WebView.
      id = R.id.wv_main;
      WebView wvMain = ViewBindings.findChildViewById(rootView, id);
      if (wvMain == null) {
        break missingId;
      }

      return new ViewCustomWebview169Binding((ConstraintLayout) rootView, ivClose, pbLoad, viewMain,
          wvMain);
    }
    // id always names the child whose lookup returned null, since only a break reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
