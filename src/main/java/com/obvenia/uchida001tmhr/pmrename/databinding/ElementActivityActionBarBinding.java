/*
 * Wraps the view tree of the element_activity_action_bar layout, exposing its ConstraintLayout
 * root and two PushButton children as final fields. The inflate methods build the tree and call
 * bind, which finds both buttons by id and either constructs the binding or throws for the first
 * one missing.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvenia.uchida001tmhr.pmrename.PushButton;
import com.obvenia.uchida001tmhr.pmrename.R;

public final class ElementActivityActionBarBinding implements ViewBinding {
  /**
   * Same view as constraintLayoutSettingsActionBar; bind passes the root into both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutSettingsActionBar;

  @NonNull
  public final PushButton pushButtonBack;

  @NonNull
  public final PushButton pushButtonDelete;

  private ElementActivityActionBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutSettingsActionBar,
      @NonNull PushButton pushButtonBack, @NonNull PushButton pushButtonDelete) {
    this.rootView = rootView;
    this.constraintLayoutSettingsActionBar = constraintLayoutSettingsActionBar;
    this.pushButtonBack = pushButtonBack;
    this.pushButtonDelete = pushButtonDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementActivityActionBarBinding inflate(LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementActivityActionBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Never lets the inflater attach, since it would then return the parent rather than this root;
    // attaching happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.element_activity_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementActivityActionBarBinding bind(@NonNull View rootView) {
    // After a failed lookup this still holds the id that was not found, for the message below.
    int id;
    missingId: {
      // The root is bound directly, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout constraintLayoutSettingsActionBar = (ConstraintLayout) rootView;

      // pushButtonBack is checked first, so if both buttons are absent only pushButtonBack is
      // reported.
      id = R.id.pushButtonBack;
      PushButton pushButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (pushButtonBack == null) {
        break missingId;
      }

      id = R.id.pushButtonDelete;
      PushButton pushButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (pushButtonDelete == null) {
        break missingId;
      }

      return new ElementActivityActionBarBinding((ConstraintLayout) rootView,
          constraintLayoutSettingsActionBar, pushButtonBack, pushButtonDelete);
    }
    // A missing pushButtonDelete gives a message ending in ":id/pushButtonDelete", the
    // "package:id/name" form getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
