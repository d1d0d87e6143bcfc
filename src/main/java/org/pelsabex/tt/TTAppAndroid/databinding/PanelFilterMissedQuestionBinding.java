/*
 * Binds panel_filter_missed_question, a ScrollView panel with a reset button, three spinners
 * (difficulty, error cause and grade), a kp row container and a kp summary text. The two inflate
 * overloads lead to bind, which resolves six children in alphabetical field order. A binding is
 * returned only when every child is found; otherwise the first absent id is reported. Compared
 * with PanelFilterBankBinding, this panel has no keyword field and no subject spinner, and adds
 * kpRow and tvKpSummary.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class PanelFilterMissedQuestionBinding implements ViewBinding {
    private final ScrollView rootView;
    @NonNull
    public final MaterialButton btnPanelReset;
    /**
     * kpRow is bound as a plain LinearLayout container, and tvKpSummary is a separate text view
     * inside the same panel.
     */
    @NonNull
    public final LinearLayout kpRow;
    @NonNull
    public final Spinner spinnerDifficulty;
    @NonNull
    public final Spinner spinnerErrorCause;
    @NonNull
    public final Spinner spinnerGrade;
    @NonNull
    public final TextView tvKpSummary;

    /**
     * The three Spinner parameters share one type, so their order is kept only by position. A swap
     * would compile without error.
     */
    private PanelFilterMissedQuestionBinding(@NonNull ScrollView rootView,
        @NonNull MaterialButton btnPanelReset, @NonNull LinearLayout kpRow,
        @NonNull Spinner spinnerDifficulty, @NonNull Spinner spinnerErrorCause,
        @NonNull Spinner spinnerGrade, @NonNull TextView tvKpSummary) {
        this.rootView = rootView;
        this.btnPanelReset = btnPanelReset;
        this.kpRow = kpRow;
        this.spinnerDifficulty = spinnerDifficulty;
        this.spinnerErrorCause = spinnerErrorCause;
        this.spinnerGrade = spinnerGrade;
        this.tvKpSummary = tvKpSummary;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelFilterMissedQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelFilterMissedQuestionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the ScrollView as the returned root, which is
        // the view bind expects. A true flag requires a non-null parent, because addView is called
        // on it directly.
        View root = inflater.inflate(R.layout.panel_filter_missed_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelFilterMissedQuestionBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the exception below with its id.
        int id;
        missingId: {
            // btn_panel_reset and the spinner ids are the same R.id constants that
            // PanelFilterBankBinding uses. The lookups stay separate because each search covers
            // only the descendants of the root passed in.
            id = R.id.btn_panel_reset;
            MaterialButton btnPanelReset = ViewBindings.findChildViewById(rootView, id);
            if (btnPanelReset == null) {
                break missingId;
            }

            // kp_row is checked second, so if it and tv_kp_summary are both missing, only kp_row
            // is reported.
            id = R.id.kp_row;
            LinearLayout kpRow = ViewBindings.findChildViewById(rootView, id);
            if (kpRow == null) {
                break missingId;
            }

            id = R.id.spinner_difficulty;
            Spinner spinnerDifficulty = ViewBindings.findChildViewById(rootView, id);
            if (spinnerDifficulty == null) {
                break missingId;
            }

            id = R.id.spinner_error_cause;
            Spinner spinnerErrorCause = ViewBindings.findChildViewById(rootView, id);
            if (spinnerErrorCause == null) {
                break missingId;
            }

            id = R.id.spinner_grade;
            Spinner spinnerGrade = ViewBindings.findChildViewById(rootView, id);
            if (spinnerGrade == null) {
                break missingId;
            }

            id = R.id.tv_kp_summary;
            TextView tvKpSummary = ViewBindings.findChildViewById(rootView, id);
            if (tvKpSummary == null) {
                break missingId;
            }

            // The root is cast to ScrollView only after all six lookups succeed, so a missing
            // child is reported ahead of a wrong root type.
            return new PanelFilterMissedQuestionBinding((ScrollView) rootView, btnPanelReset, kpRow,
                spinnerDifficulty, spinnerErrorCause, spinnerGrade, tvKpSummary);
        }
        // The message names the child whose lookup failed, which is the id assigned most recently
        // before the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
