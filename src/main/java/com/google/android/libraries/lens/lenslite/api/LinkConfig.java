/*
 * Abstract configuration record whose getters return boxed flags, integer, string, long,
 * string-list and float-map settings, plus a dynamic loading mode. Concrete values come through
 * the builder: builder() returns a LinkConfigBuilder already carrying the default loading mode,
 * callers apply the setters they need, and build() yields the finished LinkConfig.
 */
package com.google.android.libraries.lens.lenslite.api;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

import lenslite.DynamicLoading;
import lenslite.LinkConfigBuilder;
import lenslite.LinkDefaults;

/** Configuration options for LL. */
@Keep
public abstract class LinkConfig {

  /**
   * Seeds the mode before any setter runs, so even an untouched builder has one; a null default
   * fails here with NullPointerException instead of later at build time.
   */
  @Keep
  public static Builder builder() {
    LinkConfigBuilder builder = new LinkConfigBuilder();
    DynamicLoading.Mode mode = LinkDefaults.DYNAMIC_LOADING_MODE;
    if (mode == null) {
      throw new NullPointerException("Null dynamicLoadingMode");
    }
    builder.dynamicLoadingMode = mode;
    return builder;
  }

  public abstract Boolean firstFlag();

  public abstract Boolean secondFlag();

  public abstract Boolean thirdFlag();

  public abstract Boolean fourthFlag();

  public abstract List<String> stringList();

  public abstract Boolean fifthFlag();

  public abstract Integer firstIntSetting();

  public abstract String stringSetting();

  public abstract Integer secondIntSetting();

  @Deprecated
  public abstract Boolean deprecatedFlag();

  public abstract Integer thirdIntSetting();

  public abstract Boolean sixthFlag();

  public abstract Integer fourthIntSetting();

  public abstract Integer fifthIntSetting();

  public abstract Boolean seventhFlag();

  public abstract Map<String, Float> floatSettings();

  public abstract Boolean eighthFlag();

  public abstract Boolean ninthFlag();

  public abstract Boolean tenthFlag();

  /**
   * Starts as LinkDefaults.DYNAMIC_LOADING_MODE when the config comes from builder().
   */
  public abstract DynamicLoading.Mode dynamicLoadingMode();

  public abstract Long longSetting();

  public abstract Boolean eleventhFlag();

  public abstract Integer sixthIntSetting();

  public abstract static class Builder {

    public abstract Builder setFlag(Boolean value);
    public abstract Builder setIntSetting(Integer value);
    public abstract Builder setOtherIntSetting(Integer value);

    @Keep
    public abstract LinkConfig build();
  }
}
