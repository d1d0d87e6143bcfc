/*
 * Binds the views of the fragment_marking_paper_detail layout to typed, final fields, so callers
 * reach them without repeated ID lookups. The inflate overloads create the view tree and pass its
 * root to bind. bind resolves twenty-one required children in a fixed order and wraps them with
 * the FrameLayout root in a new instance. Lookups are scoped to this root, so IDs that also appear
 * in other layouts, such as progress_overlay, error_group, tv_error or btn_retry, resolve to this
 * layout's own views.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentMarkingPaperDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view handed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout aiStatusPanel;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnReanalyze;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnRetryAnalyze;

  /**
   * Held as a NestedScrollView, so code using this field can call scrolling methods directly; if
   * the layout gave content_group another view class, bind would fail with a ClassCastException
   * rather than the missing-view message.
   */
  @NonNull
  public final NestedScrollView contentGroup;

  @NonNull
  public final LinearLayout errorGroup;

  /**
   * paperImageScroll and paperImageStrip are separate lookups, so both IDs must exist in the
   * layout even if one is nested inside the other.
   */
  @NonNull
  public final HorizontalScrollView paperImageScroll;

  @NonNull
  public final LinearLayout paperImageStrip;

  @NonNull
  public final FrameLayout progressOverlay;

  @NonNull
  public final LinearLayout questionsContainer;

  @NonNull
  public final TextView tvAiError;

  @NonNull
  public final TextView tvAiStatus;

  @NonNull
  public final TextView tvConclusion;

  @NonNull
  public final TextView tvConclusionLabel;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvPaperImagesLabel;

  @NonNull
  public final TextView tvQuestionsLabel;

  @NonNull
  public final TextView tvSubject;

  /**
   * Private: instances exist only after bind has found every child. Each of the twenty-one fields
   * is final and assigned once here, so a binding never switches to other views.
   */
  private FragmentMarkingPaperDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout aiStatusPanel, @NonNull MaterialButton btnDelete,
      @NonNull MaterialButton btnReanalyze, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnRetryAnalyze, @NonNull NestedScrollView contentGroup,
      @NonNull LinearLayout errorGroup, @NonNull HorizontalScrollView paperImageScroll,
      @NonNull LinearLayout paperImageStrip, @NonNull FrameLayout progressOverlay,
      @NonNull LinearLayout questionsContainer, @NonNull TextView tvAiError,
      @NonNull TextView tvAiStatus, @NonNull TextView tvConclusion,
      @NonNull TextView tvConclusionLabel, @NonNull TextView tvCreatedAt, @NonNull TextView tvError,
      @NonNull TextView tvGrade, @NonNull TextView tvPaperImagesLabel,
      @NonNull TextView tvQuestionsLabel, @NonNull TextView tvSubject) {
    this.rootView = rootView;
    this.aiStatusPanel = aiStatusPanel;
    this.btnDelete = btnDelete;
    this.btnReanalyze = btnReanalyze;
    this.btnRetry = btnRetry;
    this.btnRetryAnalyze = btnRetryAnalyze;
    this.contentGroup = contentGroup;
    this.errorGroup = errorGroup;
    this.paperImageScroll = paperImageScroll;
    this.paperImageStrip = paperImageStrip;
    this.progressOverlay = progressOverlay;
    this.questionsContainer = questionsContainer;
    this.tvAiError = tvAiError;
    this.tvAiStatus = tvAiStatus;
    this.tvConclusion = tvConclusion;
    this.tvConclusionLabel = tvConclusionLabel;
    this.tvCreatedAt = tvCreatedAt;
    this.tvError = tvError;
    this.tvGrade = tvGrade;
    this.tvPaperImagesLabel = tvPaperImagesLabel;
    this.tvQuestionsLabel = tvQuestionsLabel;
    this.tvSubject = tvSubject;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root gets no parent-specific layout
   * params from the inflater.
   */
  @NonNull
  public static FragmentMarkingPaperDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkingPaperDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the inflated root itself;
    // attaching to parent, when requested, is done by the explicit addView that follows.
    View root = inflater.inflate(R.layout.fragment_marking_paper_detail, parent, false);
    if (attachToParent) {
      // The only place parent is used besides the inflater call, so a null parent is fine when
      // attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkingPaperDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Every null result breaks to the code after this block, where id still holds the ID that
    // failed. For example, if the first five lookups succeed and content_group is missing, id
    // equals R.id.content_group and the exception names it; lookups after the failing one are
    // never attempted.
    missingId: {
      id = R.id.ai_status_panel;
      // findChildViewById returns null when no view with the ID is found under rootView; that null
      // is the signal for the break below.
      LinearLayout aiStatusPanel = ViewBindings.findChildViewById(rootView, id);
      if (aiStatusPanel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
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

      id = R.id.content_group;
      NestedScrollView contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.error_group;
      LinearLayout errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.paper_image_scroll;
      HorizontalScrollView paperImageScroll = ViewBindings.findChildViewById(rootView, id);
      if (paperImageScroll == null) {
        break missingId;
      }

      id = R.id.paper_image_strip;
      LinearLayout paperImageStrip = ViewBindings.findChildViewById(rootView, id);
      if (paperImageStrip == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      FrameLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.questions_container;
      LinearLayout questionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (questionsContainer == null) {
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

      id = R.id.tv_conclusion;
      TextView tvConclusion = ViewBindings.findChildViewById(rootView, id);
      if (tvConclusion == null) {
        break missingId;
      }

      id = R.id.tv_conclusion_label;
      TextView tvConclusionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvConclusionLabel == null) {
        break missingId;
      }

      id = R.id.tv_created_at;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_paper_images_label;
      TextView tvPaperImagesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPaperImagesLabel == null) {
        break missingId;
      }

      id = R.id.tv_questions_label;
      TextView tvQuestionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionsLabel == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      // Runs only when none of the twenty-one lookups broke out; the cast requires the layout's
      // root element to be a FrameLayout and throws ClassCastException otherwise.
      return new FragmentMarkingPaperDetailBinding((FrameLayout) rootView, aiStatusPanel,
          btnDelete, btnReanalyze, btnRetry, btnRetryAnalyze, contentGroup, errorGroup,
          paperImageScroll, paperImageStrip, progressOverlay, questionsContainer, tvAiError,
          tvAiStatus, tvConclusion, tvConclusionLabel, tvCreatedAt, tvError, tvGrade,
          tvPaperImagesLabel, tvQuestionsLabel, tvSubject);
    }
    // Converts the integer ID left by the failed lookup into its resource name, so the exception
    // identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
