/*
 * Binds the dialog_knowledge_point_detail layout, a NestedScrollView root, to eighteen required
 * views. These are close and retry controls, a progress bar, name, description, curriculum and
 * error text, and LinearLayout groups for alias, content, error, curriculum, misconceptions,
 * objectives and prerequisites. inflate loads the layout and hands the root to bind, which looks
 * up each view in a fixed order and stops at the first absent one. The binding only holds
 * references: this class sets no visibility, text or children on any of them.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.pelsabex.tt.TTAppAndroid.R;

public final class DialogKnowledgePointDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Held as a TextView, not a button type; a click listener can still be set on it, as on any
   * View.
   */
  @NonNull
  public final TextView btnKpClose;

  /**
   * Typed as MaterialButton, so a view with this ID of another type throws ClassCastException at
   * its lookup rather than the missing-view error.
   */
  @NonNull
  public final MaterialButton btnKpRetry;

  /**
   * Separate from kpAliasSection, and bind requires both IDs to resolve, so removing either from
   * the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout kpAliasRow;

  @NonNull
  public final LinearLayout kpAliasSection;

  /**
   * kpContentGroup, kpErrorGroup and kpProgress are all required at the same time; this class
   * never chooses which of them is visible.
   */
  @NonNull
  public final LinearLayout kpContentGroup;

  @NonNull
  public final LinearLayout kpCurriculumSection;

  @NonNull
  public final LinearLayout kpErrorGroup;

  /**
   * kpMisconceptionsList, kpObjectivesList and kpPrerequisitesList are held as LinearLayouts; this
   * class adds no rows to them, so they hold only what the layout itself declares.
   */
  @NonNull
  public final LinearLayout kpMisconceptionsList;

  @NonNull
  public final LinearLayout kpMisconceptionsSection;

  @NonNull
  public final LinearLayout kpObjectivesList;

  @NonNull
  public final LinearLayout kpObjectivesSection;

  @NonNull
  public final LinearLayout kpPrerequisitesList;

  @NonNull
  public final LinearLayout kpPrerequisitesSection;

  @NonNull
  public final ProgressBar kpProgress;

  @NonNull
  public final TextView tvKpCurriculum;

  @NonNull
  public final TextView tvKpDescription;

  @NonNull
  public final TextView tvKpError;

  @NonNull
  public final TextView tvKpName;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null
   * before calling it.
   */
  private DialogKnowledgePointDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnKpClose, @NonNull MaterialButton btnKpRetry,
      @NonNull LinearLayout kpAliasRow, @NonNull LinearLayout kpAliasSection,
      @NonNull LinearLayout kpContentGroup, @NonNull LinearLayout kpCurriculumSection,
      @NonNull LinearLayout kpErrorGroup, @NonNull LinearLayout kpMisconceptionsList,
      @NonNull LinearLayout kpMisconceptionsSection, @NonNull LinearLayout kpObjectivesList,
      @NonNull LinearLayout kpObjectivesSection, @NonNull LinearLayout kpPrerequisitesList,
      @NonNull LinearLayout kpPrerequisitesSection, @NonNull ProgressBar kpProgress,
      @NonNull TextView tvKpCurriculum, @NonNull TextView tvKpDescription,
      @NonNull TextView tvKpError, @NonNull TextView tvKpName) {
    this.rootView = rootView;
    this.btnKpClose = btnKpClose;
    this.btnKpRetry = btnKpRetry;
    this.kpAliasRow = kpAliasRow;
    this.kpAliasSection = kpAliasSection;
    this.kpContentGroup = kpContentGroup;
    this.kpCurriculumSection = kpCurriculumSection;
    this.kpErrorGroup = kpErrorGroup;
    this.kpMisconceptionsList = kpMisconceptionsList;
    this.kpMisconceptionsSection = kpMisconceptionsSection;
    this.kpObjectivesList = kpObjectivesList;
    this.kpObjectivesSection = kpObjectivesSection;
    this.kpPrerequisitesList = kpPrerequisitesList;
    this.kpPrerequisitesSection = kpPrerequisitesSection;
    this.kpProgress = kpProgress;
    this.tvKpCurriculum = tvKpCurriculum;
    this.tvKpDescription = tvKpDescription;
    this.tvKpError = tvKpError;
    this.tvKpName = tvKpName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKnowledgePointDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKnowledgePointDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout parameters only; the root is attached by the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_knowledge_point_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKnowledgePointDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups follow the ID names alphabetically, from btn_kp_close to tv_kp_name. id is
      // reassigned before each search, so it always holds the ID currently being looked up.
      id = R.id.btn_kp_close;
      TextView btnKpClose = ViewBindings.findChildViewById(rootView, id);
      if (btnKpClose == null) {
        break missingId;
      }

      id = R.id.btn_kp_retry;
      MaterialButton btnKpRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnKpRetry == null) {
        break missingId;
      }

      id = R.id.kp_alias_row;
      LinearLayout kpAliasRow = ViewBindings.findChildViewById(rootView, id);
      if (kpAliasRow == null) {
        break missingId;
      }

      id = R.id.kp_alias_section;
      LinearLayout kpAliasSection = ViewBindings.findChildViewById(rootView, id);
      if (kpAliasSection == null) {
        break missingId;
      }

      id = R.id.kp_content_group;
      LinearLayout kpContentGroup = ViewBindings.findChildViewById(rootView, id);
      if (kpContentGroup == null) {
        break missingId;
      }

      id = R.id.kp_curriculum_section;
      LinearLayout kpCurriculumSection = ViewBindings.findChildViewById(rootView, id);
      if (kpCurriculumSection == null) {
        break missingId;
      }

      id = R.id.kp_error_group;
      LinearLayout kpErrorGroup = ViewBindings.findChildViewById(rootView, id);
      if (kpErrorGroup == null) {
        break missingId;
      }

      // Example: if kp_misconceptions_list and tv_kp_name are both absent, the break fires here
      // with id set to kp_misconceptions_list. The nine later lookups never run, and tv_kp_name
      // goes unreported.
      id = R.id.kp_misconceptions_list;
      LinearLayout kpMisconceptionsList = ViewBindings.findChildViewById(rootView, id);
      if (kpMisconceptionsList == null) {
        break missingId;
      }

      id = R.id.kp_misconceptions_section;
      LinearLayout kpMisconceptionsSection = ViewBindings.findChildViewById(rootView, id);
      if (kpMisconceptionsSection == null) {
        break missingId;
      }

      id = R.id.kp_objectives_list;
      LinearLayout kpObjectivesList = ViewBindings.findChildViewById(rootView, id);
      if (kpObjectivesList == null) {
        break missingId;
      }

      id = R.id.kp_objectives_section;
      LinearLayout kpObjectivesSection = ViewBindings.findChildViewById(rootView, id);
      if (kpObjectivesSection == null) {
        break missingId;
      }

      id = R.id.kp_prerequisites_list;
      LinearLayout kpPrerequisitesList = ViewBindings.findChildViewById(rootView, id);
      if (kpPrerequisitesList == null) {
        break missingId;
      }

      id = R.id.kp_prerequisites_section;
      LinearLayout kpPrerequisitesSection = ViewBindings.findChildViewById(rootView, id);
      if (kpPrerequisitesSection == null) {
        break missingId;
      }

      // The progress bar is required like the rest, so a layout variant without it cannot be bound
      // by this class.
      id = R.id.kp_progress;
      ProgressBar kpProgress = ViewBindings.findChildViewById(rootView, id);
      if (kpProgress == null) {
        break missingId;
      }

      id = R.id.tv_kp_curriculum;
      TextView tvKpCurriculum = ViewBindings.findChildViewById(rootView, id);
      if (tvKpCurriculum == null) {
        break missingId;
      }

      id = R.id.tv_kp_description;
      TextView tvKpDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvKpDescription == null) {
        break missingId;
      }

      id = R.id.tv_kp_error;
      TextView tvKpError = ViewBindings.findChildViewById(rootView, id);
      if (tvKpError == null) {
        break missingId;
      }

      // The last required lookup; passing it means all eighteen views were found.
      id = R.id.tv_kp_name;
      TextView tvKpName = ViewBindings.findChildViewById(rootView, id);
      if (tvKpName == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after all eighteen lookups pass, so a root of another
      // type fails here with ClassCastException rather than the missing-view message.
      return new DialogKnowledgePointDetailBinding((NestedScrollView) rootView, btnKpClose,
          btnKpRetry, kpAliasRow, kpAliasSection, kpContentGroup, kpCurriculumSection,
          kpErrorGroup, kpMisconceptionsList, kpMisconceptionsSection, kpObjectivesList,
          kpObjectivesSection, kpPrerequisitesList, kpPrerequisitesSection, kpProgress,
          tvKpCurriculum, tvKpDescription, tvKpError, tvKpName);
    }
    // Reached by any of the eighteen breaks. id holds the first ID, in lookup order, that had no
    // view, and it is reported as a package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
