/*
 * Binds an inflated item_missed_question card by resolving four text views, for the error cause,
 * mastery, meta and question, under its MaterialCardView root. Either inflate overload inflates
 * without attaching, optionally adds the root to the parent, and then hands the root to bind. bind
 * looks up each child in field order and creates the binding only when all four exist. If any
 * child is absent, no instance is created and the exception names the first missing id.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import org.pelsabex.tt.TTAppAndroid.R;

public final class ItemMissedQuestionBinding implements ViewBinding {
    /**
     * Holds the same object as cardRoot, because bind passes the cast root for both.
     */
    private final MaterialCardView rootView;
    @NonNull
    public final MaterialCardView cardRoot;
    @NonNull
    public final TextView tvErrorCause;
    @NonNull
    public final TextView tvMastery;
    @NonNull
    public final TextView tvMeta;
    @NonNull
    public final TextView tvQuestion;

    private ItemMissedQuestionBinding(@NonNull MaterialCardView rootView,
        @NonNull MaterialCardView cardRoot, @NonNull TextView tvErrorCause,
        @NonNull TextView tvMastery, @NonNull TextView tvMeta, @NonNull TextView tvQuestion) {
        this.rootView = rootView;
        this.cardRoot = cardRoot;
        this.tvErrorCause = tvErrorCause;
        this.tvMastery = tvMastery;
        this.tvMeta = tvMeta;
        this.tvQuestion = tvQuestion;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMissedQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMissedQuestionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent but not attaching gives the root layout params that suit the
        // parent, and still returns the card itself for bind. A true attachToParent with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.item_missed_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMissedQuestionBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the exception below with its id.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of another type fails with
            // ClassCastException even if every child is present.
            MaterialCardView cardRoot = (MaterialCardView) rootView;

            id = R.id.tv_error_cause;
            TextView tvErrorCause = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorCause == null) {
                break missingId;
            }

            id = R.id.tv_mastery;
            TextView tvMastery = ViewBindings.findChildViewById(rootView, id);
            if (tvMastery == null) {
                break missingId;
            }

            id = R.id.tv_meta;
            TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvMeta == null) {
                break missingId;
            }

            id = R.id.tv_question;
            TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
            if (tvQuestion == null) {
                break missingId;
            }

            return new ItemMissedQuestionBinding((MaterialCardView) rootView, cardRoot,
                tvErrorCause, tvMastery, tvMeta, tvQuestion);
        }
        // getResourceName resolves whichever id was assigned last, meaning the first child that
        // could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
