/*
 * Binds the dialog_bank_share layout, a LinearLayout root with one required CheckBox,
 * cb_anonymous. inflate loads the layout, and bind checks for the box and wraps both views.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogBankShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once bind returns, because bind throws instead of building a binding without it;
   * callers can read it without a null check.
   */
  @NonNull
  public final CheckBox cbAnonymous;

  private DialogBankShareBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbAnonymous) {
    this.rootView = rootView;
    this.cbAnonymous = cbAnonymous;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBankShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBankShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added to it by hand
    // after inflating.
    View root = inflater.inflate(R.layout.dialog_bank_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBankShareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_anonymous;
      // A view with this ID that is not a CheckBox throws ClassCastException here rather than
      // reaching the missing-view message.
      CheckBox cbAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (cbAnonymous == null) {
        break missingId;
      }

      // The LinearLayout cast follows the lookup, so a missing cb_anonymous is reported before any
      // mismatch in root type.
      return new DialogBankShareBinding((LinearLayout) rootView, cbAnonymous);
    }
    // Only one lookup can break, so the message always names cb_anonymous.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
