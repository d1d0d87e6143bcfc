/*
 * Binds the views of the missed-question creation layout to typed, final fields so callers avoid
 * repeated id lookups. The inflate overloads turn the layout resource into a view tree and pass
 * its root to bind. bind resolves every required child by id in a fixed order and builds the
 * holder only if all are present. If one is absent, bind throws naming that id. After construction
 * the holder only hands out references and keeps no other state.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Holds one reference per required view plus the root; every field is final and set once by the
 * private constructor, so a binding reflects the tree it was built from and never rebinds.
 */
public final class FragmentMissedQuestionCreateBinding implements ViewBinding {
  /**
   * The root of the bound tree, cast to FrameLayout in bind; it is private and reached through
   * getRoot so the ViewBinding contract stays the single way to get it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The 30 public view fields are annotated non-null, which holds because bind returns a binding
   * only after each lookup has found its view.
   */
  @NonNull
  public final LinearLayout aiOffGroup;

  @NonNull
  public final MaterialButton btnCapture;

  @NonNull
  public final MaterialButton btnKatexExample;

  @NonNull
  public final MaterialButton btnMarkdownExample;

  @NonNull
  public final MaterialButton btnPickImage;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialButton btnToggleInput;

  @NonNull
  public final TextInputEditText etCorrectAnswer;

