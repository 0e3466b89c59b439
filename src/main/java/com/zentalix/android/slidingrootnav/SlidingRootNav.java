/*
 * Contract for a sliding root navigation menu: query and change its open, closed and locked state,
 * optionally animated, and expose its layout.
 */
package com.zentalix.android.slidingrootnav;

public interface SlidingRootNav {

    SlidingRootNavLayout getLayout();

    boolean isMenuClosed();

    boolean isMenuOpened();

    void closeMenu();

    void closeMenu(boolean animated);

    void openMenu();

    void openMenu(boolean animated);

    void setMenuLocked(boolean locked);

    boolean isMenuLocked();
}
