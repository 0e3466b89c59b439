/*
 * Collects menu options through chained setters, then inject rebuilds the activity's content area.
 * The single view under android.R.id.content is removed and handed, with the inflated menu, to a
 * new SlidingRootNavLayout, which takes its place and is returned. Settings take effect only when
 * inject runs, so every with-call must come before it.
 */
package com.zentalix.android.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.zentalix.android.prodownloader.R;

/**
 * Wraps the activity's content view in a {@link SlidingRootNavLayout} with the menu behind it.
 * Call {@link #inject()} after setContentView.
 */
public class SlidingRootNavBuilder {

    private final Activity activity;
    /**
     * Opens the menu on a fresh start only; it is ignored when withSavedState got a non-null
     * bundle.
     */
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;
    private Bundle savedState;
    /**
     * 0 means no menu was given, which inject rejects.
     */
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(@LayoutRes int layout) {
        menuLayoutRes = layout;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        if (contentParent.getChildCount() != 1) {
            throw new IllegalStateException(activity.getString(R.string.srn_ex_bad_content_view));
        }
        if (menuLayoutRes == 0) {
            throw new IllegalStateException(activity.getString(R.string.srn_ex_no_menu_view));
        }
        // The content view is detached before being handed to the new layout, since a view can
        // have only one parent.
        View content = contentParent.getChildAt(0);
        contentParent.removeAllViews();

        SlidingRootNavLayout layout = new SlidingRootNavLayout(activity);
        // The id lets the framework save and restore the layout's open flag.
        layout.setId(R.id.srn_root_layout);
        // Inflating with the new layout as parent but without attaching gives the menu that
        // layout's params without adding it; setup then receives it.
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, layout, false);
        layout.setup(menu, content, contentClickableWhenMenuOpened);
        // With a saved state the restored view state decides; it arrives after onCreate.
        if (savedState == null && menuOpened) {
            layout.applyState(true, false);
        }
        contentParent.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
