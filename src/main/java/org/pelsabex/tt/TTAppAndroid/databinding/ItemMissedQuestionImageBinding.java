/*
 * Binds item_missed_question_image, a FrameLayout holding two ImageViews, a thumbnail and a delete
 * control. inflate leads to bind, which finds both children, checking the delete control before
 * the thumbnail, and then wraps them together with the root.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.pelsabex.tt.TTAppAndroid.R;

public final class ItemMissedQuestionImageBinding implements ViewBinding {
    private final FrameLayout rootView;
    @NonNull
    public final ImageView btnDelete;
    @NonNull
    public final ImageView ivThumb;

    private ItemMissedQuestionImageBinding(@NonNull FrameLayout rootView,
        @NonNull ImageView btnDelete, @NonNull ImageView ivThumb) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.ivThumb = ivThumb;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMissedQuestionImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMissedQuestionImageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToParent false keeps the FrameLayout as the returned
        // root and lets it take layout params from parent. When attachToParent is true, parent
        // must be non-null.
        View root = inflater.inflate(R.layout.item_missed_question_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMissedQuestionImageBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the exception below with its id.
        int id;
        missingId: {
            id = R.id.btn_delete;
            ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.iv_thumb;
            ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivThumb == null) {
                break missingId;
            }

            // The FrameLayout cast happens only after both children are found, so a missing child
            // is reported before a wrong root type.
            return new ItemMissedQuestionImageBinding((FrameLayout) rootView, btnDelete, ivThumb);
        }
        // If both children are absent, only btn_delete is named, because the first failed lookup
        // leaves the block at once.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
