/*
 * Wraps the urldownload layout, exposing its RelativeLayout root along with three ImageViews, a
 * ScrollView and seven TextViews as final fields. inflate produces the view tree from the layout
 * resource and passes its root to bind. bind resolves all eleven children by ID in a fixed order
 * before building the holder. If any child is absent it throws instead of returning a partly
 * filled object, so every field of a returned instance is non-null. The root object itself is
 * reachable only through getRoot.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

/**
 * A view binding class for the urldownload layout file.
 * Provides direct access to all the views with defined IDs in the layout.
 */
public final class UrldownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView help1;

  @NonNull
  public final ImageView help2;

  @NonNull
  public final ImageView help3;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView txt;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt2;

  @NonNull
  public final TextView txt3;

  @NonNull
  public final TextView txt4;

  @NonNull
  public final TextView txt5;

  @NonNull
  public final TextView txt6;

  private UrldownloadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView help1,
      @NonNull ImageView help2, @NonNull ImageView help3, @NonNull ScrollView scrollView,
      @NonNull TextView txt, @NonNull TextView txt1, @NonNull TextView txt2, @NonNull TextView txt3,
      @NonNull TextView txt4, @NonNull TextView txt5, @NonNull TextView txt6) {
    this.rootView = rootView;
    this.help1 = help1;
    this.help2 = help2;
    this.help3 = help3;
    this.scrollView = scrollView;
    this.txt = txt;
    this.txt1 = txt1;
    this.txt2 = txt2;
    this.txt3 = txt3;
    this.txt4 = txt4;
    this.txt5 = txt5;
    this.txt6 = txt6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UrldownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UrldownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes root the layout's top view, which bind expects. Inflating
    // with attach set would return the parent instead, and bind would then search the parent's
    // tree. The parent argument still sizes the root's layout params, and a true attachToParent
    // requires that parent to be non-null.
    View root = inflater.inflate(R.layout.urldownload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UrldownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Eleven lookups share the single id variable. Each assignment overwrites it just before its
    // search, so after a break it names exactly the view that failed.
    missingId: {
      id = R.id.help1;
      ImageView help1 = ViewBindings.findChildViewById(rootView, id);
      if (help1 == null) {
        break missingId;
      }

      id = R.id.help2;
      ImageView help2 = ViewBindings.findChildViewById(rootView, id);
      if (help2 == null) {
        break missingId;
      }

      id = R.id.help3;
      ImageView help3 = ViewBindings.findChildViewById(rootView, id);
      if (help3 == null) {
        break missingId;
      }

      // The found view is assigned straight to a ScrollView local. If the view with this ID has
      // another type, the assignment throws ClassCastException rather than producing the
      // missing-view error below.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The txt lookups are independent of each other. Reordering them only changes which ID is
      // reported when several are missing; it does not change the result when all are present.
      id = R.id.txt;
      TextView txt = ViewBindings.findChildViewById(rootView, id);
      if (txt == null) {
        break missingId;
      }

      id = R.id.txt1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = R.id.txt2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      id = R.id.txt3;
      TextView txt3 = ViewBindings.findChildViewById(rootView, id);
      if (txt3 == null) {
        break missingId;
      }

      id = R.id.txt4;
      TextView txt4 = ViewBindings.findChildViewById(rootView, id);
      if (txt4 == null) {
        break missingId;
      }

      id = R.id.txt5;
      TextView txt5 = ViewBindings.findChildViewById(rootView, id);
      if (txt5 == null) {
        break missingId;
      }

      id = R.id.txt6;
      TextView txt6 = ViewBindings.findChildViewById(rootView, id);
      if (txt6 == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only at this point, after every child lookup has
      // passed. A wrong root type is therefore noticed last.
      return new UrldownloadBinding((RelativeLayout) rootView, help1, help2, help3, scrollView, txt,
          txt1, txt2, txt3, txt4, txt5, txt6);
    }
    // Control arrives here only through one of the breaks. id holds the failed lookup, for example
    // R.id.txt4 when help1 through txt3 were all found, and it is converted to its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
