/*
 * Inflates R.layout.row_course_title and binds an ImageView, a contents LinearLayout and three
 * text views under a RelativeLayout root. Both inflate overloads finish in bind, which resolves
 * the children by id in a fixed order. It either returns the holder or throws naming the first
 * missing id. The root doubles as rowCourse.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class RowCourseTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCourseBack;

  @NonNull
  public final LinearLayout layoutCourseContents;

  /**
   * Same instance as the root; bind never looks it up as a child.
   */
  @NonNull
  public final RelativeLayout rowCourse;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvOnStudy;

  private RowCourseTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCourseBack, @NonNull LinearLayout layoutCourseContents,
      @NonNull RelativeLayout rowCourse, @NonNull TextView tvCourseName,
      @NonNull TextView tvEndTime, @NonNull TextView tvOnStudy) {
    this.rootView = rootView;
    this.ivCourseBack = ivCourseBack;
    this.layoutCourseContents = layoutCourseContents;
    this.rowCourse = rowCourse;
    this.tvCourseName = tvCourseName;
    this.tvEndTime = tvEndTime;
    this.tvOnStudy = tvOnStudy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCourseTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCourseTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Nothing is attached at inflate time, so bind always gets this layout's own root from these
    // overloads.
    View root = inflater.inflate(R.layout.row_course_title, parent, false);
    // A null parent with attachToParent true fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCourseTitleBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id it was looking for.
    int id;
    // Five lookups run in this order. If iv_course_back and tv_on_study are both missing, only
    // iv_course_back appears in the message.
    missingId: {
      id = R.id.iv_course_back;
      ImageView ivCourseBack = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseBack == null) {
        break missingId;
      }

      id = R.id.layout_course_contents;
      LinearLayout layoutCourseContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutCourseContents == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, before the remaining
      // three lookups run, so a missing-view error for those ids is never reached.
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

      return new RowCourseTitleBinding((RelativeLayout) rootView, ivCourseBack,
          layoutCourseContents, rowCourse, tvCourseName, tvEndTime, tvOnStudy);
    }
    // The message uses the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
