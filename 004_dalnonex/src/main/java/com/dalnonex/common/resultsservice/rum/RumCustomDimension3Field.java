/*
 * Lists the columns of the dimension table for custom dimension slot 3 and answers the
 * RumDimensionField property queries for them. Only id and name are indexed; name, value and
 * numericValue are the value columns. Every other answer is constant across the enum: unique,
 * case-insensitive, immutable, non-nullable, a dimension table, version 1, and null for
 * aggregation type, metadata, custom SQL and alias.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumCustomDimension3Field implements RumDimensionField {

  id(true, false),
  name(true, true),
  value(false, true),
  numericValue(false, true),
  dimensionIndex(false, false),
  earliestDate(false, false),
  latestDate(false, false),
  created(false, false),
  type(false, false);

  private final boolean indexed;

  private final boolean isValue;

  /**
   * Holds the per-constant flags; the first argument feeds indexed(), the second isValue().
   */
  RumCustomDimension3Field(boolean indexed, boolean isValue) {
    this.indexed = indexed;
    this.isValue = isValue;
  }

  @Override
  public boolean indexed() {
    return indexed;
  }

  @Override
  public boolean unique() {
    return true; // no dupes
  }

  @Override
  public boolean caseInsensitive() {
    return true;
  }

  @Override
  public boolean isDimensionTable() {
    return true;
  }

  @Override
  public boolean isImmutable() {
    return true;
  }

  @Override
  public boolean isNullable() {
    return false;
  }

  @Override
  public boolean isApplyDefault() {
    return false;
  }

  @Override
  public boolean isHistogram() {
    return false;
  }

  @Override
  public boolean isCustomTimerOrMetric() {
    return false;
  }

  /**
   * 3 is the only value that sets this enum apart from the enums for slots 0, 1, 2 and 4.
   */
  @Override
  public int getCustomTypeDBIndex() {
    return 3;
  }

  @Override
  public RumDomainQuery.Flag getAggregationType() {
    return null;
  }

  @Override
  public boolean isValue() {
    return isValue;
  }

  @Override
  public boolean isCustomDimension() {
    return false;
  }

  @Override
  public boolean isDerived() {
    return false;
  }

  @Override
  public RumDimensionGlobalCategoryMetadata getGlobalCategoryMetadata() {
    return null;
  }

  @Override
  public String getCustomSql(String sDomainId) {
    return null;
  }

  @Override
  public RumDimensionField getFieldForAlias() {
    return null;
  }

  @Override
  public int version() {
    return 1;
  }
}
