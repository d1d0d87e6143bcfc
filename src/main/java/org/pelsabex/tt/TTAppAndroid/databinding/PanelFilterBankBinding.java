/*
 * Binds panel_filter_bank, a ScrollView panel holding a reset button, a keyword field with its
 * TextInputLayout wrapper, and four spinners for difficulty, error cause, grade and subject. Both
 * inflate overloads inflate the layout without attaching, may add the root to the parent, and then
 * call bind. bind resolves seven children in alphabetical field order and builds the binding only
 * when all seven are found. The first id that cannot be found is reported in an exception, and no
 * partial binding is returned.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.pelsabex.tt.TTAppAndroid.R;

public final class PanelFilterBankBinding implements ViewBinding {
    private final ScrollView rootView;
    @NonNull
    public final MaterialButton btnPanelReset;
    @NonNull
    public final TextInputEditText etKeyword;
    @NonNull
    public final Spinner spinnerDifficulty;
    @NonNull
    public final Spinner spinnerErrorCause;
    @NonNull
    public final Spinner spinnerGrade;
    @NonNull
    public final Spinner spinnerSubject;
    @NonNull
    public final TextInputLayout tilKeyword;

    /**
     * The four Spinner parameters are adjacent and share one type, so their order must match the
     * field order. A swap would compile and silently bind the wrong spinner.
     */
    private PanelFilterBankBinding(@NonNull ScrollView rootView,
        @NonNull MaterialButton btnPanelReset, @NonNull TextInputEditText etKeyword,
        @NonNull Spinner spinnerDifficulty, @NonNull Spinner spinnerErrorCause,
        @NonNull Spinner spinnerGrade, @NonNull Spinner spinnerSubject,
        @NonNull TextInputLayout tilKeyword) {
        this.rootView = rootView;
        this.btnPanelReset = btnPanelReset;
        this.etKeyword = etKeyword;
        this.spinnerDifficulty = spinnerDifficulty;
        this.spinnerErrorCause = spinnerErrorCause;
        this.spinnerGrade = spinnerGrade;
        this.spinnerSubject = spinnerSubject;
        this.tilKeyword = tilKeyword;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelFilterBankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelFilterBankBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the ScrollView rather than parent because attachToParent is handed to the
        // inflater as false. The root still gets layout params from parent when one is given, and
        // a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.panel_filter_bank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelFilterBankBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the exception below with its id.
        int id;
        missingId: {
            id = R.id.btn_panel_reset;
            MaterialButton btnPanelReset = ViewBindings.findChildViewById(rootView, id);
            if (btnPanelReset == null) {
                break missingId;
            }

            // et_keyword is looked up before til_keyword even though the edit text normally sits
            // inside the layout wrapper. The search covers the root's descendants, so the nesting
            // depth does not matter.
            id = R.id.et_keyword;
            TextInputEditText etKeyword = ViewBindings.findChildViewById(rootView, id);
            if (etKeyword == null) {
                break missingId;
            }

            id = R.id.spinner_difficulty;
            // The spinners are checked in the order difficulty, error cause, grade, subject. If
            // spinner_grade and spinner_subject are both missing, only spinner_grade is named.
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

            id = R.id.spinner_subject;
            Spinner spinnerSubject = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSubject == null) {
                break missingId;
            }

            // til_keyword is the last lookup, so it is reported only when the six children before
            // it are all present.
            id = R.id.til_keyword;
            TextInputLayout tilKeyword = ViewBindings.findChildViewById(rootView, id);
            if (tilKeyword == null) {
                break missingId;
            }

            // The ScrollView cast runs only after all seven children have been found.
            return new PanelFilterBankBinding((ScrollView) rootView, btnPanelReset, etKeyword,
                spinnerDifficulty, spinnerErrorCause, spinnerGrade, spinnerSubject, tilKeyword);
        }
        // id is assigned before each lookup, so here it is the id of the child whose lookup
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
