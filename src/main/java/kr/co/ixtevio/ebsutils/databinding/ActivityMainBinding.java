/*
 * Plain view binding for R.layout.activity_main. It inflates the layout and resolves seven child
 * views by id, with no variables or dirty tracking. bind looks the views up in order and stops at
 * the first one not found, throwing a NullPointerException that names its resource. Once built,
 * the object holds only final references.
 */
package kr.co.ixtevio.ebsutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.ixtevio.ebsutils.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonTest;

  @NonNull
  public final Button buttonTest1;

  @NonNull
  public final Button buttonTest2;

  @NonNull
  public final Button buttonTest3;

  @NonNull
  public final Button buttonTest4;

  @NonNull
  public final Button buttonTest5;

  @NonNull
  public final TextView textView1;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonTest,
      @NonNull Button buttonTest1, @NonNull Button buttonTest2, @NonNull Button buttonTest3,
      @NonNull Button buttonTest4, @NonNull Button buttonTest5, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.buttonTest = buttonTest;
    this.buttonTest1 = buttonTest1;
    this.buttonTest2 = buttonTest2;
    this.buttonTest3 = buttonTest3;
    this.buttonTest4 = buttonTest4;
    this.buttonTest5 = buttonTest5;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The result is detached and uses no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand. That way root is the inflated
    // view itself rather than the parent that inflate would return on attach. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each lookup, so after a break it holds the id of the view that was
    // missing.
    missingId: {
      id = R.id.buttonTest;
      // Searches the children of rootView for the id and returns null when none matches.
      Button buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.buttonTest1;
      Button buttonTest1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest1 == null) {
        break missingId;
      }

      id = R.id.buttonTest2;
      Button buttonTest2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest2 == null) {
        break missingId;
      }

      id = R.id.buttonTest3;
      Button buttonTest3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest3 == null) {
        break missingId;
      }

      id = R.id.buttonTest4;
      Button buttonTest4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest4 == null) {
        break missingId;
      }

      id = R.id.buttonTest5;
      Button buttonTest5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest5 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind does not have a
      // ConstraintLayout root.
      return new ActivityMainBinding((ConstraintLayout) rootView, buttonTest, buttonTest1,
          buttonTest2, buttonTest3, buttonTest4, buttonTest5, textView1);
    }
    // Turns the numeric id into its resource name, so the exception message shows a readable name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
