/*
 * Gives typed access to the views of the collected bank fragment layout: filter and retry buttons,
 * a keyword input with its TextInputLayout, a list, a progress bar, and empty and error groups
 * each with its own text. inflate builds R.layout.fragment_bank_collected and passes the tree to
 * bind, which resolves all ten views in order, throws on the first one absent and otherwise
 * creates an instance through the private constructor. Unlike the dialog bindings, the root here
 * is a CoordinatorLayout, which bind casts and getRoot returns.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentBankCollectedBinding implements ViewBinding {
  /**
   * Root of the fragment's view tree; returned from getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final MaterialButton btnRetry;

  /**
   * emptyGroup and errorGroup are containers, with tvEmpty and tvError as separate fields, so
   * callers can toggle a whole group's visibility and still set its message text.
   */
  @NonNull
  public final LinearLayout emptyGroup;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final TextInputEditText etKeyword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvList;

  /**
   * tilKeyword and etKeyword are separate views, letting callers reach both the TextInputLayout
   * and the editable text.
   */
  @NonNull
  public final TextInputLayout tilKeyword;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvError;

  private FragmentBankCollectedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnFilter, @NonNull MaterialButton btnRetry,
      @NonNull LinearLayout emptyGroup, @NonNull LinearLayout errorGroup,
      @NonNull TextInputEditText etKeyword, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvList, @NonNull TextInputLayout tilKeyword,
      @NonNull TextView tvEmpty, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnRetry = btnRetry;
    this.emptyGroup = emptyGroup;
    this.errorGroup = errorGroup;
    this.etKeyword = etKeyword;
    this.progressBar = progressBar;
    this.rvList = rvList;
    this.tilKeyword = tilKeyword;
    this.tvEmpty = tvEmpty;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container; the caller must attach it.
   */
  @NonNull
  public static FragmentBankCollectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * false is always passed to the inflater so the binding wraps the layout root; parent is used
   * for layout params and, when attachToParent is true, for addView, which then needs parent to be
   * non-null.
   */
  @NonNull
  public static FragmentBankCollectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bank_collected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a layout missing a required view throws after root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBankCollectedBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its ID.
    int id;
    // Each lookup first stores its ID in id, so a break here carries the failing ID to the error
    // path; for instance, a missing rv_list after the first six lookups succeed leaves id equal to
    // R.id.rv_list.
    missingId: {
      id = R.id.btn_filter;
      // findChildViewById yields null for an absent ID, and the null check turns that into a jump
      // to the error path.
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

      id = R.id.et_keyword;
      TextInputEditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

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

      id = R.id.til_keyword;
      TextInputLayout tilKeyword = ViewBindings.findChildViewById(rootView, id);
      if (tilKeyword == null) {
        break missingId;
      }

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

      // Reached only when all ten views are found; the cast throws ClassCastException if the
      // layout root is not a CoordinatorLayout.
      return new FragmentBankCollectedBinding((CoordinatorLayout) rootView, btnFilter, btnRetry,
          emptyGroup, errorGroup, etKeyword, progressBar, rvList, tilKeyword, tvEmpty, tvError);
    }
    // getResourceName maps the failing ID to a name like package:id/rv_list for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
