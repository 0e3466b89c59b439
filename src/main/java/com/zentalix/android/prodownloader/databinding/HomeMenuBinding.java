package com.zentalix.android.prodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalix.android.prodownloader.R;

/**
 * A view binding class for the home_menu layout file. Only the root is bound;
 * MainActivity reaches the menu's views through findViewById.
 */
public final class HomeMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HomeMenuBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMenuBinding bind(@NonNull View rootView) {
    // Only the root is kept, so there is no view to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HomeMenuBinding((LinearLayout) rootView);
  }
}
