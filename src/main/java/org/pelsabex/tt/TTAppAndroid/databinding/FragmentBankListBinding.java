/*
 * Binds a fragment_bank_list layout, rooted in a CoordinatorLayout, to typed references for its
 * RecyclerView, sort Spinner, buttons, empty and error groups and their texts, and two keyword
 * views. inflate produces the root, optionally attaches it, and then hands it to bind. bind
 * resolves the required views in alphabetical order and throws a NullPointerException naming the
 * first one missing. etKeyword and tilKeyword are the only fields that may be null after a
 * successful bind, so code using them has to check for null first.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentBankListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnCollected;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout emptyGroup;

  @NonNull
  public final LinearLayout errorGroup;

  /**
   * Null when the bound hierarchy has no et_keyword; bind never fails on its account.
   */
  @Nullable
  public final TextInputEditText etKeyword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final Spinner spinnerSort;

  /**
   * Null when til_keyword is absent; it is looked up independently of etKeyword, so either may be
   * present without the other.
   */
  @Nullable
  public final TextInputLayout tilKeyword;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvError;

  private FragmentBankListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCollected, @NonNull MaterialButton btnFilter,
      @NonNull MaterialButton btnRetry, @NonNull LinearLayout emptyGroup,
      @NonNull LinearLayout errorGroup, @Nullable TextInputEditText etKeyword,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvList, @NonNull Spinner spinnerSort,
      @Nullable TextInputLayout tilKeyword, @NonNull TextView tvEmpty, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnCollected = btnCollected;
    this.btnFilter = btnFilter;
    this.btnRetry = btnRetry;
    this.emptyGroup = emptyGroup;
    this.errorGroup = errorGroup;
    this.etKeyword = etKeyword;
    this.progressBar = progressBar;
    this.rvList = rvList;
    this.spinnerSort = spinnerSort;
    this.tilKeyword = tilKeyword;
    this.tvEmpty = tvEmpty;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes the root's LayoutParams during inflation; the root is attached solely
   * through addView below.
   */
  @NonNull
  public static FragmentBankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bank_list, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a CoordinatorLayout root holding every required id; the keyword views may be absent.
   */
  @NonNull
  public static FragmentBankListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Reaching the return needs every required lookup to succeed; a break falls through to the
    // throw with id naming the missing view.
    missingId: {
      id = R.id.btn_collected;
      MaterialButton btnCollected = ViewBindings.findChildViewById(rootView, id);
      if (btnCollected == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      MaterialButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.empty_group;
      LinearLayout emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.error_group;
      LinearLayout errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      TextInputEditText etKeyword = ViewBindings.findChildViewById(rootView, R.id.et_keyword);

      // The optional lookups above do not assign id, so a failure can never be reported under an
      // optional view's name; this line resets id before the next required search.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.spinner_sort;
      Spinner spinnerSort = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSort == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      TextInputLayout tilKeyword = ViewBindings.findChildViewById(rootView, R.id.til_keyword);

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The root is cast only after the required lookups succeed; a root of another class throws
      // ClassCastException here.
      return new FragmentBankListBinding((CoordinatorLayout) rootView, btnCollected, btnFilter,
          btnRetry, emptyGroup, errorGroup, etKeyword, progressBar, rvList, spinnerSort, tilKeyword,
          tvEmpty, tvError);
    }
    // Resolves the failing id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
