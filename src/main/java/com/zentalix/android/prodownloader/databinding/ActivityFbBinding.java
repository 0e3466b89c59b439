/*
 * Binds activity_fb, whose CoordinatorLayout root holds a LinearLayout isEmptyList, a ProgressBar,
 * a SwipeRefreshLayout and a WebView. Callers get a binding either from inflate, which builds the
 * tree and calls bind, or from bind directly on an existing view. bind resolves four child ids in
 * turn and throws a NullPointerException naming the first id it cannot find.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

public final class ActivityFbBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same instance as rootView. bind assigns it by casting the root, not by a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LinearLayout isEmptyList;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final WebView webView;

  private ActivityFbBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull LinearLayout isEmptyList,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.isEmptyList = isEmptyList;
    this.progressBar = progressBar;
    this.swipeContainer = swipeContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The parent only supplies layout params, and attaching happens
    // below if asked.
    View root = inflater.inflate(R.layout.activity_fb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFbBinding bind(@NonNull View rootView) {
    // Casting first means a root of another type throws ClassCastException before any id is
    // checked. The later cast at the constructor call then cannot fail.
    CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

    int id;
    missingId: {
      LinearLayout isEmptyList = ViewBindings.findChildViewById(rootView, R.id.isEmptyList);
      if (isEmptyList == null) {
        id = R.id.isEmptyList;
        break missingId;
      }

      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        id = R.id.progressBar;
        break missingId;
      }

      // Only views that were found reach the constructor, so every public field is non-null once
      // bind returns.
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView,
          R.id.swipeContainer);
      if (swipeContainer == null) {
        id = R.id.swipeContainer;
        break missingId;
      }

      WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
      if (webView == null) {
        id = R.id.webView;
        break missingId;
      }

      return new ActivityFbBinding((CoordinatorLayout) rootView, coordinator, isEmptyList,
          progressBar, swipeContainer, webView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
