/*
 * Wraps an inflated fragment_bank_detail layout, holding a typed reference to its root
 * LinearLayout and to each of 24 child views so callers reach them without repeated lookups. Both
 * inflate overloads lead into bind. bind looks up every child by id in a fixed order and
 * constructs the binding only when all of them are found. The first absent id stops the lookup and
 * is reported by resource name in a NullPointerException, so a layout edit that drops or renames a
 * view fails at bind time rather than at first use. All fields are final and are set once by the
 * private constructor.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentBankDetailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout answerImageSection;

  @NonNull
  public final LinearLayout answerImageStrip;

  @NonNull
  public final MaterialButton btnCollect;

  @NonNull
  public final MaterialButton btnCopy;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final LinearLayout chipsGroup;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvAnswerLabel;

  @NonNull
  public final TextView tvApproach;

  @NonNull
  public final TextView tvApproachLabel;

  @NonNull
  public final TextView tvDifficulty;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvErrorCause;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvSolution;

  @NonNull
  public final TextView tvSolutionLabel;

  @NonNull
  public final TextView tvStats;

  @NonNull
  public final TextView tvTime;

  /**
   * Private so every instance comes from bind, which passes only views it has found; the
   * parameters follow the same alphabetical order as the fields and as bind's lookups.
   */
  private FragmentBankDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout answerImageSection, @NonNull LinearLayout answerImageStrip,
      @NonNull MaterialButton btnCollect, @NonNull MaterialButton btnCopy,
      @NonNull MaterialButton btnLike, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnShare, @NonNull LinearLayout chipsGroup,
      @NonNull ScrollView contentScroll, @NonNull LinearLayout errorGroup,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAnswer, @NonNull TextView tvAnswerLabel,
      @NonNull TextView tvApproach, @NonNull TextView tvApproachLabel,
      @NonNull TextView tvDifficulty, @NonNull TextView tvError, @NonNull TextView tvErrorCause,
      @NonNull TextView tvMeta, @NonNull TextView tvQuestion, @NonNull TextView tvSolution,
      @NonNull TextView tvSolutionLabel, @NonNull TextView tvStats, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.answerImageSection = answerImageSection;
    this.answerImageStrip = answerImageStrip;
    this.btnCollect = btnCollect;
    this.btnCopy = btnCopy;
    this.btnLike = btnLike;
    this.btnRetry = btnRetry;
    this.btnShare = btnShare;
    this.chipsGroup = chipsGroup;
    this.contentScroll = contentScroll;
    this.errorGroup = errorGroup;
    this.progressBar = progressBar;
    this.tvAnswer = tvAnswer;
    this.tvAnswerLabel = tvAnswerLabel;
    this.tvApproach = tvApproach;
    this.tvApproachLabel = tvApproachLabel;
    this.tvDifficulty = tvDifficulty;
    this.tvError = tvError;
    this.tvErrorCause = tvErrorCause;
    this.tvMeta = tvMeta;
    this.tvQuestion = tvQuestion;
    this.tvSolution = tvSolution;
    this.tvSolutionLabel = tvSolutionLabel;
    this.tvStats = tvStats;
    this.tvTime = tvTime;
  }

  /**
   * Returns the same root instance on every call; it is the view the inflater produced, not a
   * copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent from which to build LayoutParams, so the root
   * element's layout_width and layout_height are not applied until the view is added to a parent.
   */
  @NonNull
  public static FragmentBankDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater only so the root gets LayoutParams suited to it; attachToRoot
   * is always false, so the inflater returns the layout root itself rather than parent, and
   * attaching is done explicitly below.
   */
  @NonNull
  public static FragmentBankDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bank_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required view is missing the root has already been added
    // to parent when the exception propagates.
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, provided it is a LinearLayout containing every
   * required id. Lookups stop at the first miss, so only one missing id is reported: if both
   * btn_copy and tv_time are absent, the message names btn_copy.
   */
  @NonNull
  public static FragmentBankDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step assigns id before searching, so a break out of this labeled block leaves id naming
    // the view that was not found; only a complete run reaches the return, and every break falls
    // through to the throw below.
    missingId: {
      id = R.id.answer_image_section;
      // findChildViewById returns null rather than throwing when nothing matches; its generic
      // result is assigned straight to the declared type, so a view with this id but a different
      // class fails here with ClassCastException, not with the missing-view message.
      LinearLayout answerImageSection = ViewBindings.findChildViewById(rootView, id);
      if (answerImageSection == null) {
        break missingId;
      }

      id = R.id.answer_image_strip;
      LinearLayout answerImageStrip = ViewBindings.findChildViewById(rootView, id);
      if (answerImageStrip == null) {
        break missingId;
      }

      id = R.id.btn_collect;
      MaterialButton btnCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      MaterialButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_like;
      MaterialButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_share;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.chips_group;
      LinearLayout chipsGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipsGroup == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.error_group;
      LinearLayout errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tv_answer_label;
      TextView tvAnswerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerLabel == null) {
        break missingId;
      }

      id = R.id.tv_approach;
      TextView tvApproach = ViewBindings.findChildViewById(rootView, id);
      if (tvApproach == null) {
        break missingId;
      }

      id = R.id.tv_approach_label;
      TextView tvApproachLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvApproachLabel == null) {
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

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tv_solution;
      TextView tvSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvSolution == null) {
        break missingId;
      }

      id = R.id.tv_solution_label;
      TextView tvSolutionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSolutionLabel == null) {
        break missingId;
      }

      id = R.id.tv_stats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast only after all 24 lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentBankDetailBinding((LinearLayout) rootView, answerImageSection,
          answerImageStrip, btnCollect, btnCopy, btnLike, btnRetry, btnShare, chipsGroup,
          contentScroll, errorGroup, progressBar, tvAnswer, tvAnswerLabel, tvApproach,
          tvApproachLabel, tvDifficulty, tvError, tvErrorCause, tvMeta, tvQuestion, tvSolution,
          tvSolutionLabel, tvStats, tvTime);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the layout id rather than an opaque integer; it throws Resources.NotFoundException if the id
    // cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception; it propagates to whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
