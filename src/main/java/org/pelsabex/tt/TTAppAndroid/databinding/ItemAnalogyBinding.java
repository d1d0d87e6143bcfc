/*
 * Binds the item_analogy layout, whose root is a LinearLayout, to ten typed child references.
 * inflate builds the tree and passes its root to bind. bind resolves the ten IDs in a fixed order
 * and builds the binding only when all are present; otherwise it throws, naming the first missing
 * ID. Callers reach the tree itself through getRoot.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * One analogy question with its knowledge points, answer and
 * add / reveal-answer actions.
 */
public final class ItemAnalogyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialButton btnRevealAnswer;

  @NonNull
  public final HorizontalScrollView kpContainer;

  @NonNull
  public final LinearLayout kpRow;

  @NonNull
  public final TextView tvAiTag;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvAnswerLabel;

  @NonNull
  public final TextView tvDifficulty;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvQuestion;

  /**
   * Reached only from bind, after every lookup has returned non-null, so no field of an instance
   * is ever null.
   */
  private ItemAnalogyBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnAdd,
      @NonNull MaterialButton btnRevealAnswer, @NonNull HorizontalScrollView kpContainer,
      @NonNull LinearLayout kpRow, @NonNull TextView tvAiTag, @NonNull TextView tvAnswer,
      @NonNull TextView tvAnswerLabel, @NonNull TextView tvDifficulty, @NonNull TextView tvGrade,
      @NonNull TextView tvQuestion) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnRevealAnswer = btnRevealAnswer;
    this.kpContainer = kpContainer;
    this.kpRow = kpRow;
    this.tvAiTag = tvAiTag;
    this.tvAnswer = tvAnswer;
    this.tvAnswerLabel = tvAnswerLabel;
    this.tvDifficulty = tvDifficulty;
    this.tvGrade = tvGrade;
    this.tvQuestion = tvQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root LinearLayout gets no layout parameters built from its layout_
   * attributes. Passing the destination container to the three-argument overload lets those
   * attributes be resolved.
   */
  @NonNull
  public static ItemAnalogyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnalogyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false resolves layout parameters without attaching, so the
    // returned root is the item's own LinearLayout. A true attachToParent with a null parent fails
    // at addView below.
    View root = inflater.inflate(R.layout.item_analogy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnalogyBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id at the ID that failed. For example, if btn_add and btn_reveal_answer
    // are found but kp_container is not, the message names kp_container and the remaining seven
    // IDs are not looked up.
    missingId: {
      id = R.id.btn_add;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_reveal_answer;
      MaterialButton btnRevealAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnRevealAnswer == null) {
        break missingId;
      }

      id = R.id.kp_container;
      HorizontalScrollView kpContainer = ViewBindings.findChildViewById(rootView, id);
      if (kpContainer == null) {
        break missingId;
      }

      id = R.id.kp_row;
      LinearLayout kpRow = ViewBindings.findChildViewById(rootView, id);
      if (kpRow == null) {
        break missingId;
      }

      id = R.id.tv_ai_tag;
      TextView tvAiTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAiTag == null) {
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

      id = R.id.tv_difficulty;
      TextView tvDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvDifficulty == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException after all
      // ten lookups have passed.
      return new ItemAnalogyBinding((LinearLayout) rootView, btnAdd, btnRevealAnswer, kpContainer,
          kpRow, tvAiTag, tvAnswer, tvAnswerLabel, tvDifficulty, tvGrade, tvQuestion);
    }
    // Converts the failing numeric ID to its resource name, so the exception identifies the view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
