package com.google.android.apps.gmm.navgo.core;

/**
 * A PopupMenuHelper that does nothing.
 */
public class NoOpPopupMenuHelper implements PopupMenuHelper {
  /**
   * Does nothing, for callers that need a PopupMenuHelper but must show no menu.
   */
  @Override
  public void showMenu() {}
}
