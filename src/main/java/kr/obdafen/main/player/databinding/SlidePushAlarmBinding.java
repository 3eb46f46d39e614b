/*
 * Binds the slide_push_alarm layout: a ParallaxLinearLayout root holding a required CheckBox, an
 * image and two text views. inflate creates the tree and passes it to bind. bind checks the
 * children in the order checkbox, image, description, title. It returns a binding with direct
 * references to all of them and the root, or throws a NullPointerException naming the first absent
 * child.
 */
package kr.obdafen.main.player.databinding;

import agency.tango.materialintroscreen.parallax.ParallaxLinearLayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class SlidePushAlarmBinding implements ViewBinding {
  @NonNull
  private final ParallaxLinearLayout rootView;

  /**
   * The checkbox is the first lookup in bind, so if it is missing, the exception names it even
   * when other children are also absent.
   */
  @NonNull
  public final CheckBox cbPushAgree;

  @NonNull
  public final ImageView imageSlide;

  /**
   * Refers to the root layout itself, identical to rootView.
   */
  @NonNull
  public final ParallaxLinearLayout slideBackground;

  @NonNull
  public final TextView txtDescriptionSlide;

  @NonNull
  public final TextView txtTitleSlide;

  private SlidePushAlarmBinding(@NonNull ParallaxLinearLayout rootView,
      @NonNull CheckBox cbPushAgree, @NonNull ImageView imageSlide,
      @NonNull ParallaxLinearLayout slideBackground, @NonNull TextView txtDescriptionSlide,
      @NonNull TextView txtTitleSlide) {
    this.rootView = rootView;
    this.cbPushAgree = cbPushAgree;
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
  public static SlidePushAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlidePushAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the layout params. The root is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.slide_push_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidePushAlarmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // Each failed lookup breaks out with id naming it. Example: the checkbox and image are found
    // but the description is missing, so the error reports txt_description_slide, and the title is
    // not searched.
    missingId: {
      id = R.id.cb_push_agree;
      // findChildViewById searches only beneath rootView. A matching id on a view that is not a
      // CheckBox throws ClassCastException instead of the missing-view error.
      CheckBox cbPushAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbPushAgree == null) {
        break missingId;
      }

      id = R.id.image_slide;
      ImageView imageSlide = ViewBindings.findChildViewById(rootView, id);
      if (imageSlide == null) {
        break missingId;
      }

      // Requires a ParallaxLinearLayout root. Any other root type throws ClassCastException after
      // the first two lookups succeed.
      ParallaxLinearLayout slideBackground = (ParallaxLinearLayout) rootView;

      id = R.id.txt_description_slide;
      TextView txtDescriptionSlide = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionSlide == null) {
        break missingId;
      }

      id = R.id.txt_title_slide;
      TextView txtTitleSlide = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleSlide == null) {
        break missingId;
      }

      return new SlidePushAlarmBinding((ParallaxLinearLayout) rootView, cbPushAgree, imageSlide,
          slideBackground, txtDescriptionSlide, txtTitleSlide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
