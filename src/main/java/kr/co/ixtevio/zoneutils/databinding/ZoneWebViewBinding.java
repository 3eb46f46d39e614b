/*
 * Holds typed references to the zone_web_view layout's root constraint layout, progress bar and
 * web view. Either inflate the layout, which then binds it, or bind an already inflated root. bind
 * looks each child up by id and throws as soon as one is missing, so a returned binding never has
 * a null field.
 */
package kr.co.ixtevio.zoneutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.ixtevio.zoneutils.R;

public final class ZoneWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root view, cast; bind does not look it up separately.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webview;

  private ZoneWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout, @NonNull ProgressBar progressBar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.progressBar = progressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The parent is still passed so the root gets
    // layout params from it, and attaching is done by hand below. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.zone_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout frameLayout = (ConstraintLayout) rootView;

    int id;
    // id is set before each lookup, so after a break it names the view that was not found in the
    // exception message.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ZoneWebViewBinding((ConstraintLayout) rootView, frameLayout, progressBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
