/*
 * Lists the columns of this dimension table and answers the property queries of RumDimensionField
 * for them. Only indexed and isValue vary by constant: id and name are indexed, and name alone is
 * a value column. Every constant is unique, case-insensitive, immutable and non-nullable, and is a
 * dimension table but not a custom dimension, histogram or custom timer. Each returns null for
 * aggregation type, metadata, custom SQL and alias.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumConnTypeField implements RumDimensionField {

  id(true, false),
  name(true, true),
  earliestDate(false, false),
  latestDate(false, false),
  created(false, false);

  private final boolean indexed;

  private final boolean isValue;

  /**
   * The first argument becomes indexed(), the second isValue().
   */
  RumConnTypeField(boolean indexed, boolean isValue) {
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
   * -1 sets this enum apart from the custom dimension enums, which return 0 to 4.
   */
  @Override
  public int getCustomTypeDBIndex() {
    return -1;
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
  public int version() {
    return 1;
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
}
