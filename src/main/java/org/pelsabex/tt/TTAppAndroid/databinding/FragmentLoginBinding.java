/*
 * Exposes the views of the login layout as typed fields. inflate creates the tree from the layout
 * resource and hands its root to bind. bind looks up twenty-nine required children by id in a
 * fixed order. It builds an instance only when every lookup succeeds, and otherwise throws
 * NullPointerException naming the first absent id. Afterwards, getRoot and the public fields give
 * direct access to the same views for the life of the binding object.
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
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Instances exist only through bind, because the constructor is private, so each field is non-null
 * whenever a binding is held.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Held as a FrameLayout because bind casts the incoming root to that class, so a layout whose
   * root is another type cannot produce a binding.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared and looked up as a TextView, not a MaterialButton, so only the TextView API is
   * available on it through this field.
   */
  @NonNull
  public final TextView btnLangToggle;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnSendCode;

  @NonNull
  public final MaterialButton btnSmsLogin;

  /**
   * Like btnLangToggle, this field is a TextView, so MaterialButton-specific methods need a cast
   * the binding does not do.
   */
  @NonNull
  public final TextView btnThemeToggle;

  @NonNull
  public final MaterialButton btnTogglePassword;

  @NonNull
  public final MaterialButton btnToggleSms;

  @NonNull
  public final MaterialButton btnWechatLogin;

  @NonNull
  public final LinearLayout captchaRow;

  /**
   * Each edit-text field is found by its own id lookup, separate from the TextInputLayout fields
   * below, so the layout must give both an id.
   */
  @NonNull
  public final TextInputEditText etCaptcha;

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
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout passwordForm;

  @NonNull
  public final ProgressBar progressOverlay;

  @NonNull
  public final LinearLayout smsCodeRow;

  @NonNull
  public final LinearLayout smsForm;

  /**
   * The TextInputLayout fields are bound separately from the edit texts they share a prefix with,
   * and are checked after them in bind, so a missing til_ id is reported only once every et_ id
   * has been found.
   */
  @NonNull
  public final TextInputLayout tilCaptcha;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilSmsCode;

  @NonNull
  public final TextInputLayout tilUsername;

  /**
   * Typed as MaterialButtonToggleGroup, so the id toggle_group must name a view of that class or
   * one derived from it.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final TextView tvRegisterLink;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from the return in bind, with arguments in declaration order; each parameter is
   * assigned to the field of the same name without further checks.
   */
  private FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull TextView btnLangToggle,
      @NonNull MaterialButton btnLogin, @NonNull MaterialButton btnSendCode,
      @NonNull MaterialButton btnSmsLogin, @NonNull TextView btnThemeToggle,
      @NonNull MaterialButton btnTogglePassword, @NonNull MaterialButton btnToggleSms,
      @NonNull MaterialButton btnWechatLogin, @NonNull LinearLayout captchaRow,
      @NonNull TextInputEditText etCaptcha, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etSmsCode,
      @NonNull TextInputEditText etUsername, @NonNull ImageView ivCaptcha, @NonNull ImageView ivLogo,
      @NonNull LinearLayout passwordForm, @NonNull ProgressBar progressOverlay,
      @NonNull LinearLayout smsCodeRow, @NonNull LinearLayout smsForm,
      @NonNull TextInputLayout tilCaptcha, @NonNull TextInputLayout tilPassword,
      @NonNull TextInputLayout tilPhone, @NonNull TextInputLayout tilSmsCode,
      @NonNull TextInputLayout tilUsername, @NonNull MaterialButtonToggleGroup toggleGroup,
      @NonNull TextView tvRegisterLink, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLangToggle = btnLangToggle;
    this.btnLogin = btnLogin;
    this.btnSendCode = btnSendCode;
    this.btnSmsLogin = btnSmsLogin;
    this.btnThemeToggle = btnThemeToggle;
    this.btnTogglePassword = btnTogglePassword;
    this.btnToggleSms = btnToggleSms;
    this.btnWechatLogin = btnWechatLogin;
    this.captchaRow = captchaRow;
    this.etCaptcha = etCaptcha;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.etUsername = etUsername;
    this.ivCaptcha = ivCaptcha;
    this.ivLogo = ivLogo;
    this.passwordForm = passwordForm;
    this.progressOverlay = progressOverlay;
    this.smsCodeRow = smsCodeRow;
    this.smsForm = smsForm;
    this.tilCaptcha = tilCaptcha;
    this.tilPassword = tilPassword;
    this.tilPhone = tilPhone;
    this.tilSmsCode = tilSmsCode;
    this.tilUsername = tilUsername;
    this.toggleGroup = toggleGroup;
    this.tvRegisterLink = tvRegisterLink;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the interface's View return to FrameLayout so callers get the concrete root type
   * without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root's layout_ attributes are not turned into
   * parameters and the caller must add the returned view itself.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach set to false makes the inflater return the layout's own root instead of
   * the parent, which is the view bind expects to cast to FrameLayout.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // Attaching is done here instead of by the inflater, and it needs parent to be non-null or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes id before searching, so whichever check breaks first leaves its own id for
   * the message after the block.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Example: with both et_phone and tv_title absent, the twelfth check, for et_phone, breaks
    // first, so the message names et_phone and the later lookups, including tv_title, never run.
    missingId: {
      id = R.id.btn_lang_toggle;
      TextView btnLangToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnLangToggle == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      MaterialButton btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btn_sms_login;
      MaterialButton btnSmsLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSmsLogin == null) {
        break missingId;
      }

      id = R.id.btn_theme_toggle;
      TextView btnThemeToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnThemeToggle == null) {
        break missingId;
      }

      id = R.id.btn_toggle_password;
      MaterialButton btnTogglePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePassword == null) {
        break missingId;
      }

      id = R.id.btn_toggle_sms;
      MaterialButton btnToggleSms = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSms == null) {
        break missingId;
      }

      id = R.id.btn_wechat_login;
      MaterialButton btnWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatLogin == null) {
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

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.password_form;
      LinearLayout passwordForm = ViewBindings.findChildViewById(rootView, id);
      if (passwordForm == null) {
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

      id = R.id.sms_form;
      LinearLayout smsForm = ViewBindings.findChildViewById(rootView, id);
      if (smsForm == null) {
        break missingId;
      }

      // The five TextInputLayout checks follow the progress overlay and form containers, so a
      // missing til_captcha surfaces only after those earlier ids were all found.
      id = R.id.til_captcha;
      TextInputLayout tilCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (tilCaptcha == null) {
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

      id = R.id.toggle_group;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.tv_register_link;
      TextView tvRegisterLink = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterLink == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all twenty-nine lookups succeed, so a root of
      // another class fails here with ClassCastException instead of the missing-view message.
      return new FragmentLoginBinding((FrameLayout) rootView, btnLangToggle, btnLogin, btnSendCode,
          btnSmsLogin, btnThemeToggle, btnTogglePassword, btnToggleSms, btnWechatLogin, captchaRow,
          etCaptcha, etPassword, etPhone, etSmsCode, etUsername, ivCaptcha, ivLogo, passwordForm,
          progressOverlay, smsCodeRow, smsForm, tilCaptcha, tilPassword, tilPhone, tilSmsCode,
          tilUsername, toggleGroup, tvRegisterLink, tvSubtitle, tvTitle);
    }
    // Only a break reaches this line, so id is the missing one; getResourceName gives the
    // package:type/entry name, for example one ending in id/btn_lang_toggle if the first check
    // fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
