/*
 * Wraps the view tree of the activity_version layout, exposing its CoordinatorLayout root and five
 * child views as final fields. Both inflate methods build the tree and pass it to bind, which
 * looks up each child by id and constructs the binding, or throws naming the first view it cannot
 * find.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.obvenia.uchida001tmhr.pmrename.R;

public final class ActivityVersionBinding implements ViewBinding {
  /**
   * Same object as activityVersion, since bind passes the root view for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout activityVersion;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout relativeLayoutTop;

  @NonNull
  public final Space statusBarMargin;

  @NonNull
  public final TextView textViewVersionCopyrights;

  @NonNull
  public final Toolbar toolbar;

  private ActivityVersionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityVersion, @NonNull AppBarLayout appBarLayout,
      @NonNull RelativeLayout relativeLayoutTop, @NonNull Space statusBarMargin,
      @NonNull TextView textViewVersionCopyrights, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityVersion = activityVersion;
    this.appBarLayout = appBarLayout;
    this.relativeLayoutTop = relativeLayoutTop;
    this.statusBarMargin = statusBarMargin;
    this.textViewVersionCopyrights = textViewVersionCopyrights;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, because attaching would make LayoutInflater return the parent
    // instead of this layout's root; addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_version, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the throw below can name the view that was missing.
    int id;
    missingId: {
      // The root is used directly; a non-CoordinatorLayout root throws ClassCastException before
      // any lookup.
      CoordinatorLayout activityVersion = (CoordinatorLayout) rootView;

      // Each failed lookup breaks out at once, so with relativeLayoutTop missing the later three
      // are never searched and only relativeLayoutTop is reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayoutTop;
      RelativeLayout relativeLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTop == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      Space statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.textViewVersionCopyrights;
      TextView textViewVersionCopyrights = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersionCopyrights == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups found their view.
      return new ActivityVersionBinding((CoordinatorLayout) rootView, activityVersion, appBarLayout,
          relativeLayoutTop, statusBarMargin, textViewVersionCopyrights, toolbar);
    }
    // The resource name has the "package:id/name" form, so a missing toolbar ends the message in
    // ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
