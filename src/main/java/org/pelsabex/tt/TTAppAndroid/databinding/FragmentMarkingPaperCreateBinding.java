/*
 * Binds the views of the fragment_marking_paper_create layout to typed, final fields, so callers
 * reach them without repeated ID lookups. Either inflate overload builds the view tree and hands
 * its root to bind. bind finds eleven required children by ID, casts the root to FrameLayout and
 * passes everything to the private constructor. A binding therefore comes only from inflate or
 * bind, and bind throws an exception naming the first absent ID instead of returning a partial
 * object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

public final class FragmentMarkingPaperCreateBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires; it is
   * the same object given to bind, narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCapture;

  @NonNull
  public final MaterialButton btnPickImage;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialAutoCompleteTextView etGrade;

  @NonNull
  public final MaterialAutoCompleteTextView etSubject;

  @NonNull
  public final LinearLayout imageStrip;

  @NonNull
  public final HorizontalScrollView imageStripScroll;

  @NonNull
  public final FrameLayout progressOverlay;

  @NonNull
  public final TextInputLayout tilGrade;

  @NonNull
  public final TextInputLayout tilSubject;

  @NonNull
  public final TextView tvImageHint;

  /**
   * Private, so every instance comes from bind after all eleven lookups have succeeded; the fields
   * are final and set only here, so a binding keeps pointing at the views it was built with.
   */
  private FragmentMarkingPaperCreateBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCapture, @NonNull MaterialButton btnPickImage,
      @NonNull MaterialButton btnSubmit, @NonNull MaterialAutoCompleteTextView etGrade,
      @NonNull MaterialAutoCompleteTextView etSubject, @NonNull LinearLayout imageStrip,
      @NonNull HorizontalScrollView imageStripScroll, @NonNull FrameLayout progressOverlay,
      @NonNull TextInputLayout tilGrade, @NonNull TextInputLayout tilSubject,
      @NonNull TextView tvImageHint) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnPickImage = btnPickImage;
    this.btnSubmit = btnSubmit;
    this.etGrade = etGrade;
    this.etSubject = etSubject;
    this.imageStrip = imageStrip;
    this.imageStripScroll = imageStripScroll;
    this.progressOverlay = progressOverlay;
    this.tilGrade = tilGrade;
    this.tilSubject = tilSubject;
    this.tvImageHint = tvImageHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater cannot create layout params for the root, so layout attributes on
   * the root element that depend on a parent are not applied.
   */
  @NonNull
  public static FragmentMarkingPaperCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkingPaperCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params that match
    // that parent without adding the view. With true, inflate would return the parent rather than
    // the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_marking_paper_create, parent, false);
    if (attachToParent) {
      // parent is only dereferenced here, so null is accepted as long as attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkingPaperCreateBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block, which skips the return and reaches the
    // throw with id still holding the ID just tried. For example, if btn_capture and
    // btn_pick_image are found but btn_submit is not, the message names btn_submit; the lookup
    // order therefore decides which ID is reported when several are missing.
    missingId: {
      id = R.id.btn_capture;
      MaterialButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_pick_image;
      MaterialButton btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_grade;
      MaterialAutoCompleteTextView etGrade = ViewBindings.findChildViewById(rootView, id);
      if (etGrade == null) {
        break missingId;
      }

      id = R.id.et_subject;
      MaterialAutoCompleteTextView etSubject = ViewBindings.findChildViewById(rootView, id);
      if (etSubject == null) {
        break missingId;
      }

      id = R.id.image_strip;
      LinearLayout imageStrip = ViewBindings.findChildViewById(rootView, id);
      if (imageStrip == null) {
        break missingId;
      }

      id = R.id.image_strip_scroll;
      HorizontalScrollView imageStripScroll = ViewBindings.findChildViewById(rootView, id);
      if (imageStripScroll == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      FrameLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.til_grade;
      TextInputLayout tilGrade = ViewBindings.findChildViewById(rootView, id);
      if (tilGrade == null) {
        break missingId;
      }

      id = R.id.til_subject;
      TextInputLayout tilSubject = ViewBindings.findChildViewById(rootView, id);
      if (tilSubject == null) {
        break missingId;
      }

      id = R.id.tv_image_hint;
      TextView tvImageHint = ViewBindings.findChildViewById(rootView, id);
      if (tvImageHint == null) {
        break missingId;
      }

      // Reached only when all eleven children were found; the cast requires the layout's root
      // element to be a FrameLayout.
      return new FragmentMarkingPaperCreateBinding((FrameLayout) rootView, btnCapture, btnPickImage,
          btnSubmit, etGrade, etSubject, imageStrip, imageStripScroll, progressOverlay, tilGrade,
          tilSubject, tvImageHint);
    }
    // getResourceName turns the integer ID into its full package:type/entry name, so the message
    // is readable; this line runs only after a break above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
