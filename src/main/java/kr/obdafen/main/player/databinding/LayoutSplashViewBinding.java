/*
 * Inflates R.layout.layout_splash_view and gives typed references to five required child views
 * plus the RelativeLayout root. Both inflate overloads end in bind, which looks up each child by
 * id and then either builds the holder through the private constructor or throws. An instance
 * therefore only exists with every field non-null. Callers read the public final fields and host
 * the view from getRoot.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;
import kr.obdafen.main.player.intro.CircleSwipeView;

public final class LayoutSplashViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView largeCircle;

  @NonNull
  public final FrameLayout layoutSplashCircle;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final ImageView viewSplashAnim;

  @NonNull
  public final CircleSwipeView viewSplashBackground;

  private LayoutSplashViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView largeCircle,
      @NonNull FrameLayout layoutSplashCircle, @NonNull TextView tvCopyright,
      @NonNull ImageView viewSplashAnim, @NonNull CircleSwipeView viewSplashBackground) {
    this.rootView = rootView;
    this.largeCircle = largeCircle;
    this.layoutSplashCircle = layoutSplashCircle;
    this.tvCopyright = tvCopyright;
    this.viewSplashAnim = viewSplashAnim;
    this.viewSplashBackground = viewSplashBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. This way
    // bind receives the inflated layout root and not the parent, while a non-null parent still
    // lets the inflater build fitting layout params.
    View root = inflater.inflate(R.layout.layout_splash_view, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id it was looking for.
    int id;
    // The checks run in a fixed order and stop at the first gap. If tv_copyright and
    // view_splash_background are both absent, only tv_copyright is reported.
    missingId: {
      id = R.id.large_circle;
      ImageView largeCircle = ViewBindings.findChildViewById(rootView, id);
      if (largeCircle == null) {
        break missingId;
      }

      id = R.id.layout_splash_circle;
      FrameLayout layoutSplashCircle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashCircle == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.view_splash_anim;
      ImageView viewSplashAnim = ViewBindings.findChildViewById(rootView, id);
      if (viewSplashAnim == null) {
        break missingId;
      }

      id = R.id.view_splash_background;
      CircleSwipeView viewSplashBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewSplashBackground == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a RelativeLayout,
      // even though all five lookups succeeded.
      return new LayoutSplashViewBinding((RelativeLayout) rootView, largeCircle,
          layoutSplashCircle, tvCopyright, viewSplashAnim, viewSplashBackground);
    }
    // getResourceName turns the int id that failed into its full package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
