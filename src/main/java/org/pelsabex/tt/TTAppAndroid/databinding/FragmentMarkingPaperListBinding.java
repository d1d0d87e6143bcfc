/*
 * Binds the views of the fragment_marking_paper_list layout, whose root is a CoordinatorLayout, to
 * typed, final fields. The inflate overloads create the view tree and pass its root to bind. bind
 * looks up sixteen required children in a fixed order and builds the binding only when every one
 * is present. Otherwise it throws a NullPointerException naming the first ID it could not find.
 * Callers then reach the list, spinners, paging buttons and status views through the public
 * fields.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentMarkingPaperListBinding implements ViewBinding {
  /**
   * Exposed through getRoot and typed as CoordinatorLayout, matching the cast in bind; returning
   * the concrete type lets callers use it without casting again.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnNextPage;

  @NonNull
  public final MaterialButton btnPrevPage;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout emptyGroup;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final LinearLayout paginationBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvList;

  /**
   * The four spinner fields are independent lookups; bind requires every one, so removing any
   * spinner from the layout makes bind throw even if nothing reads that field.
   */
  @NonNull
  public final Spinner spinnerGrade;

  @NonNull
  public final Spinner spinnerPageSize;

  @NonNull
  public final Spinner spinnerSort;

  @NonNull
  public final Spinner spinnerSubject;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvPageIndicator;

  /**
   * Private, so the only way to obtain an instance is through bind, after all sixteen children
   * were found; each field is final and assigned once.
   */
  private FragmentMarkingPaperListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnNextPage, @NonNull MaterialButton btnPrevPage,
      @NonNull MaterialButton btnRetry, @NonNull LinearLayout emptyGroup,
      @NonNull LinearLayout errorGroup, @NonNull FloatingActionButton fabAdd,
      @NonNull LinearLayout paginationBar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvList, @NonNull Spinner spinnerGrade, @NonNull Spinner spinnerPageSize,
      @NonNull Spinner spinnerSort, @NonNull Spinner spinnerSubject, @NonNull TextView tvEmpty,
      @NonNull TextView tvError, @NonNull TextView tvPageIndicator) {
    this.rootView = rootView;
    this.btnNextPage = btnNextPage;
    this.btnPrevPage = btnPrevPage;
    this.btnRetry = btnRetry;
    this.emptyGroup = emptyGroup;
    this.errorGroup = errorGroup;
    this.fabAdd = fabAdd;
    this.paginationBar = paginationBar;
    this.progressBar = progressBar;
    this.rvList = rvList;
    this.spinnerGrade = spinnerGrade;
    this.spinnerPageSize = spinnerPageSize;
    this.spinnerSort = spinnerSort;
    this.spinnerSubject = spinnerSubject;
    this.tvEmpty = tvEmpty;
    this.tvError = tvError;
    this.tvPageIndicator = tvPageIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflater ignores root layout attributes that need a parent to
   * resolve.
   */
  @NonNull
  public static FragmentMarkingPaperListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkingPaperListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attachToRoot
    // stays false so the returned view is the inflated root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.fragment_marking_paper_list, parent, false);
    if (attachToParent) {
      // Attachment happens here instead of in the inflater call; parent is dereferenced only on
      // this path, so it may be null when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkingPaperListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A missing child breaks out of this block, bypassing the return; id then still holds the ID
    // of that lookup. For example, if btn_next_page, btn_prev_page and btn_retry are found but
    // empty_group is absent, id is R.id.empty_group and only that name appears in the message.
    // Checks stop at the first failure.
    missingId: {
      id = R.id.btn_next_page;
      MaterialButton btnNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPage == null) {
        break missingId;
      }

      id = R.id.btn_prev_page;
      MaterialButton btnPrevPage = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevPage == null) {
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

      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.pagination_bar;
      LinearLayout paginationBar = ViewBindings.findChildViewById(rootView, id);
      if (paginationBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_list;
      // The declared type forces a cast on assignment, so a view with this ID that is not a
      // RecyclerView causes a ClassCastException here rather than a missing-view error.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.spinner_grade;
      Spinner spinnerGrade = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGrade == null) {
        break missingId;
      }

      id = R.id.spinner_page_size;
      Spinner spinnerPageSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPageSize == null) {
        break missingId;
      }

      id = R.id.spinner_sort;
      Spinner spinnerSort = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSort == null) {
        break missingId;
      }

      id = R.id.spinner_subject;
      Spinner spinnerSubject = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSubject == null) {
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

      id = R.id.tv_page_indicator;
      TextView tvPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndicator == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast requires the layout's root
      // element to be a CoordinatorLayout.
      return new FragmentMarkingPaperListBinding((CoordinatorLayout) rootView, btnNextPage,
          btnPrevPage, btnRetry, emptyGroup, errorGroup, fabAdd, paginationBar, progressBar, rvList,
          spinnerGrade, spinnerPageSize, spinnerSort, spinnerSubject, tvEmpty, tvError,
          tvPageIndicator);
    }
    // getResourceName expands the numeric ID into its package:type/entry form for the exception
    // message; this line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
