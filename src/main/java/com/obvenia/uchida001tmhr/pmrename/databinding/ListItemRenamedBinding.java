/*
 * Wraps the view tree of the list_item_renamed layout, exposing its RelativeLayout root and three
 * TextViews as final fields. inflate builds the tree and passes it to bind, which finds the three
 * views by id and constructs the binding, or throws naming the first one missing.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvenia.uchida001tmhr.pmrename.R;

public final class ListItemRenamedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView after;

  @NonNull
  public final TextView arrow;

  @NonNull
  public final TextView before;

  private ListItemRenamedBinding(@NonNull RelativeLayout rootView, @NonNull TextView after,
      @NonNull TextView arrow, @NonNull TextView before) {
    this.rootView = rootView;
    this.after = after;
    this.arrow = arrow;
    this.before = before;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRenamedBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRenamedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the root, not the parent, comes back; addView then attaches it
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_renamed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRenamedBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so that after a break it names the missing view.
    int id;
    missingId: {
      // Checks run in the order after, arrow, before and stop at the first missing one.
      id = R.id.after;
      TextView after = ViewBindings.findChildViewById(rootView, id);
      if (after == null) {
        break missingId;
      }

      id = R.id.arrow;
      TextView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.before;
      TextView before = ViewBindings.findChildViewById(rootView, id);
      if (before == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after all three lookups succeed, and throws
      // ClassCastException for any other root type.
      return new ListItemRenamedBinding((RelativeLayout) rootView, after, arrow, before);
    }
    // A missing arrow view gives a message ending in ":id/arrow", the "package:id/name" form of
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
