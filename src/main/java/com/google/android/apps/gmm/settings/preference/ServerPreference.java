/*
 * A preference subclass that makes the superclass method e final, so subclasses cannot override
 * it.
 */
package com.google.android.apps.gmm.settings.preference;

import android.support.v7.preference.Preference;

public class ServerPreference extends Preference {
  protected ServerPreference() {
    super(null);
  }

  @Override
  public final void e() {
    throw new NoSuchMethodError();
  }
}
