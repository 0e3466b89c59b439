/*
 * Wraps the tik_list layout, keeping typed references to its RelativeLayout root, a nested
 * RelativeLayout and two ImageViews. The inflate overloads create the tree and delegate to bind.
 * bind resolves the three children by ID in a fixed order and fails on the first one absent. The
 * resulting holder is immutable and exposes the root through getRoot.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

/**
 * A view binding class for the tik_list layout file.
 * Provides direct access to all the views with defined IDs in the layout.
 */
public final class TikListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardView;

  @NonNull
  public final ImageView galleryImage;

  @NonNull
  public final ImageView playIcon;

  private TikListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout cardView,
      @NonNull ImageView galleryImage, @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.galleryImage = galleryImage;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TikListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TikListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root rather than the parent. Attaching then happens
    // only on the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tik_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TikListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The three lookups run in declaration order, so the reported ID is always the earliest
    // missing one. With card_view and play_icon both absent, only card_view is named.
    missingId: {
      id = R.id.card_view;
      RelativeLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.galleryImage;
      ImageView galleryImage = ViewBindings.findChildViewById(rootView, id);
      if (galleryImage == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // Only the root is cast here. A root that is not a RelativeLayout fails with
      // ClassCastException, not with the missing-view message.
      return new TikListBinding((RelativeLayout) rootView, cardView, galleryImage, playIcon);
    }
    // getResourceName turns the numeric id back into its package, type and entry name so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
