/*
 * Gives typed access to the activity_dchat layout: a CountryCodePicker, two EditText fields and
 * two LinearLayouts, all under a LinearLayout root. inflate creates the views and delegates to
 * bind. bind resolves the five ids in a fixed order and constructs the binding only when all of
 * them are found.
 */
package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentalix.android.prodownloader.R;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public final class ActivityDchatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final EditText msgEdt;

  @NonNull
  public final EditText phoneNumberEdt;

  @NonNull
  public final LinearLayout txtLay;

  @NonNull
  public final LinearLayout wapp;

  private ActivityDchatBinding(@NonNull LinearLayout rootView, @NonNull CountryCodePicker ccp,
      @NonNull EditText msgEdt, @NonNull EditText phoneNumberEdt, @NonNull LinearLayout txtLay,
      @NonNull LinearLayout wapp) {
    this.rootView = rootView;
    this.ccp = ccp;
    this.msgEdt = msgEdt;
    this.phoneNumberEdt = phoneNumberEdt;
    this.txtLay = txtLay;
    this.wapp = wapp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDchatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dchat, parent, false);
    // The inflate call above always passes false, so this addView is the only place the root joins
    // parent. parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDchatBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup stores its id and breaks out, which skips the constructor
    // and falls through to the throw below.
    missingId: {
      CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, R.id.ccp);
      if (ccp == null) {
        id = R.id.ccp;
        break missingId;
      }

      EditText msgEdt = ViewBindings.findChildViewById(rootView, R.id.msg_edt);
      if (msgEdt == null) {
        id = R.id.msg_edt;
        break missingId;
      }

      // Example trace: if msg_edt is present but phone_number_edt is not, id becomes
      // R.id.phone_number_edt here, and txtLay and wapp are never looked up.
      EditText phoneNumberEdt = ViewBindings.findChildViewById(rootView, R.id.phone_number_edt);
      if (phoneNumberEdt == null) {
        id = R.id.phone_number_edt;
        break missingId;
      }

      LinearLayout txtLay = ViewBindings.findChildViewById(rootView, R.id.txtLay);
      if (txtLay == null) {
        id = R.id.txtLay;
        break missingId;
      }

      LinearLayout wapp = ViewBindings.findChildViewById(rootView, R.id.wapp);
      if (wapp == null) {
        id = R.id.wapp;
        break missingId;
      }

      return new ActivityDchatBinding((LinearLayout) rootView, ccp, msgEdt, phoneNumberEdt, txtLay,
          wapp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
