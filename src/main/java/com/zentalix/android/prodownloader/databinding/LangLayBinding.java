/*
 * Binds lang_lay's root LinearLayout and the TextViews txt_ar, txt_en and txt_hi. Both inflate
 * overloads funnel into bind, which throws a NullPointerException unless all three children are
 * present, checking them in the order ar, en, hi.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;

/**
 * A view binding class for the lang_lay layout file: one TextView per language choice.
 */
public final class LangLayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAr;

  @NonNull
  public final TextView txtEn;

  @NonNull
  public final TextView txtHi;

  private LangLayBinding(@NonNull LinearLayout rootView, @NonNull TextView txtAr,
      @NonNull TextView txtEn, @NonNull TextView txtHi) {
    this.rootView = rootView;
    this.txtAr = txtAr;
    this.txtEn = txtEn;
    this.txtHi = txtHi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LangLayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no parent to resolve against, so it
    // carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LangLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lang_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LangLayBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out of the labeled block with id still set to that lookup, so only
    // the first missing view is reported: with txt_en absent, txt_hi is never searched.
    int id;
    missingId: {
      id = R.id.txt_ar;
      TextView txtAr = ViewBindings.findChildViewById(rootView, id);
      if (txtAr == null) {
        break missingId;
      }

      id = R.id.txt_en;
      TextView txtEn = ViewBindings.findChildViewById(rootView, id);
      if (txtEn == null) {
        break missingId;
      }

      id = R.id.txt_hi;
      TextView txtHi = ViewBindings.findChildViewById(rootView, id);
      if (txtHi == null) {
        break missingId;
      }

      return new LangLayBinding((LinearLayout) rootView, txtAr, txtEn, txtHi);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
