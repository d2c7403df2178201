package com.google.android.apps.common.proguard;

/** Marks a member that is reached by reflection, so it must keep its name. */
public @interface UsedByReflection {}
