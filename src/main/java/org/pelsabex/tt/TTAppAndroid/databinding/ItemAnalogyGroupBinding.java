/*
 * Binds item_analogy_group, whose LinearLayout root holds five required views, through an
 * inflate-then-bind flow. inflate builds the tree and hands it to bind. bind looks each ID up
 * under the root in a fixed order and throws NullPointerException naming the first one absent;
 * otherwise it returns a binding whose fields are all non-null.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Group with a header showing the group title and count, and a body.
 */
public final class ItemAnalogyGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupBody;

  @NonNull
  public final LinearLayout groupHeader;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final TextView tvGroupCount;

  @NonNull
  public final TextView tvGroupTitle;

  /**
   * Only bind calls this, after all five lookups have succeeded.
   */
  private ItemAnalogyGroupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupBody, @NonNull LinearLayout groupHeader,
      @NonNull ImageView ivChevron, @NonNull TextView tvGroupCount,
      @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.groupBody = groupBody;
    this.groupHeader = groupHeader;
    this.ivChevron = ivChevron;
    this.tvGroupCount = tvGroupCount;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnalogyGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnalogyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout parameters. Attaching happens at addView,
    // so the return value is the group view and not the parent.
    View root = inflater.inflate(R.layout.item_analogy_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnalogyGroupBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is group_body, group_header, iv_chevron, tv_group_count, tv_group_title. If
    // both group_body and iv_chevron are absent, only group_body is reported, because the block is
    // left at the first failure.
    missingId: {
      id = R.id.group_body;
      LinearLayout groupBody = ViewBindings.findChildViewById(rootView, id);
      if (groupBody == null) {
        break missingId;
      }

      id = R.id.group_header;
      LinearLayout groupHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupHeader == null) {
        break missingId;
      }

      id = R.id.iv_chevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.tv_group_count;
      TextView tvGroupCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCount == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new ItemAnalogyGroupBinding((LinearLayout) rootView, groupBody, groupHeader,
          ivChevron, tvGroupCount, tvGroupTitle);
    }
    // id still holds the ID whose lookup failed, which getResourceName turns into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
