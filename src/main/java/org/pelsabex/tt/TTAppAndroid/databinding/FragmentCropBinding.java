/*
 * Binds a fragment_crop layout, rooted in a FrameLayout, to three buttons, an ImageView, a
 * ProgressBar and a project CropOverlayView. inflate inflates without attaching through the
 * inflater, optionally adds the root to parent, and passes it to bind. bind resolves all six views
 * in alphabetical order and throws a NullPointerException naming the first missing id. The view
 * with id crop_overlay therefore has to be a CropOverlayView for binding to succeed.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;
import org.pelsabex.tt.TTAppAndroid.view.CropOverlayView;

public final class FragmentCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCrop;

  @NonNull
  public final MaterialButton btnRotate;

  @NonNull
  public final MaterialButton btnUseFull;

  @NonNull
  public final CropOverlayView cropOverlay;

  @NonNull
  public final ImageView ivCropImage;

  @NonNull
  public final ProgressBar progressOverlay;

  /**
   * Private; bind is the only caller, and every argument it passes is a view that was found.
   */
  private FragmentCropBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnCrop,
      @NonNull MaterialButton btnRotate, @NonNull MaterialButton btnUseFull,
      @NonNull CropOverlayView cropOverlay, @NonNull ImageView ivCropImage,
      @NonNull ProgressBar progressOverlay) {
    this.rootView = rootView;
    this.btnCrop = btnCrop;
    this.btnRotate = btnRotate;
    this.btnUseFull = btnUseFull;
    this.cropOverlay = cropOverlay;
    this.ivCropImage = ivCropImage;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added with parent.addView.
   */
  @NonNull
  public static FragmentCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first missing id, so a layout missing both btn_rotate and crop_overlay
   * reports btn_rotate.
   */
  @NonNull
  public static FragmentCropBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_crop;
      MaterialButton btnCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      MaterialButton btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.btn_use_full;
      MaterialButton btnUseFull = ViewBindings.findChildViewById(rootView, id);
      if (btnUseFull == null) {
        break missingId;
      }

      id = R.id.crop_overlay;
      // The generic result is assigned to CropOverlayView, so a view with this id but another
      // class throws ClassCastException here instead of the missing-view error.
      CropOverlayView cropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cropOverlay == null) {
        break missingId;
      }

      id = R.id.iv_crop_image;
      ImageView ivCropImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCropImage == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ProgressBar progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed; a non-FrameLayout root throws
      // ClassCastException.
      return new FragmentCropBinding((FrameLayout) rootView, btnCrop, btnRotate, btnUseFull,
          cropOverlay, ivCropImage, progressOverlay);
    }
    // Turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
