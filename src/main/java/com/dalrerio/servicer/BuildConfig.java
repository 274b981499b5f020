package com.dalrerio.servicer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
