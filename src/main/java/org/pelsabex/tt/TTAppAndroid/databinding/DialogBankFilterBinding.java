/*
 * Binds the dialog_bank_filter layout, a ScrollView root holding two MaterialButtons and four
 * Spinners. bind treats all six as required. Callers either inflate, which loads the layout and
 * forwards its root to bind, or call bind on a root they already hold. The lookups run in a fixed
 * order and stop at the first absent view, whose resource name goes into a NullPointerException.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogBankFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnReset;

  /**
   * The four spinners are held only as plain Spinner references; this class sets no adapter,
   * selection or listener on them.
   */
  @NonNull
  public final Spinner spinnerDifficulty;

  @NonNull
  public final Spinner spinnerErrorCause;

  @NonNull
  public final Spinner spinnerGrade;

  @NonNull
  public final Spinner spinnerSubject;

  private DialogBankFilterBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnApply, @NonNull MaterialButton btnReset,
      @NonNull Spinner spinnerDifficulty, @NonNull Spinner spinnerErrorCause,
      @NonNull Spinner spinnerGrade, @NonNull Spinner spinnerSubject) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnReset = btnReset;
    this.spinnerDifficulty = spinnerDifficulty;
    this.spinnerErrorCause = spinnerErrorCause;
    this.spinnerGrade = spinnerGrade;
    this.spinnerSubject = spinnerSubject;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBankFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBankFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation, but the root is attached only
    // through the addView below. That call needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_bank_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBankFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This order decides which ID is reported. For example, if spinner_grade and spinner_subject
      // are both missing, id holds R.id.spinner_grade when the break fires, so only that ID is
      // named and spinner_subject is never searched.
      id = R.id.btn_apply;
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      MaterialButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.spinner_difficulty;
      Spinner spinnerDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDifficulty == null) {
        break missingId;
      }

      id = R.id.spinner_error_cause;
      Spinner spinnerErrorCause = ViewBindings.findChildViewById(rootView, id);
      if (spinnerErrorCause == null) {
        break missingId;
      }

      id = R.id.spinner_grade;
      Spinner spinnerGrade = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGrade == null) {
        break missingId;
      }

      id = R.id.spinner_subject;
      Spinner spinnerSubject = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSubject == null) {
        break missingId;
      }

      // The ScrollView cast runs last, after all six lookups succeed. A root of another type
      // therefore passes every lookup and then throws ClassCastException.
      return new DialogBankFilterBinding((ScrollView) rootView, btnApply, btnReset,
          spinnerDifficulty, spinnerErrorCause, spinnerGrade, spinnerSubject);
    }
    // getResourceName returns the package-qualified name in the form package:id/entry, so the
    // message identifies the exact missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
