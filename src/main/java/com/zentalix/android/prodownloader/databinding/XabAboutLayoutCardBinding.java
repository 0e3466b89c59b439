/*
 * Wraps the xab_about_layout_card layout, whose root is a CardView holding image, text,
 * linear-layout and grid views, two of them from the materialabout library. inflate creates the
 * tree and passes its root to bind. bind walks eleven required child IDs in order and stops at the
 * first missing one, reporting it by resource name. A returned holder always has every field set.
 * cardHolder and the private root refer to the same CardView.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;
import com.vansuita.materialabout.views.AutoFitGridLayout;
import com.vansuita.materialabout.views.CircleImageView;

/**
 * A view binding class for the xab_about_layout_card layout file.
 * Provides direct access to all the views with defined IDs in the layout.
 */
public final class XabAboutLayoutCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AutoFitGridLayout actions;

  @NonNull
  public final LinearLayout appHolder;

  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final TextView brief;

  /**
   * This is not a separate child: bind fills it with the root itself, so changes to cardHolder are
   * changes to getRoot.
   */
  @NonNull
  public final CardView cardHolder;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final AutoFitGridLayout links;

  @NonNull
  public final TextView name;

  @NonNull
  public final CircleImageView photo;

  @NonNull
  public final TextView subTitle;

  private XabAboutLayoutCardBinding(@NonNull CardView rootView, @NonNull AutoFitGridLayout actions,
      @NonNull LinearLayout appHolder, @NonNull AppCompatImageView appIcon,
      @NonNull TextView appName, @NonNull TextView appTitle, @NonNull TextView brief,
      @NonNull CardView cardHolder, @NonNull ImageView cover, @NonNull AutoFitGridLayout links,
      @NonNull TextView name, @NonNull CircleImageView photo, @NonNull TextView subTitle) {
    this.rootView = rootView;
    this.actions = actions;
    this.appHolder = appHolder;
    this.appIcon = appIcon;
    this.appName = appName;
    this.appTitle = appTitle;
    this.brief = brief;
    this.cardHolder = cardHolder;
    this.cover = cover;
    this.links = links;
    this.name = name;
    this.photo = photo;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static XabAboutLayoutCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XabAboutLayoutCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the card itself; attaching is left to the addView below.
    // That call dereferences parent, so attachToParent set to true with a null parent cannot
    // succeed.
    View root = inflater.inflate(R.layout.xab_about_layout_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XabAboutLayoutCardBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // actions and links share the AutoFitGridLayout type but are found by different IDs.
      // Swapping the two IDs would bind each field to the other grid without any error.
      id = R.id.actions;
      AutoFitGridLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.app_holder;
      LinearLayout appHolder = ViewBindings.findChildViewById(rootView, id);
      if (appHolder == null) {
        break missingId;
      }

      id = R.id.app_icon;
      AppCompatImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.brief;
      TextView brief = ViewBindings.findChildViewById(rootView, id);
      if (brief == null) {
        break missingId;
      }

      // The cast sits between brief and cover to follow the constructor's parameter order. It
      // needs no null check because rootView is already non-null. A root that is not a CardView
      // throws ClassCastException here, before cover is looked up.
      CardView cardHolder = (CardView) rootView;

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.links;
      AutoFitGridLayout links = ViewBindings.findChildViewById(rootView, id);
      if (links == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // photo must be a CircleImageView. A plain ImageView under this ID fails the assignment with
      // ClassCastException instead of reaching the missing-view branch.
      id = R.id.photo;
      CircleImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // The same CardView is passed twice, once as the private root and once as cardHolder, so
      // both fields alias one view.
      return new XabAboutLayoutCardBinding((CardView) rootView, actions, appHolder, appIcon,
          appName, appTitle, brief, cardHolder, cover, links, name, photo, subTitle);
    }
    // id holds the last ID assigned before the break. For instance, if cover is absent, the
    // message names R.id.cover, and links, name, photo and sub_title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
