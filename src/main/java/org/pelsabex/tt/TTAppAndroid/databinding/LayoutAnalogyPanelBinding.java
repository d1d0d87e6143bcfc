/*
 * Wraps layout_analogy_panel by resolving ten children under a LinearLayout root: a failure banner
 * TextView, five LinearLayout sections (empty, failed, groups, idle and loading) and four
 * MaterialButtons. Callers reach the children through the public fields and can show or hide the
 * sections as they choose; the binding itself changes no visibility. Both inflate overloads end in
 * bind, which performs one id lookup per field. The first lookup that fails ends the sequence, and
 * the missing id is reported through an exception. If none fails, a single instance is built
 * holding all ten references.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class LayoutAnalogyPanelBinding implements ViewBinding {
    private final LinearLayout rootView;
    @NonNull
    public final TextView analogyAiFailedBanner;
    @NonNull
    public final LinearLayout analogyEmpty;
    @NonNull
    public final LinearLayout analogyFailed;
    @NonNull
    public final LinearLayout analogyGroups;
    @NonNull
    public final LinearLayout analogyIdle;
    @NonNull
    public final LinearLayout analogyLoading;
    @NonNull
    public final MaterialButton btnGenerate;
    @NonNull
    public final MaterialButton btnRegenerate;
    @NonNull
    public final MaterialButton btnRetryEmpty;
    @NonNull
    public final MaterialButton btnRetryFailed;

    /**
     * The argument order matches the field order exactly. Because several parameters share a type,
     * such as five LinearLayouts and four MaterialButtons, a swap here would still compile but
     * would wire the wrong view.
     */
    private LayoutAnalogyPanelBinding(@NonNull LinearLayout rootView,
        @NonNull TextView analogyAiFailedBanner, @NonNull LinearLayout analogyEmpty,
        @NonNull LinearLayout analogyFailed, @NonNull LinearLayout analogyGroups,
        @NonNull LinearLayout analogyIdle, @NonNull LinearLayout analogyLoading,
        @NonNull MaterialButton btnGenerate, @NonNull MaterialButton btnRegenerate,
        @NonNull MaterialButton btnRetryEmpty, @NonNull MaterialButton btnRetryFailed) {
        this.rootView = rootView;
        this.analogyAiFailedBanner = analogyAiFailedBanner;
        this.analogyEmpty = analogyEmpty;
        this.analogyFailed = analogyFailed;
        this.analogyGroups = analogyGroups;
        this.analogyIdle = analogyIdle;
        this.analogyLoading = analogyLoading;
        this.btnGenerate = btnGenerate;
        this.btnRegenerate = btnRegenerate;
        this.btnRetryEmpty = btnRetryEmpty;
        this.btnRetryFailed = btnRetryFailed;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAnalogyPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent. The root's layout_ attributes are then not turned
        // into layout params until something adds the view to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAnalogyPanelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always passed to the inflater as false, so inflate returns the panel
        // root rather than the parent. Attaching happens in the next step, which requires a
        // non-null parent when the flag is true.
        View root = inflater.inflate(R.layout.layout_analogy_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAnalogyPanelBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the exception below with its id.
        int id;
        missingId: {
            // Lookups run alphabetically by field name, so with several children missing the one
            // that sorts first is reported. For example, if analogy_idle and btn_generate are both
            // absent, the message names analogy_idle.
            id = R.id.analogy_ai_failed_banner;
            TextView analogyAiFailedBanner = ViewBindings.findChildViewById(rootView, id);
            if (analogyAiFailedBanner == null) {
                break missingId;
            }

            id = R.id.analogy_empty;
            // Each section is typed as LinearLayout here. A view with this id but a different
            // class would fail with ClassCastException inside findChildViewById rather than
            // reaching the null check.
            LinearLayout analogyEmpty = ViewBindings.findChildViewById(rootView, id);
            if (analogyEmpty == null) {
                break missingId;
            }

            id = R.id.analogy_failed;
            LinearLayout analogyFailed = ViewBindings.findChildViewById(rootView, id);
            if (analogyFailed == null) {
                break missingId;
            }

            id = R.id.analogy_groups;
            LinearLayout analogyGroups = ViewBindings.findChildViewById(rootView, id);
            if (analogyGroups == null) {
                break missingId;
            }

            id = R.id.analogy_idle;
            LinearLayout analogyIdle = ViewBindings.findChildViewById(rootView, id);
            if (analogyIdle == null) {
                break missingId;
            }

            id = R.id.analogy_loading;
            LinearLayout analogyLoading = ViewBindings.findChildViewById(rootView, id);
            if (analogyLoading == null) {
                break missingId;
            }

            id = R.id.btn_generate;
            MaterialButton btnGenerate = ViewBindings.findChildViewById(rootView, id);
            if (btnGenerate == null) {
                break missingId;
            }

            id = R.id.btn_regenerate;
            MaterialButton btnRegenerate = ViewBindings.findChildViewById(rootView, id);
            if (btnRegenerate == null) {
                break missingId;
            }

            id = R.id.btn_retry_empty;
            MaterialButton btnRetryEmpty = ViewBindings.findChildViewById(rootView, id);
            if (btnRetryEmpty == null) {
                break missingId;
            }

            id = R.id.btn_retry_failed;
            MaterialButton btnRetryFailed = ViewBindings.findChildViewById(rootView, id);
            if (btnRetryFailed == null) {
                break missingId;
            }

            // The root is cast only after all ten lookups succeed, so a missing child takes
            // precedence over a root that is not a LinearLayout.
            return new LayoutAnalogyPanelBinding((LinearLayout) rootView,
                analogyAiFailedBanner, analogyEmpty, analogyFailed, analogyGroups, analogyIdle,
                analogyLoading, btnGenerate, btnRegenerate, btnRetryEmpty, btnRetryFailed);
        }
        // The name comes from the id last assigned in the block, which is the child that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
