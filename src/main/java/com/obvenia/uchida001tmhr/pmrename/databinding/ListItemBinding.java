/*
 * Wraps the view tree of the list_item layout, exposing its RelativeLayout root, one PushButton
 * and two text views as final fields. inflate builds the tree and hands it to bind, which finds
 * the three children by id and either constructs the binding or throws for the first one missing.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvenia.uchida001tmhr.pmrename.PushButton;
import com.obvenia.uchida001tmhr.pmrename.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PushButton pushButtonSetting;

  @NonNull
  public final AppCompatTextView textViewHandle;

  @NonNull
  public final AppCompatTextView textViewTitle;

  private ListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull PushButton pushButtonSetting, @NonNull AppCompatTextView textViewHandle,
      @NonNull AppCompatTextView textViewTitle) {
    this.rootView = rootView;
    this.pushButtonSetting = pushButtonSetting;
    this.textViewHandle = textViewHandle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root stays unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root rather than the
    // parent; addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Still holds the failing id after a break, so the throw names the right view.
    int id;
    missingId: {
      // Unlike the activity bindings, the root is not cast before the lookups; a root that is not
      // a RelativeLayout fails only at the constructor call, after all three views were found.
      id = R.id.pushButtonSetting;
      PushButton pushButtonSetting = ViewBindings.findChildViewById(rootView, id);
      if (pushButtonSetting == null) {
        break missingId;
      }

      id = R.id.textViewHandle;
      AppCompatTextView textViewHandle = ViewBindings.findChildViewById(rootView, id);
      if (textViewHandle == null) {
        break missingId;
      }

      // Reached only if pushButtonSetting and textViewHandle were both found, since each failure
      // breaks out at once.
      id = R.id.textViewTitle;
      AppCompatTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ListItemBinding((RelativeLayout) rootView, pushButtonSetting, textViewHandle,
          textViewTitle);
    }
    // Turns the failing id into its "package:id/name" form, e.g. ending in ":id/textViewTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
