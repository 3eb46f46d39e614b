/*
 * Binds the view_custom_webview layout, which uses a RelativeLayout root holding a close image, a
 * progress bar and a WebView. inflate constructs the tree and defers to bind. bind verifies the
 * children in order and returns a binding with direct references to them and the root. It throws a
 * NullPointerException naming the first child it cannot find.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class ViewCustomWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar pbLoad;

  /**
   * Set to the root in bind, so it and rootView are one object.
   */
  @NonNull
  public final RelativeLayout viewMain;

  @NonNull
  public final WebView wvMain;

  private ViewCustomWebviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ProgressBar pbLoad, @NonNull RelativeLayout viewMain, @NonNull WebView wvMain) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.pbLoad = pbLoad;
    this.viewMain = viewMain;
    this.wvMain = wvMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the inflated root to parent afterwards, which needs a non-null
    // parent. Otherwise the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.view_custom_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // The close image is checked first, then the progress bar, then the WebView. If the close
    // image and WebView are both missing, the exception names iv_close, because that lookup breaks
    // first.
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

      // Requires a RelativeLayout root. Another root type throws ClassCastException here, after
      // the first two lookups and before the WebView lookup.
      RelativeLayout viewMain = (RelativeLayout) rootView;

      id = R.id.wv_main;
      // If a view with this id exists but is not a WebView, the assignment throws
      // ClassCastException rather than the missing-view error.
      WebView wvMain = ViewBindings.findChildViewById(rootView, id);
      if (wvMain == null) {
        break missingId;
      }

      return new ViewCustomWebviewBinding((RelativeLayout) rootView, ivClose, pbLoad, viewMain,
          wvMain);
    }
    // Only a break reaches here, so id names the child whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
