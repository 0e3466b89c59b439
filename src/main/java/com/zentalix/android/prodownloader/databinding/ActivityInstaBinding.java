/*
 * Binds activity_insta: a RelativeLayout root with nineteen child views, including an EditText
 * linkEdt, a TextView downloadBtn, LinearLayouts btnLay and instaBtn, a RelativeLayout toolbar, a
 * ScrollView, four ImageViews and nine TextViews. inflate builds the tree and calls bind, which
 * looks up each id in field order and builds the binding only when every one is present. A missing
 * id ends the lookups at once and produces a NullPointerException carrying that id's resource
 * name.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

/**
 * Immutable holder: every view field is final and set once in the private constructor, so a
 * binding always reflects the tree it was bound to.
 */
public final class ActivityInstaBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view that bind received and cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnLay;

  @NonNull
  public final TextView downloadBtn;

  @NonNull
  public final ImageView help1;

  @NonNull
  public final ImageView help2;

  @NonNull
  public final ImageView help3;

  @NonNull
  public final ImageView help4;

  @NonNull
  public final LinearLayout instaBtn;

  @NonNull
  public final EditText linkEdt;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView txt;

  /**
   * Twenty arguments: the root followed by the nineteen children, in the same order bind looks
   * them up.
   */
  private ActivityInstaBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnLay,
      @NonNull TextView downloadBtn, @NonNull ImageView help1, @NonNull ImageView help2,
      @NonNull ImageView help3, @NonNull ImageView help4, @NonNull LinearLayout instaBtn,
      @NonNull EditText linkEdt, @NonNull ScrollView scrollView, @NonNull TextView textView1,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull RelativeLayout toolbar, @NonNull TextView txt) {
    this.rootView = rootView;
    this.btnLay = btnLay;
    this.downloadBtn = downloadBtn;
    this.help1 = help1;
    this.help2 = help2;
    this.help3 = help3;
    this.help4 = help4;
    this.instaBtn = instaBtn;
    this.linkEdt = linkEdt;
    this.scrollView = scrollView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.toolbar = toolbar;
    this.txt = txt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstaBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent, leaving attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. The parent, if any, only shapes layout params, and
    // the addView below needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_insta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstaBinding bind(@NonNull View rootView) {
    // Each lookup that returns null sets id and breaks out of this block, so execution skips the
    // constructor and goes straight to the throw.
    int id;
    missingId: {
      LinearLayout btnLay = ViewBindings.findChildViewById(rootView, R.id.btnLay);
      if (btnLay == null) {
        id = R.id.btnLay;
        break missingId;
      }

      TextView downloadBtn = ViewBindings.findChildViewById(rootView, R.id.downloadBtn);
      if (downloadBtn == null) {
        id = R.id.downloadBtn;
        break missingId;
      }

      ImageView help1 = ViewBindings.findChildViewById(rootView, R.id.help1);
      if (help1 == null) {
        id = R.id.help1;
        break missingId;
      }

      ImageView help2 = ViewBindings.findChildViewById(rootView, R.id.help2);
      if (help2 == null) {
        id = R.id.help2;
        break missingId;
      }

      ImageView help3 = ViewBindings.findChildViewById(rootView, R.id.help3);
      if (help3 == null) {
        id = R.id.help3;
        break missingId;
      }

      ImageView help4 = ViewBindings.findChildViewById(rootView, R.id.help4);
      if (help4 == null) {
        id = R.id.help4;
        break missingId;
      }

      LinearLayout instaBtn = ViewBindings.findChildViewById(rootView, R.id.instaBtn);
      if (instaBtn == null) {
        id = R.id.instaBtn;
        break missingId;
      }

      // The generic lookup result is cast at this assignment. A non-EditText under linkEdt throws
      // ClassCastException here instead of the missing-view error.
      EditText linkEdt = ViewBindings.findChildViewById(rootView, R.id.linkEdt);
      if (linkEdt == null) {
        id = R.id.linkEdt;
        break missingId;
      }

      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        id = R.id.scrollView;
        break missingId;
      }

      TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
      if (textView1 == null) {
        id = R.id.textView1;
        break missingId;
      }

      TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
      if (textView2 == null) {
        id = R.id.textView2;
        break missingId;
      }

      TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
      if (textView3 == null) {
        id = R.id.textView3;
        break missingId;
      }

      TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
      if (textView4 == null) {
        id = R.id.textView4;
        break missingId;
      }

      TextView textView5 = ViewBindings.findChildViewById(rootView, R.id.textView5);
      if (textView5 == null) {
        id = R.id.textView5;
        break missingId;
      }

      TextView textView6 = ViewBindings.findChildViewById(rootView, R.id.textView6);
      if (textView6 == null) {
        id = R.id.textView6;
        break missingId;
      }

      TextView textView7 = ViewBindings.findChildViewById(rootView, R.id.textView7);
      if (textView7 == null) {
        id = R.id.textView7;
        break missingId;
      }

      TextView textView8 = ViewBindings.findChildViewById(rootView, R.id.textView8);
      if (textView8 == null) {
        id = R.id.textView8;
        break missingId;
      }

      // Typed as a RelativeLayout, so callers get a plain layout under the id toolbar.
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        id = R.id.toolbar;
        break missingId;
      }

      // Last lookup. Getting past it means all nineteen ids were found.
      TextView txt = ViewBindings.findChildViewById(rootView, R.id.txt);
      if (txt == null) {
        id = R.id.txt;
        break missingId;
      }

      // The root is cast to RelativeLayout only after every lookup succeeds, so a missing child is
      // reported ahead of a wrong root type.
      return new ActivityInstaBinding((RelativeLayout) rootView, btnLay, downloadBtn, help1, help2,
          help3, help4, instaBtn, linkEdt, scrollView, textView1, textView2, textView3, textView4,
          textView5, textView6, textView7, textView8, toolbar, txt);
    }
    // Example: with linkEdt and txt both absent, the break happens at linkEdt, so the message
    // names linkEdt and txt is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
