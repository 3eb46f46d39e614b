/*
 * Inflates R.layout.row_download6 and binds nine required children under a LinearLayout root.
 * These are a CircleProgressbar inside a RelativeLayout, an ImageView, a ProgressBar and five text
 * views. Both inflate overloads lead to bind, which looks up each child by id in a fixed order. It
 * returns the holder when all are found, or throws naming the first missing id.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import kr.obdafen.main.player.R;

public final class RowDownload6Binding implements ViewBinding {
  /**
   * The root is a LinearLayout, so getRoot returns that type and bind casts to it. No public field
   * aliases the root in this binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressbar circularProgress;

  @NonNull
  public final ImageView ivPauseResume;

  @NonNull
  public final RelativeLayout layoutCircleProgress;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLectureSeqName;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvRate;

  private RowDownload6Binding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressbar circularProgress, @NonNull ImageView ivPauseResume,
      @NonNull RelativeLayout layoutCircleProgress, @NonNull ProgressBar pbProgress,
      @NonNull TextView tvCourseName, @NonNull TextView tvDate,
      @NonNull TextView tvLectureSeqName, @NonNull TextView tvProgress, @NonNull TextView tvRate) {
    this.rootView = rootView;
    this.circularProgress = circularProgress;
    this.ivPauseResume = ivPauseResume;
    this.layoutCircleProgress = layoutCircleProgress;
    this.pbProgress = pbProgress;
    this.tvCourseName = tvCourseName;
    this.tvDate = tvDate;
    this.tvLectureSeqName = tvLectureSeqName;
    this.tvProgress = tvProgress;
    this.tvRate = tvRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDownload6Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDownload6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and is done by hand below, so the inflater returns the row root
    // that bind expects rather than the parent.
    View root = inflater.inflate(R.layout.row_download6, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDownload6Binding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id it was looking for.
    int id;
    // Nine lookups share one exit. If circular_progress is present but pb_progress and tv_rate are
    // both missing, the block is left at pb_progress and the message names it; later ids are not
    // checked.
    missingId: {
      id = R.id.circular_progress;
      CircleProgressbar circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.iv_pause_resume;
      ImageView ivPauseResume = ViewBindings.findChildViewById(rootView, id);
      if (ivPauseResume == null) {
        break missingId;
      }

      id = R.id.layout_circle_progress;
      RelativeLayout layoutCircleProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutCircleProgress == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_lecture_seq_name;
      TextView tvLectureSeqName = ViewBindings.findChildViewById(rootView, id);
      if (tvLectureSeqName == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_rate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all nine lookups passed. A wrong root type therefore
      // shows up as ClassCastException and is not hidden behind a missing-view error.
      return new RowDownload6Binding((LinearLayout) rootView, circularProgress, ivPauseResume,
          layoutCircleProgress, pbProgress, tvCourseName, tvDate, tvLectureSeqName, tvProgress,
          tvRate);
    }
    // Converts the failed int id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
