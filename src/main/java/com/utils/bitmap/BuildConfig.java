package com.utils.bitmap;

/** Automatically generated file. DO NOT MODIFY */
public class BuildConfig {
  public static boolean DEBUG = true;
}
