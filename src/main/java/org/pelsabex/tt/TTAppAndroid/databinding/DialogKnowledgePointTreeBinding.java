/*
 * Holds typed references to the views of the knowledge point tree dialog layout, so callers reach
 * its buttons, keyword field, three spinners, list, progress bar and status texts without repeated
 * ID lookups. Control enters through either inflate overload, which builds the view tree from
 * R.layout.dialog_knowledge_point_tree and hands it to bind; bind can also be called directly on a
 * view tree inflated elsewhere. bind resolves all fifteen child views and only then calls the
 * private constructor, so an instance never exists with a missing field. The object keeps no state
 * beyond these final references, and getRoot returns the LinearLayout the caller should display.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogKnowledgePointTreeBinding implements ViewBinding {
  /**
   * Outermost view of the layout, kept private so callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnKpNext;

  @NonNull
  public final MaterialButton btnKpPrev;

  @NonNull
  public final MaterialButton btnKpRetry;

  @NonNull
  public final LinearLayout errorGroupKp;

  @NonNull
  public final EditText etKpKeyword;

  @NonNull
  public final LinearLayout paginationBarKp;

  @NonNull
  public final ProgressBar progressKp;

  @NonNull
  public final RecyclerView rvKpList;

  @NonNull
  public final Spinner spinnerKpPageSize;

  @NonNull
  public final Spinner spinnerKpStage;

  @NonNull
  public final Spinner spinnerKpSubject;

  @NonNull
  public final TextView tvKpEmpty;

  @NonNull
  public final TextView tvKpError;

  @NonNull
  public final TextView tvKpPageIndicator;

  @NonNull
  public final TextView tvKpSelectedCount;

  /**
   * Private, so bind is the only way to build an instance; it stores views that bind has already
   * null-checked and does no checking of its own.
   */
  private DialogKnowledgePointTreeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnKpNext, @NonNull MaterialButton btnKpPrev,
      @NonNull MaterialButton btnKpRetry, @NonNull LinearLayout errorGroupKp,
      @NonNull EditText etKpKeyword, @NonNull LinearLayout paginationBarKp,
      @NonNull ProgressBar progressKp, @NonNull RecyclerView rvKpList,
      @NonNull Spinner spinnerKpPageSize, @NonNull Spinner spinnerKpStage,
      @NonNull Spinner spinnerKpSubject, @NonNull TextView tvKpEmpty, @NonNull TextView tvKpError,
      @NonNull TextView tvKpPageIndicator, @NonNull TextView tvKpSelectedCount) {
    this.rootView = rootView;
    this.btnKpNext = btnKpNext;
    this.btnKpPrev = btnKpPrev;
    this.btnKpRetry = btnKpRetry;
    this.errorGroupKp = errorGroupKp;
    this.etKpKeyword = etKpKeyword;
    this.paginationBarKp = paginationBarKp;
    this.progressKp = progressKp;
    this.rvKpList = rvKpList;
    this.spinnerKpPageSize = spinnerKpPageSize;
    this.spinnerKpStage = spinnerKpStage;
    this.spinnerKpSubject = spinnerKpSubject;
    this.tvKpEmpty = tvKpEmpty;
    this.tvKpError = tvKpError;
    this.tvKpPageIndicator = tvKpPageIndicator;
    this.tvKpSelectedCount = tvKpSelectedCount;
  }

  /**
   * Returns the same LinearLayout that bind cast and stored; the narrower return type saves
   * callers their own cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and the caller must place the returned root itself.
   */
  @NonNull
  public static DialogKnowledgePointTreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater and attaches by hand afterwards, so the inflater still
   * uses parent to build the root's layout params while the returned binding wraps the layout root
   * rather than parent. Passing true for attachToParent needs a non-null parent, since addView is
   * called on it directly.
   */
  @NonNull
  public static DialogKnowledgePointTreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_knowledge_point_tree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so a layout lacking a required view throws only after root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogKnowledgePointTreeBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its ID.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks to the error path below, and
    // because id is assigned just before every lookup it still holds the failing ID. For example,
    // if btn_kp_next is found but btn_kp_prev is not, the break leaves id equal to
    // R.id.btn_kp_prev and the message names that view.
    missingId: {
      id = R.id.btn_kp_next;
      // findChildViewById returns null instead of throwing when no view under rootView has the ID,
      // which makes these null checks the only guard.
      MaterialButton btnKpNext = ViewBindings.findChildViewById(rootView, id);
      if (btnKpNext == null) {
        break missingId;
      }

      id = R.id.btn_kp_prev;
      MaterialButton btnKpPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnKpPrev == null) {
        break missingId;
      }

      id = R.id.btn_kp_retry;
      MaterialButton btnKpRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnKpRetry == null) {
        break missingId;
      }

      id = R.id.error_group_kp;
      LinearLayout errorGroupKp = ViewBindings.findChildViewById(rootView, id);
      if (errorGroupKp == null) {
        break missingId;
      }

      id = R.id.et_kp_keyword;
      EditText etKpKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKpKeyword == null) {
        break missingId;
      }

      id = R.id.pagination_bar_kp;
      LinearLayout paginationBarKp = ViewBindings.findChildViewById(rootView, id);
      if (paginationBarKp == null) {
        break missingId;
      }

      id = R.id.progress_kp;
      ProgressBar progressKp = ViewBindings.findChildViewById(rootView, id);
      if (progressKp == null) {
        break missingId;
      }

      id = R.id.rv_kp_list;
      RecyclerView rvKpList = ViewBindings.findChildViewById(rootView, id);
      if (rvKpList == null) {
        break missingId;
      }

      id = R.id.spinner_kp_page_size;
      Spinner spinnerKpPageSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKpPageSize == null) {
        break missingId;
      }

      id = R.id.spinner_kp_stage;
      Spinner spinnerKpStage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKpStage == null) {
        break missingId;
      }

      id = R.id.spinner_kp_subject;
      Spinner spinnerKpSubject = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKpSubject == null) {
        break missingId;
      }

      id = R.id.tv_kp_empty;
      TextView tvKpEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvKpEmpty == null) {
        break missingId;
      }

      id = R.id.tv_kp_error;
      TextView tvKpError = ViewBindings.findChildViewById(rootView, id);
      if (tvKpError == null) {
        break missingId;
      }

      id = R.id.tv_kp_page_indicator;
      TextView tvKpPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvKpPageIndicator == null) {
        break missingId;
      }

      id = R.id.tv_kp_selected_count;
      TextView tvKpSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvKpSelectedCount == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast requires the layout's outermost
      // element to be a LinearLayout; any other root type throws ClassCastException here.
      return new DialogKnowledgePointTreeBinding((LinearLayout) rootView, btnKpNext, btnKpPrev,
          btnKpRetry, errorGroupKp, etKpKeyword, paginationBarKp, progressKp, rvKpList,
          spinnerKpPageSize, spinnerKpStage, spinnerKpSubject, tvKpEmpty, tvKpError,
          tvKpPageIndicator, tvKpSelectedCount);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry, so
    // the exception shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
