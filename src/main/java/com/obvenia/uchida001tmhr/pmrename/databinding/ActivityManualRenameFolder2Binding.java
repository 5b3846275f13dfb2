/*
 * Wraps the view tree of the activity_manual_rename_folder2 layout, exposing its CoordinatorLayout
 * root and eight child views as final fields so callers skip repeated lookups. The two inflate
 * methods build the tree and delegate to bind, which resolves each required child by id and either
 * constructs the binding or throws for the first view it cannot find. The private constructor sets
 * every field exactly once; no other state is kept.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.obvenia.uchida001tmhr.pmrename.R;

public final class ActivityManualRenameFolder2Binding implements ViewBinding {
  /**
   * Root of the bound tree; bind hands the same view in as activityRenameFolder2, so these two
   * fields always hold one object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout activityRenameFolder2;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatButton buttonRenameConfirmationCancel;

  @NonNull
  public final AppCompatButton buttonRenameConfirmationExecute;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewRenameList;

  @NonNull
  public final Space statusBarMargin;

  @NonNull
  public final AppCompatTextView textViewRenameConfirmationMessage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances exist only through bind, once each child has been found.
   */
  private ActivityManualRenameFolder2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityRenameFolder2, @NonNull AppBarLayout appBarLayout,
      @NonNull AppCompatButton buttonRenameConfirmationCancel,
      @NonNull AppCompatButton buttonRenameConfirmationExecute, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewRenameList, @NonNull Space statusBarMargin,
      @NonNull AppCompatTextView textViewRenameConfirmationMessage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityRenameFolder2 = activityRenameFolder2;
    this.appBarLayout = appBarLayout;
    this.buttonRenameConfirmationCancel = buttonRenameConfirmationCancel;
    this.buttonRenameConfirmationExecute = buttonRenameConfirmationExecute;
    this.progressBar = progressBar;
    this.recyclerViewRenameList = recyclerViewRenameList;
    this.statusBarMargin = statusBarMargin;
    this.textViewRenameConfirmationMessage = textViewRenameConfirmationMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManualRenameFolder2Binding inflate(LayoutInflater inflater) {
    // Passing a null parent means the root receives no parent-based layout params and is attached
    // nowhere; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManualRenameFolder2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because LayoutInflater returns the parent instead of the
    // layout root when it attaches; the parent is still supplied for building the root's layout
    // params.
    View root = inflater.inflate(R.layout.activity_manual_rename_folder2, parent, false);
    // attachToParent true needs a non-null parent, as addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManualRenameFolder2Binding bind(@NonNull View rootView) {
    // Tracks which id is being looked up, so after a failed lookup breaks out it still names the
    // view that was missing.
    int id;
    // A break from this block skips the return and falls through to the throw, so reaching the
    // code after the block always means a lookup failed.
    missingId: {
      // The root is taken as-is rather than searched for; a layout whose root is not a
      // CoordinatorLayout fails here with ClassCastException.
      CoordinatorLayout activityRenameFolder2 = (CoordinatorLayout) rootView;

      // Checks proceed in this order and halt at the first missing view; if both the progress bar
      // and the toolbar were absent, only the progress bar would be reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.buttonRenameConfirmationCancel;
      AppCompatButton buttonRenameConfirmationCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonRenameConfirmationCancel == null) {
        break missingId;
      }

      id = R.id.buttonRenameConfirmationExecute;
      AppCompatButton buttonRenameConfirmationExecute = ViewBindings.findChildViewById(rootView, id);
      if (buttonRenameConfirmationExecute == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewRenameList;
      RecyclerView recyclerViewRenameList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRenameList == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      Space statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.textViewRenameConfirmationMessage;
      AppCompatTextView textViewRenameConfirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewRenameConfirmationMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached after all eight views were found non-null.
      return new ActivityManualRenameFolder2Binding((CoordinatorLayout) rootView,
          activityRenameFolder2, appBarLayout, buttonRenameConfirmationCancel,
          buttonRenameConfirmationExecute, progressBar, recyclerViewRenameList, statusBarMargin,
          textViewRenameConfirmationMessage, toolbar);
    }
    // Converts the failing id to its "package:id/name" resource name, e.g. a missing appBarLayout
    // ends the message with ":id/appBarLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
