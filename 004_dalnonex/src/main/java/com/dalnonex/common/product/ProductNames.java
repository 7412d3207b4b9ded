/*
 * String constants naming products, each a fixed uppercase token; the class has no state or
 * methods, so callers compare against these values directly.
 */
package com.dalnonex.common.product;

/**
 * Enumeration of valid product names.
 */
public class ProductNames {
  public static final String CLOUD_TEST           = "CLOUDTEST";
  public static final String TOUCH_TEST           = "TOUCHTEST";
  public static final String MPULSE               = "MPULSE";
  public static final String CLOUD_TEST_LITE      = "CLOUDTEST_LITE";
  public static final String CLOUD_TEST_MANAGER   = "CLOUDTESTMANAGER";
  public static final String LICENSE_MANAGER      = "LICENSEMANAGER";
}
