/*
 * Wraps an inflated item_marking_paper card and keeps direct references to its delete button and
 * three text views, so callers skip repeated id lookups. Both inflate overloads end in bind, and
 * bind can also be given a view that is already inflated. bind looks up the children in a fixed
 * order and builds the instance only when every one is found. The root card is exposed twice,
 * through getRoot and through cardRoot, and both refer to the same object.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import org.pelsabex.tt.TTAppAndroid.R;

/**
 * Binding for R.layout.item_marking_paper.
 * Root view = MaterialCardView.
 */
public final class ItemMarkingPaperBinding implements ViewBinding {

    private final MaterialCardView rootView;
    public final ImageButton btnDelete;
    public final MaterialCardView cardRoot;
    public final TextView tvConclusion;
    public final TextView tvMeta;
    public final TextView tvStatusBadge;

    private ItemMarkingPaperBinding(MaterialCardView rootView,
            ImageButton btnDelete,
            MaterialCardView cardRoot,
            TextView tvConclusion,
            TextView tvMeta,
            TextView tvStatusBadge) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.cardRoot = cardRoot;
        this.tvConclusion = tvConclusion;
        this.tvMeta = tvMeta;
        this.tvStatusBadge = tvStatusBadge;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMarkingPaperBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root has no container to build layout params from, so its layout_
        // attributes are dropped until the view is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMarkingPaperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent without attaching lets the inflater build layout params that suit the
        // parent's type, while still returning the layout's own root rather than the parent, which
        // is what bind needs. An attachToParent of true requires a non-null parent, because
        // addView is called on it directly.
        View root = inflater.inflate(R.layout.item_marking_paper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMarkingPaperBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the exception below with its id.
        int id;
        missingId: {
            id = R.id.btn_delete;
            ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            // The cast comes after the btn_delete lookup, so a missing button is reported before a
            // root of the wrong type can raise ClassCastException.
            MaterialCardView cardRoot = (MaterialCardView) rootView;

            id = R.id.tv_conclusion;
            TextView tvConclusion = ViewBindings.findChildViewById(rootView, id);
            if (tvConclusion == null) {
                break missingId;
            }

            id = R.id.tv_meta;
            TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvMeta == null) {
                break missingId;
            }

            id = R.id.tv_status_badge;
            TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusBadge == null) {
                break missingId;
            }

            return new ItemMarkingPaperBinding(cardRoot,
                    btnDelete,
                    cardRoot,
                    tvConclusion,
                    tvMeta,
                    tvStatusBadge);
        }
        // id still holds the last id tried, which is the first one missing, and getResourceName
        // turns it into a readable package:type/entry name.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
