/*
 * Inflates R.layout.row_lecture and binds a checkbox, an ImageView, a contents LinearLayout and
 * two text views under a RelativeLayout root. That root is also exposed as rowLecture. Both
 * inflate overloads reach bind, which resolves the children by id in a fixed order. It builds the
 * holder, or throws naming the first id not found.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class RowLectureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbDelete;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final LinearLayout layoutLectureContents;

  /**
   * Same object as getRoot, taken directly from the root in bind.
   */
  @NonNull
  public final RelativeLayout rowLecture;

  @NonNull
  public final TextView tvDurationEndTime;

  @NonNull
  public final TextView tvLectureName;

  private RowLectureBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox cbDelete, @NonNull ImageView ivType,
      @NonNull LinearLayout layoutLectureContents, @NonNull RelativeLayout rowLecture,
      @NonNull TextView tvDurationEndTime, @NonNull TextView tvLectureName) {
    this.rootView = rootView;
    this.cbDelete = cbDelete;
    this.ivType = ivType;
    this.layoutLectureContents = layoutLectureContents;
    this.rowLecture = rowLecture;
    this.tvDurationEndTime = tvDurationEndTime;
    this.tvLectureName = tvLectureName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLectureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the returned view is the row root; attaching, if asked for,
    // happens next.
    View root = inflater.inflate(R.layout.row_lecture, parent, false);
    // Needs a non-null parent when attachToParent is true, else addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLectureBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id it was looking for.
    int id;
    // Lookups stop at the first null. Missing cb_delete and tv_lecture_name together yield a
    // message about cb_delete only.
    missingId: {
      id = R.id.cb_delete;
      AppCompatCheckBox cbDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbDelete == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.layout_lecture_contents;
      LinearLayout layoutLectureContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutLectureContents == null) {
        break missingId;
      }

      // Runs before the last two lookups, so a root that is not a RelativeLayout throws
      // ClassCastException even if those views are also missing.
      RelativeLayout rowLecture = (RelativeLayout) rootView;

      id = R.id.tv_duration_end_time;
      TextView tvDurationEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationEndTime == null) {
        break missingId;
      }

      id = R.id.tv_lecture_name;
      TextView tvLectureName = ViewBindings.findChildViewById(rootView, id);
      if (tvLectureName == null) {
        break missingId;
      }

      return new RowLectureBinding((RelativeLayout) rootView, cbDelete, ivType,
          layoutLectureContents, rowLecture, tvDurationEndTime, tvLectureName);
    }
    // The message carries the full resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
