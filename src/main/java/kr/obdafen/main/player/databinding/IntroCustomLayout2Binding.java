/*
 * Binds the intro_custom_layout_2 layout: a LinearLayout root with a CheckBox under cb_agree and
 * an ImageView under imageView. Both inflate overloads end in bind, which finds the checkbox first
 * and then the image. It returns a binding only if both are present, and otherwise throws
 * NullPointerException naming the first ID not found.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class IntroCustomLayout2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final ImageView imageView;

  private IntroCustomLayout2Binding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAgree,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.cbAgree = cbAgree;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroCustomLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroCustomLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only contributes layout params to the root. The addView
    // below attaches it, and throws NullPointerException when attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.intro_custom_layout_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroCustomLayout2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before imageView, so a layout missing both views reports cb_agree. A non-CheckBox
      // view under this ID throws ClassCastException rather than breaking out.
      id = R.id.cb_agree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, or the cast throws ClassCastException.
      return new IntroCustomLayout2Binding((LinearLayout) rootView, cbAgree, imageView);
    }
    // The failed ID is converted to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
