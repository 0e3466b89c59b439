/*
 * Wraps the row_toolbar layout, keeping typed references to its root ConstraintLayout, two
 * ImageViews and a TextView. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up each required child by ID and creates the holder only when every lookup succeeds.
 * Callers attach getRoot where the row belongs and use the public fields to reach the children.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

/**
 * A view binding class for the row_toolbar layout file.
 * Provides direct access to all the views with defined IDs in the layout.
 */
public final class RowToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child. It therefore never goes through a missing-ID check.
   */
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView navIV;

  @NonNull
  public final ImageView toolbarAction;

  @NonNull
  public final TextView toolbarTitle;

  private RowToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout header,
      @NonNull ImageView navIV, @NonNull ImageView toolbarAction,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.header = header;
    this.navIV = navIV;
    this.toolbarAction = toolbarAction;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view, because inflating with attach set
    // would return the parent instead. The parent still supplies layout params, and attaching is
    // done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.row_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      ConstraintLayout header = (ConstraintLayout) rootView;

      id = R.id.navIV;
      ImageView navIV = ViewBindings.findChildViewById(rootView, id);
      if (navIV == null) {
        break missingId;
      }

      id = R.id.toolbarAction;
      ImageView toolbarAction = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAction == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new RowToolbarBinding((ConstraintLayout) rootView, header, navIV, toolbarAction,
          toolbarTitle);
    }
    // This is reached only by a break, and id still holds the lookup that failed. For example, if
    // navIV is found but toolbarAction is not, the message names R.id.toolbarAction and
    // toolbar_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
