/*
 * Wraps the slide_3 layout, a RelativeLayout root holding one required ImageView. Instances come
 * only from inflate or bind. Both inflate overloads build the view tree and pass it to bind. bind
 * finds the image below the root, then builds the binding, or throws if the image is absent.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class Slide3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageSlide;

  /**
   * Holds the same object as rootView, because bind assigns the root itself here rather than
   * searching for a child.
   */
  @NonNull
  public final RelativeLayout slideBackground;

  private Slide3Binding(@NonNull RelativeLayout rootView, @NonNull ImageView imageSlide,
      @NonNull RelativeLayout slideBackground) {
    this.rootView = rootView;
    this.imageSlide = imageSlide;
    this.slideBackground = slideBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Slide3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Slide3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater compute layout params from it. Attaching is deferred to the
    // next step so it happens only on request. Calling with attachToParent true and a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.slide_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Slide3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // Only the return inside this labeled block leaves it normally. Reaching the code after the
    // block therefore means the lookup failed, and id still names the view that was not found.
    missingId: {
      id = R.id.image_slide;
      ImageView imageSlide = ViewBindings.findChildViewById(rootView, id);
      if (imageSlide == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException rather than the
      // missing-view exception.
      RelativeLayout slideBackground = (RelativeLayout) rootView;

      return new Slide3Binding((RelativeLayout) rootView, imageSlide, slideBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
