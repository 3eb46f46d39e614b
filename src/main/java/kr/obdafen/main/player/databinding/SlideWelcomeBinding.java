/*
 * Binds the slide_welcome layout, a ParallaxLinearLayout root with a required image, description
 * text and title text. Both inflate overloads produce the view tree and pass it to bind. bind
 * finds the children in the order image, description, title. It builds the binding only when all
 * exist, and otherwise throws naming the first missing child.
 */
package kr.obdafen.main.player.databinding;

import agency.tango.materialintroscreen.parallax.ParallaxLinearLayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class SlideWelcomeBinding implements ViewBinding {
  @NonNull
  private final ParallaxLinearLayout rootView;

  @NonNull
  public final ImageView imageSlide;

  /**
   * Is the root view itself, so it and getRoot return the same instance.
   */
  @NonNull
  public final ParallaxLinearLayout slideBackground;

  @NonNull
  public final TextView txtDescriptionSlide;

  @NonNull
  public final TextView txtTitleSlide;

  private SlideWelcomeBinding(@NonNull ParallaxLinearLayout rootView,
      @NonNull ImageView imageSlide, @NonNull ParallaxLinearLayout slideBackground,
      @NonNull TextView txtDescriptionSlide, @NonNull TextView txtTitleSlide) {
    this.rootView = rootView;
    this.imageSlide = imageSlide;
    this.slideBackground = slideBackground;
    this.txtDescriptionSlide = txtDescriptionSlide;
    this.txtTitleSlide = txtTitleSlide;
  }

  @Override
  @NonNull
  public ParallaxLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent controls whether the root is added to parent after inflation. The parent
    // otherwise only supplies layout params, and passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.slide_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // The block can only be left by the return or a break. Falling out of it therefore means a
    // child was absent, and id identifies that child.
    missingId: {
      id = R.id.image_slide;
      ImageView imageSlide = ViewBindings.findChildViewById(rootView, id);
      if (imageSlide == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout's root is not a ParallaxLinearLayout.
      ParallaxLinearLayout slideBackground = (ParallaxLinearLayout) rootView;

      id = R.id.txt_description_slide;
      TextView txtDescriptionSlide = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionSlide == null) {
        break missingId;
      }

      // The title is searched last. If both text views are missing, the message names
      // txt_description_slide, because that lookup breaks first.
      id = R.id.txt_title_slide;
      TextView txtTitleSlide = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleSlide == null) {
        break missingId;
      }

      return new SlideWelcomeBinding((ParallaxLinearLayout) rootView, imageSlide, slideBackground,
          txtDescriptionSlide, txtTitleSlide);
    }
    // The resource name comes from the root's Resources, in package:type/entry form, which makes
    // the message identify the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
