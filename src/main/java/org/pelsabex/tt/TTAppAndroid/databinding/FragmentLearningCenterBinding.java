/*
 * Exposes the views of the learning-center layout as typed fields so callers need no lookups of
 * their own. inflate builds the view tree from the layout resource and passes its root to bind.
 * bind looks up each of sixteen required children by id. Only when all of them are present does it
 * call the private constructor; otherwise it throws, naming the first id it could not find.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * The constructor is private, so every instance comes from bind, and all seventeen references are
 * non-null once an object exists.
 */
public final class FragmentLearningCenterBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed LinearLayout because bind casts the view it receives to that
   * class before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout contentGroup;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final LinearLayout entryCreate;

  @NonNull
  public final LinearLayout entryMarking;

  @NonNull
  public final LinearLayout entryRecent;

  @NonNull
  public final LinearLayout entryReviewToday;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout quickEntryGroup;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvMasteryRate;

  @NonNull
  public final TextView tvPendingReview;

  @NonNull
  public final TextView tvQuestionCount;

  @NonNull
  public final TextView tvStreak;

  /**
   * Only bind calls this, after it has checked every child, so it just stores the references and
   * does no checking of its own.
   */
  private FragmentLearningCenterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRetry, @NonNull LinearLayout contentGroup,
      @NonNull TextView emptyHint, @NonNull LinearLayout entryCreate,
      @NonNull LinearLayout entryMarking, @NonNull LinearLayout entryRecent,
      @NonNull LinearLayout entryReviewToday, @NonNull LinearLayout errorGroup,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout quickEntryGroup,
      @NonNull TextView tvError, @NonNull TextView tvLabel, @NonNull TextView tvMasteryRate,
      @NonNull TextView tvPendingReview, @NonNull TextView tvQuestionCount,
      @NonNull TextView tvStreak) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.contentGroup = contentGroup;
    this.emptyHint = emptyHint;
    this.entryCreate = entryCreate;
    this.entryMarking = entryMarking;
    this.entryRecent = entryRecent;
    this.entryReviewToday = entryReviewToday;
    this.errorGroup = errorGroup;
    this.progressBar = progressBar;
    this.quickEntryGroup = quickEntryGroup;
    this.tvError = tvError;
    this.tvLabel = tvLabel;
    this.tvMasteryRate = tvMasteryRate;
    this.tvPendingReview = tvPendingReview;
    this.tvQuestionCount = tvQuestionCount;
    this.tvStreak = tvStreak;
  }

  /**
   * Returns the root with its concrete LinearLayout type, narrowing the interface's View return so
   * callers can use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to build parameters from, and
   * the root comes back unattached.
   */
  @NonNull
  public static FragmentLearningCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so it only supplies layout
   * parameters. The inflater then returns the layout's own root rather than the parent, and that
   * root is what bind needs and casts.
   */
  @NonNull
  public static FragmentLearningCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_learning_center, parent, false);
    // Attaching by hand requires a non-null parent; with attachToParent true and a null parent,
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order and stop at the first child that is absent, so at most one
   * missing id is reported per call.
   */
  @NonNull
  public static FragmentLearningCenterBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Example: if both tv_error and tv_streak are absent, the eleventh check, for tv_error, breaks
    // out first, so the message names tv_error and tv_streak is never searched for.
    missingId: {
      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.content_group;
      LinearLayout contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.empty_hint;
      TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.entry_create;
      LinearLayout entryCreate = ViewBindings.findChildViewById(rootView, id);
      if (entryCreate == null) {
        break missingId;
      }

      id = R.id.entry_marking;
      LinearLayout entryMarking = ViewBindings.findChildViewById(rootView, id);
      if (entryMarking == null) {
        break missingId;
      }

      id = R.id.entry_recent;
      LinearLayout entryRecent = ViewBindings.findChildViewById(rootView, id);
      if (entryRecent == null) {
        break missingId;
      }

      id = R.id.entry_review_today;
      LinearLayout entryReviewToday = ViewBindings.findChildViewById(rootView, id);
      if (entryReviewToday == null) {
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

      id = R.id.quick_entry_group;
      LinearLayout quickEntryGroup = ViewBindings.findChildViewById(rootView, id);
      if (quickEntryGroup == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_mastery_rate;
      TextView tvMasteryRate = ViewBindings.findChildViewById(rootView, id);
      if (tvMasteryRate == null) {
        break missingId;
      }

      id = R.id.tv_pending_review;
      TextView tvPendingReview = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingReview == null) {
        break missingId;
      }

      id = R.id.tv_question_count;
      TextView tvQuestionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionCount == null) {
        break missingId;
      }

      id = R.id.tv_streak;
      TextView tvStreak = ViewBindings.findChildViewById(rootView, id);
      if (tvStreak == null) {
        break missingId;
      }

      // The cast runs only after all sixteen children were found, so a root that is not a
      // LinearLayout fails here with ClassCastException rather than with the missing-view message.
      return new FragmentLearningCenterBinding((LinearLayout) rootView, btnRetry, contentGroup,
          emptyHint, entryCreate, entryMarking, entryRecent, entryReviewToday, errorGroup,
          progressBar, quickEntryGroup, tvError, tvLabel, tvMasteryRate, tvPendingReview,
          tvQuestionCount, tvStreak);
    }
    // Reached only through a break, so id holds the failing id. getResourceName turns it into the
    // package:type/entry form used in the message, for example one ending in id/btn_retry when the
    // first check fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
