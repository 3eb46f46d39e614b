/*
 * Binds the include_box_menu_1 layout, a LinearLayout root, to eleven typed child views: a
 * select-all icon, three RelativeLayout sections and seven text views. Both inflate overloads end
 * in bind, which resolves each child in a fixed sequence. It returns a binding only when all
 * children are present; otherwise it throws with the first missing ID. The binding keeps no state
 * beyond these view references, all inside the tree returned by getRoot.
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

public final class IncludeBoxMenu1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RelativeLayout layoutEdit;

  @NonNull
  public final RelativeLayout layoutOrder;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDummy;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvEditTitle;

  @NonNull
  public final TextView tvOrderDownload;

  @NonNull
  public final TextView tvOrderLecture;

  /**
   * Private; bind is its only caller and passes views already checked for null, in this parameter
   * order.
   */
  private IncludeBoxMenu1Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelectAll,
      @NonNull RelativeLayout layoutEdit, @NonNull RelativeLayout layoutOrder,
      @NonNull RelativeLayout layoutTitle, @NonNull TextView tvComplete, @NonNull TextView tvDelete,
      @NonNull TextView tvDummy, @NonNull TextView tvEdit, @NonNull TextView tvEditTitle,
      @NonNull TextView tvOrderDownload, @NonNull TextView tvOrderLecture) {
    this.rootView = rootView;
    this.ivSelectAll = ivSelectAll;
    this.layoutEdit = layoutEdit;
    this.layoutOrder = layoutOrder;
    this.layoutTitle = layoutTitle;
    this.tvComplete = tvComplete;
    this.tvDelete = tvDelete;
    this.tvDummy = tvDummy;
    this.tvEdit = tvEdit;
    this.tvEditTitle = tvEditTitle;
    this.tvOrderDownload = tvOrderDownload;
    this.tvOrderLecture = tvOrderLecture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBoxMenu1Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout params are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBoxMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params to the root. The addView below
    // does the attaching, and throws NullPointerException if attachToParent is true while parent
    // is null.
    View root = inflater.inflate(R.layout.include_box_menu_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBoxMenu1Binding bind(@NonNull View rootView) {
    int id;
    // Suppose layout_order were missing. The lookups of iv_select_all and layout_edit succeed, and
    // the third breaks out with id equal to R.id.layout_order. The message then names layout_order
    // even if later IDs are also absent.
    missingId: {
      id = R.id.iv_select_all;
      // findChildViewById searches below the root, not the root itself. A view found under this ID
      // but of another class throws ClassCastException at this assignment instead of breaking out.
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.layout_edit;
      RelativeLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.layout_order;
      RelativeLayout layoutOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrder == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_dummy;
      // tv_dummy is required like every other ID here; a layout without it makes bind throw.
      TextView tvDummy = ViewBindings.findChildViewById(rootView, id);
      if (tvDummy == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_edit_title;
      TextView tvEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTitle == null) {
        break missingId;
      }

      id = R.id.tv_order_download;
      TextView tvOrderDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDownload == null) {
        break missingId;
      }

      id = R.id.tv_order_lecture;
      TextView tvOrderLecture = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderLecture == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new IncludeBoxMenu1Binding((LinearLayout) rootView, ivSelectAll, layoutEdit,
          layoutOrder, layoutTitle, tvComplete, tvDelete, tvDummy, tvEdit, tvEditTitle,
          tvOrderDownload, tvOrderLecture);
    }
    // getResourceName yields the full package:type/entry name of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
