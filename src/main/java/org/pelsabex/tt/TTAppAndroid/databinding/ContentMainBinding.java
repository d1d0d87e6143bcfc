/*
 * Binds the content_main layout. bind requires the nav_host_fragment_content_main container and
 * also takes a nav_view, which may be absent. The root is kept as a plain View and is never cast.
 * AppBarMainBinding.bind reaches this binding through its content_main child.
 */
package org.pelsabex.tt.TTAppAndroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import org.pelsabex.tt.TTAppAndroid.R;

public final class ContentMainBinding implements ViewBinding {
  /**
   * Typed as View, so bind accepts a root of any type, unlike the sibling bindings, which cast
   * their roots.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FragmentContainerView navHostFragmentContentMain;

  @Nullable
  public final NavigationView navView;

  private ContentMainBinding(@NonNull View rootView,
      @NonNull FragmentContainerView navHostFragmentContentMain, @Nullable NavigationView navView) {
    this.rootView = rootView;
    this.navHostFragmentContentMain = navHostFragmentContentMain;
    this.navView = navView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nav_host_fragment_content_main;
      // A view with this ID that is not a FragmentContainerView throws ClassCastException at this
      // assignment instead of taking the missing-view path.
      FragmentContainerView navHostFragmentContentMain = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentContentMain == null) {
        break missingId;
      }

      // Navigation view exists only in some layout variants
      NavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);

      // navView may be null here; success depends only on finding the fragment container.
      return new ContentMainBinding(rootView, navHostFragmentContentMain, navView);
    }
    // Only the nav_host_fragment_content_main lookup can leave the block, so the message always
    // names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
