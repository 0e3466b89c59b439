/*
 * Binds the activity_base layout: a RelativeLayout root, a FrameLayout content_frame and two
 * included sub-layouts, adContainer and include, each wrapped in its own binding type. inflate
 * builds the tree and hands it to bind. bind checks each id in a fixed order, stops at the first
 * one absent and throws with that id's resource name.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final RelativeLayout activityWhatsapp;

  @NonNull
  public final BannerAdLayBinding adContainer;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RowToolbarBinding include;

  private ActivityBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityWhatsapp, @NonNull BannerAdLayBinding adContainer,
      @NonNull FrameLayout contentFrame, @NonNull RowToolbarBinding include) {
    this.rootView = rootView;
    this.activityWhatsapp = activityWhatsapp;
    this.adContainer = adContainer;
    this.contentFrame = contentFrame;
    this.include = include;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException even when every child is present.
    RelativeLayout activityWhatsapp = (RelativeLayout) rootView;

    int id;
    missingId: {
      View adContainer = ViewBindings.findChildViewById(rootView, R.id.adContainer);
      if (adContainer == null) {
        id = R.id.adContainer;
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so any failure inside
      // BannerAdLayBinding.bind surfaces before content_frame or include is checked.
      BannerAdLayBinding binding_adContainer = BannerAdLayBinding.bind(adContainer);

      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, R.id.content_frame);
      if (contentFrame == null) {
        id = R.id.content_frame;
        break missingId;
      }

      View include = ViewBindings.findChildViewById(rootView, R.id.include);
      if (include == null) {
        id = R.id.include;
        break missingId;
      }
      RowToolbarBinding binding_include = RowToolbarBinding.bind(include);

      return new ActivityBaseBinding((RelativeLayout) rootView, activityWhatsapp,
          binding_adContainer, contentFrame, binding_include);
    }
    // Reached only through a break, with id holding the first absent view. For example, if both
    // content_frame and include are missing, only content_frame is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
