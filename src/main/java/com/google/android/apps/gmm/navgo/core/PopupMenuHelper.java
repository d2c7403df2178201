package com.google.android.apps.gmm.navgo.core;

/**
 * Utility to show a pop-up menu.
 */
public interface PopupMenuHelper {
  /**
   * Implementations decide what the menu shows and where it appears.
   */
  void showMenu();
}
