/*
 * Binds the dialog_image_viewer layout: a FrameLayout root holding the btn_close ImageView and a
 * NestedScrollView with a LinearLayout column. bind requires btn_close, viewer_column and
 * viewer_scroll. It exposes the root twice, once through getRoot and once as viewerRoot, and both
 * refer to the same object. inflate loads the layout and forwards its root to bind.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogImageViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout viewerColumn;

  /**
   * The same object as rootView, set from the cast root in bind rather than found by a lookup.
   */
  @NonNull
  public final FrameLayout viewerRoot;

  @NonNull
  public final NestedScrollView viewerScroll;

  private DialogImageViewerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnClose, @NonNull LinearLayout viewerColumn,
      @NonNull FrameLayout viewerRoot, @NonNull NestedScrollView viewerScroll) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.viewerColumn = viewerColumn;
    this.viewerRoot = viewerRoot;
    this.viewerScroll = viewerScroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens afterwards and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run btn_close, then viewer_column, then viewer_scroll. The first absent one is
      // the ID named in the thrown message.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.viewer_column;
      LinearLayout viewerColumn = ViewBindings.findChildViewById(rootView, id);
      if (viewerColumn == null) {
        break missingId;
      }

      // The cast sits between lookups. With btn_close and viewer_column present, a root that is
      // not a FrameLayout throws ClassCastException here, even if viewer_scroll is also missing.
      FrameLayout viewerRoot = (FrameLayout) rootView;

      id = R.id.viewer_scroll;
      NestedScrollView viewerScroll = ViewBindings.findChildViewById(rootView, id);
      if (viewerScroll == null) {
        break missingId;
      }

      // The same cast root is passed twice, as rootView and as viewerRoot.
      return new DialogImageViewerBinding((FrameLayout) rootView, btnClose, viewerColumn,
          viewerRoot, viewerScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
