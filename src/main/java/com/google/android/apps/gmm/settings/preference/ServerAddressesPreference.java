/*
 * A preference subclass that overrides the superclass method e as final, so subclasses cannot
 * override it.
 */
package com.google.android.apps.gmm.settings.preference;

import android.support.v7.preference.Preference;

public class ServerAddressesPreference extends Preference {
  protected ServerAddressesPreference() {
    super(null);
  }

  @Override
  public final void e() {
    throw new NoSuchMethodError();
  }
}
