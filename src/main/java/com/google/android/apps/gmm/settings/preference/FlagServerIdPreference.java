/*
 * A preference that also implements TextWatcher and CompoundButton.OnCheckedChangeListener, so one
 * object can be attached both to a text field and to a toggle button. It overrides the superclass
 * method e as final.
 */
package com.google.android.apps.gmm.settings.preference;

import android.support.v7.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;

public class FlagServerIdPreference extends Preference implements TextWatcher,
  CompoundButton.OnCheckedChangeListener {
  /**
   * Protected, so only subclasses and classes in this package can create one.
   */
  protected FlagServerIdPreference() {
    super(null);
  }

  @Override
  public final void e() {
    throw new NoSuchMethodError();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    throw new NoSuchMethodError();
  }

  @Override
  public void afterTextChanged(Editable s) {
    throw new NoSuchMethodError();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    throw new NoSuchMethodError();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    throw new NoSuchMethodError();
  }
}
