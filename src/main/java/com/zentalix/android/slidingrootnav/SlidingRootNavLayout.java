/*
 * Stacks a menu view under a full-size content view and reveals the menu by sliding the content
 * right with translationX. setup must run before anything else, since every other path uses
 * menuView and contentView. setup adds the menu first so the content draws above it, then applies
 * the closed state. applyState is the one place that changes the open flag, the content offset and
 * the menu's visibility. openMenu and closeMenu reach it only while unlocked; a state restore
 * reaches it whatever the lock. When the content is not clickable while open, the intercept and
 * touch handlers together swallow touches on the content and close the menu on a lift over it.
 */
package com.zentalix.android.slidingrootnav;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu (first child) behind the activity's content (second child). Opening slides the
 * content to the right so the menu shows; the open flag is kept in the view's saved state.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {

    /**
     * Share of the layout's width the content slides when open: at 1080 px wide the content moves
     * 756 px.
     */
    private static final float OPEN_SHARE = 0.7f;
    /**
     * Used only while the layout has no width yet, such as before the first layout pass; scaled by
     * density, so 240 dp is 720 px at density 3.
     */
    private static final int FALLBACK_DISTANCE_DP = 240;
    private static final long DURATION_MS = 250;
    private static final String KEY_SUPER = "super";
    private static final String KEY_OPENED = "opened";

    private View menuView;
    private View contentView;
    private boolean contentClickableWhenOpened = true;
    private boolean opened;
    /**
     * Blocks openMenu and closeMenu but not applyState, so a restored open state still applies
     * while locked.
     */
    private boolean locked;
    // True while a touch that started on the content is kept from the content's views.
    private boolean blockingTouch;

    public SlidingRootNavLayout(Context context) {
        super(context);
    }

    /**
     * Call once before use. Adding the menu first gives the content the higher child index, so the
     * content draws and takes touches on top. Ending with a non-animated close hides the menu from
     * the start.
     */
    void setup(View menu, View content, boolean contentClickable) {
        menuView = menu;
        contentView = content;
        contentClickableWhenOpened = contentClickable;
        // A transparent content would let the menu show through it while it is slid aside.
        if (content.getBackground() == null) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackground(a.getDrawable(0));
            a.recycle();
        }
        addView(menu);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyState(false, false);
    }

    /**
     * The flag is set first so updateMenuVisibility, run now or when the slide ends, reads the
     * final state. Cancelling a running slide stops its end action from hiding a menu that a later
     * open needs. An opening slide shows the menu before it starts; a closing one hides it only at
     * the end.
     */
    void applyState(boolean open, boolean animated) {
        opened = open;
        contentView.animate().cancel();
        if (open) {
            menuView.setVisibility(VISIBLE);
        }
        float target = open ? openDistance() : 0f;
        if (animated) {
            contentView.animate().translationX(target).setDuration(DURATION_MS)
                    .withEndAction(this::updateMenuVisibility);
        } else {
            contentView.setTranslationX(target);
            updateMenuVisibility();
        }
    }

    private void updateMenuVisibility() {
        // Hidden while closed so the menu's views never take the content's touches.
        menuView.setVisibility(opened ? VISIBLE : INVISIBLE);
    }

    private float openDistance() {
        if (getWidth() > 0) {
            return getWidth() * OPEN_SHARE;
        }
        return FALLBACK_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (opened && contentView != null) {
            contentView.animate().cancel();
            contentView.setTranslationX(openDistance());
        }
    }

    /**
     * contentView.getX() includes the translation: with a 756 px offset, a touch at x=800 counts
     * as on the content and one at x=500 is over the menu.
     */
    private boolean isOnBlockedContent(MotionEvent ev) {
        return opened && !contentClickableWhenOpened && ev.getX() >= contentView.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blockingTouch = isOnBlockedContent(ev);
        }
        return blockingTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!blockingTouch) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && isOnBlockedContent(ev)) {
            closeMenu();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            blockingTouch = false;
        }
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER, super.onSaveInstanceState());
        state.putBoolean(KEY_OPENED, opened);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));
        applyState(bundle.getBoolean(KEY_OPENED), false);
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    @Override
    public boolean isMenuClosed() {
        return !opened;
    }

    @Override
    public boolean isMenuOpened() {
        return opened;
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    @Override
    public void closeMenu(boolean animated) {
        if (!locked) {
            applyState(false, animated);
        }
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void openMenu(boolean animated) {
        if (!locked) {
            applyState(true, animated);
        }
    }

    @Override
    public void setMenuLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isMenuLocked() {
        return locked;
    }
}
