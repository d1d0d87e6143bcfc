/*
 * Binds item_knowledge_point, a LinearLayout root with a CheckBox and a TextView, through the same
 * inflate-then-bind path. bind finds both children by ID under the root and returns a binding only
 * if both exist; otherwise it throws NullPointerException naming the missing one.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * One selectable knowledge-point row: a CheckBox and the point's name.
 */
public final class ItemKnowledgePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbKp;

  @NonNull
  public final TextView tvKpName;

  private ItemKnowledgePointBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbKp,
      @NonNull TextView tvKpName) {
    this.rootView = rootView;
    this.cbKp = cbKp;
    this.tvKpName = tvKpName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKnowledgePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKnowledgePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_knowledge_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKnowledgePointBinding bind(@NonNull View rootView) {
    int id;
    // cb_kp is checked first, so if both views are absent the exception names cb_kp.
    missingId: {
      id = R.id.cb_kp;
      CheckBox cbKp = ViewBindings.findChildViewById(rootView, id);
      if (cbKp == null) {
        break missingId;
      }

      id = R.id.tv_kp_name;
      TextView tvKpName = ViewBindings.findChildViewById(rootView, id);
      if (tvKpName == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemKnowledgePointBinding((LinearLayout) rootView, cbKp, tvKpName);
    }
    // Reached only through a break, when id holds whichever of the two IDs failed its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
