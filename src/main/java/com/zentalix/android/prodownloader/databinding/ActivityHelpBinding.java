/*
 * Binds activity_help: a RelativeLayout root holding a back ImageView, a header RelativeLayout,
 * four ImageViews help1 to help4, a ScrollView and eight TextViews. inflate builds the views and
 * calls bind. bind fetches each id in the order the fields are declared and returns a binding only
 * when all fifteen are present. Otherwise it throws, naming the first absent id.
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

public final class ActivityHelpBinding implements ViewBinding {
  /**
   * Backing value for getRoot. It is the outermost view of the layout and is kept private, so
   * callers reach it only through that method.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIV;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView help1;

  @NonNull
  public final ImageView help2;

  @NonNull
  public final ImageView help3;

  @NonNull
  public final ImageView help4;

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
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Private, so a binding comes only from bind, which passes views it has already checked for
   * null.
   */
  private ActivityHelpBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backIV,
      @NonNull RelativeLayout header, @NonNull ImageView help1, @NonNull ImageView help2,
      @NonNull ImageView help3, @NonNull ImageView help4, @NonNull ScrollView scrollView,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
      @NonNull TextView textView8, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.backIV = backIV;
    this.header = header;
    this.help1 = help1;
    this.help2 = help2;
    this.help3 = help3;
    this.help4 = help4;
    this.scrollView = scrollView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree. The caller decides where getRoot() is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout params. Attaching happens in the next step,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // id is assigned on every path that leaves this block by break, so the lookup after the block
    // always has a value to name.
    int id;
    missingId: {
      // findChildViewById is generic, so assigning to ImageView casts the result. A view of
      // another type under this id throws ClassCastException here rather than being reported as
      // missing.
      ImageView backIV = ViewBindings.findChildViewById(rootView, R.id.backIV);
      if (backIV == null) {
        id = R.id.backIV;
        break missingId;
      }

      RelativeLayout header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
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

      // The ScrollView is looked up by its own id like every other child. Its position in the
      // layout does not affect the lookup order, which follows this method.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        id = R.id.scrollView;
        break missingId;
      }

      // The TextView lookups run in numeric order of their names. A missing textView1 is reported
      // even if later ones are also absent.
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

      TextView textView8 = ViewBindings.findChildViewById(rootView, R.id.textView8);
      if (textView8 == null) {
        id = R.id.textView8;
        break missingId;
      }

      TextView textView9 = ViewBindings.findChildViewById(rootView, R.id.textView9);
      if (textView9 == null) {
        id = R.id.textView9;
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all fifteen lookups succeed, so a
      // missing child is reported before a wrong root type.
      return new ActivityHelpBinding((RelativeLayout) rootView, backIV, header, help1, help2, help3,
          help4, scrollView, textView1, textView2, textView3, textView4, textView5, textView6,
          textView8, textView9);
    }
    // Example: with help3 and textView5 both missing, the loop breaks at help3, and the exception
    // message names only help3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
