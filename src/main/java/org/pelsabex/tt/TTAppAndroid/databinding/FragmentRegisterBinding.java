/*
 * Holds typed references to the views of the fragment_register layout, so callers reach its
 * buttons, text fields, captcha image and progress bar without repeated lookups. Both inflate
 * overloads build the view tree and hand its root to bind. bind looks up each required child by ID
 * and either passes all of them to the private constructor or throws. Because the constructor is
 * private and is reached only after every lookup succeeds, each public field of an instance is
 * non-null and refers to a view inside the tree that getRoot returns.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * The root of the inflated tree is kept private and exposed only through getRoot, whose return
   * type narrows the interface's View to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnSendCode;

  @NonNull
  public final LinearLayout captchaRow;

  @NonNull
  public final TextInputEditText etCaptcha;

  @NonNull
  public final TextInputEditText etConfirmPassword;

  @NonNull
  public final MaterialAutoCompleteTextView etGrade;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etSmsCode;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final ProgressBar progressOverlay;

  @NonNull
  public final LinearLayout smsCodeRow;

  @NonNull
  public final TextInputLayout tilCaptcha;

  @NonNull
  public final TextInputLayout tilConfirmPassword;

  @NonNull
  public final TextInputLayout tilGrade;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilSmsCode;

  @NonNull
  public final TextInputLayout tilUsername;

  @NonNull
  public final TextView tvLoginLink;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind is the only way to create an instance; bind has already checked every
   * argument for null, so the constructor only stores them.
   */
  private FragmentRegisterBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnRegister,
      @NonNull MaterialButton btnSendCode, @NonNull LinearLayout captchaRow,
      @NonNull TextInputEditText etCaptcha, @NonNull TextInputEditText etConfirmPassword,
      @NonNull MaterialAutoCompleteTextView etGrade, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etSmsCode,
      @NonNull TextInputEditText etUsername, @NonNull ImageView ivCaptcha,
      @NonNull ProgressBar progressOverlay, @NonNull LinearLayout smsCodeRow,
      @NonNull TextInputLayout tilCaptcha, @NonNull TextInputLayout tilConfirmPassword,
      @NonNull TextInputLayout tilGrade, @NonNull TextInputLayout tilPassword,
      @NonNull TextInputLayout tilPhone, @NonNull TextInputLayout tilSmsCode,
      @NonNull TextInputLayout tilUsername, @NonNull TextView tvLoginLink, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.btnSendCode = btnSendCode;
    this.captchaRow = captchaRow;
    this.etCaptcha = etCaptcha;
    this.etConfirmPassword = etConfirmPassword;
    this.etGrade = etGrade;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.etUsername = etUsername;
    this.ivCaptcha = ivCaptcha;
    this.progressOverlay = progressOverlay;
    this.smsCodeRow = smsCodeRow;
    this.tilCaptcha = tilCaptcha;
    this.tilConfirmPassword = tilConfirmPassword;
    this.tilGrade = tilGrade;
    this.tilPassword = tilPassword;
    this.tilPhone = tilPhone;
    this.tilSmsCode = tilSmsCode;
    this.tilUsername = tilUsername;
    this.tvLoginLink = tvLoginLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater cannot build layout parameters for the root from
   * its layout_ attributes. When the root will sit in a known container, the three-argument
   * overload with that container lets those attributes take effect.
   */
  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters for the
    // root. Attaching is done separately below, which keeps the returned view the layout root
    // rather than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    // A true attachToParent needs a non-null parent, because parent is dereferenced here without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up at each step, so after a failed lookup it still holds that
    // ID for the code after the block.
    int id;
    // Each break missingId skips the return and falls through to the exception, so the first
    // absent view in the order below ends the lookup and later IDs are never checked. For example,
    // if every view up to et_phone is found but et_phone is absent, id equals R.id.et_phone when
    // the block is left.
    missingId: {
      id = R.id.btn_register;
      // findChildViewById searches the views beneath rootView rather than rootView itself, and
      // returns null instead of throwing when nothing matches.
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      MaterialButton btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.captcha_row;
      LinearLayout captchaRow = ViewBindings.findChildViewById(rootView, id);
      if (captchaRow == null) {
        break missingId;
      }

      id = R.id.et_captcha;
      TextInputEditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      TextInputEditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_grade;
      MaterialAutoCompleteTextView etGrade = ViewBindings.findChildViewById(rootView, id);
      if (etGrade == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_phone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_sms_code;
      TextInputEditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.iv_captcha;
      ImageView ivCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressBar progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.sms_code_row;
      LinearLayout smsCodeRow = ViewBindings.findChildViewById(rootView, id);
      if (smsCodeRow == null) {
        break missingId;
      }

      id = R.id.til_captcha;
      TextInputLayout tilCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (tilCaptcha == null) {
        break missingId;
      }

      id = R.id.til_confirm_password;
      TextInputLayout tilConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilConfirmPassword == null) {
        break missingId;
      }

      id = R.id.til_grade;
      TextInputLayout tilGrade = ViewBindings.findChildViewById(rootView, id);
      if (tilGrade == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.til_phone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.til_sms_code;
      TextInputLayout tilSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (tilSmsCode == null) {
        break missingId;
      }

      id = R.id.til_username;
      TextInputLayout tilUsername = ViewBindings.findChildViewById(rootView, id);
      if (tilUsername == null) {
        break missingId;
      }

      id = R.id.tv_login_link;
      TextView tvLoginLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginLink == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; any other root type
      // throws ClassCastException here, after all child lookups have succeeded.
      return new FragmentRegisterBinding((FrameLayout) rootView, btnRegister, btnSendCode,
          captchaRow, etCaptcha, etConfirmPassword, etGrade, etPassword, etPhone, etSmsCode,
          etUsername, ivCaptcha, progressOverlay, smsCodeRow, tilCaptcha, tilConfirmPassword,
          tilGrade, tilPassword, tilPhone, tilSmsCode, tilUsername, tvLoginLink, tvTitle);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name, so a missing
    // et_phone gives a message ending in id/et_phone instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException instead of returning a binding with a
    // null field, so callers never need to null-check the public fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
