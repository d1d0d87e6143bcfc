/*
 * Gives typed access to the ten views of the missed-question edit dialog: the question, solution
 * approach and solution process text inputs, the difficulty and error cause drop-down inputs, and
 * five TextInputLayout views. Either inflate overload builds R.layout.dialog_missed_question_edit
 * and passes the tree to bind, which looks up each view in a fixed order, throws on the first one
 * absent and otherwise calls the private constructor. The resulting object holds only final
 * references, and getRoot returns the LinearLayout at the top of the tree.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogMissedQuestionEditBinding implements ViewBinding {
  /**
   * Top of the view tree, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * etDifficulty and etErrorCause are MaterialAutoCompleteTextView rather than plain text inputs,
   * so they can offer a drop-down of choices; the other three inputs are TextInputEditText.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etDifficulty;

  @NonNull
  public final MaterialAutoCompleteTextView etErrorCause;

  @NonNull
  public final TextInputEditText etQuestion;

  @NonNull
  public final TextInputEditText etSolutionApproach;

  @NonNull
  public final TextInputEditText etSolutionProcess;

  /**
   * The til fields are TextInputLayout views held apart from the inputs, giving callers direct
   * access to layout-level features such as hints and error text.
   */
  @NonNull
  public final TextInputLayout tilDifficulty;

  @NonNull
  public final TextInputLayout tilErrorCause;

  @NonNull
  public final TextInputLayout tilQuestion;

  @NonNull
  public final TextInputLayout tilSolutionApproach;

  @NonNull
  public final TextInputLayout tilSolutionProcess;

  /**
   * Only bind calls this, after every argument has passed its null check, so no field can end up
   * null.
   */
  private DialogMissedQuestionEditBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView etDifficulty,
      @NonNull MaterialAutoCompleteTextView etErrorCause, @NonNull TextInputEditText etQuestion,
      @NonNull TextInputEditText etSolutionApproach, @NonNull TextInputEditText etSolutionProcess,
      @NonNull TextInputLayout tilDifficulty, @NonNull TextInputLayout tilErrorCause,
      @NonNull TextInputLayout tilQuestion, @NonNull TextInputLayout tilSolutionApproach,
      @NonNull TextInputLayout tilSolutionProcess) {
    this.rootView = rootView;
    this.etDifficulty = etDifficulty;
    this.etErrorCause = etErrorCause;
    this.etQuestion = etQuestion;
    this.etSolutionApproach = etSolutionApproach;
    this.etSolutionProcess = etSolutionProcess;
    this.tilDifficulty = tilDifficulty;
    this.tilErrorCause = tilErrorCause;
    this.tilQuestion = tilQuestion;
    this.tilSolutionApproach = tilSolutionApproach;
    this.tilSolutionProcess = tilSolutionProcess;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent; the caller is responsible for putting the returned root into
   * a dialog or container.
   */
  @NonNull
  public static DialogMissedQuestionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so the returned binding always wraps the layout root;
   * when attachToParent is true the root is added to parent afterwards, which requires parent to
   * be non-null.
   */
  @NonNull
  public static DialogMissedQuestionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_missed_question_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMissedQuestionEditBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its ID.
    int id;
    // The id variable is overwritten before each lookup, so when a null result breaks out of this
    // block it names exactly the view that was missing, e.g. R.id.et_question if both drop-down
    // inputs were found but the question input was not.
    missingId: {
      id = R.id.et_difficulty;
      MaterialAutoCompleteTextView etDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (etDifficulty == null) {
        break missingId;
      }

      id = R.id.et_error_cause;
      MaterialAutoCompleteTextView etErrorCause = ViewBindings.findChildViewById(rootView, id);
      if (etErrorCause == null) {
        break missingId;
      }

      id = R.id.et_question;
      TextInputEditText etQuestion = ViewBindings.findChildViewById(rootView, id);
      if (etQuestion == null) {
        break missingId;
      }

      id = R.id.et_solution_approach;
      TextInputEditText etSolutionApproach = ViewBindings.findChildViewById(rootView, id);
      if (etSolutionApproach == null) {
        break missingId;
      }

      id = R.id.et_solution_process;
      TextInputEditText etSolutionProcess = ViewBindings.findChildViewById(rootView, id);
      if (etSolutionProcess == null) {
        break missingId;
      }

      id = R.id.til_difficulty;
      TextInputLayout tilDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tilDifficulty == null) {
        break missingId;
      }

      id = R.id.til_error_cause;
      TextInputLayout tilErrorCause = ViewBindings.findChildViewById(rootView, id);
      if (tilErrorCause == null) {
        break missingId;
      }

      id = R.id.til_question;
      TextInputLayout tilQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tilQuestion == null) {
        break missingId;
      }

      id = R.id.til_solution_approach;
      TextInputLayout tilSolutionApproach = ViewBindings.findChildViewById(rootView, id);
      if (tilSolutionApproach == null) {
        break missingId;
      }

      id = R.id.til_solution_process;
      TextInputLayout tilSolutionProcess = ViewBindings.findChildViewById(rootView, id);
      if (tilSolutionProcess == null) {
        break missingId;
      }

      // Reached only when all ten views exist; the cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      return new DialogMissedQuestionEditBinding((LinearLayout) rootView, etDifficulty, etErrorCause,
          etQuestion, etSolutionApproach, etSolutionProcess, tilDifficulty, tilErrorCause,
          tilQuestion, tilSolutionApproach, tilSolutionProcess);
    }
    // Converts the failing ID into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