  /**
   * The four dropdown-style fields use MaterialAutoCompleteTextView, so reading them gives text
   * like the TextInputEditText fields, but they can also be given an adapter of choices.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etDifficulty;

  @NonNull
  public final MaterialAutoCompleteTextView etErrorCause;

  @NonNull
  public final MaterialAutoCompleteTextView etGrade;

  @NonNull
  public final TextInputEditText etQuestion;

  @NonNull
  public final TextInputEditText etSolutionApproach;

  @NonNull
  public final TextInputEditText etSolutionProcess;

  @NonNull
  public final MaterialAutoCompleteTextView etSubject;

  @NonNull
  public final LinearLayout exampleRow;

  @NonNull
  public final LinearLayout imageStrip;

  @NonNull
  public final HorizontalScrollView imageStripScroll;

  @NonNull
  public final ProgressBar progressOverlay;

  @NonNull
  public final SwitchCompat switchAi;

  @NonNull
  public final TextInputLayout tilCorrectAnswer;

  @NonNull
  public final TextInputLayout tilDifficulty;

  @NonNull
  public final TextInputLayout tilErrorCause;

  @NonNull
  public final TextInputLayout tilGrade;

  @NonNull
  public final TextInputLayout tilQuestion;

  @NonNull
  public final TextInputLayout tilSolutionApproach;

  @NonNull
  public final TextInputLayout tilSolutionProcess;

  @NonNull
  public final TextInputLayout tilSubject;

  @NonNull
  public final TextView tvAiDisabledHint;

  @NonNull
  public final TextView tvUploadStatus;

  /**
   * Private so the only route to an instance is bind, which checks every argument first; the
   * constructor itself does no null or type checks.
   */
  private FragmentMissedQuestionCreateBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout aiOffGroup, @NonNull MaterialButton btnCapture,
      @NonNull MaterialButton btnKatexExample, @NonNull MaterialButton btnMarkdownExample,
      @NonNull MaterialButton btnPickImage, @NonNull MaterialButton btnSubmit,
      @NonNull MaterialButton btnToggleInput, @NonNull TextInputEditText etCorrectAnswer,
      @NonNull MaterialAutoCompleteTextView etDifficulty,
      @NonNull MaterialAutoCompleteTextView etErrorCause,
      @NonNull MaterialAutoCompleteTextView etGrade, @NonNull TextInputEditText etQuestion,
      @NonNull TextInputEditText etSolutionApproach, @NonNull TextInputEditText etSolutionProcess,
      @NonNull MaterialAutoCompleteTextView etSubject, @NonNull LinearLayout exampleRow,
      @NonNull LinearLayout imageStrip, @NonNull HorizontalScrollView imageStripScroll,
      @NonNull ProgressBar progressOverlay, @NonNull SwitchCompat switchAi,
      @NonNull TextInputLayout tilCorrectAnswer, @NonNull TextInputLayout tilDifficulty,
      @NonNull TextInputLayout tilErrorCause, @NonNull TextInputLayout tilGrade,
      @NonNull TextInputLayout tilQuestion, @NonNull TextInputLayout tilSolutionApproach,
      @NonNull TextInputLayout tilSolutionProcess, @NonNull TextInputLayout tilSubject,
      @NonNull TextView tvAiDisabledHint, @NonNull TextView tvUploadStatus) {
    // Plain field assignments in declaration order; nothing here can fail, so all validation must
    // stay in bind.
    this.rootView = rootView;
    this.aiOffGroup = aiOffGroup;
    this.btnCapture = btnCapture;
    this.btnKatexExample = btnKatexExample;
    this.btnMarkdownExample = btnMarkdownExample;
    this.btnPickImage = btnPickImage;
    this.btnSubmit = btnSubmit;
    this.btnToggleInput = btnToggleInput;
    this.etCorrectAnswer = etCorrectAnswer;
    this.etDifficulty = etDifficulty;
    this.etErrorCause = etErrorCause;
    this.etGrade = etGrade;
    this.etQuestion = etQuestion;
    this.etSolutionApproach = etSolutionApproach;
    this.etSolutionProcess = etSolutionProcess;
    this.etSubject = etSubject;
    this.exampleRow = exampleRow;
    this.imageStrip = imageStrip;
    this.imageStripScroll = imageStripScroll;
    this.progressOverlay = progressOverlay;
    this.switchAi = switchAi;
    this.tilCorrectAnswer = tilCorrectAnswer;
    this.tilDifficulty = tilDifficulty;
    this.tilErrorCause = tilErrorCause;
    this.tilGrade = tilGrade;
    this.tilQuestion = tilQuestion;
    this.tilSolutionApproach = tilSolutionApproach;
    this.tilSolutionProcess = tilSolutionProcess;
    this.tilSubject = tilSubject;
    this.tvAiDisabledHint = tvAiDisabledHint;
    this.tvUploadStatus = tvUploadStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMissedQuestionCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned tree is detached and its root
    // gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMissedQuestionCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed because with true LayoutInflater returns the parent instead of the
    // inflated root, and bind needs the layout's own root; parent is still passed so the root's
    // layout params are built for it.
    View root = inflater.inflate(R.layout.fragment_missed_question_create, parent, false);
    if (attachToParent) {
      // Attaching manually after inflation keeps root pointing at the layout root while giving the
      // same end result as attaching during inflation.
      parent.addView(root);
    }
    // Any missing view makes bind throw here, after root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMissedQuestionCreateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A labeled block lets each failed lookup jump straight past the return to the throw, with id
    // still holding the failing id; leaving the block by any route other than break is impossible
    // because it ends in a return.
    missingId: {
      id = R.id.ai_off_group;
      // findChildViewById returns a generic type inferred from this variable, so a view that has
      // the right id but a different class fails with ClassCastException on assignment rather than
      // being reported as missing.
      LinearLayout aiOffGroup = ViewBindings.findChildViewById(rootView, id);
      if (aiOffGroup == null) {
        break missingId;
      }

      id = R.id.btn_capture;
      MaterialButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_katex_example;
      MaterialButton btnKatexExample = ViewBindings.findChildViewById(rootView, id);
      if (btnKatexExample == null) {
        break missingId;
      }

      id = R.id.btn_markdown_example;
      MaterialButton btnMarkdownExample = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkdownExample == null) {
        break missingId;
      }

      id = R.id.btn_pick_image;
      MaterialButton btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btn_toggle_input;
      MaterialButton btnToggleInput = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleInput == null) {
        break missingId;
      }

      // The edit-text fields are looked up separately from their TextInputLayout counterparts
      // below, so each must carry its own id in the layout.
      id = R.id.et_correct_answer;
      TextInputEditText etCorrectAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etCorrectAnswer == null) {
        break missingId;
      }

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

      id = R.id.et_grade;
      MaterialAutoCompleteTextView etGrade = ViewBindings.findChildViewById(rootView, id);
      if (etGrade == null) {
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

      id = R.id.et_subject;
      MaterialAutoCompleteTextView etSubject = ViewBindings.findChildViewById(rootView, id);
      if (etSubject == null) {
        break missingId;
      }

      id = R.id.example_row;
      LinearLayout exampleRow = ViewBindings.findChildViewById(rootView, id);
      if (exampleRow == null) {
        break missingId;
      }

      id = R.id.image_strip;
      LinearLayout imageStrip = ViewBindings.findChildViewById(rootView, id);
      if (imageStrip == null) {
        break missingId;
      }

      id = R.id.image_strip_scroll;
      HorizontalScrollView imageStripScroll = ViewBindings.findChildViewById(rootView, id);
      if (imageStripScroll == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressBar progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // A SwitchCompat is required here; replacing it in the layout with another switch class
      // fails this assignment at bind time.
      id = R.id.switch_ai;
      SwitchCompat switchAi = ViewBindings.findChildViewById(rootView, id);
      if (switchAi == null) {
        break missingId;
      }

      // The eight TextInputLayout lookups follow all the edit-text ones; removing any of these ids
      // from the layout makes every bind throw.
      id = R.id.til_correct_answer;
      TextInputLayout tilCorrectAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tilCorrectAnswer == null) {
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

      id = R.id.til_grade;
      TextInputLayout tilGrade = ViewBindings.findChildViewById(rootView, id);
      if (tilGrade == null) {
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

      id = R.id.til_subject;
      TextInputLayout tilSubject = ViewBindings.findChildViewById(rootView, id);
      if (tilSubject == null) {
        break missingId;
      }

      id = R.id.tv_ai_disabled_hint;
      TextView tvAiDisabledHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAiDisabledHint == null) {
        break missingId;
      }

      // The last of the 30 lookups; when it succeeds control falls through to construction instead
      // of reaching the throw.
      id = R.id.tv_upload_status;
      TextView tvUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type fails with
      // ClassCastException here, not with the missing-view error.
      return new FragmentMissedQuestionCreateBinding((FrameLayout) rootView, aiOffGroup, btnCapture,
          btnKatexExample, btnMarkdownExample, btnPickImage, btnSubmit, btnToggleInput,
          etCorrectAnswer, etDifficulty, etErrorCause, etGrade, etQuestion, etSolutionApproach,
          etSolutionProcess, etSubject, exampleRow, imageStrip, imageStripScroll, progressOverlay,
          switchAi, tilCorrectAnswer, tilDifficulty, tilErrorCause, tilGrade, tilQuestion,
          tilSolutionApproach, tilSolutionProcess, tilSubject, tvAiDisabledHint, tvUploadStatus);
    }
    // getResourceName gives the full package:type/entry form, for example a missing til_grade
    // would show as org.pelsabex.tt.TTAppAndroid:id/til_grade.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly filled binding; concat
    // builds the message from the resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
