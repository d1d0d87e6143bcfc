/*
 * Binds the profile-edit layout: a FrameLayout root plus its submit button, text inputs, grade
 * dropdown, captcha row and image, and progress bar, each stored in a final field. Both inflate
 * overloads inflate the layout without attaching and then call bind, which searches the root's
 * subtree for every id in alphabetical field order. If all are found, bind calls the private
 * constructor. At the first id with no match it stops and throws NullPointerException carrying
 * that id's resource name, so no half-filled binding is returned.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Binding for fragment_profile_edit with a FrameLayout root. All twelve children are required.
 */
public final class FragmentProfileEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final LinearLayout captchaRow;

  @NonNull
  public final TextInputEditText etBirthday;

  @NonNull
  public final TextInputEditText etCaptcha;

  @NonNull
  public final TextInputEditText etEmail;

  /**
   * The grade field is a MaterialAutoCompleteTextView rather than a TextInputEditText like the
   * other inputs, so it can take a dropdown adapter.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etGrade;

  @NonNull
  public final TextInputEditText etNickname;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilCaptcha;

  @NonNull
  public final TextInputLayout tilGrade;

  @NonNull
  public final TextInputLayout tilNickname;

  /**
   * Private; called only from bind, with views already checked for null.
   */
  private FragmentProfileEditBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnSubmit, @NonNull LinearLayout captchaRow,
      @NonNull TextInputEditText etBirthday, @NonNull TextInputEditText etCaptcha,
      @NonNull TextInputEditText etEmail, @NonNull MaterialAutoCompleteTextView etGrade,
      @NonNull TextInputEditText etNickname, @NonNull ImageView ivCaptcha,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilCaptcha,
      @NonNull TextInputLayout tilGrade, @NonNull TextInputLayout tilNickname) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.captchaRow = captchaRow;
    this.etBirthday = etBirthday;
    this.etCaptcha = etCaptcha;
    this.etEmail = etEmail;
    this.etGrade = etGrade;
    this.etNickname = etNickname;
    this.ivCaptcha = ivCaptcha;
    this.progressBar = progressBar;
    this.tilCaptcha = tilCaptcha;
    this.tilGrade = tilGrade;
    this.tilNickname = tilNickname;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root's layout_ attributes yield no LayoutParams and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself; attaching is done
    // by hand below when asked, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the view already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // On a null lookup, break skips the constructor call and lands on the throw, with id still
    // holding the missing view's id.
    missingId: {
      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.captcha_row;
      LinearLayout captchaRow = ViewBindings.findChildViewById(rootView, id);
      if (captchaRow == null) {
        break missingId;
      }

      id = R.id.et_birthday;
      // A view of another class under this id fails the implicit cast on this assignment with
      // ClassCastException, not with the missing-view error.
      TextInputEditText etBirthday = ViewBindings.findChildViewById(rootView, id);
      if (etBirthday == null) {
        break missingId;
      }

      id = R.id.et_captcha;
      TextInputEditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_grade;
      MaterialAutoCompleteTextView etGrade = ViewBindings.findChildViewById(rootView, id);
      if (etGrade == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      TextInputEditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.iv_captcha;
      ImageView ivCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Example: if til_captcha and til_nickname are both absent, the error names til_captcha,
      // since lookups stop at the first miss.
      id = R.id.til_captcha;
      TextInputLayout tilCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (tilCaptcha == null) {
        break missingId;
      }

      id = R.id.til_grade;
      TextInputLayout tilGrade = ViewBindings.findChildViewById(rootView, id);
      if (tilGrade == null) {
        break missingId;
      }

      id = R.id.til_nickname;
      TextInputLayout tilNickname = ViewBindings.findChildViewById(rootView, id);
      if (tilNickname == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException if the root is some other view type.
      return new FragmentProfileEditBinding((FrameLayout) rootView, btnSubmit, captchaRow,
          etBirthday, etCaptcha, etEmail, etGrade, etNickname, ivCaptcha, progressBar, tilCaptcha,
          tilGrade, tilNickname);
    }
    // getResourceName gives the package:type/entry form, such as a name ending in id/et_email,
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
