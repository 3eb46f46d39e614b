/*
 * Binds the slide_5 layout: a RelativeLayout root with two required descendants, an image and a
 * view named view_start. inflate builds the tree and passes it to bind. bind checks each child in
 * a fixed order and builds the binding only when both exist. The first missing child stops the
 * search and is named in the exception.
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

public final class Slide5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageSlide;

  /**
   * References the root object itself, so it equals rootView and needs no lookup.
   */
  @NonNull
  public final RelativeLayout slideBackground;

  @NonNull
  public final View viewStart;

  private Slide5Binding(@NonNull RelativeLayout rootView, @NonNull ImageView imageSlide,
      @NonNull RelativeLayout slideBackground, @NonNull View viewStart) {
    this.rootView = rootView;
    this.imageSlide = imageSlide;
    this.slideBackground = slideBackground;
    this.viewStart = viewStart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Slide5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Slide5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent decides whether the root is added to parent after inflation. Passing true
    // with a null parent causes a NullPointerException at addView.
    View root = inflater.inflate(R.layout.slide_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Slide5Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // Lookups run in order image_slide, then view_start. For example, if the image exists but
    // view_start does not, the break leaves id at R.id.view_start, and the message reports that
    // name.
    missingId: {
      id = R.id.image_slide;
      ImageView imageSlide = ViewBindings.findChildViewById(rootView, id);
      if (imageSlide == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here. A layout whose root is another type fails with
      // ClassCastException before view_start is checked.
      RelativeLayout slideBackground = (RelativeLayout) rootView;

      id = R.id.view_start;
      View viewStart = ViewBindings.findChildViewById(rootView, id);
      if (viewStart == null) {
        break missingId;
      }

      return new Slide5Binding((RelativeLayout) rootView, imageSlide, slideBackground, viewStart);
    }
    // getResourceName returns the full package:type/entry form, so the message shows the
    // resource's complete name, not just the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
