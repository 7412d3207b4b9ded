/*
 * Describes the five columns of the site-version dimension table as enum constants, each carrying
 * its own indexed and isValue flags, while every other RumField and RumDimensionField property
 * returns one fixed answer shared by all constants.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery.Flag;

public enum RumSiteVersionField implements RumDimensionField {

  /**
   * id is indexed but not a value column, name is the only constant with both flags true, and the
   * three date and creation columns have neither.
   */
  id(true, false),
  name(true, true),
  earliestDate(false, false),
  latestDate(false, false),
  created(false, false);

  private final boolean indexed;
  private final boolean isValue;

  RumSiteVersionField(final boolean indexed, final boolean isValue) {
    this.indexed = indexed;
    this.isValue = isValue;
  }

  // BEGIN RumField Interface

  @Override
  public boolean indexed() {
    return indexed;
  }

  /**
   * Every constant reports itself unique, case-insensitive, immutable and non-nullable, whatever
   * flags its constructor received.
   */
  @Override
  public boolean unique() {
    return true;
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
   * The -1 index and the null aggregation type mark these columns as outside any custom slot and
   * not aggregated.
   */
  @Override
  public int getCustomTypeDBIndex() {
    return -1;
  }

  @Override
  public Flag getAggregationType() {
    return null;
  }

  @Override
  public boolean isCustomDimension() {
    return false;
  }

  // END RumField Interface

  // BEGIN RumDimensionField Interface

  @Override
  public boolean isValue() {
    return isValue;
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
  public String getCustomSql(String tableName) {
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

  // END RumDimensionField Interface

}
