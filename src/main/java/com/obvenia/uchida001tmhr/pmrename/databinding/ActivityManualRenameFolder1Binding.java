/*
 * Wraps the view tree of the activity_manual_rename_folder1 layout so callers reach its
 * CoordinatorLayout root and eight child views through final fields instead of repeated lookups.
 * Instances come only from inflate or bind: inflate builds the tree and passes its root to bind,
 * which finds each required child by id and either constructs the binding or throws naming the
 * first absent view. Every field is set once in the private constructor, and the object holds no
 * other state.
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

public final class ActivityManualRenameFolder1Binding implements ViewBinding {
  /**
   * Root of the bound tree; bind passes this same view as activityRenameFolder1, so both fields
   * refer to one CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout activityRenameFolder1;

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
   * Private so that instances come only from bind, after every child view has been checked for
   * null.
   */
  private ActivityManualRenameFolder1Binding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityRenameFolder1, @NonNull AppBarLayout appBarLayout,
      @NonNull AppCompatButton buttonRenameConfirmationCancel,
      @NonNull AppCompatButton buttonRenameConfirmationExecute, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewRenameList, @NonNull Space statusBarMargin,
      @NonNull AppCompatTextView textViewRenameConfirmationMessage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityRenameFolder1 = activityRenameFolder1;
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
  public static ActivityManualRenameFolder1Binding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout params for the root, and
    // nothing is attached; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManualRenameFolder1Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater returns the parent
    // rather than the layout root when it attaches; the parent is still passed so the root gets
    // layout params suited to it.
    View root = inflater.inflate(R.layout.activity_manual_rename_folder1, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManualRenameFolder1Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when a lookup fails it still holds that id after the
    // break, which the code below the block turns into the error message.
    int id;
    // Every break here skips the return and lands on the throw below, so a successful bind leaves
    // from inside the block and only a failed lookup reaches the exception.
    missingId: {
      // The root is bound directly rather than looked up, and the cast throws ClassCastException
      // if the layout's root is not a CoordinatorLayout.
      CoordinatorLayout activityRenameFolder1 = (CoordinatorLayout) rootView;

      // Lookups run in this fixed order and stop at the first missing view, so only that one is
      // reported even when several are absent; setting id before each lookup keeps the report
      // matched to the failure.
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

      // Reached only when all eight lookups returned a view.
      return new ActivityManualRenameFolder1Binding((CoordinatorLayout) rootView,
          activityRenameFolder1, appBarLayout, buttonRenameConfirmationCancel,
          buttonRenameConfirmationExecute, progressBar, recyclerViewRenameList, statusBarMargin,
          textViewRenameConfirmationMessage, toolbar);
    }
    // getResourceName gives the full "package:id/name" form, so a missing toolbar yields the
    // message prefix followed by the app package and ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
