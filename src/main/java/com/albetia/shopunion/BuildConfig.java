package com.albetia.shopunion;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
