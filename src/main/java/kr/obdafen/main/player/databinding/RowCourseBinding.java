/*
 * Inflates R.layout.row_course and binds a checkbox, an ImageView, a contents LinearLayout and
 * four text views under a RelativeLayout root. Both inflate overloads route to bind, which looks
 * each child up by id. At the first absent child it throws a NullPointerException naming it;
 * otherwise it builds the holder whose non-null public fields callers read.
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

public final class RowCourseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbDelete;

  @NonNull
  public final ImageView ivCourseNext;

  @NonNull
  public final LinearLayout layoutCourseContents;

  /**
   * rowCourse and getRoot return the same RelativeLayout, the root passed to bind.
   */
  @NonNull
  public final RelativeLayout rowCourse;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvOnStudy;

  @NonNull
  public final TextView tvTeacher;

  private RowCourseBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox cbDelete, @NonNull ImageView ivCourseNext,
      @NonNull LinearLayout layoutCourseContents, @NonNull RelativeLayout rowCourse,
      @NonNull TextView tvCourseName, @NonNull TextView tvEndTime, @NonNull TextView tvOnStudy,
      @NonNull TextView tvTeacher) {
    this.rootView = rootView;
    this.cbDelete = cbDelete;
    this.ivCourseNext = ivCourseNext;
    this.layoutCourseContents = layoutCourseContents;
    this.rowCourse = rowCourse;
    this.tvCourseName = tvCourseName;
    this.tvEndTime = tvEndTime;
    this.tvOnStudy = tvOnStudy;
    this.tvTeacher = tvTeacher;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the inflater returns the row root and not the parent. A
    // given parent still lets the inflater derive the root's layout params.
    View root = inflater.inflate(R.layout.row_course, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCourseBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id it was looking for.
    int id;
    // Seven lookups run in this order, and the block is left at the first null. A layout lacking
    // both cb_delete and tv_end_time reports cb_delete.
    missingId: {
      id = R.id.cb_delete;
      AppCompatCheckBox cbDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbDelete == null) {
        break missingId;
      }

      id = R.id.iv_course_next;
      ImageView ivCourseNext = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseNext == null) {
        break missingId;
      }

      id = R.id.layout_course_contents;
      LinearLayout layoutCourseContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutCourseContents == null) {
        break missingId;
      }

      // This view is taken from the root, not searched for, so the step cannot lead to the
      // missing-id exit. A non-RelativeLayout root throws ClassCastException here, before the
      // remaining four lookups.
      RelativeLayout rowCourse = (RelativeLayout) rootView;

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_on_study;
      TextView tvOnStudy = ViewBindings.findChildViewById(rootView, id);
      if (tvOnStudy == null) {
        break missingId;
      }

      id = R.id.tv_teacher;
      TextView tvTeacher = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacher == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new RowCourseBinding((RelativeLayout) rootView, cbDelete, ivCourseNext,
          layoutCourseContents, rowCourse, tvCourseName, tvEndTime, tvOnStudy, tvTeacher);
    }
    // getResourceName turns the failed int id into its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
