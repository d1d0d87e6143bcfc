/*
 * Wraps an inflated missed-question list layout so that its root CoordinatorLayout and its child
 * views sit in final fields. Each view is found once, not on every use. Both inflate overloads end
 * in bind, which looks up each id in a fixed order. bind either passes every view it found to the
 * private constructor, or throws NullPointerException naming the id it could not find. The object
 * keeps nothing beyond those references, which are all set in the constructor and never
 * reassigned.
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

/**
 * Binding for fragment_missed_question_list with a CoordinatorLayout root. All twenty-two
 * children are required. The optional filter panel (spinner_grade, spinner_error_cause,
 * spinner_difficulty, kp_row, tv_kp_summary, btn_panel_reset) is found by findViewById instead.
 */
public final class FragmentMissedQuestionListBinding implements ViewBinding {
  /**
   * Kept private; getRoot hands it out with the CoordinatorLayout type rather than plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every view field is public and final, and is filled only by the constructor that bind calls,
   * so a built instance never holds null here.
   */
  @NonNull
  public final MaterialButton btnCancelSelection;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final MaterialButton btnKnowledge;

  @NonNull
  public final MaterialButton btnMastery;

  @NonNull
  public final MaterialButton btnNextPage;

  @NonNull
  public final MaterialButton btnPrevPage;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnSort;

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

  @NonNull
  public final LinearLayout selectionBar;

  @NonNull
  public final Spinner spinnerMastery;

  @NonNull
  public final Spinner spinnerPageSize;

  @NonNull
  public final Spinner spinnerSubject;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvPageIndicator;

  @NonNull
  public final TextView tvSelectedCount;

  /**
   * Private, so bind is the only way an instance is made; the arguments arrive in the same
   * alphabetical order as the fields.
   */
  private FragmentMissedQuestionListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCancelSelection, @NonNull MaterialButton btnDelete,
      @NonNull MaterialButton btnFilter, @NonNull MaterialButton btnKnowledge,
      @NonNull MaterialButton btnMastery, @NonNull MaterialButton btnNextPage,
      @NonNull MaterialButton btnPrevPage, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnSort, @NonNull LinearLayout emptyGroup,
      @NonNull LinearLayout errorGroup, @NonNull FloatingActionButton fabAdd,
      @NonNull LinearLayout paginationBar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvList, @NonNull LinearLayout selectionBar,
      @NonNull Spinner spinnerMastery, @NonNull Spinner spinnerPageSize,
      @NonNull Spinner spinnerSubject, @NonNull TextView tvError, @NonNull TextView tvPageIndicator,
      @NonNull TextView tvSelectedCount) {
    // Plain field copies; nothing here checks for null, which is left to the lookups in bind.
    this.rootView = rootView;
    this.btnCancelSelection = btnCancelSelection;
    this.btnDelete = btnDelete;
    this.btnFilter = btnFilter;
    this.btnKnowledge = btnKnowledge;
    this.btnMastery = btnMastery;
    this.btnNextPage = btnNextPage;
    this.btnPrevPage = btnPrevPage;
    this.btnRetry = btnRetry;
    this.btnSort = btnSort;
    this.emptyGroup = emptyGroup;
    this.errorGroup = errorGroup;
    this.fabAdd = fabAdd;
    this.paginationBar = paginationBar;
    this.progressBar = progressBar;
    this.rvList = rvList;
    this.selectionBar = selectionBar;
    this.spinnerMastery = spinnerMastery;
    this.spinnerPageSize = spinnerPageSize;
    this.spinnerSubject = spinnerSubject;
    this.tvError = tvError;
    this.tvPageIndicator = tvPageIndicator;
    this.tvSelectedCount = tvSelectedCount;
  }

  /**
   * Narrows the View return type of ViewBinding to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater builds no LayoutParams from the root's layout_
   * attributes; use the three-argument form when a container is known.
   */
  @NonNull
  public static FragmentMissedQuestionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so this path never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMissedQuestionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_missed_question_list, parent, false);
    // The view is added before bind runs, so if bind throws, the inflated tree is already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind only ever sees the freshly inflated root, whether or not it was attached.
    return bind(root);
  }

  /**
   * Stops at the first missing view, in field order, and reports its resource name.
   */
  @NonNull
  public static FragmentMissedQuestionListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break leaves this block with id still set to the lookup that failed, skipping the
    // return and landing on the throw below.
    missingId: {
      id = R.id.btn_cancel_selection;
      // findChildViewById searches below rootView, not rootView itself; a view found under this id
      // but of another class throws ClassCastException at this assignment instead of the
      // NullPointerException below.
      MaterialButton btnCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSelection == null) {
        break missingId;
      }

      // Lookups run in alphabetical field order, so if both btn_delete and tv_error are absent,
      // the error names btn_delete, because the search stops at the first miss.
      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      MaterialButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_knowledge;
      MaterialButton btnKnowledge = ViewBindings.findChildViewById(rootView, id);
      if (btnKnowledge == null) {
        break missingId;
      }

      id = R.id.btn_mastery;
      MaterialButton btnMastery = ViewBindings.findChildViewById(rootView, id);
      if (btnMastery == null) {
        break missingId;
      }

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

      id = R.id.btn_sort;
      MaterialButton btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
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
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.selection_bar;
      LinearLayout selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.spinner_mastery;
      Spinner spinnerMastery = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMastery == null) {
        break missingId;
      }

      id = R.id.spinner_page_size;
      Spinner spinnerPageSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPageSize == null) {
        break missingId;
      }

      id = R.id.spinner_subject;
      Spinner spinnerSubject = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSubject == null) {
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

      // This is the last lookup; passing it means every child was found.
      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here.
      return new FragmentMissedQuestionListBinding((CoordinatorLayout) rootView, btnCancelSelection,
          btnDelete, btnFilter, btnKnowledge, btnMastery, btnNextPage, btnPrevPage, btnRetry,
          btnSort, emptyGroup, errorGroup, fabAdd, paginationBar, progressBar, rvList, selectionBar,
          spinnerMastery, spinnerPageSize, spinnerSubject, tvError, tvPageIndicator,
          tvSelectedCount);
    }
    // getResourceName returns the package:type/entry form, so a missing btn_delete is reported by
    // a name ending in id/btn_delete rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: a caller gets either every view or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
