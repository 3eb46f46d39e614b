/*
 * Inflates R.layout.slide_1 and binds its single required ImageView, image_slide, along with the
 * RelativeLayout root. The root is exposed both by getRoot and as slideBackground. Both inflate
 * overloads go through bind, which throws a NullPointerException if image_slide is absent.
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

public final class Slide1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageSlide;

  @NonNull
  public final RelativeLayout slideBackground;

  private Slide1Binding(@NonNull RelativeLayout rootView, @NonNull ImageView imageSlide,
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
  public static Slide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Slide1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached and attaches by hand, so bind receives the slide's own root.
    View root = inflater.inflate(R.layout.slide_1, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Slide1Binding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so image_slide is the only id this method can report as missing.
    missingId: {
      id = R.id.image_slide;
      ImageView imageSlide = ViewBindings.findChildViewById(rootView, id);
      if (imageSlide == null) {
        break missingId;
      }

      // Taken from the root, so no lookup can fail here; a root of another type throws
      // ClassCastException instead.
      RelativeLayout slideBackground = (RelativeLayout) rootView;

      return new Slide1Binding((RelativeLayout) rootView, imageSlide, slideBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
