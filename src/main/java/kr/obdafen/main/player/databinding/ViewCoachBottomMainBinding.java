/*
 * Binds the view_coach_bottom_main layout, a RelativeLayout root with seven required descendants.
 * Four are LinearLayout containers and two are ImageViews; back and next each have a matching
 * image. inflate creates the tree and passes it to bind. bind searches for each child in a fixed
 * order and stops at the first missing one. It returns a binding with all seven references, or
 * throws a NullPointerException naming the absent child. The root has no alias field, so it is
 * reachable only through getRoot.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class ViewCoachBottomMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite the iv prefix, this field and ivBox, ivDummy, ivNext and ivSettings are LinearLayouts.
   * Code reading them must treat them as containers, not images.
   */
  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final ImageView ivBackImage;

  @NonNull
  public final LinearLayout ivBox;

  @NonNull
  public final LinearLayout ivDummy;

  @NonNull
  public final LinearLayout ivNext;

  @NonNull
  public final ImageView ivNextImage;

  @NonNull
  public final LinearLayout ivSettings;

  private ViewCoachBottomMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ivBack, @NonNull ImageView ivBackImage, @NonNull LinearLayout ivBox,
      @NonNull LinearLayout ivDummy, @NonNull LinearLayout ivNext, @NonNull ImageView ivNextImage,
      @NonNull LinearLayout ivSettings) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivBackImage = ivBackImage;
    this.ivBox = ivBox;
    this.ivDummy = ivDummy;
    this.ivNext = ivNext;
    this.ivNextImage = ivNextImage;
    this.ivSettings = ivSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCoachBottomMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCoachBottomMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. attachToParent true adds the root afterwards and
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_coach_bottom_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCoachBottomMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // Order of checks: iv_back, iv_back_image, iv_box, iv_dummy, iv_next, iv_next_image,
    // iv_settings. For example, if iv_box is the first absent child, the break leaves id at
    // R.id.iv_box and the four later lookups are skipped.
    missingId: {
      id = R.id.iv_back;
      // findChildViewById is generic, so the assignment casts to LinearLayout. A view with this id
      // of another type throws ClassCastException instead of the missing-view error.
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back_image;
      ImageView ivBackImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBackImage == null) {
        break missingId;
      }

      id = R.id.iv_box;
      LinearLayout ivBox = ViewBindings.findChildViewById(rootView, id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.iv_dummy;
      LinearLayout ivDummy = ViewBindings.findChildViewById(rootView, id);
      if (ivDummy == null) {
        break missingId;
      }

      id = R.id.iv_next;
      LinearLayout ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_next_image;
      ImageView ivNextImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNextImage == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      LinearLayout ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup succeeds. A root that is not a
      // RelativeLayout throws ClassCastException at this point.
      return new ViewCoachBottomMainBinding((RelativeLayout) rootView, ivBack, ivBackImage, ivBox,
          ivDummy, ivNext, ivNextImage, ivSettings);
    }
    // This line is reached only via a break, so id holds the child that could not be found. The
    // resource name in package:type/entry form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
