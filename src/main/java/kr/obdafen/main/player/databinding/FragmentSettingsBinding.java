/*
 * Binds the fragment_settings layout, whose root is a ScrollView, to twenty-two typed child
 * references: switches, icons, text labels and container layouts. Both inflate overloads end in
 * bind, which looks up each child in a fixed order. It builds the binding only if every child is
 * found; otherwise it throws, naming the first missing ID. The binding holds these views and no
 * other state, so each field points into the one inflated tree returned by getRoot.
 */
package kr.obdafen.main.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.obdafen.main.player.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and non-null once bind returns, so callers need no null checks
   * before using them.
   */
  @NonNull
  public final RelativeLayout autoLoginParent;

  @NonNull
  public final View btnAdmin;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final ImageView ivCaptureAllow;

  @NonNull
  public final ImageView ivDebug;

  @NonNull
  public final ImageView ivDrmAuthOk;

  @NonNull
  public final ImageView ivMiracastAllow;

  @NonNull
  public final ImageView ivPlayRate4x;

  @NonNull
  public final LinearLayout layoutAdmin;

  @NonNull
  public final RelativeLayout layoutDecoder;

  @NonNull
  public final LinearLayout layoutVersion;

  @NonNull
  public final SwitchCompat swAutoLogin;

  @NonNull
  public final Switch swCaptureAllow;

  @NonNull
  public final Switch swDebug;

  @NonNull
  public final Switch swDrmAuthOk;

  @NonNull
  public final Switch swMiracastAllow;

  @NonNull
  public final Switch swPlayRate4x;

  @NonNull
  public final SwitchCompat swUseData;

  @NonNull
  public final TextView tvAvailSize;

  @NonNull
  public final TextView tvDecoderOption;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout autoLoginParent, @NonNull View btnAdmin, @NonNull TextView btnUpdate,
      @NonNull ImageView ivCaptureAllow, @NonNull ImageView ivDebug, @NonNull ImageView ivDrmAuthOk,
      @NonNull ImageView ivMiracastAllow, @NonNull ImageView ivPlayRate4x,
      @NonNull LinearLayout layoutAdmin, @NonNull RelativeLayout layoutDecoder,
      @NonNull LinearLayout layoutVersion, @NonNull SwitchCompat swAutoLogin,
      @NonNull Switch swCaptureAllow, @NonNull Switch swDebug, @NonNull Switch swDrmAuthOk,
      @NonNull Switch swMiracastAllow, @NonNull Switch swPlayRate4x,
      @NonNull SwitchCompat swUseData, @NonNull TextView tvAvailSize,
      @NonNull TextView tvDecoderOption, @NonNull TextView tvStorage, @NonNull TextView tvVersion) {
    // Plain assignments. bind fills the parameters by position, so any reordering of the parameter
    // list must be mirrored in the call at the end of bind.
    this.rootView = rootView;
    this.autoLoginParent = autoLoginParent;
    this.btnAdmin = btnAdmin;
    this.btnUpdate = btnUpdate;
    this.ivCaptureAllow = ivCaptureAllow;
    this.ivDebug = ivDebug;
    this.ivDrmAuthOk = ivDrmAuthOk;
    this.ivMiracastAllow = ivMiracastAllow;
    this.ivPlayRate4x = ivPlayRate4x;
    this.layoutAdmin = layoutAdmin;
    this.layoutDecoder = layoutDecoder;
    this.layoutVersion = layoutVersion;
    this.swAutoLogin = swAutoLogin;
    this.swCaptureAllow = swCaptureAllow;
    this.swDebug = swDebug;
    this.swDrmAuthOk = swDrmAuthOk;
    this.swMiracastAllow = swMiracastAllow;
    this.swPlayRate4x = swPlayRate4x;
    this.swUseData = swUseData;
    this.tvAvailSize = tvAvailSize;
    this.tvDecoderOption = tvDecoderOption;
    this.tvStorage = tvStorage;
    this.tvVersion = tvVersion;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView; this is the same object that was passed to
   * bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the XML are ignored and the view is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent only supplies layout params. Attaching is done by
    // the addView below, which throws NullPointerException when attachToParent is true and parent
    // is null.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and the first one that returns null breaks out with id set
    // to that view's ID. For example, if both iv_debug and tv_version were absent, the exception
    // would name only iv_debug, because the search stops there.
    missingId: {
      id = R.id.auto_login_parent;
      // findChildViewById searches the root's descendants, not the root itself. The declared
      // variable type decides the cast, so a view of another class under this ID throws
      // ClassCastException here instead of breaking out.
      RelativeLayout autoLoginParent = ViewBindings.findChildViewById(rootView, id);
      if (autoLoginParent == null) {
        break missingId;
      }

      id = R.id.btn_admin;
      // Typed as plain View, so a widget of any class under btn_admin is accepted.
      View btnAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnAdmin == null) {
        break missingId;
      }

      id = R.id.btn_update;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.iv_capture_allow;
      ImageView ivCaptureAllow = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptureAllow == null) {
        break missingId;
      }

      id = R.id.iv_debug;
      ImageView ivDebug = ViewBindings.findChildViewById(rootView, id);
      if (ivDebug == null) {
        break missingId;
      }

      id = R.id.iv_drm_auth_ok;
      ImageView ivDrmAuthOk = ViewBindings.findChildViewById(rootView, id);
      if (ivDrmAuthOk == null) {
        break missingId;
      }

      id = R.id.iv_miracast_allow;
      ImageView ivMiracastAllow = ViewBindings.findChildViewById(rootView, id);
      if (ivMiracastAllow == null) {
        break missingId;
      }

      id = R.id.iv_play_rate_4x;
      ImageView ivPlayRate4x = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayRate4x == null) {
        break missingId;
      }

      id = R.id.layout_admin;
      LinearLayout layoutAdmin = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdmin == null) {
        break missingId;
      }

      id = R.id.layout_decoder;
      RelativeLayout layoutDecoder = ViewBindings.findChildViewById(rootView, id);
      if (layoutDecoder == null) {
        break missingId;
      }

      id = R.id.layout_version;
      LinearLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersion == null) {
        break missingId;
      }

      id = R.id.sw_auto_login;
      // sw_auto_login and sw_use_data are read as SwitchCompat, while the other switches are
      // framework Switch. The layout must use the matching class for each ID, or the assignment
      // throws ClassCastException.
      SwitchCompat swAutoLogin = ViewBindings.findChildViewById(rootView, id);
      if (swAutoLogin == null) {
        break missingId;
      }

      id = R.id.sw_capture_allow;
      Switch swCaptureAllow = ViewBindings.findChildViewById(rootView, id);
      if (swCaptureAllow == null) {
        break missingId;
      }

      id = R.id.sw_debug;
      Switch swDebug = ViewBindings.findChildViewById(rootView, id);
      if (swDebug == null) {
        break missingId;
      }

      id = R.id.sw_drm_auth_ok;
      Switch swDrmAuthOk = ViewBindings.findChildViewById(rootView, id);
      if (swDrmAuthOk == null) {
        break missingId;
      }

      id = R.id.sw_miracast_allow;
      Switch swMiracastAllow = ViewBindings.findChildViewById(rootView, id);
      if (swMiracastAllow == null) {
        break missingId;
      }

      id = R.id.sw_play_rate_4x;
      Switch swPlayRate4x = ViewBindings.findChildViewById(rootView, id);
      if (swPlayRate4x == null) {
        break missingId;
      }

      id = R.id.sw_use_data;
      SwitchCompat swUseData = ViewBindings.findChildViewById(rootView, id);
      if (swUseData == null) {
        break missingId;
      }

      id = R.id.tv_avail_size;
      TextView tvAvailSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailSize == null) {
        break missingId;
      }

      id = R.id.tv_decoder_option;
      TextView tvDecoderOption = ViewBindings.findChildViewById(rootView, id);
      if (tvDecoderOption == null) {
        break missingId;
      }

      id = R.id.tv_storage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The cast requires the layout's root to
      // be a ScrollView, otherwise it throws ClassCastException.
      return new FragmentSettingsBinding((ScrollView) rootView, autoLoginParent, btnAdmin,
          btnUpdate, ivCaptureAllow, ivDebug, ivDrmAuthOk, ivMiracastAllow, ivPlayRate4x,
          layoutAdmin, layoutDecoder, layoutVersion, swAutoLogin, swCaptureAllow, swDebug,
          swDrmAuthOk, swMiracastAllow, swPlayRate4x, swUseData, tvAvailSize, tvDecoderOption,
          tvStorage, tvVersion);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // a readable ID rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
