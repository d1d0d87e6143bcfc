/*
 * Turns the activity_main layout into typed view references. inflate loads the layout and passes
 * its root to bind. bind casts the root to FrameLayout, requires an app_bar_main child and hands
 * it to AppBarMainBinding.bind, and also looks up a drawer and a navigation view, which may be
 * absent. Because the app bar binding in turn binds content_main, one call here resolves the whole
 * chain. If a required view is absent, bind throws a NullPointerException naming its resource ID.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import org.pelsabex.tt.TTAppAndroid.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityContainer;

  @NonNull
  public final AppBarMainBinding appBarMain;

  /**
   * Null when the loaded layout has no drawer_layout below the root, so callers must check before
   * use; bind never fails on its absence.
   */
  @Nullable
  public final DrawerLayout drawerLayout;

  @Nullable
  public final NavigationView navView;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityContainer, @NonNull AppBarMainBinding appBarMain,
      @Nullable DrawerLayout drawerLayout, @Nullable NavigationView navView) {
    this.rootView = rootView;
    this.activityContainer = activityContainer;
    this.appBarMain = appBarMain;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false lets the parent supply layout
    // parameters without attaching yet. Attaching is done by hand below, and with attachToParent
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is this container itself, so it is cast rather than searched for. A root that is
      // not a FrameLayout throws ClassCastException before any lookup runs.
      FrameLayout activityContainer = (FrameLayout) rootView;

      id = R.id.app_bar_main;
      View appBarMain = ViewBindings.findChildViewById(rootView, id);
      if (appBarMain == null) {
        break missingId;
      }
      AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);

      // Drawer and navigation view exist only in some layout variants
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, R.id.drawer_layout);

      // The search covers every descendant below the root, so a nav_view nested inside the app
      // bar's views would also be found here.
      NavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);

      return new ActivityMainBinding((FrameLayout) rootView, activityContainer, binding_appBarMain,
          drawerLayout, navView);
    }
    // Only the app_bar_main lookup can break out of the block, so id still holds R.id.app_bar_main
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
