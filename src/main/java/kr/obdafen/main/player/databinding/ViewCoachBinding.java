/*
 * Binds the view_coach layout, a RelativeLayout root with four required images: a close image and
 * three coach images. inflate builds the tree and passes it to bind. bind searches for the four
 * images in order, then casts the root. It returns a binding holding all of them, or throws a
 * NullPointerException naming the first image not found.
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

public final class ViewCoachBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The first child searched in bind, so its absence is reported ahead of any missing coach image.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCoach01;

  @NonNull
  public final ImageView ivCoach02;

  @NonNull
  public final ImageView ivCoach03;

  /**
   * Set to the root itself in bind, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout viewCoach;

  private ViewCoachBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivCoach01, @NonNull ImageView ivCoach02, @NonNull ImageView ivCoach03,
      @NonNull RelativeLayout viewCoach) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivCoach01 = ivCoach01;
    this.ivCoach02 = ivCoach02;
    this.ivCoach03 = ivCoach03;
    this.viewCoach = viewCoach;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCoachBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCoachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. The root joins parent only when attachToParent
    // is true, and true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_coach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCoachBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name the missing view.
    int id;
    // Lookups run as iv_close, iv_coach_01, iv_coach_02, iv_coach_03. For example, if the first
    // two are found but iv_coach_02 is not, id stays R.id.iv_coach_02 and iv_coach_03 is never
    // searched.
    missingId: {
      id = R.id.iv_close;
      // A view carrying this id that is not an ImageView throws ClassCastException on assignment
      // rather than reaching the missing-view path.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_coach_01;
      ImageView ivCoach01 = ViewBindings.findChildViewById(rootView, id);
      if (ivCoach01 == null) {
        break missingId;
      }

      id = R.id.iv_coach_02;
      ImageView ivCoach02 = ViewBindings.findChildViewById(rootView, id);
      if (ivCoach02 == null) {
        break missingId;
      }

      id = R.id.iv_coach_03;
      ImageView ivCoach03 = ViewBindings.findChildViewById(rootView, id);
      if (ivCoach03 == null) {
        break missingId;
      }

      // Unlike the other checks, the root cast happens after all four lookups. A
      // non-RelativeLayout root is therefore detected only once every image has been found.
      RelativeLayout viewCoach = (RelativeLayout) rootView;

      return new ViewCoachBinding((RelativeLayout) rootView, ivClose, ivCoach01, ivCoach02,
          ivCoach03, viewCoach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
