/*
 * Holds typed references to every required view of the missed-question detail layout, so screen
 * code reads fields instead of searching the view tree itself. Both inflate overloads lead into
 * bind: the layout is inflated, optionally added to a parent, and then bind looks up each child id
 * in alphabetical order. If every view is found, the private constructor stores them, with the
 * root cast to FrameLayout, in final fields. The first absent id instead ends bind with a
 * NullPointerException that names it. The nested analogy panel is kept as its own
 * LayoutAnalogyPanelBinding, and an instance carries no state beyond these fixed references.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Final with a private constructor, so the static bind is the only way to get an instance, and
 * both inflate overloads delegate to it.
 */
public final class FragmentMissedQuestionDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object passed to bind, cast to
   * FrameLayout, so the layout's root element must be a FrameLayout or bind throws
   * ClassCastException after all lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * All public fields are final and set once in the constructor, so a binding always points at the
   * views of the one tree it was bound from; inflating the layout again needs a new binding.
   */
  @NonNull
  public final LinearLayout aiStatusPanel;

  /**
   * Holds the nested panel's binding, not its root View, so the panel's inner views are reached
   * through this object rather than through fields of this class.
   */
  @NonNull
  public final LayoutAnalogyPanelBinding analogyPanel;

  @NonNull
  public final HorizontalScrollView answerImageScroll;

  @NonNull
  public final LinearLayout answerImageStrip;

  @NonNull
  public final LinearLayout answerUploadSection;

  @NonNull
  public final MaterialButton btnAnswerCapture;

  @NonNull
  public final MaterialButton btnAnswerPick;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final MaterialButton btnMasteryMastered;

  @NonNull
  public final MaterialButton btnMasteryPartial;

  @NonNull
  public final MaterialButton btnMasteryUnmastered;

  @NonNull
  public final MaterialButton btnReanalyze;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnRetryAnalyze;

  @NonNull
  public final MaterialButton btnRevealAnswer;

  @NonNull
  public final MaterialButton btnSaveTags;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final ScrollView contentGroup;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final TextInputEditText etNotes;

  @NonNull
  public final TextInputEditText etTags;

  /**
   * Typed as ChipGroup, so chips can be added to it or removed from it through this field without
   * a cast.
   */
  @NonNull
  public final ChipGroup kpContainer;

  @NonNull
  public final LinearLayout metaRow;

  @NonNull
  public final ProgressBar progressAnswerUpload;

  @NonNull
  public final ProgressBar progressOverlay;

  @NonNull
  public final LinearLayout questionImageSection;

  @NonNull
  public final LinearLayout questionImageStrip;

  /**
   * The TextInputLayout wrappers and their TextInputEditText children are bound as separate
   * fields. Text is read from etNotes and etTags, while hint and error display belong to the
   * layout objects.
   */
  @NonNull
  public final TextInputLayout tilNotes;

  @NonNull
  public final TextInputLayout tilTags;

  @NonNull
  public final TextView tvAiError;

  @NonNull
  public final TextView tvAiStatus;

  @NonNull
  public final TextView tvAnalysisLabel;

  @NonNull
  public final TextView tvAnswerImageLabel;

  @NonNull
  public final TextView tvAnswerLabel;

  @NonNull
  public final TextView tvApproachLabel;

  @NonNull
  public final TextView tvCauseLabel;

  @NonNull
  public final TextView tvCorrectAnswer;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvDifficulty;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvErrorCause;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvKpLabel;

  @NonNull
  public final TextView tvMasteryLabel;

  @NonNull
  public final TextView tvMasteryReadonly;

  @NonNull
  public final TextView tvMetaLabel;

  @NonNull
  public final TextView tvNotesLabel;

  @NonNull
  public final TextView tvProcessLabel;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvQuestionImageLabel;

  @NonNull
  public final TextView tvQuestionLabel;

  @NonNull
  public final TextView tvSolutionApproach;

  @NonNull
  public final TextView tvSolutionProcess;

  @NonNull
  public final TextView tvSubject;

  /**
   * Private, so it runs only from bind, which has already checked every argument for null. Many
   * neighbouring parameters share a type: thirteen MaterialButtons and twenty-five TextViews.
   * Swapping two of them here or in the call in bind would still compile and would silently wire
   * the wrong views to fields.
   */
  private FragmentMissedQuestionDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout aiStatusPanel, @NonNull LayoutAnalogyPanelBinding analogyPanel,
      @NonNull HorizontalScrollView answerImageScroll, @NonNull LinearLayout answerImageStrip,
      @NonNull LinearLayout answerUploadSection, @NonNull MaterialButton btnAnswerCapture,
      @NonNull MaterialButton btnAnswerPick, @NonNull MaterialButton btnDelete,
      @NonNull MaterialButton btnEdit, @NonNull MaterialButton btnMasteryMastered,
      @NonNull MaterialButton btnMasteryPartial, @NonNull MaterialButton btnMasteryUnmastered,
      @NonNull MaterialButton btnReanalyze, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnRetryAnalyze, @NonNull MaterialButton btnRevealAnswer,
      @NonNull MaterialButton btnSaveTags, @NonNull MaterialButton btnShare,
      @NonNull ScrollView contentGroup, @NonNull LinearLayout errorGroup,
      @NonNull TextInputEditText etNotes, @NonNull TextInputEditText etTags,
      @NonNull ChipGroup kpContainer, @NonNull LinearLayout metaRow,
      @NonNull ProgressBar progressAnswerUpload, @NonNull ProgressBar progressOverlay,
      @NonNull LinearLayout questionImageSection, @NonNull LinearLayout questionImageStrip,
      @NonNull TextInputLayout tilNotes, @NonNull TextInputLayout tilTags,
      @NonNull TextView tvAiError, @NonNull TextView tvAiStatus, @NonNull TextView tvAnalysisLabel,
      @NonNull TextView tvAnswerImageLabel, @NonNull TextView tvAnswerLabel,
      @NonNull TextView tvApproachLabel, @NonNull TextView tvCauseLabel,
      @NonNull TextView tvCorrectAnswer, @NonNull TextView tvCreatedAt,
      @NonNull TextView tvDifficulty, @NonNull TextView tvError, @NonNull TextView tvErrorCause,
      @NonNull TextView tvGrade, @NonNull TextView tvKpLabel, @NonNull TextView tvMasteryLabel,
      @NonNull TextView tvMasteryReadonly, @NonNull TextView tvMetaLabel,
      @NonNull TextView tvNotesLabel, @NonNull TextView tvProcessLabel, @NonNull TextView tvQuestion,
      @NonNull TextView tvQuestionImageLabel, @NonNull TextView tvQuestionLabel,
      @NonNull TextView tvSolutionApproach, @NonNull TextView tvSolutionProcess,
      @NonNull TextView tvSubject) {
    // The @NonNull annotations are not checked at run time. No null reaches these assignments only
    // because bind breaks out before calling the constructor whenever a lookup fails.
    this.rootView = rootView;
    this.aiStatusPanel = aiStatusPanel;
    this.analogyPanel = analogyPanel;
    this.answerImageScroll = answerImageScroll;
    this.answerImageStrip = answerImageStrip;
    this.answerUploadSection = answerUploadSection;
    this.btnAnswerCapture = btnAnswerCapture;
    this.btnAnswerPick = btnAnswerPick;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnMasteryMastered = btnMasteryMastered;
    this.btnMasteryPartial = btnMasteryPartial;
    this.btnMasteryUnmastered = btnMasteryUnmastered;
    this.btnReanalyze = btnReanalyze;
    this.btnRetry = btnRetry;
    this.btnRetryAnalyze = btnRetryAnalyze;
    this.btnRevealAnswer = btnRevealAnswer;
    this.btnSaveTags = btnSaveTags;
    this.btnShare = btnShare;
    this.contentGroup = contentGroup;
    this.errorGroup = errorGroup;
    this.etNotes = etNotes;
    this.etTags = etTags;
    this.kpContainer = kpContainer;
    this.metaRow = metaRow;
    this.progressAnswerUpload = progressAnswerUpload;
    this.progressOverlay = progressOverlay;
    this.questionImageSection = questionImageSection;
    this.questionImageStrip = questionImageStrip;
    this.tilNotes = tilNotes;
    this.tilTags = tilTags;
    this.tvAiError = tvAiError;
    this.tvAiStatus = tvAiStatus;
    this.tvAnalysisLabel = tvAnalysisLabel;
    this.tvAnswerImageLabel = tvAnswerImageLabel;
    this.tvAnswerLabel = tvAnswerLabel;
    this.tvApproachLabel = tvApproachLabel;
    this.tvCauseLabel = tvCauseLabel;
    this.tvCorrectAnswer = tvCorrectAnswer;
    this.tvCreatedAt = tvCreatedAt;
    this.tvDifficulty = tvDifficulty;
    this.tvError = tvError;
    this.tvErrorCause = tvErrorCause;
    this.tvGrade = tvGrade;
    this.tvKpLabel = tvKpLabel;
    this.tvMasteryLabel = tvMasteryLabel;
    this.tvMasteryReadonly = tvMasteryReadonly;
    this.tvMetaLabel = tvMetaLabel;
    this.tvNotesLabel = tvNotesLabel;
    this.tvProcessLabel = tvProcessLabel;
    this.tvQuestion = tvQuestion;
    this.tvQuestionImageLabel = tvQuestionImageLabel;
    this.tvQuestionLabel = tvQuestionLabel;
    this.tvSolutionApproach = tvSolutionApproach;
    this.tvSolutionProcess = tvSolutionProcess;
    this.tvSubject = tvSubject;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers get the root in its concrete
   * type without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is created without layout parameters resolved against any
   * container and is attached to nothing.
   */
  @NonNull
  public static FragmentMissedQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, it is still handed to the inflater so the root's layout parameters
   * are generated for that parent's type, even when attachToParent is false.
   */
  @NonNull
  public static FragmentMissedQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand. LayoutInflater.inflate with
    // attachToRoot true returns the parent rather than the inflated view, and bind needs the
    // inflated view as its root.
    View root = inflater.inflate(R.layout.fragment_missed_question_detail, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, the addView call throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. So when a lookup fails with attachToParent true, the
    // exception propagates with root already added to parent.
    return bind(root);
  }

  /**
   * Returns a binding only when every required id is present below rootView; otherwise the method
   * ends in the throw at its bottom, so it never returns null.
   */
  @NonNull
  public static FragmentMissedQuestionDetailBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id for the error.
    int id;
    // The labeled block is the only route to the error path. Each failed lookup breaks out,
    // skipping the return, and control falls through to the name lookup with id holding the id
    // that failed.
    missingId: {
      id = R.id.ai_status_panel;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view with this id but of another class fails here with ClassCastException rather than
      // being reported as missing.
      LinearLayout aiStatusPanel = ViewBindings.findChildViewById(rootView, id);
      if (aiStatusPanel == null) {
        break missingId;
      }

      id = R.id.analogy_panel;
      // Fetched as a plain View because it is handed straight to LayoutAnalogyPanelBinding.bind
      // instead of being stored.
      View analogyPanel = ViewBindings.findChildViewById(rootView, id);
      if (analogyPanel == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Any exception it throws propagates unchanged, since it
      // is not a break and so never reaches the missing-id message built below.
      LayoutAnalogyPanelBinding binding_analogyPanel = LayoutAnalogyPanelBinding.bind(analogyPanel);

      // Lookups follow the alphabetical order of the id names. When several views are missing,
      // only the one whose id comes first in that order is reported.
      id = R.id.answer_image_scroll;
      HorizontalScrollView answerImageScroll = ViewBindings.findChildViewById(rootView, id);
      if (answerImageScroll == null) {
        break missingId;
      }

      id = R.id.answer_image_strip;
      LinearLayout answerImageStrip = ViewBindings.findChildViewById(rootView, id);
      if (answerImageStrip == null) {
        break missingId;
      }

      id = R.id.answer_upload_section;
      LinearLayout answerUploadSection = ViewBindings.findChildViewById(rootView, id);
      if (answerUploadSection == null) {
        break missingId;
      }

      id = R.id.btn_answer_capture;
      MaterialButton btnAnswerCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswerCapture == null) {
        break missingId;
      }

      id = R.id.btn_answer_pick;
      MaterialButton btnAnswerPick = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswerPick == null) {
        break missingId;
      }

      // Worked case: if btn_delete and tv_grade are both absent, every lookup from ai_status_panel
      // through btn_answer_pick succeeds. Then id is set to R.id.btn_delete, this check breaks
      // out, and the message names btn_delete. tv_grade is not looked up at all during this call.
      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_mastery_mastered;
      MaterialButton btnMasteryMastered = ViewBindings.findChildViewById(rootView, id);
      if (btnMasteryMastered == null) {
        break missingId;
      }

      id = R.id.btn_mastery_partial;
      MaterialButton btnMasteryPartial = ViewBindings.findChildViewById(rootView, id);
      if (btnMasteryPartial == null) {
        break missingId;
      }

      id = R.id.btn_mastery_unmastered;
      MaterialButton btnMasteryUnmastered = ViewBindings.findChildViewById(rootView, id);
      if (btnMasteryUnmastered == null) {
        break missingId;
      }

      id = R.id.btn_reanalyze;
      MaterialButton btnReanalyze = ViewBindings.findChildViewById(rootView, id);
      if (btnReanalyze == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_retry_analyze;
      MaterialButton btnRetryAnalyze = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryAnalyze == null) {
        break missingId;
      }

      id = R.id.btn_reveal_answer;
      MaterialButton btnRevealAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnRevealAnswer == null) {
        break missingId;
      }

      id = R.id.btn_save_tags;
      MaterialButton btnSaveTags = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTags == null) {
        break missingId;
      }

      id = R.id.btn_share;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // Every view is searched for from rootView itself, not from a container found earlier. So a
      // view nested inside content_group is still found by its own id.
      id = R.id.content_group;
      ScrollView contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.error_group;
      LinearLayout errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.et_notes;
      TextInputEditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.et_tags;
      TextInputEditText etTags = ViewBindings.findChildViewById(rootView, id);
      if (etTags == null) {
        break missingId;
      }

      id = R.id.kp_container;
      ChipGroup kpContainer = ViewBindings.findChildViewById(rootView, id);
      if (kpContainer == null) {
        break missingId;
      }

      id = R.id.meta_row;
      LinearLayout metaRow = ViewBindings.findChildViewById(rootView, id);
      if (metaRow == null) {
        break missingId;
      }

      id = R.id.progress_answer_upload;
      ProgressBar progressAnswerUpload = ViewBindings.findChildViewById(rootView, id);
      if (progressAnswerUpload == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressBar progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // No lookup in this method is optional. A layout variant that leaves out this section, or
      // any other id listed here, cannot be bound at all.
      id = R.id.question_image_section;
      LinearLayout questionImageSection = ViewBindings.findChildViewById(rootView, id);
      if (questionImageSection == null) {
        break missingId;
      }

      id = R.id.question_image_strip;
      LinearLayout questionImageStrip = ViewBindings.findChildViewById(rootView, id);
      if (questionImageStrip == null) {
        break missingId;
      }

      id = R.id.til_notes;
      TextInputLayout tilNotes = ViewBindings.findChildViewById(rootView, id);
      if (tilNotes == null) {
        break missingId;
      }

      id = R.id.til_tags;
      TextInputLayout tilTags = ViewBindings.findChildViewById(rootView, id);
      if (tilTags == null) {
        break missingId;
      }

      id = R.id.tv_ai_error;
      TextView tvAiError = ViewBindings.findChildViewById(rootView, id);
      if (tvAiError == null) {
        break missingId;
      }

      id = R.id.tv_ai_status;
      TextView tvAiStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAiStatus == null) {
        break missingId;
      }

      id = R.id.tv_analysis_label;
      TextView tvAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAnalysisLabel == null) {
        break missingId;
      }

      id = R.id.tv_answer_image_label;
      TextView tvAnswerImageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerImageLabel == null) {
        break missingId;
      }

      id = R.id.tv_answer_label;
      TextView tvAnswerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerLabel == null) {
        break missingId;
      }

      id = R.id.tv_approach_label;
      TextView tvApproachLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvApproachLabel == null) {
        break missingId;
      }

      id = R.id.tv_cause_label;
      TextView tvCauseLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCauseLabel == null) {
        break missingId;
      }

      id = R.id.tv_correct_answer;
      TextView tvCorrectAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvCorrectAnswer == null) {
        break missingId;
      }

      id = R.id.tv_created_at;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_difficulty;
      TextView tvDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvDifficulty == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_error_cause;
      TextView tvErrorCause = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorCause == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_kp_label;
      TextView tvKpLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvKpLabel == null) {
        break missingId;
      }

      id = R.id.tv_mastery_label;
      TextView tvMasteryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMasteryLabel == null) {
        break missingId;
      }

      id = R.id.tv_mastery_readonly;
      TextView tvMasteryReadonly = ViewBindings.findChildViewById(rootView, id);
      if (tvMasteryReadonly == null) {
        break missingId;
      }

      id = R.id.tv_meta_label;
      TextView tvMetaLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaLabel == null) {
        break missingId;
      }

      id = R.id.tv_notes_label;
      TextView tvNotesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesLabel == null) {
        break missingId;
      }

      id = R.id.tv_process_label;
      TextView tvProcessLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessLabel == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tv_question_image_label;
      TextView tvQuestionImageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionImageLabel == null) {
        break missingId;
      }

      id = R.id.tv_question_label;
      TextView tvQuestionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionLabel == null) {
        break missingId;
      }

      id = R.id.tv_solution_approach;
      TextView tvSolutionApproach = ViewBindings.findChildViewById(rootView, id);
      if (tvSolutionApproach == null) {
        break missingId;
      }

      id = R.id.tv_solution_process;
      TextView tvSolutionProcess = ViewBindings.findChildViewById(rootView, id);
      if (tvSolutionProcess == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every id, including the nested panel's root,
      // resolved to a view of its declared type.
      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups succeed, so a root of another class is
      // reported as ClassCastException, not as a missing id. The arguments must stay in the
      // constructor's parameter order.
      return new FragmentMissedQuestionDetailBinding((FrameLayout) rootView, aiStatusPanel,
          binding_analogyPanel, answerImageScroll, answerImageStrip, answerUploadSection,
          btnAnswerCapture, btnAnswerPick, btnDelete, btnEdit, btnMasteryMastered,
          btnMasteryPartial, btnMasteryUnmastered, btnReanalyze, btnRetry, btnRetryAnalyze,
          btnRevealAnswer, btnSaveTags, btnShare, contentGroup, errorGroup, etNotes, etTags,
          kpContainer, metaRow, progressAnswerUpload, progressOverlay, questionImageSection,
          questionImageStrip, tilNotes, tilTags, tvAiError, tvAiStatus, tvAnalysisLabel,
          tvAnswerImageLabel, tvAnswerLabel, tvApproachLabel, tvCauseLabel, tvCorrectAnswer,
          tvCreatedAt, tvDifficulty, tvError, tvErrorCause, tvGrade, tvKpLabel, tvMasteryLabel,
          tvMasteryReadonly, tvMetaLabel, tvNotesLabel, tvProcessLabel, tvQuestion,
          tvQuestionImageLabel, tvQuestionLabel, tvSolutionApproach, tvSolutionProcess, tvSubject);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so the message reads like <package>:id/btn_delete rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an unchecked NullPointerException. Callers that do not catch it fail
    // at inflate or bind time, with the missing id named in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
