/*
 * Binds the five views of the missed-question filter dialog: a row view, three spinners and a
 * summary text. Either inflate overload builds R.layout.dialog_missed_question_filter and passes
 * it to bind, which fetches each view, throws when one is absent and otherwise builds an instance
 * whose final fields never change afterwards.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogMissedQuestionFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * kpRow is a LinearLayout rather than a single widget, so callers handle the row as a whole,
   * while tvKpSummary holds its text.
   */
  @NonNull
  public final LinearLayout kpRow;

  @NonNull
  public final Spinner spinnerDifficulty;

  @NonNull
  public final Spinner spinnerErrorCause;

  @NonNull
  public final Spinner spinnerGrade;

  @NonNull
  public final TextView tvKpSummary;

  private DialogMissedQuestionFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout kpRow, @NonNull Spinner spinnerDifficulty,
      @NonNull Spinner spinnerErrorCause, @NonNull Spinner spinnerGrade,
      @NonNull TextView tvKpSummary) {
    this.rootView = rootView;
    this.kpRow = kpRow;
    this.spinnerDifficulty = spinnerDifficulty;
    this.spinnerErrorCause = spinnerErrorCause;
    this.spinnerGrade = spinnerGrade;
    this.tvKpSummary = tvKpSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMissedQuestionFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; attaching is done by addView afterwards, which needs a non-null
   * parent whenever attachToParent is true.
   */
  @NonNull
  public static DialogMissedQuestionFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_missed_question_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMissedQuestionFilterBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in a fixed order from kp_row to tv_kp_summary; if two views are missing, only
    // the earlier one in this order appears in the exception.
    missingId: {
      id = R.id.kp_row;
      LinearLayout kpRow = ViewBindings.findChildViewById(rootView, id);
      if (kpRow == null) {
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

      id = R.id.tv_kp_summary;
      TextView tvKpSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvKpSummary == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new DialogMissedQuestionFilterBinding((LinearLayout) rootView, kpRow,
          spinnerDifficulty, spinnerErrorCause, spinnerGrade, tvKpSummary);
    }
    // The resource name of the last assigned id makes the error message name the missing view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
