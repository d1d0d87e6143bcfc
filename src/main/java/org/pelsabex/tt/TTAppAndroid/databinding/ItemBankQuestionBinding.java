/*
 * Binds item_bank_question, whose root is a MaterialCardView, to that card and nine TextViews. The
 * card is not looked up by ID but taken from the root view itself, so cardRoot and getRoot return
 * the same object. inflate builds the tree and calls bind. bind checks the nine text views in
 * order and throws NullPointerException naming the first that is absent.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Card layout for one banked question: question, meta row, tags line,
 * likes/collects/views.
 */
public final class ItemBankQuestionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same reference as rootView: bind assigns the root itself here instead of finding a child view.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final TextView tvCollects;

  @NonNull
  public final TextView tvDifficulty;

  @NonNull
  public final TextView tvLikes;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvPublisher;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvTags;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvViews;

  /**
   * Receives the root twice, once as the private root and once as cardRoot, both coming from the
   * same cast of the view passed to bind.
   */
  private ItemBankQuestionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardRoot, @NonNull TextView tvCollects,
      @NonNull TextView tvDifficulty, @NonNull TextView tvLikes, @NonNull TextView tvMeta,
      @NonNull TextView tvPublisher, @NonNull TextView tvQuestion, @NonNull TextView tvTags,
      @NonNull TextView tvTime, @NonNull TextView tvViews) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.tvCollects = tvCollects;
    this.tvDifficulty = tvDifficulty;
    this.tvLikes = tvLikes;
    this.tvMeta = tvMeta;
    this.tvPublisher = tvPublisher;
    this.tvQuestion = tvQuestion;
    this.tvTags = tvTags;
    this.tvTime = tvTime;
    this.tvViews = tvViews;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBankQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBankQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters. Attaching is left to addView below, so the card, not
    // the parent, is returned.
    View root = inflater.inflate(R.layout.item_bank_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBankQuestionBinding bind(@NonNull View rootView) {
    int id;
    // If tv_meta is missing while tv_collects, tv_difficulty and tv_likes exist, the break leaves
    // id at R.id.tv_meta and the five later IDs go unchecked.
    missingId: {
      // The root gets no lookup or null check; it is cast directly, so a root of any other type
      // throws ClassCastException before any text view is searched for.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = R.id.tv_collects;
      TextView tvCollects = ViewBindings.findChildViewById(rootView, id);
      if (tvCollects == null) {
        break missingId;
      }

      id = R.id.tv_difficulty;
      TextView tvDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvDifficulty == null) {
        break missingId;
      }

      id = R.id.tv_likes;
      TextView tvLikes = ViewBindings.findChildViewById(rootView, id);
      if (tvLikes == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_publisher;
      TextView tvPublisher = ViewBindings.findChildViewById(rootView, id);
      if (tvPublisher == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      TextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_views;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      return new ItemBankQuestionBinding((MaterialCardView) rootView, cardRoot, tvCollects,
          tvDifficulty, tvLikes, tvMeta, tvPublisher, tvQuestion, tvTags, tvTime, tvViews);
    }
    // The name comes from the ID of the failed lookup; cardRoot can never be the reported view,
    // because it is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
