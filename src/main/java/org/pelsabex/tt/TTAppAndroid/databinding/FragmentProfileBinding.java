/*
 * Holds the profile layout's FrameLayout root and its required buttons, progress bar and text
 * views as final fields, so screen code reads them without repeated lookups. The inflate overloads
 * inflate the layout and pass its root to bind, which looks up each child in alphabetical field
 * order. bind either builds the object through the private constructor, or throws
 * NullPointerException with the resource name of the first missing id. Nothing changes after
 * construction.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Binding for fragment_profile with a FrameLayout root. All ten children are required.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * getRoot exposes this with the FrameLayout type, not just View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnBindWechat;

  @NonNull
  public final MaterialButton btnChangePassword;

  @NonNull
  public final MaterialButton btnEditProfile;

  @NonNull
  public final MaterialButton btnLanguage;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnTheme;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPhone;

  /**
   * Private: bind is the only caller, and it supplies only views it has already checked for null.
   */
  private FragmentProfileBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnBindWechat, @NonNull MaterialButton btnChangePassword,
      @NonNull MaterialButton btnEditProfile, @NonNull MaterialButton btnLanguage,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnTheme,
      @NonNull ProgressBar progressBar, @NonNull TextView tvGrade, @NonNull TextView tvNickname,
      @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.btnBindWechat = btnBindWechat;
    this.btnChangePassword = btnChangePassword;
    this.btnEditProfile = btnEditProfile;
    this.btnLanguage = btnLanguage;
    this.btnLogout = btnLogout;
    this.btnTheme = btnTheme;
    this.progressBar = progressBar;
    this.tvGrade = tvGrade;
    this.tvNickname = tvNickname;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no LayoutParams from its layout_ attributes; prefer the
   * three-argument overload when a container is known.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Adding happens before binding, so a failure in bind leaves the inflated view already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing view, in field order, and reports its resource name.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still naming that view, so control falls
    // through to the throw.
    missingId: {
      id = R.id.btn_bind_wechat;
      // A view with this id but a different class throws ClassCastException on assignment rather
      // than reaching the throw.
      MaterialButton btnBindWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnBindWechat == null) {
        break missingId;
      }

      id = R.id.btn_change_password;
      MaterialButton btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile;
      MaterialButton btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_language;
      MaterialButton btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_theme;
      MaterialButton btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      // The same R.id.progress_bar constant can appear in other layouts; the search is limited to
      // the subtree of rootView, so only this layout's bar is found.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Example: with tv_grade and tv_phone both absent, the message names tv_grade, the first
      // missing one in this order.
      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new FragmentProfileBinding((FrameLayout) rootView, btnBindWechat, btnChangePassword,
          btnEditProfile, btnLanguage, btnLogout, btnTheme, progressBar, tvGrade, tvNickname,
          tvPhone);
    }
    // Resolves the int id to its package:type/entry name for the message, such as a name ending in
    // id/btn_logout when the logout button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
