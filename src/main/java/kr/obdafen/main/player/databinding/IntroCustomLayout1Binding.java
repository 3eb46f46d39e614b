/*
 * Binds the intro_custom_layout_1 layout: a LinearLayout root with a Button under btn_permission
 * and an ImageView under imageView. Both inflate overloads reach bind, which looks up the button
 * first and then the image. It returns a binding only when both exist, and otherwise throws
 * NullPointerException naming the first missing ID.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class IntroCustomLayout1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPermission;

  @NonNull
  public final ImageView imageView;

  private IntroCustomLayout1Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnPermission, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.btnPermission = btnPermission;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroCustomLayout1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroCustomLayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout params. Attaching happens in addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.intro_custom_layout_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroCustomLayout1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides the message. If both views are missing, only btn_permission is
      // reported, since the first failure breaks out of the block.
      id = R.id.btn_permission;
      // A view of another class under this ID throws ClassCastException at this assignment instead
      // of breaking out.
      Button btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new IntroCustomLayout1Binding((LinearLayout) rootView, btnPermission, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
